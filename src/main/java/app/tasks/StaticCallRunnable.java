/*
 * Dispatches a posted task by its kind, through three branches. Kind 0 runs a
 * ConstraintsMetHandler's pending step, and kind 1 runs a QrCodeWriterTask's posted task. Every
 * other kind runs a WSBaseCameraFragment's posted callback. The target is cast unchecked, so it
 * must match the kind.
 */
package app.tasks;

import com.ixlelio.wsutils.QrCodeWriterTask;
import com.ixlelio.wsutils.fragments.WSBaseCameraFragment;

/**
 * Runs one of several posted actions on its target, chosen by kind.
 */
public final class StaticCallRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public StaticCallRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        final int descriptor = this.kind;
        final Object target = this.target;
        switch (descriptor) {
            case 0: {
                ConstraintsMetHandler.runPending((ConstraintsMetHandler)target);
                break;
            }
            case 1: {
                QrCodeWriterTask.runPostedTask((QrCodeWriterTask)target);
                break;
            }
            // This branch calls runPostedCallback, not runPostedTask, which FragmentActionRunnable
            // kind 2 uses on the same fragment class.
            default: {
                WSBaseCameraFragment.runPostedCallback((WSBaseCameraFragment)target);
                break;
            }
        }
    }
}
