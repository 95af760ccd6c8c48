package com.ixlelio.gntutils.audio;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.ixlelio.gntutils.R;

import receivers.ScreenOffReceiver;

/**
 * The radio service: plays one stream at a time through a {@link StreamPlayer}, bound by the
 * player screens (through {@link LocalBinder}) and started by them as a foreground service with a
 * media notification. The notification's buttons reach the PlaybackControls of the screen that set
 * them through {@link MediaActionReceiver}; screen-off opens the lock-screen player while a
 * stream plays for the activity given to play.
 */
public class GNTAudioService extends Service {

    public static final String AUDIO_NOTIFY_CHANNEL = "ws_audioplayer_notify_channel";
    public static final String ACTION_TOGGLE_PLAYBACK = "com.ixlelio.gntutils.audio.action.TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "com.ixlelio.gntutils.audio.action.PLAY";
    public static final String ACTION_PAUSE = "com.ixlelio.gntutils.audio.action.PAUSE";
    public static final String ACTION_NEXT = "com.ixlelio.gntutils.audio.action.NEXT";
    public static final String ACTION_PREV = "com.ixlelio.gntutils.audio.action.PREV";
    /**
     * One id for startForeground, stopForeground and updateNotification; updateNotification finds
     * the shown notification by it.
     */
    private static final int NOTIFICATION_ID = 4711;

    /**
     * The running instance, or null while the service is not created.
     */
    public static GNTAudioService mAudioService;

    private final IBinder mBinder = new LocalBinder(this);
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    private final MediaActionReceiver mMediaActionReceiver = new MediaActionReceiver(this);
    private final ScreenOffReceiver mScreenOffReceiver = new ScreenOffReceiver();
    private StreamPlayer mPlayer;
    private PlaybackControls mPlaybackControls;
    private NotificationCompat.Builder mBuilder;
    private Activity mScreenOffActivity;
    private boolean mIsPlaybackRequested = false;

