/*
 * When the media player finishes playback, this listener hides the video layout of the
 * VideoViewHolder it was built with. It gets that layout through a static accessor on the holder.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.media.MediaPlayer;
import android.view.View;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoViewHolder holder;
    public AudioCompletionListener(VideoViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // Get the video layout
        View videoLayout = VideoViewHolder.getVideoLayout(holder);

        // Hide showing video
        videoLayout.setVisibility(View.GONE);
    }
}
