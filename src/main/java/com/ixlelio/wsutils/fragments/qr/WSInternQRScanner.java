/*
 * Drives a camera-based barcode scanner inside a given layout. The constructors look up the
 * overlay, preview and loading views, then either request the camera permission or build the
 * camera source on a background task that starts the preview. Each detection arrives in
 * onDetectedQrCode, which, unless raw codes are passed straight on, takes one code at a time by
 * clearing mIsScanning, shows the progress bar and hands the display value to a pattern checker.
 * The checker's result lands in mLayerCallback, which records a statistics event and branches on
 * the returned pattern to subscribe, resolve, ask for consent or pass the code on. Replies flow to
 * Callback, and error paths hide the progress bar and set mIsScanning back to true so the next
 * code is accepted.
 */
package com.ixlelio.wsutils.fragments.qr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Flip3dAnimation;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.camera.qrcode.qrcode.barcode.QrCodeDetectedListener;
import com.ixlelio.gntutils.camera.qrcode.qrcode.barcode.GNTBarcodeTrackerFactory;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.QrCameraSource;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.QrCameraSourceBuilder;
import com.ixlelio.gntutils.camera.qrcode.qrcode.camera.GNTCameraSourcePreview;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.widgets.GNTProgressWheel;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.ActionCallback;
import com.ixlelio.wsutils.base.IntentLinkResolver;
import com.ixlelio.wsutils.ResponseTypeResolver;
import com.ixlelio.wsutils.StringResultCallback;
import com.ixlelio.wsutils.PatternChecker;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.DialogClickListener;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.statistics.StatisticsManager;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.subscription.SubscriptionCallback;
import com.ixlelio.wsutils.subscription.SubscriptionResponseHandler;

import androidx.core.content.res.ResourcesCompat;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import permissions.PermissionHelper;

import androidx.collection.ArrayMap;

/**
 * QR code scanner that shows a camera preview, detects codes and handles them
 * through the platform API.
 */
public class WSInternQRScanner implements QrCodeDetectedListener, LifecycleObserver {

    /**
     * Receives the outcome of a handled code: onSuccess after accepted subscribe or resolve
     * replies, onError for a mismatched allowed pattern, a failed resolve action, a subscription
     * error, a missing custom callback or a button on the not-supported dialog.
     */
    public interface Callback
    {
        /**
         * If processing was without error
         */
        void onSuccess();

        /**
         * Callback, in case of error
         */
        void onError();
    }

    /**
     * When set, receives the barcode the pattern checker rejected, in place of the built-in
     * not-supported dialog.
     */
    public interface CallbackInvalidCode {

        /**
         * To hook if we have an invalid QRcode which is not supported and do sth with the result.
         */
        void onInvalidCode(Barcode _barcode);

    }
    /**
     * Receives a code string without any platform call: the raw value in raw mode or for the
     * CUSTOM pattern, or the key extracted from the display value for the /cva/ pattern.
     */
    public interface CallbackCustomCode
    {
        /**
         * If processing was without error
         */
        void onSuccess(String code);
    }

    private static final String TAG = WSInternQRScanner.class.getName(); // Classname for debug

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    /**
     * Formats given to the detector each time the camera source is built, so a change takes effect
     * only at the next rebuild, for example after a facing or flash change.
     */
    public int mBarcodeTypes = Barcode.QR_CODE;
    /**
     * Read at every rebuild: true requests continuous picture focus, false sets the focus mode to
     * null.
     */
    private boolean mAutoFocus = true;
    /**
     * Kept in step with mFlashMode by setFlashMode, true for any mode other than "off"; the
     * rebuild turns it into a torch request.
     */
    private boolean mUseFlash = false;
    /**
     * Passed unchanged to the subscription response handler; only the constructors taking a
     * rebrand flag set it, so the others leave it false.
     */
    private boolean mRebrand = false;

    /**
     * Built the first time an unsupported code is reported and reused afterwards, so the same
     * dialog is shown again instead of a new one each time.
     */
    private AlertDialog mTypeNotSupportedDialog;

    /**
     * Facing used for the next camera source; setFacing rebuilds the source whenever it changes.
     */
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Flash mode string handed to the source builder; changeFlashMode toggles it between torch and
     * off.
     */
    private String mFlashMode = Camera.Parameters.FLASH_MODE_OFF;

