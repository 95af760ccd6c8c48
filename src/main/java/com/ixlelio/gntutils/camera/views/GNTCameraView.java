/*
 * A FrameLayout that owns an android.hardware.Camera and a Preview surface. start() opens the
 * camera of mFacing, loads its preview, picture and video sizes into SizeMaps, keeps only preview
 * ratios that pictures share, and applies ratio, focus and flash before the preview starts; the
 * Preview callback attaches the surface if it becomes ready later. An OrientationEventListener,
 * active while attached, rounds the device tilt to quarters kept for pictures and recordings.
 * Facing, flash and ratio setters apply at once when a camera is open, and each recording gets a
 * new VideoRecorder.
 */
package com.ixlelio.gntutils.camera.views;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.camera.CameraUtils;
import com.ixlelio.gntutils.camera.OnFinishListener;
import com.ixlelio.gntutils.camera.VideoRecorder;
import com.ixlelio.gntutils.camera.base.CameraConstants;
import com.ixlelio.gntutils.camera.base.Preview;
import com.ixlelio.gntutils.camera.base.Size;
import com.ixlelio.gntutils.camera.base.SizeMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import geometry.AspectRatio;

/**
 * Camera view for pictures and videos (android.hardware.Camera): a preview surface, facing, flash,
 * aspect ratio, pinch zoom, and video recording through {@link VideoRecorder}.
 */
@SuppressWarnings("deprecation")
public class GNTCameraView extends FrameLayout {

    private static final String TAG = "GNTCameraView";
    /**
     * mFlash indexes this array directly, so the FLASH_* constants must follow this order starting
     * at 0.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_RED_EYE};

    private final Preview mPreview;
    private final List<CameraCallback> mCallbacks = new ArrayList<>();
    /**
     * Keyed by aspect ratio and refilled on every start.
     */
    private final SizeMap mPreviewSizes = new SizeMap();
    private final SizeMap mPictureSizes = new SizeMap();
    private final SizeMap mVideoSizes = new SizeMap();
    private final OrientationEventListener mOrientationListener;
    private DisplayOrientationCallback mDisplayOrientationCallback;
    private ScaleGestureDetector mScaleDetector;
    private Activity mActivity;
    private Camera mCamera;
    private int mCameraId;
    private int mFacing = CameraConstants.FACING_BACK;
    private int mFlash = CameraConstants.FLASH_OFF;
    private AspectRatio mAspectRatio = CameraConstants.DEFAULT_ASPECT_RATIO;
    private Size mPictureSize;
    /**
     * Device tilt in quarters from the orientation listener, not the display's rotation.
     */
    private int mDisplayOrientation;
    private int mPictureDisplayOrientation;
    private int mProfile = CamcorderProfile.QUALITY_HIGH;
    private int mMaxDuration;
    private VideoRecorder mRecorder;
    private OnFinishListener mOnFinishListener;

    public GNTCameraView(Context context) {
        this(context, null);
    }

