/*
 * Parses a successful Volley reply into an ArrayList of Order with Gson and hands it to the
 * callback. It then stores the re-serialised JSON under the single fixed key that
 * CachedOrderListErrorListener reads after a later failure. A reply that fails to parse goes to
 * onError and leaves the previous cache untouched.
 */
package com.ixlelio.wsutils;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.Order;

import java.util.ArrayList;

/**
 * Parses an Order list, passes it to the callback and caches it under the empty key that
 * CachedOrderListErrorListener reads.
 */
public final class CachedOrderListListener implements Response.Listener<String> {
    final ThrowableCallback callback;
    final SharedPreferences prefs;
    public CachedOrderListListener(ThrowableCallback callback, SharedPreferences prefs) {
   this.callback = callback;
   this.prefs = prefs;
    }

    @Override
    public void onResponse(String response) {
   ArrayList list;
   try {
      list = (ArrayList)((new Gson()).fromJson(response, (new TypeToken<ArrayList<Order>>() {
      }).getType()));
   } catch (JsonParseException e) {
      if (this.callback != null) {
         this.callback.onError(e);
      }
      return;
   }
   // Without a callback the parsed list is dropped and the cache is not refreshed either.
   if (this.callback != null) {
      this.callback.onSuccess(list);
      // apply queues the write in the background; the order of onSuccess then apply means the
      // callback sees the list before it is stored.
      this.prefs.edit().putString("", (new Gson()).toJson(list)).apply();
   }

    }
}
