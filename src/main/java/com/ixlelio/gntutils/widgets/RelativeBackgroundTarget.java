/*
 * Picasso target for a GNTRootRelativeLayout. It wraps the loaded bitmap in a BitmapDrawable using
 * the layout's own resources, so density scaling matches the screen, and sets it as the
 * background. On failure the trace is printed and the old background remains. The prepare step
 * does nothing.
 */
package com.ixlelio.gntutils.widgets;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that makes the loaded background image the background of a GNTRootRelativeLayout.
 */
final class RelativeBackgroundTarget implements Target {
    final GNTRootRelativeLayout layout;

    RelativeBackgroundTarget(GNTRootRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        layout.setBackground(new BitmapDrawable(layout.getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        e.printStackTrace();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
