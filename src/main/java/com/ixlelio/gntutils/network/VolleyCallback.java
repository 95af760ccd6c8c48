/*
 * Callback for a typed result or a Volley network error.
 */
package com.ixlelio.gntutils.network;

import com.android.volley.VolleyError;

public interface VolleyCallback<T> {
    void onSuccess(T result);

    void onError(VolleyError error);
}
