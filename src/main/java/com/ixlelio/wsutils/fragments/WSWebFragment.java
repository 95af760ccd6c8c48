/*
 * Shows one piece of app content inside a WebView, either as inline HTML, as a web page loaded by
 * URL, or as content fetched by ID and then shown in one of those two ways. The factory methods
 * and setters fill mContent, mContentID, mUrl or mIntent. onCreate reads the settings and style.
 * onCreateView builds the view, configures the WebView, copies intent extras into those fields and
 * calls refresh, which picks loadContent, loadURL or a remote fetch through getRemoteContent and
 * handleContent. The WebViewClient hands some links to other activities, themes pages with
 * injected CSS and keeps the bottom navigation bar in step with history. The two WebChromeClients
 * drive the progress bar, geolocation prompts and the file chooser, and a JavaScript bridge lets
 * pages ask for sharing or a session logout.
 */
package com.ixlelio.wsutils.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.camera.BitmapUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MenuIds;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSEmbeddedVideoActivity;
import com.ixlelio.wsutils.WSYoutubeFullscreenActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.ContentActions;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.Sponsor;
import com.ixlelio.wsutils.session.Token;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import androidx.constraintlayout.widget.ConstraintLayout;

import youtube.YoutubeLinkParser;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

import androidx.collection.ArrayMap;

public class WSWebFragment extends WSBaseFragment {

    private static final int REQUEST_CODE = 1909;

    private static final String TAG = WSWebFragment.class.getName();
    protected String dataKey;
    protected View mView;
    protected WebView mWebView;
    protected Content mContent;
    /**
     * Pending file-chooser callback from the GPS chrome client. It is answered and cleared by the
     * activity-result launcher, or answered with null when a new chooser request replaces it.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    private ProgressBar mProgressBar;
    private TextView mEmptyView;
    /**
     * When non-empty, refresh takes the content-ID path. It is also the suffix of the
     * SharedPreferences key used by saveContent and readContent.
     */
    private String mContentID = null;
    private String mUrl;
    private Post mPost;
    /**
     * Together with mIsInline, decides whether the settings' top margin is applied to the WebView
     * and the progress bar.
     */
    private boolean mHasTopMargin = false;
    /**
     * Set only by the four-argument factory from showMenuBar. It hides the exit button, shifts the
     * page under the action bar and forwards scroll direction to the activity.
     */
    private boolean mIsInline = false;
    private int lastYScrollPos = 0;

    private Intent mIntent;
    /**
     * Width and height passed to BitmapUtils.resize for the open-in-browser menu icon.
     */
    private static final int WEB_SIZE = 24;
    private DefaultSettings mSettings;
    /**
     * Stays null until onCreateOptionsMenu inflates the menu, so the load methods change its
     * visibility only when it exists.
     */
    private MenuItem mOpenInBrowser;

    /**
     * With no ID or URL set, refresh reaches its last branch and shows this content directly.
     */
    public static WSWebFragment newInstance(Content content) {
        WSWebFragment fragment = new WSWebFragment();
        fragment.setContent(content);
        return fragment;
    }

    /**
     * refresh fetches the content remotely, because mContent is still null.
     */
    public static WSWebFragment newInstance(String contentID) {
        WSWebFragment fragment = new WSWebFragment();
        fragment.setContentID(contentID);
        return fragment;
    }

    /**
     * showMenuBar forces the top-margin flag to true whatever hasTopMargin says. onCreateView
     * later resets mHasTopMargin to false, so once the view is built only mIsInline keeps the
     * margin logic active.
     */
    public static WSWebFragment newInstance(String contentID, String url, boolean hasTopMargin, boolean showMenuBar) {
        WSWebFragment wsWebFragment = new WSWebFragment();
        wsWebFragment.setUrl(url);
        wsWebFragment.setContentID(contentID);
        wsWebFragment.setHasTopMargin(hasTopMargin);
        wsWebFragment.mIsInline = showMenuBar;
        if (showMenuBar) {
            wsWebFragment.setHasTopMargin(true);
        }
        return wsWebFragment;
    }

    /**
     * The intent is only stored here; resolveIntent reads its extras during onCreateView, before
     * refresh.
     */
    public static WSWebFragment newInstance(Intent intent) {
        WSWebFragment fragment = new WSWebFragment();
        fragment.setIntent(intent);
        return fragment;
    }
    /**
     * Origin saved with mCallback while the location permission request is pending.
     */
    private String mOrigin;

