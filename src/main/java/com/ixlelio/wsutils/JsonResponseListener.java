/*
 * Turns a Volley string response into an object of the class given at construction and reports it
 * to a ThrowableCallback. Every response is logged at debug level first, even with no callback.
 */
package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;

public final class JsonResponseListener implements Response.Listener<String> {
   final ThrowableCallback callback;
   final Class clazz;

   @Override
   public final void onResponse(String response) {
      Logger.debug(WsApi.getTag(), response);
      if(this.callback != null) {
         try {
            Object result;
            // A String target class gets the raw response; anything else is parsed as JSON.
            if(this.clazz.isInstance(new String())) {
               result = response;
            } else {
               result = (new Gson()).fromJson(response, this.clazz);
            }

            this.callback.onSuccess(result);
            return;
         } catch (Exception e) {
            this.callback.onError(e);
         }
      }

   }

   public JsonResponseListener(ThrowableCallback callback, Class clazz) {
      this.callback = callback;
      this.clazz = clazz;
   }
}
