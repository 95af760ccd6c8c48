/*
 * Turns a captured photo, or failing that a gallery file, into a processed image file and passes
 * it on for upload. doWork first runs setCamSettings, which parses the JSON "cam_settings" input
 * into the m-fields. It then calls saveReScaledImage, which processes the static camera byte
 * buffer according to mMode, or applies an optional overlay to the gallery file. A non-empty
 * result path is handed to WSUploadWorker through setupUploadWorker when DataRepository already
 * knows the id. Otherwise the path becomes a new UploadItem whose insert callback receives this
 * worker. The public static startUploadWorker gives code that holds a worker instance access to
 * the private setupUploadWorker.
 */
package com.ixlelio.wsutils.tasks.worker;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Data;

import app.data.DataRepository;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.camera.BitmapUtils;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.camera.base.ImageScaler;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.fragments.WSBaseCameraFragment;
import com.ixlelio.wsutils.objects.CamSettings;
import workers.WorkerUtils;
import model.UploadItem;

import java.io.File;

public class WSImageProcessingWorker extends Worker {

    private static final String TAG = WSImageProcessingWorker.class.getName();
    private CamSettings mCamSettings;
    /**
     * Defaults stay in effect only when setCamSettings cannot overwrite them.
     */
    private int mTargetSize = 400;
    private int mTargetWidth = 0;
    private int mTargetHeight = 0;
    private int mPictureWidth = 0;
    private int mPictureHeight = 0;
    private String mContainer = "";
    private String mAutoFeature = "0";
    private String mGalleryFilePath = "";
    private String mSupportedType;
    private String mMessageKey;
    private int mMode;
    private float mRatio = 1F;
    private String mColor;

    public WSImageProcessingWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void startUploadWorker(WSImageProcessingWorker worker, int id, String description, String screenname, String tag, String filePath) {
        worker.setupUploadWorker(id, description, screenname, tag, filePath);
    }

    @Override
    public Result doWork() {
        setCamSettings();

        // The image bytes come from a static field on the camera fragment, not from the input
        // data. A null value selects the gallery-file branch.
        byte[] data = WSBaseCameraFragment.mData;
        int id = getInputData().getInt("id", 0);
        int cameraId = mCamSettings.getCamera_id();
        int displayOrientation = mCamSettings.getDisplay_orientation();
        String description = mCamSettings.getDescription();
        String screenname = mCamSettings.getScreen_name();
        String tag = mCamSettings.getTag();
        Matrix matrix = mCamSettings.getMatrix();
        File overlayFile = mCamSettings.getOverlay_file();

        // Defaulting to "" lets saveReScaledImage use isEmpty() to tell whether a gallery file was
        // given.
        mGalleryFilePath = getInputData().getString("ws_file_path") != null ? getInputData().getString("ws_file_path") : "";

        saveReScaledImage(id, description, screenname, tag, data, cameraId, displayOrientation, overlayFile, matrix);

        return Result.success();
    }

