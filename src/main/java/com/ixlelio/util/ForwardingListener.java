package com.ixlelio.util;

import kotlin.jvm.functions.Function1;

/**
 * Forwards each of several callbacks to a static handler; which one depends on the interface
 * through which it is called, and the handler receives {@code target}.
 */
public final class ForwardingListener implements com.google.android.gms.tasks.OnSuccessListener<Object>,
        com.ixlelio.gntutils.url.UrlClickCallback,
        com.google.android.gms.tasks.OnCompleteListener,
        androidx.activity.result.ActivityResultCallback
{

    /**
     * Its runtime type must match the callback that fires: a fragment, a view holder, a Context or
     * an Function1.
     */
    public final Object target;
    public ForwardingListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        // A wrong target type fails with ClassCastException only when this callback actually
        // fires.
        com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesFragment.
                onDetailResultReload(
                        (com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesFragment) target,
                        (androidx.activity.result.ActivityResult) result
                );
    }

    @Override
    public final void onClick(String url) {
        // Called when a URL in a post is clicked; the view holder decides how to open it.
        com.ixlelio.wsutils.adapter.viewholder.PostViewHolder3.runLaunchHtml(
                (com.ixlelio.wsutils.adapter.viewholder.PostViewHolder3) target, url
        );
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task task) {
        // target is used as a Context to process the messaging token task.
        com.ixlelio.wsutils.fcm.GNTFirebaseMessagingServiceImpl.
                completeCurrentToken((android.content.Context) target, task);
    }

    @Override
    public final void onSuccess(Object result) {
        // target is used as a function that receives the last known location, which may be null.
        com.ixlelio.util.LocationUtilsKt.notifyLastLocation(
                (Function1) target, result
        );
    }
}
