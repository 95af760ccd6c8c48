/*
 * Reads the camera's current parameters, lets the handler apply its settings to that object, and
 * writes the result back to the camera in one pass.
 */
package app.camera;

import android.hardware.Camera;
import android.location.Location;

/**
 * {@link Runnable} for update parameters
 */
public final class ParametersRunnable implements Runnable {

    public final CameraHandler controller;

    public ParametersRunnable(CameraHandler controller, Location location) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Update
        CameraHandler controller = this.controller;
        Camera.Parameters parameters = controller.camera
                                                 .getParameters();
        // This call must come between getParameters and setParameters. Changes made to the
        // Parameters object reach the camera only once it is passed back.
        controller.applyParameters(
                parameters
        );
        controller.camera.setParameters(
                parameters
        );
    }

}
