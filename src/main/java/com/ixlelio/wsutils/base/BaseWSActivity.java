/*
 * Base activity for the app's screens. It sets up in-app billing and keeps the queried inventory,
 * and builds a location Google API client. It routes activity and permission results to the
 * fragment shown in a known frame, and animates the app bar and an upload notification bar.
 * Billing runs in order: createInAppBilling, then onIabSetupFinished, then the subclass's
 * onBillingSetupFinished, then an inventory query. Receivers for connectivity, session and upload
 * events are kept as fields, and each register method unregisters first. The static fields such as
 * STREAM and STREAM_LIST are shared by every instance for the life of the process.
 */
package com.ixlelio.wsutils.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.location.LocationCallback2;
import com.ixlelio.gntutils.location.LocationHelper;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.billing.BillingHelper;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.billing.BillingSetupListener;
import com.ixlelio.wsutils.billing.Inventory;
import com.ixlelio.wsutils.billing.InventoryQueryListener;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSBaseCameraFragment;
import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.helper.RequiredFollowHelper;
import com.ixlelio.wsutils.login.ProfileFragment;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;

import java.util.ArrayList;

import androidx.core.app.NotificationCompat;
import com.google.android.play.core.splitcompat.SplitCompat;
import crop.CropUtils;

public abstract class BaseWSActivity extends AppCompatActivity implements BillingSetupListener {

