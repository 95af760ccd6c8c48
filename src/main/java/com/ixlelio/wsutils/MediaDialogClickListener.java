/*
 * Answers the auto-feature dialog on the media player. The positive button sets the activity's
 * auto feature to its enabled value and the negative button to its disabled value. Either choice
 * then calls the activity's add-to-queue step.
 */
package com.ixlelio.wsutils;

import com.ixlelio.wsutils.helper.DialogClickListener;
import androidx.appcompat.app.AlertDialog;

public final class MediaDialogClickListener implements DialogClickListener {
   final WSMediaPlayerActivity activity;

   public MediaDialogClickListener(WSMediaPlayerActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onNegativeClick(AlertDialog entry) {
      WSMediaPlayerActivity.setAutoFeature(this.activity, WSMediaPlayerActivity.getDisabled(this.activity));
      WSMediaPlayerActivity.callAddToQueue(this.activity);
   }

   @Override
   public final void onPositiveClick(AlertDialog entry) {
      WSMediaPlayerActivity.setAutoFeature(this.activity, WSMediaPlayerActivity.getEnabled(this.activity));
      WSMediaPlayerActivity.callAddToQueue(this.activity);
   }
}
