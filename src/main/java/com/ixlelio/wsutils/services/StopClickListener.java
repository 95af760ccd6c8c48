/*
 * Handles taps on the mini player's play/pause button: while the connected service is playing, the
 * tap clears BaseWSActivity.hasLockScreen and stops the service, and otherwise it does nothing.
 */
package com.ixlelio.wsutils.services;

import android.view.View;

import com.ixlelio.wsutils.base.BaseWSActivity;

public final class StopClickListener implements View.OnClickListener {

  final MiniPlayerConnection connection;

  public StopClickListener(MiniPlayerConnection connection) {
    this.connection = connection;
  }

  @Override
  public void onClick(View v) {
    if (MiniPlayerConnection.getConnectedService(connection).isPlaying()) {
      BaseWSActivity.hasLockScreen = false;
      MiniPlayerConnection.getConnectedService(connection).stop();
    }
  }
}
