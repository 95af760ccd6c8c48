/*
 * Runs a video-recording camera screen on top of a shared base camera fragment: it inflates the
 * producer layout, wires the buttons, records clips and passes finished or gallery-picked clips to
 * WSMediaPlayerActivity. newInstance stores the remote settings before any view exists.
 * onCreateView then reads them for the maximum duration and the gallery flag, and onViewCreated
 * reads them for the orientation locks. A capture click checks the session first, then permission
 * and storage, and only then starts recording; the capture listener is removed and put back on the
 * UI thread two seconds later. Orientation callbacks are throttled to one per second; they rotate
 * the controls and tell the multi-page callback whether the resolved orientation is non-zero.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.camera.CameraFiles;
import geometry.AspectRatio;
import com.ixlelio.gntutils.camera.base.ImageScaler;
import com.ixlelio.gntutils.camera.views.DisplayOrientationCallback;
import com.ixlelio.gntutils.camera.views.OrientationHelper;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSMediaPlayerActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.objects.RemoteSettings;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import permissions.PermissionHelper;
import media.VideoUtils;

public class WSProducerVideoFragment extends WSBaseCameraFragment {

    private static final String TAG = "com.ixlelio.wsutils.fragments.WSProducerVideoFragment";

    /**
     * Host callback. It receives onChange(true) when the resolved orientation is non-zero and
     * onChange(false) when it is zero. It may be null, so every use is null-checked.
     */
    private WSProducerMultiPageFragment.Callback mMultiPageCallback;

    /**
     * Bound once when the fragment is constructed, so restoreCaptureClickListener re-attaches the
     * very same listener instance that onCreateView installed.
     */
    protected View.OnClickListener mOnCaptureClickListener = this::onCaptureClick;

    protected View.OnClickListener mOnGalleryClickListener = this::onGalleryClick;

    /**
     * Stores the resolved orientation in the field shared with the base class, rotates each
     * control, and lets the base class apply blocking mode. Any exception is printed and
     * swallowed, so a missing view skips the remaining steps but does not crash the screen.
     */
    private void handleOrientationChange(int orientation) {
        try {
            mCurrentOrientation = OrientationHelper.getResolvedOrientation(orientation);

            Animations.rotateAnimation(mFlashLightButton, mCurrentOrientation);
            Animations.rotateAnimation(mChangeCameraLayout, mCurrentOrientation);
            Animations.rotateAnimation(mUploadButton, mCurrentOrientation);
            Animations.rotateAnimation(mCancelButton, mCurrentOrientation);
            Animations.rotateAnimation(mButtonGallery, mCurrentOrientation);
            Animations.rotateAnimation(mBlockingIcon, mCurrentOrientation);
            Animations.rotateAnimation(mToolBarTitle, mCurrentOrientation);

            handleBlockingMode(mCurrentOrientation);

            // In a non-zero orientation the title stays visible only while recording; at zero it
            // is always shown. The null-title return comes after the host callback, so the host is
            // still notified when there is no title.
            if (mCurrentOrientation != 0) {
                if (mMultiPageCallback != null) {
                    mMultiPageCallback.onChange(true);
                }
                if (mToolBarTitle == null) return;
                mToolBarTitle.setVisibility(mCameraView.isRecording() ? View.VISIBLE : View.INVISIBLE);
            } else {
                if (mMultiPageCallback != null) {
                    mMultiPageCallback.onChange(false);
                }
                if (mToolBarTitle == null) return;
                mToolBarTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the gallery result Uri to a file path. Only a path containing ".mp4" goes on, and
     * the player is launched only if a thumbnail could be created for it. Other formats get an OK
     * dialog, a null intent gets an error toast, and a null path is ignored silently.
     */
    private void handleUpload(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            String path = CameraFiles.getPath(getContext(), uri);
            if (path != null) {
                // This is a substring match on the path text, not a check of the content type.
                if (path.contains(".mp4")) {
                    File file = new File(path);
                    if (!file.getAbsolutePath().isEmpty()) {
                        File thumb = VideoUtils.createThumbnailFromVideo(getContext(), file);
                        if (thumb != null && !thumb.getAbsolutePath().isEmpty()) {
                            WSMediaPlayerActivity.launch(mActivity, mContainer, file.getAbsolutePath(), thumb.getAbsolutePath(), true, mIsAutoFeature);
                        }
                    }
                } else {
                    // Both buttons only dismiss, so the dialog is purely informational.
                    ConfirmDialogListener listener = new ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    };
                    DialogUtils.createOKDialog(mActivity, getResources().getString(StringResources.unsupported_format), listener).show();
                }
            }
        } else {
            if (getContext() != null)
                ToastUtils.showToast(getContext(), StringResources.default_error_message, Toast.LENGTH_LONG);
        }
    }

    /**
     * Handles capture button click (opens the media player while recording, otherwise starts recording)
     *
     * @param view capture button view
     */
    void onCaptureClick(View view) {
        // A null session is treated like an inactive one: the login dialog is shown.
        WsSession wsSession = WsSession.getInstance();
        if (wsSession != null) {
            // The outcome depends on which listener method fires. noConnection is empty, so a tap
            // while offline has no visible effect.
            wsSession.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {

                @Override
                public void isActive() {
                    // The same code 9 is passed to requestPermission in the else branch, so once
                    // the user grants it the next tap goes on to record.
                    if (PermissionHelper.isPermissionGranted(mActivity, 9)) {
                        // The capture button does double duty: a tap during recording opens the
                        // media player instead of starting a new recording.
                        if (mCameraView.isRecording()) {
                            openMediaPlayer();
                        } else if (mCameraView.isStorageAvailable()) {
                            mCameraView.startRecording();
                            // mOnFinishCallback, from the base class, is attached here so it is
                            // notified when this recording ends.
                            mCameraView.setOnFinishListener(mOnFinishCallback);
                            // Flash mode 1 is switched to 2 when recording starts; every other
                            // mode is left unchanged.
                            if (mCameraView.getFlash() == 1) {
                                mCameraView.setFlash(2);
                            }
                            if (mCircleVideoAnimationView != null) {
                                // The ring animation uses the same remote maximum duration that
                                // onCreateView passed to setMaxDuration, so the ring and the
                                // recorder limit match.
                                mCircleVideoAnimationView.start(mRemoteSettings.getRemote().getVID().getMaxDuration());
                            }
                            if (mToolBarTitle != null) {
                                mToolBarTitle.setVisibility(View.VISIBLE);
                            }
                            if (mButtonGallery != null) {
                                mButtonGallery.setVisibility(View.GONE);
                            }
                            // Switching cameras is disabled for the length of the recording by
                            // clearing the icon and disabling the button.
                            mChangeCameraButton.setImageDrawable(null);
                            mChangeCameraButton.setEnabled(false);
                            // Removes the capture listener for two seconds, so a quick second tap
                            // cannot open the player straight after recording starts.
                            waitForMediaPlayer();
                            if (getContext() != null) {
                                ((Activity) getContext()).runOnUiThread(() -> {
                                    Picasso.get().load(R.drawable.ic_icon_recording).into(mCaptureButton, null);
                                    startTimer();
                                });
                            }
                        } else {
                            ToastUtils.showToast(mActivity,
                                    mActivity.getResources().getString(StringResources.not_enough_memory));
                        }
                    } else {
                        PermissionHelper.requestPermission(mActivity, null, 9);
                    }
                }

                @Override
                public void isNotActive() {
                    AppDialogs.showLoginDialog(mActivity);
                }

                @Override
                public void noConnection() {

                }
            });
        } else {
            AppDialogs.showLoginDialog(mActivity);
        }
    }

    void onGalleryClick(View view) {
        // Request code 2 matches case 2 in onActivityResult, which sends the picked item to
        // handleUpload.
        openGallery(2);
    }

    public void onNavigationBackClick(View view) {
        onBackPressed();
    }

    void restoreCaptureClickListener() {
        mCaptureButton.setOnClickListener(mOnCaptureClickListener);
    }

    /**
     * Runs on the background handler, so it hops to the UI thread before touching the button. It
     * does nothing once the fragment has no context.
     */
    private void onMediaPlayerDelayElapsed() {
        if (getContext() != null)
            ((Activity) getContext()).runOnUiThread(this::restoreCaptureClickListener);
    }

    /**
     * All setters run before onCreateView, which reads these fields (settings, camcorder profile,
     * title). remoteSettings must therefore be non-null, because getContainer is called on it
     * straight away.
     */
    public static WSProducerVideoFragment newInstance(RemoteSettings remoteSettings,
                                                      boolean hasTopMargin,
                                                      WSProducerMultiPageFragment.Callback callback) {
        WSProducerVideoFragment fragment = new WSProducerVideoFragment();
        fragment.setRemoteSettings(remoteSettings);
        fragment.setContainer(remoteSettings.getContainer());
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setViewMode(VIEW_MODE.HIDE_STATUS_AND_NAV);
        fragment.setAutoFeature(remoteSettings.isAutoFeature());
        fragment.setCallback(callback);
        fragment.setCamcorderProfile();
        fragment.setAppBarTitle(remoteSettings.getTitle());
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery request (2) is handled here; every other code goes to the base class.
        switch (requestCode) {
            case 2:
                handleUpload(data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.fragment_producer, container, false);

            // 16:9 ratio used by setAspectRatio further down.
            mAspectRatio = AspectRatio.of(16, 9);

            mButtonGallery = mView.findViewById(WsUtilsViewIds.icon_gallery);
            mCameraView = mView.findViewById(WsUtilsViewIds.camera);
            mInteractionView = mView.findViewById(WsUtilsViewIds.interaction_view);
            mLayoutCameraAction = mView.findViewById(WsUtilsViewIds.layout_camera_interaction);
            mFlashLightButton = mView.findViewById(WsUtilsViewIds.flash_button);
            mCircleVideoAnimationView = mView.findViewById(WsUtilsViewIds.circle_video_animation);
            mCaptureButton = mView.findViewById(WsUtilsViewIds.capture_button);

            // The gallery button is shown when the remote general flag equals 1 or when
            // mSupportedType is "ws_board". Otherwise it keeps whatever visibility the layout
            // gives it.
            if (mRemoteSettings != null && (mRemoteSettings.getGeneral().isGalleryEnabled() == 1 || mSupportedType.equals("ws_board"))) {
                mButtonGallery.setVisibility(View.VISIBLE);
                mButtonGallery.setOnClickListener(mOnGalleryClickListener);
            }

            mUploadView = mView.findViewById(WsUtilsViewIds.upload_view);
            mProgressBar = mView.findViewById(WsUtilsViewIds.progress_bar);
            mUploadImage = mView.findViewById(WsUtilsViewIds.upload_image);

            mErrorIcon = mView.findViewById(WsUtilsViewIds.error_icon);
            Picasso.get().load(R.drawable.ic_icon_error).into(mErrorIcon, null);

            mChangeCameraLayout = mView.findViewById(WsUtilsViewIds.camera_change_layout);
            mChangeCameraButton = mView.findViewById(WsUtilsViewIds.camera_change_button);
            mChangeCameraCenterIcon = mView.findViewById(WsUtilsViewIds.camera_change_center_icon);

            mBlockingOverlay = mView.findViewById(WsUtilsViewIds.blocking_overlay);
            mBlockingIcon = mView.findViewById(WsUtilsViewIds.blocking_icon);
            Picasso.get().load(R.drawable.icon_rotate_device).into(mBlockingIcon, null);

            if (mCameraView != null) {
                mCameraView.enableZoom();
                mCameraView.setProfile(mCamcorderProfile);
                mCameraView.setMaxDuration(mRemoteSettings.getRemote().getVID().getMaxDuration());
                setAspectRatio();

                // The initial flash mode of 0 is set only on devices with a flash light. Further
                // down, the flash button is blanked and made inert on devices without one.
                if (ImageScaler.isFlashLightAvailable(getContext()))
                    mCameraView.setFlash(0);

                mCameraView.addCallback(mCallback);
                mCameraView.setDisplayOrientationCallback(new DisplayOrientationCallback() {
                    // Starts at the time the callback is created, so any change within the first
                    // second is dropped. For example, with creation at t=0, a change at 0.5 s is
                    // skipped; a change at 1.2 s is handled and resets mDate to 1.2 s.
                    private Date mDate = Calendar.getInstance().getTime();

                    @Override
                    public void onChange(int orientation) {
                        long now = Calendar.getInstance().getTimeInMillis();
                        // throttle orientation handling to at most once per second
                        if (mDate == null || now - mDate.getTime() > 1000) {
                            handleOrientationChange(orientation);
                            mDate = Calendar.getInstance().getTime();
                        }
                    }
                });
            }

            mLayoutCameraUpload = mView.findViewById(WsUtilsViewIds.layout_upload_interaction);
            // The upload row starts hidden, so only the capture controls are visible at first.
            mLayoutCameraUpload.setVisibility(View.GONE);
            mCancelButton = mView.findViewById(WsUtilsViewIds.cancel_button);
            mUploadButton = mView.findViewById(WsUtilsViewIds.upload_button);

            mFlashLightButton.setOnClickListener(mOnFlashLightClickListener);
            mCaptureButton.setOnClickListener(mOnCaptureClickListener);
            mChangeCameraButton.setOnClickListener(mOnCameraChangeClickListener);
            mCancelButton.setOnClickListener(mOnCancelClickListener);
            mUploadButton.setOnClickListener(mOnUploadClickListener);

            if (!ImageScaler.isFlashLightAvailable(getContext())) {
                mFlashLightButton.setImageDrawable(null);
                mFlashLightButton.setOnClickListener(null);
            }

            setCameraSwitchIcon();

            mCaptureButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_produce, null));
            Drawable cancelIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_cancel, null);
            mCancelButton.setImageDrawable(cancelIcon);
            Picasso.get().load(R.drawable.ic_icon_camera_switch_fancy).into(mChangeCameraCenterIcon, null);
            // setToolBar assigns mToolBarTitle, so the title block below must come after this
            // call.
            setToolBar();

            if (mToolBarTitle != null) {
                if (mAppBarTitle != null && !mAppBarTitle.isEmpty()) {
                    mToolBarTitle.setText(mAppBarTitle);
                    mToolBarTitle.setAlpha(.8f);
                    mToolBarTitle.setSelected(true);
                    mToolBarTitle.setVisibility(View.VISIBLE);
                }
            }

            // The fragment itself receives system UI visibility changes.
            mView.setOnSystemUiVisibilityChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only "portrait" and "landscape" set a lock; any other value leaves both locks unset.
        String orientation = mRemoteSettings.getRemote().getVID().getOrientation();
        switch (orientation) {
            case "portrait":
                mPortraitOnly = true;
                break;
            case "landscape":
                mLandscapeOnly = true;
                break;
        }
    }

    /**
     * Called from newInstance; the callback may be null.
     */
    public void setCallback(WSProducerMultiPageFragment.Callback callback) {
        this.mMultiPageCallback = callback;
    }

    @Override
    public void setToolBar() {
        // Depends on mView already being inflated, so it can only be called from onCreateView or
        // later.
        mToolbar = mView.findViewById(WsUtilsViewIds.toolbar);

        mActivity.setSupportActionBar(mToolbar);
        mActionBar = mActivity.getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle("");
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        // With null positions the four colors are spaced evenly from y=0 down to the toolbar
        // height, going from the darkest at the top to fully transparent. CLAMP keeps the last
        // (transparent) color below that height.
        int[] colors = new int[]{
                ResourcesCompat.getColor(mActivity.getResources(), ColorResources.BlackTransparent, null),
                ResourcesCompat.getColor(mActivity.getResources(), ColorResources.BlackTransparent55, null),
                ResourcesCompat.getColor(mActivity.getResources(), ColorResources.BlackTransparent11, null),
                ResourcesCompat.getColor(mActivity.getResources(), ColorResources.Transparent, null)
        };
        LinearGradient gradient = new LinearGradient(0f, 0f, 0f, AppUtils.getToolbarBarHeight(getContext()), colors, null, Shader.TileMode.CLAMP);
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.getPaint().setShader(gradient);
        mToolbar.setBackground(drawable);
        // Zero elevation removes the toolbar shadow, and bringToFront draws it above the camera
        // preview in the same parent.
        mToolbar.setElevation(0);
        mToolbar.bringToFront();

        Drawable backIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
        mToolbar.setNavigationIcon(backIcon);
        mToolbar.setNavigationOnClickListener(this::onNavigationBackClick);

        mToolBarTitle = mToolbar.findViewById(WsUtilsViewIds.title);
    }

    @Override
    public void setUpView() {
        // The full display height is the starting figure for the interaction area height.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        if (mCameraView != null && mInteractionView != null) {
            try {
                // The preview size is measured only while the stored value is still 0, so the
                // first non-zero measurement is kept for later calls.
                if (mPreviewWidth == 0)
                    mPreviewWidth = mCameraView.getMeasuredWidth();
                if (mPreviewHeight == 0)
                    mPreviewHeight = mCameraView.getMeasuredHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInteractionView.getLayoutParams();
                // Interaction height is the screen height minus the preview width minus the
                // toolbar height. For example, 1920 − 1080 − 168 = 672 px.
                params.height = height - mPreviewWidth - AppUtils.getToolbarBarHeight(mActivity);
                mInteractionView.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void waitForMediaPlayer() {
        // While the listener is null, taps on capture do nothing; onMediaPlayerDelayElapsed
        // restores it after 2000 ms.
        mCaptureButton.setOnClickListener(null);
        // re-enable the capture button after a short delay
        getBackgroundHandler().postDelayed(this::onMediaPlayerDelayElapsed, 2000L);
    }
}
