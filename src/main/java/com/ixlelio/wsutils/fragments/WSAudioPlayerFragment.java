/*
 * Runs an audio stream player screen that binds to GNTAudioService, loads a group of streams from
 * WsApi into a RecyclerView and drives playback through the service. Binding starts in onResume;
 * onServiceConnected stores the service and its notification builder, then loadContent fetches the
 * list and initAudioPlayer wires listeners and draws the current stream. On-screen buttons, media
 * buttons and list rows lead to play, which checks network and purchase state before
 * startAudioTrack hands a StreamSource to the service; re-tapping the playing row calls
 * startAudioTrack directly. Service events return through a PlayerListener that resets row flags,
 * rebuilds the adapter and updates the notification builder, which is also copied into
 * BaseWSActivity.BUILDER. mActualContent, mCurrentPos and mStreamList are the state that these
 * paths share.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.LocalBinder;
import com.ixlelio.gntutils.audio.PlaybackControls;
import com.ixlelio.gntutils.audio.PlayerListener;
import com.ixlelio.gntutils.audio.StreamInfo;
import com.ixlelio.gntutils.audio.StreamSource;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.gntutils.widgets.GNTProgressWheel;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.AdListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.billing.BillingPurchase;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.helper.ContentActions;
import com.ixlelio.wsutils.helper.ContentCallback;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.comparators.ContentComparator;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.viewmodel.ContentListViewModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import androidx.collection.ArrayMap;

public class WSAudioPlayerFragment extends WSBaseFragment {

    /**
     * Intent action that setUpNotification puts on the activity's launch intent; handleIntent
     * looks for it on resume and then takes BaseWSActivity.STREAM as the current content.
     */
    public static final String ACTION_OPEN_WS_PLAYER = "open_player";
    private static final String TAG = WSAudioPlayerFragment.class.getName();
    private static final String AUDIO_NOTIFY_CHANNEL = "ws_audioplayer_notify_channel";
    /**
     * Receives playback events from the service. It is added in initAudioPlayer and
     * startAudioTrack, and removed in onPause and on disconnect. onError and onGotStreamInfo post
     * their work to the UI thread through the hosting Activity, while onInfo, onPause, onStart and
     * onStop touch views on whatever thread calls them.
     */
    private final PlayerListener mOnMediaChangeListener = new PlayerListener() {
        @Override
        public void onError(int what, int extra) {
            // getContext is null once the fragment is detached, so the UI work is skipped then;
            // the cast requires the context to be an Activity.
            if (getContext() != null) {
                ((Activity) getContext()).runOnUiThread(() -> {
                    ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
                    mLoadingWheel.setVisibility(View.GONE);
                    // Clears the playing and loading flags on every row, then rebuilds the adapter
                    // so that no row still shows as active after the failure.
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        mAdapter.get(i).setPlaying(false);
                        mAdapter.get(i).setLoading(false);
                    }
                    updateStreamList();

                    try {
                        // Only two (what, extra) pairs produce a message: (-11, -21) shows
                        // failure_prepare and (-11, -11) shows failure_time_out. Any other pair
                        // resets the UI without a message. An exception thrown while showing the
                        // toast is printed and ignored.
                        if (what == -11 && extra == -21) {
                            ToastUtils.showToast(mActivity, mActivity.getString(StringResources.failure_prepare));
                        } else if (what == -11 && extra == -11) {
                            ToastUtils.showToast(mActivity, mActivity.getString(StringResources.failure_time_out));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }

        @Override
        public void onGotStreamInfo(StreamInfo chunk) {
            if (getContext() != null) {
                ((Activity) getContext()).runOnUiThread(() -> {
                    if (chunk != null) {
                        try {
                            // An empty stream title leaves the subtitle that is already shown. The
                            // large-icon line casts the image view's drawable to BitmapDrawable;
                            // if that fails, the catch prints the error and the subtitle change
                            // above still stands.
                            if (!(chunk.getStreamTitle().isEmpty()))
                                mActualStreamSubTitle.setText(chunk.getStreamTitle());
                            mBuilder.setLargeIcon(((BitmapDrawable) mStreamImage.getDrawable()).getBitmap());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The notification is refreshed only while the service reports
                            // playing. The title comes from the fragment's current content and
                            // falls back to the chunk's own title when none is set; the text shows
                            // the live stream title.
                            if (mRadioService.isPlaying()) {
                                mBuilder.setOngoing(true);
                                if (mActualContent != null)
                                    mBuilder.setContentTitle(mActualContent.getTitle());
                                else mBuilder.setContentTitle(chunk.getTitle());
                                mBuilder.setContentText(chunk.getStreamTitle());
                                mRadioService.updateNotification(mBuilder);
                                BaseWSActivity.BUILDER = mBuilder;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            // Only the buffering start and end codes matter here: they show and hide the loading
            // wheel, and every other info code is ignored.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mLoadingWheel.setVisibility(View.VISIBLE);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mLoadingWheel.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPause() {
            // A pause shows the play icon, sets the notification text to the pause string, pushes
            // it to the service and clears every row flag. Any exception, for example before the
            // builder exists, is swallowed.
            try {
                ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
                mBuilder.setContentText(getString(StringResources.pause));
                mRadioService.updateNotification(mBuilder);
                BaseWSActivity.BUILDER = mBuilder;
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.get(i).setPlaying(false);
                    mAdapter.get(i).setLoading(false);
                }
                updateStreamList();
            } catch (Exception ignored) {
            }

        }

        @Override
        public void onStart() {
            // On playback start this refreshes the like icon, shows the pause icon and marks the
            // notification as playing, then clears all rows and marks only mCurrentPos.
            // setItemStatus writes into mStreamList, and updateStreamList then copies mStreamList
            // into a new adapter, so the mark must be set before the rebuild.
            try {
                checkLiked();
                ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.icon_pause_filled);
                mLoadingWheel.setVisibility(View.GONE);
                mBuilder.setContentText(mActivity.getString(StringResources.playing));
                mRadioService.updateNotification(mBuilder);
                BaseWSActivity.BUILDER = mBuilder;
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.get(i).setPlaying(false);
                    mAdapter.get(i).setLoading(false);
                }
                setItemStatus(true, false);
                updateStreamList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStop() {
            // Same reset as onError, but without posting to the UI thread and without a message.
            ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
            mLoadingWheel.setVisibility(View.GONE);
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                mAdapter.get(i).setPlaying(false);
                mAdapter.get(i).setLoading(false);
            }
            updateStreamList();
        }

    };
    /**
     * Replaced by a new instance on each updateStreamList call, so read the field each time
     * instead of keeping a reference to an older adapter.
     */
    private ContentAdapter mAdapter;
    /**
     * Assigned in onServiceConnected and null before that; stop and startAudioTrack call it
     * directly, so they need the service to be bound first.
     */
    private GNTAudioService mRadioService;
    private DefaultSettings mSettings;
    /**
     * In startAudioTrack, true selects the play overload that also receives the notification
     * builder and activity; false selects the overload that takes only the StreamSource.
     */
    private boolean mStartForeground = false;
    private View mView;
    private GNTProgressWheel mLoadingWheel;
    private ImageView mPlayPauseButton;
    private ImageView mStreamImage;
    private TextView mActualStreamTitle;
    private TextView mActualStreamSubTitle;
    private ImageView mNextButton;
    private ImageView mPreviousButton;
    /**
     * The stream that is selected or playing. It can be set before the list loads, from
     * BaseWSActivity.STREAM, an activity result or WSSingleAudioPlayerFragment. indexOf lookups
     * against the list and adapter depend on Content.equals matching those entries.
     */
    private Content mActualContent;
    /**
     * Group returned by WsApi; sortList takes its ORDERBY, and onItemClick passes it to
     * launchPlayer as the parent.
     */
    private Content mParentContent;
    /**
     * Child streams of the group. loadContent fetches only while this is null, and mCurrentPos
     * indexes into it.
     */
    private ArrayList<Content> mStreamList;
    /**
     * Taken from the service on connect and configured by setUpNotification; playback callbacks
     * change it, push it through updateNotification and also assign it to BaseWSActivity.BUILDER.
     */
    private androidx.core.app.NotificationCompat.Builder mBuilder;
    /**
     * Group ID sent as the "id" request parameter; set through newInstance and kept across
     * recreation by onSaveInstanceState.
     */
    private String mContentID;
    /**
     * Picasso target for the stream artwork. Picasso keeps only a weak reference to targets, so it
     * is held in a field to stay alive until loading ends. A loaded bitmap goes to setBitmap,
     * which also sets the notification's large icon.
     */
    private Target mTarget = new Target() {
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (mStreamImage != null)
                mStreamImage.setImageDrawable(errorDrawable);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setBitmap(bitmap);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (mStreamImage != null)
                mStreamImage.setImageDrawable(placeHolderDrawable);
        }
    };
    private View mHeaderLayout;
    private ImageView mShareButton;
    private ImageView mLikeButton;
    private RelativeLayout mHeaderDiagonalDropShadow;
    private ImageView mStreamImageHeader;
    private RelativeLayout mOverlay;
    private ContentListViewModel mViewModel;
    /**
     * Local broadcast manager that notifyMusicServiceObserver uses to send on "ws_view_observer".
     */
    private LocalBroadcastManager mViewObserver;
    /**
     * Bound in onResume and unbound in onPause. On connect it stores the service and its builder,
     * runs setUpNotification again now that a builder exists, and loads the group when an ID is
     * set. Any failure in these steps shows the reopen dialog.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                LocalBinder localBinder = (LocalBinder) service;
                mRadioService = localBinder.getService();
                mBuilder = mRadioService.getBuilder(mActivity);
                setUpNotification();
                isMusicServiceBound = true;

                // loadContent fetches the list the first time; when mStreamList already exists, it
                // only reruns initAudioPlayer.
                if (mContentID != null && !mContentID.equals("")) {
                    loadContent(mContentID);
                }
            } catch (Exception ex) {
                showErrorDialog();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mRadioService != null)
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
            isMusicServiceBound = false;
        }
    };
    /**
     * Index into mStreamList of the current track. playNext and playPrev wrap it: with 3 streams,
     * next from 2 goes to 0 and previous from 0 goes to 2.
     */
    private int mCurrentPos = 0;
    /**
     * Header height in pixels, from the tablet dimension when the smallest width is at least 720,
     * otherwise the large one. It is passed to each ContentAdapter and used in the parallax
     * offset.
     */
    private int mHeaderHeight;
    private View.OnClickListener mOnPlayPauseButtonClickListener = v -> handlePlayPauseClick(v);
    private GNTProgressBar mProgressBar;
    /**
     * Receives the content returned by a like action. It replaces mActualContent, swaps the heart
     * icon and re-sorts so that the list shows the new state; errors are ignored.
     */
    private ContentCallback mCallback = new ContentCallback() {
        @Override
        public void onError() {
        }

        @Override
        public void onSuccess(Content content) {
            try {
                WSAudioPlayerFragment.this.mActualContent = content;
                int drawable = mActualContent.isLiked() == 0 ? R.drawable.heart_o : R.drawable.heart;
                ThemeColorUtils.setIconColor(getContext(), mLikeButton, drawable);
                sortList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnClickListener mOnNextButtonClickListener = v -> handleNextClick(v);
    private View.OnClickListener mOnPrevButtonClickListener = v -> handlePrevClick(v);

    /**
     * Maps media button events onto the same methods as the on-screen controls. Pause and stop
     * both stop the service, play and toggle both go through playPause, and next and previous wrap
     * through the list.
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

    /**
     * Shows the progress bar while the share chooser is open; onResume hides it again. Without
     * current content it shows the failure toast instead.
     */
    private View.OnClickListener mShareButtonClickListener = view -> {
        if (mActualContent != null) {
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);
            ShareUtils.shareText(mActivity, mActualContent.getShare_url());
        } else {
            ToastUtils.showToast(mActivity, mActivity.getResources().getString(StringResources.failure));
        }
    };
    /**
     * True between onServiceConnected and onServiceDisconnected; onPause unbinds only when it is
     * set.
     */
    private boolean isMusicServiceBound;
    /**
     * When offline this shows no_connected. When online, checkSession either likes at once with an
     * active session or opens login, and a successful login pulls fresh content through
     * mLoginCallback.
     */
    private View.OnClickListener mLikeButtonClickListener = view -> {
        if (AppUtils.isNetworkAvailable(mActivity)) {
            checkSession();
        } else {
            try {
                mLoadingWheel.setVisibility(View.GONE);
                Toast.makeText(mActivity, getString(StringResources.no_connected), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };
    /**
     * After a login, content is pulled again so that the liked flags belong to the signed-in user;
     * an aborted login changes nothing.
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
    private boolean mHasTopMargin = false;

    public WSAudioPlayerFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Configures the instance through setters rather than an arguments bundle, so only mContentID
     * survives recreation, through onSaveInstanceState.
     */
    public static WSAudioPlayerFragment newInstance(String streamID, boolean startForeground, boolean hasTopMargin) {
        WSAudioPlayerFragment fragment = new WSAudioPlayerFragment();
        fragment.setContentID(streamID);
        fragment.setStartForeground(startForeground);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled. Its "content" extra holds the chosen Content as JSON;
        // that content becomes current and is passed to the activity. If the "exit_lockscreen"
        // extra is present, whatever its value, the task is sent to the back.
        if (requestCode == 10) {
            if (data != null) {
                Content contentClicked = new Gson().fromJson(data.getStringExtra("content"), Content.class);

                if (contentClicked != null) {
                    mActualContent = contentClicked;
                    if (mActivity != null) {
                        mActivity.setStream(mActualContent);
                        if (data.hasExtra("exit_lockscreen")) {
                            mActivity.moveTaskToBack(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        if (getContext() != null)
            mViewObserver = LocalBroadcastManager.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated once and then reused when the fragment view is recreated, so
        // initView runs only the first time. The saved content ID is used only when none was set
        // through newInstance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_audioplayer, container, false);
            if (mContentID == null) mContentID = savedInstanceState.getString("mContentID");
            initView();
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops media buttons from reaching this fragment after it is destroyed.
        try {
            if (mRadioService != null) {
                mRadioService.removeMediaButtonListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The change listener is removed before unbinding so that callbacks no longer reach this
        // fragment's views; onResume binds again, and initAudioPlayer adds the listeners back.
        try {
            if (mRadioService != null) {
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
            }
            if (isMusicServiceBound) {
                mActivity.unbindService(musicConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the progress bar left visible by the share button.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE)
            mProgressBar.setVisibility(View.INVISIBLE);
        // bindService is asynchronous, so on the first resume mRadioService is still null and
        // initAudioPlayer runs later through onServiceConnected and loadContent. On later resumes,
        // the stored service reference lets it run here at once.
        try {
            Intent intent = new Intent(mActivity, GNTAudioService.class);
            mActivity.bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);
            handleIntent();
            if (mRadioService != null)
                initAudioPlayer();
        } catch (Exception ignore) {
        }

        mActivity.showHideActionBar(-1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the fragment is recreated without a content ID.
        outState.putString("mContentID", mContentID);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Re-registers media buttons with the service when a service reference exists; before
            // the first bind nothing is registered here.
            if (mRadioService != null)
                mRadioService.registerMediaButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Any exception, including a null service before binding, counts as not playing.
     */
    private boolean isPlaying() {
        boolean status;
        try {
            status = mRadioService.isPlaying();
        } catch (Exception ex) {
            status = false;
        }
        return status;
    }

    /**
     * Deferred action that showAd runs after the ad is dismissed or fails to load.
     */
    public interface ShowAdCallback {
        public void afterAd();
    }

    /**
     * Acts only when the activity's intent carries ACTION_OPEN_WS_PLAYER; it then takes
     * BaseWSActivity.STREAM as the current content. With "exitAudioPlayer" true, the task moves
     * back only when the app is in the background and WSSingleAudioPlayerFragment is not active.
     */
    private void handleIntent() {
        if (mActivity != null && mActivity.getIntent().getAction() != null) {
            Intent intent = mActivity.getIntent();
            String action = intent.getAction();
            if (action != null && action.equals(ACTION_OPEN_WS_PLAYER)) {
                updateContent(BaseWSActivity.STREAM);

                if (intent.getExtras() != null && intent.getBooleanExtra("exitAudioPlayer", false)) {
                    if (WSWorldShaking.isInBackground) {
                        if (!WSSingleAudioPlayerFragment.isActive)
                            mActivity.moveTaskToBack(true);
                    }
                }
            }
        }
    }

    /**
     * Needs a loaded, non-empty list. It rebuilds the adapter, registers both listeners and draws
     * the current content, then branches on playback. When playing, it finds the current row,
     * shows the pause icon, restarts the stream-info task and marks the row. When idle, it
     * defaults to the first stream if nothing is selected, redraws if the service holds another
     * stream and shows the play icon. Without a list, it shows the failure toast only when there
     * is no ID.
     */
    private void initAudioPlayer() {
        boolean sameStream;
        if (mStreamList != null && mStreamList.size() > 0) {
            updateStreamList();
            mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            mRadioService.addMediaButtonListener(mOnMediaButtonListener);
            // Draws the current content and returns true only when the service's stream URL equals
            // the current content's URL.
            sameStream = setCurrentContent(false);
            for (int i = 0; i < mStreamList.size(); i++) {
                mAdapter.get(i).setPlaying(false);
                mAdapter.get(i).setLoading(false);
            }
            if (isPlaying() && mActualContent != null) {
                // If the current content is not in the list, indexOf returns -1 and mCurrentPos
                // keeps its previous value, for example 0.
                if (mStreamList.indexOf(mActualContent) >= 0)
                    mCurrentPos = mStreamList.indexOf(mActualContent);
                ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.icon_pause_filled);
                mRadioService.stopStreamInfoTask();
                mRadioService.startStreamInfoTask();
                mAdapter.get(mCurrentPos).setPlaying(true);
                mAdapter.get(mCurrentPos).setLoading(false);
                mAdapter.notifyItemChanged(mCurrentPos);
            } else {
                // Artwork and titles are drawn here only when the service holds a different stream
                // or nothing was selected; the selection falls back to the first stream and is
                // passed to the activity.
                if (!sameStream || mActualContent == null) {
                    if (mActualContent == null) {
                        mActualContent = mStreamList.get(0);
                        if (mActivity != null) {
                            mActivity.setStream(mActualContent);
                        }
                    }
                    checkLiked();

                    if (!mActualContent.getImage().isEmpty()) {
                        Picasso.get().load(mActualContent.getImage()).into(mTarget);
                        setBackgroundImage();
                    }
                    mActualStreamTitle.setText(mActualContent.getTitle());
                    mActualStreamSubTitle.setText(mActualContent.getSubtitle());
                }
                ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
            }
            mLoadingWheel.setVisibility(View.GONE);
            mStreamImageHeader.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mHeaderLayout.setVisibility(View.VISIBLE);
        } else if (mContentID == null || mContentID.isEmpty()) {
            mLoadingWheel.setVisibility(View.GONE);
            Toast.makeText(mActivity, getString(StringResources.failure), Toast.LENGTH_LONG).show();
        } else {
            mLoadingWheel.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views, picks the header height, creates the first adapter, wires the buttons and
     * the parallax scroll, reads the style from settings, then applies colors and the notification
     * setup. Any exception is printed, and views not reached yet stay unset.
     */
    private void initView() {
        try {
            mHeaderLayout = mView.findViewById(WsUtilsViewIds.player_header);
            mHeaderDiagonalDropShadow = mView.findViewById(WsUtilsViewIds.diagonal_header_drop_shadow);
            float minSide = AppUtils.getSmallestWidth(mActivity);
            mHeaderHeight = minSide >= 720 ? mActivity.getResources().getDimensionPixelSize(R.dimen.header_height_tablet) : mActivity.getResources().getDimensionPixelSize(R.dimen.header_height_large);
            mOverlay = mView.findViewById(WsUtilsViewIds.audioplayer_layout_overlay);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mStreamImage = mView.findViewById(WsUtilsViewIds.imageView);
            mStreamImageHeader = mView.findViewById(WsUtilsViewIds.header_image_full);
            mPlayPauseButton = mView.findViewById(WsUtilsViewIds.play_pause);
            mActualStreamTitle = mView.findViewById(WsUtilsViewIds.actual_stream_title);
            mActualStreamSubTitle = mView.findViewById(WsUtilsViewIds.actual_stream_subtitle);
            mActualStreamTitle.setSelected(true);
            mActualStreamSubTitle.setSelected(true);
            mLikeButton = mView.findViewById(WsUtilsViewIds.like_button);
            mLikeButton.setOnClickListener(mLikeButtonClickListener);
            mShareButton = mView.findViewById(WsUtilsViewIds.share_button);
            mShareButton.setOnClickListener(mShareButtonClickListener);
            mNextButton = mView.findViewById(WsUtilsViewIds.next);
            mPreviousButton = mView.findViewById(WsUtilsViewIds.previous);
            mRecyclerView = mView.findViewById(WsUtilsViewIds.stream_list);
            mAdapter = new ContentAdapter(mActivity, 0, mHasTopMargin, 1, mHeaderHeight);
            mPlayPauseButton.setOnClickListener(mOnPlayPauseButtonClickListener);
            mNextButton.setOnClickListener(mOnNextButtonClickListener);
            mPreviousButton.setOnClickListener(mOnPrevButtonClickListener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            // Keeps up to 20 off-screen rows bound, so scrolling back does not rebind them.
            mRecyclerView.setItemViewCacheSize(20);
            mRecyclerView.setDrawingCacheEnabled(true);
            mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // header follows the first list item, the header image scrolls at half speed
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    View v = recyclerView.getChildAt(0);
                    if (v != null) {
                        float offset = v.getTop();
                        // With mHeaderHeight 600 and the first visible child's top at 500, the
                        // header moves to -100 and the image to -50. The scroll delta dy is also
                        // passed on so that the activity can show or hide its action bar.
                        mHeaderLayout.setTranslationY(offset - mHeaderHeight);

                        mStreamImageHeader.setTranslationY((int) ((offset - mHeaderHeight) * 0.5));
                        mActivity.showHideActionBar(dy);
                    }
                }
            });
            mProgressBar = mView.findViewById(WsUtilsViewIds.progress_bar);
            mProgressBar.setIndeterminate(true);
            if (mSettings != null) {
                // The style read here is what setColors and setUpNotification check before
                // applying themed colors.
                mStyle = mSettings.getSettings().getStyle();
                // With a top margin, the header is padded down by the settings' top margin so that
                // its content clears the bar above.
                if (mHasTopMargin)
                    mHeaderLayout.setPadding(0, mSettings.getTopMargin(mActivity), 0, 0);
            }

            setColors();

            setUpNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from initView, when the builder is usually still null, and again after binding. It
     * reuses the activity's own intent object, so the open-player action added here is also seen
     * later by handleIntent. Tapping the notification then reopens this activity with CLEAR_TOP.
     */
    private void setUpNotification() {
        Intent notificationIntent = mActivity.getIntent();
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setAction(ACTION_OPEN_WS_PLAYER);
        // The notification intent and styling are applied only when a style is configured and
        // the service binding has set mBuilder, and they change the shared builder directly.
        if (mStyle != null && mBuilder != null) {

            // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions, and
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code 0.
            PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setSmallIcon(R.drawable.ic_icon_radio_notification);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.ic_icon_radio_notification));

            mBuilder.setOngoing(true);
            mBuilder.setColor(mStyle.getColors().getPrimary_color());
            BaseWSActivity.BUILDER = mBuilder;
        }
    }

    /**
     * Shows the empty heart when a session exists but is inactive and has no token. Otherwise it
     * follows the content's liked flag, where 0 means not liked; a null session also falls to the
     * flag. A NullPointerException, for example before the views exist, is printed and ignored.
     */
    private void checkLiked() {
        try {
            if (mActualContent != null) {
                int drawable;
                WsSession wsSession = WsSession.getInstance();
                if (wsSession != null && !wsSession.isSessionActive() && wsSession.getToken() == null) {
                    drawable = R.drawable.heart_o;
                } else {
                    drawable = mActualContent.isLiked() == 0 ? R.drawable.heart_o : R.drawable.heart;
                }
                ThemeColorUtils.setIconColor(getContext(), mLikeButton, drawable);
            }
        } catch (NullPointerException ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * An active session likes the stream at once; otherwise login opens, and its result arrives
     * through mLoginCallback.
     */
    private void checkSession() {
        WsSession wsSession = WsSession.getInstance();
        if (wsSession.isSessionActive())
            likeAction();
        else
            WSLoginActivity.launch(mActivity, mLoginCallback);

    }

    /**
     * A purchased track starts directly; otherwise the purchase dialog opens, and its result goes
     * to handlePurchaseResult.
     */
    private void confirmStartPlaying(Content content, boolean purchased) {
        if (purchased) {
            startAudioTrack(content);
        } else {
            content.createPurchaseDialog(mActivity, (billingResult, billingPurchase) -> handlePurchaseResult(content, billingResult, billingPurchase));
        }
    }

    void handleNextClick(View v) {
        playNext();
    }

    void handlePlayPauseClick(View v) {
        playPause();
    }

    void handlePrevClick(View v) {
        playPrev();
    }

    /**
     * On success the purchase is added to the inventory and the inventory is refreshed before play
     * runs again, repeating the network and purchase checks. A failed purchase shows
     * track_not_bought for a long duration.
     */
    private void handlePurchaseResult(Content content, BillingResult result, BillingPurchase purchase) {
        if (result.isSuccess()) {
            mActivity.getInventory().addPurchase(purchase);
            mActivity.updateInventory();
            play(content);
        } else {
            ToastUtils.showToast(mActivity, getString(StringResources.track_not_bought), Toast.LENGTH_LONG);
        }
    }

    /**
     * The position comes from the current adapter; if the content is not found, -1 is passed to
     * likeContent.
     */
    private void likeAction() {
        int pos = mAdapter.indexOf(mActualContent);
        ContentActions.likeContent(getContext(), mActualContent, mAdapter, pos, mCallback);
    }

    /**
     * Fetches the "audiostreams" group only while no list is loaded. On success it stores the
     * parent and its subcontent, sorts only with an active session, gives the list to the activity
     * and initialises the player. Errors are only logged, so the screen keeps its state.
     */
    private void loadContent(String contentID) {

        if (mStreamList == null) {
            try {
                mContentID = contentID;
                ArrayMap params = new ArrayMap();
                params.put("id", contentID);
                params.put("type", "audiostreams");
                WsApi.getContentGroups(getContext(), params, new ThrowableCallback<Content>() {
                    @Override
                    public void onSuccess(Content content) {
                        mParentContent = content;
                        mStreamList = content.getSubcontent();
                        if (WsSession.getInstance().isSessionActive())
                            sortList();
                        if (mActivity != null) {
                            mActivity.setStreamList(mStreamList);
                        }
                        initAudioPlayer();
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (error != null)
                            Logger.e(TAG, error);
                    }
                }, "");
            } catch (Exception e) {
                showErrorDialog();
            }
        } else {
            initAudioPlayer();
        }
    }

    /**
     * Broadcasts ACTION_MUSIC_SERVICE on "ws_view_observer" so that views registered with the same
     * local manager learn that playback was started.
     */
    private void notifyMusicServiceObserver() {
        if (mActivity != null) {
            Intent intent = new Intent("ws_view_observer");
            intent.putExtra("action", WSBaseFragment.ACTION_MUSIC_SERVICE);
            mViewObserver.sendBroadcast(intent);
        }
    }

    /**
     * Offline, this hides the wheel and shows no_connected. Online, startPlaying chooses between
     * starting directly and the purchase flow.
     */
    private void play(Content content) {
        if (AppUtils.isNetworkAvailable(mActivity)) {
            mRadioService.isPlaying();
            startPlaying(content);
        } else {
            try {
                mLoadingWheel.setVisibility(View.GONE);
                Toast.makeText(mActivity, getString(StringResources.no_connected), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Advances with wrap-around: with 4 streams, index 3 goes to 0. An empty list makes get(0)
     * throw, and a null list makes size throw; both are caught, so nothing plays.
     */
    private void playNext() {
        try {
            if (mCurrentPos + 1 < mStreamList.size()) {
                mCurrentPos++;
            } else {
                mCurrentPos = 0;
            }
            Content contentClicked = mStreamList.get(mCurrentPos);
            contentClicked.setPOS(mCurrentPos);
            play(contentClicked);

        } catch (Exception ignored) {
        }
    }

    /**
     * Refreshes the like icon, then toggles: while playing it stops, otherwise it shows the wheel
     * and plays the current content. Any exception shows the other_error snackbar.
     */
    private void playPause() {
        try {
            checkLiked();
            if (mRadioService.isPlaying()) {
                stop();
            } else {
                mLoadingWheel.setVisibility(View.VISIBLE);
                play(mActualContent);
            }
        } catch (Exception e) {
            Snackbar.make(mRecyclerView, getString(StringResources.other_error), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Steps back with wrap-around: with 4 streams, index 0 goes to 3. On an empty list the index
     * becomes -1 and get throws, which is caught.
     */
    private void playPrev() {
        try {
            if (mCurrentPos - 1 >= 0) {
                mCurrentPos--;
            } else {
                mCurrentPos = mStreamList.size() - 1;
            }
            Content contentClicked = mStreamList.get(mCurrentPos);
            contentClicked.setPOS(mCurrentPos);
            play(contentClicked);

        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike loadContent, this always fetches, under the tag "wsaudioplayer"; it runs after login
     * and on refresh. After sorting, it finds the current content in the new list by equals. A
     * miss gives index -1, and the IndexOutOfBoundsException falls back to the first stream; an
     * empty list keeps the old value.
     */
    private void pullContent() {
        try {
            ArrayMap params = new ArrayMap();
            params.put("id", mContentID);
            params.put("type", "audiostreams");
            WsApi.pullContentGroups(getContext(), params, new ThrowableCallback<Content>() {
                @Override
                public void onSuccess(Content t) {
                    mParentContent = t;
                    mStreamList = t.getSubcontent();
                    sortList();
                    if (mActivity != null) {
                        mActivity.setStreamList(mStreamList);
                    }
                    try {
                        int index = mStreamList.indexOf(mActualContent);
                        mActualContent = mStreamList.get(index);
                    } catch (IndexOutOfBoundsException ignored) {
                        ignored.printStackTrace();
                        if (mStreamList != null && mStreamList.size() > 0) {
                            mActualContent = mStreamList.get(0);
                        }
                    }

                    if (getContext() != null) {
                        int drawable = mActualContent.isLiked() == 0 ? R.drawable.heart_o : R.drawable.heart;
                        ThemeColorUtils.setIconColor(getContext(), mLikeButton, drawable);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                }
            }, "wsaudioplayer");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        pullContent();
    }

    /**
     * Prefers the image of the stream the service holds and falls back to the current content's
     * image. Nothing loads when both are empty or the view or context is missing. The blur uses
     * radius 20 with a downsampling factor of 10.
     */
    private void setBackgroundImage() {
        String imageUrl = "";
        String backupImageUrl = "";
        try {
            if (mRadioService != null && mRadioService.getStream() != null) {
                imageUrl = mRadioService.getStream().getImage();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imageUrl.isEmpty()) {
            backupImageUrl = mActualContent == null ? "" : mActualContent.getImage();
        }

        if (mStreamImageHeader != null && (!imageUrl.isEmpty() || !backupImageUrl.isEmpty()) && getContext() != null) {

            RequestCreator requestCreator = Picasso.get().load(!imageUrl.isEmpty() ? imageUrl : backupImageUrl);
            requestCreator.transform(new BlurTransformation(getContext(), 20, 10));
            requestCreator.into(mStreamImageHeader, null);
        }
    }

    /**
     * Runs only while the fragment is attached. It shows the artwork and sets the builder's icon,
     * title and playing text, but does not call updateNotification, so the change reaches the
     * notification on a later update.
     */
    private void setBitmap(Bitmap bitmap) {
        try {
            if (isAdded()) {
                mStreamImage.setImageBitmap(bitmap);
                mBuilder.setLargeIcon(bitmap);
                mBuilder.setOngoing(true);
                mBuilder.setContentTitle(mActualContent.getTitle());
                mBuilder.setContentText(getString(StringResources.playing));
                BaseWSActivity.BUILDER = mBuilder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from a translucent black header and a drop shadow multiplied by the theme background.
     * LIGHT and WHITE use a translucent white overlay, with WHITE also whitening the header; BLACK
     * and DARK use a darker overlay, a primary-colored bottom layer and a transparent header.
     * Other schemes keep the base. Without a style, the other getBackgroundColor overload is used.
     */
    private void setColors() {

        int blackTransparent = getResources().getColor(ColorResources.BlackTransparentCC,null);
        RadialGradientDrawable radialBackgroundMain = new RadialGradientDrawable(mActivity);
        mHeaderDiagonalDropShadow.getBackground().setColorFilter(ThemeColorUtils.getBackgroundColor(getContext(), false), PorterDuff.Mode.MULTIPLY);
        mHeaderLayout.setBackgroundColor(blackTransparent);
        View bottomLayer = mView.findViewById(WsUtilsViewIds.bottom_background);

        if (mStyle != null) {
            if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                int whiteTransparent = getResources().getColor(ColorResources.WhiteTransparent99,null);
                mOverlay.setBackgroundColor(whiteTransparent);

                mLoadingWheel.setBarColor(mStyle.getColors().getPrimary_color());
            } else if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                int whiteTransparent = getResources().getColor(ColorResources.WhiteTransparent99,null);

                mOverlay.setBackgroundColor(whiteTransparent);
                mHeaderLayout.setBackgroundColor(whiteTransparent);
                mLoadingWheel.setBarColor(mStyle.getColors().getPrimary_color());

            } else if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.BLACK) || mStyle.getAppearance().getColor_scheme().equals(ColorScheme.DARK)) {
                // Black at 0.4 alpha for the dark overlay.
                int blackTransparentCC = ColorUtils.adjustAlpha(Color.BLACK, 0.4);
                mOverlay.setBackgroundColor(blackTransparentCC);
                bottomLayer.setBackgroundColor(mStyle.getColors().getPrimary_color());
                mHeaderLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            mHeaderDiagonalDropShadow.getBackground().setColorFilter(ThemeColorUtils.getBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);
            mHeaderLayout.setBackgroundColor(blackTransparent);
        }

        ThemeColorUtils.setProminentIconColor(getContext(), mPlayPauseButton, R.drawable.ic_icon_play_filled);
        ThemeColorUtils.setIconColor(getContext(), mPreviousButton, R.drawable.ic_icon_previous_filled);
        ThemeColorUtils.setIconColor(getContext(), mNextButton, R.drawable.ic_icon_forward_filled);
        ThemeColorUtils.setIconColor(mShareButton, R.drawable.icon_share);
    }

    /**
     * Returns the sameStream argument unchanged unless the service's stream URL matches the
     * current content's URL; with no current content, nothing is drawn and the argument is
     * returned.
     */
    private boolean setCurrentContent(boolean sameStream) {
        if (mActualContent != null) {
            checkLiked();
            try {
                if (!mActualContent.getImage().isEmpty()) {
                    Picasso.get().load(mActualContent.getImage()).into(mTarget);
                }
                setBackgroundImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mActualStreamTitle.setText(mActualContent.getTitle());
            mActualStreamSubTitle.setText(mActualContent.getSubtitle());

            if (mRadioService != null && mRadioService.getStream() != null) {
                if (mRadioService.getStream().getUrl().equals(mActualContent.getContent())) {
                    sameStream = true;
                }
            }
        }
        return sameStream;
    }

    /**
     * mCurrentPos must be a valid index into mStreamList. The row is changed in place, and
     * updateStreamList copies it into the next adapter.
     */
    private void setItemStatus(boolean isPlaying, boolean isLoading) {
        Content mStream = mStreamList.get(mCurrentPos);
        mStream.setPlaying(isPlaying);
        mStream.setLoading(isLoading);
        mStreamList.set(mCurrentPos, mStream);
    }

    private void setViewModelObserver() {
        mViewModel = new ViewModelProvider(mActivity).get(ContentListViewModel.class);
        MutableLiveData liveData = new MutableLiveData();
        liveData.setValue(mStreamList);
        mViewModel.setContentList(liveData);
        mViewModel.getContentList().observe(mActivity, list -> Logger.i(TAG, "List is: " + list));
    }

    /**
     * Stops playback first. The callback runs after the ad is dismissed, when the next ad is also
     * requested, or after it fails to load. It runs only when the activity is a WSWorldShaking.
     */
    private void showAd(ShowAdCallback callback) {
        stop();
        if (mActivity instanceof WSWorldShaking) {
            ((WSWorldShaking) mActivity).showAdMobAd(new AdListener() {
                @Override
                public void adDismised() {
                    callback.afterAd();
                    ((WSWorldShaking) mActivity).loadAdMobAd();
                }

                @Override
                public void adErrorLoading() {
                    callback.afterAd();
                }
            });
        }
    }

    /**
     * Shows an OK dialog with the reopen message; the positive button finishes the activity and
     * the negative one does nothing.
     */
    private void showErrorDialog() {
        if (mActivity != null) {
            DialogUtils.createOKDialog(mActivity, mActivity.getString(StringResources.reopen), new ConfirmDialogListener() {
                @Override
                public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {

                }

                @Override
                public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
                    mActivity.finish();
                }
            });
        }

    }

    /**
     * Needs an adapter. It orders by the parent's ORDERBY or by "title ASC", sorts mStreamList in
     * place, refills the adapter, gives the list to the activity and re-marks the playing row
     * before rebuilding the adapter.
     */
    private void sortList() {
        if (mAdapter != null) {
            String mORDERBY = mParentContent == null ? "title ASC" : mParentContent.getORDERBY();
            Collections.sort(mStreamList, new ContentComparator(mORDERBY));
            mAdapter.clear();
            mAdapter.addAll(mStreamList);
            if (mActivity != null)
                mActivity.setStreamList(mStreamList);
            try {
                if (isPlaying()) {
                    int itemIndex = mAdapter.indexOf(mActualContent);
                    if (itemIndex >= 0) {
                        mAdapter.get(itemIndex).setPlaying(true);
                        mAdapter.get(itemIndex).setLoading(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateStreamList();
        }

    }

    /**
     * Needs a bound service. It stops the old stream, makes the content current and resets every
     * row. It then builds a StreamSource whose URL is the content's content field, registers the
     * listeners, marks the row as loading and starts playback. Finally it notifies observers and
     * loads the artwork.
     */
    private void startAudioTrack(Content content) {
        content.setPOS(mCurrentPos);
        mRadioService.stopStream();
        mLoadingWheel.setVisibility(View.VISIBLE);
        mActualContent = content;
        if (mActivity != null) {
            mActivity.setStream(mActualContent);
        }
        checkLiked();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            mAdapter.get(i).setPlaying(false);
            mAdapter.get(i).setLoading(false);
        }

        mActualStreamTitle.setText(mActualContent.getTitle());
        mActualStreamSubTitle.setText(mActualContent.getSubtitle());
        setBackgroundImage();

        StreamSource streamSource = new StreamSource();
        streamSource.setImage(mActualContent.getImage());
        streamSource.setName(mActualContent.getTitle());
        streamSource.setSubname(mActualContent.getSubtitle());
        streamSource.setUrl(mActualContent.getContent());

        mRadioService.addMediaChangeListener(mOnMediaChangeListener);
        mRadioService.addMediaButtonListener(mOnMediaButtonListener);
        setItemStatus(false, true);
        updateStreamList();

        try {
            Intent startIntent = new Intent(mActivity, GNTAudioService.class);
            // startForegroundService requires the service to call startForeground shortly
            // afterwards; a failure here is printed, and playback still proceeds through the bound
            // service.
            mActivity.startForegroundService(startIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mStartForeground) {
            mRadioService.play(streamSource, mBuilder, mActivity);
        } else {
            mRadioService.play(streamSource);
        }
        notifyMusicServiceObserver();
        Picasso.get().load(mActualContent.getImage()).into(mTarget);

        mActivity.showHideActionBar(-1);

    }

    /**
     * An empty product ID means a free track. Otherwise the purchase check runs and passes its
     * result to confirmStartPlaying.
     */
    private void startPlaying(Content content) {
        if (!content.getGoogle_product_id().equals("")) {
            content.checkIfItemIsPurchased(mActivity, false, purchased -> confirmStartPlaying(content, purchased));
        } else {
            startAudioTrack(content);
        }
    }

    private void stop() {
        mRadioService.stop();
    }

    /**
     * Only replaces the field; the screen is redrawn later, by initAudioPlayer on resume.
     */
    public void updateContent(Content actualContent) {
        mActualContent = actualContent;
    }

    /**
     * Each call builds a new adapter from mStreamList, attaches the row click listener and sets it
     * on the RecyclerView. Errors are printed and leave the previous adapter shown.
     */
    public void updateStreamList() {
        try {
            mAdapter = new ContentAdapter(mActivity, 0, mHasTopMargin, 1, mHeaderHeight);
            mAdapter.clear();
            mAdapter.addAll(mStreamList);
            mAdapter.notifyDataSetChanged();
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the current content from WSSingleAudioPlayerFragment and replaces the contents of
     * mStreamList, keeping the same list object the activity already holds. It then clears row
     * flags, gives the list to the activity, and refills and rebuilds the adapter.
     */
    public void updateUI(ArrayList<Content> list) {
        mActualContent = WSSingleAudioPlayerFragment.mActualContent;
        if (mStreamList == null) {
            mStreamList = new ArrayList<>();
        }
        mStreamList.clear();
        mStreamList.addAll(list);
        if (mActivity != null) {
            mActivity.setStream(mActualContent);
        }
        if (mStreamList != null && mStreamList.size() > 0) {

            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                mAdapter.get(i).setPlaying(false);
                mAdapter.get(i).setLoading(false);
            }

            if (mActivity != null)
                mActivity.setStreamList(mStreamList);

            mAdapter.clear();
            mAdapter.addAll(mStreamList);
            updateStreamList();

            // updateStreamList has just replaced mAdapter, so this index is looked up in the new
            // adapter. If mActualContent is not in the list, no row is marked.
            if (isPlaying()) {
                int pos = mAdapter.indexOf(mActualContent);
                if (pos >= 0)
                    mAdapter.get(pos).setPlaying(true);
            }

        }
    }

    /**
     * Other actions and a null intent are ignored. A list entry equal to mActualContent is marked
     * playing only when the service is playing.
     */
    @Override
    public void onViewChanged(int action, Intent intent) {
        // action 2 delivers an updated track list as JSON
        if (intent != null) {
            if (action == 2) {
                Type type = new TypeToken<List<Content>>() {
                }.getType();
                ArrayList<Content> list = new Gson().fromJson(intent.getStringExtra("content_list"), type);
                updateUI(list);
            }
        }

    }

    public void setStartForeground(boolean startForeground) {
        this.mStartForeground = startForeground;
    }

    public void setContentID(String contentID) {
        this.mContentID = contentID;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        this.mHasTopMargin = hasTopMargin;
    }

    /**
     * Both actions run after showAd. A row action on the stream that is already playing stops it
     * and restarts it directly through startAudioTrack, skipping the network and purchase checks;
     * any other row goes through play. A row click opens the full player for that item with the
     * group as its parent.
     */
    private ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onActionClick(View view, int action, int pos) {
            showAd(() -> {
                Content stream = mAdapter.get(pos);
                stream.setPOS(pos);
                mCurrentPos = pos;
                if (stream.equals(mActualContent) && isPlaying()) {
                    stop();
                    startAudioTrack(stream);
                } else {
                    play(stream);
                }
            });
        }

        @Override
        public void onItemClick(View view, int position) {
            showAd(() -> {
                Content parentContent = mAdapter.get(position);
                WSFragmentActivity.launchPlayer(mActivity, parentContent,
                        WSAudioPlayerFragment.this.mParentContent, false);
            });
        }
    };
}
