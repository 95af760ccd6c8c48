/*
 * Passes Volley errors to a ThrowableCallback only when both the callback and the error are
 * non-null. Otherwise the error is dropped with nothing logged.
 */
package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.ThrowableCallback;

public final class GuardedErrorForwarder implements Response.ErrorListener {
   final ThrowableCallback callback;

   public GuardedErrorForwarder(ThrowableCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // Errors are forwarded even when their message is null.
      if(this.callback != null && error != null) {
         this.callback.onError(error);
      }

   }
}
