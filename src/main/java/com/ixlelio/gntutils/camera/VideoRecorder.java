/*
 * Records video from a legacy Camera with MediaRecorder into a file obtained from CameraFiles.
 * initRecordingTask stores the camera id, facing and display orientation and starts
 * PrepareRecorderTask, which calls prepareForTask, starts the recorder and calls setRecording.
 * stop ends the recording, releases the recorder, relocks the camera and builds a thumbnail. The
 * camera is unlocked while the recorder holds it and locked again on each full release. The shared
 * MaxDurationListener calls the OnFinishListener when the max duration is hit, so that listener
 * should be set before recording starts.
 */
package com.ixlelio.gntutils.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.camera.base.SizeMap;

import java.io.File;

import media.VideoUtils;

public final class VideoRecorder {
    private static final String TAG = "j";

    public File getThumbnail() {
        return mThumbnail;
    }

    public File getVideo() {
        return mVideoFile;
    }

    /**
     * The three values are stored before the task starts because prepareRecorder reads them on the
     * background thread.
     */
    public void initRecordingTask(
            final int aiCameraId,
            final int aiFacing,
            final int aiCurrentDisplayOrientation) {
        mCameraId = aiCameraId;
        mFacing = aiFacing;
        mMediaRecorderDisplayOrientation = aiCurrentDisplayOrientation;
        new PrepareRecorderTask(this).execute(null, null, null);
    }

    public boolean isRecording(){
        return mIsRecording;
    }

    public void setOnFinishListener(
            final OnFinishListener anFinishListener ) {
        this.mOnFinishListener = anFinishListener;
    }

    /**
     * aiMaxDuration is in seconds and is multiplied by 1000 for setMaxDuration; aiProfile is a
     * CamcorderProfile quality constant.
     */
    public VideoRecorder(final Activity anActivity, final Camera anCamera,
                         final com.ixlelio.gntutils.camera.base.Preview anContainer, int aiProfile, geometry.AspectRatio aspectRatio, SizeMap videoSizes, int aiMaxDuration) {
        mActivity = anActivity;
        mCamera = anCamera;
        mPreview = anContainer;
        mProfile = aiProfile;
        mAspectRatio = aspectRatio;
        mVideoSizes = videoSizes;
        mMaxDuration = aiMaxDuration;
    }

    private boolean isLandscape(final int aiDisplayOrientation) {
        return aiDisplayOrientation == 90 || aiDisplayOrientation == 270;
    }


    /**
     * Returns false on any exception instead of throwing, so PrepareRecorderTask can release the
     * recorder and finish the Activity.
     */
    private boolean prepareRecorder() {
        boolean lpSuccess = false;
        try {
            mVideoFile = CameraFiles.getOutputMediaFile( mActivity.getBaseContext(), "video",
                    MediaRecorder.OutputFormat.MPEG_4 );
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            // Step 1: Unlock the camera and hand it to the recorder
            if (mCamera != null) {
                // The camera must be unlocked before MediaRecorder can use it;
                // releaseMediaRecorder locks it again.
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
            }
            mMediaRecorder.setOnInfoListener(mOnInfoListener);
            // Step 2: Set sources
            if (mProfile == CamcorderProfile.QUALITY_480P) {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mMediaRecorder.setOutputFile(mVideoFile.getAbsolutePath());

                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
                // 3,500,000 bits per second, that is 3.5 Mbit/s.
                mMediaRecorder.setVideoEncodingBitRate(3500000);
                // Seconds to milliseconds, e.g. 30 becomes 30000.
                mMediaRecorder.setMaxDuration(mMaxDuration * 1000);

                if (mAspectRatio != null && mVideoSizes != null
                        && mVideoSizes.ratios().size() > 0) {
                    Iterable<com.ixlelio.gntutils.camera.base.Size> jareas = mVideoSizes.sizes(mAspectRatio);
                    com.ixlelio.gntutils.camera.base.Size largest = null;
                    for (com.ixlelio.gntutils.camera.base.Size area : jareas) {
                        // Keeps the last size in iteration order whose height is strictly between
                        // 440 and 720, so 480 qualifies while 720 does not.
                        if (area.getHeight() > 440 && area.getHeight() < 720) {
                            largest = area;
                        }
                    }
                    // With no such size the 720P profile is used instead. The recorder is rebuilt
                    // first because setOutputFormat has already been called, and a profile cannot
                    // be applied after that.
                    if (largest == null) {
                        mProfile = CamcorderProfile.QUALITY_720P;
                        resetMediaPlayerSettings();
                        setupMediaRecorderWithProfile();
                    } else {
                        mMediaRecorder.setVideoSize(largest.getWidth(), largest.getHeight());

                    }
                } else {
                    // Without aspect-ratio or size data the profile path runs with mProfile still
                    // 480P; if the device lacks that profile, QUALITY_HIGH is used.
                    resetMediaPlayerSettings();
                    setupMediaRecorderWithProfile();
                }

            } else {
                setupMediaRecorderWithProfile();
            }
            final Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mFacing, info);
            final boolean flipHorizontal = Camera.CameraInfo.CAMERA_FACING_FRONT == mFacing;
            // compensate is false, so front-camera angles are not mirrored here.
            final int rotation = CameraUtils.getRelativeImageOrientation(
                    mMediaRecorderDisplayOrientation, info.orientation, flipHorizontal, false);
            Logger.info(TAG, "Set Rotation: " + mMediaRecorderDisplayOrientation);
            int displayRotation = 0;
            // Landscape displays (90 or 270) add 180 degrees. For example, a back sensor at 90
            // with display 90 gives rotation 0 and hint 180, while display 0 gives a hint of 90.
            if (isLandscape(mMediaRecorderDisplayOrientation)) {
                displayRotation = 180;
            }
            if (isLandscape(mMediaRecorderDisplayOrientation)) {
                mMediaRecorder.setOrientationHint((rotation + displayRotation) % 360);
            } else {
                mMediaRecorder.setOrientationHint(rotation);
            }
            // The preview surface has to be set before prepare().
            mMediaRecorder.setPreviewDisplay(mPreview.getSurface());

            // Prepare configured MediaRecorder
            mMediaRecorder.prepare();
            lpSuccess = true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return lpSuccess;
    }

