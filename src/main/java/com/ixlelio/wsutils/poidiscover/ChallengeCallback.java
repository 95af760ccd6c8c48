/*
 * Ends the fragment's load chain. A successful result is stored as fragment.challenge, and both
 * success and error call setMarkers, so markers are drawn even when the challenge request fails.
 */
package com.ixlelio.wsutils.poidiscover;

import challenges.CheckinChallenge;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.network.VolleyCallback;

public final class ChallengeCallback implements VolleyCallback {
    final PoiDiscoverFragment fragment;

    @Override
    public void onError(VolleyError error) {
        fragment.setMarkers();
    }

    @Override
    public void onSuccess(Object result) {
        onSuccess((CheckinChallenge) result);
    }

    public void onSuccess(CheckinChallenge result) {
        fragment.challenge = result;
        fragment.setMarkers();
    }

    public ChallengeCallback(PoiDiscoverFragment fragment) {
        this.fragment = fragment;
    }
}
