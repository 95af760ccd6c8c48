package com.ixlelio.gntutils.camera.views;

/**
 * Told when the device is turned to another quarter: 0, 90, 180 or 270 degrees, as
 * OrientationEventListener counts them (90 = left side up).
 */
public interface DisplayOrientationCallback {

    /**
     * The stored value starts at 0, so a device held at 0 gets no first call.
     */
    void onChange(int orientation);
}
