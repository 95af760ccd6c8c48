/*
 * Receives the camera's autofocus result and logs the end of the focus run. It then reports the
 * focus mode, success flag and point held by the controller to the overlay callback. When a usable
 * reset delay is set, it schedules a reset task on the engine executor. The listener keeps no
 * state of its own beyond the controller it reads from.
 */
package app.camera;

import android.hardware.Camera;

import com.otaliastudios.cameraview.engine.CameraEngine;
import androidx.recyclerview.widget.o2_2;

import executor.CameraExecutor;
import executor.ExecutorCallback;
import executor.ExecutorTask;
import executor.ExecutorType;

/**
 * {@link Camera.AutoFocusCallback} implementation
 */
public final class AutoFocusListener implements Camera.AutoFocusCallback {

    public final CameraController cameraController;

    public AutoFocusListener(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    @Override
    public final void onAutoFocus(final boolean success, Camera camera) {
        CameraController controller = this.cameraController;

        // Log status
        controller.handler.executor.log(0, "focus end");
        // Log focus
        controller.handler.executor.log(0, "focus reset");

        // Dispatch the focus result
        ((CameraEngine.Callback) controller.handler.overlay).dispatchOnFocusEnd(
                controller.focusMode,
                success,
                controller.point
        );

        // Reset focus
        long focusResetDelay = controller.handler.focusResetDelay;
        // A delay of zero or less, or exactly Long.MAX_VALUE, skips the scheduled reset and leaves
        // focus as it is. For example, a delay of 3000 queues the reset task under the name "focus
        // reset" to run after that delay.
        if (focusResetDelay > 0 && focusResetDelay != Long.MAX_VALUE) {
            CameraExecutor executor = controller.handler.executor;
            ExecutorTask task = new ExecutorTask(
                    executor,
                    ExecutorType.ENGINE,
                    new o2_2(this, 2)
            );
            executor.schedule(
                    focusResetDelay,
                    "focus reset",
                    new ExecutorCallback(task),
                    true
            );
        }
    }

}
