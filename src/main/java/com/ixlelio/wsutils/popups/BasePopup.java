/*
 * Shared state and helpers for popups built on an Android PopupWindow. A subclass's
 * createPopUpWindow inflates mPopupView and builds mPopupWindow. The base class holds the
 * activity, anchor view, callback and content set beforehand, and runs the slide animations on
 * mPopupView. The closing animation ends by dismissing the window through
 * DismissOnAnimationEndListener.
 */
package com.ixlelio.wsutils.popups;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.objects.Content;

public abstract class BasePopup {
    private static final long DEFAULT_ANIM_DURATION = 300L;
    private static final String TAG = "com.ixlelio.wsutils.popups.s0";
    protected Activity mActivity;
    protected AmountListener mCallback;
    protected Content mContent;

    /**
     * Built per instance around this popup, so that startClosingAnimation can dismiss mPopupWindow
     * once the slide-down ends.
     */
    Animation.AnimationListener mAnimationListener = new DismissOnAnimationEndListener(this);
    PopupWindow.OnDismissListener mOnDismissListener = new PopupDismissListener(this);

    View mPopupView;
    PopupWindow mPopupWindow;
    protected View mView;

    public abstract void createPopUpWindow();

    public void dismissDialog() {
        // Does nothing until createPopUpWindow has set both the window and its view.
        if (mPopupWindow != null && mPopupView != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setAnchorView(View anchorView) {
        this.mView = anchorView;
    }

    public void setCallback(AmountListener callback) {
        this.mCallback = callback;
    }

    public void setContent(Content content) {
        this.mContent = content;
    }

    /**
     * Needs mActivity and mPopupView to be set first; the window is dismissed only after the 300
     * ms slide-down finishes.
     */
    public void startClosingAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(),
                AnimationIds.slide_down);
        animation.setDuration(DEFAULT_ANIM_DURATION);
        animation.setAnimationListener(mAnimationListener);
        mPopupView.startAnimation(animation);
    }

    public void startOpeningAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(),
                AnimationIds.slide_up);
        animation.setDuration(DEFAULT_ANIM_DURATION);
        mPopupView.startAnimation(animation);
    }
}
