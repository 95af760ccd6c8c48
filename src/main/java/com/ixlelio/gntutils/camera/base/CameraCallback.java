package com.ixlelio.gntutils.camera.base;

/**
 * <p>Callback for monitoring events about {@link com.ixlelio.gntutils.camera.views.GNTCameraView}.</p>
 */
public interface CameraCallback {

    /**
     * Called when camera is opened.
     *
     */
    void onCameraOpened();

    /**
     * Called when camera is closed.
     *
     */
    void onCameraClosed();

    /**
     * Called when a picture is taken.
     *
     * @param data Data of the taken picture.
     */
    void onPictureTaken(byte[] data);

}
