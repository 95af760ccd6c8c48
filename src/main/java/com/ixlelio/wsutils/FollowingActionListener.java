/*
 * Routes action clicks on a select-following row to the activity. It looks up the row's App, wraps
 * the app's root content id in a new Content, and dispatches like or follow handling by action
 * code. Plain item clicks do nothing.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.adapter.AppClickListener2;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;

public final class FollowingActionListener implements AppClickListener2 {
   final WSSelectFollowingActivity activity;

   public FollowingActionListener(WSSelectFollowingActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onActionClick(View view, int action, int position) {
      App app = (App)WSSelectFollowingActivity.getAdapter(this.activity).get(position);
      Content content = new Content();
      content.setId(String.valueOf(app.getRootContentId()));
      // Action 0 means like and 9 means follow. Any other code builds the Content and then does
      // nothing.
      switch(action) {
      case 0:
         WSSelectFollowingActivity.handleLike(this.activity, app, content, position);
         return;
      case 9:
         WSSelectFollowingActivity.handleFollowing(this.activity, app, content, position);
      default:
      }
   }

   @Override
   public final void onItemClick(View view, App app) {
   }
}
