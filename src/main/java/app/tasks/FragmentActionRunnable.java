/*
 * Dispatches a posted task by its kind. Kinds 0 to 6 each cast the target to one class and call
 * that class's static runPending or runPostedTask method. Any other kind treats the target as a
 * TimedSemaphore and ends its current period. Each kind fixes the target's type. A mismatched pair
 * fails with ClassCastException when run, not when constructed.
 */
package app.tasks;

import com.ixlelio.wsutils.adapter.viewholder.VoucherViewHolder;
import com.ixlelio.wsutils.fragments.WSBaseCameraFragment;
import com.ixlelio.wsutils.fragments.WSVoucherDetailFragment;
import com.ixlelio.wsutils.fragments.cards.WSSubscriptionCardsFragment;
import com.ixlelio.wsutils.fragments.infoview.WSInfoViewFullscreenFragment;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;

import org.apache.commons.lang3.concurrent.TimedSemaphore;

/**
 * Runs one of several posted actions on its target, chosen by kind.
 */
public final class FragmentActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The kind is fixed at construction, so an instance takes the same branch on every run.
     */
    public FragmentActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        final int descriptor = this.kind;
        final Object target = this.target;
        switch (descriptor) {
            case 0: {
                // Kind 0 handles its target the same way as StaticCallRunnable kind 0.
                ConstraintsMetHandler.runPending((ConstraintsMetHandler)target);
                break;
            }
            case 1: {
                VoucherViewHolder.runPostedTask((VoucherViewHolder)target);
                break;
            }
            case 2: {
                WSBaseCameraFragment.runPostedTask((WSBaseCameraFragment)target);
                break;
            }
            case 3: {
                WSVoucherDetailFragment.runPostedTask((WSVoucherDetailFragment)target);
                break;
            }
            case 4: {
                WSSubscriptionCardsFragment.runPostedTask((WSSubscriptionCardsFragment)target);
                break;
            }
            case 5: {
                WSInfoViewFullscreenFragment.runPostedTask((WSInfoViewFullscreenFragment)target);
                break;
            }
            case 6: {
                WSInternQRScanner.runPostedTask((WSInternQRScanner)target);
                break;
            }
            // Kinds 7 and above, and all negative kinds, end the semaphore's period here. For
            // example, kind 7 with a TimedSemaphore target calls endOfPeriod.
            default: {
                ((TimedSemaphore)target).endOfPeriod();
                break;
            }
        }
    }
}
