/*
 * Runs a camera screen around a GNTCameraView: it takes photos, records videos, takes images or
 * videos picked from the gallery, and hands the results to WorkManager jobs that save and upload
 * them. Camera callbacks and gallery handlers fill shared fields such as mData, mFile,
 * mGalleryFile, mCurrentImage, mCameraId and mDisplayOrientation. The upload path later reads
 * those same fields, so a capture or a gallery pick has to happen before handleUpload, a sequence
 * broadcast or an activity result schedules work. The UI moves between a capture menu, an upload
 * menu and a share menu through animated visibility changes, and resetView always returns to the
 * capture menu. onCreate registers two local broadcast receivers and an upload-list observer,
 * onResume starts the preview, onPause stops it and onDestroy quits the background thread. The
 * setters only take effect if they are called before onCreate, onViewCreated and setUpView read
 * the values they set.
 */
package com.ixlelio.wsutils.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Flip3dAnimation;
import com.ixlelio.gntutils.LocationKeys;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.animation.FinishCallback;
import com.ixlelio.gntutils.camera.BitmapUtils;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.camera.CameraUtils;
import com.ixlelio.gntutils.camera.OnFinishListener;
import com.ixlelio.gntutils.camera.RecordingCallback;
import geometry.AspectRatio;
import com.ixlelio.gntutils.camera.base.ImageScaler;
import com.ixlelio.gntutils.camera.views.CameraCallback;
import com.ixlelio.gntutils.camera.views.GNTCameraView;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.GNTVideoButton;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSMediaPlayerActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.camera.WSTextOverlayTouchListener;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.helper.DialogClickListener;
import com.ixlelio.wsutils.objects.CamSettings;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.RemoteSettings;
import com.ixlelio.wsutils.objects.Sequence;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.tasks.worker.WSImageProcessingWorker;
import com.ixlelio.wsutils.tasks.worker.WSSavingWorker;
import com.ixlelio.wsutils.viewmodel.DataViewModel;
import com.squareup.picasso.Picasso;

import crop.CropUtils;
import logging.ProducerLog;
import media.VideoUtils;
import permissions.PermissionHelper;
import app.data.DataRepository;
import model.UploadItem;
import workers.WorkerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base camera fragment that keeps most of its state in protected fields and listeners. It observes
 * the list of queued UploadItem rows to drive a small upload-status view. It also listens for
 * system UI visibility changes so it can reapply the chosen status and navigation bar hiding.
 */
@SuppressWarnings("MethodCount, LocalVariableName")
public class WSBaseCameraFragment extends WSBaseFragment implements View.OnSystemUiVisibilityChangeListener, Observer<List<UploadItem>> {

    /**
     * Target size handed to CropUtils.cropSquareImage whenever a gallery pick goes through the
     * square crop branch of openGallery.
     */
    protected static final int IMAGE_SIZE = 1024;
    /**
     * Request code used only by the ActivityCompat.requestPermissions call in
     * verifyStoragePermissions, on API levels below 33.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Name of the private SharedPreferences file that keeps the last picked gallery file under the
     * key "ws_file_path", so the pick survives until it is used or cancelled.
     */
    private static final String KEY_GALLERY_FILE = "ws_gallery_file";
    private static final String TAG = WSBaseCameraFragment.class.getName();
    /**
     * Both storage permissions are requested together in one system dialog when write access is
     * missing.
     */
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The TYPE_ values select a branch in openGallery; TYPE_IMAGE_SQUARE has no branch of its own,
     * so it falls through to the square crop call.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_IMAGE_SQUARE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_IMAGE_AND_VIDEO = 3;

    /**
     * Static, so every instance of the fragment shares it; it holds the raw JPEG bytes of the
     * latest picture and is set to null whenever a gallery result arrives.
     */
    public static byte[] mData;
    /**
     * Chooses between the FULL_SCREEN and SQUARE layouts in setUpView and setToolBar, how gallery
     * picks are resolved, and which remote quality setting (PIC or SPIC) the upload uses.
     */
    protected WSProducerMultiPageFragment.CAMERA_MODE mMode = WSProducerMultiPageFragment.CAMERA_MODE.FULL_SCREEN;
    /**
     * Read by handleViewMode to decide whether to hide the status bar, both bars, or neither;
     * DEFAULT also changes the square-mode bottom-space formula in setUpView.
     */
    public VIEW_MODE mViewMode = VIEW_MODE.DEFAULT;
    protected WSProducerMultiPageFragment.Callback mMultiPageCallback;
    protected GNTToolbar mToolbar;
    protected ActionBar mActionBar;
    protected TextView mToolBarTitle;
    protected EditText mEditTextView;
    protected RemoteSettings mRemoteSettings;
    /**
     * Each dialog that receives this listener reapplies the status and navigation bar hiding when
     * it is dismissed.
     */
    protected DialogInterface.OnDismissListener mOnDismissListener = dialog -> handleViewMode();
    protected LocalBroadcastManager mBroadcaster;
    protected WSTextOverlayTouchListener mTextOverlayTouchListener;
    protected Bitmap mCurrentImage;

    /**
     * Holds either mEnabled or mDisabled; the dialog callback, handleUpload and the sequence
     * receiver set it, and setupUploadWorker copies it into CamSettings.auto_feature.
     */
    protected String mAutoFeature = "0";
    protected String mEnabled = "1";
    protected String mDisabled = "0";
    /**
     * Description, screen name and tag come from a sequence broadcast or a successful result for
     * request code 22; all three are sent in CamSettings, and resetParams clears only the
     * description.
     */
    protected String mDescription = "";
    protected String mScreenName = "";
    protected String mTag = "";

    /**
     * The preview size is measured from the camera view when a picture is taken, or by setUpView
     * when it is still zero; it feeds the layout margins, the image scaling and the target width
     * and height of the workers.
     */
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    /**
     * Display orientation of the last picture, copied from the camera view in onPictureTaken and
     * passed to the workers.
     */
    protected int mDisplayOrientation = 0;
    /**
     * Camera facing id; changeCamera toggles it through CameraUtils.changeCamera after switching
     * the view's facing.
     */
    protected int mCameraId;
    /**
     * Seconds left in the current recording; each timer tick decrements it, and startTimer and
     * stopTimer reset it to the remote maximum video duration.
     */
    protected int mCounter = 30;
    /**
     * Target size passed to CameraFiles.createTmpFile for gallery picks and sent as
     * CamSettings.target_size; setSize overrides the default.
     */
    protected int mTargetSize = 400;
    /**
     * Height over width of the camera aspect ratio, set in restoreCameraView; a height of 3 and a
     * width of 4 give 0.75. It is sent as CamSettings.ratio.
     */
    protected float mRatio = 1.0f;
    /**
     * Set to 1 after a square gallery pick and back to 0 when a picture is taken.
     */
    protected int mFromGallery = 0;
    /**
     * Alpha applied to the theme background colour behind the toolbar and controls in SQUARE mode.
     */
    protected float mAlpha = 0.7f;

    protected boolean mHasTopMargin = false;
    protected boolean mIsPortrait = false;
    protected boolean mIsLandscape = false;
    /**
     * mPortraitOnly and mLandscapeOnly are set from mOrientation in onViewCreated, and only in
     * FULL_SCREEN mode; handleBlockingMode shows or hides the blocking overlay from them.
     */
    protected boolean mPortraitOnly = false;
    protected boolean mVideoPortraitOnly = false;
    protected boolean mLandscapeOnly = false;
    protected boolean mVideoLandscapeOnly = false;
    protected boolean mIsAutoFeature = false;
    /**
     * When true, onPictureTaken queues the upload on the background thread as soon as the temp
     * file is written, and handleOnCapture leaves the capture menu in place.
     */
    protected boolean mIsQuickMode = false;

    /**
     * Navigation bar height, filled by setUpView only when AppUtils reports that a navigation bar
     * exists; otherwise it stays 0 in the layout arithmetic.
     */
    protected int mNavBarHeight = 0;
    /**
     * Derived from the remote VID profile by setCamcorderProfile; it keeps its default of 1 when
     * no remote settings are set.
     */
    protected int mCamcorderProfile = 1;
    /**
     * Passed to ProducerLog when a successful board upload broadcast arrives.
     */
    protected int mCurrentOrientation = 0;
    /**
     * Expected to be "all", "portrait" or "landscape"; onViewCreated reacts only to the last two.
     */
    protected String mOrientation = "all";
    protected String mContainer;
    protected String mColor = "";
    protected String mMessageKey = "";
    /**
     * Either "ws_board" or "ws_channel" as compared throughout: boards observe the upload queue
     * and hide the upload view on success, while channels save through setupUploadWorker and
     * finish the activity in resetParams.
     */
    protected String mSupportedType = "ws_board";
    /**
     * Default ratio, also restored by setAspectRatio when this field is null.
     */
    protected AspectRatio mAspectRatio = AspectRatio.of(4, 3);
    /**
     * Title shown again in the toolbar after recording stops; when it is empty the title view is
     * hidden instead.
     */
    protected String mAppBarTitle = "";

    protected GNTCameraView mCameraView;
    protected GNTVideoButton mCircleVideoAnimationView;
    protected RelativeLayout mInteractionView;
    protected File mFile;
    protected File mGalleryFile;
    protected ImageView mCurrentImageView;
    protected ImageView mGalleryPhotoView;
    protected ImageView mCaptureButton;
    protected ImageView mUploadButton;
    protected ImageView mChangeCameraButton;
    protected ImageView mChangeCameraCenterIcon;
    protected ImageView mCancelButton;
    protected ImageView mSaveButton;
    protected ImageView mButtonGallery;
    protected ImageView mFlashLightButton;
    protected ImageView mOverlayView;
    protected View mLayoutCameraAction;
    protected LinearLayout mLayoutCameraUpload;
    protected LinearLayout mLayoutCameraShare;
    protected View mGalleryBackground;
    /**
     * Recording countdown created in startTimer; stopTimer cancels it and sets it to null.
     */
    protected CountDownTimer mCountDownTimer;
    protected ImageView mUploadImage;
    protected ImageView mErrorIcon;
    protected View mUploadView;
    protected GNTProgressBar mProgressBar;
    protected TextView mCaptureInfoText;
    protected ImageView mBlockingIcon;
    protected View mBlockingOverlay;
    /**
     * Both receivers are created in the constructor and registered in onCreate with
     * LocalBroadcastManager, so they only get broadcasts sent inside the app process.
     */
    protected BroadcastReceiver mUploadObserver;
    private BroadcastReceiver mSequenceObserver;
    protected boolean mIsKeyBoardShown = false;
    /**
     * Created lazily by getBackgroundHandler on a single HandlerThread, so posted tasks run one
     * after another; onDestroy quits its looper.
     */
    protected Handler mBackgroundHandler;
    protected View mView;
    protected View mChangeCameraLayout;
    protected DefaultSettings mSettings;
    protected Content mParentContent;
    /**
     * Optional bitmap that addMasterOverlay draws over mCurrentImage before a save.
     */
    protected Bitmap mMasterOverlay;

