/*
 * Routes clicks from one listener class to handlers on several screens. The index fixed at
 * construction decides the type the target is cast to and the handler that receives the clicked
 * view. Index 0 calls the same share helper as index 0 of ContentClickDispatcher.
 */
package com.ixlelio.wsutils;

import android.view.View;

import com.ixlelio.wsutils.fragments.cards.WSSubscriptionCardsFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesMapFragment;
import com.ixlelio.wsutils.fragments.contacts.WSContactDetail;
import com.ixlelio.wsutils.fragments.polls.WSStandardPollFragment;
import com.ixlelio.wsutils.redeem.CameraPermissionDialogListener;

/**
 * Routes a click to one of several handlers, chosen by index.
 */
public final class PostClickDispatcher implements View.OnClickListener {
    public final int dispatchIndex;
    public final Object target;

    public PostClickDispatcher(Object target, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // A target of the wrong type for its index throws ClassCastException when clicked, not
        // when the listener is built.
        switch (dispatchIndex) {
            case 0:
                WSPostFullscreenActivity.sharePostFromView((WSPostFullscreenActivity) target, view);
                break;
            case 1:
                WSSubscriptionCardsFragment.onScanButtonClick((WSSubscriptionCardsFragment) target, view);
                break;
            case 2:
                ((WSCheckinChallengesMapFragment) target).onBackClick(view);
                break;
            case 3:
                WSContactDetail.onMailButtonClick((WSContactDetail) target, view);
                break;
            case 4:
                ((WSStandardPollFragment) target).onSubmitClick(view);
                break;
            // Any index outside 0 to 4, negative values included, comes here and needs a
            // CameraPermissionDialogListener target.
            default:
                CameraPermissionDialogListener.requestCameraPermissionClick((CameraPermissionDialogListener) target, view);
                break;
        }
    }
}
