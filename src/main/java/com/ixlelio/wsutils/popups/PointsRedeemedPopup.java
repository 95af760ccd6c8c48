/*
 * Full-screen points-redeemed popup that stays open until its close button dismisses it.
 * newInstance sets the activity and the anchor. createPopUpWindow inflates the layout, wires the
 * button and posts the centered show to the anchor view.
 */
package com.ixlelio.wsutils.popups;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;

public final class PointsRedeemedPopup extends BasePopup {
    private static final String TAG = "com.ixlelio.wsutils.popups.o0";
    private PointsRedeemedListener mCallback;
    private Button mCloseButton;

    public static PointsRedeemedPopup newInstance(Activity activity, View anchorView) {
        PointsRedeemedPopup popup = new PointsRedeemedPopup();
        popup.setActivity(activity);
        popup.setAnchorView(anchorView);
        return popup;
    }

    /**
     * Does nothing if createPopUpWindow has not built the window.
     */
    public void closePopup(View view) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void createPopUpWindow() {
        try {
            // mActivity must be set first; otherwise the failure is printed and nothing is built.
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPopupView = layoutInflater.inflate(R.layout.points_redeemed_popup, null);
            mCloseButton = mPopupView.findViewById(WsUtilsViewIds.close_button);
            mCloseButton.setOnClickListener(view -> closePopup(view));
            mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setContentView(mPopupView);
            mPopupWindow.setFocusable(true);
            mPopupWindow.update();
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            // The slide-up animation starts on the view before it is shown; the show itself
            // happens later, from the anchor's queue.
            startOpeningAnimation();
            // With a null anchor, the NullPointerException is caught below and the popup is never
            // shown.
            mView.post(this::showAtLocation);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void showAtLocation() {
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
    }

    public void setCallback(PointsRedeemedListener callback) {
    }
}
