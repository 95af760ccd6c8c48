package com.ixlelio.gntutils.camera.base;

import geometry.AspectRatio;

/**
 * These values are compared as plain ints, for example LANDSCAPE_* against a rotation in
 * ImageScaler.scaleBitmapToTargetSize.
 */
public interface CameraConstants {
    /**
     * <p>The back or rear facing camera is the most capable camera on the device.</p>
     * <p>It may have hardware auto-focus, high resolution image with various image manipulation features and
     * flash to illuminate the scene at capture time. This usually means it has a large preview interface to
     * work as viewfinder.</p>
     */
    int FACING_BACK = 0;

    /**
     * <p>The front facing is often intended for video conferencing and is default for video chat applications.</p>
     * <p>Not all front facing cameras will support high resolution images or video capture. It may not have auto-focus
     * or flash hardware as it's intended for close range subjects. Front facing cameras often have low resolution or
     * ultra wide-angle field of view.</p>
     */
    int FACING_FRONT = 1;
    /**
     * Flash modes are plain ints passed to setFlash and isFlashModeAvailable, so every value must
     * stay distinct.
     */
    int FLASH_OFF = 0;
    /**
     * Camera always turns the flash light on
     *
     */
    int FLASH_ON = 1;
    int FLASH_TORCH = 2;
    int FLASH_AUTO = 3;
    int FLASH_RED_EYE = 4;
    /**
     * Landscape left rotation offset.
     * <p/>
     * Value: 270 degree
     */
    int LANDSCAPE_270 = 270;
    /**
     * Landscape right rotation offset.
     * <p/>
     * Value: 90 degree
     */
    int LANDSCAPE_90 = 90;
    /**
     * The default aspect ratio for all cameras will be 4:3
     */
    AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);
}
