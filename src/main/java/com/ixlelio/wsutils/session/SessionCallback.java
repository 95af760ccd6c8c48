/*
 * Outcome of session work: ready to proceed, or error with a VolleyError.
 */
package com.ixlelio.wsutils.session;

import com.android.volley.VolleyError;

public interface SessionCallback {
    void ready();

    void error(VolleyError error);
}
