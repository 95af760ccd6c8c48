/*
 * Click listener shared by the media player, central control, check-in challenge map, virtual
 * experience image and lock screen. Each instance is bound to one target, whose type must match
 * the branch its selector reaches, or the cast fails on click.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.base.WSCentralControlActivity;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesMapFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperienceCheckImageFragment;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;

// Shared click listener; selector picks which handler receives the click on target.
public final class ViewClickRouterMedium implements View.OnClickListener {
   public final int selector;
   public final Object target;

   public ViewClickRouterMedium(Object target, int selector) {
      this.selector = selector;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      // 0 goes to next on the media player, 1 to the activity's back press, 2 to check-in on the
      // map, and 3 to share. Any other value, e.g. 4, plays the previous item on the lock screen.
      switch(this.selector) {
      case 0:
         WSMediaPlayerActivity.onNextClick((WSMediaPlayerActivity)this.target, view);
         return;
      case 1:
         ((WSCentralControlActivity)this.target).onBackPressed();
         return;
      case 2:
         ((WSCheckinChallengesMapFragment) this.target).onCheckinClick(view);
         return;
      case 3:
         ((WSVirtualExperienceCheckImageFragment) this.target).onSharePressedClick(view);
         return;
      default:
         WSLockScreenActivity.callPlayPreviousFromListener((WSLockScreenActivity)this.target, view);
         return;
      }
   }
}
