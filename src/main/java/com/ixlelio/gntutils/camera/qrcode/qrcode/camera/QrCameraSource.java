/*
 * Drives the android.hardware.Camera preview and feeds its NV21 frames to a vision Detector on its
 * own thread. start() opens and configures the camera under mCameraLock and launches
 * processFrames; the camera callback onPreviewFrame and processFrames pass frames across
 * mFrameLock, where only the newest unprocessed frame is kept, so a slow detector drops frames
 * instead of queueing them. A fixed pool of preview buffers circulates between the camera, the
 * pending slot and the detector. stop() ends the thread before the camera is released, and
 * release() also frees the detector.
 */
package com.ixlelio.gntutils.camera.qrcode.qrcode.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.ixlelio.gntutils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the camera preview and hands its frames, one at a time and newest first, to a detector on a
 * background thread. Built with {@link QrCameraSourceBuilder}.
 */
@SuppressWarnings("deprecation")
public class QrCameraSource {

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private static final String TAG = QrCameraSource.class.getSimpleName();
    /**
     * Four buffers let the camera keep filling while one frame waits and another is in the
     * detector.
     */
    private static final int BUFFER_COUNT = 4;

    private final Context mContext;
    private final Detector<?> mDetector;
    private final Object mCameraLock = new Object();

    /**
     * Package-private so QrCameraSourceBuilder can set these before start(); createCamera reads
     * them on every start.
     */
    int mFacing = CAMERA_FACING_BACK;
    float mRequestedFps = 30.0f;
    int mRequestedPreviewWidth = 1024;
    int mRequestedPreviewHeight = 768;
    /**
     * Null leaves the camera's default; after each start these hold the mode the camera actually
     * uses.
     */
    String mFocusMode;
    String mFlashMode;

    private Camera mCamera;
    private Size mPreviewSize;
    /**
     * Quarter turns 0 to 3 from setRotation, put on every Frame.
     */
    private int mRotation;
    private Thread mProcessingThread;
    private final Object mFrameLock = new Object();
    /**
     * Guarded by mFrameLock; processFrames keeps running only while this is true.
     */
    private boolean mActive;
    private byte[] mPendingFrame;
    private long mPendingTimeMillis;
    /**
     * Never reset, so ids keep rising across restarts.
     */
    private int mFrameId;

    QrCameraSource(Context context, Detector<?> detector) {
        mContext = context;
        mDetector = detector;
    }

