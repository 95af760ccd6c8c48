package com.ixlelio.gntutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

/**
 * Applies the prominent icon color to <code>view</code> once an image is loaded into it.
 */
public final class ProminentIconColorCallback implements Callback {

    private final Context context;
    private final ImageView view;

    public ProminentIconColorCallback(Context context, ImageView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onSuccess() {
        ThemeColorUtils.setProminentIconColor(context, view);
    }

    @Override
    public void onError(Exception e) {
    }
}
