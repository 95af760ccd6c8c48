/*
 * Handles a failed invitations request by replaying the last cached Invitations object. When
 * callback, prefs and a non-empty prefKey are all present and the key exists, the stored JSON is
 * parsed with WSObjectAdapterFactory registered and delivered through callback.onSuccess;
 * otherwise callback.onError receives the original error. The cache is the JSON that
 * InvitationsResponseListener stores after a successful load.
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
import com.ixlelio.wsutils.objects.Invitations;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;

public final class InvitationsErrorListener implements Response.ErrorListener {

    final VolleyCallback callback;

    final SharedPreferences prefs;

    final String prefKey;

    final Context context;

    public InvitationsErrorListener(VolleyCallback callback, SharedPreferences prefs, String prefKey, Context context) {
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
                // A NoConnectionError toast appears only when one of these is missing; in every
                // other error case without them nothing is reported.
                if (callback != null && prefs != null && !prefKey.isEmpty()) {
                    if (prefs.contains(prefKey)) {

                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());
                        gson = builder.create();

                        Invitations invitations = gson.fromJson(prefs.getString(prefKey,""), new TypeToken<Invitations>() {
                        }.getType());
                        callback.onSuccess(invitations);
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
