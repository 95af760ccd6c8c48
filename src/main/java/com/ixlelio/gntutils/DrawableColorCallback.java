/*
 * Picasso load callback that, once an image loads into the ImageView, tints the view's background
 * drawable through ThemeColorUtils; a failed load changes nothing.
 */
package com.ixlelio.gntutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

/**
 * Applies color to background <code>view</code> drawable once <code>view</code> image loaded
 * into it.
 */
public final class DrawableColorCallback implements Callback {

    private final Context context;
    private final ImageView view;

    public DrawableColorCallback(Context context, ImageView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onSuccess() {
        // The background is read when loading finishes, not at construction, so it tints whatever
        // drawable the view holds at that moment.
        ThemeColorUtils.setDrawableColor(context, view.getBackground());
    }

    @Override
    public void onError(Exception e) {
    }
}
