/*
 * Runnable that performs one of three deferred UI steps, picked by the kind stored with its
 * target.
 */
package com.ixlelio.wsutils.fragments;

public final class FlipAnimationMessageCameraRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public FlipAnimationMessageCameraRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        // Any kind other than 0 and 1 captures the menu view, so the target must be a
        // WSBaseCameraFragment.
        switch (this.kind) {
            case 0:
                ((WSBaseCameraFragment.FlipAnimation)this.target).finishFlip();
                break;
            case 1:
                UploadFinishedReceiver.callShowToolBar((UploadFinishedReceiver)this.target);
                break;
            default:
                ((WSBaseCameraFragment)this.target).captureMenuView();
                break;
        }
    }
}
