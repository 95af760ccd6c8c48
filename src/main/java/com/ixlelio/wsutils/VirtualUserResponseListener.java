/*
 * Parses a settings response into the class given at construction and saves any assigned virtual
 * user key to the app's private shared preferences. It then returns the parsed settings to the
 * callback.
 */
package com.ixlelio.wsutils;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.ThrowableCallback;

public final class VirtualUserResponseListener implements Response.Listener<String> {
   final Class tClass;
   final Context context;
   final ThrowableCallback callback;

   public VirtualUserResponseListener(Class tClass, Context context, ThrowableCallback callback) {
      this.tClass = tClass;
      this.context = context;
      this.callback = callback;
   }

   @Override
   public final void onResponse(String response) {
      try {
         DefaultSettings settings = (RootSettings)(new Gson()).fromJson(response, this.tClass);
         String virtualUserKey = settings.getVirtual_user_key();
         // A missing, empty or "0" key means no virtual user was assigned.
         if(virtualUserKey != null && !virtualUserKey.equals("") && !virtualUserKey.equals("0")) {
            Logger.info(WsApi.getTag(), "virtual user key received");
            // The key is stored as "virtual_user_key" in the preferences file named after the
            // package. apply commits the change to memory at once and writes it to disk in the
            // background.
            this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).edit().putString("virtual_user_key", virtualUserKey).apply();
         }

         this.callback.onSuccess(settings);
      } catch (Exception e) {
         // The callback gets a new, empty Exception rather than the caught one, whose stack trace
         // is only printed. Parse failures, a null result and exceptions thrown inside onSuccess
         // all end up here.
         this.callback.onError(new Exception());
         e.printStackTrace();
      }

   }
}