    /**
     * Null until the background task builds it, and set back to null when starting the preview
     * throws an IOException, after which start does nothing until a new source is built.
     */
    private QrCameraSource mCameraSource;
    /**
     * Set to null by hideView, so after stop or a handled subscription the preview methods here
     * have no view to act on.
     */
    private GNTCameraSourcePreview mPreview;
    /**
     * Root layout from the constructor; every view lookup goes through it.
     */
    private View mView;
    private GNTProgressWheel mLoadingWheel;
    /**
     * Hidden during setup; the background task shows it once the camera has started, and hideView
     * hides it and drops the reference.
     */
    public RelativeLayout mQROverlay;
    /**
     * Cast to Activity or AppCompatActivity for dialogs, UI-thread posts and permissions, so the
     * layout has to belong to such an activity.
     */
    private Context mContext;
    /**
     * Gate that lets one detected code through at a time: onDetectedQrCode clears it before
     * checking a code, and enableScanning or the ON_RESUME handler sets it again.
     */
    private boolean mIsScanning;
    private Callback mCallback;
    public CallbackInvalidCode mCallbackInvalidCode;
    private CallbackCustomCode mCallbackCustomCode;
    /**
     * With this true and a custom-code callback set, every detection skips the network check, the
     * gate and the pattern checker and is passed on as its raw value.
     */
    public boolean returnRaw = false;
    private String mType;
    /**
     * Single OK dialog reused by handleAPIError for a rejected-key message; it is created with
     * empty title and text, which are filled in each time it is shown.
     */
    private AlertDialog mDialog;
    /**
     * When non-null, the pattern returned by the checker must equal it exactly, for example
     * "/wsr/", or Callback gets onError and no action runs.
     */
    private String mAllowedPattern;

    /**
     * Set on each detection that passes the network check, even while the gate is closed; the
     * pattern callback and its actions read it, since the checker result carries only the pattern.
     */
    private Barcode mBarcode;

    /**
     * Used for the camera permission request; only the first constructor sets it, otherwise
     * initCamera falls back to the helper's request without a launcher.
     */
    public ActivityResultLauncher permissionLauncher;

