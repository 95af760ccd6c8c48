/*
 * Shows the user's checked-in accommodation in a bottom sheet. When nothing is checked in, it
 * shows a fallback page and a check-in button instead. The current content's "alternate" URL is
 * shown in a web view; content without one is shown as a native card with image, title, HTML
 * description and call/route/website buttons. getSubscribedResources fetches the subscriptions,
 * keeps the last one as checkedinContent, and calls resetScreenUI, which picks what is visible.
 * Check-in runs from the check-in button through the camera permission to a QR scanner whose
 * decoded value is subscribed before reloading; checkout deletes the subscription after a confirm
 * dialog and reloads. The web view callbacks and resetScreenUI share checkedinContent,
 * clearHistory and hideCheckoutButton, and newInstance must be used so fallback and the
 * subscription observer are set up.
 */
package com.ixlelio.wsutils.fragments.checkins;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTPrimaryTextView;
import com.ixlelio.gntutils.widgets.GNTRoundCornersButton;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.fragments.bottomsheets.WSBottomSheetBaseFragment;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Subscriptions;
import com.ixlelio.wsutils.statistics.StatisticsManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import androidx.appcompat.app.AlertDialog;
import permissions.PermissionHelper;
import androidx.collection.ArrayMap;

public class WSCheckinLocationFragment extends WSBottomSheetBaseFragment {

    /**
     * Passed as the request tag when subscriptions are fetched through WSAPI2.getSubscriptions.
     */
    private final static String TAG = WSCheckinLocationFragment.class.getName();

    /**
     * Non-null only while a scanner is running: startBarCodeReader refuses to build a second one,
     * and removeQRScanner stops it and sets this back to null.
     */
    protected WSInternQRScanner mQRScanner;
    /**
     * Null means the user is not checked in; resetScreenUI, showBottomButton and the web view
     * history callback all branch on it.
     */
    protected Content checkedinContent = null;
    protected String mContentId;
    protected String mContentType;
    private ViewGroup qrView;

    private GNTTextView mTitleLabel;
    private GNTPrimaryTextView mDescriptionLabel;
    private ImageView mImage;
    private GNTRoundCornersButton mCallButton;
    private GNTRoundCornersButton mRouteButton;
    private GNTRoundCornersButton mMoreButton;


    /**
     * Page shown when nothing is checked in; resetScreenUI loads it only when it is non-empty and
     * a valid URL, so the empty default means no fallback page.
     */
    private String fallback = "";
    private WebView mWebView;
    private AlertDialog mTypeNotSupportedDialog;
    /**
     * One-shot flag set by resetScreenUI and consumed by the next onPageFinished, so back
     * navigation cannot return to pages from before the reset.
     */
    private Boolean clearHistory = false;
    /**
     * True while the web view has navigated away from the alternate page; the scroll listener then
     * keeps the bottom buttons hidden even at the top of the page.
     */
    private Boolean hideCheckoutButton = false;
    private ImageView mCheckoutButton;

    /**
     * Factory that fills fallback before the fragment is used and registers the subscription
     * observer, so handleSubscriptionReceiverIntent receives subscription broadcasts.
     */
    public static WSCheckinLocationFragment newInstance(String instanceId, String fallback) {
        WSCheckinLocationFragment mInstance = new WSCheckinLocationFragment();
        mInstance.mContentId = instanceId;
        mInstance.fallback = fallback;
        mInstance.registerSubscriptionObserver();
        return mInstance;
    }

    /**
     * Scales by densityDpi / 160, the baseline density; e.g. 10 dp at 480 dpi gives 10 * 3 = 30
     * px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Subtracts 0.5 before dividing by the density factor; e.g. 30 at density 3 gives 29.5 / 3 ≈
     * 9.83.
     */
    public float convertFromDp(int value) {
        return (((float) value - 0.5f) / getResources().getDisplayMetrics().density);
    }

    /**
     * Inverse of convertDpToPixel; e.g. 30 px at 480 dpi gives 30 / 3 = 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * The invalidate flag is not consulted; every call re-fetches the subscriptions.
     */
    private void getContentList(boolean invalidate) {
        getSubscribedResources();
    }

    /**
     * Builds keys of the form "content:<id>:checkedin", shared with getLocalStoredContentID.
     */
    private static String getLocalStoreKey(String contentID) {
        return "content:" + contentID + ":checkedin";

    }

