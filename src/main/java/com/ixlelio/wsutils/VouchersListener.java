/*
 * Parses a voucher list response with a Gson that has WSObjectAdapterFactory registered. It passes
 * the parsed Vouchers to the callback and then caches them as JSON under api_data_vouchers_list in
 * the given preferences.
 */
package com.ixlelio.wsutils;

import android.content.SharedPreferences;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Vouchers;
import com.ixlelio.wsutils.objects.factory.WSObjectAdapterFactory;

public final class VouchersListener  implements Response.Listener<String> {

    final VolleyCallback callback;
    final SharedPreferences prefs;

    public VouchersListener(VolleyCallback callback, SharedPreferences prefs) {
        this.callback = callback;
        this.prefs = prefs;
    }

    @Override
    public void onResponse(final String response){
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(new WSObjectAdapterFactory());
        Gson gson = builder.create();
        Vouchers result;
        // A parse failure is wrapped in Volley's ParseError, so the callback gets the same error
        // type as for network failures, and nothing is cached.
        try {
            result = gson.fromJson(response, Vouchers.class);
        } catch (JsonParseException e) {
            if (callback != null) {
                callback.onError(new ParseError(e));
            }
            return;
        }
        // Caching happens only when a callback exists and after onSuccess returns. An empty
        // response parses to null, which is passed on and cached as the text null. The cache is
        // written with a plain Gson, so the adapter factory plays no part in serializing.
        if (callback != null) {
            callback.onSuccess(result);
            prefs.edit().putString("api_data_vouchers_list", new Gson().toJson(result)).apply();
        }
    }
}
