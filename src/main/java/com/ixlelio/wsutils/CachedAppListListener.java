/*
 * Handles a successful Volley reply that holds an App list. Gson parses the JSON string into an
 * ArrayList of App, and the list goes to the callback's onSuccess. The list is then serialised
 * again and stored under prefKey, so CachedAppListErrorListener can serve it when a later request
 * fails. A reply that does not parse goes to onError and stores nothing, so the previous cached
 * list stays in place.
 */
package com.ixlelio.wsutils;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.App;

import java.util.ArrayList;

/**
 * Parses an App list and caches it under prefKey for CachedAppListErrorListener to use when offline.
 */
public final class CachedAppListListener implements Response.Listener<String> {
    final ThrowableCallback callback;
    final SharedPreferences prefs;
    final String prefKey;

    public CachedAppListListener(ThrowableCallback callback, SharedPreferences prefs, String prefKey) {
   this.callback = callback;
   this.prefs = prefs;
   this.prefKey = prefKey;
    }

    @Override
    public void onResponse(String response) {
   ArrayList list;
   try {
      // The TypeToken carries the App element type through erasure, so the list holds App objects.
      list = (ArrayList)((new Gson()).fromJson(response, (new TypeToken<ArrayList<App>>() {
      }).getType()));
   } catch (JsonParseException e) {
      if (this.callback != null) {
         this.callback.onError(e);
      }
      return;
   }
   // The list is cached only when a callback exists. The callback is notified before the cache
   // write is queued.
   if (this.callback != null) {
      this.callback.onSuccess(list);
      // The stored text is Gson's re-serialisation of the parsed list, not the raw reply; apply
      // writes it in the background without blocking this thread.
      this.prefs.edit().putString(this.prefKey, (new Gson()).toJson(list)).apply();
   }

    }
}
