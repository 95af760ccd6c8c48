/*
 * Parses a Volley string response into a User with Gson and hands it to a ThrowableCallback. With
 * a null callback the response is ignored.
 */
package com.ixlelio.wsutils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.User;

public final class UserResponseListener implements Response.Listener<String> {
   final ThrowableCallback callback;

   public UserResponseListener(ThrowableCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onResponse(String response) {
      if(this.callback != null) {
         // A parse exception goes to the callback as an error.
         User user;
         try {
            user = (new Gson()).fromJson(response, User.class);
         } catch (JsonParseException e) {
            this.callback.onError(e);
            return;
         }
         // Success is reported outside the try block. An exception thrown by onSuccess, or any
         // parse exception other than JsonParseException, propagates instead of reaching onError.
         this.callback.onSuccess(user);
      }

   }
}
