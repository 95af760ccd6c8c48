/*
 * Keeps the fullscreen post's video play button in step with playback: it is shown when paused and
 * hidden while playing.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.gntutils.widgets.PlayPauseListener;

public final class PlaybackControlListener implements PlayPauseListener {
    final WSPostFullscreenActivity activity;

    public PlaybackControlListener(WSPostFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPause() {

        WSPostFullscreenActivity.getVideoPlayButton(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlay() {

        WSPostFullscreenActivity.getVideoPlayButton(activity).setVisibility(View.GONE);
    }
}
