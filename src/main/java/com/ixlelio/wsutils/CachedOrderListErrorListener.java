/*
 * Falls back to the cached Order list when a Volley request fails. If the preferences hold the
 * fixed key that CachedOrderListListener writes, its JSON is parsed with Gson into an ArrayList of
 * Order and passed to onSuccess. Otherwise the Volley error goes to onError. The key is built into
 * the class rather than passed to the constructor, so every order request shares one cache entry.
 */
package com.ixlelio.wsutils;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Order;

import java.util.ArrayList;

/**
 * Network failure handler for the order list that falls back to a cached copy. The cache key is
 * the empty string, the same key CachedOrderListListener writes.
 */
public final class CachedOrderListErrorListener implements Response.ErrorListener {
    final ThrowableCallback callback;
    final SharedPreferences prefs;
    public CachedOrderListErrorListener(ThrowableCallback callback, SharedPreferences prefs) {
   this.callback = callback;
   this.prefs = prefs;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
   // When the callback is missing or the error is null, the callback is not
   // called at all.
   if (this.callback != null && error != null) {
      if (this.prefs.contains("")) {
         // The TypeToken keeps the Order element type, so Gson builds Order objects instead of
         // generic maps.
         ArrayList list = (ArrayList)((new Gson()).fromJson(this.prefs.getString("", ""), (new TypeToken<ArrayList<Order>>() {
         }).getType()));
         this.callback.onSuccess(list);
      } else {
          this.callback.onError(error);
      }
   }

    }
}
