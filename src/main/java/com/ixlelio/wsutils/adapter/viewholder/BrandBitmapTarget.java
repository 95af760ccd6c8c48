/*
 * Serves as a Picasso target for a voucher's brand image. A loaded bitmap sizes the image view and
 * the surrounding brand layout from the bitmap's shape, and then the bitmap is shown. A failed
 * load hides the brand layout, and nothing happens while the load is being prepared.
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

public final class BrandBitmapTarget implements Target {
    final VoucherViewHolder voucherViewHolder;
    private final ImageView mBrandImageView;

    public BrandBitmapTarget(VoucherViewHolder holder, ImageView mBrandImageView) {
        voucherViewHolder = holder;
        this.mBrandImageView = mBrandImageView;
    }

    /**
     * Any exception while sizing is printed and leaves the bitmap unset, for example when the
     * layout params are not RelativeLayout params.
     */
    private void setBrandLayout(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            RelativeLayout.LayoutParams brandLayoutParams = (RelativeLayout.LayoutParams) (VoucherViewHolder.getBrandLayout(voucherViewHolder)).getLayoutParams();
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mBrandImageView.getLayoutParams();
            // A square bitmap gets a 90 by 90 dp image, and the brand layout is 10 dp wider than
            // the image.
            if (width == height) {
                imageParams.width = AppUtils.convertDpToPixel(90);
                imageParams.height = AppUtils.convertDpToPixel(90);
                brandLayoutParams.width = imageParams.width + AppUtils.convertDpToPixel(10);
            } else {
                // Other shapes get a width of 120 dp and a height of three quarters of the
                // bitmap's pixel height, which is not converted from dp. For example, a bitmap 200
                // pixels tall gives a height of 150.
                imageParams.height = (int) (height * ((float) 90 / 120));
                imageParams.width = AppUtils.convertDpToPixel(120);
                brandLayoutParams.width = imageParams.width;
            }
            // In both cases the brand layout ends up 10 dp taller than the image.
            brandLayoutParams.height = imageParams.height + AppUtils.convertDpToPixel(10);
            mBrandImageView.setLayoutParams(imageParams);
            (VoucherViewHolder.getBrandLayout(voucherViewHolder)).setLayoutParams(brandLayoutParams);
            mBrandImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBitmapFailed(Exception exception, Drawable drawable) {
        if ((VoucherViewHolder.getBrandLayout(voucherViewHolder)) != null) {
            (VoucherViewHolder.getBrandLayout(voucherViewHolder)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        setBrandLayout(bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {}
}
