/*
 * Builds a full-screen popup holding one image that is as wide as the display, with its height
 * taken from a width-to-height ratio, and loads the image from the media string with Picasso.
 * newInstance sets the activity, view, media and ratio, and createPopUpWindow reads all four, so
 * they must be set before it is called. The window is not shown directly: a
 * ShowPopupAndColorRunnable is posted through mView. dismissDialog plays an exit reveal, and its
 * listener receives both this popup and the caller's DismissedListener.
 */
package com.ixlelio.wsutils.popups;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.squareup.picasso.Picasso;

/**
 * Popup that shows an image scaled to the screen width.
 */

public final class ImagePopup extends BasePopup {

    private static final String TAG = "w";
    private double mRatio;
    private String mMedia;
    private int mWidth;
    /**
     * Created once for each popup. It is attached to every view inflated in createPopUpWindow and
     * is exposed through getAttachStateChangeListener.
     */
    private View.OnAttachStateChangeListener mOnAttachStateChangeListener = new PopupAttachStateListener(this);

    public static View.OnAttachStateChangeListener getAttachStateChangeListener(ImagePopup popup) {
        return popup.mOnAttachStateChangeListener;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Factory that stores all the inputs createPopUpWindow needs; the window itself is not built
     * here.
     */
    public static ImagePopup newInstance(BaseWSActivity activity, View view, String media, double ratio) {
        ImagePopup popUp = new ImagePopup();
        popUp.setActivity(activity);
        popUp.setAnchorView(view);
        popUp.setMedia(media);
        popUp.setRatio(ratio);
        return popUp;
    }

    @Override
    public void createPopUpWindow() {

        // Without an activity nothing is built, so mPopupWindow and mPopupView keep their earlier
        // values.
        if (mActivity != null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                try {
                    mPopupView = layoutInflater.inflate(R.layout.message_image_popup, null);
                    mPopupView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);

                    ImageView imageView = mPopupView.findViewById(WsUtilsViewIds.message_image);

                    // Reads the width of the default display in pixels, which becomes the image
                    // width.
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    mWidth = displaymetrics.widthPixels;
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    imageParams.width = mWidth;
                    // For example, a width of 1080 and a ratio of 1.5 give a height of 720. A
                    // ratio of 0, the default when setRatio is never called, makes the division
                    // infinite, and the int cast turns that into Integer.MAX_VALUE.
                    imageParams.height = (int) (imageParams.width / mRatio);
                    imageView.setLayoutParams(imageParams);

                    // The window fills its parent in both directions. Making it focusable lets it
                    // receive key input.
                    mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mPopupWindow.setContentView(mPopupView);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.update();
                    mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                    // Picasso fills the image view asynchronously, so the popup can appear before
                    // the image has loaded.
                    Picasso.get().load(mMedia).into(imageView, null);
                    // Showing is posted to mView's message queue rather than done immediately.
                    mView.post(new ShowPopupAndColorRunnable(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRatio(double ratio) {
        this.mRatio = ratio;
    }

    public void setMedia(String media) {
        this.mMedia = media;
    }

    /**
     * Does nothing until both the window and its view exist. The actual dismissal is left to
     * DismissAfterExitListener, which runs after the exit animation.
     */
    public void dismissDialog(DismissedListener listener) {
        if (mPopupWindow != null && mPopupView != null) {
            Animations.exitReveal(mPopupView, new DismissAfterExitListener(this, listener));
        }
    }
}
