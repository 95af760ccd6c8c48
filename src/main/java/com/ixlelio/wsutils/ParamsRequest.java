package com.ixlelio.wsutils;

import android.content.Context;

import com.android.volley.Response;
import com.ixlelio.wsutils.network.AuthStringRequest;

import java.util.Map;

/**
 * String request whose form parameters come from a q.b_2 supplied by the caller. It is returned
 * as-is on every getParams call.
 */
public final class ParamsRequest extends AuthStringRequest {
    final q.b_2 params;
    public ParamsRequest(Context context, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, q.b_2 params) {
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
