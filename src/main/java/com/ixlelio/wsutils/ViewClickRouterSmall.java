/*
 * Click listener reused by the media player, panel map, order confirmation, profile and QR redeem
 * screens. Each instance is bound to one target, and its selector must agree with that target's
 * type.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.fragments.orderfragments.WSConfirmOrderFragment;
import com.ixlelio.wsutils.login.ProfileFragment;
import com.ixlelio.wsutils.redeem.QrRedeemFragment;

// Shared click listener; selector picks which handler receives the click on target.
public final class ViewClickRouterSmall implements View.OnClickListener {
   public final int selector;
   public final Object target;

   public ViewClickRouterSmall(Object target, int selector) {
      this.selector = selector;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      // 0 edits the media player layout, 1 resets the panel map, 2 ends shopping, and 3 edits the
      // profile screen name. Any other value, e.g. 4, launches login from QR redeem.
      switch(this.selector) {
      case 0:
         WSMediaPlayerActivity.onEditLayoutClick((WSMediaPlayerActivity)this.target, view);
         return;
      case 1:
         WSPanelMapFragment.onResetClicked((WSPanelMapFragment)this.target, view);
         return;
      case 2:
         ((WSConfirmOrderFragment) this.target).endShopping(view);
         return;
      case 3:
         ProfileFragment.onScreenNameClick((ProfileFragment)this.target, view);
         return;
      default:
         QrRedeemFragment.runLaunchLogin((QrRedeemFragment)this.target, view);
         return;
      }
   }
}
