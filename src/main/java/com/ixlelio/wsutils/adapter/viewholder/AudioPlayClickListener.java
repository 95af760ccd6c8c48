/*
 * Handles a tap on a video row's play button. It first sets the video view's background from color
 * resource 17170445 on every tap, then hides the play button and starts playback, but only when
 * the video is not already playing.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

public final class AudioPlayClickListener
implements View.OnClickListener {
    final VideoViewHolder viewHolder;

    public AudioPlayClickListener(VideoViewHolder viewHolder) {
       this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
       VideoViewHolder.getVideoView(this.viewHolder).setBackgroundColor(VideoViewHolder.getActivity(this.viewHolder).getResources().getColor(17170445));
       // A tap while the video is already playing only resets the background.
       if(!VideoViewHolder.getVideoView(this.viewHolder).isPlaying()) {
          VideoViewHolder.getVideoPlayButton(this.viewHolder).setVisibility(View.GONE);
          VideoViewHolder.getVideoView(this.viewHolder).start();
       }

    }
}
