/*
 * Binds a Content item into a camera-list row with a single overlay image, chosen from the global
 * style settings. It loads the image through AppUtils and attaches a click listener built from
 * this holder and the bind position. It also picks a dark or light rounded background and starts a
 * second Picasso load of the same image, delivered to a BrandImageTarget holding this holder.
 * Static accessors expose the activity and overlay. Clicks routed through performItemClick reach
 * the ItemActionListener2 only when one was given.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import recycler.BaseViewHolder;

public final class CameraItemViewHolder extends BaseViewHolder {
    private static final String TAG = "com.ixlelio.wsutils.adapter.viewholder.l2";

    private ImageView mImageOverlay;
    private ItemActionListener2 mOnItemClickListener;
    private BaseWSActivity mActivity;
    private DefaultSettings mSettings;

    public CameraItemViewHolder(View itemView, BaseWSActivity activity, ItemActionListener2 onItemClickListener) {
        super(itemView);
        mOnItemClickListener = onItemClickListener;
        mActivity = activity;
        // The settings singleton is captured once here; binding skips the background styling
        // entirely when it is null.
        mSettings = DefaultSettings.getInstance();

        mImageOverlay = itemView.findViewById(R.id.camera_list_item_image);
    }

    // Accessors used by the listener classes of this holder
    public static void performItemClick(CameraItemViewHolder holder, int position, View v) {
        // Lets a listener class trigger the private click handling with the position it was built
        // with.
        holder.onItemClick(position, v);
    }

    public static BaseWSActivity getActivity(CameraItemViewHolder holder) {
        return holder.mActivity;
    }

    public static ImageView getImageOverlay(CameraItemViewHolder holder) {
        return holder.mImageOverlay;
    }

    private void onItemClick(int position, View v) {
        // With no listener, a click does nothing; note that the listener receives the arguments as
        // view first, then position.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick (v, position);
        }
    }

    @Override
    public void onBindViewHolder(Object data, int position) {
        Content content = (Content) data;

        // The cast is outside the try, so a wrong type throws to the caller, while failures in
        // loading, styling or the Picasso call are only printed and may leave the row partly
        // bound.
        try {
            AppUtils.loadImageWithLightPlaceholder(mActivity, mImageOverlay, content.getImage());

            itemView.setOnClickListener(new QuadActionClickListener(this, position, 1));

            // set the styling for overlay
            if (mSettings != null) {
                // The comparison is on the full ARGB int, so only exactly opaque white gets the
                // light background; an off-white or translucent white text colour gets the dark
                // one.
                if (mSettings.getSettings().getStyle().getColors().getText_icons_color() != Color.WHITE) {
                    mImageOverlay.setBackground(ResourcesCompat
                        .getDrawable(mActivity.getResources(), R.drawable.round_corners_dark, null));
                } else {
                    mImageOverlay.setBackground(ResourcesCompat
                        .getDrawable(mActivity.getResources(), R.drawable.round_corners_light, null));
                }
            }

            // The same image is fetched again and handed to a BrandImageTarget built from this
            // holder, separately from the AppUtils load above.
            Picasso.get()
                .load(content.getImage())
                .into(new BrandImageTarget(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled() {
    }
}
