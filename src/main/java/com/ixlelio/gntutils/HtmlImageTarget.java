package com.ixlelio.gntutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Picasso target that supplies the image of a HTML "img"-element */

@SuppressWarnings("SpellCheckingInspection")
public final class HtmlImageTarget extends BitmapDrawable implements com.squareup.picasso.Target {
    /**
     * Null until a bitmap is loaded; draw paints nothing while it is null.
     */
    protected Drawable drawable;

    final HtmlImageGetter imageGetter;

    /**
     * Creates a target bound to the given image getter
     * @param imageGetter imageGetter
     */
    public HtmlImageTarget(HtmlImageGetter imageGetter) {

        super();
        this.imageGetter = imageGetter;
    }

    @Override
    public void draw(Canvas canvas) {

        if (this.drawable != null) {
            this.drawable.draw(canvas);
        }
    }

    /**
     * Called when loading of the image has failed; does nothing
     * @param e the exception thrown
     * @param errorDrawable the error drawable
     */
    @Override
    public void onBitmapFailed(final Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {

        // If the getter has no TextView, the loaded bitmap is dropped and the image stays blank.
        if(HtmlImageGetter.getTextView(imageGetter)!=null){
            setDrawable(new BitmapDrawable(HtmlImageGetter.getTextView(imageGetter).getResources(), bitmap));
        }

    }

    @Override
    @SuppressWarnings("NullableProblems")
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    /**
     * Scales the intrinsic size through convertDpToPixel. It sets the same bounds on both the
     * inner drawable and this wrapper, because the text layout sizes the image span from the
     * wrapper's bounds.
     */
    public void setDrawable(Drawable drawable) {

        this.drawable = drawable;

        int intrinsicWidth = AppUtils.convertDpToPixel(drawable.getIntrinsicWidth());
        int intrinsicHeight = AppUtils.convertDpToPixel(drawable.getIntrinsicHeight());


        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);

        setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        // re-set the text so the TextView lays out again with the loaded image
        if(HtmlImageGetter.getTextView(imageGetter)!=null){
            HtmlImageGetter.getTextView(imageGetter).setText(HtmlImageGetter.getTextView(imageGetter).getText());
        }

    }
}
