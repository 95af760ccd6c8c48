/*
 * Shows a YouTube video full screen beneath a toolbar. Callers start it through one of three
 * launch methods, which put a raw video id, a JSON Content or a JSON Post into the intent.
 * onCreate decodes those extras and attaches the toolbar through an AppCompatDelegate, because the
 * base class is not an AppCompat activity. It then initializes the player, and
 * onInitializationSuccess picks the video to load. If initialization fails with a recoverable
 * error, an error dialog is shown, and its result comes back through onActivityResult, which
 * retries the initialization.
 */
package com.ixlelio.wsutils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

public class WSYoutubeFullscreenActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, AppCompatCallback {
    /**
     * Request code used by every launch method, so the calling activity can match this screen's
     * result in its own onActivityResult.
     */
    public final static int RETURN_POST = 7;

    /**
     * Passed to the YouTube error dialog. onActivityResult retries player initialization only when
     * this code returns.
     */
    private static final int RECOVERY_REQUEST = 1;
    private GNTToolbar mToolBar;
    private YouTubePlayerView mYouTubeView;
    private String mContentId;
    private Content mContent;
    private Post mPost;
    private WSYoutubeFullscreenActivity mActivity;
    private View mView;

    private static final String TAG = WSYoutubeFullscreenActivity.class.getCanonicalName();

    /**
     * Supplies the support action bar and toolbar handling that an AppCompatActivity would
     * normally provide. It must be created and given the toolbar in onCreate before
     * onConfigurationChanged uses it.
     */
    private AppCompatDelegate mDelegate;

    @SuppressLint("RestrictedApi")
    public static void launch(final AppCompatActivity activity, View sharedElement, Content content) {
        Intent intent = new Intent(activity, WSYoutubeFullscreenActivity.class);
        intent.putExtra("content", new Gson().toJson(content, Content.class));
        if (sharedElement != null) {
            String transition = "transition_";
            intent.putExtra("transition", transition);
            ViewCompat.setTransitionName(sharedElement, transition);
        }
        activity.startActivityForResult(intent, RETURN_POST);
    }

    @SuppressLint("RestrictedApi")
    public static void launch(final AppCompatActivity activity, View sharedElement, Post post) {
        Intent intent = new Intent(activity, WSYoutubeFullscreenActivity.class);
        intent.putExtra("post", new Gson().toJson(post, Post.class));
        if (sharedElement != null) {
            String transition = "transition_";
            intent.putExtra("transition", transition);
            ViewCompat.setTransitionName(sharedElement, transition);
        }
        activity.startActivityForResult(intent, RETURN_POST);
    }

