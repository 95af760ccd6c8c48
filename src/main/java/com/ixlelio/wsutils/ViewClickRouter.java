/*
 * Serves click handlers on several unrelated screens from one listener class. Because target is
 * typed Object, the caller must pair each selector with a target of the matching handler type. A
 * mismatch is not caught at construction and throws ClassCastException only when the view is
 * clicked.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fragments.WSSpeakerFeedback;
import com.ixlelio.wsutils.fragments.checkins.WSCheckinLocationFragment;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQRQuestionQuizWrapperFragment;
import com.ixlelio.wsutils.login.ProfileFragment;

// Shared click listener; selector picks which handler receives the click on target.
public final class ViewClickRouter implements View.OnClickListener {
   public final int selector;
   public final Object target;

   public ViewClickRouter(Object target, int selector) {
      this.selector = selector;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      // Selectors 0 to 5 go to media player send, WSWorldShaking login, speaker feedback ask,
      // check-in delete, panel map back and QR quiz scan. Any other value, e.g. 6, goes to the
      // profile first-name handler.
      switch(this.selector) {
      case 0:
         WSMediaPlayerActivity.onSendClick((WSMediaPlayerActivity)this.target, view);
         return;
      case 1:
         WSWorldShaking.forwardLoginClick((WSWorldShaking)this.target, view);
         return;
      case 2:
         ((WSSpeakerFeedback) this.target).onAskClick(view);
         return;
      case 3:
         ((WSCheckinLocationFragment) this.target).onDeleteCheckinClick(view);
         return;
      case 4:
         WSPanelMapFragment.onBackClicked((WSPanelMapFragment)this.target, view);
         return;
      case 5:
         WSQRQuestionQuizWrapperFragment.onScanClicked((WSQRQuestionQuizWrapperFragment)this.target, view);
         return;
      default:
         ProfileFragment.onFirstNameClick((ProfileFragment)this.target, view);
         return;
      }
   }
}
