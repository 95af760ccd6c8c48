/*
 * Picasso callback that tints the image loaded into an ImageView by multiplying its drawable with
 * a fixed color once loading succeeds; load errors are ignored.
 */
package com.ixlelio.gntutils;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

public final class ColorizeCallback implements Callback {

    final ImageView view;
    final int color;

    public ColorizeCallback(ImageView imageView, int color){
        this.view = imageView;
        this.color = color;
    }

    @Override
    public void onSuccess() {
        if (view.getDrawable() != null) {
            view.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onError(Exception e) {

    }
}
