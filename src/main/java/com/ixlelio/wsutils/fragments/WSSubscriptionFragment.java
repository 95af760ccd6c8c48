/*
 * Runs a QR-scanning subscription screen. It drives an optional WSInternQRScanner through the
 * fragment lifecycle and asks for camera (or camera and storage) permission in onStart. On the
 * permission result it either starts the camera or shows a tappable no-permission message, and API
 * failures go to handleAPIError, which stops the loading indicators and turns two known server
 * messages into a localized dialog. Once the adapter holds any entries, the permission prompts and
 * the denial dialog are skipped and the invite button is shown. Views, mAdapter and mQRScanner are
 * protected for subclasses to assign, and most methods here null-check them before use.
 */
package com.ixlelio.wsutils.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.adapter.FilterableAdapter;
import com.ixlelio.gntutils.widgets.GNTAddButton;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import permissions.PermissionHelper;

public class WSSubscriptionFragment extends WSBaseFragment {
    private static final String TAG = WSSubscriptionFragment.class.getName();

    protected FilterableAdapter mAdapter;
    protected TextView mEmptyView;
    private ImageView mCamFlashSwitcher;
    protected SwipeRefreshLayout mRefreshLayout;
    protected ProgressWheel mLoadingWheel;

    protected boolean              mShowFullMenu = false;
    protected String               mFallback = "wsqrinvite";

    protected TextView             mHintView;
    protected GNTAddButton mInviteMenuButton;
    protected ImageView mCamSwitch;
    protected WSInternQRScanner mQRScanner;

    protected AlertDialog mDialog;
    /**
     * Keeps showDialog to one visible dialog at a time; in this class it is cleared only by that
     * dialog's two buttons.
     */
    protected boolean              mIsShowing   = false;
    protected View                 mView;
    protected boolean              mHasTopMargin = false;

    /**
     * When this is empty and the session is active, onStart asks for camera permission even if
     * mRequestCameraPermission is false.
     */
    protected String mChannelId = "";
    /**
     * Both request flags are read only in onStart, and the camera-and-storage flag takes
     * precedence over this one.
     */
    protected boolean              mRequestCameraPermission = false;
    protected boolean              mRequestCamStoragePermission = false;
    protected DefaultSettings      mSettings;