    /**
     * Opens the camera and starts its preview on the holder's surface; no-op when already started.
     *
     * @throws IOException when the camera can't be opened or can't use the surface
     */
    public QrCameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (mCameraLock) {
            // Checked under the lock so two starts can't open the camera twice.
            if (mCamera != null) {
                return this;
            }
            mCamera = createCamera();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Set before the thread starts, otherwise its first check of mActive would make it
            // return at once.
            synchronized (mFrameLock) {
                mActive = true;
            }
            mProcessingThread = new Thread(this::processFrames, TAG);
            mProcessingThread.start();
        }
        return this;
    }

    /**
     * Stops the preview and frees the camera; the source can be started again.
     */
    public void stop() {
        synchronized (mCameraLock) {
            // Clearing mActive and notifying wakes the processing thread out of its wait so the
            // join below returns; the dropped pending buffer need not go back since the camera is
            // released.
            synchronized (mFrameLock) {
                mActive = false;
                mPendingFrame = null;
                mFrameLock.notifyAll();
            }
            if (mProcessingThread != null) {
                try {
                    // Joined before the camera goes away because processFrames hands each buffer
                    // back to mCamera after the detector.
                    mProcessingThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                mProcessingThread = null;
            }
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.setPreviewCallbackWithBuffer(null);
                try {
                    mCamera.setPreviewDisplay(null);
                } catch (Exception e) {
                    Logger.e(TAG, "Failed to clear camera preview: " + e);
                }
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /**
     * Stops the camera and releases the detector; the source can't be used afterwards.
     */
    public void release() {
        synchronized (mCameraLock) {
            // stop() takes mCameraLock again, which Java monitors allow from the same thread.
            stop();
            mDetector.release();
        }
    }

    public void cancelAutoFocus() {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                mCamera.cancelAutoFocus();
            }
        }
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getCameraFacing() {
        return mFacing;
    }

    private Camera createCamera() throws IOException {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera with the requested facing wins; none at all gives an IOException.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(cameraId);
        if (camera == null) {
            throw new IOException("Could not open camera " + cameraId);
        }
        Camera.Parameters parameters = camera.getParameters();

        Camera.Size previewSize = null;
        // Picks the supported size with the smallest sum of width and height differences; for
        // 1024x768, 1280x720 scores 304 and 960x720 scores 112, so 960x720 wins. Ties keep the
        // earlier size.
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            int diff = Math.abs(size.width - mRequestedPreviewWidth) + Math.abs(size.height - mRequestedPreviewHeight);
            if (diff < minDiff) {
                previewSize = size;
                minDiff = diff;
            }
        }
        if (previewSize == null) {
            throw new IOException("Could not find suitable preview size.");
        }
        mPreviewSize = new Size(previewSize.width, previewSize.height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        int[] fpsRange = selectFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        setRotation(camera, parameters, info);

        if (mFocusMode != null && contains(parameters.getSupportedFocusModes(), mFocusMode)) {
            parameters.setFocusMode(mFocusMode);
        } else if (mFocusMode != null) {
            Logger.w(TAG, "Camera focus mode: " + mFocusMode + " is not supported on this device.");
        }
        // Read back so mFocusMode holds the mode in effect, either the requested one or the
        // camera's own.
        mFocusMode = parameters.getFocusMode();
        if (mFlashMode != null && contains(parameters.getSupportedFlashModes(), mFlashMode)) {
            parameters.setFlashMode(mFlashMode);
        } else if (mFlashMode != null) {
            Logger.w(TAG, "Camera flash mode: " + mFlashMode + " is not supported on this device.");
        }
        mFlashMode = parameters.getFlashMode();
        camera.setParameters(parameters);

        // NV21 uses 12 bits per pixel, so 1024x768 needs 1024*768*12/8 = 1,179,648 bytes, plus
        // one.
        int bufferSize = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8 + 1;
        camera.setPreviewCallbackWithBuffer(this::onPreviewFrame);
        for (int i = 0; i < BUFFER_COUNT; i++) {
            camera.addCallbackBuffer(new byte[bufferSize]);
        }
        return camera;
    }

    /**
     * The supported range (in fps * 1000) whose ends are closest to the requested rate.
     */
    private int[] selectFpsRange(List<int[]> ranges) {
        if (ranges == null) {
            return null;
        }
        // 30 fps gives 30000; [15000,30000] scores 15000 and [30000,30000] scores 0, so the fixed
        // range wins. Ties keep the earlier range.
        int desired = (int) (mRequestedFps * 1000.0f);
        int[] selected = null;
        int minDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < minDiff) {
                selected = range;
                minDiff = diff;
            }
        }
        return selected;
    }

    /**
     * Turns the preview to the display's orientation and keeps the frames' rotation for the detector.
     */
    private void setRotation(Camera camera, Camera.Parameters parameters, Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int angle;
        int displayAngle;
        // A back sensor at 90 with the display at rotation 0 gives angle 90, display angle 90 and
        // mRotation 1; a front sensor at 270 gives angle 270 and display angle (360 - 270) % 360 =
        // 90.
        if (info.facing == CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360;
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        // Frame rotation in quarter turns, as Frame.Metadata expects.
        mRotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    private static boolean contains(List<String> values, String value) {
        return values != null && values.contains(value);
    }

    /**
     * Keeps only the newest frame; the one it replaces goes straight back to the camera.
     */
    private void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (mFrameLock) {
            // The unprocessed frame being replaced goes straight back to the camera so the buffer
            // pool never shrinks.
            if (mPendingFrame != null) {
                camera.addCallbackBuffer(mPendingFrame);
            }
            mPendingFrame = data;
            // Arrival time, stored under the same lock as the data so processFrames pairs them.
            mPendingTimeMillis = System.currentTimeMillis();
            mFrameLock.notifyAll();
        }
    }

    private void processFrames() {
        while (true) {
            Frame frame;
            byte[] data;
            synchronized (mFrameLock) {
                // The loop copes with spurious wakeups and with notifies that bring no frame.
                while (mActive && mPendingFrame == null) {
                    try {
                        mFrameLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!mActive) {
                    return;
                }
                data = mPendingFrame;
                mPendingFrame = null;
                // Built inside the lock so data, timestamp and size match; ByteBuffer.wrap shares
                // the array, which is why the buffer goes back to the camera only after the
                // detector is done.
                frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), mPreviewSize.getWidth(), mPreviewSize.getHeight(), ImageFormat.NV21)
                        .setId(mFrameId++)
                        .setTimestampMillis(mPendingTimeMillis)
                        .setRotation(mRotation)
                        .build();
            }
            try {
                // Called outside mFrameLock so new frames can replace the pending one while the
                // detector works; exceptions are logged so one bad frame doesn't end the thread.
                mDetector.receiveFrame(frame);
            } catch (Exception e) {
                Logger.e(TAG, "Exception thrown from receiver: " + e);
            } finally {
                // stop() joins this thread before it lets the camera go, so mCamera is still set.
                mCamera.addCallbackBuffer(data);
            }
        }
    }
}
