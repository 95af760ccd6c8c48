/*
 * Provides a text-composer screen whose typed message ends in one of three ways. The message can
 * be returned to the calling activity as a result, posted to a channel or board over the network,
 * or handed to a sequence activity. A send click first checks the session and the text.
 * `handleSequence` then either starts a sequence or calls `sendMessage`. `sendMessage` chooses
 * between returning a result and calling `startTextUpload`, with an optional autofeature dialog
 * first. A local broadcast with action "composer" fills the screen name and tag and then calls
 * `sendMessage`. Board uploads keep an `UploadItem`, which is saved through the view model only
 * when the request fails.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTEditText;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.LayerDrawableHelper;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSSequenceActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.helper.DialogClickListener;
import com.ixlelio.wsutils.objects.RemoteSettings;
import com.ixlelio.wsutils.objects.Sequence;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.viewmodel.DataViewModel;

import java.io.UnsupportedEncodingException;

import notification.UploadNotification;
import model.UploadItem;
import androidx.collection.ArrayMap;

public class WSMessageComposerFragment extends WSBaseFragment implements View.OnSystemUiVisibilityChangeListener {

    private static final String TAG = WSMessageComposerFragment.class.getName();

    /**
     * Used as an offset in `addKeyBoardListener`, and the sum is then passed to `convertDpToPixel`
     * as dp.
     */
    private final int MIN_KEYBOARD_HEIGHT_PX = 150;
    /**
     * The "1" and "0" strings are copied into `mAutoFeature` by `mDialogCallback` after positive
     * and negative answers.
     */
    private String mEnabled = "1";
    private String mDisabled = "0";
    private String mContainer;
    /**
     * Sent as the "autofeature" board parameter and stored on the `UploadItem`. It stays "0"
     * unless the autofeature dialog is answered.
     */
    private String mAutoFeature = "0";
    /**
     * When true and a container is set, `sendMessage` asks through a dialog instead of uploading
     * at once.
     */
    private boolean mIsAutoFeature = false;
    /**
     * Controls the toolbar back icon, focus on P+, the sequence type ("camera" or "composer") and
     * whether the activity finishes after a sequence starts.
     */
    private boolean mStandAlone = false;
    private String mColor = "";
    /**
     * `startTextUpload` only acts on "ws_channel" or "ws_board". Any other value builds the
     * parameters but sends nothing.
     */
    private String mSupportedType = "ws_board";
    private String mMessageKey;
    /**
     * `mScreenName` and `mTag` start empty and are only replaced by a "composer" broadcast. They
     * go into both the upload parameters and the returned result.
     */
    private String mScreenName = "";
    private String mTag = "";
    private ScrollView mScrollView;
    private GNTToolbar mToolbar;
    private Button mButtonCam;
    private View mView;
    private GNTEditText mComposeMessage;
    private TextView mButtonSend;
    /**
     * Snapshot of the board upload that is in flight. It is persisted only from `onError` through
     * `updateDatabase`.
     */
    private UploadItem mData;
    private DataViewModel mViewModel;
    private DefaultSettings mSettings;
    private LocalBroadcastManager mBroadCaster;
    private ProgressDialog mProgressDialog;
    private WSBaseCameraFragment.VIEW_MODE mViewMode;
    private WSProducerMultiPageFragment.OnCameraIconClickListener mOnCameraClickListener;
    private RemoteSettings mRemoteSettings;

    /**
     * Requires non-null settings, because the container and autofeature flag are read from it.
     * When PIC, VID and SPIC are all disabled, the composer becomes stand-alone and the given view
     * mode is replaced by `HIDE_STATUS_AND_NAV`.
     */
    public static WSMessageComposerFragment newInstance(RemoteSettings settings, WSBaseCameraFragment.VIEW_MODE viewMode, String color, String supportedType, String containerId, WSProducerMultiPageFragment.OnCameraIconClickListener cameraListener) {
        WSMessageComposerFragment fragment = new WSMessageComposerFragment();
        fragment.setRemoteSettings(settings);
        fragment.setContainer(settings.getContainer());
        fragment.setViewMode(viewMode);
        fragment.setIsAutoFeature(settings.isAutoFeature());
        fragment.setColor(color);
        fragment.setSupportedType(supportedType);
        fragment.setMessageKey(containerId);
        fragment.setOnCameraClickListener(cameraListener);
        if (!settings.getRemote().getPIC().isEnabled() && !settings.getRemote().getVID().isEnabled() && !settings.getRemote().getSPIC().isEnabled()) {
            fragment.setIsStandAlone(true);
            fragment.setViewMode(WSBaseCameraFragment.VIEW_MODE.HIDE_STATUS_AND_NAV);
        }
        return fragment;
    }

    /**
     * Builds a stand-alone composer with no remote settings, no container and no camera listener,
     * so `sendMessage` takes its return-result path.
     */
    public static WSMessageComposerFragment newInstance(String color, String supportedType, String containerId) {
        WSMessageComposerFragment fragment = new WSMessageComposerFragment();
        fragment.setColor(color);
        fragment.setSupportedType(supportedType);
        fragment.setMessageKey(containerId);
        fragment.setIsStandAlone(true);
        fragment.setViewMode(WSBaseCameraFragment.VIEW_MODE.HIDE_STATUS);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        // The receiver is registered here and unregistered in `onDestroy`, so broadcasts reach
        // this fragment for its whole lifetime, not just while visible.
        registerSequenceObserver();

        // If this fails, `mViewModel` stays null and `updateDatabase` silently skips persisting
        // failed uploads.
        try {
            mViewModel = new ViewModelProvider(this).get(DataViewModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            this.mView = inflater.inflate(R.layout.fragment_message_composer, container, false);
            if (mActivity != null) {
                // When no activity is attached yet, `mBroadCaster` stays null and the upload
                // success broadcasts are skipped.
                mBroadCaster = LocalBroadcastManager.getInstance(mActivity);
            }
            // Lets `handleViewMode` re-hide the bars each time the system UI visibility changes.
            mView.setOnSystemUiVisibilityChangeListener(this);
            mScrollView = mView.findViewById(WsUtilsViewIds.scroll_view);
            View mRootLayout = mView.findViewById(WsUtilsViewIds.root_layout);
            View mChildLayout = mView.findViewById(WsUtilsViewIds.child_layout);
            mComposeMessage = mView.findViewById(WsUtilsViewIds.message);
            mComposeMessage.setHint(AppUtils.getPoliteText(getContext(), StringResources.polite_enter_text_hint, StringResources.enter_text_hint));
            mButtonSend = mView.findViewById(WsUtilsViewIds.button_app_bar);
            // Matches the label that `handleSequence` sets, since a send click starts a sequence
            // under the same condition.
            if (LocalSettings.getInstance().initSequence() && mSupportedType.equals("ws_board")) {
                mButtonSend.setText(StringResources.button_next);
            }
            if (mRemoteSettings != null) {
                if (mRemoteSettings.getRemote().getPIC().isEnabled()) {
                    setCamIcon();
                }
                // Pushes this fragment's container and autofeature flag back into the shared
                // settings object.
                mRemoteSettings.setContainer(mContainer);
                mRemoteSettings.setAutoFeature(mIsAutoFeature);
            }
            mButtonSend.setOnClickListener(this::handleSendClick);
            if (mSettings != null) {
                ColorScheme scheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                AppColors colors = mSettings.getSettings().getStyle().getColors();
                mComposeMessage.setHintTextColor(colors.getText_hint_color());
                // LIGHT paints all three views and the text with palette colours. WHITE only
                // changes text and hint colours. Every other scheme paints the backgrounds but
                // keeps the default text colour.
                if (scheme.equals(ColorScheme.LIGHT)) {
                    mComposeMessage.setBackgroundColor(colors.getPrimary_color());
                    mRootLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                    mChildLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                    mComposeMessage.setTextColor(colors.getText_icons_color());
                } else if (scheme.equals(ColorScheme.WHITE)) {
                    mComposeMessage.setTextColor(colors.getPrimary_text_color());
                    mComposeMessage.setHintTextColor(colors.getText_hint_color());
                } else {
                    mComposeMessage.setBackgroundColor(colors.getPrimary_color());
                    mRootLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                    mChildLayout.setBackground(new ColorDrawable(colors.getPrimary_color()));
                }
            }
            setToolBar();
            // Java binds `|` tighter than `&&`, so this reads `(channel | standAlone) && P+`. For
            // example, a stand-alone board on API 27 gets no focus request.
            if (mSupportedType.equals("ws_channel") | mStandAlone && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mView.findViewById(WsUtilsViewIds.scroll_view).requestFocus();
                mComposeMessage.requestFocus();
            }
            addKeyBoardListener();
            // Runs after `setToolBar`, so a stand-alone flag set here does not add a back icon
            // until `setToolBar` runs again (for example from `updateViewOnPageSelected`). It does
            // change the sequence type chosen in `handleSequence`.
            if (mRemoteSettings.getRemote().getTXT().getPosition() == 0 && (mRemoteSettings.getRemote().getPIC().isEnabled() || mRemoteSettings.getRemote().getSPIC().isEnabled() || mRemoteSettings.getRemote().getVID().isEnabled())) {
                mStandAlone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the bar hiding each time the fragment returns to the foreground.
        handleViewMode();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSequenceObserver();
    }

    /**
     * Does nothing until the fragment is attached. Otherwise it makes this toolbar the activity's
     * action bar with an empty title. Only stand-alone composers get a back arrow.
     */
    public void setToolBar() {
        if (isAdded()) {
            mToolbar = mView.findViewById(WsUtilsViewIds.toolbar);
            mActivity.setSupportActionBar(mToolbar);
            ActionBar actionBar = mActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("");
                actionBar.show();
            }
            mToolbar.setElevation(0f);
            mToolbar.bringToFront();
            if (mStandAlone) {
                mToolbar.setNavigationIcon(new LayerDrawableHelper(getContext()).getLayerDrawable(R.drawable.icon_back));
                mToolbar.setNavigationOnClickListener(this::handleToolbarNavigationClick);
            }
        }
    }

    /**
     * Sending requires an active session whose token the session object has refreshed. An inactive
     * or missing session opens the login dialog, and a lost connection does nothing.
     */
    void handleSendClick(View v) {
        WsSession session = WsSession.getInstance();
        if (session != null) {
            session.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                @Override
                public void isActive() {
                    // `isMessageIsEmpty` returns true when text is present. An empty message stops
                    // here, after the helper has shown its toast.
                    if (!isMessageIsEmpty()) {
                        return;
                    }
                    handleSequence();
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

    void handleToolbarNavigationClick(View v) {
        // Clears any stored gallery image path before leaving, so the camera side starts clean
        // next time.
        WSBaseCameraFragment.deleteGalleryImagePath(getContext());
        onBackPressed();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        handleViewMode();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and reports `RESULT_CANCELED` to the caller. Only without a host
        // activity does it fall back to the base behaviour.
        if (mActivity != null) {
            AppUtils.hideSoftKeyboard(mActivity, mComposeMessage);
            Intent intent = new Intent();
            mActivity.setResult(Activity.RESULT_CANCELED, intent);
            mActivity.finish();
        } else
            super.onBackPressed();
    }

    private void registerSequenceObserver() {
        // Three actions are registered, but `mSequenceObserver` only acts on "composer".
        // Registration failures are printed and ignored.
        IntentFilter filter = new IntentFilter("ws_sequence_observer");
        filter.addAction("camera");
        filter.addAction("composer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSequenceObserver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterSequenceObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSequenceObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only `HIDE_STATUS` and `HIDE_STATUS_AND_NAV` change the window. Other modes, or a missing
     * activity, leave the bars as they are.
     */
    private void handleViewMode() {
        if (mActivity != null && mViewMode != null)
            switch (mViewMode) {
                case HIDE_STATUS:
                    ThemeColorUtils.hideStatusBar(mActivity);
                    break;
                case HIDE_STATUS_AND_NAV:
                    ThemeColorUtils.hideStatusBarAndNavBar(mActivity);
                    break;
                default:
                    break;
            }
    }

    /**
     * Called only when PIC is enabled. The ad button is shown alongside only if app ads are
     * enabled in the world-shaking settings.
     */
    private void setCamIcon() {
        mButtonCam = mView.findViewById(WsUtilsViewIds.icon_camera);
        mButtonCam.setVisibility(View.VISIBLE);
        mButtonCam.setOnClickListener(this::handleCamIconClick);
        if (mSettings.getSettings().getWorldShaking().isAppadsenabled()) {
            setAdIcon();
        }
    }

    void handleCamIconClick(View v) {
        // Channels open the camera activity directly with this composer's key, settings and
        // colour. Other types defer to the listener and do nothing if none was given.
        if (mSupportedType.equals("ws_channel")) {
            WSFragmentActivity.launchCamera(mActivity, mMessageKey, "", mRemoteSettings, mColor, mSupportedType);
        } else {
            if (mOnCameraClickListener != null) {
                mOnCameraClickListener.onClick();
            }
        }
    }

    private void setAdIcon() {
        Button mButtonAd = mView.findViewById(WsUtilsViewIds.icon_ad);
        mButtonAd.setVisibility(View.VISIBLE);
        mButtonAd.setOnClickListener(this::handleAdIconClick);
    }

    void handleAdIconClick(View v) {
        try {
            // hides the camera button once it has faded out
            Animations.fadeOutAnimation(mButtonCam, this::hideCamIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void hideCamIcon() {
        mButtonCam.setVisibility(View.GONE);
    }

    private void sendMessage() {
        try {
            // Any progress dialog from `handleSequence` is closed first, whichever branch follows.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // With no container there is nothing to upload. The text, screen name and tag go back
            // to the caller as `RESULT_OK`, and the activity closes.
            if (mContainer == null || mContainer.isEmpty()) {
                if (mActivity != null) {
                    AppUtils.hideSoftKeyboard(mActivity, mComposeMessage);
                    Intent intent = new Intent();
                    intent.putExtra("key_producer_message", mComposeMessage.getText().toString());
                    intent.putExtra("key_producer_screenname", mScreenName);
                    intent.putExtra("tag", mTag);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            } else {
                // With autofeature, the upload starts from `mDialogCallback` once the user
                // answers. That path never shows the board approval dialog.
                if (mIsAutoFeature) {
                    AppDialogs.showAutoFeatureDialog(mActivity, null, mDialogCallback);
                } else {
                    startTextUpload();
                    createUploadSuccessDialogForBoards();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only boards get the "admin approve" notice. Pressing OK closes the activity, which is how a
     * board post leaves the screen after upload.
     */
    private void createUploadSuccessDialogForBoards() {
        if (mSupportedType.equals("ws_board")) {
            DialogUtils.createOKDialog(mActivity, getString(StringResources.admin_approve_title), getString(StringResources.admin_approve_txt), new ConfirmDialogListener() {
                @Override
                public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                    if (mActivity != null)
                        mActivity.finish();
                    else
                        onBackPressed();
                }

                @Override
                public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void startTextUpload() {
        // Raw `ArrayMap` of string parameters. The description and tag are passed through
        // `encodeDescription`, while the screen name is sent as is.
        ArrayMap params = new ArrayMap();
        if (mComposeMessage != null) {
            params.put("description", AppUtils.encodeDescription(mComposeMessage.getText().toString()));
        }
        params.put("screenname", mScreenName);
        params.put("tag", AppUtils.encodeDescription(mTag));
        switch (mSupportedType) {
            case "ws_channel":
                // A null key becomes "" before `postMessage` is called.
                if (mMessageKey == null) {
                    mMessageKey = "";
                }
                params.put("channel", mContainer);
                String message = mComposeMessage.getText().toString();
                WSAPI2.postMessage(getContext(), mContainer, message, mMessageKey, mColor, params, new VolleyCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // A channel post closes the screen as soon as it succeeds, then broadcasts
                        // "ws_upload_observer" with `upload_text=true`.
                        if (response != null)
                            Logger.info(TAG, "Response: " + response);
                        AppUtils.hideSoftKeyboard(mActivity, mComposeMessage);
                        if (mActivity != null)
                            mActivity.finish();
                        else
                            onBackPressed();
                        if (mBroadCaster != null) {
                            Intent intent = new Intent("ws_upload_observer");
                            intent.putExtra("upload_text", true);
                            mBroadCaster.sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Errors without a network response are ignored entirely, leaving the
                        // screen open. With a response, the screen closes first and the body is
                        // then inspected.
                        if (error != null && error.networkResponse != null) {
                            Logger.error(TAG, "Error: " + error);
                            AppUtils.hideSoftKeyboard(mActivity, mComposeMessage);
                            if (mActivity != null)
                                mActivity.finish();
                            else
                                onBackPressed();
                            try {
                                NetworkResponse response = error.networkResponse;
                                int code = response.statusCode;
                                // The body is decoded as UTF-8 for logging and matching.
                                String responseString = new String(response.data, "UTF-8");
                                Logger.error(responseString);
                                if (!responseString.isEmpty() && getContext() != null) {
                                    // Any 400 with a non-empty body returns without the failure
                                    // notification, and only a body containing "Duplicate Message"
                                    // shows the toast. For example, 400 "Duplicate Message" gives
                                    // a toast only, while 500 gives a failed `UploadNotification`.
                                    if (code == 400) {
                                        if (responseString.contains("Duplicate Message")) {
                                            ToastUtils.showToast(mActivity, getString(StringResources.duplicate_message), Toast.LENGTH_LONG);
                                        }
                                        return;
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                            }
                            new UploadNotification(getContext(), false);
                        }
                    }
                });
                break;
            case "ws_board":
                // "postasboard" is always "1" here, and `mAutoFeature` holds "0" or the dialog's
                // choice.
                params.put("autofeature", mAutoFeature);
                params.put("container_id", mContainer);
                params.put("postasboard", "1");
                // The snapshot is taken with state 2 before the request, so `onError` has the text
                // and settings even if the field is edited meanwhile.
                setDatabaseData(2);
                WsApi.postText(getContext(), params, new ThrowableCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null)
                            Logger.info(TAG, "Response: " + response);
                        // Clearing the text lets a second send click stop at the empty check
                        // rather than posting the same text again.
                        mComposeMessage.setText("");
                        AppUtils.hideSoftKeyboard(mActivity, mComposeMessage);
                        if (mBroadCaster != null) {
                            Intent intent = new Intent("ws_upload_observer");
                            mBroadCaster.sendBroadcast(intent);
                        }
                        new UploadNotification(getContext(), true);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (error != null) {
                            Logger.error(TAG, "Error: " + error);
                        }
                        // A failed board upload is stored with state 1 so it can be found later,
                        // alongside the failed notification.
                        updateDatabase();
                        AppUtils.hideSoftKeyboard(mActivity, mComposeMessage);
                        new UploadNotification(getContext(), false);
                    }
                });
                break;
        }
    }

    /**
     * Changes the state of the snapshot in place to 1 and inserts it. Nothing happens if no board
     * upload was started or the view model could not be created.
     */
    private void updateDatabase() {
        if (mData != null && mViewModel != null) {
            UploadItem item = mData;
            item.setState(1);
            mViewModel.insert(mData);
        }
    }

    /**
     * Records the container, the type "TXT", the given state, the autofeature value and the
     * current text.
     */
    private void setDatabaseData(int state) {
        mData = new UploadItem(mContainer, "TXT");
        mData.setState(state);
        mData.setAutofeature(mAutoFeature);
        mData.setDescription(mComposeMessage.getText().toString());
    }

    private BroadcastReceiver mSequenceObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    // Expects a JSON `Sequence` in the "sequence" extra. If parsing fails, the
                    // message is still sent, with the previous screen name and tag.
                    case "composer":
                        try {
                            String json = intent.getStringExtra("sequence");
                            Sequence sequence = new Gson().fromJson(json, Sequence.class);
                            mScreenName = sequence.getScreenName();
                            mTag = sequence.getTag();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendMessage();
                        break;
                    default:
                }
            }
        }
    };

    /**
     * Runs on every layout pass and derives a bottom margin for the camera icon from display
     * height minus view height. For example, 1920 − 1800 = 120, plus 150, gives 270, which is
     * converted as dp.
     */
    private void addKeyBoardListener() {
        try {
            mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Point displaySize = new Point();
                    mActivity.getWindowManager().getDefaultDisplay().getSize(displaySize);
                    Rect mRect = new Rect();
                    mView.getWindowVisibleDisplayFrame(mRect);
                    int heightDifference = (displaySize.y) - (mView.getHeight());
                    adaptViewToKeyBoard(Math.abs(heightDifference + (MIN_KEYBOARD_HEIGHT_PX)));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adaptViewToKeyBoard(final int marginBottomPix) {
        try {
            // Assumes the camera icon sits in a `LinearLayout`. A missing icon or other parameter
            // type throws, and the exception is printed and ignored.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mView.findViewById(WsUtilsViewIds.icon_camera).getLayoutParams();
            // Only a changed margin is set: setLayoutParams lays out again, which calls this again.
            if (params.bottomMargin == AppUtils.convertDpToPixel(marginBottomPix)) return;
            params.bottomMargin = AppUtils.convertDpToPixel(marginBottomPix);
            mView.findViewById(WsUtilsViewIds.icon_camera).setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSequence() {
        // Under the same condition as the "next" label, the text is packed into a type-0
        // `Sequence` and handed to `WSSequenceActivity` instead of being uploaded. Stand-alone
        // composers pass "camera" and then close.
        if (LocalSettings.getInstance().initSequence() && mSupportedType.equals("ws_board")) {
            // The button is disabled only while `initSequence` runs, which guards against a second
            // click during the hand-off.
            mButtonSend.setEnabled(false);
            mButtonSend.setText(StringResources.button_next);
            Sequence sequence = new Sequence();
            sequence.setType(0);
            sequence.setDescription(mComposeMessage.getText().toString());
            String type = mStandAlone ? "camera" : "composer";
            WSSequenceActivity.initSequence(mActivity, sequence, type);
            mButtonSend.setEnabled(true);
            if (mStandAlone) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        } else {
            // Otherwise the text is sent now. The dialog is indeterminate and is dismissed at the
            // start of `sendMessage`.
            mProgressDialog = ProgressDialog.show(getContext(), null, getString(StringResources.message_sending), true);
            sendMessage();
        }
    }

    /**
     * Answers the autofeature dialog. Positive sends "1" and negative sends "0", and both upload
     * immediately.
     */
    private DialogClickListener mDialogCallback = new DialogClickListener() {

        @Override
        public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
            mAutoFeature = mEnabled;
            startTextUpload();
        }

        @Override
        public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
            mAutoFeature = mDisabled;
            startTextUpload();
        }
    };

    /**
     * The name is inverted: it returns false when the text is exactly "" (whitespace counts as
     * text), after dismissing any progress dialog and showing a toast.
     */
    private boolean isMessageIsEmpty() {
        if (mComposeMessage.getText().toString().equals("")) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            ToastUtils.showToast(getContext(), getString(StringResources.message_empty), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public void hideKeyBoard() {
        AppUtils.hideSoftKeyboard(mActivity, mComposeMessage);
    }

    /**
     * On P and later, focus also moves to the scroll view and then the edit text, as in
     * `onCreateView`.
     */
    public void showSoftKeyBoard() {
        AppUtils.showSoftKeyboard(mActivity, mComposeMessage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mView.findViewById(WsUtilsViewIds.scroll_view).requestFocus();
            mComposeMessage.requestFocus();
        }
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }

    public void setSupportedType(String mSupportedType) {
        this.mSupportedType = mSupportedType;
    }

    public void setMessageKey(String mMessageKey) {
        this.mMessageKey = mMessageKey;
    }

    /**
     * A null or empty container makes `sendMessage` return the text as a result instead of
     * uploading it.
     */
    public void setContainer(String container) {
        mContainer = container;
    }

    public void setIsAutoFeature(boolean isAutoFeature) {
        mIsAutoFeature = isAutoFeature;
    }

    /**
     * Applied by `handleViewMode` on resume and on system UI changes. The first `newInstance` may
     * override it.
     */
    public void setViewMode(WSBaseCameraFragment.VIEW_MODE viewMode) {
        mViewMode = viewMode;
    }

    public void setIsStandAlone(boolean isStandAlone) {
        mStandAlone = isStandAlone;
    }

    /**
     * Required by `onCreateView`, which reads the TXT, PIC, SPIC and VID flags and writes the
     * container and autofeature flag back into this object.
     */
    public void setRemoteSettings(RemoteSettings settings) {
        mRemoteSettings = settings;
    }

    public void setOnCameraClickListener(WSProducerMultiPageFragment.OnCameraIconClickListener listener) {
        this.mOnCameraClickListener = listener;
    }

    /**
     * Re-claims the action bar for this toolbar, picking up a stand-alone flag set late in
     * `onCreateView`, and opens the keyboard.
     */
    public void updateViewOnPageSelected() {
        setToolBar();
        showSoftKeyBoard();
    }
}
