/*
 * Binds one App record into a list row: title, subtitle, a follow icon whose text label shows only
 * when the app is not yet followed, and a full-width image sized from the screen. The screen size
 * is read once in the constructor, so every bind loads the image at the same width and height.
 * setMatrix shifts the drawn image upward through the view's image matrix and is reachable from
 * other classes only through applyMatrix. onViewRecycled clears that shift before the holder is
 * reused.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppClickListener2;
import com.ixlelio.wsutils.objects.App;

import recycler.BaseViewHolder;

/**
 * <p/>
 * ViewHolder for App Objects
 *
 */
public final class AppViewHolder3 extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.i";
    private TextView mAppTitle, mAppSubTitle;
    private TextView mFollowText;
    private ImageView mAppImage, mFollowIcon;
    private ImageView mLikeButton;
    private View mItemBackground, mFollowButton;


    private AppClickListener2 mItemClickListener;
    private boolean mHasTopMargin;
    private Activity mActivity;
    private int mWidth, mHeight;

    /**
     * Reads the display through the activity's window manager, so the activity must be non-null.
     * The views are looked up once here and reused on every bind.
     */
    public AppViewHolder3(View v, Activity a, boolean topMargin, AppClickListener2 callback) {
        super(v);

        mActivity = a;
        mHasTopMargin = topMargin;
        mItemClickListener = callback;

        mAppImage = v.findViewById(WsUtilsViewIds.app_image);
        mAppTitle = v.findViewById(WsUtilsViewIds.app_title);
        mAppSubTitle = v.findViewById(WsUtilsViewIds.app_sub_title);
        mItemBackground = v.findViewById(WsUtilsViewIds.app_list_background);
        mFollowButton = v.findViewById(WsUtilsViewIds.follow_button);
        mFollowIcon = v.findViewById(WsUtilsViewIds.follow_icon);
        mFollowText = v.findViewById(WsUtilsViewIds.follow_text);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mWidth = displayMetrics.widthPixels;
        // The integer cast truncates: a 1080-pixel width gives 1080 / 1.2 = 900, and 1000 gives
        // 833.33, stored as 833.
        mHeight = (int) (mWidth / 1.2);
    }

    // Entry points for the listener and callback classes of this holder
    public static AppClickListener2 getItemClickListener(AppViewHolder3 holder) {
        return holder.mItemClickListener;
    }

    /**
     * Public route to setMatrix for classes outside this holder; each call adds one more shift.
     */
    public static void applyMatrix(AppViewHolder3 holder) {
        holder.setMatrix();
    }

    /**
     * Shifts the image up by 100 pixels.
     */
    private void setMatrix() {
        // Only the MATRIX scale type makes the view draw with its image matrix; with other scale
        // types the matrix set below is not used for drawing.
        mAppImage.setScaleType(ImageView.ScaleType.MATRIX);   //required
        Matrix matrix = mAppImage.getImageMatrix();
        // postTranslate adds to the existing matrix, so each call moves the image another 100
        // pixels up until onViewRecycled resets it.
        matrix.postTranslate(0, -100);
        mAppImage.setImageMatrix(matrix);

    }

    @Override
    public void onBindViewHolder(Object item, int position) {
        App object = (App) item;
        try {

            AppUtils.setText(mAppTitle, object.getDisplay_name());
            AppUtils.setText(mAppSubTitle, object.getDisplay_subtitle());

            // Following shows the following icon and hides the label; not following shows the
            // follow icon and the label.
            if (object.isFollowing()) {
                mFollowIcon.setImageResource(object.isFollowing() ? R.drawable.ic_icon_person_following : R.drawable.icon_person_follow);
                mFollowText.setVisibility(View.GONE);
            } else {
                mFollowIcon.setImageResource(object.isFollowing() ?
                        R.drawable.ic_icon_person_following : R.drawable.icon_person_follow);
                mFollowText.setVisibility(View.VISIBLE);
            }
            // The image is requested at mWidth x mHeight, and the callback is handed this holder.
            AppUtils.loadImageWithLightPlaceholder(mActivity, mAppImage, object.getAppimage(), mWidth, mHeight, new ImageSuccessCallback(this));
            itemView.setOnClickListener(new PositionClickListener3(this,
                    position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when the binding above threw, so every position still gets its margin and
        // tag.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

        // The tag is the holder itself, so code that has only the row view can get back to it.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
        // Resetting the matrix undoes every shift from setMatrix, so a reused holder starts
        // unshifted.
        mAppImage.setScaleType(ImageView.ScaleType.MATRIX);   //required
        Matrix matrix = mAppImage.getImageMatrix();
        matrix.reset();
        mAppImage.setImageMatrix(matrix);

    }
}