    /**
     * Action and request codes shared with other screens. In this class only ACTION_LIKE and
     * ACTION_UPDATE are read, and they are read as result codes in onActivityResult.
     */
    public static final int ACTION_CLICK = 8;
    public static final int ACTION_FOLLOW = 6;
    public static final int ACTION_LIKE = 7;
    public static final int ACTION_UPDATE = 9;
    public static final int BACK_FROM_MODULE = 4;
    public static final int CLOSE_POPUP = 5;
    public static final int GALLERY = 11;
    public static final int LOCKSCREEN = 10;
    public static final int RETURN_FROM_SUB_APP = 12;
    /**
     * Static, so the value outlives any single activity and is seen by every subclass instance.
     */
    public static NotificationCompat.Builder BUILDER = null;
    public static Content STREAM = null;
    public static ArrayList<Content> STREAM_LIST = null;
    public static boolean hasLockScreen = false;
    private static final String TAG = "t";
    private static String YOUTUBE_API_KEY = null;
    public String mAppId;
    public boolean audioServiceBound = false;
    /**
     * Used by the register and unregister methods and by the location helper. This class assigns
     * it only in onActivityResult, so it must be set before those methods are called.
     */
    protected BaseWSActivity mActivity;
    protected View mAppBarLayout;
    protected TextView mAppBarTitle;
    protected BillingHelper mBillingHelper;
    protected LocalBroadcastManager mBroadcaster;
    protected GoogleApiClient mGoogleApiClient;
    protected Inventory mInventory;
    protected View mNotificationUploadLayout;
    protected GNTToolbar mToolbar;
    protected TextView mUploadText;
    /**
     * Blocks showHideActionBar while the slide-down animation runs. It is reset only through
     * clearAnimationRunning.
     */
    private boolean mAnimationRunning = false;
    /**
     * These callbacks and receivers are created with the activity itself, so each one holds a
     * reference back to it.
     */
    protected LocationCallback2 mLocationStatus = new LocationUpdateListener(this);
    private BroadcastReceiver mConnectionReceiver = new ConnectivityReceiver(this);
    protected BroadcastReceiver mUploadTrackerReceiver = new UploadTrackerReceiver(this);
    protected BroadcastReceiver mLoginObserver = new SessionActionReceiver(this);
    /**
     * Downward scroll in pixels accumulated since the app bar was last fully shown. When positive,
     * it is how far the bar is shifted up.
     */
    private int mOverallYScroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs createInAppBilling to have run with a non-empty key. Otherwise mBillingHelper is null,
     * and the resulting exception is printed and swallowed.
     */
    public void updateInventory() {
        try {
            mBillingHelper.queryInventoryAsync(new InventoryStoreListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onFragmentActionCallback(int action, String actionResult, Object result);

    public abstract void onBillingSetupFinished(BillingResult result);

    /**
     * Same query as the no-argument version, but the result goes to the caller's listener through
     * InventoryForwardListener.
     */
    public void updateInventory(InventoryQueryListener listener) {
        try {
            mBillingHelper.queryInventoryAsync(new InventoryForwardListener(this, listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry points that let helper classes reach private state: one hides the upload
     * layout, the other clears the animation flag.
     */
    public static void runHideNotificationUploadLayout(BaseWSActivity activity) {
        activity.hideUploadLayoutOnUi();
    }

    public static void clearAnimationRunning(BaseWSActivity activity) {
        activity.mAnimationRunning = false;
    }

    /**
     * Reads the "origin_data_type" extra and parses the JSON kept under the extra of the same
     * name. For example, type "channel" parses the "channel" extra as a Channel. A null intent, a
     * missing type or an unknown type returns null.
     */
    public static Object getData(Intent data) {
        if (data != null) {
            String originalDataType = data.getStringExtra("origin_data_type");
            if (originalDataType == null) {
                return null;
            }
            switch (originalDataType) {
                case "post":
                    return new Gson().fromJson(data.getStringExtra("post"), Post.class);
                case "content":
                    return new Gson().fromJson(data.getStringExtra("content"), Content.class);
                case "channel":
                    return new Gson().fromJson(data.getStringExtra("channel"), Channel.class);
            }
        }
        return null;
    }

    private void hideUploadLayoutOnUi() {
        if (mNotificationUploadLayout != null) {
            mNotificationUploadLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Makes code and resources from installed feature modules available to this activity. It
        // has to run after super.attachBaseContext.
        SplitCompat.installActivity(this);
    }

    /**
     * Built only once and not connected here. A second call leaves the existing client as it is.
     */
    public void createGoogleApiClient() {
        if (mGoogleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addApi(LocationServices.API);
            mGoogleApiClient = builder.build();
        }
    }

    /**
     * Billing is set up only for a non-empty key. This activity is passed as the setup listener,
     * so the outcome arrives in onIabSetupFinished.
     */
    public void createInAppBilling(String key) {
        if (key != null && !key.isEmpty()) {
            mBillingHelper = new BillingHelper(this, key);
            mBillingHelper.startSetup(this);

        }
    }

    public String getAppId() {
        return mAppId;
    }

    @Override
    public AssetManager getAssets() {
        // Serves assets from getResources() instead of the base context.
        return getResources().getAssets();
    }

    public BillingHelper getBillingHelper() {
        return mBillingHelper;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public Inventory getInventory() {
        return mInventory;
    }

    public void hideAppBar() {
        mAppBarLayout.setVisibility(View.GONE);
    }

    public void hideNotificationUploadLayout() {
        if (mNotificationUploadLayout != null) {
            // Fades from opaque to transparent over 2000 ms.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(2000);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setAnimationListener(new UploadLayoutHideListener(this));

            mNotificationUploadLayout.setAnimation(animation);

            // new Handler() binds to the calling thread's looper, so this must be called on a
            // thread that has one. At 3000 ms, after the 2000 ms fade, the layout is set to GONE.
            new Handler().postDelayed(() -> runHideNotificationUploadLayout(this), 3000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decoded before the switch so the ACTION_LIKE and ACTION_UPDATE branches can use it; it
        // may be null.
        final Object object = getData(data);
        mActivity = this;
        // Branches on resultCode first. RESULT_OK is routed by requestCode to a fragment. The
        // custom ACTION_LIKE and ACTION_UPDATE result codes go to RequiredFollowHelper with the
        // request code and the decoded object.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case CropUtils.CROP_IMAGE_REQUEST_CODE:
                        // A crop result is forwarded only when a ProfileFragment occupies
                        // profile_frame_layout; otherwise it is dropped.
                        if (getSupportFragmentManager().findFragmentById(R.id.profile_frame_layout) instanceof ProfileFragment) {
                            ((ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.profile_frame_layout)).onActivityResult(requestCode, resultCode, data);
                        }
                        break;
                    case LocationHelper.GOOGLE_API_REQUEST_RESOLVE_ERROR:
                        // Clears the resolving flag. A new LocationHelper is started only when a
                        // client exists and is neither connected nor connecting, so a live
                        // connection is not duplicated.
                        LocationHelper.RESOLVING_ERROR = false;
                        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                            new LocationHelper(mActivity, mGoogleApiClient);
                        }
                        break;
                    // Request code 10 goes to whichever audio player fragment fills frame_layout.
                    // If neither type is there, nothing happens.
                    case 10:
                        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof WSAudioPlayerFragment) {
                            ((WSAudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout)).onActivityResult(requestCode, resultCode, data);
                        } else if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof WSSingleAudioPlayerFragment) {
                            ((WSSingleAudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout)).onActivityResult(requestCode, resultCode, data);
                        }
                        break;
                }
                break;
            case ACTION_LIKE:
                RequiredFollowHelper.handleActionClick(BaseWSActivity.this, requestCode, object);
                break;
            case ACTION_UPDATE:
                RequiredFollowHelper.handleActionUpdate(BaseWSActivity.this, requestCode, object);
                break;
            default:
                if (resultCode != RESULT_OK) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        // The billing helper sees every result, whatever branch ran above, so its purchase flow
        // can finish. Its exceptions are printed and ignored.
        try {
            if (mBillingHelper != null) {
                mBillingHelper.handleActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        try {
            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                Logger.e("Problem setting up in-app billing: " + result);
                return;
            }
            // Have we been disposed of in the meantime? If so, quit.
            if (mBillingHelper == null) return;

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            mBillingHelper.enableDebugLogging(false);
            onBillingSetupFinished(result);
            mBillingHelper.queryInventoryAsync(new InventoryErrorListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoggedIn() {
    }

    public void onLoggedOut() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 3 starts a LocationHelper with mLocationStatus only when the first result is
        // granted. An empty grant array counts as denied. Codes 2 and 5 go to the camera fragment
        // in R.id.content, and any other code goes to super.
        switch (requestCode) {
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new LocationHelper(this, mGoogleApiClient, mLocationStatus);
                }
                break;
            case 2:
                if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof WSBaseCameraFragment) {
                    ((WSBaseCameraFragment) getSupportFragmentManager().findFragmentById(R.id.content)).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 5:
                if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof WSBaseCameraFragment) {
                    ((WSBaseCameraFragment) getSupportFragmentManager().findFragmentById(R.id.content)).onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // In kiosk mode, losing window focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to dismiss
        // system dialogs opened over the activity.
        if (!hasFocus && LocalSettings.getInstance().isKioskMode()) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    public void registerConnectionReceiver() {
        // Unregistering first means repeated calls leave a single registration.
        unregisterConnectionReceiver();
        try {
            // Registered globally with the activity, because connectivity changes come from the
            // system; session and upload events use local broadcasts.
            mActivity.registerReceiver(mConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerLoginObserver() {
        unregisterLoginObserver();
        // Only local broadcasts with exactly this action inside the app process reach
        // mLoginObserver.
        IntentFilter intentFilter = new IntentFilter("ws_session_observer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mLoginObserver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerUploadTrackerReceiver() {
        unregisterUploadTrackerReceiver();
        // Upload progress arrives as local broadcasts with this action.
        IntentFilter intentFilter = new IntentFilter("ws_upload_observer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUploadTrackerReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppBarTitle(String title) {
        mAppBarTitle.setText(title);
    }

    public void setAppBarTransparent() {
        if (mAppBarLayout != null) {
            mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setInventory(Inventory inventory) {
        mInventory = inventory;
    }

    /**
     * Writes the static field, so every instance sees the new value.
     */
    public void setStream(Content content) {
        STREAM = content;
    }

    public void setStreamList(ArrayList<Content> list) {
        STREAM_LIST = list;
    }

    public void showAppBar() {
        mAppBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the app bar up as the user scrolls down and brings it back on scroll up. Example with
     * a bar height of 150: dy 40 shifts it to -40, and a further dy 200 shifts it to -240. A
     * following dy of -10 then finds 240 >= 150, so the bar slides back in and both the shift and
     * the total reset to 0.
     */
    public void showHideActionBar(int dy) {
        try {
            if (!mAnimationRunning) {
                if (dy < 0) {
                    if (-mAppBarLayout.getTranslationY() >= mAppBarLayout.getHeight()) {
                        mAnimationRunning = true;
                        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down_negative);
                        animation.setAnimationListener(new UploadAnimationEndListener(this));
                        mAppBarLayout.startAnimation(animation);
                        mAppBarLayout.setTranslationY(0);
                        mOverallYScroll = 0;
                    } else {
                        // Partly hidden bar on scroll up: it follows the finger back. For example,
                        // a total of 100 with dy -30 leaves a shift of -70.
                        if (mOverallYScroll > 0) {
                            mOverallYScroll += dy;
                            mAppBarLayout.setTranslationY(-mOverallYScroll);
                        } else {
                            mAppBarLayout.setTranslationY(0);
                        }
                    }
                } else {
                    mOverallYScroll += dy;
                    // The shift is clamped at 0 so scrolling above the top never pushes the bar
                    // down.
                    if (mOverallYScroll > 0) {
                        mAppBarLayout.setTranslationY(-mOverallYScroll);
                    } else {
                        mAppBarLayout.setTranslationY(0);
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    public void showNotificationUploadLayout() {
        Logger.i(TAG, "showNotificationUploadLayout");
        if (mNotificationUploadLayout != null) {
            // The layout is made visible at once, and the fade in over 1000 ms starts from fully
            // transparent.
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatMode(Animation.REVERSE);
            mNotificationUploadLayout.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new UploadAnimationStartListener(this));
            mNotificationUploadLayout.setAnimation(animation);
        }
    }

    public void unbindInAppBillingService() {
        try {
            if (mBillingHelper != null) {
                // The helper is disposed, then nulled, so a setup callback still pending sees null
                // and returns early.
                mBillingHelper.dispose();
                mBillingHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterConnectionReceiver() {
        try {
            // Unregistering a receiver that was never registered throws. Here the exception is
            // swallowed silently, while the other two unregister methods print it.
            mActivity.unregisterReceiver(mConnectionReceiver);
        } catch (Exception e) {
        }
    }

    public void unregisterLoginObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mLoginObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterUploadTrackerReceiver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadTrackerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
