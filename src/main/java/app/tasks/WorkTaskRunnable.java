/*
 * Runs one of two deferred jobs chosen by kind, reading its inputs from four untyped fields whose
 * meaning depends on the kind. Kind 0 reads four boolean extras from an Intent and logs them. It
 * then enables or disables the matching constraint-proxy receivers through the Context and always
 * finishes the broadcast's PendingResult. Any other kind stores worker progress inside a database
 * transaction. It looks up the WorkSpec for a UUID, inserts a WorkProgress row only while that
 * spec is RUNNING, and completes a SettableFuture with null or with the error.
 */
package app.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.room.RoomDatabase;
import androidx.work.Data;
import androidx.work.Logger;
import androidx.work.WorkInfo;
import androidx.work.impl.background.systemalarm.ConstraintProxy;
import androidx.work.impl.model.WorkProgress;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.PackageManagerHelper;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.UUID;

/**
 * Runs either a constraint proxy update (kind 0) or a worker progress update.
 */
public final class WorkTaskRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object context;
    public final Object callback;
    public final Object data;

    /**
     * Arguments are stored out of order: o2 becomes data and o3 becomes context. For kind 0, data
     * is an Intent, context a Context and callback a PendingResult. Otherwise owner is a
     * ProgressUpdater, data a UUID, context a Data and callback a SettableFuture.
     */
    public WorkTaskRunnable(final Object o, final Object o2, final Object o3, final Object o4, int kind) {
        this.kind = kind;
        this.owner = o;
        this.data = o2;
        this.context = o3;
        this.callback = o4;
    }

    @Override
    public final void run() {
        final int descriptor = this.kind;
        final Object context = this.context;
        final Object callback = this.callback;
        final Object data = this.data;
        final Object owner = this.owner;
        switch (descriptor) {
            case 0: {
                // The finally block calls PendingResult.finish() even if reading an extra or
                // changing a component throws, so the broadcast is always released.
                try {
                    // A missing extra reads as false, so the matching proxy component is disabled
                    // rather than left as it was.
                    final boolean booleanExtra = ((Intent)data).getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    final boolean booleanExtra2 = ((Intent)data).getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    final boolean booleanExtra3 = ((Intent)data).getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    final boolean booleanExtra4 = ((Intent)data).getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    final StringBuilder sb = new StringBuilder();
                    sb.append("Updating proxies: (BatteryNotLowProxy (");
                    sb.append(booleanExtra);
                    sb.append("), BatteryChargingProxy (");
                    sb.append(booleanExtra2);
                    sb.append("), StorageNotLowProxy (");
                    sb.append(booleanExtra3);
                    sb.append("), NetworkStateProxy (");
                    sb.append(booleanExtra4);
                    sb.append("), ");
                    Logger.get().debug(Logger.tagWithPrefix("ConstrntProxyUpdtRecvr"), sb.toString());
                    PackageManagerHelper.setComponentEnabled((Context)context, ConstraintProxy.BatteryNotLowProxy.class, booleanExtra);
                    PackageManagerHelper.setComponentEnabled((Context)context, ConstraintProxy.BatteryChargingProxy.class, booleanExtra2);
                    PackageManagerHelper.setComponentEnabled((Context)context, ConstraintProxy.StorageNotLowProxy.class, booleanExtra3);
                    PackageManagerHelper.setComponentEnabled((Context)context, ConstraintProxy.NetworkStateProxy.class, booleanExtra4);
                }
                finally {
                    ((BroadcastReceiver.PendingResult)callback).finish();
                }
                break;
            }
            default: {
                final UUID uuid = (UUID)data;
                final String value = uuid.toString();
                final Logger logger = Logger.get();
                final String tag = ProgressUpdater.TAG;
                final StringBuilder sb2 = new StringBuilder();
                sb2.append("Updating progress for ");
                sb2.append(uuid);
                sb2.append(" (");
                sb2.append((Data)context);
                sb2.append(")");
                logger.debug(tag, sb2.toString());
                final RoomDatabase database = ((ProgressUpdater)owner).workDatabase;
                // The lookup, state check and insert run in one transaction. endTransaction in the
                // finally block rolls back unless setTransactionSuccessful was reached.
                database.beginTransaction();
                try {
                    final WorkSpec workSpec = ((ProgressUpdater)owner).workDatabase.workSpecDao().getWorkSpec(value);
                    // A missing spec throws. The catch below turns it into a failed future instead
                    // of letting it escape run().
                    if (workSpec == null) {
                        throw new IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                    }
                    // Progress for a spec in any other state, such as ENQUEUED or SUCCEEDED, is
                    // only warned about. The future is still set to null and the empty transaction
                    // is still marked successful.
                    if (workSpec.state == WorkInfo.State.RUNNING) {
                        final WorkProgress progress = new WorkProgress(value, (Data)context);
                        ((ProgressUpdater)owner).workDatabase.workProgressDao().insert(progress);
                    }
                    else {
                        Logger.get().warning(tag, "Ignoring setProgressAsync(...). WorkSpec (" + value + ") is not in a RUNNING state.");
                    }
                    ((SettableFuture)callback).set(null);
                    ((ProgressUpdater)owner).workDatabase.setTransactionSuccessful();
                }
                catch (final Throwable t) {
                    // Any failure is logged and handed to the caller through the future, including
                    // the IllegalStateException above or a database error. The transaction then
                    // ends without being marked successful.
                    Logger.get().error(ProgressUpdater.TAG, "Error updating Worker progress", t);
                    ((SettableFuture)callback).setException(t);
                }
                finally {
                    database.endTransaction();
                }
                break;
            }
        }
    }
}
