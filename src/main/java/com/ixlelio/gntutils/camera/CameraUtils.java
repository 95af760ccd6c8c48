/*
 * Stateless camera helpers: toggling between camera facings 0 and 1, reading the display rotation
 * in degrees, checking for a flash, and combining sensor and display angles into the rotation an
 * image needs.
 */
package com.ixlelio.gntutils.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Surface;
import android.view.WindowManager;

public final class CameraUtils {

    private CameraUtils() {
    }

    /**
     * Only 0 maps to 1; 1 and any other value map to 0.
     */
    public static int changeCamera(final int currentFacing) {
        if (currentFacing == 0) {
            return 1;
        }
        return 0;
    }

    public static int getDisplayRotation(final Context anContext) {
        final WindowManager windowManager = (WindowManager) anContext
                .getSystemService( Context.WINDOW_SERVICE );
        // Without a WindowManager the rotation is taken as ROTATION_0, so the method returns 0
        // degrees.
        final int rotation = windowManager != null
                ? windowManager.getDefaultDisplay().getRotation()
                : Surface.ROTATION_0;
        switch ( rotation ) {
            case Surface.ROTATION_0: {
                return 0;
            }
            case Surface.ROTATION_90: {
                return 90;
            }
            case Surface.ROTATION_180: {
                return 180;
            }
            case Surface.ROTATION_270: {
                return 270;
            }
            default:
                break;
        }
        return 0;
    }

    public static boolean isFlashLightAvailable(final Context anContext) {
        return anContext.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA_FLASH );
    }

    /**
     * Angles are degrees from 0 to 359. Front camera: (sensor + display) % 360, so sensor 270 with
     * display 0 gives 270, which compensate turns into (360 − 270) % 360 = 90. Back camera:
     * (sensor − display + 360) % 360, so 90 with 270 gives 180.
     */
    public static int getRelativeImageOrientation(final int displayOrientation, int sensorPosition,
                                                  final boolean isFrontFacing, final boolean compensate ) {
        int result;
        if (isFrontFacing) {
            result = ( sensorPosition + displayOrientation ) % 360;
            if (compensate) {
                result = ( 360 - result ) % 360;
            }
        } else {
            result = ( sensorPosition - displayOrientation + 360 ) % 360;
        }
        return result;
    }

}