    /**
     * Does nothing when no recorder exists, so later calls after the first have no effect. The
     * lock hands the camera back to the app.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    /**
     * The old recorder is released before a new one is made. The camera is not unlocked again
     * because it is still unlocked from the first setup.
     */
    private void resetMediaPlayerSettings() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        mMediaRecorder = null;
        mMediaRecorder = new MediaRecorder();
        if (mCamera != null) {
            mMediaRecorder.setCamera(mCamera);
        }
        // The new instance has no info listener, so it is attached again to keep max-duration
        // notifications.
        mMediaRecorder.setOnInfoListener(mOnInfoListener);
    }

    private void setupMediaRecorderWithProfile() {
        // Sources must be set before setProfile, which also sets the output format and the
        // encoders.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Set a CamcorderProfile, falling back to QUALITY_HIGH
        CamcorderProfile profile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);

        // Falls back to QUALITY_HIGH when this camera has no profile for mProfile.
        if (CamcorderProfile.hasProfile(mCameraId, mProfile)) {
            profile = CamcorderProfile.get(mCameraId, mProfile);
        }
        mMediaRecorder.setProfile(profile);
        mMediaRecorder.setMaxDuration(mMaxDuration * 1000);

        // The output file is set after the profile.
        mMediaRecorder.setOutputFile(mVideoFile.getAbsolutePath());
    }

    private static final int DEGREES_NO_ROTATION = 0;
    private com.ixlelio.gntutils.camera.base.Preview mPreview;
    private Activity mActivity;
    private Camera mCamera;
    private int mMaxDuration;
    private int mFacing;
    private int mCameraId;
    private int mProfile;
    private MediaRecorder mMediaRecorder;
    private  int mMediaRecorderDisplayOrientation = DEGREES_NO_ROTATION;
    private File mVideoFile;
    private File mThumbnail;
    private geometry.AspectRatio mAspectRatio;
    private SizeMap mVideoSizes;
    /**
     * True from a successful start in PrepareRecorderTask until stop.
     */
    private boolean mIsRecording = false;
    /**
     * One listener per VideoRecorder, attached again to every new MediaRecorder instance.
     */
    private MediaRecorder.OnInfoListener mOnInfoListener = new MaxDurationListener(this);
    private OnFinishListener mOnFinishListener;

    public void stop() {
        try {
            if (mMediaRecorder != null) {
                try {
                    // try/finally releases the recorder and relocks the camera even when stop
                    // throws. The exception then reaches the outer catch, and no thumbnail is
                    // made.
                    mMediaRecorder.stop();
                } finally {
                    releaseMediaRecorder();
                    mIsRecording = false;
                }
            }
            mIsRecording = false;
            // The thumbnail is built from the finished file and returned by getThumbnail, which
            // stays null until then.
            mThumbnail = VideoUtils.createThumbnailFromVideo(mActivity, mVideoFile);
        } catch ( NullPointerException nullpointer ) {
            nullpointer.printStackTrace();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    public OnFinishListener getOnFinishListener() {
        return mOnFinishListener;
    }

    /**
     * These protected methods give PrepareRecorderTask access to the private setup, start and
     * release steps.
     */
    protected boolean prepareForTask() {
        return prepareRecorder();
    }

    protected MediaRecorder getMediaRecorder() {
        return mMediaRecorder;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    protected void setRecording() {
        mIsRecording = true;
    }

    protected void releaseForTask() {
        releaseMediaRecorder();
    }

}
