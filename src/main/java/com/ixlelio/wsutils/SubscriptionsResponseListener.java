/*
 * Volley listener that turns a subscriptions response string into a Subscriptions object, caches
 * it and hands it to a callback.
 */
package com.ixlelio.wsutils;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Subscriptions;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;

public final class SubscriptionsResponseListener implements Response.Listener<String> {
    final VolleyCallback callback;
    final SharedPreferences prefs;
    final String prefKey;
    public SubscriptionsResponseListener(VolleyCallback callback, SharedPreferences prefs, String prefKey) {
   this.callback = callback;
   this.prefs = prefs;
   this.prefKey = prefKey;
    }

    @Override
    public void onResponse(String response) {
   try {
      GsonBuilder builder = new GsonBuilder();
      builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());
      Gson gson = builder.create();
      Subscriptions subscriptions = gson.fromJson(response, Subscriptions.class);
      if (this.callback != null) {
         Gson plainGson = new Gson();
         String json = plainGson.toJson(subscriptions);
         // apply writes the preference asynchronously, so the cached value may not be on disk yet
         // when onSuccess runs.
         this.prefs.edit().putString(this.prefKey, json).apply();
         this.callback.onSuccess(subscriptions);
      }
   } catch (Exception e) {
      e.printStackTrace();
   }

    }
}
