/*
 * Result channel for a request: a typed value on success, or a VolleyError.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onError(VolleyError error);
}
