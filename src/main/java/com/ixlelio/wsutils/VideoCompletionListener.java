/*
 * Shows the fullscreen post's video play button again when the media player reaches the end of
 * playback.
 */
package com.ixlelio.wsutils;

import android.media.MediaPlayer;
import android.view.View;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final WSPostFullscreenActivity activity;

    public VideoCompletionListener(WSPostFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        WSPostFullscreenActivity.getVideoPlayButton(activity).setVisibility(View.VISIBLE);
    }
}
