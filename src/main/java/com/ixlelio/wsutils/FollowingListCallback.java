/*
 * Fills the select-following screen from a loaded list of apps and chooses which view is visible:
 * the list or the empty placeholder. Every outcome, success or error, hides the loading wheel.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.App;

import java.util.ArrayList;

public final class FollowingListCallback implements ThrowableCallback<ArrayList<App>> {
   final WSSelectFollowingActivity activity;

   public FollowingListCallback(WSSelectFollowingActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onError(Throwable error) {
      // On failure the list is hidden and the empty view is shown, the same look an empty result
      // gives.
      WSSelectFollowingActivity.getRecyclerView(this.activity).setVisibility(View.GONE);
      WSSelectFollowingActivity.getEmptyView(this.activity).setVisibility(View.VISIBLE);
      WSSelectFollowingActivity.getLoadingWheel(this.activity).setVisibility(View.GONE);
   }

   @Override
   public final void onSuccess(ArrayList<App> apps) {
      // A non-empty result replaces the adapter contents, which are cleared first so a reload does
      // not append to the old items. An empty result only shows the empty view and leaves the
      // list's data and visibility as they were.
      if(apps.size() > 0) {
         WSSelectFollowingActivity.getAdapter(this.activity).clear();
         WSSelectFollowingActivity.getEmptyView(this.activity).setVisibility(View.GONE);
         WSSelectFollowingActivity.getRecyclerView(this.activity).setVisibility(View.VISIBLE);
         WSSelectFollowingActivity.getAdapter(this.activity).addAll(apps);
      } else {
         WSSelectFollowingActivity.getEmptyView(this.activity).setVisibility(View.VISIBLE);
      }

      WSSelectFollowingActivity.getLoadingWheel(this.activity).setVisibility(View.GONE);
   }
}
