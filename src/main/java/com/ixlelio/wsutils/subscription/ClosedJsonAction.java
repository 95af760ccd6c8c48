package com.ixlelio.wsutils.subscription;

import com.ixlelio.wsutils.popups.SuccessPopupListener;

import org.apache.commons.lang3.Functions;
import org.json.JSONObject;

// Serves both as a popup close listener and as a runnable that feeds a value to a consumer
public final class ClosedJsonAction implements SuccessPopupListener, Functions.FailableRunnable {

    /**
     * Typed as Object because the runnable role treats it as a FailableConsumer and the listener
     * role as a SubscriptionResponseHandler; each use casts accordingly.
     */
    public final Object manager;
    public final Object json;

    public ClosedJsonAction(Object manager, Object json){
        this.manager = manager;
        this.json = json;
    }

    @Override
    public void onClosed() {
        // Closing the popup hands the stored JSON to the handler's vouchers/cards step.
        SubscriptionResponseHandler.runVouchersCardsResult((SubscriptionResponseHandler) manager, (JSONObject) json);
    }

    @Override
    public void run() {
        Functions.accept((Functions.FailableConsumer) manager, json);
    }
}
