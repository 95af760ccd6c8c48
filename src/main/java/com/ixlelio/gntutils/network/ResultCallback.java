package com.ixlelio.gntutils.network;

/**
 * Both outcomes also hand back the RequestParams the request was made with.
 */
public interface ResultCallback {
    void onSuccess(Object result, NetworkClient.RequestParams firstParam);
    void onError(Throwable error, NetworkClient.RequestParams firstParam);
}
