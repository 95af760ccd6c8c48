/*
 * Callable wrapper that stops the controller's preview when invoked and returns the controller's
 * own task, so the stop can be queued like other Callables.
 */
package app.camera;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

/**
 * StopPreview {@link Callable}
 */
public final class StopTaskCall implements Callable<Task<Void>> {

    public final CameraTasks controller;

    public StopTaskCall(CameraTasks controller) {
        this.controller = controller;
    }

    @Override
    public final Task<Void> call() {
        return controller.stopPreview();
    }

}
