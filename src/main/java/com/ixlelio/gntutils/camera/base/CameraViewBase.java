/*
 * Abstract base for a camera view: it keeps the callback and preview handed to its constructor,
 * and declares the operations a concrete camera must supply, from opening and closing through
 * facing, aspect ratio, flash, focus, zoom, picture capture and video recording. The only concrete
 * behaviour is getView, which delegates to the preview. Subclasses share protected state for the
 * hosting activity, the video recorder, picture and recorder orientations, the recording profile,
 * storage availability and video sizes grouped by aspect ratio.
 */
package com.ixlelio.gntutils.camera.base;

import geometry.AspectRatio;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.View;

import com.ixlelio.gntutils.camera.OnFinishListener;

import java.io.File;
import java.util.Set;

public abstract class CameraViewBase {
    private static final String TAG = "GNTCameraView";

    /**
     * Final and public, so the callback given to the constructor stays the same for the object's
     * whole life.
     */
    public final CameraCallback mCallback;

    /**
     * getView forwards to this preview, so a null preview makes getView throw a
     * NullPointerException.
     */
    protected final Preview mPreview;

    protected Activity mActivity;

    protected com.ixlelio.gntutils.camera.VideoRecorder mMediaRecorder;

    /**
     * Both orientation fields start at 0 degrees.
     */
    protected int mPictureDisplayOrientation = 0;

    protected int mMediaRecorderDisplayOrientation = 0;

    /**
     * Starts as CamcorderProfile.QUALITY_HIGH.
     */
    protected int mProfile = CamcorderProfile.QUALITY_HIGH;

    /**
     * Whether storage for the captured picture or video data is available.
     */
    protected boolean mStorageAvailable = false;

    /**
     * Final and created empty, so all filling and clearing acts on this one map of sizes keyed by
     * aspect ratio.
     */
    protected final SizeMap mVideoSizes = new SizeMap();

    public CameraViewBase(CameraCallback callback, Preview preview) {
        mCallback = callback;
        mPreview = preview;
    }

    public View getView() {
        return mPreview.getView();
    }

    abstract public boolean start(Activity context);

    /**
     * Start variant that also takes an aspect ratio; both start variants report their outcome as a
     * boolean.
     */
    abstract public boolean start(Activity context, AspectRatio ratio);

    abstract public void stop();

    abstract public boolean isCameraOpened();

    abstract public boolean isStorageAvailable();

    abstract public void setFacing(int facing);

    abstract public void setFacing(int facing, AspectRatio aspectRatio);

    abstract public int getFacing();

    abstract public Set<AspectRatio> getSupportedAspectRatios();

    /**
     * Gets the current aspect ratio of camera.
     *
     * @return The current {@link AspectRatio}.
     */
    abstract public AspectRatio getAspectRatio();

    /**
     * Changes the aspect ratio of camera.
     *
     * @param ratio The {@link AspectRatio} to be set.
     */
    abstract public boolean setAspectRatio(AspectRatio ratio);

    abstract public boolean getAutoFocus();

    abstract public void setAutoFocus(boolean autoFocus);

    abstract public void setFlash(int flash);

    abstract public int getFlash();

    abstract public boolean isFlashModeAvailable(int flash);

    abstract public void takePicture();

    abstract public void startPreview();

    abstract public void stopPreview();

    abstract public void setProfile(int profile);

    /**
     * Takes a zoom value and returns a boolean result, unlike setZoom, which returns nothing.
     */
    abstract public boolean handleZoom(float zoomValue);

    abstract public void startRecording();

    abstract public void stopRecording();

    abstract public boolean isRecording();

    public abstract void setOnFinishListener(OnFinishListener onFinishListener);

    abstract public void cancelAutoFocus();

    abstract public void lock();

    abstract public void unlock();

    abstract public int getPreviewSizeWidth();

    abstract public int getPreviewSizeHeight();

    abstract public int getPictureSizeWidth();

    abstract public int getPictureSizeHeight();

    abstract public int getVideoSizeWidth();

    abstract public int getVideoSizeHeight();

    abstract public File getVideoFile();

    abstract public File getThumbnail();

    public abstract void setMaxDuration(int maxDurationInMillis);

    abstract public float getZoomValue();

    abstract public void setZoom(float zoomValue);

    abstract public void enableZoom();

    public abstract void disableZoom();

    public abstract void setDisplayOrientation(int displayOrientation);

    public abstract int getDisplayOrientation();

    public abstract int getDisplayPictureOrientation();

    public abstract void setDisplayPictureOrientation(int displayPictureOrientation);

    public abstract void setMediaRecorderDisplayRotation(int mediaRecorderDisplayRotation);

    public abstract Camera getCamera();
}
