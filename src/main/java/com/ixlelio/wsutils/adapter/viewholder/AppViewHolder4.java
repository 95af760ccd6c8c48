/*
 * Binds an App item into a list row by showing its title, loading its icon or hiding the image,
 * and attaching click and long-click listener objects that are each given this holder and the App.
 * The static accessors hand the activity and the click listener to code outside the holder. After
 * binding, the row margin is set and the holder stores itself as the view's tag. On recycle, the
 * image's scale type and matrix are put back to a neutral state.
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
import com.ixlelio.wsutils.adapter.GenericItemClickListener;
import com.ixlelio.wsutils.objects.App;

import recycler.BaseViewHolder;

public final class AppViewHolder4 extends BaseViewHolder {
    private static final String TAG = "l";

    private Activity               mActivity;
    private boolean                mHasTopMargin;
    private GenericItemClickListener mItemClickListener;

    /**
     * Full screen width in pixels, read once in the constructor and passed as both target width
     * and height, so a 1080-pixel-wide display requests a 1080x1080 icon.
     */
    private int mWidth;

    private TextView  mAppTitle;
    private ImageView mAppImage;

    public AppViewHolder4(View itemView, Activity activity, boolean hasTopMargin,
            GenericItemClickListener itemClickListener) {
        super(itemView);

        mActivity = activity;
        mHasTopMargin = hasTopMargin;
        mItemClickListener = itemClickListener;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager()
            .getDefaultDisplay()
            .getMetrics(displayMetrics);

        mWidth = displayMetrics.widthPixels;

        mAppImage = itemView.findViewById(R.id.app_image);
        mAppTitle = itemView.findViewById(R.id.app_title);
    }

    // Accessors used by the listener classes of this holder
    public static Activity getActivity(AppViewHolder4 holder) {
        return holder.mActivity;
    }

    public static GenericItemClickListener getItemClickListener(AppViewHolder4 holder) {
        return holder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object data, int position) {
        // The cast and getters sit inside the try, so a wrong data type or a null icon string is
        // only printed, and the margin and tag below are still applied.
        try {
            final App app = (App) data;

            AppUtils.setText(mAppTitle, app.getTitle());

            itemView.setOnClickListener(new AppClickListener2(this, app));
            itemView.setOnLongClickListener(new AppLongClickListener(this, app));

            // An empty icon string hides the image with GONE rather than loading a placeholder.
            if (app.getAppIcon().isEmpty()) {
                mAppImage.setVisibility(View.GONE);
            } else {
                AppUtils.loadImageWithLightPlaceholder(mActivity, mAppImage, app.getAppIcon(), mWidth, mWidth);
                mAppImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);
        // The tag is the holder itself, so code that holds only the view can reach it.
        itemView.setTag(this);
    }

    @Override
    public void onViewRecycled() {
        mAppImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The matrix is reset to identity and passed back through setImageMatrix so the view
        // applies it; a reused row then starts with center-crop and no leftover transform.
        Matrix matrix = mAppImage.getImageMatrix();
        matrix.reset();
        mAppImage.setImageMatrix(matrix);
    }
}