    private void setCamSettings() {
        CamSettings camSettings;

        // Without "cam_settings" a default CamSettings is used, so every field takes that object's
        // default values.
        if (getInputData().getString("cam_settings") == null)
            camSettings = new CamSettings();
        else
            camSettings = (CamSettings) new Gson().fromJson(getInputData().getString("cam_settings"), CamSettings.class);

        mCamSettings = camSettings;
        // If a getter throws partway through, the fields assigned earlier keep their new values
        // and the rest keep their defaults.
        try {
            mContainer = mCamSettings.getContainer();
            mPictureWidth = mCamSettings.getOrigin_width();
            mPictureHeight = mCamSettings.getOrigin_height();
            mTargetWidth = mCamSettings.getTarget_width();
            mTargetHeight = mCamSettings.getTarget_height();
            mTargetSize = mCamSettings.getTarget_size();
            mMessageKey = mCamSettings.getMessage_key();
            mSupportedType = mCamSettings.getObject_type();
            mMode = mCamSettings.getMode();
            mAutoFeature = mCamSettings.isAuto_feature();
            mRatio = mCamSettings.getRatio();
            mColor = mCamSettings.getColor();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveReScaledImage(int id, String description, String screenname, String tag, byte[] data, int cameraId, int displayOrientation, File overlayFile, Matrix matrix) {

        Bitmap bitmap;
        String path = "";

        if (data != null)
            try {
                int compressQuality = mCamSettings.getQuality();
                Bitmap preScaled = ImageScaler.getBitmapFromByteStream(data);

                // Mode 1: rotate, fit to the preview size, crop out the toolbar height, apply the
                // display orientation, then scale to a mTargetSize square. Mode 0: rotate,
                // optionally composite the overlay, fit to the preview size, orient, then scale by
                // target size and mRatio. Any other mode saves the decoded picture unchanged.
                switch (mMode) {
                    case 1:
                        Bitmap rotatedBitmap = ImageScaler.getCorrectedPictureOrientation(getApplicationContext(), preScaled, cameraId);
                        Bitmap rescaledBitmap = ImageScaler.adaptPictureToPreview(rotatedBitmap, mTargetWidth, mTargetHeight, mPictureWidth, mPictureHeight);
                        Bitmap croppedBitmap = ImageScaler.adaptImageToView(rescaledBitmap, 0, AppUtils.getToolbarBarHeight(getApplicationContext()), mTargetWidth, mTargetHeight);
                        bitmap = ImageScaler.adaptToDisplayOrientation(croppedBitmap, displayOrientation);
                        bitmap = ImageScaler.scaleBitmap(bitmap, mTargetSize, mTargetSize);

                        break;
                    case 0:
                        preScaled = ImageScaler.getCorrectedPictureOrientation(getApplicationContext(), preScaled, cameraId);

                        // The overlay is drawn onto the photo after scaling it to the target view
                        // size, because the matrix positions the overlay in that space. The
                        // overlay file is deleted once it has been used.
                        if (overlayFile != null && matrix != null) {
                            if (overlayFile.exists()) {
                                Bitmap scaledContainer = ImageScaler.scaleBitmap(preScaled, mTargetWidth, mTargetHeight);
                                Bitmap overlay = ImageScaler.getBitmapFromFile(overlayFile.getAbsolutePath());
                                overlay = ImageScaler.getBitmapWithAlpha(overlay, getApplicationContext().getResources().getInteger(R.integer.pix_alpha));
                                preScaled = BitmapUtils.overlay(scaledContainer, overlay, matrix, 1);
                                CameraFiles.deleteFile(overlayFile);
                            }
                        }

                        preScaled = ImageScaler.adaptPictureToPreview(preScaled, mTargetWidth, mTargetHeight, mPictureWidth, mPictureHeight);
                        preScaled = ImageScaler.adaptToDisplayOrientation(preScaled, displayOrientation);
                        // If an earlier step returned null, bitmap stays null instead of being
                        // scaled.
                        bitmap = preScaled != null ? ImageScaler.scaleBitmapToTargetSize(preScaled, mTargetSize, displayOrientation, mRatio) : null;
                        break;
                    default:
                        // other modes keep the decoded picture as it is
                        bitmap = preScaled;
                        break;
                }
                // The image is written as a temporary "tmp_" file at the quality taken from the
                // camera settings.
                File outFile = CameraFiles.getTmpFile(getApplicationContext(), bitmap, compressQuality, "tmp_");

                // path is set only when the file really exists. Otherwise it stays "" and nothing
                // is queued.
                if (outFile != null && outFile.exists()) {

                    path = outFile.getAbsolutePath();
                }

            } catch (Exception e) {
                // Any failure leaves path empty, so no upload starts, yet doWork still returns
                // success.
                e.printStackTrace();
            }
        else if (!mGalleryFilePath.isEmpty()) {
            // The gallery image is only re-rendered when both an overlay file and a matrix were
            // supplied.
            if (overlayFile != null && matrix != null) {
                mGalleryFilePath = addOverlay(mGalleryFilePath, overlayFile, matrix);
            }
            path = mGalleryFilePath;
        }

        if (!path.isEmpty()) {

            // A known id goes straight to the upload worker. An unknown one is first stored as a
            // new UploadItem.
            if (DataRepository.getInstance((Application) getApplicationContext()).exists(id)) {
                setupUploadWorker(id, description, screenname, tag, path);
            } else {
                addToQueue(description, screenname, tag, path);
            }
        }
    }

    /**
     * Returns the path of a new temp file when re-rendering succeeds, and otherwise the unchanged
     * input path. Exceptions are caught, so the caller always gets a usable path.
     */
    private String addOverlay(String filePath, File overlayFile, Matrix matrix) {
        Bitmap originalBitmap;
        Bitmap overlay;
        String path = filePath;

        try {
            originalBitmap = ImageScaler.getBitmapFromFile(filePath);
            // With a non-null file and matrix, the image is re-saved at quality 100 even when the
            // overlay file no longer exists. In that case it is not scaled or composited.
            if (overlayFile != null && matrix != null) {
                if (overlayFile.exists()) {
                    overlay = ImageScaler.getBitmapFromFile(overlayFile.getAbsolutePath());
                    originalBitmap = ImageScaler.scaleBitmap(originalBitmap, mTargetWidth, mTargetHeight);
                    overlay = ImageScaler.getBitmapWithAlpha(overlay, getApplicationContext().getResources().getInteger(R.integer.pix_alpha));
                    originalBitmap = BitmapUtils.overlay(originalBitmap, overlay, matrix, 1);
                    CameraFiles.deleteFile(overlayFile);
                }
                File outFile = CameraFiles.getTmpFile(getApplicationContext(), originalBitmap, 100, "tmp_");
                if (outFile != null && outFile.exists()) {
                    // The source file is deleted only after its replacement has been confirmed on
                    // disk.
                    CameraFiles.deleteFile(filePath);
                    path = outFile.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private void addToQueue(String description, String screenname, String tag, String path) {
        UploadItem uploadItem = new UploadItem(mContainer, "PIC");
        uploadItem.setState(2);
        uploadItem.setMedia(new File(path));
        uploadItem.setAutofeature(mAutoFeature);
        uploadItem.setDescription(description);

        // ImageInsertCallback receives this worker together with the upload details.
        DataRepository.getInstance((Application) getApplicationContext()).insert(uploadItem, new ImageInsertCallback(this, description, screenname, tag, path));
    }

    /**
     * The processed file goes out under "ws_file_path", the same key doWork reads as a gallery
     * path. Exceptions while building or enqueuing are only printed.
     */
    private void setupUploadWorker(int id, String description, String screenname, String tag, String path) {

        try {
            Data.Builder workerDataBuilder = new Data.Builder();
            workerDataBuilder.putInt("id", id);
            workerDataBuilder.putString("container_id", mContainer);
            workerDataBuilder.putString("description", description);
            workerDataBuilder.putString("screenname", screenname);
            workerDataBuilder.putString("tag", tag);
            workerDataBuilder.putString("autofeature", mAutoFeature);
            workerDataBuilder.putString("ws_file_path", path);
            workerDataBuilder.putString("ws_supported_object_type", mSupportedType);
            workerDataBuilder.putString("messagekey", mMessageKey);
            workerDataBuilder.putString("color", mColor);
            WorkerUtils.enqueueWorker(getApplicationContext(), workerDataBuilder, false, WSUploadWorker.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTag() {
        return TAG;
    }
}
