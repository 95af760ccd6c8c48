/*
 * An authenticated string request that gives Volley the parameter map passed at construction.
 * getParams returns that same map object, so changes the caller makes to it before the request
 * reads its parameters are included.
 */
package com.ixlelio.wsutils;

import android.content.Context;

import com.android.volley.Response;
import com.ixlelio.wsutils.network.AuthStringRequest;
import androidx.collection.ArrayMap;

import java.util.Map;

public final class ParamsRequest2 extends AuthStringRequest {
   final ArrayMap<String, String> params;

   public ParamsRequest2(Context context, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, ArrayMap<String, String> params) {
      super(context, method, url, listener, errorListener);
      this.params = params;
   }

   @Override
   public Map<String, String> getParams() {
      return this.params;
   }
}
