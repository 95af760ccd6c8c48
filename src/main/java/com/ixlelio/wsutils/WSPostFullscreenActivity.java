/*
 * Shows one post full screen as a picture, a played video, an embedded web video or text, chosen
 * by the post's type string. launch() serializes the Post to JSON under "post"; onCreate decodes
 * it, binds the views, applies the color scheme and loads images with Picasso. Each onResume then
 * sets the layout for the post type and redraws text and counts through updateUI. Orientation
 * changes switch between a landscape layout, where the video fills the screen and the other panels
 * are hidden, and the portrait layout. Static accessors that take the activity as their first
 * argument let the helper listener classes reach its private fields and methods, and three static
 * flags track focus and background state across instances.
 */
package com.ixlelio.wsutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Style;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.gntutils.widgets.GNTAppBarLayout;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.GNTVideoView;
import com.ixlelio.gntutils.widgets.PlayPauseListener;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.base.WSCentralControlActivity;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.helper.SocialMediaOpener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.session.WsSession;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import links.DescriptionLinkHandler;
import htmlutils.HtmlFileUtils;
import util.date.TimeUtils;
import youtube.YoutubeLinkParser;

public class WSPostFullscreenActivity extends WSCentralControlActivity {

    /**
     * Set to this in onCreate and handed to helpers that need the activity as a context.
     */
    private AppCompatActivity mActivity;
    private static final String TAG = WSPostFullscreenActivity.class.getName();
    private Animation mFadeIn, mFadeOut;
    private ImageView mProfileImage;
    private TextView mProfileTitle;
    private TextView mProfileDate;
    private TextView mDescription;
    private TextView mNumLikes;
    private TextView mNumComments;
    private TextView mLikeText;
    private ImageView mLikeIcon;
    private PhotoView mImage;
    private PhotoView mFullScreenImage;
    private ProgressWheel mLoadingWheel;
    private Post mPost;
    private ImageView mVideoPreview;
    private RelativeLayout mVideoLayout;
    private ImageView mVideoPlayButton;
    private GNTVideoView mVideoView;
    private RelativeLayout mOverlay;
    private LinearLayout mActionLayout;
    private TextView mShareText;
    private ImageView mShareIcon;
    private View mProfileLayout;
    private View mDescriptionLayout;
    private RelativeLayout mBottomMenu;
    private GNTToolbar mToolBar;
    private ScrollView mScrollView;
    private LocalBroadcastManager mViewObserver;
    /**
     * Null until setEmbeddedWebviewVideo builds it; onResume checks for null so the web page is
     * loaded only once per instance.
     */
    private String mVideoUrl;
    /**
     * Playback offset in milliseconds, saved in onPause and passed to seekTo in setVideo so
     * playback continues where it stopped; it is 0 on the first start.
     */
    private int mVideoPosition;
    /**
     * Holds the HTML template after its placeholder has been replaced, as built by loadDefault.
     */
    private String mHTML;

    private WebView mWebView;
    private MediaPlayer mMediaPlayer;
    /**
     * Static, so the value is shared by every instance; onWindowFocusChanged writes it and
     * appEnteredBackground reads it.
     */
    private static boolean isWindowFocused;
    private static boolean isBackPressed;
    /**
     * Cleared in onStart and set again in onStop only when the window has no focus, so other code
     * can read whether this screen was left.
     */
    public static boolean isInBackground = true;

    /**
     * Each listener below is built with this activity and reaches its state through the static
     * accessors.
     */
    private PlayPauseListener mPlayPauseListener = new PlaybackControlListener(this);

    private OnPhotoTapListener mPhotoTapHideListener = new PhotoTapHideListener(this);

    private OnPhotoTapListener mPhotoTapShowListener = new PhotoTapShowListener(this);

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new VideoCompletionListener(this);
    MediaPlayer.OnInfoListener mOnInfoListener = new VideoInfoListener(this);
    private TextView mPostUrls;
    private View.OnClickListener mOriginButton = new SocialProfileClickListener(this);
    private WebChromeClient mWebChromeClient = new WebProgressClient(this);