    public GNTCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GNTCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new Preview(context, this);
        // Runs when the Preview surface becomes ready; if the camera opened first, this attaches
        // the surface and starts the preview.
        mPreview.setCallback(() -> {
            if (mCamera != null) {
                setUpPreview();
                mCamera.startPreview();
            }
        });
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter: 44 gives 0, 46 gives 90, 350 gives (395 / 90) % 4
                // = 0.
                int quarter = ((orientation + 45) / 90 % 4) * 90;
                // Only real changes reach the callback.
                if (quarter != mDisplayOrientation) {
                    mDisplayOrientation = quarter;
                    if (mDisplayOrientationCallback != null) {
                        mDisplayOrientationCallback.onChange(quarter);
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener runs only while attached and is disabled on detach.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mOrientationListener.disable();
        super.onDetachedFromWindow();
    }

    public void addCallback(CameraCallback callback) {
        mCallbacks.add(callback);
    }

    public void setDisplayOrientationCallback(DisplayOrientationCallback callback) {
        mDisplayOrientationCallback = callback;
    }

    /**
     * Opens the camera of the current facing and starts the preview.
     *
     * @return false when the camera can't be opened
     */
    public boolean start(Activity activity) {
        mActivity = activity;
        mCameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                mCameraId = i;
                break;
            }
        }
        // No camera of this facing: returns false without opening anything.
        if (mCameraId == -1) {
            return false;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Logger.e(TAG, "Could not open camera " + mCameraId, e);
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        fill(mPreviewSizes, parameters.getSupportedPreviewSizes());
        fill(mPictureSizes, parameters.getSupportedPictureSizes());
        List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
        // Without separate video sizes the preview sizes are used for recording.
        fill(mVideoSizes, videoSizes != null ? videoSizes : parameters.getSupportedPreviewSizes());
        // Iterates a copy because ratios are removed from the map inside the loop; a preview ratio
        // with no picture size is dropped so preview and picture always share a ratio.
        for (AspectRatio ratio : new ArrayList<>(mPreviewSizes.ratios())) {
            if (!mPictureSizes.ratios().contains(ratio)) {
                mPreviewSizes.remove(ratio);
            }
        }
        // A chosen ratio the camera lacks is replaced by the first remaining one; with no sizes at
        // all it is kept.
        if (!mPreviewSizes.ratios().contains(mAspectRatio) && !mPreviewSizes.isEmpty()) {
            mAspectRatio = mPreviewSizes.ratios().iterator().next();
        }
        mCamera.setDisplayOrientation(CameraUtils.getRelativeImageOrientation(CameraUtils.getDisplayRotation(getContext()),
                info.orientation, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, true));
        adjustCameraParameters();
        // If the surface isn't ready yet, the Preview callback attaches it later.
        if (mPreview.isReady()) {
            setUpPreview();
        }
        mCamera.startPreview();
        for (CameraCallback callback : mCallbacks) {
            callback.onCameraOpened(this);
        }
        return true;
    }

    public void stop() {
        // Recording is stopped first because the recorder uses mCamera.
        if (isRecording()) {
            stopRecording();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            // onCameraClosed fires only when a camera was open.
            for (CameraCallback callback : mCallbacks) {
                callback.onCameraClosed(this);
            }
        }
    }

