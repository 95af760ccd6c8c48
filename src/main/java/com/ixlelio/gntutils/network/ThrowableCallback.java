/*
 * Callback for a typed result or any Throwable on failure.
 */
package com.ixlelio.gntutils.network;

public interface ThrowableCallback<T> {
    void onSuccess(T result);

    void onError(Throwable result);
}
