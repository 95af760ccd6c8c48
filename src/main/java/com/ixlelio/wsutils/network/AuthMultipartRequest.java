/*
 * Adds the app's authentication headers to a multipart upload request whose body handling comes
 * from MultipartRequest. The three constructors only forward their arguments to the matching
 * superclass constructor. On each call, getHeaders builds the headers from two shared sources. One
 * is the virtual user key in the package-named SharedPreferences, read through the Context held in
 * WSWorldShaking.sharedInstance. The other is the current token held by the WsSession singleton.
 */
package com.ixlelio.wsutils.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.ixlelio.gntutils.network.MultipartRequest;
import com.ixlelio.gntutils.network.ProgressListener;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.session.Token;
import com.ixlelio.wsutils.session.WsSession;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AuthMultipartRequest extends MultipartRequest {

    public AuthMultipartRequest(Response.ErrorListener errorListener, Response.Listener<String> listener, Map<String, String> headers, ProgressListener progressListener, String url, Map<String, File> parametersPair) {

        super(errorListener, listener, headers, progressListener, url, parametersPair);
    }

    public AuthMultipartRequest(Response.ErrorListener errorListener, Response.Listener<String> listener, Map<String, File> headers, Map<String, String> parametersPair, ProgressListener progressListener, String url) {

        super(errorListener, listener, headers, parametersPair, progressListener, url);
    }

    public AuthMultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String>
            listener, Map<String, Bitmap> headers, Map<String, String> parametersPair, ProgressListener progressListener) {

        super(url, errorListener, listener, headers, parametersPair, progressListener);
    }

    @Override
    public Map<String, String> getHeaders() {

        // The map is built fresh and holds only the headers added below; it does not include the
        // headers argument passed to a constructor.
        Map<String, String> params = new HashMap<>();
        try {
            // If sharedInstance is null, the resulting NullPointerException is caught and an empty
            // map is returned, so the request goes out with no auth headers.
            Context context = WSWorldShaking.sharedInstance;
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String virtualUserKey = prefs.getString("virtual_user_key", "");
            // A missing key reads back as the empty string, and then no Virtual-Authorization
            // header is sent.
            if (!virtualUserKey.equals("")) {
                params.put("Virtual-Authorization", virtualUserKey);
            }

            // Each header is added only when its value is non-null; for example, a token with an
            // access token but no external token yields just Authorization, plus
            // Virtual-Authorization if a key is saved.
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
            // An exception part-way through keeps the headers already put, so the returned map may
            // be partial.
            e.printStackTrace();
        }
        return params;
    }
}
