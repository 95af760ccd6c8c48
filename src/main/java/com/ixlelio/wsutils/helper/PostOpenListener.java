/*
 * Passes a fetched Post to ObjectOpener.createAndOpenPostFromObject. The untyped onSuccess casts
 * the response to Post and delegates to the typed overload, so any other response type throws
 * ClassCastException.
 */
package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Post;

public final class PostOpenListener implements ThrowableCallback {
    final ObjectOpener objectOpener;

    public void onSuccess(Post objPost) {
        ObjectOpener.createAndOpenPostFromObject(objectOpener, objPost);
    }

    @Override
    public void onSuccess(Object objResponse) {
        onSuccess((Post) objResponse);
    }

    public PostOpenListener(ObjectOpener objectOpener) {
        this.objectOpener = objectOpener;
    }

    @Override
    public void onError(Throwable throwable) {

    }
}
