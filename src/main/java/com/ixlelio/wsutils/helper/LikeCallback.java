/*
 * Completes a like request for one Content. An empty error string marks the content liked (1) and
 * returns it through the ContentCallback. Error text or a failed request both end in
 * callback.onError().
 */
package com.ixlelio.wsutils.helper;

import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;

public final class LikeCallback implements InteractionCallback {
    final Content content;
    final ContentCallback callback;

    public LikeCallback(Content content, ContentCallback callback) {
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable throwable) {
        callback.onError();
    }

    @Override
    public void onSuccess(Interaction interaction) {
        // getError() must not return null here, because isEmpty() is called on it directly.
        if (interaction.getError().isEmpty()) {
            content.setLiked(1);
            callback.onSuccess(content);
        } else {
            callback.onError();

        }
    }
}