    /**
     * The controls are null until a screen sets them and again after removeMediaButtonListener.
     */
    public static PlaybackControls getPlaybackControls(GNTAudioService service) {
        return service.mPlaybackControls;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published here and cleared in onDestroy; RemoteControlReceiver reads it to reach the
        // controls.
        mAudioService = this;
        // Channels exist from Android O on; low importance keeps the media notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(AUDIO_NOTIFY_CHANNEL,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        mPlayer = new StreamPlayer(this);
        // Registered before any screen can add its own listener.
        mPlayer.addMediaChangeListener(new ForegroundStopListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TOGGLE_PLAYBACK);
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_PREV);
        // The actions only come from this app's own notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMediaActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMediaActionReceiver, filter);
        }
    }

    /**
     * Every start, from startForegroundService or the shell's restart, puts the service in the
     * foreground with the current notification, as startForegroundService demands. A plain start
     * from a list screen, with no stream asked for, leaves the foreground again at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Uses the builder a screen set, else the default one made now.
        startForeground(NOTIFICATION_ID, (mBuilder != null ? mBuilder : getBuilder(this)).build());
        if (!mIsPlaybackRequested) {
            stopForeground(true);
        }
        // A killed service is not recreated by the system unless it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // stop runs first, while the player still holds its receivers; mAudioService is cleared
        // last, so media keys reach the controls until then.
        stop();
        mPlayer.removeAudioFocus();
        mPlayer.stopReceiver();
        unregisterReceiver(mMediaActionReceiver);
        mAudioService = null;
        super.onDestroy();
    }

    public void addMediaButtonListener(PlaybackControls controls) {
        mPlaybackControls = controls;
    }

    public void addMediaChangeListener(PlayerListener listener) {
        mPlayer.addMediaChangeListener(listener);
    }

    /**
     * The notification builder the screens fill in: the media style with previous, play/pause and
     * next buttons. It is made once, with the given context.
     */
    public NotificationCompat.Builder getBuilder(Context context) {
        // Built only once: later calls ignore their context, and a builder passed to play or
        // updateNotification replaces it.
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(context, AUDIO_NOTIFY_CHANNEL)
                    .setSmallIcon(R.drawable.ic_icon_radio_notification)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .addAction(R.drawable.ic_icon_previous_filled, context.getString(R.string.previous), actionIntent(context, ACTION_PREV))
                    .addAction(R.drawable.icon_pause_filled, context.getString(R.string.pause), actionIntent(context, ACTION_TOGGLE_PLAYBACK))
                    .addAction(R.drawable.ic_icon_forward_filled, context.getString(R.string.button_next), actionIntent(context, ACTION_NEXT))
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2));
        }
        return mBuilder;
    }

    public StreamSource getStream() {
        return mPlayer.getStream();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void play(StreamSource stream) {
        // Marks playback as wanted, so a later onStartCommand keeps the service in the foreground.
        mIsPlaybackRequested = true;
        mPlayer.play(stream);
    }

    /**
     * Plays with the screen's notification builder and, while the stream plays, lets screen-off
     * open the lock-screen player over the given activity.
     */
    public void play(StreamSource stream, NotificationCompat.Builder builder, Activity activity) {
        // A null builder keeps the current one.
        if (builder != null) {
            mBuilder = builder;
        }
        // Drops the previous activity's registration first, so only one activity holds the
        // receiver.
        unregisterScreenOffReceiver();
        if (activity != null) {
            // Registered on the activity, so it can go away with it; unregisterScreenOffReceiver
            // copes with that.
            activity.registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            mScreenOffActivity = activity;
        }
        mIsPlaybackRequested = true;
        mPlayer.play(stream);
    }

    public void registerMediaButtons() {
        mPlayer.registerMediaButtons();
    }

    public void removeMediaButtonListener() {
        mPlaybackControls = null;
    }

    public void removeMediaChangeListener(PlayerListener listener) {
        mPlayer.removeMediaChangeListener(listener);
    }

    public void startStreamInfoTask() {
        mPlayer.startStreamInfoTask();
    }

    /**
     * Ends playback: the stream stops, the notification goes and screen-off no longer opens the
     * lock screen. The service keeps running while it is bound.
     */
    public void stop() {
        // Cleared first, so a start arriving now leaves the foreground at once.
        mIsPlaybackRequested = false;
        stopStream();
        unregisterScreenOffReceiver();
        stopForeground(true);
    }

    /**
     * Stops the current stream only, as before another one is played.
     */
    public void stopStream() {
        // The info task goes before the player, so no more metadata requests are made for this
        // stream.
        mPlayer.stopStreamInfoTask();
        mPlayer.stop();
    }

    public void stopStreamInfoTask() {
        mPlayer.stopStreamInfoTask();
    }

    /**
     * Shows the builder's current state while the notification is up; once it is gone (stopped,
     * failed, focus lost) it only keeps the builder for the next start.
     */
    public void updateNotification(NotificationCompat.Builder builder) {
        // Stored even when nothing is shown, so the next onStartCommand posts it.
        mBuilder = builder;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posting only while the notification is up keeps an update from bringing back a
        // notification that was removed.
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (notification.getId() == NOTIFICATION_ID) {
                manager.notify(NOTIFICATION_ID, builder.build());
                return;
            }
        }
    }

    private PendingIntent actionIntent(Context context, String action) {
        // Each action gets its own request code; setPackage keeps the broadcast inside this app,
        // which the not-exported receiver needs. Android 12 and later demand a mutability flag
        // such as FLAG_IMMUTABLE.
        return PendingIntent.getBroadcast(context, action.hashCode(),
                new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
    }

    private void unregisterScreenOffReceiver() {
        if (mScreenOffActivity != null) {
            try {
                mScreenOffActivity.unregisterReceiver(mScreenOffReceiver);
            } catch (IllegalArgumentException e) {
                // Already dropped together with its destroyed activity.
            }
            // Cleared even when unregistering failed, so it is not tried again.
            mScreenOffActivity = null;
        }
    }
}
