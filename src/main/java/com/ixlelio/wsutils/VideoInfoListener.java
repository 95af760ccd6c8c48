/*
 * Hides the fullscreen post's loading wheel when the media player reports info code 3, returning
 * true to mark that event handled and false for every other code.
 */
package com.ixlelio.wsutils;

import android.media.MediaPlayer;
import android.view.View;

public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final WSPostFullscreenActivity activity;

    public VideoInfoListener(WSPostFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        if (what == 3) {

            WSPostFullscreenActivity.getLoadingWheel(activity).setVisibility(View.GONE);

            return true;
        }

        return false;
    }
}
