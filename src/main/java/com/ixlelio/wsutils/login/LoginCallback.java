/*
 * Outcome callback for a login flow: success, a network error, or declined terms.
 */
package com.ixlelio.wsutils.login;

import com.android.volley.VolleyError;

public interface LoginCallback {
    void onSuccess();
    void onError(VolleyError error);
    void onTermsDeclined();
}
