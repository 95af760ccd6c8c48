/*
 * Binds an App item into a grid cell: a title, a subtitle, a background at half opacity and an
 * image. The image's target size is computed once in the constructor from the screen width.
 * onBindViewHolder fills the texts, installs a MenuClickListener and starts the image load with a
 * ViewHolderImageCallback. The static dispatch methods let other classes in the package reach the
 * private handlers. applyImageMatrix shifts the image upward, and onViewRecycled resets the matrix
 * so the shift does not carry over to the next bind.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.MenuClickListener;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.base.AppItemClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.App;

import recycler.BaseViewHolder;

public final class AppViewHolder6 extends BaseViewHolder {

    private static final String TAG = "q";
    private BaseWSActivity mActivity;
    private boolean mHasTopMargin;
    private AppClickListener mItemClickListener;
    private int mWidth;
    private int mHeight;
    public ImageView mAppImage;
    private TextView mAppTitle;
    private TextView mAppSubTitle;
    private View mItemBackground;

    public AppViewHolder6(View itemView, BaseWSActivity activity, boolean hasTopMargin, AppClickListener itemClickListener) {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // mWidth is the full screen width, not one column. For a 1080 px screen, integer division
        // gives 1080 / 2 = 540, and 540 * 1.5 gives a height of 810.
        int columns = 2;

        mWidth = metrics.widthPixels;
        mHeight = (int) ((mWidth / columns) * 1.5);

        mAppImage = itemView.findViewById(WsUtilsViewIds.app_image);
        mAppTitle  = itemView.findViewById(WsUtilsViewIds.app_title);
        mAppSubTitle = itemView.findViewById(WsUtilsViewIds.app_sub_title);
        mItemBackground = itemView.findViewById(WsUtilsViewIds.app_list_background);
        // The opacity is set once here, not on each bind, so every item keeps the same faded
        // background.
        mItemBackground.setAlpha(0.5F);
    }

    /**
     * Static bridge so click listeners elsewhere in the package can run the click handling for a
     * given holder.
     */
    public static void dispatchItemClick(AppViewHolder6 holder, App app, View view) {
        holder.handleItemClick(app, view);
    }

    /**
     * Static bridge to the private applyImageMatrix, so other classes in the package can trigger
     * the image shift.
     */
    public static void dispatchApplyImageMatrix(AppViewHolder6 holder) {
        holder.applyImageMatrix();
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        final App app = (App) object;
        // An exception anywhere in binding is printed and swallowed, so the margin and tag below
        // are still applied to the row.
        try {
            AppUtils.setText(mAppTitle, app.getDisplay_name());

            AppUtils.setText(mAppSubTitle, app.getDisplay_subtitle());

            itemView.setOnClickListener(new MenuClickListener(1, this, app));

            AppUtils.loadImageWithLightPlaceholder(mActivity, mAppImage, app.getAppimage(), mWidth, mHeight, new ViewHolderImageCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
        itemView.setTag(this);
    }

    /**
     * Nothing happens when there is no listener. The listener must also implement
     * AppItemClickListener, or the cast below throws ClassCastException.
     */
    public void handleItemClick(final App app, final View view){
        if (mItemClickListener != null) {

            if (AppUtils.isNetworkAvailable(mActivity)) {
                ((AppItemClickListener) mItemClickListener).onItemClick(itemView, app);
            } else {
                if (mActivity != null) {
                    ToastUtils.showToast(mActivity, AppUtils
                            .getPoliteText(mActivity, StringResources.polite_app_no_connection, StringResources.app_no_connection),
                            Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * CENTER_CROP is set before the image matrix is read, and the matrix is then moved by -100 on
     * the y axis, which lifts the image 100 pixels up.
     */
    private void applyImageMatrix() {
        mAppImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = mAppImage.getImageMatrix();
        matrix.postTranslate(0, -100);
        mAppImage.setImageMatrix(matrix);
    }

    @Override
    public void onViewRecycled() {
        // The scale type returns to MATRIX with an identity matrix, so a recycled holder does not
        // keep the earlier upward shift.
        mAppImage.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = mAppImage.getImageMatrix();
        matrix.reset();
        mAppImage.setImageMatrix(matrix);
    }
}
