/*
 * Handles a successful follow from the select-following list. It marks the App at the stored
 * adapter position as followed, raises its follow count by one, and refreshes the list. Errors are
 * ignored, so the item stays unchanged.
 */
package com.ixlelio.wsutils;

import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Interaction;

public final class FollowCountCallback implements InteractionCallback {
   final WSSelectFollowingActivity activity;
   final int position;

   public FollowCountCallback(WSSelectFollowingActivity activity, int position) {
      this.activity = activity;
      this.position = position;
   }

   @Override
   public final void onError(Throwable error) {
   }

   @Override
   public final void onSuccess(Interaction interaction) {
      ((App)WSSelectFollowingActivity.getAdapter(this.activity).get(this.position)).setFollowing(true);
      // The count is read and increased, e.g. 7 becomes 8. The stored position must still point at
      // the same item when the response arrives.
      int count = ((App)WSSelectFollowingActivity.getAdapter(this.activity).get(this.position)).getNum_follows() + 1;
      ((App)WSSelectFollowingActivity.getAdapter(this.activity).get(this.position)).setNum_follows(count);
      WSSelectFollowingActivity.getAdapter(this.activity).notifyDataSetChanged();
   }
}