    /**
     * Switches the scanner's camera when one exists; the flip animation plays either way, so the
     * icon still reacts without a scanner.
     */
    protected View.OnClickListener mOnCamSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mQRScanner != null) {
                mQRScanner.changeCamera();
            }
            Animations.flipAnimation(mCamSwitch, null);
        }
    };

    /**
     * Toggles the scanner's flash mode when a scanner exists, and always flips the flash icon.
     */
    protected View.OnClickListener mOnCamFlashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mQRScanner != null) {
                mQRScanner.changeFlashMode();
            }
            Animations.flipAnimation(mCamFlashSwitcher, null);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once at creation; handleInviteButton later reads the invite menus from it.
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed before release so that later lifecycle events cannot reach a
        // released scanner.
        if (null != mQRScanner) {
            getLifecycle().removeObserver(mQRScanner);
            mQRScanner.release();
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode,  String[] permissions,  int[] grantResults) {

        // Only request codes 1 and 5 are handled here; any other code goes to the superclass
        // below.
        if (requestCode == 1 || requestCode == 5) {

            // Only the first result is checked, so for a multi-permission request the later
            // entries are ignored. An empty result array fails both branches and is only logged.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.d(TAG, "Camera permission granted - initialize the camera source");
                if (null != mQRScanner) {
                    // The hint and empty views carry the no-permission text, so they are hidden
                    // once the camera is being created.
                    mQRScanner.createCameraInThread();
                    if (mEmptyView != null) {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    if (mHintView != null) {
                        mHintView.setVisibility(View.GONE);
                    }
                }
                // Returning here keeps a successful grant out of the error log below.
                return;
            } else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                // With subscriptions already listed, a denial is silent so the existing list stays
                // usable.
                if (mAdapter != null && mAdapter.getAll().size() > 0) {
                    return;
                }

                String noCameraPermissionPolite = AppUtils.getPoliteText(getContext(),
                        StringResources.polite_no_camera_permission, StringResources.no_camera_permission);
                if (mActivity != null) {
                    // Only the positive button goes on to show the hint text and hide the scanner
                    // view; the negative button just closes the dialog.
                    DialogUtils.createOKDialog(mActivity, noCameraPermissionPolite, new ConfirmDialogListener() {
                        @Override
                        public void onNegativeClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(AlertDialog dialog) {
                            dialog.dismiss();
                            showHintText();
                            if (mQRScanner != null) {
                                mQRScanner.hideView();
                            }
                        }

                    }).show();

                }
            }

            // Reached for a denial (after any dialog is shown), for an empty result array, or for
            // a result that is neither granted nor denied.
            Logger.e(TAG, "Permission not granted: results len = " + grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Puts the same polite no-permission text into both the hint and the empty view, makes them
     * visible and gives each a click listener holding this fragment.
     */
    public void showHintText() {
        String noCameraPermissionPolite = AppUtils.getPoliteText(getContext(),
                StringResources.polite_no_camera_permission, StringResources.no_camera_permission);
        if (mHintView != null) {
            mHintView.setText(noCameraPermissionPolite);
            mHintView.setVisibility(View.VISIBLE);

            mHintView.setOnClickListener(new AudioEventComposerSubscriptionClickListener(this,4));

        }
        if (mEmptyView != null) {
            mEmptyView.setText(noCameraPermissionPolite);
            mEmptyView.setVisibility(View.VISIBLE);

            mEmptyView.setOnClickListener(new AudioEventSubscriptionClickListener(this,2));
        }
    }

    /**
     * Static entry point that lets code outside the class reach the private permission request
     * behind the hint view.
     */
    public static void handleHintClick(WSSubscriptionFragment fragment, View view) {
        fragment.requestPermissionFromHint(view);
    }

    /**
     * Static entry point for the empty view. It ends in the same permission request as
     * handleHintClick.
     */
    public static void handleEmptyClick(WSSubscriptionFragment fragment, View view) {
        fragment.requestPermissionFromEmpty(view);
    }

    private void requestPermissionFromEmpty(View view) {
        if (mActivity != null) {
            PermissionHelper.requestPermission(mActivity, null, 1);
        }
    }

    private void requestPermissionFromHint(View view) {
        if (mActivity != null) {
            PermissionHelper.requestPermission(mActivity, null, 1);
        }
    }

    /**
     * A null or empty text is ignored, which is how handleAPIError suppresses messages it does not
     * recognize. A call while a dialog is already showing builds a new dialog and stores it in
     * mDialog, but does not show it.
     */
    private void showDialog(String text) {

        if (text == null || text.isEmpty()) {
            return;
        }

        mDialog = DialogUtils.createOKDialog(getActivity(),
                text, new ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        dialog.dismiss();
                        mIsShowing = false;
                    }

                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                        mIsShowing = false;
                    }
                });

        if (!mIsShowing && mDialog != null) {
            mDialog.show();
            mIsShowing = true;
            // Touching outside cannot close the dialog, so a button press is what resets
            // mIsShowing.
            mDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Loading indicators are stopped and the empty view shown for every error. Only errors that
     * carry a network response are read further.
     */
    public void handleAPIError(VolleyError e) {

        if (mLoadingWheel != null) {
            mLoadingWheel.setVisibility(View.GONE);
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }

        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        if (e != null && e.networkResponse != null) {

            Logger.e(TAG, e);

            try {
                // UTF-8 is a charset every Java runtime must support, so the catch below is not
                // expected to run.
                String errorMsg = new String(e.networkResponse.data, "UTF-8");
                Logger.e(errorMsg);
                if (!errorMsg.isEmpty() && getContext() != null) {

                    String errorKeyInvalid = "Key invalid or allready used.";
                    String errorMissingArguments = "Missing arguments.";

                    // Only known subscription key errors are shown to the user
                    if (errorMsg.contains(errorKeyInvalid) || errorMsg.contains(errorMissingArguments)) {

                        // For example, a body containing "Missing arguments." is replaced by the
                        // localized invalid_subscription_key text before being shown.
                        errorMsg = getContext().getString(StringResources.invalid_subscription_key);
                    } else {
                        // An empty message makes showDialog return without a dialog, so any other
                        // server text is only logged.
                        errorMsg = "";
                    }

                    showDialog(errorMsg);
                }
            } catch (UnsupportedEncodingException e1) {
                //No logging
            }
        }
    }

    /**
     * The invite button starts hidden and becomes visible only when the adapter holds at least one
     * entry. A missing button or missing settings returns early and leaves it hidden.
     */
    public void handleInviteButton() {

        mShowFullMenu = false;

        if (mInviteMenuButton == null) {
            return;
        }

        mInviteMenuButton.setVisibility(View.GONE);

        if (mSettings == null) {
            return;
        }

        ArrayList<Menu2> menus = mSettings.getSettings().getMenus().getInvite();

        // The count comes from the same invite list as menus; the help-icon case below applies
        // only when that list has exactly two entries.
        int menuSize = mSettings.getSettings().getMenus().getInvite().size();

        if (mAdapter != null && mAdapter.getAll().size() > 0) {
            mInviteMenuButton.setVisibility(View.VISIBLE);
        }

        for (Menu2 menu2 : menus) {
            if (mAdapter == null) {
                continue;
            }

            if (menuSize == 2 && menu2.getPagetype().equals("wshtmlhelp")) {
                // As long as there aren't any scanned subscriptions, show a help icon
                if (mAdapter != null && mAdapter.getAll().size() == 0) {

                    // The icon is swapped to help here, but visibility still follows the adapter
                    // count, so with an empty adapter the button stays hidden.
                    ThemeColorUtils.setStateListDrawable(mInviteMenuButton,
                            R.drawable.ic_icon_help, R.drawable.ic_icon_help_pressed);
                }
                continue;
            }

            if (mAdapter.getAll().size() > 0) {
                mInviteMenuButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks only when the manifest declares the permission, it is not yet granted and the adapter
     * is empty.
     */
    public void requestCamPermission() {
        if (PermissionHelper.hasManifestPermission(getContext(), 1)) {
            if (!PermissionHelper.isPermissionGranted(mActivity, 1)) {

                if (mAdapter != null && mAdapter.getAll().size() > 0) {
                    return;
                }

                PermissionHelper.requestPermission(mActivity, null, 1);
            }
        }
    }

    /**
     * Proceeds if either permission is declared in the manifest. The granted check uses code 5 and
     * the request asks for several permissions together.
     */
    private void requestCamAndStoragePermission() {
        if (PermissionHelper.hasManifestPermission(getContext(), 1) ||
                PermissionHelper.hasManifestPermission(getContext(), 2)) {
            if (!PermissionHelper.isPermissionGranted(mActivity, 5)) {

                if (mAdapter != null && mAdapter.getAll().size() > 0) {
                    return;
                }

                PermissionHelper.requestMultipleCameraPermission(mActivity);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mQRScanner != null) {
            // Paired with stop in onPause so that the camera runs only while the fragment is
            // resumed.
            mQRScanner.start();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        if (mQRScanner != null) {
            mQRScanner.stop();
        }
    }


    /**
     * Stops, releases, hides and detaches the scanner in that order, then clears the field.
     * Lifecycle callbacks, the switch listeners and the permission handler all skip a null
     * scanner.
     */
    public void removeQRScanner() {

        if (mQRScanner != null) {
            mQRScanner.stop();
            mQRScanner.release();
            mQRScanner.hideView();
            getLifecycle().removeObserver(mQRScanner);
            mQRScanner = null;
        }
    }

    public void setHasTopMargin(boolean topMargin) {
        this.mHasTopMargin = topMargin;
    }

    @Override
    public void onStart() {
        super.onStart();

        // For example, with both flags false, mChannelId empty and an active session, the camera
        // request runs. Exceptions are printed so that a failing check cannot abort onStart.
        try {
            if (mRequestCamStoragePermission) {
                requestCamAndStoragePermission();
            } else if (mRequestCameraPermission ||
                    (mChannelId.isEmpty() && WsSession.getInstance().isSessionActive())) {
                requestCamPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before onStart runs to have an effect.
     */
    public void setRequestCameraPermission(boolean request) {
        this.mRequestCameraPermission = request;
    }

    /**
     * Must be set before onStart; when true it overrides the camera-only request path.
     */
    public void setRequestCamAndStoragePermission(boolean request) {
        this.mRequestCamStoragePermission = request;
    }
}
