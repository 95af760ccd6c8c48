package com.ixlelio.wsutils.adapter;

import android.view.View;

/** Implemented to receive click events from the recycler adapter */
public interface NotificationClickListener {

  /**
   * Item click
   *
   * @param v The adapter view
   * @param position The position in adapter
   */
  void onItemClick(View v, int position);

  /**
   * Action Icon Click
   *
   * @param v The adapter view
   * @param position The position in adapter
   * @param action The action
   */
  void onActionClick(View v, int position, int action);
}
