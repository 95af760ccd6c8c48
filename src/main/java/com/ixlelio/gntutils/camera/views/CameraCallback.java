package com.ixlelio.gntutils.camera.views;

/**
 * Events of a {@link GNTCameraView}; override the ones needed. Called on the main thread.
 */
public abstract class CameraCallback {

    /**
     * Called after the preview has started, including when setFacing reopens the camera.
     */
    public void onCameraOpened(GNTCameraView cameraView) {
    }

    /**
     * Called only when a camera was actually open.
     */
    public void onCameraClosed(GNTCameraView cameraView) {
    }

    /**
     * @param data the JPEG bytes of the picture
     */
    public void onPictureTaken(GNTCameraView cameraView, byte[] data) {
    }
}
