/*
 * Implements three callback interfaces over one fragment, each casting it to a different fragment
 * class: a session check, a purchase result and a dismissal reset.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.popups.DismissedListener;

import callback.ActionCallback;

public final class ProducerBoardPurchaseCallback implements DismissedListener,
        ActionCallback, Content.PurchaseCallback {
    /**
     * Only the callback matching this fragment's real class can run; the others throw
     * ClassCastException on their cast.
     */
    public final WSBaseFragment fragment;
    public ProducerBoardPurchaseCallback(WSBaseFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onAction() {
        ((WSProducerBoardListFragment)this.fragment).checkSession();
    }
    @Override
    public final void isPurchased(boolean purchased) {
        ((WSSingleAudioPlayerFragment)this.fragment).handlePurchaseDialogResult(purchased);
    }
    @Override
    public final void onDismissed() {
        WSMessageFragment.callResetFullscreen((WSMessageFragment)this.fragment);
    }
}