    /**
     * Shown by openMediaPlayer and the timer's onFinish while the recorded video is handed to the
     * media player, and dismissed after the launch.
     */
    private ProgressDialog mProgressDialog;
    private DataViewModel mViewModel;
    /**
     * Registered in verifyStoragePermissions on API 33 and above.
     */
    public ActivityResultLauncher<String> permissionLauncher;

    /**
     * Cancel discards the current result: it returns to the capture menu, forgets the stored
     * gallery path, removes the gallery temp file from the media gallery and disk, and deletes the
     * captured temp file.
     */
    protected View.OnClickListener mOnCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetView();
            // The stored path has to be cleared, or restoreCameraView would load the discarded
            // pick again on the next resume.
            deleteGalleryImagePath(getContext());
            if (mGalleryFile != null) {
                CameraFiles.removeImageFromGallery(mGalleryFile.getAbsolutePath(), getContext());
                CameraFiles.deleteFile(mGalleryFile.getAbsolutePath());
                mGalleryFile = null;
            }

            if (mFile != null && mFile.exists()) {
                CameraFiles.deleteFile(mFile);
                mFile = null;
            }
        }
    };

    protected View.OnClickListener mOnCameraChangeClickListener = this::onSwitchLayoutsClick;

    /**
     * Toggles the flash between 0 and 1 and swaps the icon; any other value, such as the 2 set
     * during recording, is treated as on and switched to 0.
     */
    protected View.OnClickListener mOnFlashLightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCameraView.getFlash() == 0) {
                mCameraView.setFlash(1);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_flash_on, null);
                mFlashLightButton.setImageDrawable(drawable);
            } else {
                mCameraView.setFlash(0);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_flash_off, null);
                mFlashLightButton.setImageDrawable(drawable);
            }
        }
    };

    protected View.OnClickListener mOnCaptureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleCameraButtonClick();
        }
    };

    /**
     * A long press starts video recording once the session, permission 9 and free storage all
     * check out; a long press during recording stops it and opens the media player instead.
     * Returning false reports the long click as not consumed.
     */
    protected View.OnLongClickListener mOnCaptureLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (WsSession.getInstance().isSessionActive()) {
                if (PermissionHelper.isPermissionGranted(mActivity, 9)) {
                    if (mCameraView.isRecording()) {
                        openMediaPlayer();
                    } else {
                        if (mCameraView.isStorageAvailable()) {
                            if (mFlashLightButton != null) {
                                mFlashLightButton.setVisibility(View.VISIBLE);
                            }
                            // While recording, flash value 1 becomes 2; stopRecording later turns
                            // 1 or 2 back into 0.
                            if (mCameraView.getFlash() == 1) {
                                mCameraView.setFlash(2);
                            }
                            mCameraView.startRecording();
                            mCameraView.setOnFinishListener(mOnFinishCallback);
                            if (mCircleVideoAnimationView != null) {
                                // The circular progress animation runs for the remote maximum
                                // video duration, the same span that startTimer counts down.
                                mCircleVideoAnimationView.start(mRemoteSettings.getRemote().getVID().getMaxDuration());
                            }
                            if (mToolBarTitle != null) {
                                mToolBarTitle.setVisibility(View.VISIBLE);
                            }
                            if (mButtonGallery != null) {
                                mButtonGallery.setVisibility(View.GONE);
                            }
                            if (mCaptureInfoText != null) {
                                Animations.scaleFadeOutAnimation(mInteractionView, mCaptureInfoText, 0.5f, null);
                            }
                            // The camera switch button is cleared and disabled during recording;
                            // mOnFinishCallback and openMediaPlayer restore the icon and enable it
                            // again.
                            mChangeCameraButton.setImageDrawable(null);
                            mChangeCameraButton.setEnabled(false);
                            if (mChangeCameraCenterIcon != null) {
                                mChangeCameraCenterIcon.setImageDrawable(null);
                            }
                            // Disables the capture button and enables it again two seconds later
                            // through the background handler.
                            waitForMediaPlayer();
                            if (getContext() != null) {
                                ((Activity) getContext()).runOnUiThread(() -> {
                                    Picasso.get().load(R.drawable.ic_icon_recording).into(mCaptureButton, null);
                                    startTimer();
                                });
                            }
                        } else {
                            ToastUtils.showToast(mActivity, mActivity.getResources().getString(StringResources.not_enough_memory));
                        }
                    }
                } else {
                    PermissionHelper.requestPermission(mActivity, null, 9);
                }
            } else {
                AppDialogs.showLoginDialog(mActivity);
            }
            return false;
        }
    };

    /**
     * Both answers of the auto-feature dialog store the choice in mAutoFeature, queue the upload
     * of mFile and return to the capture menu; they differ only in the value stored.
     */
    protected DialogClickListener mDialogCallback = new DialogClickListener() {
        @Override
        public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
            dialog.dismiss();
            mAutoFeature = mDisabled;
            scheduleUploadTask(mCameraId, mDisplayOrientation);
            resetView();
        }

        @Override
        public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
            dialog.dismiss();
            mAutoFeature = mEnabled;
            scheduleUploadTask(mCameraId, mDisplayOrientation);
            resetView();
        }
    };

    protected View.OnClickListener mOnGalleryClickListener = this::onGalleryButtonClick;

    protected View.OnClickListener mOnUploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleUpload();
        }
    };

    protected View.OnClickListener mOnSaveClickListener = this::onSaveButtonClick;

    /**
     * Receives camera view events: opening lays out the controls and the toolbar, and a taken
     * picture is processed and written to a temp file.
     */
    protected CameraCallback mCallback = new CameraCallback() {
        @Override
        public void onCameraOpened(final GNTCameraView cameraView) {
            setUpView();
            setToolBar();
        }

        @Override
        public void onCameraClosed(GNTCameraView cameraView) {
        }

        @Override
        public void onPictureTaken(GNTCameraView cameraView, final byte[] data) {
            // The upload button stays disabled until the background task has written mFile, so an
            // upload cannot start without a file.
            mUploadButton.setEnabled(false);
            mCurrentImage = null;
            mFromGallery = 0;
            mData = data;

            // Copied into final locals so the posted background task uses the values from the
            // moment of capture, even if the camera is switched before it runs.
            final int cameraId = mCameraId;
            mPreviewWidth = mCameraView.getMeasuredWidth();
            mPreviewHeight = mCameraView.getMeasuredHeight();
            final int displayOrientation = mCameraView.getPictureDisplayOrientation();
            mDisplayOrientation = displayOrientation;
            // On the background thread the bytes become a bitmap and a temp file. A saving worker
            // is queued unless the type is ws_channel, whose saving worker is queued by
            // setupUploadWorker instead. In quick mode the upload is queued and the bitmap is
            // processed here too. Finally the capture and upload buttons are enabled again on the
            // UI thread; any exception is printed and leaves them disabled.
            getBackgroundHandler().post(() -> {
                try {
                    // Create bitmap from data
                    Bitmap bitmap = ImageScaler.getBitmapFromByteStream(data);
                    // Create temporary file
                    File file = CameraFiles.getFile(getContext(), bitmap);
                    mFile = file;
                    Logger.i(TAG, "File: " + mFile);
                    if (!mSupportedType.equals("ws_channel")) {
                        setupImageSavingWorker(file, cameraId, displayOrientation);
                    }
                    // In quick mode the upload is scheduled right away
                    if (mIsQuickMode) {
                        scheduleUploadTask(file, cameraId, displayOrientation);
                        handleOnPictureTaken(data, cameraId, displayOrientation);
                    }
                    if (mActivity != null) {
                        mActivity.runOnUiThread(() -> {
                            mCaptureButton.setEnabled(true);
                            mUploadButton.setEnabled(true);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Outside quick mode the picture is processed immediately
            if (!mIsQuickMode) {
                // Outside quick mode, mCurrentImage is built on the calling thread right away,
                // possibly before the background task has set mFile.
                handleOnPictureTaken(data, cameraId, displayOrientation);
            }
        }
    };

    /**
     * Called by the camera view when a recording finishes: it stops recording, opens the media
     * player with the video and its thumbnail, and restores the camera switch and gallery buttons.
     */
    OnFinishListener mOnFinishCallback = new OnFinishListener() {
        @Override
        public void onFinish() {
            stopRecording();
            if (mCameraView.getVideo() != null) {
                File video = mCameraView.getVideo();
                if (video != null) {
                    File thumbnail = mCameraView.getThumbnail();
                    WSMediaPlayerActivity.launch(mActivity, mContainer, video.getAbsolutePath(), thumbnail.getAbsolutePath(), mIsAutoFeature);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }
            if (mChangeCameraButton != null) {
                mChangeCameraButton.setEnabled(true);
                setCameraSwitchIcon();
            }
            if (mButtonGallery != null) {
                mButtonGallery.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The constructor only creates the two broadcast receivers; registering them is left to
     * onCreate.
     */
    public WSBaseCameraFragment() {
        mUploadObserver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reacts only to the "ws_upload_observer" action; the upload view is hidden and
                // the result logged only when upload_actions is true and the type is ws_board.
                if (intent != null && intent.getAction() != null && intent.getAction().equals("ws_upload_observer")) {
                    boolean success = intent.getBooleanExtra("upload_actions", false);
                    if (success && mSupportedType.equals("ws_board")) {
                        hideUploadView();
                        new ProducerLog(getContext(), mCurrentOrientation, success);
                    }
                }
            }
        };

        mSequenceObserver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter also accepts "ws_sequence_observer" and "composer", but only the
                // "camera" action is handled here.
                if (intent != null && intent.getAction() != null && intent.getAction().equals("camera")) {
                    try {
                        // The sequence arrives as JSON in the "sequence" extra; if parsing fails,
                        // the previous description, screen name and tag stay and the upload still
                        // goes ahead.
                        Gson gson = new Gson();
                        String jsonInString = intent.getStringExtra("sequence");
                        Sequence sequence = gson.fromJson(jsonInString, Sequence.class);
                        mDescription = sequence.getDescription();
                        mScreenName = sequence.getScreenName();
                        mTag = sequence.getTag();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With auto-feature on, the dialog callback queues the upload; otherwise the
                    // upload is queued here at once with auto-feature disabled.
                    if (mIsAutoFeature) {
                        AppDialogs.showAutoFeatureDialog(mActivity, mOnDismissListener, mDialogCallback);
                    } else {
                        mAutoFeature = mDisabled;
                        scheduleUploadTask(mCameraId, mDisplayOrientation);
                        createUploadSuccessDialogForBoards();
                    }
                }
            }
        };
    }

    /**
     * Queues the upload of mFile and then shows the upload view; setupUploadWorker clears mFile
     * and mGalleryFile through resetParams, but mCurrentImage is kept, so the thumbnail can still
     * be shown.
     */
    public void scheduleUploadTask(int cameraId, int displayOrientation) {
        setupUploadWorker(mFile, cameraId, displayOrientation);
        showUploadView();
    }

    /**
     * Used from the background capture task in quick mode; a null file falls back to mFile, and
     * unlike the other overload it does not show the upload view.
     */
    public void scheduleUploadTask(File file, int cameraId, int displayOrientation) {
        setupUploadWorker(file == null ? mFile : file, cameraId, displayOrientation);
    }

    /**
     * Callback given to the overlay touch listener to copy its keyboard state into
     * mIsKeyBoardShown.
     */
    private void updateKeyboardShown() {
        mIsKeyBoardShown = mTextOverlayTouchListener.isKeyBoardShowing();
    }

    /**
     * The loop applies each item's state as it goes: state 1 makes the error icon clickable to
     * open the upload queue, and state 2 shows the progress bar. Type, id and thumbnail of the
     * last item are kept. For example, [IMG in state 2, VID in state 1] shows both the progress
     * bar and the error icon and then loads the VID thumbnail. An empty list hides the view.
     */
    @Override
    public void onChanged(List<UploadItem> vlogTasks) {
        Logger.i(TAG, "Upload-Observer has size: " + vlogTasks.size());
        String type = "";
        int uuid = 0;
        File thumbnail = null;
        for (UploadItem log : vlogTasks) {
            uuid = log.getId();
            type = log.getType();
            thumbnail = log.getThumbnail();
            Logger.i(TAG, log.toString());
            if (log.getState() == 1) {
                if (mUploadImage != null) {
                    mUploadImage.setOnClickListener(this::onUploadQueueClick);
                }
                if (mErrorIcon != null) {
                    mErrorIcon.setVisibility(View.VISIBLE);
                }
            } else if (log.getState() == 2) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        if (vlogTasks.size() <= 0) {
            hideUploadView();
        } else {
            // Only a last item of type "VID" shows the upload view; if its thumbnail file is gone,
            // the queue entry is deleted by id instead of being shown.
            switch (type) {
                case "VID":
                    showUploadView();
                    if (thumbnail.isFile()) {
                        Picasso.get().load(thumbnail).into(mUploadImage, null);
                    } else {
                        DataRepository.getInstance(mActivity.getApplication()).deleteById(uuid);
                    }
                    break;
            }
        }
    }

    /**
     * Rotates a gallery bitmap by the EXIF orientation of file: 6 gives 90 degrees, 3 gives 180
     * and 8 gives 270, and any other value leaves it as it is. A square result is then scaled to
     * mWidth by mWidth. A null file returns the input unchanged, and an exception returns whatever
     * rotation was already applied.
     */
    private Bitmap adaptGalleryImage(Bitmap bitmap, File file) {

        if (file != null) {
            try {
                // Rotate according to the EXIF orientation
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case 6:
                        bitmap = ImageScaler.rotateBitmap(bitmap, 90);
                        break;
                    case 3:
                        bitmap = ImageScaler.rotateBitmap(bitmap, 180);
                        break;
                    case 8:
                        bitmap = ImageScaler.rotateBitmap(bitmap, 270);
                        break;
                }
                // Scale square images to the view width
                if (bitmap != null && bitmap.getHeight() == bitmap.getWidth()) {
                    bitmap = ImageScaler.scaleBitmap(bitmap, mWidth, mWidth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Prepares mCurrentImage for saving: it forgets any stored gallery path and draws the master
     * overlay onto it. Without an image it only shows a toast, and only when displayToast is true,
     * so the permission-result path stays silent.
     */
    private void calculateFinalImage(boolean displayToast) {
        if (mCurrentImage != null) {
            if (!getGalleryImagePath(getContext()).isEmpty()) {
                deleteGalleryImagePath(getContext());
            }
            addMasterOverlay();
        } else if (displayToast && mActivity != null) {
            String message = AppUtils.getPoliteText(mActivity,
                    StringResources.polite_default_error_message,
                    StringResources.default_error_message);
            ToastUtils.showToast(mActivity, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * The facing is chosen from the old mCameraId before CameraUtils.changeCamera updates it, so
     * this order has to stay. For example, a back camera id leads to setFacing(front), and the id
     * then changes.
     */
    private void changeCamera() {
        if (mCameraId == CameraInfo.CAMERA_FACING_BACK) {
            mCameraView.setFacing(CameraInfo.CAMERA_FACING_FRONT, mAspectRatio);
        } else {
            mCameraView.setFacing(CameraInfo.CAMERA_FACING_BACK, mAspectRatio);
        }
        mCameraId = CameraUtils.changeCamera(mCameraId);
        mCameraView.invalidate();
    }

    private void createUploadSuccessDialogForBoards() {
        if (mSupportedType.equals("ws_board")) {
        }
    }

    /**
     * Static, so it can be called without an instance; a null context does nothing.
     */
    public static void deleteGalleryImagePath(Context context) {
        if (context != null) {
            context.getSharedPreferences(KEY_GALLERY_FILE, Context.MODE_PRIVATE).edit().remove("ws_file_path").apply();
        }
    }

    void onUploadQueueClick(View view) {
        WSFragmentActivity.launchUploadQueue(mActivity);
    }

    /**
     * Renders the EditText through its drawing cache into a file via CameraFiles.getFile; it
     * returns null when there is no text view or writing fails.
     */
    private File getTextOverlay() {
        if (mEditTextView != null) {
            try {
                mEditTextView.buildDrawingCache();
                return CameraFiles.getFile(getContext(), mEditTextView.getDrawingCache());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void enableCaptureButton() {
        mCaptureButton.setEnabled(true);
    }

    /**
     * The button is cleared and disabled first, and is enabled again with an icon matching the
     * flash state only when the device has a flashlight and the back camera is active; with the
     * front camera it stays blank and disabled.
     */
    private void handleFlashLightButton() {
        mFlashLightButton.setImageDrawable(null);
        mFlashLightButton.setEnabled(false);
        if (mFlashLightButton != null && ImageScaler.isFlashLightAvailable(getContext()) && mCameraView.getFacing() == CameraInfo.CAMERA_FACING_BACK) {
            int iconId = R.drawable.icon_flash_off;
            if (mCameraView.getFlash() == 1) {
                iconId = R.drawable.icon_flash_on;
            }
            mFlashLightButton.setEnabled(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconId, null);
            mFlashLightButton.setImageDrawable(drawable);
        }
    }

    /**
     * Runs 200 ms after captureMenuView; whatever the animation did, the action layout ends up
     * visible and the capture button enabled.
     */
    void showCaptureMenu() {
        if (mLayoutCameraAction != null && (mLayoutCameraAction.getVisibility() == View.INVISIBLE || mLayoutCameraAction.getVisibility() == View.GONE)) {
            mLayoutCameraAction.setVisibility(View.VISIBLE);
        }
        if (mCaptureButton != null) {
            mCaptureButton.setEnabled(true);
        }
    }

    private void showShareMenu() {
        if (mLayoutCameraShare != null && (mLayoutCameraShare.getVisibility() == View.INVISIBLE || mLayoutCameraShare.getVisibility() == View.GONE)) {
            mLayoutCameraShare.setVisibility(View.VISIBLE);
        }
        if (mCancelButton != null) {
            mCancelButton.setEnabled(true);
        }
    }

    /**
     * Runs 200 ms after uploadMenuView; the upload layout ends up visible, the action layout gone
     * and cancel enabled.
     */
    void showUploadMenu() {
        if (mLayoutCameraUpload != null && (mLayoutCameraUpload.getVisibility() == View.INVISIBLE || mLayoutCameraUpload.getVisibility() == View.GONE)) {
            mLayoutCameraUpload.setVisibility(View.VISIBLE);
        }
        if (mLayoutCameraAction != null) {
            mLayoutCameraAction.setVisibility(View.GONE);
        }
        if (mCancelButton != null) {
            mCancelButton.setEnabled(true);
        }
    }

    private void showDefaultErrorToastBody() {
        String message = AppUtils.getPoliteText(mActivity,
                StringResources.polite_default_error_message,
                StringResources.default_error_message);
        ToastUtils.showToast(mActivity, message, Toast.LENGTH_LONG);
    }

    void onSwitchLayoutsClick(View view) {
        switchLayouts();
    }

    /**
     * With remote video enabled the picker offers images and videos (request code 3); otherwise it
     * offers images only.
     */
    void onGalleryButtonClick(View view) {
        if (mRemoteSettings.getRemote().getVID().isEnabled()) {
            openGallery(TYPE_IMAGE_AND_VIDEO);
        } else {
            openGallery(TYPE_IMAGE);
        }
    }

    /**
     * The overlay is applied first, so the saved file contains it; save then reports success with
     * a toast.
     */
    void onSaveButtonClick(View view) {
        calculateFinalImage(true);
        save(true);
    }

    void onToolbarNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Posted from the background handler by waitForMediaPlayer; the button change is moved back to
     * the UI thread, which needs getContext() to be an Activity.
     */
    void waitForMediaPlayerOnUi() {
        if (getContext() != null) {
            ((Activity) getContext()).runOnUiThread(this::enableCaptureButton);
        }
    }

    /**
     * The camera starts and the flash icon is set now; the view restore is posted so it runs after
     * the messages already queued on the view, when its size and aspect ratio can be read.
     */
    void startCameraView() {
        mCameraView.start(mActivity);
        handleFlashLightButton();
        // Restore the preview once the view has been laid out
        mCameraView.post(this::restoreCameraView);
    }

    /**
     * Shows the preview with a reveal animation, derives mRatio, lays out the controls, and then
     * reloads a gallery pick that was stored in preferences before the pause.
     */
    private void restoreCameraView() {
        mCameraView.setVisibility(View.VISIBLE);
        Animations.enterReveal(mCameraView, 2);
        if (mInteractionView != null) {
            mInteractionView.setVisibility(View.VISIBLE);
        }
        if (mCameraView.getAspectRatio() != null) {
            mRatio = (float) (mCameraView.getAspectRatio().height) / (float) (mCameraView.getAspectRatio().width);
        }
        setUpView();
        try {
            // Runs only while the fragment is attached and no gallery file is held in memory, so a
            // pick made in this session is not resolved twice.
            if (isAdded() && mGalleryFile == null) {
                String path = null;
                if (!getGalleryImagePath(getContext()).equals("")) {
                    path = getGalleryImagePath(getContext());
                }
                // Restore a previously picked gallery file
                if (path != null && !path.isEmpty()) {
                    // The stored path is resolved the same way the original pick was, by the
                    // current mode.
                    switch (mMode) {
                        case FULL_SCREEN:
                            resolveFullscreenPath(path);
                            break;
                        case SQUARE:
                            resolveSquarePath(path);
                            break;
                    }
                } else {
                    mGalleryFile = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the EditText bounds onto the top-left of a rectangle half the preview wide and the full
     * preview high. With a 1080x1920 preview that rectangle is 540x1920, and the half-width uses
     * integer division. The matrix is applied to the image view, and a synthetic MotionEvent built
     * at time zero is fed through the overlay listener's touch handler and then recycled.
     */
    private void applyEditTextMatrix() {
        try {
            RectF editTextRect, currentRect;
            editTextRect = new RectF(0, 0, mEditTextView.getMeasuredWidth(), mEditTextView.getMeasuredHeight());
            currentRect = new RectF(0, 0, mPreviewWidth / 2, mPreviewHeight);
            Matrix matrix = mTextOverlayTouchListener.getMatrix();
            matrix.setRectToRect(editTextRect, currentRect, Matrix.ScaleToFit.START);
            mCurrentImageView.setImageMatrix(matrix);
            MotionEvent touchEvent = MotionEvent.obtain(0, 0, 20, 0f, 0f, 0);
            mTextOverlayTouchListener.getOnTouchListener().onTouch(mEditTextView, touchEvent);
            touchEvent.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onStoragePermissionResult(Boolean result) {

    }

    /**
     * Called when the action menu has faded out; it hides that menu and fades the share menu in.
     */
    void hideActionMenuForShare() {
        if (mLayoutCameraAction != null) {
            mLayoutCameraAction.setVisibility(View.GONE);
        }
        Animations.scaleFadeInAnimation(mInteractionView, mLayoutCameraShare, 0.5f, null);
    }

    /**
     * Downloads and decodes an image from a URL on the calling thread; it returns null for a
     * malformed URL or an I/O error. Android forbids network access on the main thread, so it must
     * be called from a background thread.
     */
    public static Bitmap loadBitmap(String src) {
        Bitmap image = null;
        try {
            URL url = new URL(src);
            image = BitmapFactory.decodeStream((InputStream) url.getContent());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Registration failures are only printed, so the fragment keeps working without sequence
     * broadcasts.
     */
    private void registerSequenceObserver() {
        IntentFilter intentFilter = new IntentFilter("ws_sequence_observer");
        intentFilter.addAction("camera");
        intentFilter.addAction("composer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSequenceObserver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the per-capture state after an upload is queued; for ws_channel the hosting activity
     * is also finished unless it is already finishing.
     */
    private void resetParams() {
        mDescription = "";
        mGalleryFile = null;
        mFile = null;
        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.GONE);
        }
        if (mGalleryPhotoView != null) {
            mGalleryPhotoView.setVisibility(View.GONE);
        }
        deleteGalleryImagePath(getContext());
        if (mSupportedType.equals("ws_channel")) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }

    /**
     * Resolves a picked file by a substring check on the path for .jpg, .jpeg or .png, then .mp4.
     * An image is downsampled, copied to a temp file with its original orientation, rotated by
     * EXIF, compressed with PIC quality and rewritten at mTargetSize. A video gets a thumbnail and
     * opens in the media player. Anything else shows an unsupported-format toast.
     */
    private void resolveFullscreenPath(final String path) {
        if (path != null && !path.isEmpty()) {
            if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png")) {
                File file = new File(path);
                Bitmap bitmap = ImageScaler.getDownSampledFile(file.getAbsolutePath(), mCameraView);
                try {
                    File tmpFile = CameraFiles.getFile(getContext(), bitmap);
                    CameraFiles.setFileOrientation(file, tmpFile);
                    bitmap = adaptGalleryImage(bitmap, tmpFile);
                    mGalleryPhotoView.setImageBitmap(null);
                    bitmap = CameraFiles.compressBitmap(bitmap, mRemoteSettings.getRemote().getPIC().getQuality());
                    if (bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                        // The ratio is always short side over long side, so it never exceeds 1;
                        // for example 3000x2000 gives 2000/3000, about 0.667, and 2000x3000 gives
                        // the same.
                        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                        }
                        CameraFiles.createTmpFile(bitmap, tmpFile, mTargetSize, ratio);
                        mGalleryFile = tmpFile;
                        saveGalleryImagePath(getContext(), mGalleryFile.getAbsolutePath());
                    } else {
                        ToastUtils.showToast(mActivity, StringResources.path_invalid__loading_error_message, Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(mActivity, StringResources.path_invalid__loading_error_message, Toast.LENGTH_LONG);
                }
                // A missing or unwritten temp file sends the UI back to the capture menu;
                // otherwise the picked image is shown and the upload menu opens.
                if (mGalleryFile == null || !mGalleryFile.exists()) {
                    resetView();
                } else {
                    mGalleryPhotoView.setVisibility(View.VISIBLE);
                    mGalleryPhotoView.setImageBitmap(bitmap);
                    mUploadImage.setImageBitmap(bitmap);
                    if (mGalleryBackground != null) {
                        mGalleryBackground.setVisibility(View.VISIBLE);
                    }
                    uploadMenuView();
                    // For a full-screen pick mCurrentImage stays null, so save and the upload
                    // thumbnail do not use it; the upload reads the file through mGalleryFile.
                    mCurrentImage = null;
                }
            } else if (path.contains(".mp4")) {
                File videoFile = new File(path);
                if (!videoFile.getAbsolutePath().isEmpty()) {
                    File thumbnail = VideoUtils.createThumbnailFromVideo(getContext(), videoFile);
                    if (thumbnail != null && !thumbnail.getAbsolutePath().isEmpty()) {
                        WSMediaPlayerActivity.launch(mActivity, mContainer, videoFile.getAbsolutePath(), thumbnail.getAbsolutePath(), true, mIsAutoFeature);
                    }
                }
            } else {
                ToastUtils.showToast(getContext(), StringResources.unsupported_format, Toast.LENGTH_LONG);
            }
        } else {
            String message = AppUtils.getPoliteText(mActivity,
                    StringResources.polite_default_error_message,
                    StringResources.default_error_message);
            ToastUtils.showToast(mActivity, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * A square pick has no extension check. The preview copy is scaled to mWidth by mWidth, while
     * the temp file is built from the downsampled bitmap with SPIC quality and a ratio of 1.0. On
     * success both the upload and share menus open, and the scaled bitmap becomes mCurrentImage so
     * it can be saved.
     */
    private void resolveSquarePath(final String path) {

        if (path != null && !path.isEmpty()) {

            Bitmap downSampledBitmap = ImageScaler.getDownSampledFile(path, mCameraView);
            Bitmap bitmap = ImageScaler.scaleBitmap(downSampledBitmap, mWidth, mWidth);
            mGalleryPhotoView.setImageBitmap(null);
            try {
                File tmpFile = CameraFiles.getFile(getContext(), downSampledBitmap);
                CameraFiles.createTmpFile(CameraFiles.compressBitmap(downSampledBitmap, mRemoteSettings.getRemote().getSPIC().getQuality()),
                        tmpFile, mTargetSize, 1.0f);
                mGalleryFile = tmpFile;
                saveGalleryImagePath(getContext(), mGalleryFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(mActivity, StringResources.path_invalid__loading_error_message, Toast.LENGTH_LONG);
            }
            if (mGalleryFile == null || !mGalleryFile.exists()) {
                resetView();
            } else {
                mGalleryPhotoView.setVisibility(View.VISIBLE);
                mGalleryPhotoView.setImageBitmap(bitmap);
                mUploadImage.setImageBitmap(bitmap);
                if (mGalleryBackground != null) {
                    mGalleryBackground.setVisibility(View.VISIBLE);
                }
                uploadMenuView();
                shareMenuView();
                mCurrentImage = bitmap;
                mFromGallery = 1;
            }

        }
    }

    /**
     * Puts mCurrentImage into the upload thumbnail; when it is null the view keeps its current
     * content.
     */
    private void setImageUploadView() {
        if (mCurrentImage != null) {
            try {
                mUploadImage.setImageBitmap(mCurrentImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new listener is made each time, starting from the current keyboard state and reporting
     * changes back through updateKeyboardShown.
     */
    private void setOverlayListener() {
        mTextOverlayTouchListener = new WSTextOverlayTouchListener(mActivity, mEditTextView, mIsKeyBoardShown, this::updateKeyboardShown);
    }

    /**
     * Returns the controls to the idle look after recording: the timer stops, the capture icon
     * comes back, the title text is restored or hidden, the info text fades in and a flash value
     * of 1 or 2 is turned off. Everything sits in one try, so an exception skips the remaining
     * steps.
     */
    private void stopRecording() {
        try {
            mCameraView.stopRecording();
            stopTimer();
            mCaptureButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_produce, null));
            if (mToolBarTitle != null) {
                if (!mAppBarTitle.isEmpty()) {
                    mToolBarTitle.setText(mAppBarTitle);
                    mToolBarTitle.setTextColor(Color.WHITE);
                } else {
                    mToolBarTitle.setText("");
                    mToolBarTitle.setVisibility(View.GONE);
                }
            }
            if (mFlashLightButton != null) {
                mFlashLightButton.setVisibility(View.VISIBLE);
            }
            if (mCaptureInfoText != null) {
                Animations.scaleFadeInAnimation(mInteractionView, mCaptureInfoText, 0.5f, null);
            }
            if (mCameraView.getFlash() == 1 || mCameraView.getFlash() == 2) {
                mCameraView.setFlash(0);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_flash_off, null);
                mFlashLightButton.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets mCounter to the full remote duration so the next recording starts its count from the
     * maximum.
     */
    private void stopTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
        mCounter = mRemoteSettings.getRemote().getVID().getMaxDuration();
    }

    private void unregisterSequenceObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSequenceObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overlay is scaled to the size of the current image without filtering and then replaces
     * mMasterOverlay, so later calls reuse the scaled copy; mCurrentImage must be non-null, which
     * calculateFinalImage ensures.
     */
    public void addMasterOverlay() {
        if (mMasterOverlay != null) {
            // Resize overlay to current bitmap size
            mMasterOverlay = Bitmap.createScaledBitmap(mMasterOverlay, mCurrentImage.getWidth(), mCurrentImage.getHeight(), false);
            mCurrentImage = BitmapUtils.overlay(mCurrentImage, mMasterOverlay);
        }
    }

    /**
     * Hides the upload and share menus and fades the capture menu in. The video hint appears only
     * outside SQUARE mode and only when remote video is enabled. showCaptureMenu runs 200 ms later
     * to make sure the menu ends visible and enabled.
     */
    public void captureMenuView() {
        if (mLayoutCameraUpload != null) {
            mLayoutCameraUpload.setVisibility(View.GONE);
        }
        if (mLayoutCameraShare != null) {
            mLayoutCameraShare.setVisibility(View.GONE);
        }
        Animations.scaleFadeInAnimation(mInteractionView, mLayoutCameraAction, 0.5f, null);
        if (mCaptureInfoText != null) {
            if (mMode != null && mMode != WSProducerMultiPageFragment.CAMERA_MODE.SQUARE) {
                if (mRemoteSettings.getRemote().getVID().isEnabled()) {
                    mCaptureInfoText.setVisibility(View.VISIBLE);
                }
            }
        }
        new Handler().postDelayed(this::showCaptureMenu, 200);
    }

    /**
     * Storage permissions are checked first; then either the video permission set is requested, or
     * the camera set is, and permission 2 is requested on its own when 1 is granted but 2 is not.
     */
    public void checkPermissions() {
        verifyStoragePermissions(mActivity);
        if (mRemoteSettings != null && mRemoteSettings.getRemote().getVID().isEnabled()) {
            PermissionHelper.requestVideoPermissions(mActivity);
        } else {
            PermissionHelper.requestMultipleCameraPermission(mActivity);
            if (PermissionHelper.isPermissionGranted(mActivity, 1)
                    && !PermissionHelper.isPermissionGranted(mActivity, 2)) {
                PermissionHelper.requestPermission(mActivity, this, 2);
            }
        }
    }

    /**
     * The thread is started on first use and reused afterwards; onDestroy quits it and sets the
     * field to null, so a later call would start a new thread.
     */
    public Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Returns "" when the context is null or no path is stored, which the callers treat as "no
     * pending pick".
     */
    public String getGalleryImagePath(Context context) {
        return context != null ? context.getSharedPreferences(KEY_GALLERY_FILE, Context.MODE_PRIVATE).getString("ws_file_path", "") : "";
    }

    /**
     * In portrait-only mode, orientation 0 hides the blocking overlay and every other value shows
     * it. In landscape-only mode, 0 or 180 shows it and marks portrait, and any other value hides
     * it and marks landscape; for example, 90 hides the overlay and sets mIsLandscape. With
     * neither flag set nothing changes.
     */
    public void handleBlockingMode(int CURRENT_ORIENTATION) {
        if (mBlockingOverlay != null) {
            if (mPortraitOnly) {
                if (CURRENT_ORIENTATION == 0) {
                    mBlockingOverlay.setVisibility(View.GONE);
                } else {
                    mBlockingOverlay.setVisibility(View.VISIBLE);
                }
            } else if (mLandscapeOnly) {
                if (CURRENT_ORIENTATION == 0 || CURRENT_ORIENTATION == 180) {
                    mBlockingOverlay.setVisibility(View.VISIBLE);
                    mIsPortrait = true;
                    mIsLandscape = false;
                } else {
                    mIsPortrait = false;
                    mIsLandscape = true;
                    mBlockingOverlay.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A tap needs an active session and permission 8; during recording it stops the recording and
     * opens the player, and otherwise it takes a photo.
     */
    public void handleCameraButtonClick() {
        if (WsSession.getInstance().isSessionActive()) {
            if (PermissionHelper.isPermissionGranted(mActivity, 8)) {
                if (mCameraView != null) {
                    if (mCameraView.isRecording()) {
                        openMediaPlayer();
                    } else {
                        handleOnCapture();
                    }
                } else {
                    String message = AppUtils.getPoliteText(getContext(),
                            StringResources.polite_default_error_message,
                            StringResources.default_error_message);
                    ToastUtils.showToast(getContext(), message, Toast.LENGTH_LONG);
                }
            } else {
                PermissionHelper.requestPermission(mActivity, null, 2);
            }
        } else {
            AppDialogs.showLoginDialog(mActivity);
        }
    }

    /**
     * The buttons are disabled before takePicture so no second capture or upload can start;
     * onPictureTaken enables capture and upload again. Outside quick mode the upload menu opens
     * right away, and an exception opens it too.
     */
    public void handleOnCapture() {
        try {
            mCaptureButton.setEnabled(false);
            mUploadButton.setEnabled(false);
            mCancelButton.setEnabled(false);
            mCameraView.takePicture();
            Animations.enterReveal(mCameraView, 1);
            if (!mIsQuickMode) {
                uploadMenuView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            uploadMenuView();
        }
    }

    /**
     * Downsamples the JPEG bytes, corrects the orientation for mCameraId, fits the result to the
     * preview size and then adapts it to mDisplayOrientation; the orientation steps read these
     * fields, not the cameraId and displayOrientation parameters. In quick mode this runs on the
     * background thread, which is why the error UI is posted to the UI thread.
     */
    public void handleOnPictureTaken(byte[] data, final int cameraId, final int displayOrientation) {
        Bitmap downSampledPicture = ImageScaler.getDownSampledPicture(data, mCameraView);
        Bitmap bitmap = ImageScaler.adaptImageToView(ImageScaler.getCorrectedPictureOrientation(mActivity, downSampledPicture, mCameraId),
                mPreviewWidth, mPreviewHeight);
        mCurrentImage = bitmap;
        try {
            mCurrentImage = ImageScaler.adaptToDisplayOrientation(bitmap, mDisplayOrientation);
            if (mCurrentImage == null) {
                mActivity.runOnUiThread(this::showDefaultErrorToastBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mActivity != null) {
                mActivity.runOnUiThread(this::captureMenuView);
            }
        }

    }

    /**
     * An upload needs an active session and either free memory or a gallery file; with
     * auto-feature on, the dialog callback finishes the upload, and otherwise it is queued here
     * and the view reset.
     */
    public void handleUpload() {
        if (WsSession.getInstance().isSessionActive()) {
            if (!hasMemory()) {
                return;
            }
            if (mIsAutoFeature) {
                AppDialogs.showAutoFeatureDialog(mActivity, mOnDismissListener, mDialogCallback);
            } else {
                mAutoFeature = mDisabled;
                scheduleUploadTask(mCameraId, mDisplayOrientation);
                createUploadSuccessDialogForBoards();
                resetView();
            }
        } else {
            AppDialogs.showLoginDialog(mActivity);
        }
    }

    /**
     * DEFAULT and a null mode leave the system bars as they are.
     */
    public void handleViewMode() {
        if (mViewMode != null) {
            switch (mViewMode) {
                case HIDE_STATUS:
                    ThemeColorUtils.hideStatusBar(mActivity);
                    break;
                case HIDE_STATUS_AND_NAV:
                    ThemeColorUtils.hideStatusBarAndNavBar(mActivity);
                    break;
            }
        }
    }

    /**
     * Returns false only when memory is short and no gallery file is held, showing a toast in that
     * case; a gallery pick always passes.
     */
    public boolean hasMemory() {
        boolean memoryAvailable = CameraFiles.isMemoryAvailable();
        if (!memoryAvailable && mGalleryFile == null) {
            String message = AppUtils.getPoliteText(getContext(), StringResources.polite_no_memory, StringResources.no_memory);
            ToastUtils.showToast(getContext(), message, Toast.LENGTH_LONG);
        }

        return !(!memoryAvailable && mGalleryFile == null);
    }

    /**
     * Also removes the click listener that opens the upload queue, so a hidden view cannot be
     * tapped.
     */
    public void hideUploadView() {
        if (mUploadView != null) {
            mUploadView.setVisibility(View.GONE);
        }
        if (mUploadImage != null) {
            mUploadImage.setImageBitmap(null);
            mUploadImage.setOnClickListener(null);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mErrorIcon != null) {
            mErrorIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Codes 2 and 3 come from the video and mixed pickers, and 0 from the image picker. Code 22
     * resets the view, and on RESULT_OK it reads the message, screen name and tag extras,
     * defaulting each to "", before uploading with or without the auto-feature dialog. The
     * superclass handler is also called after the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
            case 3:
                resolveIntentDataFromGallery(data);
                break;
            case 203:
                resolveIntentDataFromCropImageLibrary(data);
                break;
            case 22:
                resetView();
                if (mCaptureButton != null) {
                    mCaptureButton.setEnabled(true);
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        mDescription = (data.getStringExtra("key_producer_message") != null) ? data.getStringExtra("key_producer_message") : "";
                        mScreenName = (data.getStringExtra("key_producer_screenname") != null) ? data.getStringExtra("key_producer_screenname") : "";
                        mTag = (data.getStringExtra("tag") != null) ? data.getStringExtra("tag") : "";
                    }
                    if (mIsAutoFeature) {
                        AppDialogs.showAutoFeatureDialog(mActivity, mOnDismissListener, mDialogCallback);
                    } else {
                        mAutoFeature = mDisabled;
                        scheduleUploadTask(mCameraId, mDisplayOrientation);
                        createUploadSuccessDialogForBoards();
                    }
                }
                break;
            case 0:
                resolveImageIntentDataFromGallery(data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (mActivity != null) {
            mActivity.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * setSupportedType must be called before this point: only ws_board observes the upload list,
     * and the receivers registered here expect that type when broadcasts arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        mBroadcaster = LocalBroadcastManager.getInstance(mActivity);
        registerUploadObserver();
        registerSequenceObserver();
        checkPermissions();
        try {
            mViewModel = new ViewModelProvider(this).get(DataViewModel.class);
            LiveData<List<UploadItem>> vlogLiveData = mViewModel.getAllData();
            if (mSupportedType.equals("ws_board")) {
                vlogLiveData.observe(this, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quitting the looper ends the background thread; tasks still queued on it are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUploadObserver();
        unregisterSequenceObserver();
        if (mBackgroundHandler != null) {
            mBackgroundHandler.getLooper().quit();
            mBackgroundHandler = null;
        }
    }

    /**
     * An active recording is stopped and handed to the media player before the camera stops, so
     * the video is not lost; the preview is hidden until restoreCameraView reveals it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCameraView != null) {
            if (mCameraView.isRecording()) {
                openMediaPlayer();
            }
            mCameraView.stop();
            mCameraView.setVisibility(View.INVISIBLE);
        }
        mIsKeyBoardShown = false;
    }

    /**
     * Code 2 means storage access for a save, so a grant finalises and saves the image. For codes
     * 5 and 7, permission 1 still missing either tells the multi-page callback or finishes the
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    calculateFinalImage(false);
                    save(true);
                }
                break;
            case 5:
            case 7:
                if (!PermissionHelper.isPermissionGranted(mActivity, 1)) {
                    if (mMultiPageCallback != null) {
                        mMultiPageCallback.onPermissionGranted(false);
                    } else {
                        mActivity.finish();
                    }
                }
                break;
        }
    }

    /**
     * The camera starts only with permission 1; it is posted on mView so it runs after the view is
     * attached. If posting throws, the activity is finished.
     */
    @Override
    public void onResume() {
        super.onResume();
        handleViewMode();
        if (mCameraView != null && PermissionHelper.isPermissionGranted(mActivity, 1)) {
            try {
                mView.post(this::startCameraView);
            } catch (Exception e) {
                e.printStackTrace();
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        }
    }

    /**
     * For a ws_channel screen with a text field, the toolbar's top margin and the status-bar
     * background follow the bar visibility. For example, with SYSTEM_UI_FLAG_FULLSCREEN set,
     * visible is false, the margin becomes 0 and the background is hidden. While the text field is
     * showing, the bars are not hidden again.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (mEditTextView != null && mSupportedType.equals("ws_channel")) {
            boolean visible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
            if (mToolbar != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
                layoutParams.setMargins(0, visible ? AppUtils.getStatusBarHeight(mActivity) : 0, 0, 0);
                mToolbar.setLayoutParams(layoutParams);
            }
            if (mView != null) {
                mView.findViewById(WsUtilsViewIds.status_bar_background).setVisibility(visible ? View.VISIBLE : View.GONE);
                mView.findViewById(WsUtilsViewIds.status_bar_background).setMinimumHeight(AppUtils.getStatusBarHeight(mActivity));
            }
            if (mEditTextView.getVisibility() != View.GONE) {
                return;
            }
        }
        handleViewMode();
    }

    /**
     * Turns the orientation strings into flags: the photo orientation only in FULL_SCREEN mode,
     * and the video orientation only when remote video is enabled.
     */
    @SuppressWarnings("all")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMode == WSProducerMultiPageFragment.CAMERA_MODE.FULL_SCREEN) {
            switch (mOrientation) {
                case "portrait":
                    mPortraitOnly = true;
                    break;
                case "landscape":
                    mLandscapeOnly = true;
                    break;
            }
        }
        if (mRemoteSettings != null) {
            try {
                if (mRemoteSettings.getRemote().getVID().isEnabled()) {
                    switch (mRemoteSettings.getRemote().getVID().getOrientation()) {
                        case "landscape":
                            mVideoLandscapeOnly = true;
                            break;
                        case "portrait":
                            mVideoPortraitOnly = true;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a system picker from the hosting activity with request code 0 for images, 2 for
     * videos or 3 for both. Images in SQUARE mode go to the square crop flow instead, and so does
     * any type without its own branch. A null mode uses the full-screen image picker.
     */
    public void openGallery(int type) {

        Intent intent = new Intent(Intent.ACTION_PICK);

        if (type == TYPE_IMAGE) {

            // The starting location is a folder named after the app under the public Pictures
            // directory; both video branches use the Movies directory instead.
            Uri uriPrivateDataDirectory = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
                    + File.separator + mActivity.getString(StringResources.app_name)).getPath());

            if (mMode == null) {
                intent.setDataAndType(uriPrivateDataDirectory, "image/*");
                if (mActivity != null) {
                    mActivity.startActivityForResult(Intent.createChooser(intent, getString(StringResources.select_image)), 0);
                }
            } else {
                switch (mMode) {
                    case FULL_SCREEN:
                        intent.setDataAndType(uriPrivateDataDirectory, "image/*");
                        if (mActivity != null) {
                            mActivity.startActivityForResult(Intent.createChooser(intent, getString(StringResources.select_image)), 0);
                        }
                        break;
                    case SQUARE:
                        CropUtils.cropSquareImage(mActivity, IMAGE_SIZE);
                        break;
                }
            }

        } else if (type == TYPE_VIDEO) {

            Uri uriPrivateDataDirectory = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES
                    + File.separator + mActivity.getString(StringResources.app_name)).getPath());

            intent.setDataAndType(uriPrivateDataDirectory, "video/*");
            if (mActivity != null) {
                mActivity.startActivityForResult(Intent.createChooser(intent, getString(StringResources.select_video)), 2);
            }

        } else if (type == TYPE_IMAGE_AND_VIDEO) {

            Uri uriPrivateDataDirectory = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES
                    + File.separator + mActivity.getString(StringResources.app_name)).getPath());

            intent.setDataAndType(uriPrivateDataDirectory, "*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            if (mActivity != null) {
                mActivity.startActivityForResult(Intent.createChooser(intent, getString(StringResources.select_media)), 3);
            }
        } else {
            CropUtils.cropSquareImage(mActivity, IMAGE_SIZE);
        }
    }

    /**
     * Stops the recording, restores the gallery and switch buttons, and opens the media player
     * with the recorded video and its thumbnail; the progress dialog covers the hand-off and is
     * dismissed after the launch.
     */
    public void openMediaPlayer() {
        if (mButtonGallery != null) {
            mButtonGallery.setVisibility(View.VISIBLE);
        }
        if (mCircleVideoAnimationView != null) {
            mCircleVideoAnimationView.stop();
        }
        mProgressDialog = ProgressDialog.show(mActivity, null, "", true);
        stopRecording();
        setCameraSwitchIcon();
        mChangeCameraButton.setEnabled(true);
        if (mCameraView.getVideo() != null) {
            File video = mCameraView.getVideo();
            if (video != null) {
                File thumbnail = mCameraView.getThumbnail();
                WSMediaPlayerActivity.launch(mActivity, mContainer, video.getAbsolutePath(), thumbnail.getAbsolutePath(), mIsAutoFeature);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    public void registerUploadObserver() {
        IntentFilter filter = new IntentFilter("ws_upload_observer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUploadObserver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and hides the captured and picked images and the text field, then returns to the
     * capture menu; the files themselves are left in place.
     */
    public void resetView() {
        if (mCurrentImageView != null) {
            mCurrentImageView.setImageBitmap(null);
        }
        if (mCurrentImageView != null) {
            mCurrentImageView.setVisibility(View.GONE);
        }
        if (mGalleryBackground != null) {
            mGalleryBackground.setVisibility(View.GONE);
        }

        if (mGalleryPhotoView != null) {
            mGalleryPhotoView.setImageBitmap(null);
            mGalleryPhotoView.setVisibility(View.GONE);
        }
        if (mEditTextView != null) {
            mEditTextView.setText("");
            mEditTextView.setVisibility(View.GONE);
        }
        captureMenuView();
    }

    /**
     * The raw picture bytes are dropped so they cannot be confused with the pick; the content URI
     * becomes a path through CameraFiles.getImageUrlWithAuthority.
     */
    public void resolveImageIntentDataFromGallery(Intent data) {
        mData = null;
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            String path = CameraFiles.getImageUrlWithAuthority(getContext(), uri);
            resolveFullscreenPath(path);
        } else {
            String message = AppUtils.getPoliteText(mActivity,
                    StringResources.polite_default_error_message,
                    StringResources.default_error_message);
            ToastUtils.showToast(mActivity, message, Toast.LENGTH_LONG);
        }
    }

    public void resolveIntentDataFromCropImageLibrary(Intent intent) {
    }

    /**
     * Unlike the image-only variant, a present intent goes ahead even without a data URI;
     * resolveFullscreenPath shows an error toast if the path comes back null or empty.
     */
    public void resolveIntentDataFromGallery(Intent data) {
        mData = null;
        if (data != null) {
            Uri uri = data.getData();
            String path = CameraFiles.getPath(getContext(), uri);
            resolveFullscreenPath(path);
        } else {
            String message = AppUtils.getPoliteText(mActivity,
                    StringResources.polite_default_error_message,
                    StringResources.default_error_message);
            ToastUtils.showToast(mActivity, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * Saves the current image in the background.
     */
    public void save(final boolean showSaveMessage) {
        // Below API 33 write permission is required, and a refusal requests permission 2, whose
        // grant retries the save from onRequestPermissionsResult; from API 33 on no check is made.
        // The save runs on the background thread, while resetView runs right away without waiting
        // for it.
        int permissionCheck = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && permissionCheck != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestPermission(mActivity, null, 2);
        } else {
            getBackgroundHandler().post(() ->
                    CameraFiles.saveImage(getContext(), mCurrentImage, new RecordingCallback() {
                        @Override
                        public void onError() {
                            String message = AppUtils.getPoliteText(getContext(),
                                    StringResources.polite_error_image_saved,
                                    StringResources.error_image_saved);
                            ToastUtils.showToast(getContext(), message, Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onSuccess() {
                            if (getContext() != null && showSaveMessage) {
                                ToastUtils.showToast(getContext(), getString(StringResources.image_saved), Toast.LENGTH_LONG);
                            }
                        }
                    }));
            resetView();
        }
    }

    /**
     * A null path is stored as "", which getGalleryImagePath callers read as no pick.
     */
    public void saveGalleryImagePath(Context context, String path) {
        if (context != null) {
            String fromGalleryExtra = path == null ? "" : path;
            context.getSharedPreferences(KEY_GALLERY_FILE, Context.MODE_PRIVATE).edit().putString("ws_file_path", fromGalleryExtra).apply();
        }
    }

    public void setAppBarTitle(String appBarTitle) {
        mAppBarTitle = appBarTitle;
    }

    /**
     * Only acts when the camera view exists; errors from the view are printed and ignored.
     */
    public void setAspectRatio() {
        if (mCameraView != null) {
            if (mAspectRatio == null) {
                mAspectRatio = AspectRatio.of(4, 3);
            }
            try {
                mCameraView.setAspectRatio(mAspectRatio);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAutoFeature(boolean autoFeature) {
        mIsAutoFeature = autoFeature;
    }

    /**
     * Without remote settings the profile keeps its current value.
     */
    public void setCamcorderProfile() {
        if (mRemoteSettings != null) {
            mCamcorderProfile = RemoteSettings.getCamcorderProfile(mRemoteSettings.getRemote().getVID().getProfile());
        }
    }

    public void setCameraMode(WSProducerMultiPageFragment.CAMERA_MODE mode) {
        mMode = mode;
    }

    public void setCameraSwitchIcon() {
        try {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null);
            mChangeCameraButton.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setColor(String color) {
        mColor = color;
    }

    public void setContainer(String container) {
        mContainer = container;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * The matrix is applied in a posted task so that the EditText has been measured by the time
     * its size is read.
     */
    public void setEditTextMatrix() {
        if (mEditTextView != null) {
            setOverlayListener();
            mEditTextView.invalidate();
            mEditTextView.post(this::applyEditTextMatrix);
        }
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        this.mHasTopMargin = hasTopMargin;
    }

    public void setImage() {

    }

    public void setMessageKey(String messageKey) {
        mMessageKey = messageKey;
    }

    public void setOrientation(String orientation) {
        mOrientation = orientation;
    }

    public void setQuickMode(boolean quickMode) {
        mIsQuickMode = quickMode;
    }

    public void setRemoteSettings(RemoteSettings remoteSettings) {
        mRemoteSettings = remoteSettings;
    }

    public void setSize(int size) {
        mTargetSize = size;
    }

    public void setSupportedType(String supportedType) {
        mSupportedType = supportedType;
    }

    /**
     * Splits the seconds into minutes and seconds, for example 75 gives "01:15" and 9 gives
     * "00:09". In the last ten seconds of the final minute the title turns red and starts a blink
     * animation on every tick.
     */
    public void setTimer(int secondsLeft) {
        int minutesRemaining = (secondsLeft / 60);
        int secondsRemaining = secondsLeft % 60;
        if (isAdded() && getContext() != null && mToolBarTitle != null) {
            if (secondsRemaining <= 10 && minutesRemaining == 0) {
                mToolBarTitle.setTextColor(ResourcesCompat.getColor(getResources(), ColorResources.red_error_color, null));
                Animations.initBlinkAnimation(mToolBarTitle, 500, 10, null);
            }
            String timer = String.format(Locale.getDefault(), "%02d:%02d", minutesRemaining, secondsRemaining);
            mToolBarTitle.setText(timer);
        }
    }

    /**
     * Installs the fragment's toolbar as the activity's action bar with its title hidden;
     * FULL_SCREEN makes it transparent, while SQUARE tints it with the semi-transparent theme
     * background and colours the status bar.
     */
    public void setToolBar() {
        if (isAdded()) {
            mToolbar = mView.findViewById(WsUtilsViewIds.toolbar);
            mActivity.setSupportActionBar(mToolbar);
            mActionBar = mActivity.getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setTitle("");
                mActionBar.setDisplayShowTitleEnabled(false);
            }
            switch (mMode) {
                case FULL_SCREEN:
                    mToolbar.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case SQUARE:
                    mToolbar.setBackgroundColor(ColorUtils.adjustAlpha(ThemeColorUtils.getBackgroundColor(getContext()), mAlpha));
                    ThemeColorUtils.colorizeStatusBar(mActivity);
                    break;
            }
            mToolbar.setElevation(0f);
            mToolbar.bringToFront();
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
            mToolbar.setNavigationIcon(drawable);
            mToolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);
            mToolBarTitle = mToolbar.findViewById(WsUtilsViewIds.title);
        }
    }

    /**
     * Lays out the controls around the preview. In FULL_SCREEN the controls take half the screen
     * height minus the toolbar, and the photo's bottom margin is the screen width minus the
     * preview width. In SQUARE the preview width serves as the height of the square area, and the
     * space left below it sizes the controls and the margins of the photo views.
     */
    public void setUpView() {
        if (mCameraView != null && mInteractionView != null) {
            if (mPreviewWidth == 0) {
                mPreviewWidth = mCameraView.getMeasuredWidth();
            }
            if (mPreviewHeight == 0) {
                mPreviewHeight = mCameraView.getMeasuredHeight();
            }
            if (mActivity != null && AppUtils.hasNavBar(mActivity)) {
                mNavBarHeight = AppUtils.getNavigationBarHeight(mActivity);
            }
            switch (mMode) {
                case FULL_SCREEN:
                    try {
                        RelativeLayout.LayoutParams lpControls = (RelativeLayout.LayoutParams) mInteractionView.getLayoutParams();
                        lpControls.height = mHeight / 2 - AppUtils.getToolbarBarHeight(mActivity);
                        mInteractionView.setLayoutParams(lpControls);
                        RelativeLayout.LayoutParams lpPhoto = (RelativeLayout.LayoutParams) mCurrentImageView.getLayoutParams();
                        lpPhoto.topMargin = 0;
                        lpPhoto.bottomMargin = mWidth - mPreviewWidth;
                        mCurrentImageView.setLayoutParams(lpPhoto);
                        RelativeLayout.LayoutParams lpGalleryPhoto = (RelativeLayout.LayoutParams) mGalleryPhotoView.getLayoutParams();
                        lpGalleryPhoto.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        mGalleryPhotoView.setLayoutParams(lpGalleryPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SQUARE:
                    try {
                        mInteractionView.setBackgroundColor(ColorUtils.adjustAlpha(ThemeColorUtils.getBackgroundColor(getContext()), mAlpha));
                        RelativeLayout.LayoutParams lpViewInteractionLayout = (RelativeLayout.LayoutParams) mInteractionView.getLayoutParams();
                        RelativeLayout.LayoutParams lpPhoto = (RelativeLayout.LayoutParams) mCurrentImageView.getLayoutParams();
                        lpPhoto.topMargin = AppUtils.getToolbarBarHeight(mActivity);
                        RelativeLayout.LayoutParams lpGalleryPhoto = (RelativeLayout.LayoutParams) mGalleryPhotoView.getLayoutParams();
                        lpGalleryPhoto.topMargin = AppUtils.getToolbarBarHeight(getContext());
                        int bottomSpace;
                        if (mViewMode == VIEW_MODE.DEFAULT) {
                            // With mHeight 2000, mPreviewWidth 1080, toolbar 150, no navigation
                            // bar and status bar 60, bottomSpace is 2000 - 1080 - 150 + 0 - 60 =
                            // 710; other view modes leave out the status bar term.
                            bottomSpace = mHeight - mPreviewWidth - AppUtils.getToolbarBarHeight(mActivity) + mNavBarHeight - AppUtils.getNewStatusBarHeight(mActivity);
                            lpViewInteractionLayout.height = bottomSpace;
                            lpPhoto.bottomMargin = bottomSpace;
                        } else {
                            bottomSpace = mHeight - mPreviewWidth - AppUtils.getToolbarBarHeight(mActivity) + mNavBarHeight;
                            lpViewInteractionLayout.height = bottomSpace;
                            lpPhoto.bottomMargin = bottomSpace;
                        }
                        lpGalleryPhoto.bottomMargin = bottomSpace;
                        mInteractionView.setLayoutParams(lpViewInteractionLayout);
                        mCurrentImageView.setLayoutParams(lpPhoto);
                        mGalleryPhotoView.setLayoutParams(lpGalleryPhoto);
                        if (mOverlayView != null) {
                            RelativeLayout.LayoutParams lpOvl = (RelativeLayout.LayoutParams) mOverlayView.getLayoutParams();
                            lpOvl.topMargin = AppUtils.getToolbarBarHeight(mActivity);
                            // The overlay's bottom margin always uses the formula with the status
                            // bar, whatever the view mode.
                            lpOvl.bottomMargin = mHeight - mPreviewWidth - AppUtils.getToolbarBarHeight(mActivity) + mNavBarHeight - AppUtils.getNewStatusBarHeight(mActivity);
                            mOverlayView.setLayoutParams(lpOvl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public void setViewMode(VIEW_MODE viewMode) {
        mViewMode = viewMode;
    }

    /**
     * Queues a WSSavingWorker with the picture path, camera id, display orientation, preview size,
     * picture size and a full-size flag that is false only in SQUARE mode. When the text field has
     * text, the rendered overlay file and the nine values of the overlay matrix are added too.
     * Nothing is queued without a context, and errors are printed.
     */
    public void setupImageSavingWorker(File file, int cameraId, int displayOrientation) {
        boolean fullSize = (mMode != WSProducerMultiPageFragment.CAMERA_MODE.SQUARE);
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("picture_file", file != null ? file.getAbsolutePath() : "");
            map.put("camera_id", cameraId);
            map.put("display_orientation", displayOrientation);
            map.put("full_size_mode", fullSize);
            map.put(LocationKeys.KEY_WIDTH, mPreviewWidth);
            map.put(LocationKeys.KEY_HEIGHT, mPreviewHeight);
            if (mCameraView != null) {
                map.put("ws_picture_width", mCameraView.getPictureSizeWidth());
                map.put("ws_picture_height", mCameraView.getPictureSizeHeight());
            }
            if (mEditTextView != null && !mEditTextView.getText().toString().isEmpty()) {
                File textOverlayFile = getTextOverlay();
                if (textOverlayFile != null && textOverlayFile.exists()) {
                    map.put("text_overlay_file", textOverlayFile.getAbsolutePath());
                    if (mTextOverlayTouchListener != null) {
                        float[] matrixValues = new float[9];
                        mTextOverlayTouchListener.getMatrix().getValues(matrixValues);
                        map.put("matrix", matrixValues);
                    }
                }
            }
            Data data = new Data.Builder().putAll(map).build();
            OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(WSSavingWorker.class);
            workBuilder.setInputData(data);
            OneTimeWorkRequest request = workBuilder.build();
            if (getContext() != null) {
                WorkManager.getInstance(getContext()).enqueue(request);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a CamSettings from the current fields, serialises it to JSON and queues a
     * WSImageProcessingWorker together with the picture path and the gallery path. SQUARE mode
     * uses SPIC quality and mode 1, and other modes use PIC quality. mCameraView and
     * mRemoteSettings must be non-null, because they are read before the try block.
     */
    public void setupUploadWorker(File file, int cameraId, int displayOrientation) {
        CamSettings camSettings = new CamSettings();
        camSettings.setContainer(mContainer);
        camSettings.setCamera_id(cameraId);
        camSettings.setDisplay_orientation(displayOrientation);
        camSettings.setDescription(mDescription);
        camSettings.setScreenname(mScreenName);
        camSettings.setTag(mTag);
        camSettings.setTarget_size(mTargetSize);
        camSettings.setRatio(mRatio);
        camSettings.setOrigin_width(mCameraView.getPictureSizeWidth());
        camSettings.setOrigin_height(mCameraView.getPictureSizeHeight());
        camSettings.setTarget_width(mPreviewWidth);
        camSettings.setTarget_height(mPreviewHeight);
        camSettings.setAuto_feature(mAutoFeature);
        camSettings.setColor(mColor);
        camSettings.setMessage_key(mMessageKey);
        camSettings.setObject_type(mSupportedType);
        if (mMode == WSProducerMultiPageFragment.CAMERA_MODE.SQUARE) {
            camSettings.setQuality(mRemoteSettings.getRemote().getSPIC().getQuality());
            camSettings.setMode(1);
        } else {
            camSettings.setQuality(mRemoteSettings.getRemote().getPIC().getQuality());
        }
        // The gallery path is read here because resetParams at the end sets mGalleryFile to null.
        String galleryPath = mGalleryFile != null ? mGalleryFile.getAbsolutePath() : "";
        try {
            if (mEditTextView != null && !mEditTextView.getText().toString().isEmpty()) {
                File textOverlayFile = getTextOverlay();
                if (textOverlayFile != null && textOverlayFile.exists()) {
                    // The overlay is copied to a separate temp file, and only that copy and the
                    // overlay matrix go into the settings.
                    File tmpFile = CameraFiles.getTmpFile(getContext(), textOverlayFile);
                    if (tmpFile != null && tmpFile.exists()) {
                        camSettings.setOverlay_file(tmpFile);
                        if (mTextOverlayTouchListener != null) {
                            camSettings.setMatrix(mTextOverlayTouchListener.getMatrix());
                        }
                    }
                }
            }
            Data.Builder dataBuilder = new Data.Builder();
            dataBuilder.putString("picture_file", file != null ? file.getAbsolutePath() : "");
            dataBuilder.putString("cam_settings", new Gson().toJson(camSettings));
            dataBuilder.putString("ws_file_path", galleryPath);
            if (mSupportedType.equals("ws_channel")) {
                setupImageSavingWorker(file, cameraId, displayOrientation);
            }
            if (mEditTextView != null) {
                final EditText editTextView = mEditTextView;
                // The text is cleared in a posted task, so the overlay has already been rendered
                // to a file before the field empties.
                editTextView.post(() -> editTextView.setText(""));
            }
            WorkerUtils.enqueueWorker(getContext(), dataBuilder, false, WSImageProcessingWorker.class);
            resetParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action menu fades out and hideActionMenuForShare fades the share menu in; showShareMenu
     * runs 200 ms later to make sure the share menu ends visible with cancel enabled.
     */
    public void shareMenuView() {
        Animations.scaleFadeOutAnimation(mInteractionView, mLayoutCameraAction, 0.5f, this::hideActionMenuForShare);
        new Handler().postDelayed(this::showShareMenu, 200);
    }

    public void showUploadView() {
        setImageUploadView();
        if (mUploadView != null) {
            mUploadView.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts down once per second for the remote maximum duration; each tick decrements mCounter
     * first, so a maximum of 30 shows "00:29" first. When time runs out the title is hidden and
     * reset, and a progress dialog opens for the hand-off to the media player.
     */
    public void startTimer() {
        mCounter = mRemoteSettings.getRemote().getVID().getMaxDuration();
        mCountDownTimer = new CountDownTimer(mRemoteSettings.getRemote().getVID().getMaxDuration() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTimer(--mCounter);
            }

            @Override
            public void onFinish() {
                if (mToolBarTitle != null) {
                    mToolBarTitle.setTextColor(Color.WHITE);
                    mToolBarTitle.setVisibility(View.GONE);
                }
                setTimer(mRemoteSettings.getRemote().getVID().getMaxDuration());
                try {
                    mProgressDialog = ProgressDialog.show(mActivity, null, getResources().getString(StringResources.open_media_player), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * changeCamera runs first, so getFacing already reports the new camera when the flip direction
     * is chosen: front turns 0 to 90 degrees and back turns 360 to 270. The 250 ms accelerating
     * half flip ends in FlipAnimation, which plays the second half. The switch button flips at the
     * same time and picks its icons from the new facing.
     */
    public void switchLayouts() {

        if (mCameraView != null) {
            changeCamera();
            // Flip the camera preview
            mCameraView.setVisibility(View.INVISIBLE);
            final float centerX = mCameraView.getWidth() / 2.0f;
            final float centerY = mCameraView.getHeight() / 2.0f;

            Animation animation;

            if (mCameraView.getFacing() == CameraInfo.CAMERA_FACING_FRONT) {
                animation = new Flip3dAnimation(0, 90, centerX, centerY, 310.0f, true);
            } else {
                animation = new Flip3dAnimation(360, 270, centerX, centerY, 310.0f, true);
            }

            animation.setDuration(250);
            animation.setFillAfter(true);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setAnimationListener(new FlipAnimation());
            mCameraView.startAnimation(animation);
        }

        Animations.flipAnimation(mChangeCameraButton, () -> {
            if (mCameraView != null) {
                if (mCameraView.getFacing() == CameraInfo.CAMERA_FACING_FRONT) {
                    Picasso.get().load(R.drawable.ic_icon_camera_plain).into(mChangeCameraButton, null);
                    Picasso.get().load(R.drawable.ic_icon_camera_switch_fancy).into(mChangeCameraCenterIcon, null);
                    Animations.fadeInAnimation((ViewGroup) mChangeCameraLayout, mChangeCameraCenterIcon, null);
                } else {
                    Animations.fadeOutAnimation((ViewGroup) mChangeCameraLayout, mChangeCameraCenterIcon, new FinishCallback() {
                        @Override
                        public void onFinish() {
                            setCameraSwitchIcon();
                        }
                    });
                }
            }
        });
    }

    public void unregisterUploadObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadMenuView() {
        if (mCaptureInfoText != null) {
            mCaptureInfoText.setVisibility(View.INVISIBLE);
        }
        Animations.scaleFadeOutAnimation(mInteractionView, mLayoutCameraAction, 0.5f, () -> {
            if (mLayoutCameraAction != null) {
                mLayoutCameraAction.setVisibility(View.GONE);
            }
            Animations.scaleFadeInAnimation(mInteractionView, mLayoutCameraUpload, 0.5f, null);
        });
        new Handler().postDelayed(this::showUploadMenu, 200);
    }

    public void verifyStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    WSBaseCameraFragment::onStoragePermissionResult);
            PermissionHelper.requestPermission(getActivity(), 8, permissionLauncher);
        } else {
            int permissionStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        }
    }

    /**
     * The capture button stays disabled for two seconds after recording starts, then
     * waitForMediaPlayerOnUi enables it again on the UI thread.
     */
    public void waitForMediaPlayer() {
        mCaptureButton.setEnabled(false);
        getBackgroundHandler().postDelayed(this::waitForMediaPlayerOnUi, 2000);
    }

    /**
     * HIDE_STATUS hides only the status bar, HIDE_STATUS_AND_NAV hides both bars, and DEFAULT
     * changes nothing; see handleViewMode.
     */
    public enum VIEW_MODE {
        DEFAULT,
        HIDE_STATUS,
        HIDE_STATUS_AND_NAV
    }

    /**
     * Listener for the first half of the preview flip; when that half ends it shows the preview
     * again and plays the second half from the new facing: 270 to 360 degrees for the front
     * camera, 90 to 0 for the back. That half lasts 300 ms and decelerates, and then the flash
     * button is refreshed because only the back camera offers a flash.
     */
    public final class FlipAnimation implements Animation.AnimationListener {

        private FlipAnimation() {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mCameraView != null) {
                mCameraView.post(this::finishFlip);
            }
        }

        void finishFlip() {
            mCameraView.setVisibility(View.VISIBLE);

            final float centerX = mCameraView.getWidth() / 2.0f;
            final float centerY = mCameraView.getHeight() / 2.0f;

            Animation a;

            if (mCameraView.getFacing() == CameraInfo.CAMERA_FACING_FRONT) {
                a = new Flip3dAnimation(270, 360, centerX, centerY, 310.0f, false);
            } else {
                a = new Flip3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }

            a.setDuration(300);
            a.setFillAfter(true);
            a.setInterpolator(new DecelerateInterpolator());
            mCameraView.startAnimation(a);
            handleFlashLightButton();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