    private ImageView mWebViewBack;
    private ImageView mWebViewForward;
    private ImageView mWebViewReload;
    private ImageView mWebViewExit;
    /**
     * Geolocation prompt callback kept until onRequestPermissionsResult can answer it.
     */
    private GeolocationPermissions.Callback mCallback;

    private View mBottomBar;
    /**
     * Keeps a strong reference to the Picasso target, because Picasso holds targets weakly and the
     * load would otherwise be dropped when the target is garbage-collected.
     */
    private Target mShareTarget;

    /**
     * Page lifecycle client set in initWebView. It stays in place when loadURL swaps the chrome
     * client.
     */
    private WebViewClient mClient = new WebViewClient() {
        public void onPageFinished(WebView view, String url) {
            // Any real page shows the navigation bar; the blank page is excluded so an empty load
            // does not reveal it.
            if (mBottomBar != null && !url.equals("about:blank")) {
                mBottomBar.setVisibility(View.VISIBLE);
            }

            // With no content ID, or for "links" content, no theme CSS is injected. Only a blank
            // page with a null ID shows the empty view. A page with a content ID gets
            // scheme-specific CSS.
            if (mContentID == null || mContentID.isEmpty() || (mContent != null && mContent.getType().equals("links"))) {
                if (mContentID == null && url.contains("about:blank")) {
                    handleInvalidUrl();
                    if (view != null) {
                        view.setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext(), true));
                    }
                }
            } else {
                if (mStyle != null) {
                    int backgroundColor = ThemeColorUtils.getBackgroundColor(getContext());

                    if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.WHITE) || mStyle.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                        // Masking with 0xFFFFFF drops the alpha byte so the CSS gets a six-digit
                        // hex colour, e.g. 0xFF336699 becomes "#336699".
                        String textColor = String.format("#%06X", (0xFFFFFF & mStyle.getColors().getPrimary_text_color()));
                        String linkColor = String.format("#%06X", (0xFFFFFF & mStyle.getColors().getPrimary_text_color()));
                        String bgColor = String.format("#%06X", (0xFFFFFF & backgroundColor));
                        injectCSS(textColor, linkColor, bgColor);
                    }

