/*
 * Forwards each broadcast that a concrete subclass receives to SystemAlarmService, as an explicit
 * intent with action ACTION_CONSTRAINTS_CHANGED. The incoming intent is only logged and is not
 * attached to the command.
 */
package app.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Logger;
import androidx.work.impl.background.systemalarm.SystemAlarmService;

/**
 * Abstract {@link BroadcastReceiver} that forwards every broadcast it receives to
 * {@link SystemAlarmService} as a constraints-changed command.
 */
abstract public class ConstraintProxyReceiver extends BroadcastReceiver {
    public static final String TAG = Logger.tagWithPrefix("ConstraintProxy");

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.get().debug(TAG, "onReceive : " + intent);
        // Naming the component makes the command go only to SystemAlarmService.
        Intent constraintChangedIntent = new Intent(context, SystemAlarmService.class);
        constraintChangedIntent.setAction("ACTION_CONSTRAINTS_CHANGED");
        context.startService(constraintChangedIntent);
    }
}
