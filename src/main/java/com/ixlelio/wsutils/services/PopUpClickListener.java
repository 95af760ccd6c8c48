package com.ixlelio.wsutils.services;

import android.view.View;

/**
 * Consumes taps on the pop-up so they do not reach views behind it.
 */
public final class PopUpClickListener implements View.OnClickListener {

  final MiniPlayerConnection connection;

  public PopUpClickListener(MiniPlayerConnection connection) {
    this.connection = connection;
  }

  @Override
  public void onClick(View v) {
    // Clicks on the pop-up itself are consumed without any action.
  }
}
