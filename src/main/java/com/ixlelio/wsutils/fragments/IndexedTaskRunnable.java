/*
 * Runs one of two deferred actions chosen by kind, passing target to a static method of
 * WSAlbumFragment$5 for kind 0 and of WSProducerMultiPageFragment$7$1 for every other kind.
 */
package com.ixlelio.wsutils.fragments;

public final class IndexedTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public IndexedTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                WSAlbumFragment$5.runDeferred((WSAlbumFragment$5)this.target);
                return;
            default:
                WSProducerMultiPageFragment$7$1.startExitReveal((WSProducerMultiPageFragment$7$1)this.target);
        }
    }
}
