/*
 * Re-renders a camera picture file into a saved image and removes the original. doWork reads the
 * file path, camera and view sizes, the full-size flag and an optional text overlay with its
 * matrix from the input data. saveOriginalImage then decodes the file and processes it by mode.
 * FULL_SCREEN rotates, optionally composites the overlay and fits the image to the preview before
 * saving. SQUARE rotates, fits, crops the toolbar height, orients and saves at quality 100. The
 * original is removed from the gallery and deleted only when a saved file exists; otherwise the
 * work fails and the original is kept.
 */
package com.ixlelio.wsutils.tasks.worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixlelio.gntutils.LocationKeys;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.camera.BitmapUtils;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.camera.base.ImageScaler;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.fragments.WSProducerMultiPageFragment;

import java.io.File;

public class WSSavingWorker extends Worker {

    private static final String TAG = WSSavingWorker.class.getSimpleName();
    private WSProducerMultiPageFragment.CAMERA_MODE mMode = WSProducerMultiPageFragment.CAMERA_MODE.FULL_SCREEN;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mPictureWidth = 0;
    private int mPictureHeight = 0;

    public WSSavingWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // A missing path becomes File(""), which does not exist, so saveOriginalImage logs an
        // error and the work fails.
        String path = getInputData().getString("picture_file") != null ? getInputData().getString("picture_file") : "";
        File imageFile = new File(path);
        int cameraId = getInputData().getInt("camera_id", 0);
        int displayOrientation = getInputData().getInt("display_orientation", 0);
        // The view size defaults to 400 x 400 when the keys are absent.
        mWidth = getInputData().getInt(LocationKeys.KEY_WIDTH, 400);
        mHeight = getInputData().getInt(LocationKeys.KEY_HEIGHT, 400);
        mPictureWidth = getInputData().getInt("ws_picture_width", 0);
        mPictureHeight = getInputData().getInt("ws_picture_height", 0);
        boolean isFullScreen = true;
        Matrix m = null;
        File overlayFile = null;

        // The raw map is read so that only a real Boolean changes the mode. An absent key or any
        // other type keeps full-screen mode.
        Object oFullSizeMode = getInputData().getKeyValueMap().get("full_size_mode");
        if (oFullSizeMode instanceof Boolean)
            isFullScreen = (boolean) oFullSizeMode;

        try {
            // A missing overlay path gives File(""), which fails the exists() check, so no overlay
            // is drawn.
            overlayFile = new File(getInputData().getString("text_overlay_file") != null ? getInputData().getString("text_overlay_file") : "");
            // The matrix comes as its 9 values; without them the overlay is skipped.
            float[] matrixValues = getInputData().getFloatArray("matrix");
            if (matrixValues != null) {
                m = new Matrix();
                m.setValues(matrixValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMode = isFullScreen ? WSProducerMultiPageFragment.CAMERA_MODE.FULL_SCREEN : WSProducerMultiPageFragment.CAMERA_MODE.SQUARE;

        File file = saveOriginalImage(imageFile, cameraId, displayOrientation, overlayFile, m);
        if (file != null && file.exists()) {
            Logger.i(TAG, file.toString());
            // Cleanup runs only after a new file is confirmed, so a failed save never loses the
            // original picture.
            CameraFiles.removeImageFromGallery(imageFile.getAbsolutePath(), getApplicationContext());
            CameraFiles.deleteFile(imageFile);
            return Result.success();
        } else
            return Result.failure();

    }

    private File saveOriginalImage(File imageFile, int cameraId, int displayOrientation, File overlayFile, Matrix m) {
        Bitmap bitmap;
        Bitmap rotatedBitmap;
        Bitmap croppedBitmap;
        Bitmap overlay;
        File file = null;

        if (imageFile != null && imageFile.exists()) {
            try {
                bitmap = ImageScaler.getBitmapFromFile(imageFile.getAbsolutePath());
                switch (mMode) {
                    case FULL_SCREEN:
                        rotatedBitmap = ImageScaler.getCorrectedPictureOrientation(getApplicationContext(), bitmap, cameraId);
                        // The overlay is applied only in full-screen mode. The photo is first
                        // scaled to the view size so the matrix lines up, and the overlay file is
                        // deleted once drawn.
                        if (overlayFile != null && m != null && overlayFile.exists()) {
                            overlay = ImageScaler.getBitmapFromFile(overlayFile.getAbsolutePath());
                            rotatedBitmap = ImageScaler.scaleBitmap(rotatedBitmap, mWidth, mHeight);
                            overlay = ImageScaler.getBitmapWithAlpha(overlay, getApplicationContext().getResources().getInteger(R.integer.pix_alpha));
                            rotatedBitmap = BitmapUtils.overlay(rotatedBitmap, overlay, m, 1);
                            CameraFiles.deleteFile(overlayFile);
                        }
                        croppedBitmap = ImageScaler.adaptPictureToPreview(rotatedBitmap, mWidth, mHeight, mPictureWidth, mPictureHeight);
                        // Full-screen output passes the display orientation to the save call,
                        // whereas square output applies the orientation to the bitmap before
                        // saving.
                        file = CameraFiles.saveImageAndGetFile(getApplicationContext(), displayOrientation, croppedBitmap);
                        break;

                    case SQUARE:
                        rotatedBitmap = ImageScaler.getCorrectedPictureOrientation(getApplicationContext(), bitmap, cameraId);
                        rotatedBitmap = ImageScaler.adaptPictureToPreview(rotatedBitmap, mWidth, mHeight, mPictureWidth, mPictureHeight);
                        croppedBitmap = ImageScaler.adaptImageToView(rotatedBitmap, 0, AppUtils.getToolbarBarHeight(getApplicationContext()), mWidth, mHeight);
                        croppedBitmap = ImageScaler.adaptToDisplayOrientation(croppedBitmap, displayOrientation);
                        file = CameraFiles.saveImageAndGetFile(getApplicationContext(), croppedBitmap, 100);

                        break;
                }
            } catch (Exception e) {
                // A failure in any step leaves file null, which makes doWork return failure.
                e.printStackTrace();
            }
        } else
            Logger.e(TAG, "File object does not exist");
        return file;
    }
}
