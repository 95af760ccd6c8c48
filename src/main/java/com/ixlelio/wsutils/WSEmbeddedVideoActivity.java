/*
 * Shows one embedded video in a WebView. launch starts the activity with a shared-element
 * transition and the video reference, onCreate builds an embed URL from it, and loadDefault fills
 * an HTML template with that URL and loads it. A touch on the WebView hides the overlay play
 * button, and static accessors expose the view state to code outside the class. Orientation
 * changes switch between a landscape layout without the app bar and a portrait layout that
 * restores it and themes the toolbar from DefaultSettings.
 */
package com.ixlelio.wsutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Style;
import com.ixlelio.gntutils.widgets.GNTAppBarLayout;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.base.WSCentralControlActivity;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import htmlutils.HtmlFileUtils;
import youtube.YoutubeLinkParser;

public class WSEmbeddedVideoActivity extends WSCentralControlActivity {

    private static final String TAG = WSEmbeddedVideoActivity.class.getName();

    private Activity mActivity;

    private WebView mWebView;

    private ProgressWheel mLoadingWheel;

    private GNTToolbar mToolBar;

    private String mUrl;

    private RelativeLayout mVideoLayout;

    private String mHTML;

    private int mSeconds = 0;

    private ImageView mVideoPlayButton;

    /**
     * Created during field initialisation with this activity, before onCreate runs, and attached
     * to the WebView in onCreate.
     */
    private WebChromeClient mWebChromeClient = new WSEmbeddedVideoChromeClient(this);

    private DefaultSettings mSettings;


    /**
     * The message_id argument travels as the url extra that onCreate reads. The same transition
     * name is set on the source view and passed to the options so the shared-element animation can
     * match it, and any result returns under request code 101.
     */
    @SuppressLint("RestrictedApi")
    public static void launch(AppCompatActivity activity, View transitionView, String message_id) {

        Intent intent = new Intent(activity, WSEmbeddedVideoActivity.class);
        intent.putExtra("url", message_id);
        intent.putExtra("transition", "transition_");
        ViewCompat.setTransitionName(transitionView, "transition_");
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity, transitionView, "transition_");
        activity.startActivityForResult(intent, 101, options.toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embedded_video);
        mActivity = this;

        Intent intent = getIntent();
        String videoUrl = intent.getStringExtra("url");

        try {
            mSettings = DefaultSettings.getInstance();

            mVideoPlayButton = (ImageView) findViewById(WsUtilsViewIds.video_play_button);

            Picasso
                    .get()
                    .load(R.drawable.ic_icon_play)
                    .into(mVideoPlayButton, null);

            if(mSettings.getSettings().getStyle().getAppearance().getBackgroundMode().equals(FillType.RADIALGRADIENT)){
                mView.setBackground(new RadialGradientDrawable(this));
            }

            mWebView = (WebView) findViewById(WsUtilsViewIds.web_view);
            mAppBarLayout = (GNTAppBarLayout) findViewById(WsUtilsViewIds.app_bar_layout);
            mToolBar = (GNTToolbar) findViewById(WsUtilsViewIds.toolbar);
            mLoadingWheel = (ProgressWheel) findViewById(WsUtilsViewIds.loading_wheel);

            setToolBar(mToolBar);

            // Routed through handleVideoTouch, which always returns false so the WebView still
            // receives the touch itself.
            mWebView.setOnTouchListener((v, event) -> handleVideoTouch(v, event));

            mVideoLayout = (RelativeLayout) findViewById(WsUtilsViewIds.video_layout);
            mWebView.setWebViewClient(new WSEmbeddedVideoWebViewClient(this));

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            mWebView.setWebChromeClient(mWebChromeClient);

            // Without a url extra nothing is loaded and the WebView stays empty.
            if (videoUrl != null) {
                mUrl = "https://www.facebook.com/video/embed?video_id=";
                // The id extracted from the extra is appended to the embed prefix, and the result
                // then goes through getUrlWithScheme.
                videoUrl = YoutubeLinkParser.getFacebookVideoId(videoUrl);
                mUrl += videoUrl;
                mUrl = WSWebFragment.getUrlWithScheme(mUrl);
                loadDefault();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDefault() {
        // The template is read fresh on each call and its {video_url} placeholder is filled in.
        // For example, an mUrl ending in video/embed?video_id=123 becomes one ending in
        // facebook/videos/123 in the page.
        mHTML = HtmlFileUtils.getHTMLFromFile(getApplicationContext());

        // The embed URL is rewritten to the videos page form before it is put into the HTML template
        String videoUrl = mUrl.replace("https://www.facebook.com/video/embed?video_id=","https://www.facebook.com/facebook/videos/");

        mHTML = mHTML.replace("{video_url}", videoUrl);

        Logger.info(TAG, mHTML);
        // The HTML is loaded as data with an https base URL, which the WebView uses as the page
        // origin for relative references.
        mWebView.loadDataWithBaseURL("https:/localhost/", mHTML, "text/html", "UTF-8", null);
    }

    /**
     * Static bridge so code outside the class can route touch events into the same handling as the
     * WebView's own listener.
     */
    public static boolean onVideoTouch(WSEmbeddedVideoActivity activity, View v, MotionEvent event) {
        return activity.handleVideoTouch(v, event);
    }

    private boolean handleVideoTouch(View v, MotionEvent event) {
        // Only a touch-down acts. The play button is hidden, and nothing in this class makes it
        // visible again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mVideoPlayButton != null) {
                mVideoPlayButton.setVisibility(View.GONE);
            } // End if
            v.performClick();
        } // End if

        return false;
    }

