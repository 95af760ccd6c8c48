/*
 * Click listener shared by the media player, check-in challenges, panel map, order confirmation,
 * virtual experience image, lock screen and register screens. Each instance is bound to one
 * target, and a selector that reaches a branch of another type fails with ClassCastException on
 * click.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesFragment;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.fragments.orderfragments.WSConfirmOrderFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperienceCheckImageFragment;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;
import com.ixlelio.wsutils.login.RegisterFragment;

// Shared click listener; selector picks which handler receives the click on target.
public final class ViewClickRouterWide implements View.OnClickListener {
   public final int selector;
   public final Object target;

   public ViewClickRouterWide(Object target, int selector) {
      this.selector = selector;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      // 0 handles media player toolbar navigation, 1 a challenge item, 2 locate-me on the panel
      // map, 3 the order popup, 4 back on the virtual experience image, and 5 play next on the
      // lock screen. Any other value, e.g. 6, handles the register button.
      switch(this.selector) {
      case 0:
         WSMediaPlayerActivity.dispatchToolbarNavigation((WSMediaPlayerActivity)this.target, view);
         return;
      case 1:
         ((WSCheckinChallengesFragment) this.target).onChallengeItemClick(view);
         return;
      case 2:
         WSPanelMapFragment.onLocateMeClicked((WSPanelMapFragment)this.target, view);
         return;
      case 3:
         ((WSConfirmOrderFragment) this.target).openOrderPopup(view);
         return;
      case 4:
         ((WSVirtualExperienceCheckImageFragment) this.target).onBackPressedClick(view);
         return;
      case 5:
         WSLockScreenActivity.callPlayNextFromListener((WSLockScreenActivity)this.target, view);
         return;
      default:
         ((RegisterFragment) this.target).handleRegisterClick(view);
         return;
      }
   }
}
