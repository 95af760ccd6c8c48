package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.User;

public final class UserResponseListener implements Response.Listener<String> {
   final ThrowableCallback callback;

   public UserResponseListener(ThrowableCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onResponse(String response) {
      // With no callback the response is dropped.
      if(this.callback != null) {
         // A parse exception is not caught here and escapes to the caller.
         this.callback.onSuccess((User)(new Gson()).fromJson(response, User.class));
      }

   }
}
