/*
 * Callback for a typed result or a Throwable, each delivered with a string map.
 */
package com.ixlelio.gntutils.network;

import androidx.collection.ArrayMap;

public interface ResultCallback<T> {
    void onSuccess(T result, ArrayMap<String, String> firstParam);
    void onError(Throwable error, ArrayMap<String, String> firstParam);
}
