/*
 * Plays one audio stream on a player screen and lets the user step through its sibling items, like
 * items, set the music volume and control playback from the media notification. onCreateView
 * builds the views and the notification builder, then binds GNTAudioService. When the service
 * connects, the item is fetched by id or used as given, passes the purchase check, and
 * initAudioPlayer starts play() once the artwork loads. The service reports state through
 * mOnMediaChangeListener, and notification buttons come back through mOnMediaButtonListener into
 * the same methods as the on-screen buttons. The current item and builder are shared through
 * static fields and "ws_view_observer" local broadcasts.
 */
package com.ixlelio.wsutils.fragments;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.LocalBinder;
import com.ixlelio.gntutils.audio.PlaybackControls;
import com.ixlelio.gntutils.audio.PlayerListener;
import com.ixlelio.gntutils.audio.StreamInfo;
import com.ixlelio.gntutils.audio.StreamSource;
import com.ixlelio.gntutils.external.EqualizerView;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTSeekBar;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.billing.BillingPurchase;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.helper.ContentActions;
import com.ixlelio.wsutils.helper.ContentCallback;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.comparators.ContentComparator;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.viewmodel.ContentListViewModel;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.StringResources;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collections;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;

/**
 * The factory setters must run before the fragment is shown, because onCreateView and the service
 * connection read the fields they fill.
 */
public class WSSingleAudioPlayerFragment extends WSBaseFragment {
    private static final String TAG = WSSingleAudioPlayerFragment.class.getName();
    /**
     * Channel id handed to the NotificationCompat.Builder created in onCreateView.
     */
    private static final String AUDIO_NOTIFY_CHANNEL = "ws_audioplayer_notify_channel";

    /**
     * Action stamped on the activity intent behind a notification tap. It travels together with a
     * JSON "content" extra holding the item to reopen.
     */
    public static final String ACTION_OPEN_WS_SINGLE_PLAYER_NEW_WINDOW = "open_single_player";

    /**
     * Created in onCreate and used by both notify methods to send "ws_view_observer" broadcasts
     * inside the app.
     */
    private LocalBroadcastManager mViewObserver;
    private ContentListViewModel mViewModel;
    private DefaultSettings mSettings;
    /**
     * Null until onServiceConnected runs. play() shows the "reopen" toast while it is still null.
     */
    private GNTAudioService mRadioService;
    private AudioManager audioManager;
    /**
     * Built in onCreateView to bind the service, then reused by both play methods to start it with
     * startForegroundService.
     */
    private Intent mIntent;
    private ImageView mButtonLike, mButtonNext, mButtonPrev, mImageBackground, mStreamImage, mPlayPauseButton, mVolumeLow, mVolumeUp;
    /**
     * Only mUpdateStreamList gets an initial list. mStreamList stays null unless setStreamList or
     * pullContent fills it, so next, previous and update depend on one of them having run.
     */
    private ArrayList<Content> mStreamList, mUpdateStreamList = new ArrayList<>();
    /**
     * True by default, so playback begins as soon as the artwork has loaded. False leaves the
     * equalizer stopped until the user presses play.
     */
    private boolean mStartStream = true;
    /**
     * Chooses the play overload that also receives the notification builder and the activity.
     */
    private boolean mStartForeground = false;
    /**
     * When set, onCreateView pads the root view by the top margin taken from DefaultSettings.
     */
    private boolean mHasTopMargin = false;
    /**
     * Set and cleared by musicConnection and onDestroy. It keeps onCreateView from binding twice
     * and onDestroy from unbinding when no binding was made.
     */
    private boolean isMusicServiceBound;
    private GNTSeekBar mVolumeControl;
    private View mView;
    private androidx.core.app.NotificationCompat.Builder mBuilder;
    private Content mContent;
    private Content mParentContent;
    private String mContentID;
    private RelativeLayout mBackground, mOverlay;
    private TextView mStreamInfo, mStreamTitle;
    private ProgressWheel mLoadingWheel;
    private EqualizerView mEqualizer;
    private VolumeChangeObserver mVolumeObserver;

    /**
     * Static, so it is shared by every instance: true between onStart and onStop of whichever
     * player fragment is visible.
     */
    public static boolean isActive = false;
    /**
     * Static record of the item last switched to by play(Content), or of the current item when the
     * user goes back or is sent to log in.
     */
    public static Content mActualContent;


    /**
     * Used by checkSession when no session is active. A completed login reloads the parent's list
     * through pullContent so like states are fresh; an aborted login does nothing.
     */
    private LoginResultListener mLoginCallback = new LoginResultListener() {
        @Override
        public void onAborted() {

        }

        @Override
        public void onLoggedIn() {
            pullContent();
        }
    };


