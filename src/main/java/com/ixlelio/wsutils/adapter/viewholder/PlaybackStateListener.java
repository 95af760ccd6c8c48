/*
 * Keeps a video row's play button in step with playback: it is hidden while the video plays and
 * shown again on pause, through the VideoViewHolder's button.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.view.View;

import com.ixlelio.gntutils.widgets.PlayPauseListener;

public final class PlaybackStateListener implements PlayPauseListener {

    final VideoViewHolder holder;

    public PlaybackStateListener(VideoViewHolder videoViewHolder) {
        this.holder = videoViewHolder;
    }

    @Override
    public void onPlay() {
        VideoViewHolder.getVideoPlayButton(holder).setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        VideoViewHolder.getVideoPlayButton(holder).setVisibility(View.VISIBLE);
    }
}
