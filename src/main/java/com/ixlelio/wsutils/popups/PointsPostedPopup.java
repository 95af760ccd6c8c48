/*
 * Shows a full-screen popup announcing the points earned for a Content item, with its image and a
 * close button. newInstance stores the activity, anchor, content and close listener.
 * createPopUpWindow fills the title from the content's interaction points, loads the image with
 * Picasso, and posts showPopUp to centre the window. The close button gets a ScreenClickListener
 * built with this popup and code 7. handleCloseClick and onCloseClicked notify the listener and
 * then dismiss the window.
 */
package com.ixlelio.wsutils.popups;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.ixlelio.gntutils.ScreenClickListener;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

public final class PointsPostedPopup extends BasePopup {
    private static final String TAG = "com.ixlelio.wsutils.popups.m0";

    /**
     * Hides the mContent inherited from BasePopup. The overridden setContent writes this field,
     * and createPopUpWindow reads it.
     */
    private Content mContent;
    private Button mCloseButton;
    /**
     * Separate from the AmountListener mCallback in BasePopup that OrderSizePopup uses. It may be
     * null, in which case closing only dismisses the window.
     */
    private OnPopupClosedListener mCallback;

    public static void handleCloseClick(PointsPostedPopup popup, View view) {
        popup.onCloseClicked(view);
    }

    /**
     * The listener runs before dismissal, so it still sees the popup open. A null window is
     * skipped.
     */
    private void onCloseClicked(View v) {
        if (mCallback != null) {
            mCallback.onClosed();
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void showPopUp() {
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
    }

    /**
     * Static entry point to showPopUp for callers outside the class.
     */
    public static void showPopUpCentered(PointsPostedPopup popUp) {
        popUp.showPopUp();
    }

    public static PointsPostedPopup newInstance(Activity activity, View view, Content content, OnPopupClosedListener callback) {
        PointsPostedPopup fragment = new PointsPostedPopup();
        fragment.setActivity(activity);
        fragment.setAnchorView(view);
        fragment.setContent(content);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public void createPopUpWindow() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) mActivity
                    .getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPopupView = layoutInflater.inflate(R.layout.points_posted_popup, null);
            ImageView image = mPopupView.findViewById(WsUtilsViewIds.image);
            TextView title = mPopupView.findViewById(WsUtilsViewIds.title);
            // The interaction points value is formatted into the points_posted string. A null
            // content or points object throws here and is caught below, so no window is created.
            title.setText(mActivity.getString(StringResources.points_posted, mContent.getPoints().getInteraction()));
            // getImage must not return null. An empty image string skips the Picasso load.
            if (!mContent.getImage().isEmpty()) {
                Picasso.get().load(mContent.getImage()).into(image, null);
            }
            mCloseButton = mPopupView.findViewById(WsUtilsViewIds.close_button);
            mCloseButton.setOnClickListener(new ScreenClickListener(this, 7));

            mPopupWindow = new PopupWindow(mPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setContentView(mPopupView);
            mPopupWindow.setFocusable(true);
            mPopupWindow.update();
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            startOpeningAnimation();
            // The window is shown at the centre once the posted task runs. Exceptions from that
            // later call are not caught by this try.
            mView.post(this::showPopUp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContent(Content content) {
        mContent = content;
    }

    public void setCallback(OnPopupClosedListener callback) {
        mCallback = callback;
    }
}