    /**
     * No-argument constructor as fragments require; all configuration goes through the setters
     * called by newInstance.
     */
    public WSSingleAudioPlayerFragment() { }

    /**
     * With only an id, mContent stays null, so onServiceConnected fetches the item remotely. No
     * stream list is set.
     */
    public static WSSingleAudioPlayerFragment newInstance(String contentID, boolean mStartForeground) {
        final WSSingleAudioPlayerFragment fragment = new WSSingleAudioPlayerFragment();
        fragment.setContentID(contentID);
        fragment.setStartForeground(mStartForeground);
         return fragment;
    }

    /**
     * Same as the id-only factory, but also decides whether playback starts automatically and
     * whether the top padding is applied.
     */
    public static WSSingleAudioPlayerFragment newInstance(String contentID, boolean mStartForeground, boolean mStartStrem ,boolean mHasTopMargin) {
        final WSSingleAudioPlayerFragment fragment = new WSSingleAudioPlayerFragment();
        fragment.setContentID(contentID);
        fragment.setStartForeground(mStartForeground);
        fragment.setStartStream(mStartStrem);
        fragment.setHasTopMargin(mHasTopMargin);
        return fragment;
    }

    /**
     * content must be non-null because its id is read at once. When the parent has subcontent,
     * that list becomes the next/previous list and is also copied into mUpdateStreamList.
     */
    public static WSSingleAudioPlayerFragment newInstance(Content parentContent, Content content, boolean mStartForeground) {
        final WSSingleAudioPlayerFragment fragment = new WSSingleAudioPlayerFragment();
        fragment.setContent(content);
        fragment.setContentID(content.getId());
        fragment.setStartForeground(mStartForeground);
        fragment.setParentContent(parentContent);
        if (parentContent != null && parentContent.getSubcontent() != null)
            fragment.setStreamList(parentContent.getSubcontent());
        return fragment;
    }

