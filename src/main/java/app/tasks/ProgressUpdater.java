package app.tasks;

import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;

/**
 * Holds the WorkManager database into which WorkTaskRunnable writes a worker's progress.
 */
public final class ProgressUpdater {
    /**
     * Logger tag with WorkManager's prefix, so it logs under WorkManager's name.
     */
    public static final String TAG = Logger.tagWithPrefix("WorkProgressUpdater");
    public final WorkDatabase workDatabase;

    public ProgressUpdater(WorkDatabase workDatabase) {
        this.workDatabase = workDatabase;
    }
}
