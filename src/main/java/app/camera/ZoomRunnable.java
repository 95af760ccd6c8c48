/*
 * Applies a requested zoom level to the camera. It reads the current parameters and asks the
 * handler to set the zoom on them. It writes them back only if that succeeded, and then may tell
 * the overlay callback the new zoom together with the given focus points.
 */
package app.camera;

import android.graphics.PointF;
import android.hardware.Camera;

import com.otaliastudios.cameraview.engine.CameraEngine;

/**
 * {@link Runnable} for update zoom parameter
 */
public final class ZoomRunnable implements Runnable {

    public final CameraHandler controller;
    /**
     * Only decides whether the overlay is notified; the zoom is written either way once setZoom
     * succeeds.
     */
    public final boolean       notifyListener;
    public final float         zoomLevel;
    public final PointF[]      focusPoints;

    public ZoomRunnable(CameraHandler controller,
                        float zoomLevel,
                        boolean notifyListener,
                        PointF[] focusPoints) {
        this.controller = controller;
        this.zoomLevel = zoomLevel;
        this.notifyListener = notifyListener;
        this.focusPoints = focusPoints;
    }

    @Override
    public final void run() {
        // Update
        CameraHandler controller = this.controller;
        Camera.Parameters parameters = controller.camera
                                                 .getParameters();
        // Check zoom
        boolean set = controller.setZoom(
                parameters,
                zoomLevel
        );
        // When setZoom returns false the parameters are not written back and no listener is
        // called.
        if (set) {
            // Update parameters
            controller.camera.setParameters(
                    parameters
            );
            // Handle listener
            if (notifyListener) {
                ((CameraEngine.Callback) controller.overlay).dispatchOnZoomChanged(
                        controller.zoom,
                        focusPoints
                );
            }
        }
    }

}
