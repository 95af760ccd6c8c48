package com.ixlelio.gntutils.audio;

/**
 * Gets told by {@link StreamPlayer} how the stream it plays changes state. Error and prepare
 * timeout callbacks may arrive off the UI thread.
 */
public interface PlayerListener {

    /**
     * what and extra are as passed to StreamPlayer.onError; this may arrive off the UI thread.
     */
    void onError(int what, int extra);

    void onGotStreamInfo(StreamInfo streamInfo);

    void onInfo(int what, int extra);

    void onPause();

    void onStart();

    void onStop();
}
