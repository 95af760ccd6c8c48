/*
 * Binds an App item into a cell: it sets the title, attaches a click handler built from this
 * holder and the app, and loads the app image with a light placeholder. The image load is given a
 * callback built from this holder, and updateMatrix switches the image to centered display. On
 * recycling, the image goes back to matrix scaling with an identity matrix, so a reused cell does
 * not keep the previous image's transform. Helper classes reach the private listener and the
 * matrix switch through the two static methods.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.App;

public final class AppViewHolder7 extends BaseViewHolder {
    private static final String TAG = "t";

    private BaseWSActivity mActivity;
    private ImageView mAppImage;
    private TextView mAppTitle;
    private AppClickListener mItemClickListener;
    private int mWidth;
    private int mHeight;
    private boolean mHasTopMargin;

    /**
     * mWidth is the screen width split into space equal parts; for example, 1080 px with space 3
     * gives 360. Height is set equal to width, so the cell is square. A space of zero throws
     * ArithmeticException from the integer division.
     */
    public AppViewHolder7(View itemView, BaseWSActivity activity, boolean hasTopMargin, AppClickListener itemClickListener, int space) {
        super(itemView);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;

        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels / space;
        mHeight = mWidth;

        mAppImage = itemView.findViewById(WsUtilsViewIds.app_image);
        mAppTitle = itemView.findViewById(WsUtilsViewIds.app_title);
    }

    @Override
    public void onViewRecycled() {
        // Matrix scaling plus a reset, identity matrix undoes any transform left by the previous
        // bind.
        mAppImage.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = mAppImage.getImageMatrix();
        matrix.reset();
        mAppImage.setImageMatrix(matrix);
    }

    @Override
    public void onBindViewHolder(Object object, final int position) {
        App app = (App) object;

        // An exception from the title, the listener or the image load is printed and swallowed, so
        // the margin and tag below are still applied.
        try {
            AppUtils.setText(mAppTitle, app.getDisplay_name());

            itemView.setOnClickListener(new AppClickListener3(this, app));

            AppUtils.loadImageWithLightPlaceholder(mActivity, mAppImage, app.getAppimage(), new MatrixUpdateCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
        itemView.setTag(this);
    }

    /**
     * Switches to CENTER_INSIDE and reapplies the view's current matrix; outside this class it is
     * reached only through updateMatrix.
     */
    private void setMatrix() {
        mAppImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Matrix matrix = mAppImage.getImageMatrix();

        mAppImage.setImageMatrix(matrix);
    }

    /**
     * Static accessor that lets listener classes read the private listener; it returns whatever
     * the constructor was given, null included.
     */
    public static AppClickListener getItemClickListener(final AppViewHolder7 holder) {
        return holder.mItemClickListener;
    }

    public static void updateMatrix(final AppViewHolder7 holder) {
        holder.setMatrix();
    }
}