    /**
     * Launches the activity, with a shared element transition when a view is given.
     */
    @SuppressLint("RestrictedApi")
    public static void launch(AppCompatActivity activity, View imageView, Post post) {
        // The post travels as a Gson JSON string under the "post" key, which onCreate reads back
        // with the same key and class.
        Intent intent = new Intent(activity, WSPostFullscreenActivity.class);
        intent.putExtra("post", new Gson().toJson(post, Post.class));
        if (imageView != null) {
            // The name is unique per post id, so the source view and mImage get matching shared
            // element names; onCreate reads it from the "transition" extra.
            String transition = "transition_" + post.getId();
            intent.putExtra("transition", transition);

            ViewCompat.setTransitionName(imageView, transition);
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imageView, transition);
            // POST_ACTIVITY is used by both launch variants so the caller gets the result the
            // same way with or without the transition.
            activity.startActivityForResult(intent, WSFragmentActivity.POST_ACTIVITY, activityOptions.toBundle());
        } else {
            // Without a source view there is no shared element, so a plain fade is used instead of
            // the scene transition.
            activity.startActivityForResult(intent, WSFragmentActivity.POST_ACTIVITY);
            activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
        }
    }

    /**
     * Launches the activity without a transition.
     */
    public static void launch(AppCompatActivity activity, Post post) {
        // Like the first launch variant with no view, but leaves the system's default window
        // animation in place.
        Intent intent = new Intent(activity, WSPostFullscreenActivity.class);
        intent.putExtra("post", new Gson().toJson(post, Post.class));
        activity.startActivityForResult(intent, WSFragmentActivity.POST_ACTIVITY);
    }

    /**
     * The static bridges below forward to private members so the helper listener classes, which
     * only hold the activity, can call them.
     */
    public static void openHtmlUrl(WSPostFullscreenActivity act, String url) {
        act.openHtmlUrl(url);
    }

    public static void sharePostFromView(WSPostFullscreenActivity act, View v) {
        act.sharePostFromView(v);
    }

    public static void togglePlayPauseFromView(WSPostFullscreenActivity act, View v) {
        act.togglePlayPauseFromView(v);
    }

    public static void likePostFromView(WSPostFullscreenActivity act, View v) {
        act.likePostFromView(v);
    }

    public static LinearLayout getActionLayout(WSPostFullscreenActivity act) {
        return act.mActionLayout;
    }

    public static AppCompatActivity getActivity(WSPostFullscreenActivity act) {
        return act.mActivity;
    }

    private void likePostFromView(View v) {
        likePost();
    }

    /**
     * Sends the post's share URL as plain text through ACTION_SEND; onCreate only wires this up
     * when that URL is non-empty.
     */
    private void sharePostFromView(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mPost.getShare_url());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void togglePlayPauseFromView(View v) {
        playPauseVideo();
    }

    private void openHtmlUrl(String url) {
        WSFragmentActivity.launchHTMLFromUrl(mActivity, url);
    }

    /**
     * Without an active session the login screen opens and nothing else happens; a null post is
     * ignored. A liked value of 0 means the post is not liked yet, so it is liked; any other value
     * leads to a dislike. Each path passes its own callback object built with this activity.
     */
    private void likePost() {
        if (WsSession.getInstance().isSessionActive()) {
            if (mPost != null) {
                if (mPost.getLiked() == 0) {
                    mPost.like(getApplicationContext(), new LikeCallback(this));
                } else {
                    mPost.dislike(getApplicationContext(), new PostLikeCallback(this));
                }
            }
        } else {
            WSLoginActivity.launch(this);
        }
    }

    /**
     * Reads the HTML template and replaces its {video_url} placeholder with mVideoUrl, so
     * mVideoUrl must already be set, as setEmbeddedWebviewVideo does before calling here.
     */
    private void loadDefault() {
        mHTML = HtmlFileUtils.getHTMLFromFile(getApplicationContext());
        mHTML = mHTML.replace("{video_url}", mVideoUrl);
        Logger.info(TAG, mHTML);

        // The page comes from a string rather than a network address; the base URL is given so
        // that relative references in the template resolve against it, and no history URL is kept.
        mWebView.loadDataWithBaseURL("https:/localhost/", mHTML, "text/html", "UTF-8", null);
    }

    /**
     * Any exception from the orientation request is printed and swallowed, so the layout code in
     * onResume that follows still runs.
     */
    public static void lockOrientationPortrait(Activity act) {
        try {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Animation getFadeIn(WSPostFullscreenActivity act) {
        return act.mFadeIn;
    }

    public static Animation getFadeOut(WSPostFullscreenActivity act) {
        return act.mFadeOut;
    }

    /**
     * Broadcasts a local "ws_view_observer" intent carrying the action code, the post id and the
     * current like count, so listening screens can update their copy of the post; it does nothing
     * while mViewObserver is null, before onCreate sets it.
     */
    private void notifyViewObserver(int action) {
        if (mViewObserver != null) {
            Intent intent = new Intent("ws_view_observer");
            intent.putExtra("action", action);
            intent.putExtra("id", mPost.getId());
            intent.putExtra("num_likes", mPost.getNum_likes());
            mViewObserver.sendBroadcast(intent);
        }
    }

    public static PhotoView getFullScreenImage(WSPostFullscreenActivity act) {
        return act.mFullScreenImage;
    }

    public static ProgressWheel getLoadingWheel(WSPostFullscreenActivity act) {
        return act.mLoadingWheel;
    }

    /**
     * The play button is shown only while the video is paused, so its visibility always follows
     * the state this call switches to.
     */
    private void playPauseVideo() {
        if (mVideoView.isPlaying()) {
            mVideoPlayButton.setVisibility(View.VISIBLE);
            mVideoView.pause();
        } else {
            mVideoPlayButton.setVisibility(View.GONE);
            mVideoView.start();
        }
    }

    public static Post getPost(WSPostFullscreenActivity act) {
        return act.mPost;
    }

    public static ScrollView getScrollView(WSPostFullscreenActivity act) {
        return act.mScrollView;
    }

    public static RelativeLayout getVideoLayout(WSPostFullscreenActivity act) {
        return act.mVideoLayout;
    }

    /**
     * Builds a Facebook video page URL from the id that YoutubeLinkParser extracts from the given
     * URL and adds a scheme when needed. For example, an extracted id of 123 gives the fixed
     * prefix followed by 123. The loader and play button are hidden because the web page shows its
     * own player.
     */
    private void setEmbeddedWebviewVideo(String url) {
        mVideoUrl = "https://www.facebook.com/facebook/videos/";
        String videoId = YoutubeLinkParser.getFacebookVideoId(url);
        mVideoUrl = mVideoUrl + videoId;
        mVideoUrl = WSWebFragment.getUrlWithScheme(mVideoUrl);

        if (mLoadingWheel != null) {
            mLoadingWheel.setVisibility(View.GONE);
        }

        if (mVideoPlayButton != null) {
            mVideoPlayButton.setVisibility(View.GONE);
        }
        // The touch listener, chrome client and web view client must be in place before
        // loadDefault starts the page load.
        mWebView.setOnTouchListener(new WSPostFullscreenTouchListener(this));
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(new WSPostFullscreenWebViewClient(this, 0));

        // JavaScript is on and the user-gesture rule is off, so the loaded template can start
        // playback without a tap.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        loadDefault();
    }

    /**
     * Lets the video area take the whole height: the scroll view margins are dropped, the video
     * layout gets the screen height, and the profile, description, bottom menu and app bar are
     * hidden while the toolbar turns transparent. Any exception stops the remaining steps and is
     * only printed.
     */
    private void setLandscapeMode() {
        try {
            ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mScrollView.setLayoutParams(params);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Starts as the full display height; when the status bar is not hidden its height is
            // taken off unless the post is EVI. For example, 1080 px with a 63 px status bar gives
            // 1017 px, while an EVI post keeps 1080.
            int screenHeight = size.y;

            // A translucent status bar lets the content draw beneath it; setPortraitMode clears
            // this flag again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (mSettings != null && !mSettings.getSettings().getStyle().getAppearance().isStatus_bar_hidden()) {
                int statusBarHeight = AppUtils.getStatusBarHeight(mActivity);
                screenHeight = size.y - statusBarHeight;

                if (mPost != null && mPost.getType().equals("EVI")) {
                    screenHeight = size.y;
                }
            }

            mVideoLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenHeight));

            // mView gets zero margins here; setPortraitMode adds back a top margin equal to the
            // status bar height.
            if (mView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mView.setLayoutParams(layoutParams);
            }

            mToolBar.setBackgroundColor(Color.TRANSPARENT);
            mProfileLayout.setVisibility(View.GONE);
            mDescriptionLayout.setVisibility(View.GONE);
            mBottomMenu.setVisibility(View.GONE);
            if (mAppBarLayout != null) {
                mAppBarLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores the portrait layout: the panels are shown again, the video area is resized, the
     * translucent flag is cleared and the toolbar is colored by scheme. Any exception stops the
     * remaining steps and is only printed.
     */
    private void setPortraitMode() {
        try {
            Resources r = getResources();
            float dpi = r.getDisplayMetrics().density;

            mProfileLayout.setVisibility(View.VISIBLE);
            mDescriptionLayout.setVisibility(View.VISIBLE);

            // EVI posts fill the parent; all other types get a fixed 250 dp height, for example
            // 687 px at a density of 2.75.
            if (mPost.getType().equals("EVI")) {
                if (mVideoLayout != null) {
                    mVideoLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            } else {
                mVideoLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (250 * dpi)));
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            // The top margin leaves room for the toolbar's minimum height and the bottom margin is
            // 40 dp, 110 px at a density of 2.75.
            params.setMargins(0, mToolBar.getMinimumHeight(), 0, (int) (40 * dpi));
            mScrollView.setLayoutParams(params);
            mBottomMenu.setVisibility(View.VISIBLE);
            if (mAppBarLayout != null) {
                mAppBarLayout.setVisibility(View.VISIBLE);
            }

            if (mView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                layoutParams.setMargins(0, AppUtils.getStatusBarHeight(this), 0, 0);
                mView.setLayoutParams(layoutParams);
            }

            // A VID post is measured again so that a portrait video takes the taller size from
            // setVideoViewMeasurements.
            if (mPost != null && mPost.getType().equals("VID")) {
                setVideoViewMeasurements();
            }

            if (mSettings != null) {
                Style style = mSettings.getSettings().getStyle();
                mProfileLayout.setVisibility(View.VISIBLE);

                // BLACK gives a transparent toolbar, DARK and LIGHT use the dark primary color,
                // and any other scheme falls back to white.
                if (style.getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                    mToolBar.setBackgroundColor(Color.TRANSPARENT);
                } else if (style.getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                    mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
                } else if (style.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                    mToolBar.setBackgroundColor(style.getColors().getDark_primary_color());
                } else {
                    // white is default colorScheme
                    mToolBar.setBackgroundColor(Color.WHITE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the loader and the web view and shows the preview image until the player is prepared;
     * then plays the URL from the offset saved in mVideoPosition.
     */
    private void setVideo(String url) {
        mLoadingWheel.setVisibility(View.GONE);
        mVideoLayout.setVisibility(View.VISIBLE);
        mVideoPlayButton.setVisibility(View.GONE);
        mVideoPreview.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);

        // A tap on the video area goes through the dispatcher, and the play/pause listener reports
        // state changes of the view.
        mVideoLayout.setOnClickListener(new PanelClickDispatcher(this, 0));
        mVideoView.setPlayPauseListener(mPlayPauseListener);

        // sets up listener for when the video finishes
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnInfoListener(mOnInfoListener);

        // Keeps the prepared MediaPlayer so setVideoViewMeasurements can read the video size, then
        // hides the preview because frames are now drawn.
        mVideoView.setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer = mp;
                        setVideoViewMeasurements();
                        mVideoPreview.setVisibility(View.GONE);
                    }
                });

        // A scheme-less url is given an "http:" prefix, both for the stored post and for playback
        // below.
        if (!mPost.getVideo().contains("http")) {
            url = "http:" + url;
            mPost.setVideo(url);
        }

        // turn in to playing video
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.seekTo(mVideoPosition);
        mVideoPlayButton.setVisibility(View.GONE);
        mVideoView.start();
    }

    /**
     * Does nothing until a MediaPlayer has been prepared. Only a video taller than it is wide,
     * shown in portrait orientation, is resized; for example, an inherited mHeight of 1920 with a
     * 120 px action layout gives 1920 - 240 = 1680 px, at the inherited mWidth.
     */
    private void setVideoViewMeasurements() {
        if (mMediaPlayer != null) {
            int videoHeight = mMediaPlayer.getVideoHeight();
            int videoWidth = mMediaPlayer.getVideoWidth();

            if (videoHeight > videoWidth &&
                    mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait video: full height minus twice the action layout height, full width.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
                params.height = mHeight - (mActionLayout.getHeight() * 2);
                params.width = mWidth;

                mVideoLayout.setLayoutParams(params);
            }
        }
    }

    public static ImageView getVideoPlayButton(WSPostFullscreenActivity act) {
        return act.mVideoPlayButton;
    }

    public static void notifyViewObserverAction(WSPostFullscreenActivity act, int action) {
        act.notifyViewObserver(action);
    }

    /**
     * Refills the header, description and counters from mPost; onResume calls it on every resume
     * and refreshUI lets other classes call it after a like changes.
     */
    private void updateUI() {
        // The origin user's full name is preferred; an empty one falls back to the screen name,
        // and either is rendered as HTML.
        String profileTitle = !mPost.getOrigin_user_full_name().isEmpty() ? mPost.getOrigin_user_full_name() : mPost.getUser_screenname();

        mProfileTitle.setText(Html.fromHtml(profileTitle));
        // An empty creation date hides the date view instead of showing a blank line.
        if (!mPost.getCreated().isEmpty()) {
            mProfileDate.setText(TimeUtils.getTimeResolvedString(mActivity, mPost.getCreated()));
        } else {
            mProfileDate.setVisibility(View.GONE);
        }

        // With no description the content title is shown as plain text; otherwise the description
        // is rendered with clickable links, and an IndexOutOfBoundsException from that step leaves
        // the view's text unchanged.
        if (mPost.getDescription().isEmpty()) {
            AppUtils.setText(mDescription, mPost.getContentTitle());
        } else {
            try {
                UrlUtils.setTextViewHTML(mDescription, mPost.getDescription(), new DescriptionLinkHandler(this));
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        try {
            mNumComments.setText(String.format(getString(StringResources.num_comments), mPost.getNum_comments()));
            // Exactly one like uses the singular string; 0 or 5 likes use the plural one. A
            // formatting failure is printed and leaves the counters as they were.
            if (mPost.getNum_likes() == 1) {
                mNumLikes.setText(String.format(getString(StringResources.one_like), mPost.getNum_likes()));
            } else {
                mNumLikes.setText(String.format(getString(StringResources.num_likes), mPost.getNum_likes()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The like icon is tinted again on every refresh, after the counters have been set.
        ThemeColorUtils.setProminentIconColor(this, mLikeIcon, R.drawable.ic_icon_like);
    }

    public static void refreshUI(WSPostFullscreenActivity act) {
        act.updateUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen starts locked to portrait; onResume unlocks it only for video posts.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            // If the layout cannot be inflated the activity is asked to finish.
            setContentView(R.layout.activity_fullscreen);
        } catch (InflateException e) {
            e.printStackTrace();
            finish();
        }
        mActivity = this;
        mViewObserver = LocalBroadcastManager.getInstance(this);

        // In kiosk mode the screen stays on and the keyguard is dismissed while this activity
        // shows.
        if (LocalSettings.getInstance().isKioskMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        mView = findViewById(WsUtilsViewIds.post_layout);
        mOverlay = (RelativeLayout) findViewById(WsUtilsViewIds.post_layout_overlay);
        mScrollView = (ScrollView) findViewById(WsUtilsViewIds.scroll_view);
        mVideoLayout = (RelativeLayout) findViewById(WsUtilsViewIds.video_layout);
        mVideoPlayButton = (ImageView) findViewById(WsUtilsViewIds.video_play_button);
        mVideoView = (GNTVideoView) findViewById(WsUtilsViewIds.post_video_view);
        mProfileLayout = findViewById(WsUtilsViewIds.profile_layout);
        mProfileImage = (ImageView) findViewById(WsUtilsViewIds.post_profile_image);
        mProfileDate = (TextView) findViewById(WsUtilsViewIds.post_profile_date);
        mProfileTitle = (TextView) findViewById(WsUtilsViewIds.post_profile_title);
        mDescriptionLayout = findViewById(WsUtilsViewIds.description_content_layout);
        mDescription = (TextView) findViewById(WsUtilsViewIds.post_description);
        mPostUrls = (TextView) findViewById(WsUtilsViewIds.post_urls);
        mActionLayout = (LinearLayout) findViewById(WsUtilsViewIds.action_layout);
        mLoadingWheel = (ProgressWheel) findViewById(WsUtilsViewIds.loading_wheel);
        mAppBarLayout = (GNTAppBarLayout) findViewById(WsUtilsViewIds.app_bar_layout);
        mAppBarTitle = (TextView) findViewById(WsUtilsViewIds.title);
        mVideoPreview = (ImageView) findViewById(WsUtilsViewIds.video_preview);
        mNumLikes = (TextView) findViewById(WsUtilsViewIds.num_likes);
        mNumComments = (TextView) findViewById(WsUtilsViewIds.num_comments);
        mLikeIcon = (ImageView) findViewById(WsUtilsViewIds.action_like_icon);
        mShareIcon = (ImageView) findViewById(WsUtilsViewIds.action_share_icon);
        mLikeText = (TextView) findViewById(WsUtilsViewIds.action_like_text);
        mShareText = (TextView) findViewById(WsUtilsViewIds.action_share_text);
        mBottomMenu = (RelativeLayout) findViewById(WsUtilsViewIds.post_bottom_menu);
        mWebView = (WebView) findViewById(WsUtilsViewIds.web_view);
        // BLACK adds a translucent overlay and a radial gradient background; WHITE and LIGHT give
        // the action labels and counters the subtitle color; other schemes keep the layout's
        // colors.
        if (mSettings != null) {
            ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            int overlayColor = ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparentAA, null);

            if (colorScheme == ColorScheme.BLACK) {
                mOverlay.setBackgroundColor(overlayColor);

                RadialGradientDrawable drawable = new RadialGradientDrawable(mActivity);
                mView.setBackground(drawable);
            } else if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                ThemeColorUtils.setSubTitleTextColor(mLikeText);
                ThemeColorUtils.setSubTitleTextColor(mNumLikes);
                ThemeColorUtils.setSubTitleTextColor(mShareText);
                ThemeColorUtils.setSubTitleTextColor(mNumComments);
            }
        }

        adaptStatusBarToView();
        mToolBar = (GNTToolbar) findViewById(WsUtilsViewIds.toolbar);
        setToolBar(mToolBar);

        mFadeIn = AnimationUtils.loadAnimation(this, AnimationIds.fade_in);
        mFadeOut = AnimationUtils.loadAnimation(this, AnimationIds.fade_out);

        // Decodes the post written by launch(); every later step reads this object.
        String postJson = getIntent().getStringExtra("post");
        mPost = new Gson().fromJson(postJson, Post.class);

        // The profile header only reacts to clicks when the post names an origin.
        if (mPost.getOrigin_name() != null && !mPost.getOrigin_name().isEmpty()) {
            mProfileLayout.setOnClickListener(mOriginButton);
        }

        // The window draws its own status bar background, which is then colored to the theme.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ThemeColorUtils.colorizeStatusBar(this);

        String transition = getIntent().getStringExtra("transition");
        mImage = (PhotoView) findViewById(WsUtilsViewIds.post_content_image);
        // The inline and the full-screen PhotoView each get their own tap listener.
        mImage.setOnPhotoTapListener(mPhotoTapHideListener);
        mFullScreenImage = (PhotoView) findViewById(WsUtilsViewIds.post_fullscreen_image);
        mFullScreenImage.setOnPhotoTapListener(mPhotoTapShowListener);

        try {
            if (!mPost.getType().equals("TXT")) {
                // For non-text posts opened with a transition, the bitmap handed over in
                // AppConstants.bitmap is shown at once so the shared element animates, and the
                // field is cleared.
                if (transition != null) {
                    mImage.setImageBitmap(AppConstants.bitmap);
                    AppConstants.bitmap = null;

                    ViewCompat.setTransitionName(mImage, transition);
                }

                // The content URL is loaded into the inline image, the full-screen image and the
                // video preview.
                if (mPost != null && !mPost.getContent().isEmpty()) {
                    Picasso.get().load(mPost.getContent()).into(mImage, null);
                    Picasso.get().load(mPost.getContent()).into(mFullScreenImage, null);
                    Picasso.get().load(mPost.getContent()).into(mVideoPreview, null);
                }
            }
            // The origin icon is set from the origin name for every post type, text posts
            // included.
            SocialMediaOpener.resolveOriginIcon(mPost.getOrigin_name(), mProfileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared again on every path so a bitmap never carries over to a later launch.
        AppConstants.bitmap = null;
        findViewById(WsUtilsViewIds.action_like).setOnClickListener(new LikeClickDispatcher(this, 0));

        Picasso.get().load(R.drawable.ic_icon_play).into(mVideoPlayButton, null);

        ThemeColorUtils.setProminentIconColor(mShareIcon, R.drawable.icon_share);
        // The share action is hidden when the post has no share URL, so sharePostFromView never
        // sends an empty text.
        if (mPost.getShare_url() == null || mPost.getShare_url().equals("")) {
            findViewById(WsUtilsViewIds.action_share).setVisibility(View.GONE);
        } else {
            findViewById(WsUtilsViewIds.action_share).setOnClickListener(new ContentClickDispatcher(this, 0));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isInBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop; whether this counts as going to the background depends on the focus
        // flags.
        appEnteredBackground();
    }

    /**
     * Marks the app as in the background only when the window has lost focus.
     */
    public void appEnteredBackground() {
        if (!isWindowFocused) {
            isInBackground = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The flag tells onWindowFocusChanged that the coming loss of focus is from leaving this
        // screen, so onStop will not count it as going to the background.
        isBackPressed = true;
        finishAfterTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like back, and super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the layout from the orientation in the current resources once the new configuration
     * has been applied.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeMode();
        } else {
            setPortraitMode();
        }
    }

    /**
     * Resumes the web view paused in onPause, then sets up the layout for the post type and ends
     * with updateUI; any Throwable is printed and leaves the screen as far as it got.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }

        try {
            Resources r = getResources();
            float dpi = r.getDisplayMetrics().density;

            mAppBarTitle.setText(mSettings != null ? mSettings.getDisplay_name() : "");

            // Pictures get the toolbar and bottom margins, a locked portrait orientation and zoom
            // levels 1x, 2x and 3x on both image views.
            if (mPost.getType().equals("PIC")) {
                ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                params.setMargins(0, mToolBar.getMinimumHeight(), 0, (int) (40 * dpi));
                mScrollView.setLayoutParams(params);

                lockOrientationPortrait(this);

                mVideoLayout.setVisibility(View.GONE);
                mImage.setVisibility(View.VISIBLE);

                mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImage.setMinimumScale(1.0f);
                mImage.setMediumScale(2.0f);
                mImage.setMaximumScale(3.0f);

                mFullScreenImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mFullScreenImage.setMinimumScale(1.0f);
                mFullScreenImage.setMediumScale(2.0f);
                mFullScreenImage.setMaximumScale(3.0f);
            } else if (mPost.getType().equals("VID") || mPost.getType().equals("EVI")) {
                // Video posts may rotate, which lets onConfigurationChanged switch to the
                // landscape layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                // A YouTube post is handed to the YouTube activity and this one finishes.
                if ("YOUTUBE".equals(mPost.getOrigin_name())) {
                    WSYoutubeFullscreenActivity.launch(mActivity, mView, mPost);
                    finish();
                } else {
                    String url;

                    // The video field is preferred; when it is empty the content URL is played.
                    if (mPost.getVideo().isEmpty()) {
                        url = mPost.getContent_url();
                    } else {
                        url = mPost.getVideo();
                    }

                    // Facebook and Vimeo URLs play in the web view in portrait; any other URL
                    // plays in the video view.
                    if (url.contains("facebook.com") || url.contains("vimeo.com")) {
                        lockOrientationPortrait(this);
                        if (mVideoUrl == null) {
                            setEmbeddedWebviewVideo(url);
                        }
                    } else {
                        setVideo(url);
                    }

                    mVideoLayout.setVisibility(View.VISIBLE);
                }
            } else if (mPost.getType().equals("TXT")) {
                ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                params.setMargins(0, mToolBar.getMinimumHeight(), 0, (int) (40 * dpi));
                mScrollView.setLayoutParams(params);

                lockOrientationPortrait(this);

                mVideoLayout.setVisibility(View.GONE);
                findViewById(WsUtilsViewIds.description_content_layout).setVisibility(View.VISIBLE);
                findViewById(WsUtilsViewIds.divider_layout).setVisibility(View.GONE);
                mDescription.setVisibility(View.VISIBLE);
                mPostUrls.setVisibility(View.VISIBLE);
            } else {
                // Any other type only shows a message; updateUI still runs.
                Toast.makeText(this, getString(StringResources.unsupported_post_type), Toast.LENGTH_LONG).show();
            }

            updateUI();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the playback offset for setVideo and clears the orientation request before the
     * activity pauses.
     */
    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }

        if (mVideoView != null) {
            mVideoPosition = mVideoView.getCurrentPosition();
        }

        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        super.onPause();
    }

    /**
     * The web view is destroyed and set to null so later null checks in the lifecycle methods skip
     * it.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    /**
     * In kiosk mode losing focus closes any open system dialogs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            if (LocalSettings.getInstance().isKioskMode()) {
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(closeDialog);
            }
        }

        // After a back press the next loss of focus is recorded as focused and the flag is
        // cleared. For example, back press, then focus lost, then onStop keeps isInBackground
        // false.
        isWindowFocused = hasFocus;
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
    }
}
