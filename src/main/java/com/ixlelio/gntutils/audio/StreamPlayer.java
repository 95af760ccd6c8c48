/*
 * Plays a network audio stream with MediaPlayer and reports state changes to registered
 * PlayerListeners. play() rebuilds the player, takes a Wi-Fi lock and audio focus, then runs a
 * StreamStarter on a new thread while a second thread waits up to 40 seconds for onPrepared to
 * clear isLoading. Audio focus changes pause, duck, resume or tear down playback, and errors,
 * completion and stop() release the player and the lock and notify listeners. The constructor
 * registers media-button and connectivity receivers, and stopReceiver removes the connectivity
 * one. Helper classes reach private state through the public static accessors.
 */
package com.ixlelio.gntutils.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Timer;

public final class StreamPlayer implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener {
    
    public static final int MEDIA_ERROR_KNOWN = -11;
    public static final int MEDIA_ERROR_PREPARE = -21;
    /**
     * Passed as both the error code and the detail when preparation runs past the timeout.
     */
    public static final int MEDIA_ERROR_PREPARE_TIMEOUT = -11;
    /**
     * Forty seconds; with 500 ms polling a stream that never prepares is checked about 80 times
     * before it is cancelled.
     */
    private static final int PREPARE_TIMEOUT_IN_MILLISECONDS = 40000;

    private static final String TAG = "e";

    private AudioFocusRequest mAudioFocusRequest;
    private AudioAttributes mAudioAttributes;
    private AudioManager mAudioManager;
    /**
     * True from play() until onPrepared, the timeout or resetPlayer clears it; while true, play()
     * does nothing and the timeout loop keeps polling.
     */
    private boolean isLoading = false;
    /**
     * Set by requestAudioFocus and cleared on permanent focus loss; initPlayer asks for focus only
     * while it is false.
     */
    private boolean mHasAudioFocus = false;
    /**
     * Set when the constructor registers the media-button receiver and cleared on permanent focus
     * loss; registerMediaButtons checks it.
     */
    private boolean mHasMediaButtonsRegistered = false;
    private MediaPlayer mAudioPlayer;
    /**
     * Created lazily by addMediaChangeListener, so it is null until the first listener is added,
     * and every notify loop checks for that.
     */
    private ArrayList<PlayerListener> mOnMediaChangeListeners;
    private StreamSource mStream;

    private Timer mTimer;
    private ComponentName mReceiverComponent;
    private Context mContext;
    private MediaSession mMediaSession;
    private WifiManager.WifiLock mWifiLock;
    private BroadcastReceiver mReceiver;


