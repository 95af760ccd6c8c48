/*
 * Supplies a cached App list when a Volley request for that list fails. On error it looks under
 * prefKey for the JSON that CachedAppListListener stored. It parses that JSON with Gson into a
 * list of App and passes it to the callback's onSuccess. The error goes to onError only when
 * nothing is stored. The fallback finds data only if both listeners are built with the same
 * SharedPreferences and key.
 */
package com.ixlelio.wsutils;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.wsutils.objects.App;

import java.util.ArrayList;

/**
 * Network failure handler for the App list. It hands the cached list from CachedAppListListener to
 * onSuccess, so the caller cannot tell cached data from fresh data.
 */
public final class CachedAppListErrorListener implements Response.ErrorListener {
    /**
     * The three fields are fixed at construction and read only in onErrorResponse.
     */
    final ThrowableCallback callback;
    final SharedPreferences prefs;
    final String prefKey;

    public CachedAppListErrorListener(ThrowableCallback callback, SharedPreferences prefs, String prefKey) {
   this.callback = callback;
   this.prefs = prefs;
   this.prefKey = prefKey;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors with or without a message notify the callback.
        if (this.callback != null && error != null) {
            // contains is checked first, so a key that was never written goes to onError instead
            // of being parsed from the getString default.
            if (this.prefs.contains(this.prefKey)) {
                // The anonymous TypeToken keeps the element type App, so Gson builds App objects
                // rather than generic maps.
                ArrayList list = (ArrayList)((new Gson()).fromJson(this.prefs.getString(this.prefKey, ""), (new TypeToken<ArrayList<App>>() {
                }).getType()));
                this.callback.onSuccess(list);
            } else {
                this.callback.onError(error);
            }
        }

    }
}
