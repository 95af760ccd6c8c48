package com.ixlelio.gntutils.camera.views;

/**
 * Orientation math for the camera screens.
 */
public final class OrientationHelper {

    private OrientationHelper() {
    }

    /**
     * The rotation (0, 90, 180 or 270) that keeps a control upright when the device is turned by
     * the given {@link DisplayOrientationCallback} orientation.
     */
    public static int getResolvedOrientation(int orientation) {
        // Turns back by the device angle: 90 gives 270, and 0 gives 0 because 360 % 360 is 0.
        return (360 - orientation) % 360;
    }
}
