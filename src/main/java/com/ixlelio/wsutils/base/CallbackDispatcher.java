/*
 * Stands in for three callback interfaces at once and routes each call to the object held in
 * target. For activity results, selector picks the receiver: 2 sends the result to the check-in
 * map fragment, and any other value sends it to the virtual experiences web view's camera handler.
 * QR scan codes and install-referrer maps ignore selector and cast target straight to the
 * subscription cards fragment or to WSWorldShaking. Each instance must therefore be built with a
 * target of the type its use expects, or the cast throws ClassCastException.
 */
package com.ixlelio.wsutils.base;

import com.ixlelio.gntutils.ReferrerCallback;
import com.ixlelio.wsutils.fragments.cards.WSSubscriptionCardsFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesMapOverviewFragment;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperiencesWebViewFragment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.HashMap;

public final class CallbackDispatcher implements ReferrerCallback, WSInternQRScanner.CallbackCustomCode, ActivityResultCallback {

    public final int selector;
    public final Object target;

    public CallbackDispatcher(Object object, int i) {
        this.selector = i;
        this.target = object;
    }

    @Override
    public final void onActivityResult(Object result) {
        int i = this.selector;
        Object object = this.target;
        switch (i) {
            case 2:
                ((WSCheckinChallengesMapOverviewFragment) object).onMapResult((ActivityResult) result);
                return;
            default:
                ((WSVirtualExperiencesWebViewFragment) object).handleCameraResult((ActivityResult) result);
                return;
        }
    }

    @Override
    public final void onSuccess(String code) {
        WSSubscriptionCardsFragment.handleScanResult((WSSubscriptionCardsFragment) this.target, code);
    }

    @Override
    public final void referrerReceived(HashMap map) {
        WSWorldShaking.forwardCheckInstallReferer((WSWorldShaking) this.target, map);
    }
}
