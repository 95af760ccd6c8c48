package com.ixlelio.gntutils.camera.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;

import com.ixlelio.gntutils.camera.BitmapUtils;
import com.ixlelio.gntutils.camera.CameraUtils;
import com.ixlelio.gntutils.camera.views.GNTCameraView;

import java.io.File;

/**
 * <p>This class contains public methods which helps to adapt, scale, rotate and transform a given image</p>
 * @see com.ixlelio.gntutils.camera.BitmapUtils
 */
public final class ImageScaler {

    private static final String TAG = "c";

    /**
     * Create new bitmap that fits the view size.
     * @param base the base image which has to be adjusted
     * @param width the target width
     * @param height the target height
     * @return the new transformed image
     */
    public static Bitmap adaptImageToView(final Bitmap base, int width, int height) {
        try {
            // createScaledBitmap throws on a zero or negative size, and the catch below turns that
            // into a null result.
            Bitmap baseScaled = Bitmap.createScaledBitmap(base, width, height, true);
            return Bitmap.createBitmap(baseScaled, 0, 0, baseScaled.getWidth(), baseScaled.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers must handle null, because any exception from scaling or cropping ends here.
        return null;
    }

    /**
     * Return the bitmap of a given bitmap file in ARGB_8888 configuration.
     * @param pictureFile the picture which has to be transformed into a <code>Bitmap</code>
     * @return the transformed image
     */
    public static Bitmap getBitmapFromFile(final String pictureFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(pictureFile);
    }

    /**
     * Return the down sampled version of a image by a given sample size.
     * @param pictureFile the picture which has to be transformed into a <code>Bitmap</code>
     * @param sampleSize the sample size which has to be used for down sampling the image
     * @return the down sampled image
     */
    public static Bitmap getDownSampledPicture(final File pictureFile, final int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder rounds inSampleSize down to a power of two, so 4 turns a 4000x3000 file into
        // 1000x750, and values of 1 or less decode at full size.
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);
    }

    /**
     * Create new bitmap that fits the view size.
     * @param base the base image which has to be adjusted
     * @param shiftX the value of the x axis about which we want to shift the base image
     * @param shiftY the value of the y axis about which we want to shift the base image
     * @param viewWidth the target width
     * @param viewHeight the target height
     * @return the new transformed image
     */
    public static Bitmap adaptImageToView(final Bitmap base, int shiftX, int shiftY, int viewWidth, int viewHeight) {
        try {
            Bitmap baseScaled = Bitmap.createScaledBitmap(base, viewWidth, viewHeight, true);
            // The square crop starts at shiftX/shiftY and is cut to fit inside the scaled bitmap.
            int size = Math.min(baseScaled.getWidth() - shiftX, baseScaled.getHeight() - shiftY);
            return Bitmap.createBitmap(baseScaled, shiftX, shiftY, size, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Return the bitmap of a given bitmap file in ARGB_8888 configuration by a given sample size
     * @param pictureFile the picture which has to be transformed into a <code>Bitmap</code>
     * @param sampleSize the sample size which has to be used for scaling the image
     * @return the transformed image
     */
    public static Bitmap getBitmapFromFile(final String pictureFile, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The same power-of-two rounding applies here, for example 2 halves both edges.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(pictureFile, options);
    }

    /**
     * Return the down sampled version of a bitmap stream by a given sample size.
     * @param picture the picture which has be down sampled
     * @param downSample the sample size which has to be used for scaling the image
     * @return the down sampled image
     */
    public static Bitmap getDownSampledPicture(final byte[] picture, final int downSample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = downSample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // picture must not be null: picture.length throws before decoding and nothing catches it.
        return BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
    }

    /**
     * Return the down sampled version of a bitmap stream
     * @param data the picture data which has to be down sampled
     * @param cameraView the camera view which is used to calculate the down sampling size
     * @return the down sampled image
     */
    public static Bitmap getDownSampledPicture(final byte[] data, final GNTCameraView cameraView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (cameraView != null) {
            // The sample size comes from the camera picture size against the measured view size.
            // Without a view it stays at its default, so the picture is decoded at full size.
            options.inSampleSize =
                    BitmapUtils.calculateInSampleSize(cameraView.getPictureSizeWidth(), cameraView.getPictureSizeHeight(),
                            cameraView.getMeasuredWidth(), cameraView.getMeasuredHeight());
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Adapt a given picture to the view aspect ratio
     * @param base the picture which has to be adapted
     * @param viewWidth the view width
     * @param viewHeight the view height
     * @param pictureWidth the picture width
     * @param pictureHeight the picture height
     * @return the adapted image
     */
    public static Bitmap adaptPictureToPreview(Bitmap base, int viewWidth, int viewHeight, int pictureWidth, int pictureHeight) {
        if (base != null) {
            // Example: a 1920x1080 view gives 1.778 and a 4:3 picture gives 1.333, so scale is
            // 0.75.
            float ratioView = (float) viewWidth / (float) viewHeight;
            float ratioPicture = (float) pictureWidth / (float) pictureHeight;
            float scale = ratioPicture / ratioView;

            // This is an exact float comparison, so only identical ratios skip the copy.
            if (ratioView != ratioPicture) {
                int relativeHeight = (int) ((float) base.getHeight() * scale);
                // The guard keeps the crop inside the bitmap. With scale 0.75, a 4000x3000 base
                // gives 2250 rows. When scale is above 1 the base is returned unchanged.
                if (relativeHeight > 0 && relativeHeight <= base.getHeight()) {
                    // Rows are kept from y=0 down, so only the bottom of the picture is dropped.
                    base = Bitmap.createBitmap(base, 0, 0, base.getWidth(), relativeHeight);
                }
            }
        }
        return base;
    }

    /**
     * Return the rotated image depending on the given display orientation
     * @param base the current image
     * @param displayOrientation the display orientation
     * @return the rotated image
     */
    public static Bitmap adaptToDisplayOrientation(Bitmap base, int displayOrientation) {
        return BitmapUtils.rotateBitmap(base, displayOrientation, 0);
    }

    /**
     * Return the bitmap image of a given byte stream
     * @param byteArray the byteArray of a picture
     * @return the bitmap of the picture
     */
    public static Bitmap getBitmapFromByteStream(byte[] byteArray) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // byteArray must not be null. BitmapFactory returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
    }

    /**
     * Return a given bitmap with an alpha value for transparency.
     * @param base the base image which has to be transformed
     * @param alpha the value for the alpha channel of the new transformed image
     * @return the new image with the given alpha value
     */
    public static Bitmap getBitmapWithAlpha(Bitmap base, int alpha) {
        if (base != null) {
            // Drawing into a new ARGB_8888 bitmap leaves base untouched. The paint alpha (0 to
            // 255) scales every pixel's alpha, so 128 gives about half opacity.
            Bitmap workingBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(workingBitmap);
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            tmpCanvas.drawBitmap(base, 0, 0, paint);
            return workingBitmap;
        }
        // A null base comes back as null.
        return base;
    }

    /**
     * Return the captured image by rotation it to the correct position to the camera direction and on display rotation
     *
     * @param appContext the application context
     * @param base the current bitmap
     * @param cameraFacing the facing of the current camera
     * @return the rotated image
     */
    public static Bitmap getCorrectedPictureOrientation(Context appContext, Bitmap base, int cameraFacing) {
        Camera.CameraInfo infos = new Camera.CameraInfo();
        // cameraFacing is used here as the camera id and below as the facing constant, so both
        // must be the same number.
        Camera.getCameraInfo(cameraFacing, infos);

        boolean isFacingFront = Camera.CameraInfo.CAMERA_FACING_FRONT == cameraFacing;
        // Without a context the display rotation is taken as 0.
        return BitmapUtils.rotateBitmap(base, CameraUtils.getRelativeImageOrientation(
                appContext != null ? CameraUtils.getDisplayRotation(appContext) : 0, infos.orientation, isFacingFront, false),
                cameraFacing);
    }

    /**
     * Return a scaled version of a given picture path
     * @param pathName the picture path
     * @param cameraView the camera view which is used to calculate the scale factor using the target size which has to be rearched
     * @return the down scaled picture
     */
    public static Bitmap getDownSampledFile(String pathName, final GNTCameraView cameraView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (cameraView != null) {
            options.inSampleSize =
                    BitmapUtils.calculateInSampleSize(cameraView.getPictureSizeWidth(), cameraView.getPictureSizeHeight(),
                            cameraView.getMeasuredWidth(), cameraView.getMeasuredHeight());
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Return true if the current device has a camera flash light
     * @param appContext the application context
     * @return true if a flash light is available
     */
    public static boolean isFlashLightAvailable(Context appContext) {
        if (appContext != null) {
            // FEATURE_CAMERA_FLASH is a device-wide feature, so this reports a flash on any
            // camera. A null context gives false.
            return appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        }
        return false;
    }

    /**
     * Return the rotated image by a given degree value
     * @param base the current image
     * @param rotation the target rotation
     * @return the rotated image
     */
    public static Bitmap rotateBitmap(Bitmap base, int rotation) {
        if (base != null) {
            try {
                Matrix rotationMatrix = new Matrix();
                // createBitmap returns the rotated bounding box, so 90 degrees turns 4000x3000
                // into 3000x4000.
                rotationMatrix.postRotate(rotation);
                return Bitmap.createBitmap(base, 0, 0, base.getWidth(), base.getHeight(), rotationMatrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null base or a failed rotation gives null. Unlike getBitmapWithAlpha, the input is not
        // returned.
        return null;
    }

    /**
     * Return the scaled image using the given target dimensions
     * @param base the current bitmap
     * @param widthTarget the target width
     * @param heightTarget the target height
     * @return the newly scaled image
     */
    public static Bitmap scaleBitmap(Bitmap base, int widthTarget, int heightTarget) {
        try {
            // Any failure, such as a non-positive target size, yields null.
            return Bitmap.createScaledBitmap(base, widthTarget, heightTarget, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Return the bitmap which is scaled with the given target width and the scale ratio
     * @param base the current bitmap
     * @param widthTarget the target width
     * @param rotation the rotation of the device
     * @param scaleRatio the scale ratio
     * @return the scaled bitmap
     */
    public static Bitmap scaleBitmapToTargetSize(Bitmap base, int widthTarget, int rotation, float scaleRatio) {
        if (base != null) {
            int targetHeight = widthTarget;
            int targetWidth = widthTarget;
            // Rotations other than the two landscape constants take the portrait branch.
            if (CameraConstants.LANDSCAPE_270 == rotation || CameraConstants.LANDSCAPE_90 == rotation) {
                // Example: widthTarget 1000 and scaleRatio 0.75 give 1000x750 in landscape and
                // 750x1000 otherwise. The cast truncates toward zero.
                targetHeight = (int) (targetWidth * scaleRatio);
            } else {
                targetWidth = (int) (targetHeight * scaleRatio);
            }
            try {
                return Bitmap.createScaledBitmap(base, targetWidth, targetHeight, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
