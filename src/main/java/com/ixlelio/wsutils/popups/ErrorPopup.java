/*
 * Full-screen error popup that shows an error icon, and optionally a voucher-redeemed message,
 * then closes itself 1500 ms after createPopUpWindow. Showing is posted to the anchor view.
 * Closing is handed to DelayedCloseRunnable, which reads the exit-effect flag and the callback
 * through the static accessors. It either runs the exit reveal or goes straight to
 * ExitRevealFinishListener, which notifies and dismisses.
 */
package com.ixlelio.wsutils.popups;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.squareup.picasso.Picasso;

public final class ErrorPopup extends BasePopup {
   private static final long DELAY = 1500L;
   private static final String TAG = "r";
   /**
    * Hides BasePopup's mCallback. setCallback(ErrorPopupListener) overloads the base setter rather
    * than overriding it, so an AmountListener passed to the base setter lands in the other field.
    */
   private ErrorPopupListener mCallback;
   private boolean mShowExitEffect;
   private boolean mShowResponseText;

   public ErrorPopup() {
      this.mShowResponseText = false;
      this.mShowExitEffect = true;
   }

   /**
    * Static accessors let DelayedCloseRunnable and ExitRevealFinishListener read this popup's
    * private state.
    */
   public static ErrorPopupListener getCallback(ErrorPopup popup) {
      return popup.mCallback;
   }

   public static boolean shouldShowExitEffect(ErrorPopup popup) {
      return popup.mShowExitEffect;
   }

   public static ErrorPopup newInstance(BaseWSActivity activity, View anchorView, ErrorPopupListener callback) {
      ErrorPopup popup = new ErrorPopup();
      popup.setActivity(activity);
      popup.setAnchorView(anchorView);
      popup.setCallback(callback);
      return popup;
   }

   public void createPopUpWindow() {
      // With no activity or no inflater service, the call returns without building anything.
      if (this.mActivity != null) {
         LayoutInflater layoutInflater = (LayoutInflater)this.mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         if (layoutInflater != null) {
            try {
               this.mPopupView = layoutInflater.inflate(R.layout.error_popup, null);
               ImageView iconView = this.mPopupView.findViewById(WsUtilsViewIds.response_icon_error);
               TextView responseTextView = this.mPopupView.findViewById(WsUtilsViewIds.response_text);
               // Off by default, so the response text view keeps its layout visibility unless
               // setShowResponseText(true) was called first.
               if (this.mShowResponseText) {
                  responseTextView.setVisibility(View.VISIBLE);
                  responseTextView.setText(this.mActivity.getString(StringResources.voucher_redeemed));
               }

               this.mPopupWindow = new PopupWindow(this.mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
               this.mPopupWindow.setContentView(this.mPopupView);
               this.mPopupWindow.setFocusable(true);
               this.mPopupWindow.update();
               this.mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
               this.startOpeningAnimation();
               Picasso.get().load(R.drawable.ic_icon_error).into(iconView, null);
               // The show is queued on the anchor, and the close is scheduled on a new Handler
               // bound to the calling thread's Looper. An exception here, including one from a
               // null anchor, is printed and swallowed, and no close is scheduled.
               this.mView.post(new ShowErrorPopupRunnable(this));
               (new Handler()).postDelayed(new DelayedCloseRunnable(this), 1500L);
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      }
   }

   public void setCallback(ErrorPopupListener callback) {
      this.mCallback = callback;
   }

   public void setShowExitEffect(boolean showExitEffect) {
      this.mShowExitEffect = showExitEffect;
   }

   public void setShowResponseText(boolean showResponseText) {
      this.mShowResponseText = showResponseText;
   }
}
