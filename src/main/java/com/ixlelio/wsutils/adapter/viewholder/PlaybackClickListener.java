package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

/**
 * This class is responsible as a {@link View.OnClickListener} for handling click events on the playback ui of the
 * {@link VideoViewHolder}.
 * See {@link VideoViewHolder}.
 */
public final class PlaybackClickListener implements View.OnClickListener {

    final VideoViewHolder videoViewHolder;

    public PlaybackClickListener(VideoViewHolder videoViewHolder) {
        this.videoViewHolder = videoViewHolder;
    }

    /**
     * The background is cleared before checking, so the video surface becomes transparent even
     * when nothing is playing.
     */
    @Override
    public void onClick(View v) {
        VideoViewHolder.getVideoView(videoViewHolder).setBackgroundColor(VideoViewHolder.getActivity(videoViewHolder).getResources().getColor(android.R.color.transparent));
        // A click only stops playback that is already running and shows the play button again. It
        // never starts playback.
        if (VideoViewHolder.getVideoView(videoViewHolder).isPlaying()) {
            VideoViewHolder.getVideoView(videoViewHolder).stopPlayback();
            VideoViewHolder.getVideoPlayButton(videoViewHolder).setVisibility(View.VISIBLE);
        }
    }

}
