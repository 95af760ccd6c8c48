/*
 * On a successful follow, flags the App at the stored adapter position as followed and redraws the
 * list. It leaves the follow count alone, and an error changes nothing.
 */
package com.ixlelio.wsutils;

import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Interaction;

public final class FollowSuccessCallback implements InteractionCallback {
   final WSSelectFollowingActivity activity;
   final int position;

   public FollowSuccessCallback(WSSelectFollowingActivity activity, int position) {
      this.activity = activity;
      this.position = position;
   }

   @Override
   public final void onError(Throwable error) {
   }

   @Override
   public final void onSuccess(Interaction interaction) {
      ((App)WSSelectFollowingActivity.getAdapter(this.activity).get(this.position)).setFollowing(true);
      WSSelectFollowingActivity.getAdapter(this.activity).notifyDataSetChanged();
   }
}
