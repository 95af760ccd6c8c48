/*
 * Passes a fetched Content to the owning ObjectOpener's openContent. The untyped onSuccess casts
 * the response and delegates to the typed overload, so a response of any other type throws
 * ClassCastException.
 */
package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Content;

public final class ContentOpenListener implements ThrowableCallback {
    final ObjectOpener objectOpener;

    public void onSuccess(Content objContent) {
        objectOpener.openContent(objContent);
    }

    @Override
    public void onSuccess(Object objResponse) {
        onSuccess((Content) objResponse);
    }

    public ContentOpenListener(ObjectOpener objectOpener) {
        this.objectOpener = objectOpener;
    }

    @Override
    public void onError(Throwable throwable) {

    }
}
