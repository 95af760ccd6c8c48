/*
 * Volley error listener that forwards a failed request's VolleyError to a VolleyCallback supplied
 * at construction.
 */
package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;

public final class CallbackErrorListener implements Response.ErrorListener {
    final VolleyCallback callback;
    public CallbackErrorListener(VolleyCallback callback) {
   this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
   // The error is dropped silently when either the callback or the error is null, so the callback
   // never receives a null error.
   if (this.callback != null && error != null) {
      this.callback.onError(error);
   }

    }
}
