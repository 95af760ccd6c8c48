/*
 * Receives the outcome of an interaction request: the resulting Interaction, or the failure.
 */
package com.ixlelio.wsutils;

import com.ixlelio.wsutils.objects.Interaction;

public interface InteractionCallback {

    void onSuccess(Interaction interaction);
    void onError(Throwable throwable);

}
