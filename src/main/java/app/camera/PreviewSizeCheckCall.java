/*
 * Callable that runs the controller's preview-size check only when a usable preview size is known,
 * and otherwise returns an already-canceled task.
 */
package app.camera;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

/**
 * CheckPreviewSize {@link Callable}
 */
public final class PreviewSizeCheckCall implements Callable<Task<Void>> {

    public final CameraTasks controller;

    public PreviewSizeCheckCall(CameraTasks controller) {
        this.controller = controller;
    }

    @Override
    public final Task<Void> call() {
        // The cast requires the controller to be a BaseCameraTasks. A null size, or a zero or
        // negative side such as 0x480, yields Tasks.forCanceled() without calling
        // checkPreviewSize.
        BaseCameraTasks tasks = (BaseCameraTasks) controller;
        return tasks.previewSize != null &&
               tasks.previewSize.width > 0 &&
               tasks.previewSize.height > 0 ?
               controller.checkPreviewSize() :
               Tasks.forCanceled();
    }

}
