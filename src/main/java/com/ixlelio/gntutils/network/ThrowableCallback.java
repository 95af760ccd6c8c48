package com.ixlelio.gntutils.network;

/**
 * Like VolleyCallback but failure can be any Throwable.
 */
public interface ThrowableCallback {
    void onSuccess(Object result);

    void onError(Throwable result);
}
