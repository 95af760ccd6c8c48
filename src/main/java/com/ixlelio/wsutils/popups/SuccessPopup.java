/*
 * Full-screen success popup with a check icon and an optional voucher-redeemed message, which
 * closes itself. createPopUpWindow inflates and animates the view, posts the centered show to the
 * anchor, and 1500 ms later runs exitWithEffect. That method either plays the exit reveal and then
 * closePopup, or calls closePopup at once. closePopup notifies the SuccessPopupListener before
 * dismissing. The static one-line helpers forward to private methods and serve as the targets of
 * the posted lambdas.
 */
package com.ixlelio.wsutils.popups;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.squareup.picasso.Picasso;

public final class SuccessPopup extends BasePopup {
    private static final long DELAY = 1500L;
    private static final String TAG = "com.ixlelio.wsutils.popups.u0";
    /**
     * Hides BasePopup's mCallback; only setCallback(SuccessPopupListener) fills it, while the base
     * AmountListener setter fills the other field.
     */
    private SuccessPopupListener mCallback;
    /**
     * Defaults are exit reveal on and response text off; the setters must run before
     * createPopUpWindow to take effect.
     */
    private boolean mShowExitEffect = true;
    private boolean mShowResponseText = false;

    @Override
    public void createPopUpWindow() {
        // With no activity, or no inflater service below, nothing is built and no close is
        // scheduled.
        if (this.mActivity == null) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) this.mActivity.getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            try {
                this.mPopupView = layoutInflater.inflate(R.layout.success_popup, null);
                ImageView iconView = this.mPopupView.findViewById(WsUtilsViewIds.response_icon_success);
                TextView responseTextView = this.mPopupView.findViewById(WsUtilsViewIds.response_text);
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
                Picasso.get().load(R.drawable.icon_ok).into(iconView, null);
                // The show runs when the anchor's queue reaches it. From about 1500 ms, with the
                // effect on, onClosed fires when the reveal finishes; with it off, onClosed and
                // dismiss happen right at 1500 ms. A null anchor throws here, the exception is
                // printed, and the close is never scheduled.
                this.mView.post(() -> showSuccessPopup(this));
                // new Handler() binds to the calling thread's Looper, so createPopUpWindow needs a
                // thread that has one.
                new Handler().postDelayed(() -> closeWithExitEffect(this), 1500L);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Uses the defaults and no callback, so the popup closes without notifying anyone.
     */
    public static SuccessPopup newInstance(Activity activity, View view) {
        SuccessPopup popup = new SuccessPopup();
        popup.setActivity(activity);
        popup.setAnchorView(view);
        return popup;
    }

    public static SuccessPopup newInstance(Activity activity, View view, boolean isShowResponseText, boolean isShowExitEffect, SuccessPopupListener callback) {
        SuccessPopup popup = new SuccessPopup();
        popup.setActivity(activity);
        popup.setAnchorView(view);
        popup.setShowResponseText(isShowResponseText);
        popup.setShowExitEffect(isShowExitEffect);
        popup.setCallback(callback);
        return popup;
    }

    public static SuccessPopup newInstance(Activity activity, View view, SuccessPopupListener callback) {
        SuccessPopup successPopup = new SuccessPopup();
        successPopup.setActivity(activity);
        successPopup.setAnchorView(view);
        successPopup.setCallback(callback);
        return successPopup;
    }

    public static void showSuccessPopup(SuccessPopup successPopup) {
        successPopup.showAtLocation();
    }

    public static void closeWithExitEffect(SuccessPopup successPopup) {
        successPopup.exitWithEffect();
    }

    public static void onFadeFinished(SuccessPopup successPopup) {
        successPopup.finishFading();
    }

    public static void closeSuccessPopup(SuccessPopup successPopup) {
        successPopup.closePopup();
    }

    private void showAtLocation() {
        this.mPopupWindow.showAtLocation(this.mView, Gravity.CENTER, 0, 0);
    }

    private void closePopup() {
        // onClosed runs before dismiss, while the window is still showing.
        if (this.mCallback != null) {
            this.mCallback.onClosed();
        }
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
        }
    }

    // Closes the popup with the reveal effect, or closes it directly without it
    private void exitWithEffect() {
        if (this.mShowExitEffect) {
            Animations.exitReveal(this.mPopupView, () -> closeSuccessPopup(this));
        } else {
            closePopup();
        }
    }

    /**
     * Hides the view and notifies the listener without dismissing mPopupWindow.
     */
    private void finishFading() {
        this.mPopupView.setVisibility(View.GONE);
        if (this.mCallback != null) {
            this.mCallback.onClosed();
        }
    }

    /**
     * Plays rotate_shrink for 100 ms and schedules finishFading after the same 100 ms; without an
     * activity it skips the animation and only notifies.
     */
    private void startFadingAnimation() {
        if (this.mActivity != null) {
            Animation animation = AnimationUtils.loadAnimation(this.mActivity.getApplicationContext(), AnimationIds.rotate_shrink);
            animation.setDuration(100L);
            new Handler().postDelayed(() -> onFadeFinished(this), animation.getDuration());
            this.mPopupView.startAnimation(animation);
        } else if (this.mCallback != null) {
            this.mCallback.onClosed();
        }
    }

    public void setCallback(SuccessPopupListener callback) {
        this.mCallback = callback;
    }

    public void setShowExitEffect(boolean showExitEffect) {
        this.mShowExitEffect = showExitEffect;
    }

    public void setShowResponseText(boolean showResponseText) {
        this.mShowResponseText = showResponseText;
    }
}
