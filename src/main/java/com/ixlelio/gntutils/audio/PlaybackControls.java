/*
 * Six playback commands; MediaActionReceiver triggers five of them from broadcast actions.
 */
package com.ixlelio.gntutils.audio;

/**
 * Interface for Audio Streaming
 */
public interface PlaybackControls {

    void onNext();
    void onPause();
    void onPlay();
    void onPrev();
    void onStop();
    void onTogglePlayback();

}
