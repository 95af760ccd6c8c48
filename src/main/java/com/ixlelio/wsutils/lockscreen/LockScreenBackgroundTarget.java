/*
 * Shows a downloaded image on the lock screen and paints the screen background with a two-colour
 * vertical gradient drawn from that image. Picasso calls onPrepareLoad with the placeholder first,
 * then either onBitmapLoaded or onBitmapFailed. On success the bitmap goes into the image view and
 * Palette analyses it, calling applyGradientBackground when it finishes. Picasso keeps only a weak
 * reference to a Target, so the caller must hold this object until a callback arrives.
 */
package com.ixlelio.wsutils.lockscreen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.palette.graphics.Palette;

public final class LockScreenBackgroundTarget implements Target {
    /**
     * Every view lookup goes through this activity via WSLockScreenActivity's static accessors, so
     * the target keeps no view references of its own.
     */
    final WSLockScreenActivity activity;

    public LockScreenBackgroundTarget(final
                                      WSLockScreenActivity
                                              activity) {
        this.activity = activity;
    }

    /**
     * Top colour comes from the dominant swatch and bottom from the dark muted one; a missing
     * swatch falls back to black on top or white below.
     */
    private void applyGradientBackground(Palette palette) {
        try {
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            //retrieve the gradient colors
            Palette.Swatch vibrSwatch = palette.getDominantSwatch();
            Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();
            //set the ui to gradient colours
            //apply on activity background
            GradientDrawable gd = new GradientDrawable(orientation, new int[]{vibrSwatch != null ? vibrSwatch.getRgb() : Color.BLACK, darkMutedSwatch != null ? darkMutedSwatch.getRgb() : Color.WHITE});
            // A zero radius keeps square corners, so the gradient fills the view edge to edge.
            gd.setCornerRadius(0f);
            WSLockScreenActivity.getView(activity).setBackground(gd);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        // The null check covers only the image view; the bitmap is still passed to Palette, so the
        // background gradient updates even when there is no image view.
        if (WSLockScreenActivity.getImage(activity) != null) {
            WSLockScreenActivity.getImage(activity).setImageBitmap(bitmap);
        }

        // generate(listener) analyses the bitmap off the main thread and delivers the result on
        // the main thread, so applyGradientBackground may set the view background directly.
        new Palette.Builder(bitmap).generate(this::applyGradientBackground);
    }

    @Override
    public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
        // On failure only the image view's background changes; the gradient from an earlier
        // successful load stays.
        if (WSLockScreenActivity.getImage(activity) != null) {
            WSLockScreenActivity.getImage(activity).setBackground(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if (WSLockScreenActivity.getImage(activity) != null) {
            WSLockScreenActivity.getImage(activity).setBackground(placeHolderDrawable);
        }
    }
}