    /**
     * Private barcode pattern check callback without additional behavior
     */
    private StringResultCallback mLayerCallback = new StringResultCallback() {
        // A rejected code goes to the invalid-code callback when one is set; otherwise the shared
        // not-supported dialog is shown, whose buttons both report onError.
        @Override
        public void onError() {

            if (mCallbackInvalidCode != null)
            {
                mCallbackInvalidCode.onInvalidCode(mBarcode);
            }else {
                showTypeNotSupportedDialog();
            }


        }

        // Receives the pattern the checker matched, records a statistics event, enforces the
        // allowed pattern, then picks the action for that pattern; a pattern not named in the
        // switch leads to no further step here.
        @Override
        public void onSuccess(String param) {
            String type;

            // The event type is the pattern without slashes, for example "/wsr/" becomes "wsr";
            // null or empty gives an empty type.
            if (param == null || param.equals(""))
            {
                type = "";
            }else
            {
                type = param.replaceAll("/","");
            }

            String code;

            // The event's code is the display value of the stored barcode, or an empty string when
            // there is no barcode or value.
            if (mBarcode != null && mBarcode.displayValue != null)
            {
                code = mBarcode.displayValue;
            }else
            {
                code = "";
            }

            // Recorded before the allowed-pattern check, so a code rejected there still counts as
            // opened.
            StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent(type, code, "open").setContainer("QRScanner", null));

            if (mAllowedPattern != null)
            {
                if (!param.equals(mAllowedPattern))
                {
                    mCallback.onError(); // failed
                    return;
                }
            }

            // A String switch compares with equals, so each case must match the checker's pattern
            // exactly, slashes included.
            switch ( param )
            {

                case "/wsi/":
                {
                    // Subscribes straight away with the key taken from the stored barcode.
                    subscribe(mBarcode);
                    break;
                }
                case "/cva/":
                {

                    // The key extracted from the display value, not the raw value, goes to the
                    // custom-code callback; without that callback or a barcode the outcome is
                    // onError.
                    if (mCallbackCustomCode != null && mBarcode != null)
                    {
                        param = IntentLinkResolver.getKey(mBarcode.displayValue);
                        mCallbackCustomCode.onSuccess(param);
                    }else
                    {
                        mCallback.onError();
                    }

                    break;
                }
                case "/wsr/":
                {
                    // Sends the key to the server and lets the response decide what happens next.
                    resolve(mBarcode);
                    break;
                }
                case "/wspi/":
                {
                    // Subscribing waits for the positive button; the negative button re-enables
                    // scanning and hides the progress bar.
                    AppDialogs.showInformedConsentDialog(( AppCompatActivity ) mContext, new DialogClickListener(){

                        // Consent given: the dialog closes and the subscription request is sent
                        // for the stored barcode.
                        @Override
                        public void onPositiveClick ( AlertDialog dialog )
                        {
                            dialog.dismiss();
                            subscribe(mBarcode);
                        }

                        @Override
                        public void onNegativeClick ( AlertDialog dialog )
                        {
                            // Refusal reopens the gate and hides the progress bar so the next code
                            // can be scanned.
                            dialog.dismiss();
                            enableScanning();
                            showProgressbar(false);
                        }


                    });
                    break;
                }
                case "/wss/":
                {
                    // Only the gate is reopened for this pattern; no callback is called.
                    enableScanning();
                    break;
                }

                case "CUSTOM":
                {
                    // Passes the raw value rather than the extracted key; without a custom
                    // callback the error is reported, scanning resumes and the progress bar is
                    // hidden.
                    if (mCallbackCustomCode != null && mBarcode != null)
                    {
                        mCallbackCustomCode.onSuccess(mBarcode.rawValue);
                    }else
                    {
                        if (mCallback != null)
                        {
                            mCallback.onError();
                        }
                        enableScanning();
                        showProgressbar(false);
                    }
                    break;
                }

            }

        }
    };

    /**
     * Reopens the gate so the next detection is checked; called from error paths, the consent
     * refusal and after each subscribe reply.
     */
    private void enableScanning() {

        mIsScanning = true;
    }

    /**
     *
     * @param view layout containing the scanner views
     * @param permissionLauncher launcher used to request the camera permission
     * @param callback receives the result of the handled code
     * @param type scanner type
     * @param callbackInvalidCode receives codes that are not supported
     */
    public WSInternQRScanner(View view, ActivityResultLauncher permissionLauncher, Callback callback, String type, CallbackInvalidCode callbackInvalidCode)
    {
        // Without a view nothing is set and neither views nor camera are initialized; every field
        // keeps its default.
        if (view == null)
        {
            return;
        }

        // Stored before initCamera runs so the permission request can use the launcher.
        this.permissionLauncher = permissionLauncher;

        mView = view;
        mContext = view.getContext();

        mIsScanning = true;
        mCallback = callback;

        mCallbackInvalidCode = callbackInvalidCode;

        mType = type;

        // The shared error dialog is created here with the context cast to Activity.
        mDialog = DialogUtils.createOKDialog(( Activity ) mContext, "", "", mDialogCallback);

        // Views are looked up before the camera is set up, since the background task and start use
        // the preview and overlay.
        initView();
        initCamera();

    }


    /**
     *
     * @param view layout containing the scanner views
     * @param rebrand passed on to the subscription handling
     * @param callback receives the result of the handled code
     * @param type scanner type
     * @param callbackInvalidCode receives codes that are not supported
     */
    public WSInternQRScanner(View view, boolean rebrand, Callback callback, String type, CallbackInvalidCode callbackInvalidCode)
    {
        // Same sequence as the launcher constructor but without a launcher, so a missing
        // permission is requested through the helper alone.
        if (view == null)
        {
            return;
        }

        mView = view;
        mContext = view.getContext();

        mRebrand = rebrand;

        mIsScanning = true;
        mCallback = callback;

        mCallbackInvalidCode = callbackInvalidCode;

        mType = type;

        mDialog = DialogUtils.createOKDialog(( Activity ) mContext, "", "", mDialogCallback);

        initView();
        initCamera();

    }


    /**
     *
     * @param view layout containing the scanner views
     * @param rebrand passed on to the subscription handling
     * @param callback receives the result of the handled code
     * @param type scanner type
     */
    public WSInternQRScanner(View view, boolean rebrand, Callback callback, String type)
    {
        // Leaves the invalid-code callback unset, so rejected codes show the built-in dialog.
        if (view == null)
        {
            return;
        }

        mView = view;
        mContext = view.getContext();

        mRebrand = rebrand;

        mIsScanning = true;
        mCallback = callback;

        mType = type;

        mDialog = DialogUtils.createOKDialog(( Activity ) mContext, "", "", mDialogCallback);

        initView();
        initCamera();
    }

    /**
     *
     * @param view layout containing the scanner views
     * @param rebrand passed on to the subscription handling
     * @param callback receives the result of the handled code
     * @param type scanner type
     * @param allowedPattern - if the detected code type differs from it, the callback gets an error.
     */
    public WSInternQRScanner(View view, boolean rebrand, Callback callback, String type, String allowedPattern)
    {
        if (view == null)
        {
            return;
        }

        mView = view;
        mContext = view.getContext();

        mRebrand = rebrand;

        mIsScanning = true;
        mCallback = callback;

        mType = type;
        // With an allowed pattern set, only codes whose checker pattern equals it are acted on.
        mAllowedPattern = allowedPattern;

        mDialog = DialogUtils.createOKDialog(( Activity ) mContext, "", "", mDialogCallback);

        initView();
        initCamera();
    }

    /**
     *
     * @param view layout containing the scanner views
     * @param rebrand passed on to the subscription handling
     * @param type scanner type
     */
    public WSInternQRScanner(View view, boolean rebrand, String type)
    {
        // No Callback is set here, so results that go through it are not delivered; a custom-code
        // callback can be added with setCallbackCustomCode.
        if (view == null)
        {
            return;
        }

        mView = view;
        mContext = view.getContext();

        mRebrand = rebrand;

        mIsScanning = true;

        mType = type;

        mDialog = DialogUtils.createOKDialog(( Activity ) mContext, "", "", mDialogCallback);

        initView();
        initCamera();
    }

    /**
     *
     * @param view layout containing the scanner views
     * @param type scanner type
     */
    public WSInternQRScanner(View view, String type)
    {
        // Sets no callback, rebrand flag, launcher or allowed pattern.
        if (view == null)
        {
            return;
        }

        mView = view;
        mContext = view.getContext();

        mIsScanning = true;

        mType = type;

        mDialog = DialogUtils.createOKDialog(( Activity ) mContext, "", "", mDialogCallback);

        initView();
        initCamera();
    }

    /**
     * Resolves the key of the barcode and lets the response decide the action.
     * @param barcode detected barcode
     */
    private void resolve(Barcode barcode)
    {
        // Sent empty to the resolve request.
        ArrayMap<String, String> params = new ArrayMap<>();

        // The platform key comes from the display value, so the barcode must be non-null here.
        String platformID = IntentLinkResolver.getKey(barcode.displayValue);

        // The reply goes to a response resolver that reports back through ActionCallback; a failed
        // request goes to handleAPIError.
        WSAPI2.resolve(mContext, platformID, params, new VolleyCallback< String >()
        {

            @Override
            public void onSuccess(String response )
            {

                new ResponseTypeResolver(( AppCompatActivity ) mContext, response, new ActionCallback()
                {

                    @Override
                    public void onSuccess()
                    {
                        // On success neither the gate nor the progress bar is touched here, so
                        // scanning stays blocked until another path, such as the ON_RESUME
                        // handler, reopens it.
                        if ( mCallback != null )
                        {
                            mCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError()
                    {
                        if ( mCallback != null )
                        {
                            mCallback.onError();
                        }

                        // A failed action resumes scanning and hides the progress bar.
                        enableScanning();
                        showProgressbar(false);
                    }

                });

            }

            @Override
            public void onError(VolleyError error )
            {
                handleAPIError(error);
            }

        });

    }

    private int getFacing() {
        return mFacing;
    }

    private String getFlashMode() {
        return mFlashMode;
    }

    /**
     * Changes current camera, back to front.
     * @param facing CameraInfo.CAMERA_FACING_BACK or CameraInfo.CAMERA_FACING_FRONT
     */
    private void setFacing(int facing) {
        // The same facing returns early without a rebuild.
        if ( this.mFacing == facing) {
            return;
        }
        this.mFacing = facing;
        // The old preview is stopped and released before a new source is built, so the camera is
        // free for it.
        if (mPreview != null)
        {
            mPreview.stop();
            mPreview.release();
        }
        // The rebuild runs on the calling thread, unlike createCameraInThread.
        createCameraSource(mAutoFocus, mUseFlash);
        start();
    }

    /**
     * Show or hide the flash light button
     */
    private void handleFlashButtonVisibility()
    {
        // Zeige den Taschenlampenbutton nur wenn die Hauptkamera eingeschaltet ist.
        try {
            // The front camera hides the flash switch entirely and the back camera shows it; a
            // layout without the switch throws, which is caught and logged.
            int visibility = getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT ? View.GONE : View.VISIBLE;
            mView.findViewById(WsUtilsViewIds.cam_flash_switch).setVisibility(visibility);

        } catch ( Exception _e )
        {
            Logger.e ( TAG,"No flash light view set to layout" );
        }
    }

    /**
     * Setting the flash mode for the camera.
     * @param flashMode 	Camera.Parameters.FLASH_MODE_TORCH or Camera.Parameters.FLASH_MODE_OFF
     */
    @SuppressWarnings("ResourceType")
    private void setFlashMode(String flashMode) {
        mFlashMode = flashMode;

        // Example: changeFlashMode from "off" passes the torch mode, so this becomes true and the
        // rebuilt source asks for torch; passing "off" makes it false and the builder gets null.
        mUseFlash = !flashMode.equals("off");
        setFlashModeIcon();

        // As with a facing change, the preview is torn down and the source rebuilt synchronously
        // with the new flag.
        if (mPreview != null)
        {
            mPreview.stop();
            mPreview.release();
        }
        createCameraSource(mAutoFocus, mUseFlash);
        start();
    }

    /**
     * Set icon for flash mode switch
     */
    private void setFlashModeIcon()
    {

        try {

            // Only torch mode selects the on icon; any other mode, off included, keeps the off
            // icon.
            int icon = R.drawable.icon_flash_off;
            if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_TORCH))
            {
                icon = R.drawable.icon_flash_on;
            }

            mView.findViewById(WsUtilsViewIds.cam_flash_switch).setBackground(ResourcesCompat.getDrawable(mContext.getResources(), icon, null));

        } catch ( Exception _e ) {

            _e.printStackTrace();
            Logger.e(TAG, "View not set to View");
        }

    }

    /**
     * Initializes the views
     */
    private void initView()
    {

        // A layout without the overlay throws at its first setVisibility, and the outer catch then
        // skips the rest, leaving the wheel and preview unset.
        try {

            mQROverlay = mView.findViewById(WsUtilsViewIds.qr_overlay);
            mQROverlay.setVisibility(View.VISIBLE);

            // init Loading Wheel
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            // The loading wheel is optional in the layout.
            if (mLoadingWheel != null)
            {
                mLoadingWheel.setVisibility(View.GONE);
            }

            // Try Init View
            try {
                // Preview and overlay start invisible; after the camera starts, the background
                // task applies the reveal animation to the preview and shows the overlay.
                mPreview = mView.findViewById(WsUtilsViewIds.preview);
                mQROverlay.setVisibility(View.INVISIBLE);
                mPreview.setVisibility(View.INVISIBLE);
            }catch (Exception _e)
            {
                _e.printStackTrace();
            }

        } catch ( Exception _e ) {

            _e.printStackTrace();

        }

    }

    /**
     * Creates the camera source in a background thread
     */
    public void createCameraInThread()
    {

        // Each call starts a new task that builds the source off the UI thread and starts the
        // preview on it afterwards.
        new mScannerThread().execute();

    }

    /**
     * Requests the camera permission if needed and creates the camera
     */
    private void initCamera()
    {

        try {

            if ( !PermissionHelper.isPermissionGranted(( Activity ) mContext, 1)) {

                // Android Permission Handling
                if ( permissionLauncher == null ) {

                    // Without a launcher the request is made and setup returns before
                    // createCameraInThread, so the camera is built only when a caller invokes it
                    // later.
                    PermissionHelper.requestPermission(( Activity ) mContext, null, 1 );
                    return;
                }else {

                    // The helper's boolean decides: true ends setup here, false falls through to
                    // building the camera.
                    if ( PermissionHelper.requestPermission(( Activity ) mContext, 1, permissionLauncher) )
                    {
                        return;
                    }
                }

            }

            createCameraInThread();

        } catch ( Exception _e ) {

            _e.printStackTrace();

        }

    }

    /**
     * opens the camera and starts scanning for qr codes.
     */
    public void start() {
        // Starts only when a camera source exists; before the background task finishes, only the
        // Play services check runs.
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    public void stop() {
        // Besides stopping, hideView stops and releases the preview once more and sets it to null.
        if (mPreview != null)
        {
            mPreview.stop();
            mPreview.release();
            hideView();
        }
    }

    /**
     * Releases the camera.
     */
    public void release() {
        // Frees the camera without hiding any view.
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Show Loader
     */
    private void showProgressbar(final boolean show)
    {
        Activity act = ( Activity ) mContext;
        // Posted to the UI thread so callers on any thread can use it; false sets INVISIBLE, so
        // the bar keeps its space.
        act.runOnUiThread(() -> {

            int visibility = show ? View.VISIBLE : View.INVISIBLE;

            try {
                View bar = mView.findViewById(WsUtilsViewIds.progress_bar);
                if (bar != null)
                {
                    bar.setVisibility(visibility);
                }
            }catch ( Exception _e )
            {
                _e.printStackTrace();
            }
        });

    }

    /**
     * Hides the progress bar and re-enables scanning when the lifecycle owner resumes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void hideProgressbar() {

        // Runs on ON_RESUME only if the instance is added as an observer to a lifecycle; the
        // hiding is posted while the gate reopens at once on the calling thread.
        Activity act = ( Activity ) mContext;
        act.runOnUiThread( () -> hideProgressbarNow() );
        mIsScanning = true;

    }

    /**
     * Show not supported Dialog
     */
    private void showTypeNotSupportedDialog()
    {
        ( ( Activity ) mContext ).runOnUiThread( () -> showTypeNotSupportedDialogNow() );
    }

    /**
     * Runs on the UI thread; both buttons dismiss and report onError, and the isShowing check
     * stops repeated rejections from showing it twice.
     */
    private void showTypeNotSupportedDialogNow()
    {
        try {

            if ( mContext != null ) {

                if ( mTypeNotSupportedDialog == null ) {
                    ConfirmDialogListener dialogCallback = new ConfirmDialogListener() {

                        @Override
                        public void onPositiveClick ( AlertDialog dialog )
                        {
                            dialog.dismiss();

                            if ( mCallback != null )
                            {
                                mCallback.onError();
                            }
                        }

                        @Override
                        public void onNegativeClick ( AlertDialog dialog )
                        {
                            dialog.dismiss();

                            if ( mCallback != null )
                            {
                                mCallback.onError();
                            }
                        }

                    };

                    mTypeNotSupportedDialog = DialogUtils.createOKDialog(( Activity ) mContext,
                            mContext.getString(StringResources.invalid_qr_code_title),
                            mContext.getString(StringResources.invalid_qr_code_text),
                            dialogCallback);
                }

                if ( mTypeNotSupportedDialog != null )
                {

                    if ( !mTypeNotSupportedDialog.isShowing() ) {

                        mTypeNotSupportedDialog.show();

                    }

                }


            }


        } catch ( Exception _e ) {

            _e.printStackTrace();
        }

    }

    /**
     * Touches views, so it runs on the UI thread; hideProgressbar posts it there.
     */
    private void hideProgressbarNow()
    {
        try {

            View bar = mView.findViewById(WsUtilsViewIds.progress_bar);
            if (bar != null)
            {
                bar.setVisibility(View.INVISIBLE);
            }

        }catch ( Exception _e )
        {
            _e.printStackTrace();
        }

    }

    /**
     * Switch between the Layouts
     */
    private void switchLayouts()
    {
        // First half of the flip: the preview is hidden and turned from 0 to 90 degrees around its
        // center, for example 540 and 960 for a 1080 by 1920 preview, over 250 ms with
        // acceleration.
        if ( mPreview != null ) {

            mPreview.setVisibility(View.INVISIBLE);

            final float centerX = (float) mPreview.getWidth() / 2.0f;
            final float centerY = (float) mPreview.getHeight() / 2.0f;

            Flip3dAnimation rotation =
                    new Flip3dAnimation(0, 90, centerX, centerY, 310.0f, true);
            rotation.setDuration(250);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());
            // The listener runs the second half once this one ends.
            rotation.setAnimationListener(new WSInternQRScanner.FlipAnimation());

            mPreview.startAnimation(rotation);
        }

    }

    /**
     * Finishes the camera flip by rotating the preview back into view.
     */
    public final class FlipAnimation implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {
            return;
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if ( mPreview != null ) {

                // Posted to the preview so it runs on its thread after the first half; it shows
                // the preview and turns it from 270 to 360 degrees over 300 ms with deceleration.
                mPreview.post( () -> {

                    mPreview.setVisibility(View.VISIBLE);

                    final float centerX = (float) mPreview.getWidth() / 2.0f;
                    final float centerY = (float) mPreview.getHeight() / 2.0f;

                    Flip3dAnimation rotation =
                            new Flip3dAnimation(270, 360, centerX, centerY, 310.0f, false);
                    rotation.setDuration(300);
                    rotation.setFillAfter(true);
                    rotation.setInterpolator(new DecelerateInterpolator());

                    mPreview.startAnimation(rotation);
                });
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
            return;
        }
    }

    /**
     * Creates the camera source with a barcode detector attached to it.
     */
    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {

        Context context = mContext;

        // A barcode detector is created to track barcodes.  The multi-processor uses the factory
        // to create a separate tracker instance for each barcode.
        BarcodeDetector.Builder builder = new BarcodeDetector.Builder( context );
        // Only the formats in mBarcodeTypes are detected.
        builder.setBarcodeFormats( mBarcodeTypes );

        BarcodeDetector barcodeDetector = builder.build();
        // The factory receives this instance as its QrCodeDetectedListener, and the
        // multi-processor uses it for one tracker per barcode.
        GNTBarcodeTrackerFactory barcodeFactory = new GNTBarcodeTrackerFactory( context, this );
        barcodeDetector.setProcessor( new MultiProcessor.Builder<>( barcodeFactory ).build() );

        if ( !barcodeDetector.isOperational() ) {
            // The native detector libraries may not be downloaded yet, so this is only a warning.
            Logger.w( TAG, "Detector dependencies are not yet available." );

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowStorageFilter = new IntentFilter( Intent.ACTION_DEVICE_STORAGE_LOW );
            // Registering a null receiver returns the current sticky low-storage intent, so a
            // non-null result means storage is low right now.
            boolean hasLowStorage = context.registerReceiver( null, lowStorageFilter ) != null;

            if ( hasLowStorage ) {
                Toast.makeText( context, StringResources.low_storage_error, Toast.LENGTH_LONG ).show();
                Logger.w( TAG, context.getString( StringResources.low_storage_error ) );
            }
        }


        // The requested preview size is the full display in pixels, for example 1080 by 2340.
        DisplayMetrics metrics = new DisplayMetrics();
        (( Activity ) mContext).getWindowManager().getDefaultDisplay().getMetrics( metrics);

        int maxPreviewWidth = metrics.widthPixels;
        int maxPreviewHeight = metrics.heightPixels;

        QrCameraSourceBuilder qrCodeCameraSourceBuilder = new QrCameraSourceBuilder(context, barcodeDetector)
                .setFacing(mFacing)
                .setFlashMode(mFlashMode)
                .setRequestedPreviewSize(maxPreviewWidth, maxPreviewHeight)
                .setRequestedFps(24.0f);

        // continuous focus only if auto focus is requested
        qrCodeCameraSourceBuilder = qrCodeCameraSourceBuilder.setFocusMode(
                autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);

        // This second flash setting replaces the mFlashMode value given above: torch when useFlash
        // is true, otherwise null.
        mCameraSource = qrCodeCameraSourceBuilder.setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                .build();

    }

    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                mContext);
        // Missing or outdated Play services shows the platform's resolution dialog, but the camera
        // start below is still attempted.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog((Activity) mContext, code, RC_HANDLE_GMS, null);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                // Starting the preview opens the camera with this source; a tap on the preview
                // cancels auto focus.
                mPreview.start( mCameraSource );
                mPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if ( mCameraSource != null ) {
                            mCameraSource.cancelAutoFocus();
                        }
                    }
                });

            } catch (IOException e) {
                // The failed source is released and dropped, so a later start does nothing until a
                // rebuild.
                Logger.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;

            } catch ( Exception _e ) {
                _e.printStackTrace();
            }

        }
    }

    /**
     * Hides and removes the QR view
     */
    public void hideView()
    {
        try {
            // Hides the views and drops both references; after this the preview-related methods
            // here skip the preview because they check for null.
            if ( mQROverlay != null ) {
                mQROverlay.setVisibility(View.GONE);
                mQROverlay = null;
            }

            if ( mPreview != null )
            {
                mPreview.setVisibility(View.GONE);
                mPreview.stop();
                mPreview.release();
                mPreview = null;
            }

        }catch ( Exception _e )
        {
            _e.printStackTrace();
        }
    }

    /**
     * Creates the camera source in the background and starts it afterwards.
     */
    public class mScannerThread extends AsyncTask< Void, Boolean, Boolean >
    {
        @Override
        public Boolean doInBackground(Void... params)
        {

            try {
                // Builds the detector and source off the UI thread; any exception becomes false.
                createCameraSource(mAutoFocus, mUseFlash);
            }catch ( Exception _e )
            {
                _e.printStackTrace();
                return false;
            }


            return true;
        }

        @Override
        public void onPostExecute(Boolean success)
        {


            if (success)
            {

                // Runs on the UI thread after the build: starts the camera, applies the reveal
                // animation to the preview and shows the overlay if it is hidden.
                start();

                Animations.enterReveal(mPreview, 1);

                // Show view
                if ( mQROverlay != null )
                {
                    if (mQROverlay.getVisibility() == View.INVISIBLE || mQROverlay.getVisibility() == View.GONE) {
                        mQROverlay.setVisibility(View.VISIBLE);
                    }
                }



            }else {

                if ( mContext != null )
                {
                    // A failed build shows a generic error toast; no retry follows.
                    ToastUtils.showToast(mContext, AppUtils.getPoliteText(mContext, com.ixlelio.gntutils.StringResources.polite_default_error_message, com.ixlelio.gntutils.StringResources.default_error_message), Toast.LENGTH_LONG);
                }



            }



        }

    }

    /**
     * Subscribes to the platform encoded in the barcode.
     * @param barcode detected barcode
     */
    public void subscribe(Barcode barcode)
    {
        ArrayMap<String, String> params = new ArrayMap<>();

        // The stored app id and the key from the display value are sent together with an empty
        // params map.
        String appID = App.readAppID(mContext);
        String platformID = IntentLinkResolver.getKey(barcode.displayValue);
        WSAPI2.subscribe(mContext, appID, platformID, params, new VolleyCallback< String >()
        {

            @Override
            public void onSuccess(String response )
            {
                try {
                    // The reply goes to the subscription handler with the layout and rebrand flag;
                    // its results are forwarded to Callback, and content counts as success.
                    new SubscriptionResponseHandler(( Activity ) mContext, response, mView, mRebrand, new SubscriptionCallback()
                    {

                        @Override
                        public void onSuccess()
                        {
                            if (mCallback != null)
                            {
                                mCallback.onSuccess();
                            }
                        }



                        @Override
                        public void onContent(String content) {
                            // Like the other callbacks this one checks mCallback for null.
                            if (mCallback != null)
                            {
                                mCallback.onSuccess();
                            }

                        }

                        @Override
                        public void onError()
                        {
                            if (mCallback != null)
                            {
                                mCallback.onError();
                            }
                        }


                    });

                    // After the handoff the camera is stopped and released, the scanner views are
                    // hidden and the subscription layout, if present, is hidden too.
                    if ( mPreview != null )
                    {
                        mPreview.stop();
                        mPreview.release();

                        hideView();

                        if (mView.findViewById(WsUtilsViewIds.subscription_layout) != null)
                        {
                            mView.findViewById(WsUtilsViewIds.subscription_layout).setVisibility(View.GONE);
                        }



                        mPreview = null;
                        Logger.i( TAG, "View Removed" );
                    }

                }catch ( Exception _e )
                {
                    _e.printStackTrace();
                }

                // Reached after every successful reply, even when the handler or the teardown
                // throws, so scanning always reopens here.
                enableScanning();

            }

            @Override
            public void onError(VolleyError error )
            {

                handleAPIError(error);

            }

        });

    }

    /**
     * Shows a dialog if the subscription key was rejected and re-enables scanning.
     *
     * @param error error returned by the API
     */
    private void handleAPIError(VolleyError error)
    {
        Logger.e(TAG, error);

        // Only errors carrying an HTTP response are inspected; others go straight to the cleanup
        // at the end.
        if (error != null && error.networkResponse != null)
        {
            NetworkResponse response = error.networkResponse;

            if (response != null)
            {
                try {

                    // The body is decoded as UTF-8 and matched by substring against two server
                    // messages; only those set the rejected-key title and text.
                    String data = new String(response.data, "UTF-8");

                    Logger.e(data);

                    if (!data.isEmpty())
                    {

                        String title = "";
                        String text = "";

                        if ( data.contains("Key invalid or allready used.") || data.contains("Missing arguments.")) {
                            title = mContext.getString(StringResources.invalid_qr_subscription_key_title);
                            text = mContext.getString(StringResources.invalid_qr_subscription_key);
                        }


                        // Other bodies leave title and text empty, so no dialog is shown.
                        if (!title.isEmpty() && !text.isEmpty())
                        {

                            // If the dialog is already showing, the new message is not applied; it
                            // is shown first so its content views can be found and filled.
                            if (mDialog != null && !mDialog.isShowing())
                            {
                                mDialog.show();

                                mDialog.setCanceledOnTouchOutside(false);

                                TextView dialogTitle = mDialog.findViewById(WsUtilsViewIds.dialog_title);

                                if (dialogTitle != null)
                                {
                                    dialogTitle.setText(title);
                                    dialogTitle.setVisibility(View.VISIBLE);
                                }

                                TextView dialogText = mDialog.findViewById(WsUtilsViewIds.dialog_text);

                                if (dialogText != null)
                                {
                                    dialogText.setText(text);
                                }

                            }

                        }

                    }


                }catch ( UnsupportedEncodingException _e )
                {
                    // UTF-8 is always supported
                }




            }

        }

        // The progress bar is hidden and scanning unblocked for every error, including a
        // timeout without a network response.
        showProgressbar(false);
        // Runs for every error, after any dialog, so the next detection is checked again.
        enableScanning();

    }

    /**
     * Mobile Vision API Callbacks
     */
    @Override
    public void onDetectedQrCode(final Barcode barcode) {

        // Raw mode skips the network check and the gate: each detection, repeats included, reaches
        // the custom callback, and the cleared flag is not read on this path.
        if (returnRaw && mCallbackCustomCode != null)
        {
            mIsScanning = false;

            mCallbackCustomCode.onSuccess(barcode.rawValue);

        }else
        {



            if (!AppUtils.isNetworkAvailable(mContext))
            {

                // Without a network a toast is shown for each detection and the barcode is not
                // stored.
                ToastUtils.showToast(mContext, StringResources.connection_lost, Toast.LENGTH_LONG);

            }else if (barcode != null) {

                // Stored even while the gate is closed, so it holds the most recent code seen with
                // a network.
                mBarcode = barcode;

                if (mIsScanning)
                {
                    mIsScanning = false; // no other scanning call until the code is handled


                    showProgressbar(true);

                    // The checker receives the display value and reports through mLayerCallback.
                    new PatternChecker(( AppCompatActivity ) mContext, mBarcode.displayValue, mLayerCallback);
                }

            }

        }

    }

    /**
     * Dismisses the dialog on either button
     */
    private ConfirmDialogListener mDialogCallback = new ConfirmDialogListener() {
        @Override
        public void onPositiveClick ( AlertDialog dialog )
        {
            dialog.dismiss();
        }

        @Override
        public void onNegativeClick ( AlertDialog dialog )
        {
            dialog.dismiss();

        }

    };

    public void setCallbackCustomCode ( CallbackCustomCode callback )
    {
        // Needed for raw mode and for the /cva/ and CUSTOM patterns; without it raw mode falls
        // back to the pattern checker and those patterns report onError.
        this.mCallbackCustomCode = callback;
    }

    /**
     * Change the facing Camera to another
     */
    public void changeCamera()
    {
        // Example: from back facing, setFacing rebuilds the source for the front camera, then
        // switchLayouts runs the flip animation on the preview.
        setFacing(getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK? Camera.CameraInfo.CAMERA_FACING_FRONT: Camera.CameraInfo.CAMERA_FACING_BACK);
        switchLayouts();
    }

    /**
     * Toggles the flash between torch and off
     */
    public void changeFlashMode()
    {
        // Only "off" switches to torch; any other mode, torch included, switches to off.
        if (getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF))
        {
            setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }else
        {
            setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }


    }


}