    /**
     * Shows the loading wheel, then calls a JavaScript function named requestCurrentPosition in
     * the loaded page; the wheel is not hidden here.
     */
    public void requestCurrentPosition() {
        if (mLoadingWheel != null) {
            mLoadingWheel.setVisibility(View.VISIBLE);
        } // End if

        if (mWebView != null) {
            mWebView.loadUrl("javascript:requestCurrentPosition()");
        } // End if
    }

    public static ProgressWheel getLoadingWheel(WSEmbeddedVideoActivity activity) {
        return activity.mLoadingWheel;
    }

    public static RelativeLayout getVideoLayout(WSEmbeddedVideoActivity activity) {
        return activity.mVideoLayout;
    }

    public static ImageView getVideoPlayButton(WSEmbeddedVideoActivity activity) {
        return activity.mVideoPlayButton;
    }

    /**
     * Removes the container's padding, makes the toolbar transparent and hides the app bar.
     */
    private void setLandscapeMode() {
        try {
            if (findViewById(WsUtilsViewIds.container_layout) != null) {
                findViewById(WsUtilsViewIds.container_layout).setPadding(0, 0, 0, 0);
            } // End if
            mToolBar.setBackgroundColor(Color.TRANSPARENT);
            if (mAppBarLayout != null) {
                mAppBarLayout.setVisibility(View.GONE);
            } // End if

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses landscape mode: it shows the app bar, pads the container top by the status-bar
     * height and colours the toolbar by scheme. BLACK gives transparent, DARK and LIGHT give the
     * dark primary colour, and any other scheme gives white.
     */
    private void setPortraitMode() {
        try {
            if (mAppBarLayout != null) {
                mAppBarLayout.setVisibility(View.VISIBLE);
            } // End if

            if (findViewById(WsUtilsViewIds.container_layout) != null) {
                findViewById(WsUtilsViewIds.container_layout).setPadding(0, AppUtils.getNewStatusBarHeight(this), 0, 0);
            } // End if

            // Without loaded settings the toolbar keeps its current colour, which after landscape
            // mode is transparent.
            if (mSettings != null) {
                Style style = mSettings.getSettings().getStyle();

                if (style.getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                    mToolBar.setBackgroundColor(Color.TRANSPARENT);
                } else if (style.getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                    mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
                } else if (style.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                    mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
                } else {
                    mToolBar.setBackgroundColor(Color.WHITE);
                } // End if
            } // End if
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources rather than from newConfig. Android
        // calls this method only when the activity handles configuration changes itself; otherwise
        // it recreates the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeMode();
        } else {
            setPortraitMode();
        } // End if-else
    }

    @Override
    public void onPause(){
        super.onPause();
        // Any orientation requested on this activity is released on pause, letting the system
        // choose again.
        if(mActivity!=null){
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

}
