/*
 * Serves as the Volley error handler for a channel-list request and falls back to a cached copy.
 * When a callback, preferences and a non-empty prefKey are all present and the key exists, it
 * parses the stored JSON list and reports it through callback.onSuccess as if the request had
 * succeeded. When the key is absent, the original error reaches callback.onError instead.
 */
package com.ixlelio.wsutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;

import java.util.ArrayList;

public final class ChannelsErrorListener implements Response.ErrorListener {

    final VolleyCallback callback;

    final SharedPreferences prefs;

    final String prefKey;

    final Context context;

    public ChannelsErrorListener(VolleyCallback callback, SharedPreferences prefs, String prefKey, Context context) {
        super();
        this.callback = callback;
        this.prefs = prefs;
        this.prefKey = prefKey;
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            try {
                Gson gson;
                // Both cache branches need all three of these. Without them the only visible
                // effect is a long toast, and only for NoConnectionError; any other error is
                // dropped with no report.
                if (callback != null && prefs != null && !prefKey.isEmpty()) {
                    if (prefs.contains(prefKey)) {

                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());
                        gson = builder.create();

                        // The stored string is the one ChannelsResponseListener writes after a
                        // successful response, parsed here with WSObjectAdapterFactory registered.
                        ArrayList<Channel> channels = gson.fromJson(prefs.getString(prefKey,""), new TypeToken<ArrayList<Channel>>() {
                        }.getType());
                        callback.onSuccess(channels);
                    } else {
                        callback.onError(error);
                    }

                } else if (error instanceof NoConnectionError) {

                    ToastUtils.showToast(context, context.getString(StringResources.no_connection), Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
