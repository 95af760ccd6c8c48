/*
 * Picasso load callback that applies the stored color to the ImageView through
 * ThemeColorUtils.setIconColor once an image loads; errors are ignored.
 */
package com.ixlelio.gntutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

/**
 * Applies icon color to <code>view</code> once an image is loaded into it.
 */
public final class IconColorCallback2 implements Callback {

    private final Context context;
    /**
     * Kept exactly as given to the constructor and passed unchanged to setIconColor on success.
     */
    private final int color;
    private final ImageView view;

    public IconColorCallback2(Context context, int color, ImageView view) {
        this.context = context;
        this.color = color;
        this.view = view;
    }

    @Override
    public void onSuccess() {
        ThemeColorUtils.setIconColor(context, color, view);
    }

    @Override
    public void onError(Exception e) {
    }
}
