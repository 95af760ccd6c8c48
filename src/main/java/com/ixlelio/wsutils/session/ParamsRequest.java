/*
 * Volley string request whose form body comes from a list of name-value pairs given at
 * construction; the list is read again each time Volley asks for params.
 */
package com.ixlelio.wsutils.session;

import android.content.Context;

import com.android.volley.Response;
import com.ixlelio.wsutils.network.AuthStringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public final class ParamsRequest extends AuthStringRequest {

    final WsSession session;
    final List params;

    public ParamsRequest(WsSession session, Context ctx, int type, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, List params) {
        super(ctx, type, url, listener, errorListener);

        this.session = session;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns a fresh empty map, so this override adds no headers of its own to the request.
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> newParams = new HashMap<String, String>();

        // Each element must be a NameValuePair or the cast throws ClassCastException; a repeated
        // name keeps the last value, so [a=1, a=2] gives {a=2}.
        for (Iterator it = params.iterator(); it.hasNext(); ) {
            NameValuePair nv = (NameValuePair) it.next();
            newParams.put(nv.getName(), nv.getValue());
        }

        return newParams;
    }
}
