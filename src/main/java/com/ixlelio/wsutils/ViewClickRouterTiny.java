/*
 * Click listener for two screens. Selector 0 sends the click to the select-following activity's
 * back handler.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.qr.WSSubscriptionListFragment;

// Shared click listener; selector picks which handler receives the click on target.
public final class ViewClickRouterTiny implements View.OnClickListener {
   public final int selector;
   public final Object target;

   public ViewClickRouterTiny(Object target, int selector) {
      this.selector = selector;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      // Every nonzero selector falls to the default branch, which casts target to
      // WSSubscriptionListFragment and launches its login flow.
      switch(this.selector) {
      case 0:
         WSSelectFollowingActivity.onBackClick((WSSelectFollowingActivity)this.target, view);
         return;
      default:
         WSSubscriptionListFragment.invokeLaunchLogin((WSSubscriptionListFragment)this.target, view);
         return;
      }
   }
}
