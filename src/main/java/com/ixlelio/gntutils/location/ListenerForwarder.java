package com.ixlelio.gntutils.location;

import android.location.Location;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesDetailFragment;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQRQuestionQuizWrapperFragment;

import androidx.activity.result.a_2;
import androidx.activity.result.b_2;

/**
 * One adapter for four unrelated callback interfaces; each method casts target to the type it
 * expects, so a target of any other type fails with ClassCastException only when that callback
 * fires.
 */
public final class ListenerForwarder implements OnSuccessListener, Response.ErrorListener, b_2, WSInternQRScanner.CallbackCustomCode {
    public final Object target;

    public ListenerForwarder(Object targetObj) {
        target = targetObj;
    }

    @Override
    public final void onSuccess(Object result) {
        // Receives the fused client's last known location; result may be null, which
        // updateLastLocation stores without broadcasting.
        LocationService.handleLastLocation((LocationService) target, (Location) result);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        WSAPI2.handleSettingsOnlyError((VolleyCallback) target, error);
    }

    @Override
    public final void b(Object result) {
        WSCheckinChallengesDetailFragment.onMapOverviewResult((WSCheckinChallengesDetailFragment) target, (a_2) result);
    }

    @Override
    public final void onSuccess(String code) {
        WSQRQuestionQuizWrapperFragment.onStationScanned((WSQRQuestionQuizWrapperFragment) target, code);
    }
}
