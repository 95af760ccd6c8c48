/*
 * Callable wrapper that starts the controller's preview when invoked and returns the controller's
 * own task, so the start can be queued like other Callables.
 */
package app.camera;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

/**
 * StartPreview {@link Callable}
 */
public final class StartTaskCall implements Callable<Task<Void>> {

    public final CameraTasks controller;

    public StartTaskCall(CameraTasks controller) {
        this.controller = controller;
    }

    @Override
    public final Task<Void> call() {
        return controller.startPreview();
    }

}
