package app.tasks;

import android.content.Context;

import androidx.work.Logger;

public final class ConstraintsCommandHandler {
    public static final String TAG = Logger.tagWithPrefix("ConstraintsCmdHandler");
    public final constraints.ConstraintsTracker constraintsTracker;
    public final Context context;
    public final int startId;

    /**
     * startId is kept as given. The tracker is built from the dispatcher's workManager trackers,
     * with null as its second argument.
     */
    public ConstraintsCommandHandler(Context context, int startId, AlarmDispatcher dispatcher) {
        this.context = context;
        this.startId = startId;
        this.constraintsTracker = new constraints.ConstraintsTracker(dispatcher.workManager.trackers, null);
    }
}
