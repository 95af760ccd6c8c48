/*
 * Callable wrapper that asks the controller to update camera parameters when invoked and returns
 * the controller's own task, so the update can be queued.
 */
package app.camera;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

/**
 * UpdateParameters {@link Callable}
 */
public final class UpdateTaskCall implements Callable<Task<Void>> {

    public final CameraTasks controller;

    public UpdateTaskCall(CameraTasks controller) {
        this.controller = controller;
    }

    @Override
    public final Task<Void> call() {
        return controller.updateParameters();
    }

}
