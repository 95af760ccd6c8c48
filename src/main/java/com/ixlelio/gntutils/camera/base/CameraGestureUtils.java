package com.ixlelio.gntutils.camera.base;

import android.graphics.PointF;
import android.view.MotionEvent;

public final class CameraGestureUtils {

    private static final String TAG = "g";

    /**
     * Determine the space between the first two fingers
     */
    public static float spacing(MotionEvent event) {
        // The event must carry at least two pointers, because index 1 is read.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    public static void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the angle in degrees of the line between the first two fingers
     */
    public static float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives -180 to 180 degrees. Equal positive dx and dy give 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

}
