package com.ixlelio.wsutils;

import android.content.Context;

import com.android.volley.Response;
import com.ixlelio.wsutils.network.AuthStringRequest;

import java.util.Map;
import androidx.collection.ArrayMap;

/**
 * String request whose form parameters come from a ArrayMap supplied by the caller. It is returned
 * as-is on every getParams call.
 */
public final class ParamsRequest extends AuthStringRequest {
    final ArrayMap params;
    public ParamsRequest(Context context, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, ArrayMap params) {
   super(context, method, url, listener, errorListener);
   this.params = params;
    }

    @Override
    public Map<String, String> getParams() {
   // The request uses the map object itself, so changes the caller makes before sending still take
   // effect.
   return this.params;
    }
}
