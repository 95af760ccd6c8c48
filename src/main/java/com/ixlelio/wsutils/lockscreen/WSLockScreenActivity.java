/*
 * Shows a media player over the keyguard for one Content item, with an optional list to step
 * through; both are read as JSON from the launching intent. onCreate parses the intent, inflates
 * the layout, registers a volume observer and wires the views. onResume then binds GNTAudioService
 * and fills in the title, the icons and a Picasso-loaded background. Clicks, media-button
 * callbacks and helper listener classes all lead into playPause, playNext, playPrev and stop,
 * which act on the service reference once it has been set. A left-to-right swipe on the unlock
 * area unbinds the service, hands the current item back to WSWorldShaking in a result intent and
 * finishes.
 */
package com.ixlelio.wsutils.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Style;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.PlayerListener;
import com.ixlelio.gntutils.audio.PlaybackControls;
import com.ixlelio.gntutils.audio.StreamSource;
import com.ixlelio.gntutils.widgets.GNTSeekBar;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.ViewClickRouterMedium;
import com.ixlelio.wsutils.ViewClickRouterWide;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.objects.Content;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

public class WSLockScreenActivity extends BaseWSActivity {

    /**
     * Extra keys that the swipe sets to true in the result intent. The first is set when
     * WSWorldShaking is in the background and no single-audio player fragment is active; the
     * second is set when WSFragmentActivity is in the background.
     */
    public final static String EXIT_LOCK_SCREEN = "exit_lockscreen";
    public final static String EXIT_LOCK_SCREEN_FRAG_ACT = "exit_lockscreen_frag_act";
    /**
     * Minimum horizontal travel, in the pixel units of MotionEvent.getX, for a gesture on the
     * unlock area to count as a swipe; a travel of exactly 50 or less is ignored.
     */
    static final int MIN_DISTANCE = 50;
    private static final String TAG = WSLockScreenActivity.class.getName();
    /**
     * Guards bindService in initPlayer and unbindService on swipe; it is written from outside the
     * class through setMusicServiceBound.
     */
    private boolean isMusicServiceBound;
    /**
     * X coordinates taken on ACTION_DOWN and ACTION_UP on the unlock area; their difference
     * decides the swipe direction.
     */
    private float downX;
    private float upX;
    private ImageView mPlayPauseButton, mPlayNext, mPlayPrevious, mVolumeUp, mVolumeLow, mArrow1, mArrow2, mArrow3;
    private Content mContent;
    private TextView mTitle, mSubTitle;
    private Window mWindow;

    /**
     * Set to this in onCreate and used as the Context for binding, toasts and service intents.
     */
    private BaseWSActivity mActivity;
    private View mView;
    private GNTSeekBar mVolumeControl;

    /**
     * Null until assigned through setRadioService; play, playPause and stop check it before using
     * it.
     */
    private GNTAudioService mRadioService;
    private NotificationCompat.Builder mBuilder;
    private ProgressWheel mLoadingWheel;
    private DefaultSettings mSettings;
    private Style mStyle;
    private RelativeLayout mBackground;
    private ImageView mImage;
    private LinearLayout mUnLockSwiper;

    /**
     * Stays null when the intent has no content_list extra; playNext and playPrev then throw
     * inside their try blocks and do nothing.
     */
    private ArrayList<Content> mStreamList;

    private AudioManager mAudioManager;
    /**
     * Registered on Settings.System in onCreate and unregistered in onDestroy.
     */
    private VolumeChangeObserver mVolumeObserver;

    /**
     * Defines the listener that gets notified when the play/pause button is clicked
     */
    private View.OnClickListener mOnPlayPauseButtonClickListener = (view) -> playPause();
    /**
     * Added to the service as its media-button listener on every call to play.
     */
    private PlaybackControls mOnMediaButtonListener = new MediaButtonListener(this);

    /**
     * Added to the service as its media-change listener on every call to play, next to the
     * media-button listener.
     */
    private PlayerListener mOnMediaChangeListener = new WSLockScreenPlayerListener(this);

    /**
     * A connection to the radio service.
     */
    private ServiceConnection musicConnection = new LockScreenServiceConnection(this);

    /**
     * Static bridges that let listener classes in this package reach the private playback methods
     * of a given activity instance.
     */
    public static void callPlayPause(WSLockScreenActivity activity) {
        activity.playPause();
    }

    public static void callPlayNext(WSLockScreenActivity activity) {
        activity.playNext();
    }

