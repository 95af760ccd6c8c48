/*
 * Picasso callback chained after the main content image. On success it starts a second request for
 * the same URL, blurred with radius 10 and sampling 5 using the holder's activity as context. It
 * loads that into the holder's background view and hands the next step to PostLoadCallback. Errors
 * are ignored, so a failed main image leaves the background untouched.
 */
package com.ixlelio.wsutils.adapter.viewholder;

import android.app.Activity;

import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.BlurTransformation;

// Loads a blurred copy of the content image into the background once the main image has loaded.
public final class ContentImageCallback3 implements Callback {
    final ContentViewHolder3 holder;
    final Content content;

    public ContentImageCallback3(ContentViewHolder3 holder, Content c) {
        this.holder = holder;
        this.content = c;
    }

    @Override
    public final void onSuccess() {
        String url = content.getImage();
        RequestCreator dot = Picasso.get().load(url);
        Activity act = ContentViewHolder3.getActivity(holder);
        dot.transform(new BlurTransformation(act, 10, 5));
        dot.into(ContentViewHolder3.getImageBackground(holder), new PostLoadCallback(this));
    }

    @Override
    public final void onError(Exception e) {
    }
}
