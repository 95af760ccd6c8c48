/*
 * Handles the load result for a video stream's content. On success it stores the Content on the
 * activity, applies the video, refreshes the UI and only then shows the video layout. On error it
 * logs a non-null throwable and leaves the layout as it was.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Content;

public final class VideoStreamsLoadCallback implements ThrowableCallback {
    final WSVideoStreamsActivity activity;

    public VideoStreamsLoadCallback(WSVideoStreamsActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(Content responseObject) {

        WSVideoStreamsActivity.assignContent(activity, responseObject);

        WSVideoStreamsActivity.applyVideo(activity);
        WSVideoStreamsActivity.refreshUI(activity);

        WSVideoStreamsActivity.getVideoLayout(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object object) {
        // The response object must be a Content; any other type throws ClassCastException here.
        onSuccess((Content) object);
    }

    @Override
    public void onError(Throwable t) {

        if (t != null) {
            Logger.error(WSVideoStreamsActivity.getTag(), t.toString());
        }
    }
}
