package com.ixlelio.wsutils.lockscreen;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import h1.e_2;
import h1.f_2;
import h1.g_2;
import h1.h_2;
import h1.i_2;

/**
 * Picasso target that shows the lock screen artwork and builds a two-colour background from its
 * palette.
 */
public final class LockScreenBackgroundTarget implements Target {
    final WSLockScreenActivity activity;

    public LockScreenBackgroundTarget(final
                                      WSLockScreenActivity
                                              activity) {
        this.activity = activity;
    }

    /**
     * Top colour comes from the vibrant swatch and bottom from the dark muted one; a missing
     * swatch falls back to black on top or white below.
     */
    private void applyGradientBackground(h_2 palette) {
        try {
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            //retrieve the gradient colors
            g_2 vibrSwatch = palette.e;
            g_2 darkMutedSwatch = palette.c.getOrDefault(i_2.i, null);
            //set the ui to gradient colours
            //apply on activity background
            GradientDrawable gd = new GradientDrawable(orientation, new int[]{vibrSwatch != null ? vibrSwatch.d : Color.BLACK, darkMutedSwatch != null ? darkMutedSwatch.d : Color.WHITE});
            // Zero radius keeps the gradient a plain rectangle filling the whole view.
            gd.setCornerRadius(0f);
            WSLockScreenActivity.getView(activity).setBackground(gd);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        if (WSLockScreenActivity.getImage(activity) != null) {
            WSLockScreenActivity.getImage(activity).setImageBitmap(bitmap);
        }

        // The palette is computed on the thread pool so the UI thread is not blocked;
        // applyGradientBackground is called back with the result.
        f_2 paletteBuilder = new f_2(bitmap);
        e_2 paletteGenerator = new e_2(paletteBuilder, this::applyGradientBackground);
        paletteGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paletteBuilder.a);
    }

    @Override
    public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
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
