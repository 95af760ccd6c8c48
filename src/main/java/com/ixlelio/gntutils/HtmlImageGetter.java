/*
 * Gives Html.ImageGetter callers an empty HtmlImageTarget at once for each image source and has
 * Picasso load the image into it. When the bitmap arrives, the target uses the TextView kept here
 * to size itself and re-set the text, so the image appears.
 */
package com.ixlelio.gntutils;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

@SuppressWarnings("unused")
public final class HtmlImageGetter implements Html.ImageGetter {
    private static final String TAG = "h1";

    private TextView mTextView = null;

    /**
     * Without a TextView, HtmlImageTarget ignores the loaded bitmap, and that image stays blank.
     */
    public HtmlImageGetter() {
        this.mTextView = null;
    }

    public HtmlImageGetter(TextView target) {
        this.mTextView = target;
    }

    public static TextView getTextView(HtmlImageGetter imageGetter) {

        return imageGetter.mTextView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // the returned drawable is filled in asynchronously once Picasso has loaded the image
        HtmlImageTarget htmlImageTarget = new HtmlImageTarget(this);
        com.squareup.picasso.Picasso.get().load(source).into(htmlImageTarget);

        return htmlImageTarget;
    }
}
