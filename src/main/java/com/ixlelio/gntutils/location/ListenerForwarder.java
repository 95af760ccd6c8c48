/*
 * Adapts one target object to four callback interfaces so static handlers elsewhere can receive
 * the callbacks. Each callback casts target to the one type that callback expects and passes it,
 * with the result, to a static handler. Register the forwarder only for the callback that matches
 * the target's type, or the cast throws ClassCastException.
 */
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

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResult;

public final class ListenerForwarder implements OnSuccessListener, Response.ErrorListener, ActivityResultCallback, WSInternQRScanner.CallbackCustomCode {
    public final Object target;

    public ListenerForwarder(Object targetObj) {
        target = targetObj;
    }

    @Override
    public final void onSuccess(Object result) {
        // LocationService.getLastLocation registers this with the service as target, so result is
        // the fused client's cached Location, which may be null.
        LocationService.handleLastLocation((LocationService) target, (Location) result);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        WSAPI2.handleSettingsOnlyError((VolleyCallback) target, error);
    }

    @Override
    public final void onActivityResult(Object result) {
        WSCheckinChallengesDetailFragment.onMapOverviewResult((WSCheckinChallengesDetailFragment) target, (ActivityResult) result);
    }

    @Override
    public final void onSuccess(String code) {
        WSQRQuestionQuizWrapperFragment.onStationScanned((WSQRQuestionQuizWrapperFragment) target, code);
    }
}