                    if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                        String textColor = String.format("#%06X", (0xFFFFFF & mStyle.getColors().getText_icons_color()));
                        String linkColor = String.format("#%06X", (0xFFFFFF & mStyle.getColors().getText_icons_color()));
                        String bgColor = String.format("#%06X", (0xFFFFFF & backgroundColor));
                        injectCSS(textColor, linkColor, bgColor);
                    }

                    if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                        String textColor = String.format("#%06X", (0xFFFFFF & mStyle.getColors().getText_icons_color()));
                        String linkColor = String.format("#%06X", (0xFFFFFF & mStyle.getColors().getText_icons_color()));
                        String bgColor = String.format("#%06X", (0xFFFFFF & backgroundColor));
                        injectCSS(textColor, linkColor, bgColor);
                    }
                }
            }
            // Runs after every page load so the back and forward buttons reflect the new history.
            updateBottomBarView();
            super.onPageFinished(view, url);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Store, YouTube-scheme, phone and mail links go to an ACTION_VIEW intent and close
            // the host activity. Every other link loads in this WebView. Returning true stops the
            // WebView's own handling in both cases.
            if (url.startsWith("market://") || url.startsWith("vnd:youtube") || url.startsWith("tel:") || url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                mActivity.finish();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // YouTube URLs with a parsable video ID open the fullscreen player, and Facebook URLs
            // containing "video" open the embedded video activity. Each then finishes the host
            // activity.
            if (url.contains("https://www.youtube.com")) {
                String videoId = YoutubeLinkParser.getYoutubeId(url);
                if (!videoId.isEmpty()) {
                    WSYoutubeFullscreenActivity.launch(mActivity, videoId);
                    mActivity.finish();
                }
            } else if (url.contains("facebook.com") && url.contains("video")) {
                WSEmbeddedVideoActivity.launch(mActivity, mView, url);
                mActivity.finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            try {
                updateBottomBarView();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(StringResources.notification_error_ssl_cert_invalid);
                builder.setPositiveButton(StringResources.notification_error_ssl_cert_invalid_proceed,
                        (dialog, which) -> {
                            handler.proceed();
                        });
                builder.setNegativeButton(StringResources.notification_error_ssl_cert_invalid_cancel,
                        (dialog, which) -> {
                            handler.cancel();
                            mActivity.finish();
                        });
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Entry point for content fetched by getRemoteContent. It caches the content under the current
     * ID, then dispatches on type.
     */
    public void handleContent(Content content) {
        mContent = content;

        //Save content in cache
        saveContent(getContext(), content);

        switch (content.getType()) {
            case "htmlpages":
            case "content":
                loadContent(content);
                break;
            case "url":
            case "links":
                String url = content.getContent();
                // A "website" link on the content takes priority over the raw content string as
                // the URL to load.
                if (content.getUrl("website") != null) {
                    url = content.getUrl("website").getLink();
                }
                adaptUrlContent(url);
                break;
            default:
                content = new Content();
                mContent.setContent(getString(StringResources.no_content));
                loadContent(content);
        }
    }

    /**
     * Default chrome client installed by initWebView; loadURL replaces it with
     * mWebChromeClientGPS.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return super.onConsoleMessage(cm);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
            // On completion, the top margin comes from settings when either margin flag is set and
            // is 0 otherwise. It is only touched when settings exist.
            if (newProgress == 100) {
                if (mSettings != null) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mWebView.getLayoutParams();
                    int topMargin = 0;
                    if (mHasTopMargin || mIsInline) {
                        topMargin = mSettings.getTopMargin(getContext());
                    }
                    params.topMargin = topMargin;
                    mWebView.setLayoutParams(params);
                }
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }
    };

    /**
     * Chrome client used for URL loads. It adds geolocation handling, the inline layout behaviour
     * and an image picker for file inputs.
     */
    private WebChromeClient mWebChromeClientGPS = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return super.onConsoleMessage(cm);
        }

        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Location is handled only for content whose content string contains "map". The prompt
            // is granted without remembering, or the callback and origin are parked while the
            // permissions are requested with code 4.
            if (mContent != null && mContent.getContent().contains("map")) {
                if (ContentActions.checkPermission(mActivity)) {
                    // Yes, call back with origin, true, and false to never remember.
                    callback.invoke(origin, true, false);
                } else {
                    // No, don't call back yet ...
                    // Save the variables for later:
                    WSWebFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                    mCallback = callback;
                    mOrigin = origin;
                }
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                // For inline use, the WebView is moved up by 196 and the page body pushed down by
                // the same value converted in injectInlineCSS. Each scroll's vertical delta is
                // passed to the activity, whose sign gives the direction for showing or hiding the
                // action bar.
                if (mIsInline) {
                    setTopMargin(-196);
                    injectInlineCSS(196);
                    mWebView.setOnScrollChangeListener((View.OnScrollChangeListener) (viewScroll, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                        int direction = scrollY - oldScrollY;
                        mActivity.showHideActionBar(direction);
                    });
                }
                mProgressBar.setVisibility(View.GONE);
            }
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only one chooser can be pending; the older callback gets null so the WebView is not
            // left waiting.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = filePathCallback;

            openSomeActivityForResult();
            return true;
        }

    };
    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult before
     * the fragment starts. An OK result with a data URI yields a one-element array, and anything
     * else yields null, which ends the chooser. An OK result without a data string returns early
     * and leaves mUploadMessage set, so the next chooser request answers it with null.
     */
    ActivityResultLauncher someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    String dataString = intent.getDataString();
                    if (dataString == null) {
                        return;
                    }
                    Uri.parse(dataString);
                    Uri[] results = new Uri[]{Uri.parse(dataString)};
                    if (mUploadMessage == null) {
                        return;
                    }
                    mUploadMessage.onReceiveValue(results);
                } else {
                    if (mUploadMessage == null) {
                        return;
                    }
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            });

    /**
     * Enables the options menu so onCreateOptionsMenu is called.
     */
    public WSWebFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Writes the bitmap as a quality-90 JPEG named with the current millisecond time into the
     * public Pictures directory and returns a file URI. On any failure it returns null.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * The content ID is sent both as a path argument and as the "id" parameter. Success flows into
     * handleContent; errors are only printed and the view keeps its current state.
     */
    private void getRemoteContent() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", mContentID);
        WSAPI2.getContent(getContext(), mContentID, params, new VolleyCallback<Content>() {
            @Override
            public void onSuccess(Content object) {
                handleContent(object);
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    public static String getUrlWithScheme(String url) {
        try {
            if (!url.contains("http"))
                return "http://" + url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private void handleInvalidUrl() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses saveContent: Gson decodes the JSON stored under "WSWebFragment" plus the ID. It
     * returns null without a context or when nothing is stored.
     */
    private Content readContent(Context ctx) {
        Content content = null;
        if (ctx != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            if (prefs.getString("WSWebFragment" + mContentID, null) != null) {
                Gson gson = new Gson();
                content = gson.fromJson(prefs.getString("WSWebFragment" + mContentID, ""), Content.class);
            }
        }
        return content;
    }

    /**
     * Must run before refresh, since it installs the clients, settings and JavaScript bridge that
     * the first load relies on. Failures are printed and leave the WebView partly configured.
     */
    private void initWebView() {
        try {
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

            mWebView.setWebChromeClient(mWebChromeClient);
            mWebView.setWebViewClient(mClient);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setGeolocationEnabled(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);

            mWebView.getSettings().setDisplayZoomControls(false);
            mWebView.getSettings().setBuiltInZoomControls(true);

            // Pages reach WebAppInterface.postMessage through the global object named
            // "AndroidGrizzly".
            mWebView.addJavascriptInterface(new WebAppInterface(getContext()), "AndroidGrizzly");

            mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);

                // The extension is everything from the last dot, e.g. ".../guide.pdf" gives
                // ".pdf", which makes the viewer intent carry the PDF MIME type. Any other ending
                // sends the bare URI.
                String extension = "";
                if (url.contains(".")) {
                    extension = url.substring(url.lastIndexOf("."));
                }
                boolean isPdf = extension.equals(".pdf");
                Uri mUri = Uri.parse(url);
                if (isPdf) {
                    i.setDataAndType(mUri, "application/pdf");
                } else {
                    i.setData(mUri);
                }
                startActivity(i);
            });
            // The progress bar is tinted with the accent colour for the LIGHT scheme and with the
            // text/icon colour for every other scheme.
            if (mStyle != null && mStyle.getColors() != null) {
                if (this.mStyle.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                    mProgressBar.getProgressDrawable().setColorFilter(mStyle.getColors().getAccent_color(), PorterDuff.Mode.MULTIPLY);
                } else {
                    mProgressBar.getProgressDrawable().setColorFilter(mStyle.getColors().getText_icons_color(), PorterDuff.Mode.MULTIPLY);
                }
            }
            mWebViewBack.setOnClickListener(this::handleBackClick);
            mWebViewForward.setOnClickListener(this::handleForwardClick);
            mWebViewReload.setOnClickListener(this::handleReloadClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bar state is refreshed before navigating; onPageFinished refreshes it again once the
     * previous page loads.
     */
    public void handleBackClick(View view) {
        updateBottomBarView();
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void handleForwardClick(View view) {
        updateBottomBarView();
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    public void handleReloadClick(View view) {
        mWebView.reload();
    }

    public void handleExitClick(View view) {
        mActivity.finish();
    }

    /**
     * Builds a stylesheet with the bundled primary font, page background, body colour (fColor) and
     * heading colour (lColor). It then appends the stylesheet to the page head through a
     * javascript: URL. The Referer header is sent with that load.
     */
    private void injectCSS(String lColor, String fColor, String backgroundColor) {
        try {
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            if (mSettings != null) {
                String referer = mSettings.getSettings().getReferer();
                try {
                    extraHeaders.put("Referer", toHTTP(referer));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String css = "@font-face {\n" +
                    "    font-family: PrimaryFont;\n" +
                    "    src: url(\"file:///android_asset/fonts/" + mStyle.getFonts().getPrimaryFont() + "\")\n" +
                    "}" +
                    "body {\n" +
                    "    background-color: " + backgroundColor + ";\n" +
                    "    color: " + fColor + ";\n" +
                    "    margin: 20px;\n" +
                    "    font-family: PrimaryFont;\n" +
                    "}" +
                    "h1 {" +
                    "       color: " + lColor + ";" +
                    "}" +
                    "h2 {" +
                    "       color: " + lColor + ";" +
                    "}" +
                    "h3 {" +
                    "       color: " + lColor + ";" +
                    "}" +
                    "h4 {" +
                    "       color: " + lColor + ";" +
                    "}" +
                    "h5 {" +
                    "       color: " + lColor + ";" +
                    "}";
            // Base64 with NO_WRAP keeps the CSS free of quotes and line breaks inside the
            // single-quoted JS literal; window.atob decodes it in the page.
            byte[] encodedBytes = Base64.encode(css.getBytes(), Base64.NO_WRAP);
            String encodedCSS = new String(encodedBytes);
            String js = "javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + encodedCSS + "');" +
                    "parent.appendChild(style)" +
                    "})()";
            mWebView.loadUrl(js, extraHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void injectInlineCSS(int margin) {
        try {
            // Divides the offset by display density, e.g. 196 at density 3.0 gives "65.333336px"
            // of top margin on the html element.
            float px = margin / mActivity.getResources().getDisplayMetrics().density;
            String pixelStr = String.valueOf(px) + "px";
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            String css = "html { margin-top: " + pixelStr + ";\n" +
                    "}";
            byte[] encodedBytes = Base64.encode(css.getBytes(), Base64.NO_WRAP);
            String encodedCSS = new String(encodedBytes);
            String js = "javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + encodedCSS + "');" +
                    "parent.appendChild(style)" +
                    "})()";
            mWebView.loadUrl(js, extraHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class WebAppInterface {
        Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void postMessage(String message) {
            try {
                JSONObject jsonObject = new JSONObject(message);

                String url = "";
                String object = "";
                String action = "";
                String objectTitle = "";

                if (jsonObject.has("url")) {
                    url = jsonObject.getString("url");
                }
                if (jsonObject.has("object")) {
                    object = jsonObject.getString("object");
                }
                if (jsonObject.has("action")) {
                    action = jsonObject.getString("action");
                }
                if (jsonObject.has("objectTitle")) {
                    objectTitle = jsonObject.getString("objectTitle");
                }

                if (object.equals("") || action.equals("")) return;

                switch (action) {
                    case "share":
                        // Sharing needs a URL. "image" downloads and shares the picture, and "url"
                        // shares the link text; other objects do nothing.
                        if (url == null || url.equals("")) return;
                        switch (object) {
                            case "image":
                                WSWebFragment.this.shareRemoteImage(url);
                                break;
                            case "url":
                                WSWebFragment.this.shareRemoteURL(objectTitle, url);
                                break;
                        }
                        break;
                    case "logout":
                        WsSession.getInstance().clearSession();
                        break;
                    // Clears the session only for a deleted "user"; other delete objects are
                    // ignored.
                    case "delete":
                        if (object.equals("user")) {
                            WsSession.getInstance().clearSession();
                        }
                        break;
                }
            } catch (Exception e) {
                Logger.error("error postMessage", e);
            }
        }
    }

    /**
     * Zeroes the WebView's bottom margin while a bottom bar exists so pages reach the bottom edge,
     * then loads the URL.
     */
    public void adaptUrlContent(String url) {
        if (mBottomBar != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mWebView.getLayoutParams();
            params.bottomMargin = 0;
            mWebView.setLayoutParams(params);
        }

        loadURL(url);
    }

    /**
     * Stores the content as Gson JSON keyed by "WSWebFragment" plus the current ID. apply writes
     * asynchronously.
     */
    private void saveContent(Context context, Content content) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            Gson gson = new Gson();
            String json = gson.toJson(content);
            editor.putString("WSWebFragment" + mContentID, json);
            editor.apply();
        }
    }

    /**
     * Loads the content string as HTML with no base URL, only while the fragment is attached. It
     * hides the bottom bar and clears the bottom margin. Any exception, including a layout-params
     * cast failure, is printed and skipped.
     */
    public void loadContent(Content content) {
        try {
            if (isAdded()) {
                mWebView.loadDataWithBaseURL(null, content.getContent(), "text/html", "UTF-8", null);
                if (mBottomBar != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                    params.bottomMargin = 0;
                    mWebView.setLayoutParams(params);
                    mBottomBar.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
                mWebView.setLayoutParams(params);
                if (mOpenInBrowser != null) {
                    // HTML page types never show open-in-browser; every other type shows it.
                    if (content.getType().equals("wshtmlpage") || content.getType().equals("wshtmlpages") || content.getType().equals("htmlpages")) {
                        mOpenInBrowser.setVisible(false);
                    } else {
                        mOpenInBrowser.setVisible(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the GPS chrome client, builds the headers and loads the URL with the consent
     * parameter, then reveals open-in-browser.
     */
    private void loadURL(String url) {
        if (mBottomBar != null) {
            mBottomBar.setVisibility(View.VISIBLE);
            updateBottomBarView();
        }
        mWebView.setWebChromeClient(mWebChromeClientGPS);
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        if (mSettings != null) {
            String referer = mSettings.getSettings().getReferer();
            try {
                extraHeaders.put("Referer", toHTTP(referer));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Token token = WsSession.getInstance().getToken();
            String redirectUri = "https://app.region-portal.example/externalOAuth/elements";
            String host = Uri.parse(getUrlWithScheme(url)).getHost();
            // Bearer and client headers are added only when an external access token exists and
            // the target host matches the redirect URI's host, compared case-insensitively.
            if (token != null && token.getExternalToken() != null && token.getExternalToken().getAccess_token() != null
                    && host != null && host.equalsIgnoreCase(Uri.parse(redirectUri).getHost())) {
                extraHeaders.put("Authorization", "Bearer " + token.getExternalToken().getAccess_token());
                extraHeaders.put("Access-for-Client", "YOUR_CLIENT_ID");
                extraHeaders.put("RedirectUri-for-Client", redirectUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The consent pair is appended with "&" when a query exists and "?" otherwise, e.g.
        // "a.org/p" becomes "a.org/p?__drconsent=t" and "a.org/p?x=1" becomes
        // "a.org/p?x=1&__drconsent=t". The scheme is added afterwards.
        String consent = "__drconsent=t";
        boolean val = url.contains("?");
        url = url + (val ? ("&" + consent) : "?" + consent);
        String urlWithScheme = getUrlWithScheme(url);
        if (isAdded()) {
            mWebView.loadUrl(urlWithScheme, extraHeaders);
        }
        if (mOpenInBrowser != null) {
            mOpenInBrowser.setVisible(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 4 matches the geolocation request. The saved callback is answered from the current
        // permission state, without asking the WebView to remember it.
        if (requestCode == 4) {
            if (ContentActions.checkPermission(mActivity)) {
                // User has allowed location for app.
                mCallback.invoke(mOrigin, true, false);
            } else {
                mCallback.invoke(mOrigin, false, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused when the fragment's view is recreated, so this setup
        // runs only the first time; setColors runs every time.
        if (mView == null) {
            setMainView(inflater);

            mWebView = mView.findViewById(WsUtilsViewIds.web_view);
            mProgressBar = mView.findViewById(WsUtilsViewIds.progress_bar);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            mWebViewExit = mView.findViewById(WsUtilsViewIds.webview_close);
            mWebViewBack = mView.findViewById(WsUtilsViewIds.webview_back);
            mWebViewReload = mView.findViewById(WsUtilsViewIds.webview_refresh);
            mWebViewForward = mView.findViewById(WsUtilsViewIds.webview_forward);
            mBottomBar = mView.findViewById(WsUtilsViewIds.bottom_bar);

            mWebViewBack.setImageResource(R.drawable.ic_icon_prev);
            ThemeColorUtils.setIconColor(mActivity, mWebViewBack);
            mWebViewForward.setImageResource(R.drawable.ic_icon_next);
            ThemeColorUtils.setIconColor(mActivity, mWebViewForward);
            mWebViewReload.setImageResource(R.drawable.ic_icon_refresh);
            ThemeColorUtils.setIconColor(mActivity, mWebViewReload);
            mWebViewExit.setImageResource(R.drawable.ic_icon_exit);
            ThemeColorUtils.setIconColor(mActivity, mWebViewExit);
            if (mBottomBar != null) {
                mBottomBar.setAlpha(0.9f);
            }

            // Falls back to the settings' style if onCreate did not leave one.
            if (mSettings != null && mStyle == null) {
                mStyle = mSettings.getSettings().getStyle();
            }

            initWebView();
            // Must precede refresh, because it fills mContent, mUrl and mContentID from the intent
            // that refresh dispatches on.
            resolveIntent();

            float progressBarHeight = getResources().getDimension(R.dimen.webview_progress_bar_height);

            // After this reset, setTopMargin(0) only acts for inline fragments.
            mHasTopMargin = false;

            setTopMargin(0);

            refresh();
        }

        setColors();

        return mView;
    }

    /**
     * Opens a picker for images on internal storage; someActivityResultLauncher hands the chosen
     * URI to the pending chooser callback.
     */
    public void openSomeActivityForResult() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI);

        someActivityResultLauncher.launch(intent);
    }

    /**
     * The WebView gets the settings' margin plus the offset, and the progress bar gets the plain
     * margin. For example, a settings margin of 200 with offset -196 gives the WebView 4 and the
     * bar 200. It acts only when a margin flag is set.
     */
    private void setTopMargin(int offset) {
        if (mHasTopMargin || mIsInline) {
            try {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mWebView.getLayoutParams();
                params.topMargin = mSettings.getTopMargin(mActivity) + offset;
                mWebView.setLayoutParams(params);

                ConstraintLayout.LayoutParams progressBarParams = (ConstraintLayout.LayoutParams) mProgressBar.getLayoutParams();
                progressBarParams.topMargin = mSettings.getTopMargin(mActivity);
                mProgressBar.setLayoutParams(progressBarParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates without a parent; the layout must contain every view ID that onCreateView looks up.
     */
    public void setMainView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_web_view, null);
    }

    /**
     * Walks back through web history first. With no history left it finishes the host activity
     * with the zoom transition.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            if (mActivity != null) {
                mActivity.finish();
                mActivity.overridePendingTransition(AnimationIds.zoom_in, AnimationIds.zoom_out);
            }
        }
    }


    /**
     * Overwrites any factory-set values with the extras "content" (Gson JSON), "url" and
     * "content_id". A missing "content" extra makes Gson return null.
     */
    private void resolveIntent() {
        if (mIntent != null) {
            Gson gson = new Gson();
            mContent = gson.fromJson(mIntent.getStringExtra("content"), Content.class);
            mUrl = mIntent.getStringExtra("url");
            mContentID = mIntent.getStringExtra("content_id");
        }
    }

    private void updateBottomBarView() {
        // Alpha used for unavailable buttons: 0.2 without settings, 0.25 for the WHITE scheme and
        // 0.5 for others.
        float alpha = 0.2f;
        if (mSettings != null) {
            if(mSettings.getColorScheme().equals(ColorScheme.WHITE)) {
                alpha = 0.25f;
            } else {
                alpha = 0.5f;
            }
        }
        if (mWebView == null) return;
        if (mWebViewExit != null) {
            // Outside inline mode the exit button finishes the activity; inline, it is made
            // invisible and unclickable.
            if (!mIsInline) {
                mWebViewBack.setAlpha(1.0f);
                mWebViewExit.setOnClickListener(this::handleExitClick);
            } else {
                mWebViewExit.setAlpha(0f);
                mWebViewExit.setOnClickListener(null);
            }
        }

        // Buttons are dimmed rather than disabled when history is missing; the click handlers
        // themselves check canGoBack and canGoForward.
        if (mWebViewBack != null) {
            if (mWebView.canGoBack()) {
                mWebViewBack.setEnabled(mWebView.canGoBack());
                mWebViewBack.setAlpha(1.0f);
            } else {
                mWebViewBack.setAlpha(alpha);
            }
        }

        if (mWebViewForward != null) {
            if (mWebView.canGoForward()) {
                mWebViewForward.setEnabled(mWebView.canGoForward());
                mWebViewForward.setAlpha(1.0f);
            } else {
                mWebViewForward.setAlpha(alpha);
            }
        }
    }

    /**
     * Posts to the main looper because it is reached from the JavaScript bridge thread. The loaded
     * bitmap is saved through getLocalBitmapUri and offered in a JPEG share chooser.
     */
    private void shareRemoteImage(final String imageUrl) {
        new Handler(Looper.getMainLooper()).post(() -> Picasso.get()
                .load(imageUrl)
                .into(mShareTarget = new Target() {
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        Logger.debug("d2");
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                        startActivity(Intent.createChooser(share, "Share Image"));
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Logger.debug("d3");
                    }
                }));
    }

    /**
     * Shares the link as plain text with the title as subject, in a new document task.
     */
    private void shareRemoteURL(String title, String remoteURL) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, remoteURL);
        startActivity(Intent.createChooser(intent, "Share link!"));
    }

    /**
     * Colours the bottom bar by scheme: the text/icon colour for WHITE or LIGHT, black for BLACK
     * and the dark primary colour for DARK. It needs mBottomBar whenever a style is set.
     */
    private void setColors() {
        if (mStyle != null) {
            if (this.mStyle.getAppearance().getColor_scheme().equals(ColorScheme.WHITE) || this.mStyle.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                mBottomBar.setBackgroundColor(this.mStyle.getColors().getText_icons_color());
            }

            if (this.mStyle.getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                mBottomBar.setBackgroundColor(Color.BLACK);
            }

            if (this.mStyle.getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                mBottomBar.setBackgroundColor(this.mStyle.getColors().getDark_primary_color());
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings and style are read here so they are ready when onCreateView configures the
        // WebView.
        mSettings = DefaultSettings.getInstance();
        mStyle = mSettings.getSettings().getStyle();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens mContent's raw content string rather than the page currently shown. Returning
        // false lets other handlers see the event too.
        if (item.getItemId() == WsUtilsViewIds.action_open_in_browser) {
            if (mContent != null) {
                String url = mContent.getContent();
                UrlUtils.openInBrowser(mActivity, url);
            }
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is only built when no explicit URL is set and content exists. HTML page types
        // get no menu, and the icon starts hidden until a load reveals it.
        String url = getUrl();
        if (url == null || url.isEmpty()) {
            Sponsor content = getContent();
            if (content == null) return;
            if (content.getType().equals("wshtmlpage")
                    || content.getType().equals("wshtmlpages")
                    || content.getType().equals("htmlpages")) {
                return;
            }
            menu.clear();
            inflater.inflate(MenuIds.webfragment_menu, menu);
            mOpenInBrowser = menu.findItem(WsUtilsViewIds.action_open_in_browser);
            mOpenInBrowser.setIcon(BitmapUtils.resize(getContext(), R.drawable.ic_icon_open_in_browser, WEB_SIZE, WEB_SIZE));
            mOpenInBrowser.setVisible(false);
            ThemeColorUtils.setAppBarIconColor(getContext(), mOpenInBrowser);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setContent(Content content) {
        mContent = content;
    }

    public void setContentID(String contentID) {
        mContentID = contentID;
    }

    public Content getContent() {
        return mContent;
    }

    public Post getPost() {
        return mPost;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setPost(Post post) {
        mPost = post;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    public static String toHTTP(String url) {

        return url.replace("https", "http");
    }

    /**
     * Order of precedence: content ID, then explicit URL, then content alone. With an ID but no
     * content, the content is fetched and handleContent takes over. On this path "url" and "links"
     * load the raw content string without checking a "website" link.
     */
    @Override
    public void refresh() {
        super.refresh();
        String url;
        if (mContentID != null && !mContentID.isEmpty()) {
            if (mContent == null) {
                getRemoteContent();
            } else {
                switch (mContent.getType()) {
                    case "htmlpages":
                    case "content":
                        loadContent(mContent);
                        break;
                    case "url":
                    case "links":
                        url = mContent.getContent();
                        loadURL(url);
                        break;
                    default:
                        Content content = new Content();
                        mContent.setContent(getString(StringResources.no_content));
                        loadContent(content);
                }
            }
        } else if (mUrl != null && !mUrl.isEmpty()) {
            adaptUrlContent(mUrl);
        } else if (mContent != null) {
            // Content without an ID is shown as HTML only for "wshtmlpage". Every other type is
            // treated as a URL, preferring its "website" link.
            if (mContent.getType().equals("wshtmlpage")) {
                loadContent(mContent);
            } else {
                url = mContent.getContent();
                if (mContent.getUrl("website") != null) {
                    url = mContent.getUrl("website").getLink();
                }
                loadURL(url);
            }
        }
    }
}
