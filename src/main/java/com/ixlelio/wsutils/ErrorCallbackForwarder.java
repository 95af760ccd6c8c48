/*
 * Adapts a Volley error listener to a ThrowableCallback by passing each VolleyError straight to
 * onError, with no null check on the callback or the error.
 */
package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.ThrowableCallback;

public final class ErrorCallbackForwarder implements Response.ErrorListener {
   final ThrowableCallback callback;

   public ErrorCallbackForwarder(ThrowableCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      this.callback.onError(error);
   }
}
