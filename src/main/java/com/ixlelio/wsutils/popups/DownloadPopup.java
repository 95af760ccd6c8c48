/*
 * Full-screen download progress popup. createPopUpWindow inflates the layout and shows it centered
 * on the anchor. updateProgress is then called with percentages to drive the text and the circle
 * bar, and reaching 100 swaps the progress for the success icon and closes the popup two seconds
 * later. The cancel button closes it at once and sends a local broadcast so download observers can
 * react. mIsDismissed records either kind of close for callers that poll isDismissed.
 */
package com.ixlelio.wsutils.popups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.widgets.GNTCircleProgressBar;
import com.ixlelio.gntutils.widgets.GNTRoundCornersButton;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.squareup.picasso.Picasso;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DownloadPopup extends BasePopup {
    private static final String TAG = "com.ixlelio.wsutils.popups.m";
    private LocalBroadcastManager mBroadCaster;
    private GNTCircleProgressBar mCircleProgressBar;
    private GNTRoundCornersButton mCancelButton;
    private ImageView mIcon;

    /**
     * Reset to false on each createPopUpWindow, and set to true by both cancelDownload and the
     * delayed close at 100 percent.
     */
    private boolean mIsDismissed = false;
    private View mProgressLayout;
    private TextView mProgressView;

    public static DownloadPopup newInstance(Activity activity, View anchorView) {
        DownloadPopup popup = new DownloadPopup();
        popup.setActivity(activity);
        popup.setAnchorView(anchorView);
        return popup;
    }

    @Override
    public void createPopUpWindow() {
        try {
            mIsDismissed = false;

            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPopupView = layoutInflater.inflate(R.layout.download_popup, null);
            mProgressLayout = mPopupView.findViewById(WsUtilsViewIds.progress_layout);
            mProgressView = mPopupView.findViewById(WsUtilsViewIds.progress);
            mProgressView.setText(String.valueOf(0));
            mCircleProgressBar = mPopupView.findViewById(WsUtilsViewIds.download_circle);
            mIcon = mPopupView.findViewById(WsUtilsViewIds.icon);
            // The success icon is loaded here; updateProgress reveals it when progress reaches
            // 100.
            Picasso.get()
                    .load(R.drawable.icon_ok)
                    .into(mIcon, null);
            mBroadCaster = LocalBroadcastManager.getInstance(mActivity);
            mCancelButton = mPopupView.findViewById(WsUtilsViewIds.cancel);
            mCancelButton.setOnClickListener(view -> cancelDownload(view));
            mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setContentView(mPopupView);
            mPopupWindow.setFocusable(true);
            mPopupWindow.update();
            mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            startOpeningAnimation();
            // Showing is posted to the anchor's message queue; with no anchor the window is built
            // but not shown.
            if (mView != null) {
                mView.post(this::showAtLocation);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Closes the popup and tells download observers that the user cancelled
    public void cancelDownload(View view) {
        try {
            mPopupWindow.dismiss();
            mIsDismissed = true;
            // Receivers registered for the action ws_download_observer get the extra
            // cancelled=true through this app's LocalBroadcastManager.
            Intent dismiss = new Intent("ws_download_observer");
            dismiss.putExtra("cancelled", true);
            mBroadCaster.sendBroadcast(dismiss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAtLocation() {
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
    }

    private void dismissPopup() {
        mPopupWindow.dismiss();
        mIsDismissed = true;
    }

    public boolean isDismissed() {
        return mIsDismissed;
    }

    public void updateProgress(int progress) {
        try {
            // For progress 42 the text reads "42 %", because the format joins the number and a
            // percent sign with a space.
            mProgressView.setText(String.format("%s %s", progress, "%"));
            mCircleProgressBar.setProgressWithAnimation(progress);
            // Only exactly 100 triggers completion; other values just update the text and the bar.
            if (progress == 100) {
                Animations.enterReveal(mIcon, 1);
                Animations.exitReveal(mProgressLayout);
                mCancelButton.setVisibility(View.GONE);
                // The no-argument Handler uses the calling thread's Looper, so updateProgress must
                // run on a thread that has one; the popup closes 2000 ms later.
                new Handler().postDelayed(() -> dismissPopup(), 2000);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
