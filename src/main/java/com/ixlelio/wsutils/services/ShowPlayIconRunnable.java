/*
 * Resets the mini player's play/pause button to the play icon; PlayerStreamListener posts it on
 * the UI thread after a playback error and reaches the bar and activity through its connection.
 */
package com.ixlelio.wsutils.services;

import android.widget.ImageView;

import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;

public final class ShowPlayIconRunnable implements Runnable {

  final PlayerStreamListener listener;

  public ShowPlayIconRunnable(PlayerStreamListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    ThemeColorUtils
        .setProminentIconColor(MiniPlayerConnection.getActivity(listener.connection),
            (ImageView) MiniPlayerConnection.getPlayerPopUp(listener.connection)
                .findViewById(WsUtilsViewIds.play_pause), R.drawable.ic_icon_play_filled);
  }
}
