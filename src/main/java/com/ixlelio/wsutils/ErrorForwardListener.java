package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;

public final class ErrorForwardListener implements Response.ErrorListener {
   final ThrowableCallback callback;

   public ErrorForwardListener(ThrowableCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // An error with a message is forwarded and logged; one without a message is forwarded
      // too.
      if(this.callback != null && error != null && error.getMessage() != null) {
         this.callback.onError(error);
         Logger.debug(WsApi.getTag(), error.toString());
      } else if(this.callback != null && error != null) {
         this.callback.onError(error);
      }

   }
}
