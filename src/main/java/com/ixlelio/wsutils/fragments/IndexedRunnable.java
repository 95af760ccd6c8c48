/*
 * Wraps deferred work for three different targets in one Runnable, choosing the call by kind;
 * target is typed Object, so a mismatched kind and target fail with ClassCastException only when
 * run.
 */
package com.ixlelio.wsutils.fragments;

public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public IndexedRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                WSSponsorFragment$6$1.runDeferred((WSSponsorFragment$6$1)this.target);
                return;
            case 1:
                ((WSBaseCameraFragment)this.target).startCameraView();
                return;
            default:
                ((WSProducerMultiPageFragment)this.target).animateInfoText();
        }
    }
}