    /**
     * Passes only a raw video id under "id", with no transition. Because of CLEAR_TOP, an existing
     * instance above the caller in the task is cleared before this one opens.
     */
    public static void launch(AppCompatActivity fromActivity, String contentId) {
        Intent intent = new Intent(fromActivity, WSYoutubeFullscreenActivity.class);
        intent.putExtra("id", contentId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivityForResult(intent, RETURN_POST);
    }

    // Called by the toolbar's navigation click listener.
    public static void onNavigationClick(WSYoutubeFullscreenActivity activity, View view) {
        activity.onNavigationClicked(view);
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    /**
     * Initializes the player with the API key string, and this activity receives the outcome. If
     * initialize throws, an error toast is shown and the activity finishes. A null player view
     * makes this a no-op.
     */
    private void safelyOpenYoutubePlayer() {
        if (mYouTubeView != null) {
            try {
                mYouTubeView.initialize(getString(StringResources.youtube_api_key), this);
            } catch (Exception e) {
                e.printStackTrace();
                com.ixlelio.gntutils.ToastUtils.showToast(this, StringResources.other_error, Toast.LENGTH_LONG);
                this.finish();
            }
        }
    }

    public YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mYouTubeView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so initialization is retried however the recovery dialog
        // was closed. Other request codes are ignored.
        if (requestCode == RECOVERY_REQUEST) {
            safelyOpenYoutubePlayer();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing after the transition lets a shared-element return animation run when the
        // activity was launched with one.
        finishAfterTransition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The branch reads the current resources configuration rather than newConfig. Landscape
        // makes the toolbar transparent and hides the delegate's action bar; portrait shows it
        // and sets a black toolbar.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mToolBar.setBackgroundColor(Color.TRANSPARENT);
            if (mDelegate.getSupportActionBar() != null) {
                mDelegate.getSupportActionBar().hide();
            }
        } else {
            if (mDelegate.getSupportActionBar() != null) {
                mDelegate.getSupportActionBar().show();
            }
            mToolBar.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity and the delegate each set the same layout. The views used below are looked
        // up after both calls.
        setContentView(R.layout.youtube_view);
        mActivity = this;
        mYouTubeView = new YouTubePlayerView(mActivity, null);
        mDelegate = AppCompatDelegate.create(this, this);
        mDelegate.onCreate(savedInstanceState);
        mDelegate.setContentView(R.layout.youtube_view);

        Intent intent = getIntent();
        // A missing extra leaves its field null, because Gson returns null for a null string.
        // Usually only one of the three is set, matching the launch method used.
        mContentId = intent.getStringExtra("id");
        mContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
        mPost = new Gson().fromJson(intent.getStringExtra("post"), Post.class);
        mToolBar = findViewById(WsUtilsViewIds.toolbar);
        mDelegate.setSupportActionBar(mToolBar);
        if (mContent != null) {
            mDelegate.setTitle(mContent.getSubtitle());
        }
        // When both a Content and a Post are present, the post's title wins because it is set
        // last.
        if (mPost != null) {
            mDelegate.setTitle(mPost.getContentTitle());
        }

        Drawable leftArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);

        mToolBar.setNavigationIcon(leftArrow);
        mToolBar.setNavigationOnClickListener(new DetailClickDispatcher(this, 0));

        // The system bar background flag is needed for setStatusBarColor to take effect, and
        // clearing translucent status keeps the black bar opaque.
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(Color.BLACK);

        // The player view that is actually initialized is the one found in the layout, which
        // replaces the instance created earlier in onCreate.
        mYouTubeView = findViewById(WsUtilsViewIds.youtube_player);
        safelyOpenYoutubePlayer();
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null leaves starting action modes to the delegate's default handling.
        return null;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // A recoverable error shows the YouTube error dialog, which reports back through
        // RECOVERY_REQUEST. Any other failure only shows a long toast with the result text
        // appended, and the activity stays open.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = getString(StringResources.error_youtube_player) + result.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player,
                                        boolean wasRestored) {

        // The video source is chosen in priority order: raw id, then the content's "youtube"
        // external id, then the post. Nothing is loaded when wasRestored is true, because the
        // restored player keeps its video.
        if (mContentId != null) {
            if (!wasRestored) {
                player.loadVideo(mContentId);
            }
        } else if (mContent != null) {
            String externalId = mContent.containsExternalID("youtube");
            if (!wasRestored && externalId != null) {
                player.loadVideo(externalId);
            }
        } else if (mPost != null) {
            // The post's origin id is used when it is non-empty. Otherwise an id is parsed from
            // the post's video link. For example, an origin id of "" with a link that yields no id
            // leaves the player empty and shows no toast.
            String videoId = mPost.getOriginId();
            if (!wasRestored) {
                if (videoId.isEmpty()) {
                    videoId = youtube.YoutubeLinkParser.getYoutubeId(mPost.getVideo());
                    if (videoId != null && !videoId.isEmpty()) {
                        player.loadVideo(videoId);
                    }
                } else {
                    player.loadVideo(videoId);
                }
            }
        } else {
            // Reached only when none of the three extras was supplied, so there is nothing to
            // play.
            Toast.makeText(mActivity, getString(StringResources.error_youtube_player), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
