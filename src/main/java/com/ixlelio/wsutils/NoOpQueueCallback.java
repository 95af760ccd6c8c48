/*
 * A VolleyCallback whose success and error handlers both do nothing, so the request's result is
 * discarded.
 */
package com.ixlelio.wsutils;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;

public final class NoOpQueueCallback implements VolleyCallback {

    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public void onError(VolleyError volleyError) {

    }
}
