/*
 * Parses an invitations response into one Invitations object using a Gson with
 * WSObjectAdapterFactory. It reports the object through callback.onSuccess and stores it as JSON
 * under prefKey for InvitationsErrorListener to fall back on.
 */
package com.ixlelio.wsutils;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Invitations;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;

public final class InvitationsResponseListener implements Response.Listener<String> {

    final VolleyCallback callback;

    final SharedPreferences prefs;

    final String prefKey;

    public InvitationsResponseListener(VolleyCallback callback, SharedPreferences prefs, String prefKey) {
        super();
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
            Invitations invitations = gson.fromJson(response, new TypeToken<Invitations>() {
            }.getType());

            // Caching depends on the callback being present and happens only after onSuccess
            // returns.
            if (callback != null) {
                callback.onSuccess(invitations);
                String jsonData = new Gson().toJson(invitations);
                prefs.edit().putString(prefKey, jsonData).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