    /**
     * Reads from the private preferences file named after the package; returns an empty string
     * when context is null or the key was never stored.
     */
    public static String getLocalStoredContentID(Context context, String storeID) {
        String res = "";
        if (context != null) {
            String stringStorageKey = getLocalStoreKey(storeID);
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);
            res = sharedPref.getString(stringStorageKey, res);
        }
        return res;


    }

    /**
     * Requests only subscriptions tagged "accomodation" of type "content". Success and error both
     * finish with a forced resetScreenUI, so the screen is redrawn for either outcome.
     */
    private void getSubscribedResources() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("tag", "accomodation");
        params.put("type", "content");
        String wsId = App.readAppID(getContext());
        WSAPI2.getSubscriptions(getContext(), wsId, TAG, params, new VolleyCallback<Subscriptions>() {
            @Override
            public void onSuccess(Subscriptions subscriptions) {
                try {
                    // An empty or null result leaves checkedinContent as it already was.
                    if (subscriptions != null && subscriptions.getContents().size() > 0) {
                        // The last entry wins; e.g. with three contents, index 2 is taken.
                        checkedinContent = subscriptions.getContents().get(subscriptions.getContents().size() - 1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Forced, so a missing check-in also loads the fallback page.
                resetScreenUI(true);
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // Any network error is treated as "not checked in".
                checkedinContent = null;
                resetScreenUI(true);
            }
        });
    }

    /**
     * Undoes this tab's state when another hot-bar entry is chosen: it stops a visible scanner,
     * hides the QR wrapper and restores the app bar that selectedOnHotBar hides.
     */
    @Override
    public void deSelectedOnHotBar(boolean transition) {
        super.deSelectedOnHotBar(transition);
        if (qrView != null)
            if (qrView.getVisibility() == View.VISIBLE)
                removeQRScanner();

        if (mView != null) {
            if (mView.findViewById(WsUtilsViewIds.qr_outer_wrapper).getVisibility() == View.VISIBLE) {
                mView.findViewById(WsUtilsViewIds.qr_outer_wrapper).setVisibility(View.GONE);
            }
        }
        if (mActivity != null) {
            mActivity.showAppBar();
        }
    }

    /**
     * Consumes Back in priority order: first a running scanner, then an open QR wrapper, then web
     * view history. Returns false when none apply. Requires onCreateView to have set qrView and
     * mWebView.
     */
    @Override
    public boolean handleBackPressed() {
        boolean res = false;
        if (qrView.getVisibility() == View.VISIBLE) {
            removeQRScanner();
            res= true;
        } else if (mView.findViewById(WsUtilsViewIds.qr_outer_wrapper).getVisibility() == View.VISIBLE) {
            mView.findViewById(WsUtilsViewIds.qr_outer_wrapper).setVisibility(View.GONE);
            res= true;
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
            res= true;
        }
        return res;
    }

    /**
     * Subscription broadcasts: action 2 brings this tab forward and reloads, action 3 only brings
     * it forward, and any other value (including the default 0) is ignored.
     */
    @Override
    public void handleSubscriptionReceiverIntent(Context context, Intent intent) {
        super.handleSubscriptionReceiverIntent(context, intent);
        if (intent != null) {
            int res = intent.getIntExtra("ws_subscription_action", 0);
            switch (res) {
                case 2:
                    focusOnHotMenu();
                    getSubscribedResources();
                    break;
                case 3:
                    focusOnHotMenu();
                    break;
            }
        }
    }

    /**
     * The three action buttons start invisible and appear only once setUIForContent has content.
     * The sheet half-expands to 60% and cannot be swiped away.
     */
    @Override
    public void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        mImage = mView.findViewById(WsUtilsViewIds.checkinlocation_titleimage);
        mScrollView = (ScrollView) mView.findViewById(WsUtilsViewIds.checkinlocation_scrollview);
        mTitleLabel = mView.findViewById(WsUtilsViewIds.title_label);
        mDescriptionLabel = mView.findViewById(WsUtilsViewIds.location_detail);

        mCallButton = mView.findViewById(WsUtilsViewIds.callButton);
        mCallButton.setVisibility(View.INVISIBLE);

        mRouteButton = mView.findViewById(WsUtilsViewIds.routeButton);
        mRouteButton.setVisibility(View.INVISIBLE);

        mMoreButton = mView.findViewById(WsUtilsViewIds.moreButton);
        mMoreButton.setVisibility(View.INVISIBLE);
        sheetBehavior.setHalfExpandedRatio(0.6f);
        sheetBehavior.setHideable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout ids are set here so they are in place before onCreateView runs the base
        // implementation; no separate bottom-sheet layout is used.
        mainLayoutRessource = R.layout.fragment_checkinglocation;
        bottomSheetLayoutRessource = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base call so the base setup sees it.
        hastTopMargin = false;
        super.onCreateView(inflater, container, savedInstanceState);


        // Any failure during web view or button setup is swallowed, and the view is still
        // returned.
        try {


            mWebView = mView.findViewById(WsUtilsViewIds.checkinlocation_webview);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
            mWebView.getSettings().setDomStorageEnabled(true);
            // Cached resources are used even if stale, and the network is used only when nothing
            // is cached; checkout clears this cache.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            // Remote debugging of the web view is on only in debuggable builds.
            mWebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            // Downloads are handed to an external app. The extension is taken from the last dot of
            // the whole URL; e.g. ".../menu.pdf" gives ".pdf" and an explicit PDF MIME type, while
            // other URLs are sent with data only.
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri.parse(url);
                    String fileName = url;
                    int cut = fileName.lastIndexOf('.');
                    String ext = "";
                    if (cut != -1) {
                        ext = fileName.substring(cut);
                    }

                    boolean isPdf = ext.equals(".pdf");
                    Uri path = Uri.parse(url);

                    if (isPdf) {
                        i.setDataAndType(path, "application/pdf");
                    } else {
                        i.setData(path);
                    }
                    // If no app can handle the download, the failure is ignored.
                    try {
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }
            });


            // Shows the bottom button while within 100 px of the top and still on the alternate
            // page; any other scroll position hides it.
            mWebView.getViewTreeObserver().addOnScrollChangedListener(
                    new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            if ((mWebView.getScrollY() <= 100) && !hideCheckoutButton) {
                                showBottomButton();
                            } else {
                                hideBottomButton();
                            }
                        }
                    });

            mWebView.setWebViewClient(new WebViewClient() {


                // Runs on every history change. Leaving the content's alternate page, with back
                // history available, hides the bottom buttons and sets hideCheckoutButton;
                // returning to the alternate link shows them again. It does nothing without
                // checked-in content that has an alternate URL.
                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

                    if (checkedinContent != null) {
                        Logger.debug("WebURL loaded> " + url);
                        Content.URL alternate = checkedinContent.getUrl("alternate");
                        if (alternate != null) {
                            if (!alternate.getLink().equals(url) && mWebView.canGoBack()) {
                                hideBottomButton();
                                hideCheckoutButton = true;
                            } else {
                                showBottomButton();
                                hideCheckoutButton = false;
                            }
                        }
                    }
                    super.doUpdateVisitedHistory(view, url, isReload);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Clearing after the page finishes makes the newly loaded page the only
                    // history entry.
                    if (clearHistory) {
                        clearHistory = false;
                        mWebView.clearHistory();
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }

                // http and https links stay inside the web view (false lets it load them). Any
                // other scheme, such as tel: or mailto:, has its whitespace removed and is sent to
                // an external browsable app. True is returned even if that fails, so the web view
                // never tries to load the scheme itself.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (URLUtil.isNetworkUrl(url)) {
                        return false;
                    }

                    // Hand non-network URLs to an external app
                    url = url.replaceAll("\\s+", "");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector forces normal intent resolution instead
                        // of any explicit target the URI might carry.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                    return true;
                }


            });
            // The check-in button only reveals the QR wrapper; the camera starts later, from the
            // add-card button's handler.
            mView.findViewById(WsUtilsViewIds.webviewCheckinButton).setOnClickListener(this::showQrOuterWrapper);

            mCheckoutButton = mView.findViewById(WsUtilsViewIds.webviewCheckoutButton);
            // The exit icon is tinted white for the checkout button.
            mCheckoutButton.setImageDrawable(ThemeColorUtils.setDrawableColor(mActivity, R.drawable.ic_icon_exit, Color.WHITE));

            mCheckoutButton.setOnClickListener(this::onDeleteCheckinClick);
            qrView = mView.findViewById(WsUtilsViewIds.qr_view_wrapper);


            mView.findViewById(WsUtilsViewIds.subscriptioncard_addcardbutton).setOnClickListener(this::onOpenCamClick);
            // The bottom bar background gets rounded corners (radius 35) in the theme's dark
            // primary colour.
            ThemeColorUtils.setCornerRadius(mView.findViewById(WsUtilsViewIds.checkinlocation_webview_bottom_checkin_background), mSettings.getSettings().getStyle().getColors().getDark_primary_color(), 35);

            // At first creation checkedinContent is usually null, and setUIForContent then does
            // nothing.
            setUIForContent(checkedinContent);

        } catch (Exception ex) {
        }
        return mView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks permission slot 1 again rather than reading grantResults. If it is granted, the
     * camera opens; otherwise the app's system settings page is opened so the user can grant it
     * there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionHelper.isPermissionGranted(mActivity, 1)) {
            tryToOpenCam();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
            intent.setData(uri);
            mActivity.startActivity(intent);
        }
    }

    /**
     * A refresh is a full re-fetch of the subscriptions.
     */
    @Override
    public void refresh() {
        super.refresh();
        getSubscribedResources();
    }

    /**
     * Posts to the main looper so it can be called from scanner and network callbacks. With no
     * scanner it does nothing. The unforced reset keeps the current web page instead of loading
     * the fallback.
     */
    public void removeQRScanner() {
        Handler handler = new Handler(mActivity.getMainLooper());

        handler.post(() -> {
            if (mQRScanner != null) {
                mQRScanner.stop();
                mQRScanner = null;
                resetScreenUI(false);
            }
        });
    }

    /**
     * Shared reset used after every subscription reload and after closing the scanner. It sets
     * clearHistory so the next finished page load wipes back history. With no checked-in content,
     * the check-in button appears, and the fallback page appears only when forced is true. An
     * unforced call (scanner closed) leaves the web view as it was.
     */
    private void resetScreenUI(Boolean forced) {
        // Returns early if called before the view exists, e.g. a network reply arriving early.
        if (mView == null) {
            return;
        }
        // The next finished page load wipes back history, whatever page resetScreenUI shows.
        clearHistory = true;
        mView.findViewById(WsUtilsViewIds.qr_view_wrapper).setVisibility(View.GONE);
        mView.findViewById(WsUtilsViewIds.qr_outer_wrapper).setVisibility(View.GONE);
        mView.findViewById(WsUtilsViewIds.webviewCheckinButton).setVisibility(View.GONE);
        // Shown by default; the not-checked-in branch below hides it again.
        mCheckoutButton.setVisibility(View.VISIBLE);
        qrView.setVisibility(View.GONE);

        if (checkedinContent != null) {
            Content.URL alternate = checkedinContent.getUrl("alternate");
            if (alternate != null) {
                hideCheckoutButton = false;
                // If the alternate page is already loaded, scrolling to the top avoids a reload
                // and keeps the page state.
                if (mWebView.getUrl() != null && mWebView.getUrl().equals(alternate.getLink())) {
                    mWebView.scrollTo(0, 0);
                } else {
                    mWebView.loadUrl(alternate.getLink());
                }
                mWebView.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
            } else {
                mWebView.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                setNewContent(checkedinContent);
            }
        } else {
            // Only a forced reset loads the fallback; the check-in button is shown either way.
            if (forced) {

                if (!fallback.equals("") && URLUtil.isValidUrl(fallback)) {
                    if (mWebView.getUrl() != null && mWebView.getUrl().equals(fallback)) {
                        mWebView.scrollTo(0, 0);
                    } else {
                        mWebView.loadUrl(fallback);
                    }

                    mWebView.setVisibility(View.VISIBLE);
                    mScrollView.setVisibility(View.GONE);
                }
            }
            mCheckoutButton.setVisibility(View.GONE);
            mView.findViewById(WsUtilsViewIds.webviewCheckinButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the content, fills the card, then collapses the sheet and scrolls to the top so the
     * new card is seen from its start.
     */
    private void setNewContent(Content mContent) {
        try {
            checkedinContent = mContent;
            setUIForContent(checkedinContent);
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            scrollToTop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Hides the app bar while this tab is active. It fetches when nothing is known yet and
     * otherwise redraws from the cached content. A "view" statistics event is sent only on a
     * direct, non-transition selection of web-shown content.
     */
    @Override
    public void selectedOnHotBar(boolean transition) {
        super.selectedOnHotBar(transition);
        mActivity.hideAppBar();
        if (checkedinContent == null) {
            getSubscribedResources();
        } else {
            resetScreenUI(true);
        }
        if (!transition) {
            if (checkedinContent != null && checkedinContent.getUrl("alternate")!=null) {

                StatisticsManager.sharedInstance.addData(getFragmentStatisticsBaseData()
                        .setEvent("content", checkedinContent.getId(), "view"));
            }
        }
    }

    public void onOpenCamClick(View v) {
        tryToOpenCam();
    }

    /**
     * Checkout after confirmation: clears the web cache, then deletes the subscription only when
     * the content has a non-empty subscription key. Both server outcomes reload the subscriptions;
     * success first clears checkedinContent, so a reply that leaves it unchanged cannot keep the
     * old content.
     */
    public void onDeleteCheckinClick(View v) {
        DialogUtils.createDeleteDialog(mActivity, getContext().getString(StringResources.yes),
                getContext().getString(StringResources.no),
                getContext().getString(StringResources.guestfolder_delete_title),
                getContext().getString(StringResources.guestfolder_delete_text),
                new ConfirmDialogListener() {
                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        dialog.dismiss();
                        if (mWebView != null)
                            mWebView.clearCache(true);
                        if (checkedinContent != null && !checkedinContent.getSubscriptionKey().equals("")) {
                            ArrayMap<String, String> params = new ArrayMap<>();
                            params.put("object", "content");
                            params.put("object_id", checkedinContent.getId());
                            WSAPI2.deleteSubscription(getContext(), null, params, new VolleyCallback<String>() {
                                @Override
                                public void onSuccess(String response) {
                                    checkedinContent = null;
                                    getSubscribedResources();
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    getSubscribedResources();
                                }
                            });
                        }
                    }
                }).show();

    }

    /**
     * Hides both buttons and their background bar together.
     */
    private void hideBottomButton() {
        mCheckoutButton.setVisibility(View.GONE);
        mView.findViewById(WsUtilsViewIds.webviewCheckinButton).setVisibility(View.GONE);
        mView.findViewById(WsUtilsViewIds.checkinlocation_webview_bottom_checkin_background).setVisibility(View.GONE);
    }

    /**
     * Shows exactly one button: checkout when checked in, check-in otherwise, plus the background
     * bar.
     */
    private void showBottomButton() {
        if (checkedinContent != null) {
            mCheckoutButton.setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(WsUtilsViewIds.webviewCheckinButton).setVisibility(View.VISIBLE);
        }
        mView.findViewById(WsUtilsViewIds.checkinlocation_webview_bottom_checkin_background).setVisibility(View.VISIBLE);
    }

    /**
     * A custom, non-subscription code just closes the scanner.
     */
    private void onQrCustomCode(String result) {
        removeQRScanner();
    }

    /**
     * Sends the decoded text to WSAPI2.subscribe. Success reloads and closes the scanner. Failure
     * shows the invalid-QR dialog, which is built once and reused and is not shown again while
     * already showing. Repeated removeQRScanner calls are harmless because of its null check.
     */
    private void onBarcodeScanned(Barcode barcode) {
        ArrayMap<String, String> args = new ArrayMap<>();
        String scannedString = barcode.displayValue;
        String wsId = App.readAppID(mActivity);
        WSAPI2.subscribe(mActivity, wsId, scannedString, args, new VolleyCallback<String>() {
            @Override
            public void onSuccess(String response) {
                getSubscribedResources();
                removeQRScanner();
            }

            @Override
            public void onError(VolleyError error) {
                if (mTypeNotSupportedDialog == null) {
                    ConfirmDialogListener confirmListener = new ConfirmDialogListener() {
                        @Override
                        public void onNegativeClick(AlertDialog dialog) {
                            dialog.dismiss();
                            removeQRScanner();
                        }

                        @Override
                        public void onPositiveClick(AlertDialog dialog) {
                            dialog.dismiss();
                            removeQRScanner();
                        }
                    };
                    mTypeNotSupportedDialog = DialogUtils.createOKDialog(mActivity,
                            mActivity.getString(StringResources.invalid_qr_code_title),
                            mActivity.getString(StringResources.invalid_qr_code_text), confirmListener);
                }

                if (mTypeNotSupportedDialog != null) {
                    if (!mTypeNotSupportedDialog.isShowing()) {
                        mTypeNotSupportedDialog.show();
                    }
                }

                removeQRScanner();
            }
        });
    }

    /**
     * Builds the scanner on the QR wrapper only if none is running, limits it to QR codes, and
     * routes decoded barcodes to onBarcodeScanned and custom codes to onQrCustomCode.
     */
    private void startBarCodeReader() {
        if (mQRScanner == null) {
            qrView.setVisibility(View.VISIBLE);
            mQRScanner = new WSInternQRScanner(mView.findViewById(WsUtilsViewIds.qr_outer_wrapper), false, new WSInternQRScanner.Callback() {
                @Override
                public void onError() {
                    Logger.debug("QR ERROR");
                    removeQRScanner();
                }

                @Override
                public void onSuccess() {
                    getSubscribedResources();
                    removeQRScanner();
                }
            }, "board", this::onBarcodeScanned);
            mQRScanner.mBarcodeTypes = Barcode.QR_CODE;
            mQRScanner.setCallbackCustomCode(this::onQrCustomCode);
        }
    }

    /**
     * Permission slot 1 is the one checked in onRequestPermissionsResult, which resumes here once
     * it is granted; setup errors are only printed.
     */
    private void tryToOpenCam() {
        try {
            if (PermissionHelper.isPermissionGranted(mActivity, 1)) {
                startBarCodeReader();
            } else {
                PermissionHelper.requestPermission(mActivity, this, 1);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Does nothing for null content. The image is shown only for a non-empty image URL and is
     * hidden again if loading fails. The description is rendered from the HTML in getContent.
     */
    private void setUIForContent(Content mContent) {
        if (mContent != null) {
            if (mImage != null) {
                if (!mContent.getImage().equals("")) {
                    mImage.setVisibility(View.VISIBLE);
                    Picasso.get().load((mContent.getImage())).into(mImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            mImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            mImage.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mImage.setVisibility(View.GONE);
                }
            }
            if (mTitleLabel != null) {
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getContext().getResources().getDisplayMetrics());
                mTitleLabel.setText(mContent.getTitle());
                ThemeColorUtils.setFontType(mTitleLabel, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
            }
            if (mDescriptionLabel != null) {
                Logger.debug(mContent.getDescription());
                mDescriptionLabel.setText(Html.fromHtml(mContent.getContent()));
            }


            if (mCallButton != null) {
                mCallButton.setVisibility(View.VISIBLE);
                ThemeColorUtils.setTextSize(mCallButton, 18, mActivity);
                mCallButton.setText(StringResources.button_call_now);
                // Call is enabled only with a valid phone number, and route only with valid
                // coordinates; otherwise the button is visible but disabled.
                if (mContent.validPhoneNumber()) {
                    mCallButton.enable();
                    mCallButton.setOnClickListener(v -> onCallButtonClick(mContent, v));
                } else {
                    mCallButton.disable();
                }
            }
            if (mRouteButton != null) {
                mRouteButton.setVisibility(View.VISIBLE);
                ThemeColorUtils.setTextSize(mRouteButton, 18, mActivity);
                mRouteButton.setText(StringResources.button_call_route);
                if (mContent.validCoordinates()) {
                    mRouteButton.enable();
                    mRouteButton.setOnClickListener(v -> onRouteButtonClick(mContent, v));
                } else {
                    mRouteButton.disable();
                }
            }
            // Without a "website" URL the more button is disabled and keeps its current
            // visibility, which is invisible from initUI unless an earlier content showed it.
            if (mMoreButton != null) {
                Content.URL url = mContent.getUrl("website");
                if (url != null) {
                    mMoreButton.enable();
                    mMoreButton.setVisibility(View.VISIBLE);
                    mMoreButton.setOnClickListener(v -> onMoreButtonClick(mContent, v));
                } else {
                    mMoreButton.disable();
                }
            }
        }
    }

    /**
     * Each button handler ignores clicks when either the content or the activity is missing.
     */
    public void onCallButtonClick(Content mContent, View v) {
        if (mContent != null && mActivity != null) {
            mContent.makePhoneCall(mActivity);
        }
    }

    public void onRouteButtonClick(Content mContent, View v) {
        if (mContent != null && mActivity != null) {
            mContent.mapsRouteFromLatLong(mActivity);
        }
    }

    /**
     * Opens the content's "website" link through the activity.
     */
    public void onMoreButtonClick(Content mContent, View v) {
        if (mContent != null && mActivity != null) {
            WSFragmentActivity.launchLink(mActivity, mContent, "website");
        }
    }

    /**
     * Reveals the wrapper that the scanner is later built on.
     */
    public void showQrOuterWrapper(View v) {
        mView.findViewById(WsUtilsViewIds.qr_outer_wrapper).setVisibility(View.VISIBLE);
    }
}
