package com.ixlelio.gntutils.widgets;

/**
 * Told by a {@link GNTVideoView} when its playback starts or pauses.
 */
public interface PlayPauseListener {

    void onPlay();

    void onPause();
}
