/*
 * A camera screen that captures a still picture, shows it for an optional text caption, and then
 * lets the user upload, save or cancel it. It builds on a base camera fragment whose shared fields
 * (camera view, current image, activity, click listeners) it fills in. The factory methods set the
 * configuration first, and onCreateView reads it to bind views and attach listeners, including an
 * orientation callback limited to one change per second. handleOnPictureTaken either fades a
 * thumbnail from the temporary file (quick mode) or scales the captured bytes for the camera mode
 * and shows them with setImage, falling back to showError. The text button edits a caption in
 * place for "ws_channel" and otherwise opens a message composer, or a login dialog when no session
 * is active.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.camera.CameraFiles;
import geometry.AspectRatio;
import com.ixlelio.gntutils.camera.base.ImageScaler;
import com.ixlelio.gntutils.camera.views.DisplayOrientationCallback;
import com.ixlelio.gntutils.camera.views.GNTCameraView;
import com.ixlelio.gntutils.camera.views.OrientationHelper;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.gntutils.widgets.GNTVideoButton;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.objects.RemoteSettings;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class WSProducerFragment extends WSBaseCameraFragment {

    private static final String TAG = WSProducerFragment.class.getName();

    /**
     * Click handler for the text button. It does nothing when hasMemory() is false, and then
     * branches on mSupportedType, which must be non-null because equals is called on it.
     */
    private View.OnClickListener mOnTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!hasMemory()) {
                return;
            }

            // For "ws_channel" the caption is typed directly over the picture, so the EditText is
            // shown and focused instead of opening another screen.
            if (mSupportedType.equals("ws_channel")) {
                if (mEditTextView != null) {
                    mEditTextView.setVisibility(View.VISIBLE);
                    mEditTextView.requestFocus();
                    // The window is asked to keep the keyboard visible before it is shown.
                    // mIsKeyBoardShown is set so that a later showEditTextView call knows the
                    // keyboard state and can toggle it.
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    AppUtils.showSoftKeyboard(mActivity, mEditTextView);
                    mIsKeyBoardShown = true;
                    setEditTextMatrix();
                }
            } else {

                if (mTextView != null) {
                    // The button is disabled before the composer launches, so repeated taps cannot
                    // open several composers.
                    mTextView.setEnabled(false);
                }

                if (WsSession.getInstance().isSessionActive()) {
                    WSFragmentActivity.launchMessageComposer(mActivity, mColor, mSupportedType, mMessageKey);
                    resetView();
                    // The button is enabled again 4000 ms later. The isAdded check skips this if
                    // the fragment has been detached in the meantime.
                    new Handler().postDelayed(() -> {
                        if (isAdded()) {
                            if (mTextView != null) {
                                mTextView.setEnabled(true);
                            }
                        }
                    }, 4000);
                } else {
                    // Without an active session the button is enabled again at once, so the user
                    // can tap again after logging in.
                    if (mTextView != null) {
                        mTextView.setEnabled(true);
                    }
                    AppDialogs.showLoginDialog(mActivity);
                }
            }
        }
    };

    /**
     * Orientation for which the gallery-photo rotation last finished. It is updated only from that
     * animation's completion callback, not when the orientation is first seen.
     */
    private int mPreviousOrientation = 0;
    /**
     * Text button bound in onCreateView. It runs mOnTextClickListener, rotates with the device,
     * and is hidden in quick mode.
     */
    private ImageView mTextView;

    /**
     * Full factory used for multi-page capture: it sets the callback, quick mode, size, camcorder
     * profile and app bar title from the arguments and settings. Each setter only stores
     * configuration that onCreateView reads later.
     */
    public static WSProducerFragment newInstance(@NonNull RemoteSettings settings,
                                                 WSProducerMultiPageFragment.Callback callback,
                                                 WSProducerMultiPageFragment.CAMERA_MODE mode,
                                                 boolean interactive, @NonNull String orientation,
                                                 int size, String color, @Nullable String messageKey, @NonNull String supportedType, boolean hasTopMargin) {
        WSProducerFragment fragment = new WSProducerFragment();
        fragment.setRemoteSettings(settings);
        fragment.setContainer(settings.getContainer());
        fragment.setCallback(callback);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setViewMode(WSBaseCameraFragment.VIEW_MODE.HIDE_STATUS_AND_NAV);
        fragment.setCameraMode(mode);
        fragment.setAutoFeature(settings.isAutoFeature());
        fragment.setSize(size);
        fragment.setQuickMode(interactive);
        fragment.setCamcorderProfile();
        fragment.setOrientation(orientation);
        fragment.setColor(color);
        fragment.setMessageKey(messageKey);
        fragment.setSupportedType(supportedType);
        fragment.setAppBarTitle(settings.getTitle());
        return fragment;
    }

    /**
     * Reduced factory. A null settings object is replaced by a new RemoteSettings, and size and
     * orientation come from the picture section of the settings. No callback, quick mode,
     * camcorder profile or title is set here.
     */
    public static WSProducerFragment newInstance(@Nullable RemoteSettings settings,
                                                 String description,
                                                 WSProducerMultiPageFragment.CAMERA_MODE mode,
                                                 String color, @Nullable String messageKey, @NonNull String supportedType, boolean hasTopMargin) {
        WSProducerFragment fragment = new WSProducerFragment();
        if (settings == null) {
            settings = new RemoteSettings();
        }
        fragment.setRemoteSettings(settings);
        fragment.setContainer(settings.getContainer());
        fragment.setDescription(description);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setViewMode(WSBaseCameraFragment.VIEW_MODE.HIDE_STATUS_AND_NAV);
        fragment.setCameraMode(mode);
        fragment.setSize(settings.getRemote().getPIC().getSize());
        fragment.setOrientation(settings.getRemote().getPIC().getOrientation());
        fragment.setColor(color);
        fragment.setMessageKey(messageKey);
        fragment.setSupportedType(supportedType);
        return fragment;
    }

    /**
     * Brings back the capture hint, using the same 0.5 scale that handleOrientationChange uses to
     * hide it.
     */
    public void fadeInInteractionView() { Animations.scaleFadeInAnimation(mInteractionView, mCaptureInfoText, 0.5f, null); }

    /**
     * Maps the raw orientation to a resolved value and rotates every control icon to it on each
     * call. The gallery photo rotates only when the orientation differs from mPreviousOrientation
     * and the photo has a drawable.
     */
    private void handleOrientationChange(int currentOrientation) {
        try {
            mCurrentOrientation = OrientationHelper.getResolvedOrientation(currentOrientation);

            if (mCurrentOrientation != mPreviousOrientation) {
                if (mGalleryPhotoView.getDrawable() != null) {
                    // The orientation is copied into a final local, so the completion callback
                    // records the value that was animated even if mCurrentOrientation changes
                    // before the animation ends.
                    final int resolvedOrientation = mCurrentOrientation;
                    Animations.rotateAnimation((ViewGroup) mView, mGalleryPhotoView, mCurrentOrientation, () -> {
                        mPreviousOrientation = resolvedOrientation;
                    });
                }
            }

            Animations.rotateAnimation(mFlashLightButton, mCurrentOrientation);
            Animations.rotateAnimation(mChangeCameraLayout, mCurrentOrientation);
            Animations.rotateAnimation(mUploadButton, mCurrentOrientation);
            Animations.rotateAnimation(mCancelButton, mCurrentOrientation);
            Animations.rotateAnimation(mTextView, mCurrentOrientation);
            Animations.rotateAnimation(mButtonGallery, mCurrentOrientation);
            Animations.rotateAnimation(mBlockingIcon, mCurrentOrientation);

            Animations.rotateAnimation(mToolBarTitle, mCurrentOrientation);

            handleBlockingMode(mCurrentOrientation);

            // Any non-zero resolved orientation counts as rotated. The hint is hidden, the
            // multi-page callback gets true, and the title stays visible only while recording.
            if (mCurrentOrientation != 0) {
                // Hide the capture hint while the device is rotated
                Animations.scaleFadeOutAnimation(mInteractionView, mCaptureInfoText, 0.5f, null);

                if (mMultiPageCallback != null) {
                    mMultiPageCallback.onChange(true);
                }

                if (mToolBarTitle != null) {
                    mToolBarTitle.setVisibility(mCameraView.isRecording() ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                // Back at orientation 0 the title is always shown and the callback gets false.
                if (mToolBarTitle != null) {
                    mToolBarTitle.setVisibility(View.VISIBLE);
                }

                if (mMultiPageCallback != null) {
                    mMultiPageCallback.onChange(false);
                }

                // These checks match the ones onCreateView uses to show the hint in the first
                // place: gallery button visible, mode not SQUARE, and video enabled. The hint also
                // stays away while the camera action layout is visible.
                if (mButtonGallery != null &&
                        mButtonGallery.getVisibility() == View.VISIBLE &&
                        mMode != WSProducerMultiPageFragment.CAMERA_MODE.SQUARE &&
                        mRemoteSettings.getRemote().getVID().isEnabled()) {
                    // Show the capture hint again once the camera actions are hidden
                    if (mLayoutCameraAction != null) {
                        if (!(mLayoutCameraAction.getVisibility() == View.VISIBLE)) {
                            // The hint fades in after a 1000 ms delay. new Handler() binds to the
                            // calling thread's Looper, so this must run on a thread that has one.
                            new Handler().postDelayed(() -> {
                                Animations.scaleFadeInAnimation(mInteractionView, mCaptureInfoText, 0.5f, null);
                            }, 1000);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // If anything above throws, the exception is only printed, and the steps after the
            // failing one are skipped for this change.
            e.printStackTrace();
        }
    }

    /**
     * Quick-mode path: the picture is read back from the temporary file for mFile, downsampled
     * through ImageScaler, and passed to the fade animation. Errors are printed, and no fade runs.
     */
    private void initFading() {
        try {
            File file = CameraFiles.getTmpFile(getContext(), mFile);
            Bitmap bitmap = ImageScaler.getDownSampledPicture(file, 180);
            startPictureFadingAnimation(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the caption editor through four states. Hidden: show it with the keyboard and
     * cursor. Visible and empty: hide the keyboard and the editor. Visible with text and
     * mIsKeyBoardShown false: show the keyboard and cursor. Visible with text and the keyboard
     * shown: hide the keyboard and cursor but keep the text on screen.
     */
    private void showEditTextView() {
        if (mEditTextView != null) {
            if (mEditTextView.getVisibility() != View.VISIBLE) {
                mEditTextView.setVisibility(View.VISIBLE);
                mEditTextView.setCursorVisible(true);
                AppUtils.showSoftKeyboard(mActivity, mEditTextView);
                mIsKeyBoardShown = true;
                setEditTextMatrix();
            } else {
                if (mEditTextView.getText().toString().isEmpty()) {
                    AppUtils.hideSoftKeyboard(mActivity, mEditTextView);
                    mIsKeyBoardShown = false;
                    mEditTextView.setVisibility(View.GONE);
                } else {
                    if (mEditTextView.getText().toString().isEmpty() || !mIsKeyBoardShown) {
                        AppUtils.showSoftKeyboard(mActivity, mEditTextView);
                        mEditTextView.setCursorVisible(true);
                        mIsKeyBoardShown = true;
                    } else {
                        AppUtils.hideSoftKeyboard(mActivity, mEditTextView);
                        mEditTextView.setCursorVisible(false);
                        mIsKeyBoardShown = false;
                    }
                }
            }
        }
    }

    /**
     * Restores the capture menu and re-enables capture after a failed picture.
     */
    private void showError() {
        // The work is posted to the UI thread, so this can be called from any thread. The capture
        // menu is restored and capture is enabled again before the toast appears.
        try {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    captureMenuView();
                    mCaptureButton.setEnabled(true);
                    ToastUtils.showToast(mActivity, StringResources.default_error_message, Toast.LENGTH_LONG);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bitmap on mCurrentImageView and plays the picture_upload animation on the UI
     * thread. A null bitmap is only logged, so the view is then shown with no image.
     */
    void startPictureFadingAnimation(final Bitmap bitmap) {
        if (bitmap == null) {
            Logger.error(TAG, "Bitmap is null");
        }

        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mCurrentImageView != null) {
                    try {
                        mCurrentImageView.setImageBitmap(bitmap);
                        mCurrentImageView.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(getContext(), AnimationIds.picture_upload);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // At the end of the animation the view is hidden and its bitmap
                                // cleared, so the next capture starts from an empty view.
                                if (mCurrentImageView != null) {
                                    mCurrentImageView.setVisibility(View.GONE);
                                    mCurrentImageView.setImageBitmap(null);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mCurrentImageView.startAnimation(animation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * In quick mode the byte array is ignored and the fade reads the saved file instead. Otherwise
     * the bytes are downsampled against the camera view, orientation-corrected, and fitted to the
     * preview according to mMode.
     */
    @Override
    public void handleOnPictureTaken(byte[] data, int width, int height) {
        if (mIsQuickMode) {
            initFading();
        } else {
            try {
                Bitmap fullScreenBitmap = ImageScaler.getDownSampledPicture(data, mCameraView);
                Bitmap tmpBitmap;

                // A null mMode makes this switch throw a NullPointerException, which the catch
                // below turns into showError. Modes other than SQUARE and FULL_SCREEN leave
                // mCurrentImage holding whatever it held before.
                switch (mMode) {
                    case SQUARE: {
                        if (mCameraView != null) {
                            // When the camera view exists, the corrected picture is also mapped
                            // from the camera picture size to the preview size, so the result
                            // matches what the user saw.
                            mCurrentImage = ImageScaler.getCorrectedPictureOrientation(mActivity, fullScreenBitmap, width);
                            mCurrentImage = ImageScaler.adaptPictureToPreview(mCurrentImage,
                                    mPreviewWidth,
                                    mPreviewHeight,
                                    mCameraView.getPictureSizeWidth(),
                                    mCameraView.getPictureSizeHeight());
                        } else {
                            mCurrentImage = ImageScaler.getCorrectedPictureOrientation(mActivity, fullScreenBitmap, width);
                        }

                        // SQUARE crops the fitted picture to the preview area, offset by the
                        // toolbar height, and then adapts it to the display orientation using the
                        // height argument.
                        final int toolbarHeight = AppUtils.getToolbarBarHeight(getContext());
                        tmpBitmap = ImageScaler.adaptImageToView(mCurrentImage, 0, toolbarHeight, mPreviewWidth, mPreviewHeight);
                        mCurrentImage = ImageScaler.adaptToDisplayOrientation(tmpBitmap, height);
                        break;
                    }
                    case FULL_SCREEN: {
                        if (mCameraView != null) {
                            mCurrentImage = ImageScaler.getCorrectedPictureOrientation(mActivity, fullScreenBitmap, width);
                            mCurrentImage = ImageScaler.adaptPictureToPreview(mCurrentImage,
                                    mPreviewWidth,
                                    mPreviewHeight,
                                    mCameraView.getPictureSizeWidth(),
                                    mCameraView.getPictureSizeHeight());
                        } else {
                            mCurrentImage = ImageScaler.getCorrectedPictureOrientation(mActivity, fullScreenBitmap, width);
                        }
                        // FULL_SCREEN scales the picture to exactly the preview width and height.
                        mCurrentImage = ImageScaler.scaleBitmap(mCurrentImage, mPreviewWidth, mPreviewHeight);
                        break;
                    }
                    default:
                        break;
                }

                // The result is shown on the UI thread, and a null image there goes to showError
                // rather than setImage.
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> {
                        if (mCurrentImage != null) {
                            setImage();
                        } else {
                            showError();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while scaling restores the capture menu through showError, so
                // capture is not left disabled.
                showError();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated outside the try block, so mView is always returned. An exception
        // during binding leaves the later views unbound but does not crash the fragment.
        mView = inflater.inflate(R.layout.fragment_producer, container, false);

        try {
            // A 16:9 ratio is stored before setAspectRatio is called further down.
            mAspectRatio = AspectRatio.of(16, 9);

            mButtonGallery = (ImageView) mView.findViewById(WsUtilsViewIds.icon_gallery);
            mCurrentImageView = (ImageView) mView.findViewById(WsUtilsViewIds.current_image);
            mGalleryBackground = mView.findViewById(WsUtilsViewIds.gallery_background);
            mGalleryPhotoView = (ImageView) mView.findViewById(WsUtilsViewIds.camera_gallery_photo);

            mCameraView = (GNTCameraView) mView.findViewById(WsUtilsViewIds.camera);
            mInteractionView = (RelativeLayout) mView.findViewById(WsUtilsViewIds.interaction_view);
            mCaptureInfoText = (TextView) mView.findViewById(WsUtilsViewIds.capture_info_text);
            mLayoutCameraAction = mView.findViewById(WsUtilsViewIds.layout_camera_interaction);
            mBlockingOverlay = mView.findViewById(WsUtilsViewIds.blocking_overlay);
            mBlockingIcon = (ImageView) mView.findViewById(WsUtilsViewIds.blocking_icon);

            Picasso.get().load(R.drawable.icon_rotate_device).into(mBlockingIcon, null);

            // Only "ws_channel" binds the caption editor, fills it with mDescription, and lets a
            // tap on the current image toggle it. For other types, mEditTextView is not assigned
            // here.
            if (mSupportedType.equals("ws_channel")) {
                mEditTextView = (EditText) mView.findViewById(WsUtilsViewIds.edit_text);
                mEditTextView.setText(mDescription);
                mEditTextView.setDrawingCacheEnabled(true);
                mEditTextView.buildDrawingCache();

                mCurrentImageView.setOnClickListener(this::onCurrentImageClick);

            }


            mFlashLightButton = (ImageView) mView.findViewById(WsUtilsViewIds.flash_button);
            mCircleVideoAnimationView = (GNTVideoButton) mView.findViewById(WsUtilsViewIds.circle_video_animation);
            mCaptureButton = (ImageView) mView.findViewById(WsUtilsViewIds.capture_button);
            mChangeCameraLayout = mView.findViewById(WsUtilsViewIds.camera_change_layout);
            mChangeCameraButton = (ImageView) mView.findViewById(WsUtilsViewIds.camera_change_button);
            mChangeCameraCenterIcon = (ImageView) mView.findViewById(WsUtilsViewIds.camera_change_center_icon);
            mTextView = mView.findViewById(WsUtilsViewIds.text_button);
            mTextView.setOnClickListener(mOnTextClickListener);

            // The gallery button appears when the remote gallery flag equals 1, or always for
            // "ws_board".
            if (mRemoteSettings != null && (mRemoteSettings.getGeneral().isGalleryEnabled() == 1 || mSupportedType.equals("ws_board"))) {
                mButtonGallery.setVisibility(View.VISIBLE);
                mButtonGallery.setOnClickListener(mOnGalleryClickListener);
            }

            mUploadView = mView.findViewById(WsUtilsViewIds.upload_view);
            mProgressBar = (GNTProgressBar) mView.findViewById(WsUtilsViewIds.progress_bar);
            mUploadImage = (ImageView) mView.findViewById(WsUtilsViewIds.upload_image);
            mErrorIcon = (ImageView) mView.findViewById(WsUtilsViewIds.error_icon);

            Picasso.get().load(R.drawable.ic_icon_error).into(mErrorIcon, null);

            if (mCameraView != null) {
                mCameraView.enableZoom();
                mCameraView.setProfile(mCamcorderProfile);
                mCameraView.setMaxDuration(mRemoteSettings.getRemote().getVID().getMaxDuration());

                setAspectRatio();

                if (ImageScaler.isFlashLightAvailable(getContext())) {
                    // Flash is set to 0 only when the device reports a flashlight.
                    mCameraView.setFlash(0);
                }

                mCameraView.addCallback(mCallback);

                mCameraView.setDisplayOrientationCallback(new DisplayOrientationCallback() {
                    // The timestamp starts at the moment the callback is created. Changes within
                    // the first second after setup are therefore dropped too.
                    private Date mDate = Calendar.getInstance().getTime();

                    @Override
                    public void onChange(final int currentOrientation) {
                        // Handle at most one orientation change per second
                        long currentDate = Calendar.getInstance().getTimeInMillis();
                        // The gap must be strictly greater than 1000 ms. For example, with the
                        // last change handled at t=0, changes at 400 ms and at exactly 1000 ms are
                        // ignored, while one at 1200 ms is handled and becomes the new reference.
                        if (mDate == null || (currentDate - mDate.getTime()) > 1000L) {
                            handleOrientationChange(currentOrientation);
                            mDate = Calendar.getInstance().getTime();
                        }
                    }
                });
            }

            mLayoutCameraUpload = (LinearLayout) mView.findViewById(WsUtilsViewIds.layout_upload_interaction);
            // The upload controls start hidden until a picture is shown.
            mLayoutCameraUpload.setVisibility(View.GONE);
            mCancelButton = (ImageView) mView.findViewById(WsUtilsViewIds.cancel_button);
            mUploadButton = (ImageView) mView.findViewById(WsUtilsViewIds.upload_button);
            mSaveButton = (ImageView) mView.findViewById(WsUtilsViewIds.save_button);

            mFlashLightButton.setOnClickListener(mOnFlashLightClickListener);
            mCaptureButton.setOnClickListener(mOnCaptureClickListener);
            mChangeCameraButton.setOnClickListener(mOnCameraChangeClickListener);

            // Quick mode hides the review controls, and the cancel, upload and save listeners
            // below are never attached.
            if (mIsQuickMode) {
                mCurrentImageView.setAdjustViewBounds(true);
                mSaveButton.setVisibility(View.GONE);
                mUploadButton.setVisibility(View.GONE);
                mCancelButton.setVisibility(View.GONE);
                mButtonGallery.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
            } else {
                // Long-press recording is enabled only when a mode is set and video is enabled.
                // The capture hint is shown only outside SQUARE mode.
                if (mMode != null && mRemoteSettings.getRemote().getVID().isEnabled()) {
                    if (mMode != WSProducerMultiPageFragment.CAMERA_MODE.SQUARE) {
                        mCaptureInfoText.setVisibility(View.VISIBLE);
                    }
                    mCaptureButton.setOnLongClickListener(mOnCaptureLongClickListener);
                }

                mCancelButton.setOnClickListener(mOnCancelClickListener);
                mUploadButton.setOnClickListener(mOnUploadClickListener);
                mSaveButton.setOnClickListener(mOnSaveClickListener);
            }

            // Without a flashlight the icon is cleared and the listener attached above is removed.
            if (!ImageScaler.isFlashLightAvailable(getContext())) {
                mFlashLightButton.setImageDrawable(null);
                mFlashLightButton.setOnClickListener(null);
            }

            setCameraSwitchIcon();
            mCaptureButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_produce, null));
            Picasso.get().load(R.drawable.ic_icon_edit_text).into(mTextView, null);
            final Drawable drawableCancel = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_cancel, null);
            mCancelButton.setImageDrawable(drawableCancel);
            mUploadButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_checked, null));
            Picasso.get().load(R.drawable.ic_icon_camera_switch_fancy).into(mChangeCameraCenterIcon, null);
            mView.setOnSystemUiVisibilityChangeListener(this);

            setToolBar();

            // The title is shown only for a non-empty app bar title. Its selected state is set
            // along with it.
            if (mToolBarTitle != null && mAppBarTitle != null && !mAppBarTitle.isEmpty()) {
                mToolBarTitle.setText(mAppBarTitle);
                mToolBarTitle.setAlpha(0.8f);
                mToolBarTitle.setSelected(true);
                mToolBarTitle.setVisibility(View.VISIBLE);
            }

            // The caption editor takes its text and background colours from the style settings,
            // and only when both the settings and the editor exist.
            if (mSettings != null && mEditTextView != null) {
                final ColorDrawable drawable = new ColorDrawable();
                mEditTextView.setTextColor(mSettings.getSettings().getStyle().getColors().getText_icons_color());
                drawable.setColor(mSettings.getSettings().getStyle().getColors().getAccent_color());

                mEditTextView.setBackground(drawable);
            }

            mGalleryPhotoView.setOnClickListener(this::onGalleryPhotoClick);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * Toggles the caption editor when either the captured image or the gallery photo is on screen.
     */
    public void onCurrentImageClick(View v) {
        if (mCurrentImageView != null && mCurrentImageView.getVisibility() == View.VISIBLE) {
            showEditTextView();
        } else if (mGalleryPhotoView != null && mGalleryPhotoView.getVisibility() == View.VISIBLE) {
            showEditTextView();
        }
    }

    /**
     * Autofocus is cancelled first on every tap. The caption editor is toggled only for
     * "ws_channel" and only when either preview is visible.
     */
    void onGalleryPhotoClick(View v) {
        if (mCameraView != null) {
            mCameraView.cancelAutoFocus();
        }
        if (mSupportedType.equals("ws_channel")) {
            if (mCurrentImageView != null && mCurrentImageView.getVisibility() == View.VISIBLE) {
                showEditTextView();
            } else if (mGalleryPhotoView != null && mGalleryPhotoView.getVisibility() == View.VISIBLE) {
                showEditTextView();
            }
        }
    }

    /**
     * Stores the callback that handleOrientationChange notifies with true when the device is
     * rotated and false at orientation 0.
     */
    public void setCallback(WSProducerMultiPageFragment.Callback callback) {
        this.mMultiPageCallback = callback;
    }

    @Override
    public void setImage() {
        mCurrentImageView.setVisibility(View.VISIBLE);
        mCurrentImageView.setImageBitmap(mCurrentImage);
        mUploadButton.setEnabled(true);
    }


}
