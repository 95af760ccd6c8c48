/*
 * Binds an App to a list row. It shows the display name, loads the icon at screen width or hides
 * it when the icon string is empty, and sets the row margin. Taps and long presses go to listener
 * objects built from this holder and the app, and the static getters let such classes reach the
 * activity and click listener held here. After recycling, the image is set back to centre-crop
 * with a reset matrix before the next bind.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.App;

import recycler.BaseViewHolder;

/**
 * ViewHolder for an app item
 *
 */
public final class AppViewHolder5 extends BaseViewHolder
{
    private static final String TAG = AppViewHolder5.class.getSimpleName();
    private BaseWSActivity mActivity;

    private ImageView mAppImage;
    private TextView mAppTitle;

    private boolean mHasTopMargin;
    private int mWidth;
    private AppClickListener mItemClickListener;

    public AppViewHolder5(View itemView, BaseWSActivity activity, boolean showTopMargin, AppClickListener appClickListener)
    {
        super(itemView);
        mActivity = activity;
        mHasTopMargin = showTopMargin;
        mItemClickListener = appClickListener;

        // Screen width in physical pixels, read once per holder. It is passed below as both target
        // width and height, so icons are requested square at full screen width.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mWidth = metrics.widthPixels;

        mAppImage = itemView.findViewById(WsUtilsViewIds.app_image);
        mAppTitle = itemView.findViewById(WsUtilsViewIds.app_title);

        mViewForeground = itemView.findViewById(WsUtilsViewIds.view_foreground);
        mViewBackground = itemView.findViewById(WsUtilsViewIds.view_background);
        mDelete = itemView.findViewById(WsUtilsViewIds.delete_text);
    }

    /**
     * These are public, not private, so classes outside this holder can reach the row's
     * foreground, background and delete text directly. They are looked up once in the constructor.
     */
    public LinearLayout mViewBackground;
    public TextView mDelete;
    public RelativeLayout mViewForeground;

    /**
     * Gives the listener classes access to the activity
     */
    public static BaseWSActivity getActivity(AppViewHolder5 viewHolder)
    {
        return viewHolder.mActivity;
    }

    /**
     * Gives the listener classes access to the item click listener
     */
    public static AppClickListener getItemClickListener(AppViewHolder5 viewHolder)
    {
        return viewHolder.mItemClickListener;
    }

    @Override
    public void onBindViewHolder(Object object, int position)
    {
        App app = (App) object;
        try
        {
            AppUtils.setText(mAppTitle, app.getDisplay_name());

            // New listener objects are made on each bind, so each one carries this bind's app
            // rather than one from an earlier position.
            itemView.setOnClickListener(new AppCardClickListener(this, app));
            itemView.setOnLongClickListener(new AppLongClickListener2(this, app));

            // A null icon string throws here; the catch then skips the rest of the block, but the
            // margin and tag below are still applied.
            if (app.getAppIcon().isEmpty())
            {
                mAppImage.setVisibility(View.GONE);
            }
            else
            {
                AppUtils.loadImageWithLightPlaceholder(mActivity, mAppImage, app.getAppIcon(), mWidth, mWidth);
                mAppImage.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // This sits outside the try, so margin and tag are set even when the text or image step
        // fails. Whether a top margin applies depends on mHasTopMargin and the position.
        FilterableAdapter.setMargin(mActivity, itemView, mHasTopMargin, position, 1);

        // The tag lets code that holds only the row view get back to this holder.
        itemView.setTag(AppViewHolder5.this);
    }

    @Override
    public void onViewRecycled()
    {
        // Returns the image to centre-crop with an identity matrix, so scaling left from the
        // previous item does not carry into the next bind.
        mAppImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Matrix matrix = mAppImage.getImageMatrix();
        matrix.reset();
        mAppImage.setImageMatrix(matrix);
    }
}
