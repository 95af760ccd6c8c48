/*
 * Parses a successful channel-list response into an ArrayList of Channel and hands it to the
 * callback. It then caches the list as JSON under prefKey in SharedPreferences, where
 * ChannelsErrorListener reads it back when a later request fails.
 */
package com.ixlelio.wsutils;

import android.content.SharedPreferences;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;

import java.util.ArrayList;

public final class ChannelsResponseListener implements Response.Listener<String> {

    final VolleyCallback callback;

    final SharedPreferences prefs;

    final String prefKey;

    public ChannelsResponseListener(VolleyCallback callback, SharedPreferences prefs, String prefKey) {
        super();
        this.callback = callback;
        this.prefs = prefs;
        this.prefKey = prefKey;
    }

    @Override
    public void onResponse(String response) {
        // A malformed response goes to the callback as an error instead of throwing out of
        // onResponse.
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());
        Gson gson = builder.create();
        ArrayList<Channel> channels;
        try {
            channels = gson.fromJson(response, new TypeToken<ArrayList<Channel>>() {
            }.getType());
        } catch (JsonParseException e) {
            if (callback != null) {
                callback.onError(new ParseError(e));
            }
            return;
        }

        // The cache is written only when a callback exists, and only after onSuccess returns, so
        // an exception thrown by the callback skips the write.
        if (callback != null) {
            callback.onSuccess(channels);
            // Serialised with a plain Gson, without the adapter factory used for parsing above.
            String jsonData = new Gson().toJson(channels);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putString(prefKey, jsonData).apply();
        }
    }
}