    public static void callPlayPrevious(WSLockScreenActivity activity) {
        activity.playPrev();
    }

    public static void callStop(WSLockScreenActivity activity) {
        activity.stop();
    }

    /**
     * Only the WHITE and LIGHT schemes change anything: text colors, the loading wheel's bar color
     * from the style's primary color, and a translucent white background. Any other scheme keeps
     * the layout defaults. setupUI must already have found the views and read mStyle.
     */
    private void applyColorScheme() {
        if (mStyle != null) {
            // getColorScheme() must return non-null here, since equals is called on its result.
            ColorScheme scheme = mSettings.getColorScheme();

            if (scheme.equals(ColorScheme.WHITE) || scheme.equals(ColorScheme.LIGHT)) {
                int bgColor = ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent99, null);

                ThemeColorUtils.setTitleTextColor(mTitle);
                ThemeColorUtils.setSubTitleTextColor(mSubTitle);
                mLoadingWheel.setBarColor(mStyle.getColors().getPrimary_color());
                mBackground.setBackgroundColor(bgColor);
            }
        }
    }

    /**
     * Bridges for the click routers; each forwards to the matching private click handler, which
     * ignores the view argument.
     */
    public static void callPlayPauseFromListener(WSLockScreenActivity lockScreenActivity, View view) {
        lockScreenActivity.onPlayPauseClick(view);
    }

    public static void callPlayNextFromListener(WSLockScreenActivity lockScreenActivity, View view) {
        lockScreenActivity.onPlayNextClick(view);
    }

    public static void callPlayPreviousFromListener(WSLockScreenActivity lockScreenActivity, View view) {
        lockScreenActivity.onPlayPrevClick(view);
    }

    /**
     * Static getters and setters that give helper classes access to private fields. Each getter
     * returns the current reference, which may still be null before setupUI runs or before the
     * service connection sets it.
     */
    public static BaseWSActivity getActivity(WSLockScreenActivity activity) {
        return activity.mActivity;
    }

    public static AudioManager getAudioManager(WSLockScreenActivity activity) {
        return activity.mAudioManager;
    }

    public static NotificationCompat.Builder getBuilder(WSLockScreenActivity activity) {
        return activity.mBuilder;
    }

    public static Content getContent(WSLockScreenActivity activity) {
        return activity.mContent;
    }

    public static ImageView getImage(WSLockScreenActivity activity) {
        return activity.mImage;
    }

    public static ProgressWheel getLoadingWheel(WSLockScreenActivity activity) {
        return activity.mLoadingWheel;
    }

    public static PlaybackControls getOnMediaButtonListener(WSLockScreenActivity activity) {
        return activity.mOnMediaButtonListener;
    }

    public static PlayerListener getOnMediaChangeListener(WSLockScreenActivity activity) {
        return activity.mOnMediaChangeListener;
    }

    public static ImageView getPlayPauseButton(WSLockScreenActivity activity) {
        return activity.mPlayPauseButton;
    }

    public static GNTAudioService getRadioService(WSLockScreenActivity activity) {
        return activity.mRadioService;
    }

    public static TextView getSubTitle(WSLockScreenActivity activity) {
        return activity.mSubTitle;
    }

    public static View getView(WSLockScreenActivity activity) {
        return activity.mView;
    }

    public static GNTSeekBar getVolumeControl(WSLockScreenActivity activity) {
        return activity.mVolumeControl;
    }

    public static void setMusicServiceBound(WSLockScreenActivity activity, boolean value) {
        activity.isMusicServiceBound = value;
    }

    public static void setRadioService(WSLockScreenActivity activity, GNTAudioService value) {
        activity.mRadioService = value;
    }

    /**
     * Fills mContent and mStreamList from the JSON extras content and content_list and takes the
     * shared notification builder. Gson returns null for a missing extra, so a missing intent or
     * content item leads to finish. A parse exception is only printed, and the fields keep their
     * earlier values.
     */
    private void getAudios() {
        try {
            Intent intent = this.getIntent();

            if (intent != null) {
                Gson gson = new Gson();
                mContent = gson.fromJson(intent.getStringExtra("content"), Content.class);
                mStreamList = gson.fromJson(intent.getStringExtra("content_list"), new TypeToken<List<Content>>() {
                }.getType());
                mBuilder = BaseWSActivity.BUILDER;

                if (mContent != null) {
                    return;
                }
            }

            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mView is set only by setupUI, so this does nothing when the layout failed to inflate or
     * setupUI threw before finding the root view.
     */
    public void initLockScreen() {
        if (mView != null) {
            initPlayer();
        }
    }

    /**
     * Binds the audio service unless it is already bound. With a network it shows the pause icon
     * and the current item; without one it toasts and hides the loading wheel. Exceptions are
     * swallowed silently.
     */
    private void initPlayer() {
        try {
            if (!isMusicServiceBound) {
                Intent playIntent = new Intent(mActivity, GNTAudioService.class);
                mActivity.bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            }

            if (AppUtils.isNetworkAvailable(mActivity)) {
                // A null or empty list leaves nothing to step to, so the arrows are hidden;
                // nothing in this class makes them visible again.
                if (mStreamList == null || mStreamList.size() < 1) {
                    mPlayPrevious.setVisibility(View.GONE);
                    mPlayNext.setVisibility(View.GONE);
                }

                if (mContent != null) {
                    StreamSource stream = new StreamSource();
                    stream.setImage(mContent.getImage());
                    stream.setName(mContent.getTitle());
                    stream.setUrl(mContent.getContent());

                    ThemeColorUtils.setProminentIconColor(mActivity, mPlayPauseButton, R.drawable.icon_pause_filled);
                    initUI();
                } else {
                    ToastUtils.showToast(mActivity, mActivity.getString(StringResources.reopen));
                }

            } else {
                ToastUtils.showToast(mActivity, mActivity.getString(StringResources.no_connected));
                mLoadingWheel.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Shows the title and subtitle of mContent, tints the control, volume and arrow icons, and
     * loads the item's image asynchronously into the background target. Any failure, such as a
     * null mContent, is only printed.
     */
    private void initUI() {
        try {
            mTitle.setText(mContent.getTitle());
            mSubTitle.setText(mContent.getSubtitle());

            ThemeColorUtils.setIconColor(this, mPlayNext, R.drawable.ic_icon_forward_filled);
            ThemeColorUtils.setIconColor(this, mPlayPrevious, R.drawable.ic_icon_previous_filled);

            ThemeColorUtils.setIconColor(this, mVolumeUp, R.drawable.ic_icon_volume_up);
            ThemeColorUtils.setIconColor(this, mVolumeLow, R.drawable.ic_icon_volume_low);

            ThemeColorUtils.setIconColor(this, mArrow1, R.drawable.ic_icon_next);
            ThemeColorUtils.setIconColor(this, mArrow2, R.drawable.ic_icon_next);
            ThemeColorUtils.setIconColor(this, mArrow3, R.drawable.ic_icon_next);

            Picasso.get()
                    .load(mContent.getImage())
                    .into(new LockScreenBackgroundTarget(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentActionCallback(int id, String tag, Object params) {

    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        super.onIabSetupFinished(result);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {

    }

    /**
     * Leaves the lock screen by unbinding the service if it is bound and returning RESULT_OK with
     * an intent to WSWorldShaking. The intent carries the current item as JSON, the action
     * open_player and the exit flags. The item is also published in BaseWSActivity.STREAM before
     * finishing.
     */
    private void onLeftToRightSwipe() {
        if (mActivity != null) {
            try {
                if (isMusicServiceBound) {
                    mActivity.unbindService(musicConnection);
                }
            } catch (Exception e) {

            }
        }

        // When mContent is null, the intent is returned with no extras, flags or action.
        Intent returnIntent = new Intent(this, WSWorldShaking.class);

        if (mContent != null) {
            Gson j = new Gson();
            returnIntent.putExtra("content", j.toJson(mContent));
            returnIntent.putExtra("origin_data_type", "content");
            returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            returnIntent.setAction("open_player");

            // One bundle collects both flags; putExtras adds its booleans on top of the direct
            // putExtra calls with the same keys.
            Bundle extra = new Bundle();

            if (WSWorldShaking.isInBackground && !WSSingleAudioPlayerFragment.isActive) {
                returnIntent.putExtra(EXIT_LOCK_SCREEN, true);
                extra.putBoolean(EXIT_LOCK_SCREEN, true);
                returnIntent.putExtras(extra);
            }

            if (WSFragmentActivity.isInBackground) {
                returnIntent.putExtra(EXIT_LOCK_SCREEN_FRAG_ACT, true);
                extra.putBoolean(EXIT_LOCK_SCREEN_FRAG_ACT, true);
                returnIntent.putExtras(extra);
            }
        }

        setResult(Activity.RESULT_OK, returnIntent);
        BaseWSActivity.STREAM = mContent;
        finish();
    }

    private void onPlayPauseClick(View view) {
        playPause();
    }

    private void onPlayNextClick(View view) {
        playNext();
    }

    private void onPlayPrevClick(View view) {
        playPrev();
    }

    /**
     * Restarts playback of mContent on the bound service. With no network it only toasts; with no
     * service yet it returns without any feedback. Otherwise it stops the current stream,
     * registers both listeners, refreshes the UI and, unless the service already plays an equal
     * stream, starts GNTAudioService in the foreground and hands it the stream and the shared
     * builder.
     */
    private void play() {
        if (AppUtils.isNetworkAvailable(mActivity)) {
            // The service reference stays null until the connection to the service completes.
            if (mRadioService == null) {
                return;
            }

            // The stream is stopped before the content check below, so playback is already halted
            // when that check shows the reopen toast.
            mRadioService.stopStream();
            mLoadingWheel.setVisibility(View.VISIBLE);

            if (mContent == null) {
                ToastUtils.showToast(mActivity, mActivity.getString(StringResources.reopen));
                return;
            }

            StreamSource stream = new StreamSource();
            stream.setImage(mContent.getImage());
            stream.setName(mContent.getTitle());
            stream.setSubname(mContent.getSubtitle());
            stream.setUrl(mContent.getContent());

            mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            mRadioService.addMediaButtonListener(mOnMediaButtonListener);

            initUI();

            if (mRadioService == null) {
                return;
            }

            // Short-circuit: getStream is consulted only when isPlaying returns true.
            if (!mRadioService.isPlaying() || !mRadioService.getStream().equals(stream)) {
                Intent playIntent = new Intent(mActivity, GNTAudioService.class);
                mActivity.startForegroundService(playIntent);

                mLoadingWheel.setVisibility(View.VISIBLE);
                mRadioService.play(stream, mBuilder, mActivity);
                // Returns with the wheel still visible; the hide at the end runs only on the
                // already-playing and no-network paths.
                return;

            } else {
                if (mRadioService.isPlaying()) {
                    ThemeColorUtils.setProminentIconColor(mActivity, mPlayPauseButton, R.drawable.icon_pause_filled);
                } else {
                    ThemeColorUtils.setProminentIconColor(mActivity, mPlayPauseButton, R.drawable.ic_icon_play_filled);
                }
            }
        } else {
            ToastUtils.showToast(mActivity, mActivity.getString(StringResources.no_connected));
        }

        mLoadingWheel.setVisibility(View.GONE);
    }

    /**
     * Moves to the item after mContent and plays it, wrapping to the first. With 3 items, index 2
     * gives 3 > 3 false, so item 0 plays. An item not in the list gives index -1 and also leads to
     * item 0. A null or empty list throws inside the try, and nothing happens.
     */
    private void playNext() {
        try {
            int index = mStreamList.indexOf(mContent);
            mContent = mStreamList.size() > index + 1 ? mStreamList.get(index + 1) : mStreamList.get(0);
            play();

        } catch (Exception e) {

        }
    }

    /**
     * Works as a toggle: it stops when the service is playing and otherwise calls play, which
     * returns early when no service is set yet.
     */
    private void playPause() {
        if (mRadioService != null && mRadioService.isPlaying()) {
            mRadioService.stop();
            return;
        }

        play();
    }

    /**
     * Moves back and plays, wrapping to the last item. With 3 items, index 0 gives -1, so item 2
     * plays. An item that is not found gives -2 and also leads to item 2. An empty list makes
     * size()-1 equal -1, and the resulting exception is caught silently.
     */
    private void playPrev() {
        try {
            int index = mStreamList.indexOf(mContent);
            mContent = index - 1 >= 0 ? mStreamList.get(index - 1) : mStreamList.get(mStreamList.size() - 1);
            play();

        } catch (Exception e) {

        }
    }

    /**
     * The window flags let the activity show above the keyguard. getAudios runs before the views
     * are set up so that later initUI calls have mContent, and setupUI must follow setContentView
     * to find views. getAudios or a failed inflate may call finish, but the remaining steps of
     * this call still run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mSettings = DefaultSettings.getInstance();
        mWindow = mActivity.getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        ThemeColorUtils.hideStatusBar(this);

        getAudios();

        try {
            setContentView(R.layout.lock_screen);

        } catch (InflateException ie) {
            ie.printStackTrace();
            finish();
        }

        mVolumeObserver = new VolumeChangeObserver(this, mActivity);

        // Passing true also delivers changes for URIs below Settings.System.
        mActivity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeObserver);

        setupUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mActivity != null) {
            if (mVolumeObserver != null) {
                mActivity.getContentResolver().unregisterContentObserver(mVolumeObserver);
            }
        }
    }

    /**
     * Runs on every resume, so binding is retried and the UI is filled again each time the screen
     * comes back; the status bar is hidden again here as well.
     */
    @Override
    public void onResume() {
        super.onResume();
        initLockScreen();
        ThemeColorUtils.hideStatusBar(this);
    }

    /**
     * Looks up the views, wires the swipe, button and volume listeners, reads the style and
     * applies the colors. Everything is inside one try, so an exception leaves all later fields
     * null.
     */
    private void setupUI() {

        try {
            mView = findViewById(WsUtilsViewIds.lock_screen);
            mBackground = findViewById(WsUtilsViewIds.background);
            mImage = mView.findViewById(WsUtilsViewIds.lock_screen_image);
            mPlayPauseButton = mView.findViewById(WsUtilsViewIds.lock_screen_play_pause);
            mPlayNext = mView.findViewById(WsUtilsViewIds.play_next);
            mPlayPrevious = mView.findViewById(WsUtilsViewIds.play_previous);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.lock_screen_loading_wheel);
            mVolumeUp = mView.findViewById(WsUtilsViewIds.volume_up);
            mVolumeLow = mView.findViewById(WsUtilsViewIds.volume_low);
            mArrow1 = mView.findViewById(WsUtilsViewIds.arrow_1);
            mArrow2 = mView.findViewById(WsUtilsViewIds.arrow_2);
            mArrow3 = mView.findViewById(WsUtilsViewIds.arrow_3);
            mUnLockSwiper = mView.findViewById(WsUtilsViewIds.unlock_area);
            // Returning true on ACTION_DOWN is what makes the view receive the matching ACTION_UP;
            // other actions are reported as unhandled.
            mUnLockSwiper.setOnTouchListener((view, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        return true;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        // A negative value means the finger moved right. For example, down at 100
                        // and up at 180 gives -80; |-80| > 50, so the swipe unlocks. Up at 20
                        // gives +80 and is ignored.
                        float deltaX = downX - upX;

                        if (Math.abs(deltaX) > MIN_DISTANCE) {
                            if (deltaX < 0) {
                                onLeftToRightSwipe();
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            });

            mPlayPauseButton.setOnClickListener(mOnPlayPauseButtonClickListener);

            setupVolumeControl();

            mTitle = mView.findViewById(WsUtilsViewIds.lock_screen_stream_title);
            mSubTitle = mView.findViewById(WsUtilsViewIds.lock_screen_stream_info);
            // Selection is what lets a TextView with marquee ellipsizing scroll text that is too
            // long to fit.
            mTitle.setSelected(true);
            mSubTitle.setSelected(true);

            // Must be read before applyColorScheme, which skips all its work when the style is
            // null.
            mStyle = mSettings.getSettings().getStyle();

            mPlayNext.setOnClickListener(new ViewClickRouterWide(this, 5));
            mPlayPrevious.setOnClickListener(new ViewClickRouterMedium(this, 4));

            ThemeColorUtils.colorizeStatusBar(this);
            applyColorScheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the seek bar's range to the music stream's range; for example, a max of 15 and a
     * current volume of 7 put the thumb near the middle. Moving the bar then sets the volume
     * through VolumeSeekBarListener. Without an AudioManager the bar keeps its layout defaults and
     * gets no listener.
     */
    private void setupVolumeControl() {
        mVolumeControl = mView.findViewById(WsUtilsViewIds.lock_screen_seekBar);

        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

        if (mAudioManager != null) {
            final int streamType = AudioManager.STREAM_MUSIC;
            int maxVolume = mAudioManager.getStreamMaxVolume(streamType);
            int currVolume = mAudioManager.getStreamVolume(streamType);
            mVolumeControl.setMax(maxVolume);
            mVolumeControl.setProgress(currVolume);
            mVolumeControl.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        }
    }

    /**
     * Stops only when the service exists and reports that it is playing; media-button pause and
     * stop both end up here.
     */
    private void stop() {
        if (mRadioService != null && mRadioService.isPlaying()) {
            mRadioService.stop();
        }
    }

}
