/*
 * A Picasso Target that sizes a loaded brand bitmap and shows it inside the brand layout of a
 * VoucherViewHolder2. On success, tall images are limited to 90 pixels high and wide ones to 120
 * dp wide, keeping their aspect. The surrounding layout is made 10 dp larger in each dimension,
 * and then the bitmap is set. On failure the brand layout is hidden. The layout is fetched through
 * the holder's static getter each time rather than stored here.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Used to load Brand as a Target
 *
 */
public final class BrandTarget implements Target
{
    private final ImageView mBrandImageView;
    /**
     * Used to reference to the outer class
     */
    final VoucherViewHolder2 viewHolder;

    public BrandTarget(VoucherViewHolder2 viewHolder, ImageView brandImageView)
    {
        this.viewHolder = viewHolder;
        mBrandImageView = brandImageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
    {
        setBrandLayout(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable)
    {
        // The brand layout may be null, so it is only hidden when present.
        if (VoucherViewHolder2.getBrandLayout(viewHolder) != null)
        {
            VoucherViewHolder2.getBrandLayout(viewHolder).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable)
    {

    }

    /**
     * set Brand info
     *
     * @param brandImageBitmap Bitmap
     */
    private void setBrandLayout(Bitmap brandImageBitmap)
    {
        try
        {
            int width = brandImageBitmap.getWidth();
            int height = brandImageBitmap.getHeight();
            float ratioMin;
            float ratioMax;
            if (width > height)
            {
                ratioMin = height;
                ratioMax = width;
            }
            else
            {
                ratioMin = width;
                ratioMax = height;
            }
            // The shorter side is divided by the longer, so the ratio is at most 1 whatever the
            // orientation.
            float ratio = ratioMin / ratioMax;

            // If the brand layout is null, this throws and the catch below leaves the bitmap
            // unset.
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) VoucherViewHolder2.getBrandLayout(viewHolder).getLayoutParams();
            RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) mBrandImageView.getLayoutParams();
            // Tall images are capped at 90 raw pixels, not dp. Example: 60x180 gives ratio 0.333,
            // height 90, width 30.
            if (height > 90)
            {
                imageParam.height = 90;
                imageParam.width = (int) (90f * width / height);
            }
            else if (width > 120)
            {
                // This branch is reached only when height is at most 90 and width is over 120, so
                // the bitmap is wider than tall and ratio is height/width. Example: 240x80 gives
                // ratio 0.333, so the image becomes 120 dp wide and 40 dp high.
                imageParam.width = AppUtils.convertDpToPixel(120);
                imageParam.height = AppUtils.convertDpToPixel((int) (120 * ratio));
            }

            // When neither branch ran, the image keeps the sizes already in its layout params. The
            // layout is still made 10 dp larger than them.
            layoutParam.height = imageParam.height + AppUtils.convertDpToPixel(10);
            layoutParam.width = imageParam.width + AppUtils.convertDpToPixel(10);
            //set layout
            mBrandImageView.setLayoutParams(imageParam);
            VoucherViewHolder2.getBrandLayout(viewHolder).setLayoutParams(layoutParam);

            mBrandImageView.setImageBitmap(brandImageBitmap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
