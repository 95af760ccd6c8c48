/*
 * Falls back to cached vouchers when a request fails. If a callback and preferences exist and the
 * fixed key api_data_vouchers_list is present, its JSON is parsed with a default Gson into
 * Vouchers and given to callback.onSuccess; otherwise the error goes to callback.onError.
 */
package com.ixlelio.wsutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.objects.Vouchers;

public final class VouchersErrorListener implements Response.ErrorListener {

    final VolleyCallback callback;

    final SharedPreferences prefs;

    final Context context;

    public VouchersErrorListener(VolleyCallback callback, SharedPreferences prefs, Context context) {
        super();
        this.callback = callback;
        this.prefs = prefs;
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            try {
                Gson gson;
                // The preference key is hard-coded here rather than passed in, so this listener
                // reads only that one entry.
                if (callback != null && prefs != null) {
                    if (prefs.contains("api_data_vouchers_list")) {
                        gson = new Gson();
                        Vouchers vouchers = gson.fromJson(prefs.getString("api_data_vouchers_list",""), new TypeToken<Vouchers>() {
                        }.getType());
                        callback.onSuccess(vouchers);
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
