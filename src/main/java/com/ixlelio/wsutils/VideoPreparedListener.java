/*
 * When the video is prepared, the player is handed to the media player activity and set to loop.
 * The video is flagged as portrait when its height is at least its width.
 */
package com.ixlelio.wsutils;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
   final WSMediaPlayerActivity activity;

   public VideoPreparedListener(WSMediaPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
      WSMediaPlayerActivity.setMediaPlayer(this.activity, player);
      WSMediaPlayerActivity.getMediaPlayer(this.activity).setLooping(true);
      // Square videos count as portrait, e.g. 1080x1080, as do taller ones like 720x1280.
      if(WSMediaPlayerActivity.getMediaPlayer(this.activity).getVideoHeight() >= WSMediaPlayerActivity.getMediaPlayer(this.activity).getVideoWidth()) {
         WSMediaPlayerActivity.markPortraitVideo(this.activity);
      }

   }
}
