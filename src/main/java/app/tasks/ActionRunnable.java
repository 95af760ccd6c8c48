/*
 * Dispatches a posted task by its kind. Kind 0 moves a ConstraintsMetHandler from state 0 to 1 and
 * asks the dispatcher's processor to start the work. On success it arms a ten-minute timer for
 * that work id. Kind 1 and every other kind pass the target to a static runPostedTask method. The
 * target is cast unchecked, so its class must match the kind.
 */
package app.tasks;

import android.os.Handler;

import androidx.work.Logger;

import com.ixlelio.wsutils.fragments.multiitems.WSContentPagerStripeFragment;
import com.ixlelio.wsutils.websharing.WebShareHandler;

import model.WorkId;

import utils.TimerRunnable;
import utils.WorkTimer;

/**
 * Either starts work once all constraints are met (kind 0) or runs a posted action on its target.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        final int descriptor = this.kind;
        final Object target = this.target;
        switch (descriptor) {
            case 0: {
                final ConstraintsMetHandler handler = (ConstraintsMetHandler)target;
                // Only a run that finds state 0 starts work. Any later run logs and returns, so
                // posting the same handler twice starts the work once.
                if (handler.currentState == 0) {
                    handler.currentState = 1;
                    Logger.get().debug(ConstraintsMetHandler.TAG, "onAllConstraintsMet for " + handler.workId);
                    if (handler.dispatcher.processor.startWork(handler.token, null)) {
                        final WorkTimer timer = handler.dispatcher.workTimer;
                        final WorkId workId = handler.workId;
                        // Clearing the old timer, storing the new runnable and listener, and
                        // posting the delay all happen under timer.lock, as one step.
                        synchronized (timer.lock) {
                            Logger.get().debug(WorkTimer.TAG, "Starting timer for " + workId);
                            timer.stopTimer(workId);
                            final TimerRunnable timerRunnable = new TimerRunnable(timer, workId);
                            timer.timerMap.put(workId, timerRunnable);
                            timer.listeners.put(workId, handler);
                            // Fires after ten minutes.
                            ((Handler) timer.scheduler.this$0).postDelayed(timerRunnable, 600000L);
                        }
                    }
                    else {
                        // If the processor refuses to start the work, the handler stops it instead
                        // of arming a timer.
                        handler.stopWork();
                    }
                }
                else {
                    Logger.get().debug(ConstraintsMetHandler.TAG, "Already started work for " + handler.workId);
                }
                break;
            }
            case 1: {
                WSContentPagerStripeFragment.runPostedTask((WSContentPagerStripeFragment)target);
                break;
            }
            // Any kind other than 0 or 1, negative ones included, comes here.
            default: {
                WebShareHandler.runPostedTask((WebShareHandler)target);
                break;
            }
        }
    }
}