    /**
     * Starts mContent on the service unless the service is already playing an equal StreamSource.
     * In that case only the icon, wheel and equalizer are synced. The list and the stream are
     * handed to the activity first, so the host shows the same item.
     */
    private void play(){
        if (!isAdded()) return;
        if (mActivity == null) return;

        // Without a network, only a toast is shown and the wheel hidden. The service and the UI
        // state stay untouched.
        if (!AppUtils.isNetworkAvailable(mActivity))
            {
                ToastUtils.showToast(mActivity, mActivity.getString(StringResources.no_connected));
                mLoadingWheel.setVisibility(View.GONE);
                return;
            }

        // mRadioService is set only after the binding completes. A tap that arrives before that
        // gets the "reopen" toast instead.
        if (mRadioService != null) {
            mActivity.setStreamList(mStreamList);
            if (mContent != null) {
                setLiked();
                mActivity.setStream(mContent);
                StreamSource streamItem = new StreamSource();
                streamItem.setImage(mContent.getImage());
                streamItem.setName(mContent.getTitle());
                streamItem.setSubname(mContent.getSubtitle());
                streamItem.setUrl(mContent.getContent());

                updateUI();

                mRadioService.addMediaChangeListener(mOnMediaChangeListener);
                mRadioService.addMediaButtonListener(mOnMediaButtonListener);
                // Equality uses StreamSource.equals on the freshly built source. So a stopped
                // service, or one playing a different item, both lead to a new play call with the
                // loading wheel shown.
                if (!mRadioService.isPlaying() || !mRadioService.getStream().equals(streamItem)) {
                    mLoadingWheel.setVisibility(View.VISIBLE);
                    // The service is started as well as bound, so playback can outlive this
                    // fragment's binding, which onDestroy releases.
                    mActivity.startForegroundService(mIntent);
                    // mStartForeground passes the builder and activity so the service gets the
                    // notification along with the stream.
                    if (mStartForeground)
                        mRadioService.play(streamItem, mBuilder, mActivity);
                    else
                        mRadioService.play(streamItem);
                } else if (mRadioService.isPlaying()){
                    ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.icon_pause_filled);
                    mLoadingWheel.setVisibility(View.GONE);
                    mEqualizer.animateBars();
                } else {
                    ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
                    mLoadingWheel.setVisibility(View.GONE);
                    mEqualizer.stopBars();
                }
                // Announces the service state change to other screens listening on
                // "ws_view_observer".
                notifyMusicServiceObserver();
            }
        } else ToastUtils.showToast(mActivity, mActivity.getString(StringResources.reopen));
    }

    /**
     * Switches to another item, as called by playNext and playPrev. It stops the current stream,
     * clears the playing and loading flags of every list item, then marks the chosen item as
     * loading. The notification intent is refreshed before the new stream starts.
     */
    private void play(Content mActualContent) {
        if (AppUtils.isNetworkAvailable(mActivity)) {
            mActivity.setStream(mActualContent);
            this.mActualContent = mActualContent;
            mContent = mActualContent;
            mRadioService.updateNotification(mBuilder);
            mRadioService.stopStream();
            mLoadingWheel.setVisibility(View.VISIBLE);
            // Every item is reset here, so only the item marked below shows a loading state.
            for (int i = 0; i < mStreamList.size(); i++) {
                mStreamList.get(i).setPlaying(false);
                mStreamList.get(i).setLoading(false);
            }
            setLiked();
            final StreamSource stream = new StreamSource();
            stream.setImage(mContent.getImage());
            stream.setName(mContent.getTitle());
            stream.setSubname(mContent.getSubtitle());
            stream.setUrl(mContent.getContent());
            mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            mRadioService.addMediaButtonListener(mOnMediaButtonListener);
            updateUI();
            // mContent comes from mStreamList in playNext and playPrev, so indexOf finds its slot
            // through Content.equals.
            int index = mStreamList.indexOf(mContent);
            mStreamList.get(index).setPlaying(false);
            mStreamList.get(index).setLoading(true);
            // Rebuilding the content intent here makes a notification tap reopen the new item
            // rather than the previous one.
            updateBuilder();
            mActivity.startForegroundService(mIntent);
            if (mStartForeground)
                mRadioService.play(stream, mBuilder, mActivity);
            else
                mRadioService.play(stream);
            notifyMusicServiceObserver();
        } else {
            // getString needs the fragment to be attached, so the toast is wrapped in case it is
            // not.
            try {
                mLoadingWheel.setVisibility(View.GONE);
                Toast.makeText(mActivity, getString(StringResources.no_connected), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once the item is cleared by the purchase check. It fills in the texts, reveals next and
     * previous only for lists of two or more, and loads the artwork. Playback is started only from
     * the image-load success callback. With an empty image URL or a failed load, the user starts
     * playback with the button.
     */
    private void initAudioPlayer() {
        if (!isAdded()) return;

        try {
            mStreamTitle.setText(mContent.getTitle());
            mStreamInfo.setText(mContent.getSubtitle());
            setBackgroundImage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A list with one item or none runs no fade-in for next and previous.
        if (mStreamList != null && mStreamList.size() > 1) {
            Animations.fadeInAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.player_button), mButtonNext, null);
            Animations.fadeInAnimation((ViewGroup) mView.findViewById(WsUtilsViewIds.player_button), mButtonPrev, null);
        }

        mStreamInfo.setEnabled(true);

        if (mContent != null && !mContent.getImage().isEmpty()) {
            Picasso
                    .get()
                    .load(mContent.getImage())
                    .into(mStreamImage, new Callback() {
                        @Override
                        public void onError(Exception e) { }

                        @Override
                        public void onSuccess() {
                            if (mStartStream)
                                play();
                            else
                                mEqualizer.stopBars();
                        }
                    });
        }
    }

    /**
     * An empty product id means the item is free and starts at once. Any other id goes through the
     * purchase check, whose answer arrives in handlePurchaseDialogResult.
     */
    private void checkIfPurchasedOrFree() {
        if (mContent.getGoogle_product_id().equals("")){
            initAudioPlayer();
        } else {
            mContent.checkIfItemIsPurchased(mActivity, false, this::handlePurchaseDialogResult);
        }
    }

//region <Purchase>
    void handlePurchaseResult(BillingResult result, BillingPurchase info) {
        if (result.isSuccess()) {
            mActivity.getInventory().addPurchase(info);
            mActivity.updateInventory();
            initAudioPlayer();
        } else
            ToastUtils.showToast(mActivity, mActivity.getString(StringResources.track_not_bought));
    }

    /**
     * A true answer lets the player start. A false answer opens the purchase dialog, which reports
     * back to handlePurchaseResult.
     */
    void handlePurchaseDialogResult(boolean confirmed) {
        if (confirmed) initAudioPlayer();
        else mContent.createPurchaseDialog(mActivity, this::handlePurchaseResult);
    }
//endregion

//region <Listener>
    private PlayerListener mOnMediaChangeListener = new PlayerListener() {
        @Override
        public void onGotStreamInfo(final StreamInfo streamInfo) {
            if (!isAdded() || mActivity == null) return;

            try {
                mActivity.runOnUiThread(() -> {
                    try {
                        // The large icon is taken from the artwork currently shown. The try covers
                        // an image view whose drawable is absent or is not a BitmapDrawable.
                        mBuilder.setLargeIcon((((BitmapDrawable) mStreamImage.getDrawable()).getBitmap()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The notification is changed only while the service reports playing. The
                    // builder is also published in BaseWSActivity.BUILDER so other screens reuse
                    // the same one.
                    if (mContent != null && mRadioService.isPlaying()) {
                        mBuilder.setOngoing(true);
                        mBuilder.setContentTitle(mContent.getTitle());
                        mBuilder.setContentText(streamInfo.getStreamTitle());

                        mRadioService.updateNotification(mBuilder);
                        BaseWSActivity.BUILDER = mBuilder;
                    }

                    // An empty stream title keeps the item's own subtitle on screen.
                    if (!streamInfo.getStreamTitle().equals(""))
                        mStreamInfo.setText(streamInfo.getStreamTitle());
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(int what, int extra) {
            mLoadingWheel.setVisibility(View.GONE);

            if (mActivity == null || !isAdded()) return;

            mActivity.runOnUiThread(() -> {
                try {
                    ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
                    mEqualizer.stopBars();

                    if (what == -11 && extra == -21)
                        ToastUtils.showToast(mActivity, mActivity.getString(StringResources.failure_prepare));
                    else if (what == -11 && extra == -11)
                        ToastUtils.showToast(mActivity, mActivity.getString(StringResources.failure_time_out));
                    else
                        ToastUtils.showToast(mActivity, mActivity.getString(StringResources.failure));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mLoadingWheel.setVisibility(View.VISIBLE);
                    if (mEqualizer != null)
                        mEqualizer.stopBars();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mLoadingWheel.setVisibility(View.GONE);
                    if (mEqualizer != null)
                        mEqualizer.animateBars();
                    break;
            }
        }

        @Override
        public void onStop() {
            ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
            mLoadingWheel.setVisibility(View.GONE);
            mEqualizer.stopBars();
        }

        @Override
        public void onPause() {
            ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);

            mBuilder.setContentText((mActivity.getString(StringResources.pause)));

            mRadioService.updateNotification(mBuilder);
            BaseWSActivity.BUILDER = mBuilder;
            mLoadingWheel.setVisibility(View.GONE);
            mEqualizer.stopBars();
        }

        @Override
        public void onStart() {
            ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.icon_pause_filled);
            mLoadingWheel.setVisibility(View.GONE);
            mEqualizer.animateBars();

            try {
                if (isAdded()) {
                    mBuilder.setContentText((getString(StringResources.playing)));
                    mRadioService.updateNotification(mBuilder);
                    BaseWSActivity.BUILDER = mBuilder;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Startup waits for the binding. Both listeners are registered, then an item known only by id
     * is fetched, while a given item goes straight to the purchase check.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final LocalBinder binder = (LocalBinder) service;
            //get service
            mRadioService = binder.getService();

            mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            mRadioService.addMediaButtonListener(mOnMediaButtonListener);

            isMusicServiceBound = true;

            if (mContent == null)
                getRemoteContent();
            else
                checkIfPurchasedOrFree();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isMusicServiceBound = false;
        }
    };

    private View.OnClickListener mOnPlayPauseButtonClickListener = this::onPlayPauseClick;

    /**
     * Maps service media buttons onto the same methods as the screen buttons. Both pause and stop
     * end in stop(). Play and toggle both go through playPause, so a play press while this stream
     * is playing stops it.
     */
    private PlaybackControls mOnMediaButtonListener = new PlaybackControls() {
        @Override
        public void onNext() {
            playNext();
        }

        @Override
        public void onPause() {
            stop();
        }

        @Override
        public void onPlay() {
            playPause();
        }

        @Override
        public void onPrev() {
            playPrev();
        }

        @Override
        public void onStop() {
            stop();
        }

        @Override
        public void onTogglePlayback() {
            playPause();
        }
    };

    private View.OnClickListener mOnNextButtonClickListener = this::onPlayNextClick;
    private View.OnClickListener mOnPrevButtonClickListener = this::onPlayPrevClick;
//endregion

//region <Util>
    private void checkSession() {
        if (WsSession.getInstance().isSessionActive())
            likeAction();
        else {
            mActualContent = mContent;
            WSLoginActivity.launch(mActivity, mLoginCallback);
        }
    }

    /**
     * Asks WsApi for one item of type "audiostreams" by mContentID. A success stores it, tells the
     * activity and continues with the purchase check. An error is only printed, so the player then
     * stays empty.
     */
    private void getRemoteContent() {
        try {
            final ArrayMap requestParams = new ArrayMap();
            requestParams.put("id", mContentID);
            requestParams.put("type", "audiostreams");

            WsApi.getContent(getContext(), requestParams, new ThrowableCallback<Content>() {
                @Override
                public void onSuccess(Content object) {
                    mActivity.setStream(object);
                    mContent = object;
                    checkIfPurchasedOrFree();
                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like toggle for mContent. The heart icon follows the returned item's isLiked, and
     * the change is then broadcast to other screens.
     */
    private void likeAction() {
        final ContentCallback callback = new ContentCallback() {
            @Override
            public void onError() {
                try {
                    String error = AppUtils.getPoliteText(getContext(), com.ixlelio.gntutils.StringResources.polite_default_error_message, com.ixlelio.gntutils.StringResources.default_error_message);
                    ToastUtils.showToast(getContext(), error, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Content content) {
                if (!isAdded()) return;

                try {
                    int drawableId = content.isLiked() == 1 ? R.drawable.heart : R.drawable.heart_o;
                    ThemeColorUtils.setIconColor(getContext(), mButtonLike, drawableId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // indexOf finds the slot holding an item equal to mContent. This instance is put
                // there and the list is re-sorted by the parent's ORDERBY, or by "title ASC"
                // without a parent. For example, with [A, B, C] and mContent equal to B, slot 1 is
                // replaced; if no element is equal, nothing is replaced.
                if (mUpdateStreamList != null && mUpdateStreamList.size() > 0) {
                    int index = mUpdateStreamList.indexOf(mContent);

                    for (int i = 0; i < mUpdateStreamList.size(); i++) {
                        if (index == i) {
                            mUpdateStreamList.remove(i);
                            mUpdateStreamList.add(i, mContent);
                            String mOrderby = "title ASC";
                            if (mParentContent != null)
                                mOrderby = mParentContent.getORDERBY();
                            Collections.sort(mUpdateStreamList, new ContentComparator(mOrderby));
                        }
                    }
                }

                // The whole mUpdateStreamList is broadcast, even when no element was replaced.
                notifyViewObserver();
            }
        };

        ContentActions.likeContent(getContext(), mContent, callback);
    }

    void onPlayPauseClick(View v) {
        playPause();
    }

    public void onPlayNextClick(View v) {
        playNext();
    }

    public void onPlayPrevClick(View v) {
        playPrev();
    }

    /**
     * The like button goes through the session check first.
     */
    public void onSessionClick(View v) {
        checkSession();
    }

    /**
     * Stops only when the service is playing and its stream URL equals mContent's content URL.
     * Otherwise play() runs, so pressing the button while another station plays switches to this
     * one.
     */
    private void playPause() {
        try {
            boolean isActualStream = false;

            if (mRadioService != null && mRadioService.getStream() != null)
                isActualStream = mRadioService.getStream().getUrl().equals(mContent.getContent());

            if (mRadioService != null && mRadioService.isPlaying() && isActualStream) {
                mRadioService.stop();
                if (mEqualizer != null)
                    mEqualizer.stopBars();
                ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
            } else {
                play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current item as JSON into the activity's own intent object, adds CLEAR_TOP and
     * the player action, and wraps it for the notification tap.
     */
    private void updateBuilder() {
        Intent mActionIntent = mActivity.getIntent();
        mActionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActionIntent.setAction(ACTION_OPEN_WS_SINGLE_PLAYER_NEW_WINDOW);

        Gson gson = new Gson();

        mActionIntent.putExtra("content", gson.toJson(mContent));

        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of the existing pending
        // intent, so the notification opens the current item. The earlier one created in
        // onCreateView uses FLAG_IMMUTABLE alone.
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, mActionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
    }

    private void setBackgroundImage() {
        if (mContent == null || mContent.getImage().isEmpty())
            return;

        getContext();
    }

    private void setViewModelObserver() {
        mViewModel = new ViewModelProvider(mActivity).get(ContentListViewModel.class);
        MutableLiveData contentList = new MutableLiveData();
        contentList.setValue(mStreamList);
        mViewModel.setContentList(contentList);
        Observer<ArrayList<Content>> contentListObserver = new Observer<ArrayList<Content>>() {
            @Override
            public void onChanged(ArrayList<Content> list) {
                Logger.i(TAG, "List is: " + list.toString());
            }
        };
        mViewModel.getContentList().observe(mActivity, contentListObserver);
    }

    /**
     * Refreshes title, subtitle and artwork, and reports the item to the host through
     * onFragmentActionCallback. When the service is idle, it also shows the play icon and freezes
     * the equalizer.
     */
    private void updateUI() {
        if (mContent != null) {
            mStreamTitle.setText(mContent.getTitle());
            mStreamInfo.setText(mContent.getSubtitle());

            setBackgroundImage();

            if (!mContent.getImage().isEmpty()) {
                Picasso
                        .get()
                        .load(mContent.getImage())
                        .into(mStreamImage, new Callback() {
                            @Override
                            public void onError(Exception e) {
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
            }
            mActivity.onFragmentActionCallback(9, "wssingleradioplayer", mContent);
        }

        if (mRadioService != null && !mRadioService.isPlaying()) {
            try {
                mEqualizer.stopBars();
                ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps back with wraparound. With 3 items and the current one at 0, index -1 picks the last
     * item (2). An item not in the list gives -2, which also picks the last. Exceptions such as a
     * null list are swallowed, so the press does nothing.
     */
    private void playPrev() {
        try {
            if (mEqualizer != null)
                mEqualizer.stopBars();

            int index = mStreamList.indexOf(mContent);
            index -= 1;
            Content mNext = index >= 0 ? (Content) mStreamList.get(index) : (Content) mStreamList.get(mStreamList.size() - 1);
            play(mNext);
        } catch (Exception e) {
        }
    }

    /**
     * Steps forward with wraparound. With 3 items and the current one at 2, index 3 picks item 0.
     * An item not in the list gives 0, which picks the first.
     */
    private void playNext() {
        try {
            if (mEqualizer != null)
                mEqualizer.stopBars();

            int index = mStreamList.indexOf(mContent);
            index += 1;
            Content mNext = index < mStreamList.size() ? (Content) mStreamList.get(index) : (Content) mStreamList.get(0);
            play(mNext);
        } catch (Exception e) {
        }
    }

    private void stop() {
        mRadioService.stop();
    }

    /**
     * Reloads the parent's group and replaces mStreamList with its subcontent, sorted only when a
     * session is active. mContent is then re-pointed to the refreshed item with the same id, so
     * the heart reflects the server's like state. This needs mParentContent, which only the object
     * factory sets.
     */
    private void pullContent() {
        try {
            final ArrayMap requestParams = new ArrayMap();
            requestParams.put("id", mParentContent.getId());
            requestParams.put("type", "audiostreams");

            WsApi.pullContentGroups(getContext(), requestParams, new ThrowableCallback<Content>() {
                @Override
                public void onSuccess(Content object) {
                    mStreamList = object.getSubcontent();

                    if (WsSession.getInstance().isSessionActive()) {
                        String mOrderby = "title ASC";
                        if (mParentContent != null)
                            mOrderby = mParentContent.getORDERBY();

                        Collections.sort(mStreamList, new ContentComparator(mOrderby));
                    }
                    if (mActivity != null) mActivity.setStreamList(mStreamList);

                    for (Content mContentItem : mStreamList) {
                        if (mContentItem.getId().equals(mContent.getId())) {
                            mContent = mContentItem;
                            setLiked();
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable != null)
                        Logger.e(TAG, throwable);
                }
            }, "wsaudioplayer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLiked() equal to 1 shows the filled heart; any other value shows the outline.
     */
    private void setLiked() {
        if (getContext() == null) return;

        if (mContent != null && mContent.isLiked() == 1) {
            ThemeColorUtils.setIconColor(getContext(), mButtonLike, R.drawable.heart);
        } else
            ThemeColorUtils.setIconColor(getContext(), mButtonLike, R.drawable.heart_o);
    }

    /**
     * ACTION_MUSIC_SERVICE tells observers that the service state changed. It has no payload.
     */
    private void notifyMusicServiceObserver() {
        // Checks only mActivity, yet sends through mViewObserver, which onCreate creates.
        if (mActivity != null) {
            final Intent notficationIntent = new Intent("ws_view_observer");
            notficationIntent.putExtra("action", WSBaseFragment.ACTION_MUSIC_SERVICE);
            mViewObserver.sendBroadcast(notficationIntent);
        }
    }

    /**
     * Sends ACTION_LIKE with the whole mUpdateStreamList as JSON under "content_list".
     */
    private void notifyViewObserver() {
        if (mViewObserver != null) {
            final Intent notficationIntent = new Intent("ws_view_observer");
            notficationIntent.putExtra("action", WSBaseFragment.ACTION_LIKE);
            notficationIntent.putExtra("content_list", new Gson().toJson(mUpdateStreamList));
            mViewObserver.sendBroadcast(notficationIntent);
        }
    }

    /**
     * Adopts an item returned from another screen without starting playback. Flags are reset, the
     * UI is refreshed and the item is marked as loading. Only the change listener is re-added, not
     * the button listener.
     */
    private void update(Content mContent) {
        if (mStreamList != null) {
            mActivity.setStream(mContent);
            this.mContent = mContent;
            for (Content mContentItem : mStreamList) {
                mContentItem.setPlaying(false);
                mContentItem.setLoading(false);
            }

            setLiked();
            StreamSource stream = new StreamSource();
            stream.setImage(this.mContent.getImage());
            stream.setName(this.mContent.getTitle());
            stream.setSubname(this.mContent.getSubtitle());
            stream.setUrl(this.mContent.getContent());
            if (mRadioService != null) {
                mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            }

            updateUI();
            int index = mStreamList.indexOf(this.mContent);
            mStreamList.get(index).setPlaying(false);
            mStreamList.get(index).setLoading(true);
        }
    }

    /**
     * Registered in onCreateView on Settings.System. On any change under that URI it reads the
     * music stream volume and moves the slider. Handler() binds to the creating thread's looper,
     * so onChange runs on the thread that ran onCreateView.
     */
    public class VolumeChangeObserver extends ContentObserver {

        private AudioManager audioManager;

        public VolumeChangeObserver(Context context) {
            super(new Handler());
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (audioManager != null && mVolumeControl != null) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // setProgress triggers the slider listener with fromUser false, which writes the
                // same value back to the music stream.
                mVolumeControl.setProgress(volume);
            }
        }
    }
//endregion

//region <Override>
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 10) {
            if (data != null) {
                final Gson gson = new Gson();
                Content content = gson.fromJson(data.getStringExtra("content"), Content.class);

                if (content == null) return;

                update(content);

                if (data.hasExtra("exit_lockscreen_frag_act")) {
                    mActivity.moveTaskToBack(true);
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        mActualContent = mContent;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View root = getView();
        ViewGroup container = root != null ? (ViewGroup) root.getParent() : null;
        if (container != null) {
            container.removeAllViewsInLayout();
            container.addView(onCreateView(mActivity.getLayoutInflater(), container, null));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        mViewObserver = LocalBroadcastManager.getInstance(mActivity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.fragment_singleaudioplayer, container, false);

                mBackground = mView.findViewById(WsUtilsViewIds.single_audio_player_layout);
                mImageBackground = mView.findViewById(WsUtilsViewIds.image_background);
                mStreamImage = mView.findViewById(WsUtilsViewIds.radio_image);
                mStreamInfo = mView.findViewById(WsUtilsViewIds.stream_info);
                mStreamTitle = mView.findViewById(WsUtilsViewIds.stream_title);
                // The selected state is what lets a marquee-ellipsized TextView scroll long
                // titles.
                mStreamTitle.setSelected(true);
                mStreamInfo.setSelected(true);

                mPlayPauseButton = mView.findViewById(WsUtilsViewIds.play_pause);

                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
                mButtonLike = mView.findViewById(WsUtilsViewIds.button_like);

                // The like button appears only when the app has login enabled.
                if (LocalSettings.getInstance().hasLogin())
                    mButtonLike.setVisibility(View.VISIBLE);
                else
                    mButtonLike.setVisibility(View.GONE);

                mButtonNext = mView.findViewById(WsUtilsViewIds.next);
                mButtonPrev = mView.findViewById(WsUtilsViewIds.previous);
                mVolumeUp = mView.findViewById(WsUtilsViewIds.volume_up);
                mVolumeLow = mView.findViewById(WsUtilsViewIds.volume_low);

                mButtonNext.setOnClickListener(mOnNextButtonClickListener);
                mButtonPrev.setOnClickListener(mOnPrevButtonClickListener);

                ThemeColorUtils.setIconColor(getContext(), mButtonLike, R.drawable.heart_o);
                ThemeColorUtils.setIconColor(getContext(), mButtonPrev, R.drawable.ic_icon_previous_filled);
                ThemeColorUtils.setIconColor(getContext(), mButtonNext, R.drawable.ic_icon_forward_filled);
                ThemeColorUtils.setIconColor(getContext(), mVolumeUp, R.drawable.ic_icon_volume_up);
                ThemeColorUtils.setIconColor(getContext(), mVolumeLow, R.drawable.ic_icon_volume_low);

                ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);

                final int overlayColor = ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparentAA, null);
                mOverlay = mView.findViewById(WsUtilsViewIds.background_overlay);
                mOverlay.setBackgroundColor(overlayColor);

                mEqualizer = mView.findViewById(WsUtilsViewIds.GNTEqualizerView);
                mEqualizer.setBarColor(Color.WHITE);

                mEqualizer.animateBars();
                mEqualizer.stopBars();

                if (mSettings != null) {
                    // mStyle is read here and also supplies the notification color further down.
                    mStyle = mSettings.getSettings().getStyle();

                    if (mHasTopMargin)
                        mView.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
                }


                if (mSettings != null) {
                    final ColorScheme currentScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();

                    // BLACK hides the image and uses a radial gradient. WHITE and LIGHT switch to
                    // the light overlay and themed text, equalizer and wheel colors. Any other
                    // scheme keeps the dark overlay set above.
                    if (currentScheme.equals(ColorScheme.BLACK)) {
                        mImageBackground.setVisibility(View.GONE);
                        final RadialGradientDrawable gradientDrawable = new RadialGradientDrawable(mActivity);
                        mBackground.setBackground(gradientDrawable);
                    } else if (currentScheme.equals(ColorScheme.WHITE) || currentScheme.equals(ColorScheme.LIGHT)) {
                        final int overlayWhite = ResourcesCompat.getColor(mActivity.getResources(), ColorResources.WhiteTransparent99, null);
                        mOverlay.setBackgroundColor(overlayWhite);
                        ThemeColorUtils.setTitleTextColor(mStreamTitle);
                        ThemeColorUtils.setSubTitleTextColor(mStreamInfo);

                        mEqualizer.setBarColor(mStyle.getColors().getPrimary_text_color());
                        mLoadingWheel.setBarColor(mStyle.getColors().getPrimary_color());
                    }
                }

                mButtonLike.setOnClickListener(this::onSessionClick);

                mVolumeObserver = new VolumeChangeObserver(mActivity);
                // notifyForDescendants is true, so any change under Settings.System, not only
                // volume, triggers onChange.
                mActivity.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeObserver);

                mPlayPauseButton.setOnClickListener(mOnPlayPauseButtonClickListener);

                // The builder is created once per view and shared through BaseWSActivity.BUILDER.
                // updateBuilder later replaces its content intent.
                mBuilder = new androidx.core.app.NotificationCompat.Builder(mActivity, AUDIO_NOTIFY_CHANNEL);

                Intent mActionIntent = mActivity.getIntent();
                mActionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActionIntent.setAction(ACTION_OPEN_WS_SINGLE_PLAYER_NEW_WINDOW);

                Gson gson = new Gson();
                // When the fragment was created by id, mContent is still null here and Gson writes
                // "null" as the extra.
                String stringObject = gson.toJson(mContent);

                mActionIntent.putExtra("content", stringObject);
                PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, mActionIntent, PendingIntent.FLAG_IMMUTABLE);

                mBuilder.setContentIntent(pendingIntent);

                final int radioIcon = R.drawable.ic_icon_radio_notification;
                mBuilder.setSmallIcon(radioIcon);
                mBuilder.setOngoing(true);
                int notializedColor = mStyle.getColors().getPrimary_color();

                mBuilder.setColor(notializedColor);
                BaseWSActivity.BUILDER = mBuilder;

                setupVolumeControl();
            } catch (Exception e) {
                e.printStackTrace();
                return mView;
            }


            try {
                // BIND_AUTO_CREATE creates the service if needed. The rest of startup continues in
                // musicConnection.
                if (!isMusicServiceBound) {
                    mIntent = new Intent(mActivity, GNTAudioService.class);
                    mActivity.bindService(mIntent, musicConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception e) { }
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed while the fragment still has an activity.
        if (mActivity != null && mVolumeObserver != null)
            mActivity.getContentResolver().unregisterContentObserver(mVolumeObserver);
        if (mActivity != null) {
            try {
                // The binding is released on destroy, as it is made only once in onCreateView.
                if (isMusicServiceBound) {
                    mActivity.unbindService(musicConnection);
                    isMusicServiceBound = false;
                }
            } catch (Exception e) {  }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
        try {
            if (mRadioService != null) {
                mRadioService.addMediaButtonListener(mOnMediaButtonListener);
                if (!mRadioService.isPlaying()) {
                    mEqualizer.stopBars();
                    ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // The static flag is cleared before the base class stops.
        isActive = false;
        super.onStop();
    }
//endregion

//region <Setter>
    public void setContent(Content mContent) {
        BaseWSActivity.STREAM = mContent;
        this.mContent = mContent;
    }

    public void setContentID(String mContentID) {
        this.mContentID = mContentID;
    }

    public void setParentContent(Content mParentContent) {
        this.mParentContent = mParentContent;
    }

    /**
     * Keeps the given list by reference for next and previous, and copies its elements into
     * mUpdateStreamList. Calling this twice appends the items to that copy a second time.
     */
    public void setStreamList(ArrayList<Content> mStreamList) {
        this.mStreamList = mStreamList;
        this.mUpdateStreamList.addAll(mStreamList);
    }

    public void setStartForeground(boolean mStartForeground) {
        this.mStartForeground = mStartForeground;
    }

    public void setHasTopMargin(boolean mHasTopMargin) {
        this.mHasTopMargin = mHasTopMargin;
    }

    public void setStartStream(boolean mStartStream) {
        this.mStartStream = mStartStream;
    }

    /**
     * The slider range follows the music stream. For example, a maximum of 15 and a current volume
     * of 7 shows 7 of 15. Every progress change is written straight to AudioManager with flags 0,
     * so no system volume panel appears.
     */
    private void setupVolumeControl() {
        mVolumeControl = mView.findViewById(WsUtilsViewIds.seekBar);
        audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            mVolumeControl.setMax(maxVolume);
            mVolumeControl.setProgress(currentVolume);

            mVolumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }
//endregion
}