    /**
     * Registers the media-button receiver and a ConnectivityReceiver for connectivity broadcasts
     * right away; the connectivity one stays registered until stopReceiver.
     */
    public StreamPlayer(Context context) {
        mContext = context;

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mReceiverComponent = new ComponentName(mContext, RemoteControlReceiver.class);
        mAudioManager.registerMediaButtonEventReceiver(mReceiverComponent);
        mHasMediaButtonsRegistered = true;
        mReceiver = new ConnectivityReceiver(this);
        mContext.registerReceiver(this.mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // Static access for the helper classes of this player
    public static void runPrepareTimeout(StreamPlayer player) {
        player.checkPrepareTimeout();
    }

    public static MediaPlayer getAudioPlayer(StreamPlayer player) {
        return player.mAudioPlayer;
    }

    public static Context getContext(StreamPlayer player) {
        return player.mContext;
    }

    /**
     * Returns the live list itself, raw-typed, and null if no listener has been added yet.
     */
    public static ArrayList getMediaChangeListeners(StreamPlayer player) {
        return player.mOnMediaChangeListeners;
    }

    public static StreamSource getCurrentStream(StreamPlayer player) {
        return player.mStream;
    }

    public static void setCurrentStream(StreamPlayer player, StreamSource stream) {
        player.mStream = stream;
    }

    /**
     * If acquire throws, releaseWifiLock runs, which releases only a lock that reports being held.
     */
    private void acquireWifiLock() {
        try {
            mWifiLock.acquire();
        } catch (Exception e) {
            releaseWifiLock();
        }
    }

    /**
     * Called on prepare timeout; if setting the data source throws, the player is reset instead,
     * and failures are only printed.
     */
    private void cancel() {
        try {
            if (mAudioPlayer != null){
                mAudioPlayer.setDataSource("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (mAudioPlayer != null){
                    mAudioPlayer.reset();
                }
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Runs on the thread started by playerTimeOut and blocks it in 500 ms sleeps. The loop ends
     * once onPrepared or resetPlayer clears isLoading, or when the deadline passes; then the
     * player is cancelled, listeners get MEDIA_ERROR_PREPARE_TIMEOUT through onError and isLoading
     * is cleared. Either way the stream info task is started afterwards.
     */
    private void checkPrepareTimeout() {
        // The deadline is fixed once at entry, e.g. entering at time T stops polling at T + 40000
        // ms.
        final long timeToStopChecking = System.currentTimeMillis() + PREPARE_TIMEOUT_IN_MILLISECONDS;

        while (isLoading) {

            if (timeToStopChecking > System.currentTimeMillis()) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            else {
                cancel();
                onError(mAudioPlayer, MEDIA_ERROR_PREPARE_TIMEOUT, MEDIA_ERROR_PREPARE_TIMEOUT);
                isLoading = false;
                break;
            }

        }
        startStreamInfoTask();
    }

    /**
     * Order matters: the old player goes first, the new player must exist before
     * setAudioAttributes, which does nothing without one, and the attributes must exist before
     * requestAudioFocus, which builds no request without them.
     */
    private void initPlayer() {
        resetPlayer();
        try {
            // Releases any lock from an earlier call before the field is overwritten, so the old
            // lock is not left held.
            releaseWifiLock();
            mWifiLock = ((WifiManager)mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
            acquireWifiLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAudioPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        mAudioPlayer.setWakeMode(mContext.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        setAudioAttributes();
        if (!mHasAudioFocus) {
            requestAudioFocus();
        }
        // This object handles all four MediaPlayer callbacks for the new player.
        mAudioPlayer.setOnPreparedListener(this);
        mAudioPlayer.setOnErrorListener(this);
        mAudioPlayer.setOnCompletionListener(this);
        mAudioPlayer.setOnInfoListener(this);
        // Also creates the media session the first time it runs.
        sendTrackInfo();
    }

    /**
     * True if any output device is wired headphones, a wired headset, or Bluetooth A2DP or SCO; a
     * null manager counts as no headset.
     */
    private boolean isHeadsetOn(AudioManager audioManager) {
        if (audioManager == null) {
            return false;
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        boolean isHeadsetOn = false;
        for (int i = 0; i < devices.length; i++) {
            if (devices[i].getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || devices[i].getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || devices[i].getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || devices[i].getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                isHeadsetOn = true;
            }
        }
        return isHeadsetOn;
    }

    private void playerTimeOut() {
        // A separate thread is needed because checkPrepareTimeout sleeps until preparation ends or
        // times out.
        new Thread(() -> runPrepareTimeout(this)).start();
    }

    private void releaseWifiLock() {
        try {
            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A focus request is built only once audio attributes exist, which initPlayer ensures by
     * calling setAudioAttributes first.
     */
    private void requestAudioFocus() {
        if (mAudioManager != null) {
            if (mAudioAttributes != null) {
                mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(mAudioAttributes)
                        .setOnAudioFocusChangeListener(this)
                        .build();
                mAudioManager.requestAudioFocus(mAudioFocusRequest);
            }
            mHasAudioFocus = true;
        }
        else {
            mHasAudioFocus = false;
        }
    }

    /**
     * Resets and releases the current player and drops the reference so initPlayer can build a new
     * one; errors from either call are swallowed, and isLoading is cleared only if a player
     * existed.
     */
    private void resetPlayer() {
        if (mAudioPlayer != null) {

            try {
                mAudioPlayer.reset();
                mAudioPlayer.release();
                mAudioPlayer = null;
            } catch (Exception e){
            }
            isLoading = false;
        }
    }

    private void setAudioAttributes() {
        if (mAudioPlayer != null) {
            mAudioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            mAudioPlayer.setAudioAttributes(mAudioAttributes);
        }
    }

    private void startStream(StreamSource stream) {
        // The starter runs on its own thread with this player and the source, so play() returns
        // before the stream is opened.
        new Thread(new StreamStarter(this, stream)).start();
    }

    /**
     * Adds a new PlayerListener
     *
     * @param listener the PlayerListener that should get informed
     */
    public void addMediaChangeListener(PlayerListener listener) {
        // Duplicates are detected with equals, so adding the same listener twice still notifies it
        // only once.
        if (mOnMediaChangeListeners == null) {
            mOnMediaChangeListeners = new ArrayList<>();
        }
        if (!mOnMediaChangeListeners.contains(listener)) {
            mOnMediaChangeListeners.add(listener);
        }
    }

    public StreamSource getStream() {
        return mStream;
    }

    /**
     * Test if audio is played
     *
     * @return boolean if the player is playing or not
     */
    public boolean isPlaying() {
        // Any Throwable, such as from a null player or one in an illegal state, is reported as not
        // playing.
        try {
            return mAudioPlayer.isPlaying();
        }
        catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // With no player, regaining focus only builds a new idle player through initPlayer and
            // does not reopen the stream; an existing player that is not playing is restarted and
            // listeners get onStart.
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (mAudioPlayer == null) initPlayer();
                else if (!isPlaying()) {
                    mAudioPlayer.start();
                    if (mOnMediaChangeListeners != null) {
                        for (PlayerListener p: mOnMediaChangeListeners) {
                            p.onStart();
                        }
                    }
                }
                // Restore full volume
                if (mAudioPlayer != null) {
                    try {
                        mAudioPlayer.setVolume(1.0f, 1.0f);
                    }
                    catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Permanent loss tears everything down; clearing both flags makes the next initPlayer
            // request focus again.
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                    mAudioPlayer.stop();
                    if (null != mReceiverComponent) {
                        mAudioManager.unregisterMediaButtonEventReceiver(mReceiverComponent);
                    }
                }
                resetPlayer();
                mHasAudioFocus = false;
                mHasMediaButtonsRegistered = false;

                // The service is reached through its static instance, which is null-checked
                // because it may not be set.
                if (GNTAudioService.mAudioService != null) {
                    GNTAudioService.mAudioService.stopForeground(true);
                }

                if (mOnMediaChangeListeners != null) {
                    for (PlayerListener p: mOnMediaChangeListeners) {
                        p.onStop();
                    }
                }
                releaseWifiLock();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: pause playback
                // without releasing the media player
                if (mAudioPlayer != null) {
                    if (isPlaying()) {
                        mAudioPlayer.pause();
                        if (mOnMediaChangeListeners != null) {
                            for (PlayerListener p: mOnMediaChangeListeners) {
                                p.onPause();
                            }
                        }
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (mAudioPlayer != null) {
                    // The volume drops to 10 percent and stays there until focus is gained again.
                    if (isPlaying()) mAudioPlayer.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reaching the end of the stream is handled exactly like an explicit stop().
        stop();
    }

    /**
     * Handle errors that occur while playing a GNTAudioStream
     * @param player the player who throws this error
     * @param playerError the error number
     * @param errorDetail a detail describing the error
     * @return boolean if the error were handled or not
     */
    @Override
    public boolean onError(MediaPlayer player, int playerError, int errorDetail) {
        // The player is released before listeners hear of the error; returning false tells
        // MediaPlayer the error was not handled.
        try {
            resetPlayer();
            if (mOnMediaChangeListeners != null) {
                for (PlayerListener p: mOnMediaChangeListeners) {
                    p.onError(playerError, errorDetail);
                }
            }
            releaseWifiLock();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Every info event is forwarded to all listeners, and true marks it as handled.
        if (mOnMediaChangeListeners != null) {
            for (PlayerListener p: mOnMediaChangeListeners) {
                p.onInfo(what, extra);
            }
        }
        return true;
    }

    /**
     * Call when response from connection is prepared and good
     * @param player player who prepared
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // Clearing isLoading ends the polling loop in checkPrepareTimeout, which then starts the
        // stream info task. If start throws, isLoading stays true and the timeout later reports an
        // error; any exception is swallowed.
        try {
            player.start();
            isLoading = false;
            if (mOnMediaChangeListeners != null) {
                for (PlayerListener p: mOnMediaChangeListeners) {
                    p.onStart();
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Start a new GNTAudioStream
     */
    public void play(StreamSource stream) {
        // A call made while a stream is still preparing is ignored.
        if (!isLoading) {
            initPlayer();
            // Set after initPlayer, whose resetPlayer clears it, and before playerTimeOut, whose
            // loop would otherwise end at once.
            isLoading = true;
            startStream(stream);
            playerTimeOut();
        }
    }

    public void registerMediaButtons() {
        // Registers only while the flag says no receiver is registered, for example after
        // permanent focus loss cleared it.
        if (!mHasMediaButtonsRegistered) {
            mAudioManager.registerMediaButtonEventReceiver(new ComponentName(mContext, RemoteControlReceiver.class));
        }
    }

    public boolean removeAudioFocus() {
        if (null != mAudioFocusRequest) {
            // Uses the request built by requestAudioFocus, so true comes back only when the
            // platform grants abandoning that same request.
            int requestResult = mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
            // Returns false if focus was never requested.
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestResult;
        } else {
            return false;
        }
    }

    /**
     * Remove a PlayerListener
     *
     * @param listener the PlayerListener that should no longer get informed
     */
    public void removeMediaChangeListener(PlayerListener listener) {
        if (mOnMediaChangeListeners != null && mOnMediaChangeListeners.contains(listener)) {
            mOnMediaChangeListeners.remove(listener);
        }
    }

    /**
     * Publishes track information on the media session while a headset is connected.
     */
    public void sendTrackInfo() {
        if (mAudioManager == null) return;

        // The session is created once, flagged to handle transport controls and activated, even
        // when no headset is connected.
        if (mMediaSession == null) {
            mMediaSession = new MediaSession(mContext, "PlayerServiceMediaSession");
            mMediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mMediaSession.setActive(true);
        }

        if (null != mAudioManager && isHeadsetOn(mAudioManager)) {
            try {
                MediaMetadata.Builder metaDataBuilder = new MediaMetadata.Builder();
                // The same fixed string is used for title, display title, artist and album artist,
                // whatever stream is playing.
                metaDataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, "Radio");
                metaDataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, "Radio");
                metaDataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, "Radio");
                metaDataBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, "Radio");
                mMediaSession.setMetadata(metaDataBuilder.build());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startStreamInfoTask() {
        try {
            // Any earlier timer is cancelled first, since each call builds a new Timer;
            // StreamInfoTask then runs at once and every 5000 ms until stopStreamInfoTask.
            stopStreamInfoTask();
            mTimer = new Timer();
            mTimer.schedule(new StreamInfoTask(this), 0, 5000L);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call to stop the playing
     */
    public void stop() {
        // Unlike permanent focus loss, this keeps audio focus and the media-button registration;
        // listeners hear onStop after the player is released.
        resetPlayer();
        if (mOnMediaChangeListeners != null) {
            for (PlayerListener p: mOnMediaChangeListeners) {
                p.onStop();
            }
        }
        releaseWifiLock();
    }

    public void stopReceiver(){
        // Undoes the constructor's registration; Android throws IllegalArgumentException for a
        // receiver that is not registered, so call this once.
        mContext.unregisterReceiver(mReceiver);
    }

    public void stopStreamInfoTask() {
        try {
            if (null != mTimer) {
                // A cancelled Timer cannot be scheduled again, which is why startStreamInfoTask
                // always creates a new one.
                mTimer.cancel();
            }
        }
        catch (Exception e) {
        }
    }


}
