/*
 * A Volley string request that sends the same authentication headers as the multipart request, but
 * reads preferences through the Context given to its constructor and turns bodiless responses into
 * errors. Responses are never cached. getHeaders rebuilds the header map on each call from
 * SharedPreferences and the WsSession token. parseNetworkResponse defers to StringRequest whenever
 * a body is present.
 */
package com.ixlelio.wsutils.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.session.Token;
import com.ixlelio.wsutils.session.WsSession;

import java.util.HashMap;
import java.util.Map;

public class AuthStringRequest extends StringRequest {

    Context context;

    public AuthStringRequest(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        super(method, url, listener, errorListener);
        // With caching off, Volley neither serves this request from its cache nor stores its
        // response there.
        setShouldCache(false);

        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {

        Map<String, String> params = new HashMap<>();
        try {
            // A null context throws here; the catch then returns the empty map and the request is
            // sent without auth headers.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String virtual_user_key = prefs.getString("virtual_user_key", "");
            if (!virtual_user_key.equals("")) {
                params.put("Virtual-Authorization", virtual_user_key);
            }

            Token token = WsSession.getInstance().getToken();
            if (token != null) {
                if (token.getAccess_token() != null) {
                    params.put("Authorization", token.getAccess_token());
                }
                Token externalToken = token.getExternalToken();
                if (externalToken != null) {
                    if (externalToken.getAccess_token() != null) {
                        params.put("External-Authorization", externalToken.getAccess_token());
                    }
                    if (externalToken.getProvider() != null) {
                        params.put("External-Authorization-Provider", externalToken.getProvider());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;

    }

    @Override
    public com.android.volley.Response<String> parseNetworkResponse(
            NetworkResponse response) {

        VolleyError resultError;

        try {
            // A response with null data becomes a VolleyError wrapping that response, so the error
            // listener is called rather than the success listener.
            if (response.data != null) {
                return super.parseNetworkResponse(response);
            } else {
                resultError = new VolleyError(response);
                return Response.error(resultError);
            }

        } catch (Exception e) {
            Logger.error(e.getMessage());
            resultError = new VolleyError(e);
            return Response.error(resultError);
        }

    }
}
