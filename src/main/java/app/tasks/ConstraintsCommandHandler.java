/*
 * Holds a context, a start id and a constraints tracker. The tracker is built from the
 * dispatcher's work manager trackers with a null callback. The constructor reads
 * dispatcher.workManager, so the dispatcher must already have it set.
 */
package app.tasks;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.WorkConstraintsTrackerImpl;

public final class ConstraintsCommandHandler {
    public static final String TAG = Logger.tagWithPrefix("ConstraintsCmdHandler");
    public final WorkConstraintsTrackerImpl constraintsTracker;
    public final Context context;
    public final int startId;

    public ConstraintsCommandHandler(Context context, int startId, AlarmDispatcher dispatcher) {
        this.context = context;
        this.startId = startId;
        this.constraintsTracker = new WorkConstraintsTrackerImpl(dispatcher.workManager.trackers, null);
    }
}