    private static void fill(SizeMap map, List<Camera.Size> sizes) {
        map.clear();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                map.add(new Size(size.width, size.height));
            }
        }
    }

    private void setUpPreview() {
        try {
            mCamera.setPreviewDisplay(mPreview.getSurfaceHolder());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The largest preview and picture sizes of the aspect ratio, continuous focus and the flash.
     */
    private void adjustCameraParameters() {
        Camera.Parameters parameters = mCamera.getParameters();
        SortedSet<Size> previewSizes = mPreviewSizes.sizes(mAspectRatio);
        SortedSet<Size> pictureSizes = mPictureSizes.sizes(mAspectRatio);
        // With no sizes for the ratio the camera keeps its current size and mPictureSize stays as
        // it was.
        if (previewSizes != null && !previewSizes.isEmpty()) {
            parameters.setPreviewSize(previewSizes.last().getWidth(), previewSizes.last().getHeight());
        }
        if (pictureSizes != null && !pictureSizes.isEmpty()) {
            mPictureSize = pictureSizes.last();
            parameters.setPictureSize(mPictureSize.getWidth(), mPictureSize.getHeight());
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        applyFlash(parameters);
        mCamera.setParameters(parameters);
    }

    private void applyFlash(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        // An unsupported mode is skipped silently; mFlash still holds the request, so getFlash
        // reports it.
        String mode = FLASH_MODES[mFlash];
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    public void takePicture() {
        if (mCamera == null) {
            return;
        }
        // Taken at the shutter, so a turn before the JPEG arrives doesn't change it.
        mPictureDisplayOrientation = mDisplayOrientation;
        mCamera.takePicture(null, null, (data, camera) -> {
            for (CameraCallback callback : mCallbacks) {
                callback.onPictureTaken(this, data);
            }
            // The camera stops its preview after takePicture, so it is restarted once the
            // callbacks have run.
            camera.cancelAutoFocus();
            camera.startPreview();
        });
    }

    /**
     * The device's turn (0, 90, 180 or 270) when the last picture was taken.
     */
    public int getPictureDisplayOrientation() {
        return mPictureDisplayOrientation;
    }

    /**
     * @param facing {@link CameraConstants#FACING_BACK} or {@link CameraConstants#FACING_FRONT};
     *               an open camera is reopened with it
     */
    public void setFacing(int facing, AspectRatio aspectRatio) {
        if (aspectRatio != null) {
            // The ratio is stored even when the facing is unchanged.
            mAspectRatio = aspectRatio;
        }
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        if (mCamera != null) {
            // Reopens with the new facing; start's result is not checked here.
            stop();
            start(mActivity);
        }
    }

    public int getFacing() {
        return mFacing;
    }

    /**
     * @param flash one of the CameraConstants FLASH_* values
     */
    public void setFlash(int flash) {
        mFlash = flash;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            applyFlash(parameters);
            mCamera.setParameters(parameters);
        }
    }

    public int getFlash() {
        return mFlash;
    }

    public void setAspectRatio(AspectRatio ratio) {
        if (ratio == null || ratio.equals(mAspectRatio)) {
            return;
        }
        if (mCamera == null) {
            // Stored unchecked while closed; start() replaces it if the camera lacks it.
            mAspectRatio = ratio;
        } else if (mPreviewSizes.ratios().contains(ratio)) {
            mAspectRatio = ratio;
            mCamera.stopPreview();
            adjustCameraParameters();
            mCamera.startPreview();
        }
    }

    public AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    public int getPictureSizeWidth() {
        // 0 until a camera with a picture size for the ratio has been started.
        return mPictureSize != null ? mPictureSize.getWidth() : 0;
    }

    public int getPictureSizeHeight() {
        return mPictureSize != null ? mPictureSize.getHeight() : 0;
    }

    public boolean isStorageAvailable() {
        return CameraFiles.isMemoryAvailable();
    }

    public void cancelAutoFocus() {
        if (mCamera != null) {
            mCamera.cancelAutoFocus();
        }
    }

    /**
     * @param profile a CamcorderProfile QUALITY_* value for the next recording
     */
    public void setProfile(int profile) {
        mProfile = profile;
    }

    /**
     * @param maxDuration longest recording in seconds
     */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    public void startRecording() {
        if (mCamera == null || isRecording()) {
            return;
        }
        // A new recorder per recording, given the current profile, ratio, video sizes, duration
        // and tilt.
        mRecorder = new VideoRecorder(mActivity, mCamera, mPreview, mProfile, mAspectRatio, mVideoSizes, mMaxDuration);
        mRecorder.setOnFinishListener(mOnFinishListener);
        mRecorder.initRecordingTask(mCameraId, mFacing, mDisplayOrientation);
    }

    public void stopRecording() {
        if (mRecorder != null) {
            mRecorder.stop();
        }
    }

    public boolean isRecording() {
        return mRecorder != null && mRecorder.isRecording();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
        // Also passed to the current recorder so a change during recording applies.
        if (mRecorder != null) {
            mRecorder.setOnFinishListener(listener);
        }
    }

    public File getVideo() {
        // Null before the first recording.
        return mRecorder != null ? mRecorder.getVideo() : null;
    }

    public File getThumbnail() {
        return mRecorder != null ? mRecorder.getThumbnail() : null;
    }

    /**
     * Lets a pinch change the camera's zoom.
     */
    public void enableZoom() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mCamera == null) {
                    return false;
                }
                Camera.Parameters parameters = mCamera.getParameters();
                if (!parameters.isZoomSupported()) {
                    return false;
                }
                // One zoom step per scale event, whatever its size, clamped to 0..max; at zoom 0 a
                // closing pinch gives max(0, -1) = 0.
                int step = detector.getScaleFactor() > 1f ? 1 : -1;
                int zoom = Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + step));
                parameters.setZoom(zoom);
                mCamera.setParameters(parameters);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleDetector != null) {
            mScaleDetector.onTouchEvent(event);
            super.onTouchEvent(event);
            // Returns true while zoom is on so the view keeps getting the rest of the gesture.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
