/*
 * Runnable that runs one of two static follow-ups, the letterbox animation's enable-view step or
 * the description task's loaded step, chosen by kind.
 */
package com.ixlelio.wsutils.fragments;

public final class ProducerSponsorRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public ProducerSponsorRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        // Kind 0 is the only explicit case; any other value takes the description branch.
        switch (this.kind) {
            case 0:
                WSProducerFragment.LetterboxAnimation.runEnableViewOnClick((WSProducerFragment.LetterboxAnimation)this.target);
                break;
            default:
                WSSponsorFragment.DescriptionAsyncTask.onDescriptionLoaded((WSSponsorFragment.DescriptionAsyncTask)this.target);
                break;
        }
    }
}
