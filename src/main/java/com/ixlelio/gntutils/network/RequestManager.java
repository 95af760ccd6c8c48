/*
 * Holds one process-wide Volley queue backed by HttpURLConnection. Requests are queued with
 * caching off, no retries and a timeout chosen per call. getInstance creates the singleton from
 * the application context, while the static queue is created by the first constructor call that
 * receives a Context.
 */
package com.ixlelio.gntutils.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.TimeUnit;

public final class RequestManager {
    private static final String TAG = "h";
    private static RequestQueue mRequestQueue;
    private static RequestManager mInstance;
    /**
     * HTTP 409 Conflict status code, exposed for callers that check error responses.
     */
    public static final int STATUS_CODE_CONFLICT = 409;

    public RequestManager() throws Exception {
        throw new Exception("Do not use the default constructor! Use getInstance");
    }

    public RequestManager(Context context) {
        // The static queue is created only once, even if this constructor is called directly
        // several times.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context, new HurlStack());
        }
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (mInstance == null) {
            // Because the application context is used, the queue does not hold on to an Activity.
            mInstance = new RequestManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public void addToRequestQueue(Request req) {
        if (mRequestQueue != null) {
            req.setShouldCache(false);
            // GET requests get 4 seconds and every other method 10; with 0 retries, the backoff
            // multiplier has no effect.
            int timeoutSeconds = req.getMethod() == Request.Method.GET ? 4 : 10;

            req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(
                    timeoutSeconds), 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(req);
        }
    }

    public void addWithLongTimeoutToRequestQueue(Request req) {
        if (mRequestQueue != null) {
            req.setShouldCache(false);
            // Same settings as addToRequestQueue, except for a flat 120-second timeout whatever
            // the method.
            req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(
                    120), 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(req);
        }
    }
}
