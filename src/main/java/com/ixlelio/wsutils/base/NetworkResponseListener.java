/*
 * Volley callback for the auto check-in request. Success and error both clear the auto check-in
 * running flag on the WSWorldShaking reached through the given AutoCheckInLocationListener, and
 * the response body and error are ignored.
 */
package com.ixlelio.wsutils.base;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;

public final class NetworkResponseListener implements VolleyCallback<String> {

    final AutoCheckInLocationListener listener;

    public NetworkResponseListener(AutoCheckInLocationListener listener) {
        this.listener = listener;
    }


    @Override
    public void onSuccess(String result) {
        WSWorldShaking.setAutoCheckinRunning(listener.worldShaking, false);
    }

    @Override
    public void onError(VolleyError error) {
        WSWorldShaking.setAutoCheckinRunning(listener.worldShaking, false);
    }
}
