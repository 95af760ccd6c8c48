/*
 * Picasso target that rounds the corners of each loaded bitmap and shows it in a
 * CameraItemViewHolder's overlay image. Failed loads and the prepare step do nothing, so the
 * overlay keeps what it already showed.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ixlelio.gntutils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class BrandImageTarget implements Target {

    final CameraItemViewHolder cameraItemViewHolder;

    public BrandImageTarget(CameraItemViewHolder cameraItemViewHolder) {
        this.cameraItemViewHolder = cameraItemViewHolder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        float smallestWidth = AppUtils.getSmallestWidth(CameraItemViewHolder.getActivity(cameraItemViewHolder));
        // A smallest width of 720 or more gets a radius of 100, and anything narrower gets 120;
        // for example, 600 gives 120.
        int cornerRadius = smallestWidth >= 720.0F ? 100 : 120;
        CameraItemViewHolder.getImageOverlay(cameraItemViewHolder).setImageBitmap(AppUtils.roundCornerImage(bitmap, cornerRadius));
    }

    @Override
    public void onBitmapFailed(Exception exception, Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

}
