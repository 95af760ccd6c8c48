/*
 * Passes one activity result to a fragment chosen by kind. Kind 0 hands it, as a Boolean, to the
 * checkin detail fragment's location permission handler. Every other kind hands it, as an
 * ActivityResult, to the QR question quiz wrapper's redeem handler.
 */
package com.ixlelio.wsutils.fragments.checkinchallenges;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQRQuestionQuizWrapperFragment;

// Shared result callback; kind selects which fragment handles the result.
public final class ChallengeResultHandler implements ActivityResultCallback {
    public final int kind;
    public final WSBaseFragment owner;

    /**
     * The owner's class must match the kind, since onActivityResult casts it without checking.
     */
    public ChallengeResultHandler(WSBaseFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0:
                WSCheckinChallengesDetailFragment.onLocationPermissionResult((WSCheckinChallengesDetailFragment) owner, (Boolean) result);
                return;
            default:
                WSQRQuestionQuizWrapperFragment.onRedeemResult((WSQRQuestionQuizWrapperFragment) owner, (ActivityResult) result);
                return;
        }
    }
}
