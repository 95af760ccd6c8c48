/*
 * Hosts the main screen: a splash layout first, then a bottom bar of tab fragments built from the
 * "hot" menu and a side drawer built from the "main" menu. Startup runs as a chain: onCreate
 * starts the session, and onSessionStarted runs startUpAppWhenAllIsDone, which loads cached
 * settings and then remote ones. startUI then either launches onboarding or calls
 * buildUserInterface, which creates the layout and the fragments. Each tab uses the same index in
 * mBottomMenu, mFragmentsList and the tag "hot_<index>". The newest instance is kept in the static
 * sharedInstance, and settings and the onboarding result go through it. Activity and permission
 * results, in-app updates, local broadcasts and NFC dispatch are routed from here to fragments and
 * helpers.
 */
package com.ixlelio.wsutils.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.VolleyLog;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.camera.BitmapUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.InstallReferrerHolder;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.LocationKeys;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.MenuItem2;
import com.ixlelio.gntutils.Style;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.location.LocationHelper;
import com.ixlelio.gntutils.location.LocationService;
import com.ixlelio.gntutils.reviews.ReviewHelper;
import com.ixlelio.gntutils.widgets.GNTBottomNavigationView;
import com.ixlelio.gntutils.widgets.GNTLoginIcon;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.AppSettingsManager;
import com.ixlelio.wsutils.DataStore;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.OfflineQueue;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.SplashScreenHelper;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSProfileActivity;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.base.receiver.WSBackgroundObserver;
import com.ixlelio.wsutils.base.receiver.WSConnectionObserver;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.billing.PremiumAppListener;
import com.ixlelio.wsutils.fcm.GNTFirebaseMessagingServiceImpl;
import com.ixlelio.wsutils.fragments.WSAppsFragment;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSEmptyFragment;
import com.ixlelio.wsutils.fragments.WSGroupChatFragment;
import com.ixlelio.wsutils.fragments.WSPremiumFragment;
import com.ixlelio.wsutils.fragments.WSProducerBoardListFragment;
import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSSubscriptionGroupChat;
import com.ixlelio.wsutils.fragments.WSVoucherListFragment;
import com.ixlelio.wsutils.fragments.qr.WSQRCodeFragment;
import com.ixlelio.wsutils.fragments.qr.WSSubscriptionListFragment;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.helper.FragmentFactory;
import com.ixlelio.wsutils.helper.FragmentStateCleaner;
import com.ixlelio.wsutils.helper.ContentActions;
import com.ixlelio.wsutils.helper.MenuEntryManager;
import com.ixlelio.wsutils.helper.ModuleMenuBuilder;
import com.ixlelio.wsutils.helper.ObjectOpener;
import com.ixlelio.wsutils.helper.PopupHelper;
import com.ixlelio.wsutils.helper.RequiredFollowHelper;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.kioskmode.WSKioskService;
import com.ixlelio.wsutils.location.GeofenceHandler;
import com.ixlelio.wsutils.login.GoogleLoginHelper;
import com.ixlelio.wsutils.login.LoginCallback;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.onboarding.WSOnboardingActivity;
import com.ixlelio.wsutils.popups.DownloadPopup;
import com.ixlelio.wsutils.popups.SubMenuPopup;
import com.ixlelio.wsutils.services.MiniPlayerConnection;
import com.ixlelio.wsutils.session.LoginManager;
import com.ixlelio.wsutils.session.Token;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;
import com.squareup.picasso.Picasso;

import ads.AppAds;
import autocheckin.AutoCheckInPreferences;
import messaging.BadgeStorage;
import permissions.PermissionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import crop.CropUtils;

public class WSWorldShaking extends BaseWSActivity implements NavigationView.OnNavigationItemSelectedListener, UiHost {
    /**
     * Counts onResume calls starting from -1, so the first resume makes it 0. onLoginClicked puts
     * it back to -1 before launching login, and onResume passes the current count to
     * RequiredFollowHelper.initRequiredFollowOnLogin on every resume.
     */
    protected static int ACTIVITY_RESUMED = -1;
    /**
     * Points at the most recently created instance and is reassigned in every onCreate.
     * getSettings, setSettings, startUI and buildFinished go through it, so settings and the
     * onboarding result land on the newest activity even when the call is made on an older one.
     */
    public static WSWorldShaking sharedInstance;
    /**
     * Default shared preferences, assigned in onCreate. startUI checks the
     * "onBoardingAllreadyShown" key that launchOnboarding writes, and loadRemoteSettings hands
     * this object to WSAPI2.getSettings.
     */
    public static SharedPreferences mPrefs;
    public static Location sessionLocation;
    public static int RUNNING_ACTIVITIES;
    /**
     * True while the splash layout set in onCreate is on screen. createUserInterface replaces the
     * layout when this is true or mRootView is null; setupUserInterface clears it and onDestroy
     * resets it.
     */
    public static Boolean isSplashScreenShown = false;

    /**
     * Gates bindAudioService. When false, no mini player connection is made and onPause has
     * nothing to unbind.
     */
    protected static boolean BIND_AUDIO_SERVICE = true;
    /**
     * Set by onBackPressed just before leaving. onWindowFocusChanged consumes it on the next focus
     * loss and keeps isWindowFocused true, so appEnteredBackground in onStop does not set
     * isInBackground. Trace: back pressed, focus lost, flag cleared, isWindowFocused stays true,
     * onStop leaves isInBackground false.
     */
    protected static boolean isBackPressed = false;
    protected static boolean isWindowFocused = false;
    /**
     * Cleared in every onStart and set by appEnteredBackground only when the window was not
     * focused at onStop.
     */
    public static boolean isInBackground = false;
    protected Style mStyle;
    /**
     * Hot menu entries after ContentActions.getCleanedMenu. Entry i belongs to the bottom bar item
     * with order i, to mFragmentsList[i] and to the fragment tag "hot_i".
     */
    protected Menu2[] mBottomMenu;
    protected MenuItem2[] mContextMenu;
    protected FragmentManager mFragmentManager;
    /**
     * One slot per tab, created in setUpMenu or createFullScreenView. Null means the tabs are not
     * built yet, which fragmentsLoaded, openDefaultUI and onNewIntent test. Slots that
     * fillFragments leaves empty stay null, except the first one, which openDefaultUI fills with a
     * plain Fragment. onDestroy sets the array back to null.
     */
    protected Fragment[] mFragmentsList;
    /**
     * Index of the tab on screen. setCurrentFragment reads it to form the previous tag to hide,
     * and to tell a reselection from a switch, before overwriting it.
     */
    protected int mCurrentFragment;
    protected GNTBottomNavigationView mBottomBarView;
    protected NavigationView mNavigationView;
    protected View mAppBarDivider, mBottomGradient;
    protected ImageView mUserImage;
    protected TextView mUserName;
    protected TextView mLoginText;
    protected GNTLoginIcon mLoginIcon;

    protected Button mNotificationButton;
    protected TextView mNotificationCounter;
    protected RelativeLayout mNotificationCounterLayout;
    protected View mLoginView;
    protected DrawerLayout mDrawer;
    /**
     * Root content taken from the settings in initAppContent. Follow actions need it to be
     * non-null, and onCreateOptionsMenu uses it to pick the right padding.
     */
    protected Content mRootContent;
    /**
     * Replaced by loaded settings in loadSettings. The constructor-built placeholder from onCreate
     * lets code read it before any settings arrive.
     */
    protected RootSettings mSettings;
    protected MenuItem mMenuIcon, mProfileIcon;
    protected View mHeader;
    protected View mRootView;
    protected Boolean mSettingsLoaded = false;
    /**
     * True when InvitationHelper holds a non-empty branding app id. Branded apps use that id as
     * mAppId, take their style from the loaded settings and get the drawer toggle and the
     * notification icon. Their context-menu tab opens the main menu.
     */
    protected boolean mIsBranded = false;
    /**
     * Read from the "from_invite_app" extra and passed on to WSLoginActivity.launch from
     * onLoginClicked.
     */
    protected boolean mFromInviteApp = false;
    protected Intent mMusicIntent;
    protected MiniPlayerConnection mConnection;
    protected LinearLayout mPlayerPopUp;
    protected PremiumAppListener mOnPremiumClickListener;
    private final String TAG = WSWorldShaking.class.getCanonicalName();
    /**
     * Main menu entries as last added to the drawer. Each drawer item's id is its index in this
     * list, which onNavigationItemSelected uses to find the entry.
     */
    ArrayList<Menu2> mainMenu;
    protected NavigationBarView.OnItemReselectedListener onItemReselectedListener;
    protected AppClickListener mOnAppClickListener;
    /**
     * mLoginCallback is handed to every login launch. mLoginCallbackOnNewIntent goes to
     * LoginManager.isLoggingIn when a VIEW intent may carry a login result.
     */
    protected LoginResultListener mLoginCallback, mLoginCallbackOnNewIntent;
    /**
     * Re-entry guards. isReloadingUser keeps updateLoginRelatedViews from starting a second
     * reloadUser, and isAutoCheckinRunning keeps autoCheckIn from starting a second location
     * request. Each stays set until its static setter clears it.
     */
    private Boolean isReloadingUser = false, isAutoCheckinRunning = false;

    protected BroadcastReceiver mFireBaseMessageReceiver;

    protected View.OnSystemUiVisibilityChangeListener mOnSystemUIVisibilityChangeListener;
    protected BroadcastReceiver mViewObserver;
    protected BroadcastReceiver mUploadObserver;
    /**
     * Install state listener. It is registered only after the user accepts the flexible update
     * flow and is removed once the download has finished.
     */
    private InstallStateUpdatedListener updateListener;
    /**
     * Registered in onCreate before super.onCreate, because the activity result API needs
     * registration before the activity is started. The null check prevents a second registration
     * on the same instance.
     */
    private ActivityResultLauncher onboardingLauncher;
    private Boolean isFirstTimeForegrounded = true;
    boolean savedInstanceSet = false;
    /**
     * Set right before onCreate starts the session. The next onAppForegrounded sees it and skips
     * its refresh, statistics event and check-in, since the startup chain already runs them; it
     * then clears the flag.
     */
    private boolean startSessionInOnCreateCalled = false;

    /**
     * Points display bound to the root view in setupUserInterface. onPause removes its handler and
     * onLoggedIn asks it to fetch points.
     */
    private PointsWidget mPointsHandler;
    /**
     * Popup for the blocking download. It is kept across progress broadcasts and dropped once
     * dismissed.
     */
    private DownloadPopup mDownloadPopup;
    private GoogleLoginHelper mLogin;
    /**
     * Request code passed to startUpdateFlowForResult. onActivityResult matches it before any
     * other routing.
     */
    private final static int REQUEST_CODE_FLEXIBLE_UPDATE = 348579348;
    /**
     * Created once in initAppContent. handleAppUpdateInfo, the install listener and the restart
     * snackbar all use this one instance.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Builds the listeners and receivers with a reference to this instance, so they exist before
     * onCreate and onStart register them.
     */
    public WSWorldShaking() {
        onItemReselectedListener = new ItemReselectListener(this);

        mOnAppClickListener = new AppItemClickListener(this);
        mOnPremiumClickListener = new PremiumAppOpenListener(this);
        mLoginCallback = new LoginResultHandler(this);
        mLoginCallbackOnNewIntent = new LoginReloadListener(this);
        mFireBaseMessageReceiver = new NotificationCounterReceiver(this);
        mOnSystemUIVisibilityChangeListener = (visibility) -> ThemeColorUtils.isStatusBarHidden(mActivity);
        mViewObserver = new ActionBroadcastReceiver(this);
        mUploadObserver = new UploadResultReceiver(this);
    }

    /**
     * Reads through sharedInstance rather than this, as setSettings writes through it. Calls on an
     * older instance therefore see the newest activity's settings.
     */
    public RootSettings getSettings() {
        return sharedInstance.mSettings;
    }

    public void setSettings(RootSettings settings) {
        sharedInstance.mSettings = settings;
    }

    /**
     * Static so the drawer header can use it as a method reference. Without an active session
     * nothing happens.
     */
    private static void showProfileIfLoggedIn(View view) {
        if (WsSession.getInstance().isSessionActive()) {
            WsSession.getInstance().showProfile(false);
        }
    }

    private void openPointsDetail(View view) {
        WSFragmentActivity.launchUserPointsDetail(mActivity, LocalSettings.getInstance().isPointsRedeemableApp());
    }

    /**
     * Picks the profile icon: the drawable named by the custom_loggedin_content_icon string when
     * that name is non-empty and the user is logged in, otherwise icon_user. getIdentifier returns
     * 0 for an unknown name, so a name that matches no drawable also falls back, as does any
     * exception. The icon is then shown and tinted.
     */
    private void handleProfileIcon() {
        try {
            if (mProfileIcon != null) {
                try {
                    WsSession wss = WsSession.getInstance();
                    String custom_loggedin_content_icon = getResources().getString(R.string.custom_loggedin_content_icon);
                    if (!custom_loggedin_content_icon.equals("") && wss.isLoggedIn()) {
                        int drawable = getResources().getIdentifier(custom_loggedin_content_icon, "drawable", getPackageName());
                        if (drawable > 0) {
                            mProfileIcon.setIcon(drawable);
                        } else {
                            mProfileIcon.setIcon(R.drawable.icon_user);
                        }
                    } else {
                        mProfileIcon.setIcon(R.drawable.icon_user);
                    }
                } catch (Exception e) {
                    mProfileIcon.setIcon(R.drawable.icon_user);
                }
                mProfileIcon.setVisible(true);
                ThemeColorUtils.setAppBarIconColor(this, mProfileIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleFollowingIcon() {
        try {
            if (mRootContent != null && mMenuIcon != null) {
                if (mRootContent.isFollowing()) {
                    mMenuIcon.setIcon(BitmapUtils.resize(getBaseContext(), R.drawable.ic_icon_person_following, 24, 24));
                } else {
                    mMenuIcon.setIcon(BitmapUtils.resize(getBaseContext(), R.drawable.icon_person_follow, 24, 24));
                }
                mMenuIcon.setVisible(true);
                ThemeColorUtils.setAppBarIconColor(this, mMenuIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one last-location lookup for automatic check-in. While isAutoCheckinRunning is set,
     * further calls return at once.
     */
    private void autoCheckIn() {
        if (!isAutoCheckinRunning) {
            isAutoCheckinRunning = true;
            LocationHelper.getLastLocation(mActivity, new AutoCheckInLocationListener(this));
        }
    }

    private void checkBottomMenuLength() {
        try {
            if (mSettings.getSettings().getMenus().getHot().size() > 0 && mFragmentsList != null && mFragmentsList.length > 0) {
                mSettings.getScopes().canInvite();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a download progress broadcast in three states. With no popup, it creates and shows
     * one without applying this progress. An open popup gets the progress. A dismissed popup is
     * dropped so the next broadcast creates a new one. Example: broadcasts of 10, 40 and 70 create
     * the popup, then show 40 and 70.
     */
    private void createBlockingDownloadLayout(Intent intent) {
        try {
            // A missing "progress" extra reads as 0.
            int progress = intent.getIntExtra("progress", 0);
            Logger.d(TAG, "Progress: " + progress);
            if (mDownloadPopup == null) {
                mDownloadPopup = DownloadPopup.newInstance(mActivity, mDrawer);
                mDownloadPopup.createPopUpWindow();
            } else if (!mDownloadPopup.isDismissed()) {
                mDownloadPopup.updateProgress(progress);
            } else {
                mDownloadPopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills mFragmentsList[position] according to the entry's page type and returns the entry, or
     * null when no bottom menu exists. Types "wsartriggeredobjects" and "wssingleproducer" leave
     * the slot empty. "wscontextmenu" only stores the submenu for handleContextMenuTabClick. The
     * default case asks FragmentFactory for the fragment.
     */
    private Menu2 fillFragments(int position) {
        if (mBottomMenu == null) {
            return null;
        }
        Menu2 entry = mBottomMenu[position];
        switch (entry.getPagetype()) {
            case "wsartriggeredobjects":
                break;
            case "wspremiumentry":
                mFragmentsList[position] = WSPremiumFragment.newInstance(entry.getContent_id(), mOnPremiumClickListener,
                        DefaultSettings.hasTopMargin(mSettings.getSettings().getStyle().getAppearance()));
                break;
            case "wsappstripes":
                mFragmentsList[position] = WSAppsFragment.newInstance(entry, mOnAppClickListener,
                        DefaultSettings.hasTopMargin(mSettings.getSettings().getStyle().getAppearance()));
                break;
            case "wssingleproducer":
                // Launches right away while the tabs are being built; openTab launches it again on
                // each tap.
                WSFragmentActivity.launchFragment(mActivity, entry, true);
                break;
            case "wscontextmenu":
                mContextMenu = entry.getSubMenu();
                break;
            case "extramodule":
                mFragmentsList[position] = getModule(entry);
                break;
            default: {
                WSBaseFragment fragment = FragmentFactory.getFragment(entry,
                        DefaultSettings.hasTopMargin(mSettings.getSettings().getStyle().getAppearance()), true);
                // A WSEmptyFragment result leaves the slot null.
                if (!(fragment instanceof WSEmptyFragment)) {
                    mFragmentsList[position] = fragment;
                }
                break;
            }
        }
        return entry;
    }

    /**
     * Rebuilds an object passed between screens. "origin_data_type" names which extra holds the
     * JSON and which class Gson parses it into. No intent, no type or an unknown type gives null.
     * Example: type "post" parses the "post" extra into a Post.
     */
    public static Object getData(Intent intent) {
        if (intent != null) {
            String dataType = intent.getStringExtra("origin_data_type");
            if (dataType == null) {
                return null;
            }
            switch (dataType) {
                case "posts_list":
                    return new Gson().fromJson(intent.getStringExtra("posts_list"), PostsList.class);
                case "post":
                    return new Gson().fromJson(intent.getStringExtra("post"), Post.class);
                case "user":
                    return new Gson().fromJson(intent.getStringExtra("user"), User.class);
                case "timeline_object":
                    return new Gson().fromJson(intent.getStringExtra("timeline_object"), TimelineObject.class);
                case "channel":
                    return new Gson().fromJson(intent.getStringExtra("channel"), Channel.class);
                // The list needs a TypeToken because a class literal cannot carry the Content
                // element type. This case reads the "content_list" extra, not an extra named after
                // the type.
                case "key_content_list":
                    return new Gson().fromJson(intent.getStringExtra("content_list"),
                            new TypeToken<List<Content>>() {}.getType());
                case "content":
                    return new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * With an active session, broadcasts the current follow state (1 following, 0 not) on
     * "ws_view_observer" and then toggles it on the server. Without a session, it opens login with
     * mLoginCallback instead.
     */
    private void handleFollowActionClick() {
        if (WsSession.getInstance().isSessionActive()) {
            notifyViewObserver(mRootContent.isFollowing() ? 1 : 0);
            performFollowCall();
        } else if (mActivity != null) {
            WSLoginActivity.launch(mActivity, mLoginCallback);
        }
    }

    /**
     * Sends the opposite of the current state, so followed content is unfollowed. The server
     * answer goes to InteractionCallback.
     */
    private void performFollowCall() {
        if (mRootContent != null) {
            WsApi.follow(mActivity, !mRootContent.isFollowing(), mRootContent.getId(), new InteractionCallback(this));
        }
    }

    /**
     * Applies branding from a notification intent. "is_branded_app" stores the "app_id_to_load"
     * value as the branding id, and an id equal to this app's own app_id removes it. The delete
     * runs after the save, so a branded request for the app's own id ends with no branding.
     * onCreate calls this before reading the branding id into mIsBranded.
     */
    private void resolveNotificationBranding() {
        Intent inviteApp = getIntent();
        try {
            String appIdToLoad = "";
            // An absent extra keeps the empty string, so the equals check below never sees null.
            if (inviteApp.getStringExtra("app_id_to_load") != null) {
                appIdToLoad = inviteApp.getStringExtra("app_id_to_load");
            }
            if (inviteApp.getBooleanExtra("is_branded_app", false)) {
                InvitationHelper.saveBrandingAppId(getBaseContext(), appIdToLoad);
            }
            if (appIdToLoad.equals(getString(R.string.app_id))) {
                InvitationHelper.deleteBrandingAppId(getBaseContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the utm_term of the install referrer is used, and it is resolved as a universal link. A
     * referrer without it does nothing.
     */
    private void resolveInstallReferer(HashMap referer) {
        String utm_term = (String) referer.get("utm_term");
        if (utm_term != null) {
            IntentLinkResolver.resolveUniversalLink(this, mDrawer, utm_term);
        }
    }

    /**
     * Replaces the splash with the main layout and binds the toolbar, drawer, bottom bar and
     * header views. mSettings must already hold loaded settings, because the reminder check and
     * the drawer decision read it.
     */
    private void setupUserInterface() {
        setContentView(R.layout.activity_wsworldshaking);
        Logger.d(TAG, "SET WORLDSHAKING ACTIVITY LAYOUT AS CONTENT VIEW");
        isSplashScreenShown = false;

        {
            mRootView = findViewById(R.id.coordinator_layout);
            // The connection observer follows the activity lifecycle on the root view.
            getLifecycle().addObserver(new WSConnectionObserver(mRootView));
            if (mSettings.getSettings().getWorldShaking().isAppreminder_enabled()) {
                getLifecycle().addObserver(new WSAppReminder(this));
            }
            mToolbar = (GNTToolbar) findViewById(R.id.toolbar);

            mNotificationUploadLayout = findViewById(R.id.notification_upload_layout);
            mUploadText = findViewById(R.id.upload_text);
            mAppBarLayout = findViewById(R.id.app_bar_layout);
            mAppBarDivider = findViewById(R.id.app_bar_divider);
            mBottomGradient = findViewById(R.id.bottom_gradient);
            mNavigationView = (NavigationView) findViewById(R.id.nav_view);

            mDrawer = findViewById(R.id.drawer_layout);
            mDrawer.setOnSystemUiVisibilityChangeListener(mOnSystemUIVisibilityChangeListener);
            mPlayerPopUp = findViewById(R.id.player_popup);
            mAppBarTitle = findViewById(R.id.title);
            mNotificationCounterLayout = findViewById(R.id.badge_layout);
            mPointsHandler = new PointsWidget(mRootView);
            if (LocalSettings.getInstance().isPointsApp()) {
                mToolbar.setOnClickListener(this::openPointsDetail);
            }

            // The bottom bar is bound here, before openDefaultUI adds items to it.
            setUpBottomBar();
            setSupportActionBar(mToolbar);
            String title = mSettings != null ? mSettings.getDisplay_name() : "";
            mAppBarTitle.setText(title);
            mAppBarTitle.setSelected(true);
            ThemeColorUtils.setFontType(mAppBarTitle, GNTTextView.FONT_TYPE_BOLD_SECONDARY, null);
            ThemeColorUtils.setAppBarTitleColor(mAppBarTitle);
            // The drawer toggle appears when LocalSettings reports a branded build, when the
            // settings id equals the app_id resource, or when mIsBranded is set. The single |
            // evaluates all three. Example: settings id 42 with app_id "42" gets the drawer, while
            // a different app opened from the main one gets the back arrow below.
            if (LocalSettings.getInstance().isBranded() | mSettings.getId() == Integer.parseInt(getString(R.string.app_id)) | mIsBranded) {
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                        this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                mDrawer.addDrawerListener(toggle);
                // sync the toggle indicator with the current drawer state
                toggle.syncState();

                mToolbar.setNavigationIcon(BitmapUtils.resize(this, R.drawable.ic_icon_menu, 24, 24));
                RequiredFollowHelper.initRequiredFollowOnStart(this, "login", mAppId);
                mNavigationView.setNavigationItemSelectedListener(this);
            } else {
                Drawable initialDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
                mToolbar.setNavigationIcon(initialDrawable);
                // Other apps get a locked drawer and a back arrow that runs handleBackNavigation.
                mDrawer.setDrawerLockMode(1);
                mToolbar.setNavigationOnClickListener(view -> handleBackNavigation());
            }

            ThemeColorUtils.setAppBarIconColor(mToolbar);
            // Header views are bound here; initUIElements later resizes the header by the status
            // bar height.
            mHeader = mNavigationView.getHeaderView(0);
            mHeader.setOnClickListener(WSWorldShaking::showProfileIfLoggedIn);
            mUserImage = (ImageView) mHeader.findViewById(R.id.user_image);
            mUserName = (TextView) mHeader.findViewById(R.id.user_name);
            // A tap on the image opens the profile or login. A tap elsewhere on the header only
            // shows the profile when a session is active.
            mUserImage.setOnClickListener(this::onProfileOrLoginClick);
            //login view
            mLoginView = mNavigationView.findViewById(R.id.login_view);
            mLoginText = (TextView) mNavigationView.findViewById(R.id.login_text);
            mLoginIcon = (GNTLoginIcon) mNavigationView.findViewById(R.id.login_icon);
            mLoginView.setOnClickListener(this::onLoginButtonClick);
        }

    }

    private void handleIntent(Intent intent) {
    }

    private void onLoginButtonClick(View v) {
        onLoginClicked();
    }

    /**
     * Shows the profile when a session is active and otherwise opens login. A null mActivity skips
     * both.
     */
    private void onProfileOrLoginClick(View v) {
        if (WsSession.getInstance().isSessionActive()) {
            if (mActivity != null) {
                WsSession.getInstance().showProfile(false);
            }
        } else {
            if (mActivity != null) {
                WSLoginActivity.launch(mActivity, mLoginCallback);
            }
        }
    }

    private void onNotificationClick(View v) {
        AppDialogs.showNotificationDialog(mActivity, mAppId, mNotificationCounter);
    }

    /**
     * Play in-app updates take precedence. With an update available and the flexible type allowed,
     * the flow starts and its result comes back with REQUEST_CODE_FLEXIBLE_UPDATE; a failure to
     * start is ignored. Only when Play offers no allowed flexible update does the settings-based
     * check show the update dialog.
     */
    private void handleAppUpdateInfo(AppUpdateInfo info) {
        // 2: an update is available
        if (info.updateAvailability() == 2 && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
            try {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, REQUEST_CODE_FLEXIBLE_UPDATE);
            } catch (Exception ignored) {
            }
        } else if (mSettings != null && mSettings.isUpdateAvailable(this)) {
            AppDialogs.showUpdateDialog(this);
        }
    }

    private void onInstallStateUpdated(InstallState state) {
        // The listener stays registered until the download has finished. Only a status of 11
        // shows the restart snackbar and removes the listener.
        // 11: the update has been downloaded
        if (state.installStatus() == 11) {
            // Unregisters the very listener instance stored in onActivityResult, then clears the
            // field.
            appUpdateManager.unregisterListener(updateListener);
            updateListener = null;
            popupSnackBarForCompleteUpdate();
        }
    }

    /**
     * The snackbar is indefinite, so it stays until the user picks restart, which calls
     * completeUpdate to install the downloaded update.
     */
    private void popupSnackBarForCompleteUpdate() {
        Snackbar snackbar = Snackbar.make(mRootView,
                mRootView.getResources().getText(R.string.app_update_downloaded), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.app_update_restart, view -> appUpdateManager.completeUpdate());
        snackbar.show();
    }

    /**
     * Session callback. Startup continues only when the session was started with isSameSession
     * true and the intent is not a login link being processed. Fragments hear the foreground check
     * before the startup chain runs.
     */
    private void onSessionStarted(boolean isSameSession) {
        if (!isLoggingIn() && isSameSession) {
            onAppForegroundedCheckFinished();
            startUpAppWhenAllIsDone();
        }
    }

    /**
     * Runs 500 ms after startup: the app settings check, then processing of the offline queue.
     */
    private void finishStartUp() {
        AppSettingsManager.check(mActivity);
        OfflineQueue.processQueue(mActivity);
    }

    /**
     * hash is the version code of the saved root settings, or empty when none were saved. loadOnly
     * tells SettingsLoadCallback whether the UI was already built from the cache.
     */
    private void loadRemoteSettings(Boolean loadOnly, boolean firstRun, String hash) {
        WSAPI2.getSettings(this, hash, mPrefs, firstRun, new SettingsLoadCallback(this, loadOnly), RootSettings.class);

    }

    /**
     * Installs settings: stores them here and on sharedInstance, sets the language and, for the
     * main app id only, saves them as root settings. A null argument changes nothing.
     */
    private void loadSettings(RootSettings settings, boolean firstRun) {
            if (settings != null) {
                mSettings = settings;
                setSettings(mSettings);
                mSettingsLoaded = true;
                mSettings.setLanguage(getResources());
                if(getString(R.string.app_id).equals(mAppId)){
                    RootSettings.saveRootSettings(getApplicationContext(), settings);
                }
                // Branded apps keep the loaded style. Otherwise a style passed in the "app_style"
                // extra replaces the loaded one when the loaded style has remote colors.
                if (mIsBranded) {
                    mStyle = mSettings.getSettings().getStyle();
                } else if (mStyle != null && settings.getSettings().getStyle().hasRemoteColors()) {
                    mSettings.getSettings().setStyle(mStyle);
                }
                // firstRun is true when the settings came from the cache, so they are not written
                // back. Remote settings arrive through forwardLoadSettings with false and are
                // saved.
                if (!firstRun) {
                    AppSettingsManager.saveSettings(mActivity, mSettings);
                }
                DefaultSettings.setDefaultSettings( mSettings);
            }
    }

    public void loadAdMobAd() {
    }

    /**
     * Finishes settings setup and starts the UI. Called from setUpDefaultSettings, settings is
     * mSettings itself, so the modified values match and the block for branded style and root
     * content is skipped. That block runs only when the two differ in their modified value.
     */
    public void initAppContent(RootSettings settings) {
        mSettings.setAppFonts();
        Logger.d(
                (!settings.getSettingsVersionCode().equals(mSettings.getSettingsVersionCode())) ? "initAppContent> New Settings" : "NO initAppContent> New Settings");
        if (mSettings != null && !mSettings.getModified().equals(settings.getModified())) {
            if (mIsBranded) {
                mStyle = settings.getSettings().getStyle();
            }
            // Any app other than the main one always shows its hot bar.
            if (settings.getId() != Integer.parseInt(getString(R.string.app_id))) {
                mSettings.getSettings().getStyle().getAppearance().setHot_bar_hidden(false);
            }
            mRootContent = mSettings.getRootcontent();
            mSettings.setApp_url(getString(R.string.app_url));
        }
        // The update manager is created on the first call only, so later settings loads do not
        // query Play again.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleAppUpdateInfo);
        }
        startUI();
        LocationService.startLocationService(Boolean.TRUE);
    }


    /**
     * When the scopes allow invites, adds a QR code generator entry to the hot menu. For branded
     * apps with a non-empty main menu it also adds a context-menu entry. The result is written
     * back into the settings, and openDefaultUI calls this before setUpMenu, which reads that hot
     * menu.
     */
    public void checkIfIsInviteApp() {
        RootSettings settings = mSettings;
        if (settings != null && settings.getScopes().canInvite()) {
            try {
                ArrayList<Menu2> menu = addQRCodeGenerator(settings.getSettings().getMenus().getHot());
                menu = mIsBranded && settings.getSettings().getMenus().getMain().size() > 0 ? ContentActions.addEntry(menu, getString(R.string.context_menu_icon), getString(R.string.context_menu_title), "wscontextmenu") : menu;
                mSettings.getSettings().getMenus().setHot(menu);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public ArrayList<Menu2> addQRCodeGenerator(ArrayList<Menu2> menu){
        return ContentActions.addEntry(menu, getString(R.string.qr_code_icon), getString(R.string.qr_code_generator_title), "wsqrcodegenerator", String.valueOf(mSettings.getId()), mIsBranded);
    }

    /**
     * mLogin is created at the start of onCreate, so this needs onCreate to have run.
     */
    public void startLogin(LoginCallback callback) {
        mLogin.quickLogin(false, callback);
    }

    /**
     * Stores the new intent as the current one, so isLoggingIn and onResume read it. Before the
     * tabs exist, IntentLinkResolver keeps the intent, and initUIElements resolves it once they
     * are built.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if(fragmentsLoaded()) {
            IntentLinkResolver.resolveIntent(this, mDrawer, intent);
        } else {
            IntentLinkResolver.storeIntent(intent);
        }
    }

    /**
     * Shows onboarding once: the presence of "onBoardingAllreadyShown", not its value, marks it as
     * shown. Onboarding returns through buildFinished, which builds the UI. With no onboarding
     * entries, or with the key present, the UI is built now, using the launcher of sharedInstance
     * for onboarding.
     */
    private void startUI() {
        boolean allreadyShown = (mPrefs.contains("onBoardingAllreadyShown"));
             if (mSettings.getSettings().getMenus().getOnboarding().size() > 0 && !allreadyShown) {
                 ArrayList<Menu2> onboardingMenus = mSettings.getSettings().getMenus().getOnboarding();
                 launchOnboarding("onboarding", onboardingMenus, WSFragmentActivity.ONBOARDING, sharedInstance.onboardingLauncher, sharedInstance);
            } else {
                buildUserInterface();
            }
    }

    /**
     * Runs once the session is ready. It loads settings, which builds the UI, records an app open
     * and starts auto check-in. It stops a running location foreground service when permission 12
     * is not granted. It then logs which tokens exist, sets up the review prompt and schedules
     * finishStartUp.
     */
    private void startUpAppWhenAllIsDone() {
        setUpDefaultSettings(true);
        StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("app", LocationKeys.APP_ID, "open"));
        StatisticsManager.sendToServer();
        autoCheckIn();

        if(!PermissionHelper.isPermissionGranted(mActivity, 12)){
            if(LocationService.locationServiceRunning){
                LocationService.sharedInstance.stopForegroundService();
            }
        }

        try {
            WsSession wss = WsSession.getInstance();

            // Tokens are only checked for presence and logged; nothing is stored.
            Token access_token = wss.getToken();
            if (access_token != null) {
                Logger.d("WS AccessToken available");
            }

            access_token = wss.getExternalToken();
            if (access_token != null) {
                Logger.d("External AccessToken available");
            }

            String vid = WSAPI2.getVirtualUserKey(getBaseContext());
            if (vid != null) {
                Logger.d("Virtual Token available");
            }
        } catch (Exception e) {
            Logger.e("Error getting External AccessToken", e);
        }


            // Review prompt thresholds: 2 install days, 2 launches, a remind interval of 2 and a 4
            // second display delay. showRateDialogIfMeetsConditions shows the prompt only when
            // these conditions are met.
            ReviewHelper
                    .with(mActivity)
                    .setInstallDays(2)
                    .setLaunchTimes(2)
                    .setRemindInterval(2)
                    .setShowDelay(4) //in seconds
                    .setDebug(false)
                    .monitor();
            ReviewHelper.showRateDialogIfMeetsConditions(mActivity);

        // Handler() binds to the calling thread's looper, so finishStartUp runs on that thread 500
        // ms later.
        new Handler().postDelayed(
                this::finishStartUp, 500);

    }

    /**
     * Asks for permission 3 only when the request_location_permission resource is true and the
     * permission is not granted yet.
     */
    public void requestLocationPermission(){
        if (getResources().getBoolean(R.bool.request_location_permission)) {
            if(!PermissionHelper.isPermissionGranted(mActivity,3)){
                PermissionHelper.requestPermission(mActivity,null,3);
            }
        }
    }

    /**
     * Opens the object behind the settings deeplink. Without settings nothing happens.
     */
    public void handleDeepLinkUsingResolver(){
        ObjectOpener opener = new WorldShakingAppOpener(mActivity);
        if(mSettings != null) {
            opener.resolveAndOpenObjectFromURL(mSettings.getDeeplink());
        }
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        super.onPause();

        // Unbinds the audio service and clears mConnection, so onBackPressed and a second onPause
        // skip it. bindAudioService, called from initUIElements, binds again.
        try {
            if (mConnection != null) {
                unbindService(mConnection);
                mConnection = null;
            }
            if(mPointsHandler != null) {
                mPointsHandler.removeHandler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the login helper and the onboarding launcher exist before
        // super.onCreate. Fragments restored from a saved state are then removed, so the tabs are
        // rebuilt from settings rather than reattached.
        mLogin = new GoogleLoginHelper(this);
        if(onboardingLauncher == null) {
            onboardingLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), WSWorldShaking::buildFinished);
        }
        super.onCreate(savedInstanceState);


        LocationService.mainActivity = this;
        savedInstanceSet = savedInstanceState != null;

        AppSettingsManager.storeLastReload(this, "ws_app_refresh_screen");

        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            for (Fragment fragment : supportFragmentManager.getFragments()){
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        // The latest created instance becomes sharedInstance. The process-wide background
        // observer is registered just once.
        if(sharedInstance == null) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new WSBackgroundObserver(new AppLifecycleListener(this)));
        }
        sharedInstance = this;

        AppUtils.handleCorrectActivityStack(this);
        //init tracking
        StatisticsManager.initStatistics(LocationKeys.APP_ID = getString(R.string.app_id));

        // An "exit" extra of any value closes the activity right away, before credentials or
        // settings are touched.
        if (getIntent().hasExtra("exit")) {
            finish();
            return;
        }

        // Kiosk mode registers this activity for restart by the kiosk service and keeps the screen
        // on past the keyguard.
        if (LocalSettings.getInstance().isKioskMode()) {
            WSKioskService.activityToRestart = this;
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }


        // Without both client credentials the app cannot run, so it shows a toast and finishes.
        if (getString(R.string.client_id).isEmpty() || getString(R.string.client_secret).isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.no_credentials), Toast.LENGTH_LONG);
            finish();
            return;
        }
        this.mActivity = this;
        mSettings = new RootSettings(mActivity, mAppId);
        mFragmentManager = getSupportFragmentManager();

        // The splash is shown only on a fresh build with no session start in progress. Otherwise
        // the layout comes later from createUserInterface.
        if (mFragmentsList == null && !WsSession.startSessionRunning) {
            isSplashScreenShown = true;

            setUpSplashScreen();
            Logger.d(TAG, "SET SPLASH SCREEN AS CONTENT VIEW");
        }
        if (LocalSettings.getInstance().isLandScape()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        mPrefs = AppUtils.getDefaultSharedPreferences(mActivity);
        FragmentStateCleaner.clearFragmentState(this);
        VolleyLog.DEBUG = false;

        // Branding from the intent is resolved first, because the next line reads the stored
        // branding id.
        resolveNotificationBranding();
        mIsBranded = InvitationHelper.getBrandingAppId(this) != null && !InvitationHelper.getBrandingAppId(this).isEmpty();
        // The app id comes from the branding id, then the "app_id" extra, then the app_id
        // resource. Example: not branded with extra "17" gives 17, and no extra gives the resource
        // value.
        mAppId = mIsBranded ? InvitationHelper.getBrandingAppId(this) : (getIntent().getStringExtra("app_id") != null ? getIntent().getStringExtra("app_id") : getString(R.string.app_id));
        mStyle = getIntent().getStringExtra("app_style") != null ? new Gson().fromJson(getIntent().getStringExtra("app_style"), Style.class) : null;
        mFromInviteApp = getIntent().getBooleanExtra("from_invite_app", false);
        App.saveAppID(getBaseContext(), mAppId);

        // The receivers and observers registered here are unregistered in onDestroy. The Firebase
        // badge receiver follows onStart and onStop instead.
        createInAppBilling(getString(R.string.licence));
        createGoogleApiClient();
        registerUploadTrackerReceiver();
        registerUploadObserver();
        registerLoginObserver();
        registerViewObserver();
        mBroadcaster = LocalBroadcastManager.getInstance(this);
        AutoCheckInPreferences.addActivatedAutoCheckIn(mActivity, "appstart");
        // The flag must be set before startSession, so the foreground callback that follows
        // creation does not repeat the startup work.
        startSessionInOnCreateCalled = true;
        startSession(true);
    }

    /**
     * The callback captures isSameSession; onSessionStarted continues startup only when it is
     * true.
     */
    private void startSession(boolean isSameSession) {
        Logger.d(TAG, "startSession. allready starting: " + (WsSession.startSessionRunning ?  "true" : "false"));
        WsSession.getInstance(this, () -> onSessionStarted(isSameSession)).startSession();
    }

    private void onSavedInstanceState() {
        WSWorldShaking instance = WSWorldShaking.sharedInstance;
        if (instance != null) {
            mSettings = instance.mSettings;
            mActivity = this;
        }
    }

    private void observeSubscriptionGroupChat(Intent intent) {
        if (intent != null && intent.getAction() != null && intent.getAction().equals("WSSubscriptionGroupChat")) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.content, WSSubscriptionGroupChat.newInstance(true));
            transaction.commit();
        }
    }

    /**
     * Passes the background event to each tab that is a WSBaseFragment.
     */
    public void onAppBackgrounded() {
        if (mFragmentsList != null) {
            for (Fragment f : mFragmentsList) {
                if (f instanceof WSBaseFragment) {
                    ((WSBaseFragment) f).onAppBackgrounded();
                }

            }
        }
    }
        /**
         * Runs on each process foreground. Right after creation the flag is set and this call only
         * clears it. On later returns it refreshes the session, records an app open and starts
         * auto check-in.
         */
        public void onAppForegrounded() {
            try {
                if (!startSessionInOnCreateCalled) {
                    if (WsSession.getInstance() != null) {
                        WsSession.getInstance().checkRefresh(true);
                        StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("app", LocationKeys.APP_ID, "open"));
                        autoCheckIn();
                    }
                }
                startSessionInOnCreateCalled = false;
            } catch(Exception e){
                e.printStackTrace();
            }
        }

    /**
     * Each WSBaseFragment learns whether it is the current tab, compared by identity with
     * mFragmentsList[mCurrentFragment].
     */
    private void onAppForegroundedCheckFinished() {
        if (mFragmentsList != null) {
            for (Fragment f : mFragmentsList) {
                if (f instanceof WSBaseFragment) {
                    Boolean selected = mFragmentsList[mCurrentFragment] == f;
                    ((WSBaseFragment) f).onAppForegrounded(selected);
                }
            }
        }
    }

    /**
     * Applies settings to the built layout and shows the first tab. It requires a non-null
     * mFragmentsList and does nothing when the array is empty. Menu fonts are applied only with
     * two or more tabs.
     */
    public void initUIElements() {
        if (mFragmentsList.length > 0) {
            if (mFragmentsList.length > 1) {
                if (mBottomBarView != null) {
                    for (int i = 0; i < mBottomBarView.getMenu().size(); i++) {
                        MenuItem item = mBottomBarView.getMenu().getItem(i);
                        ThemeColorUtils.applyFontToMenuItem(getBaseContext(), item, 12);
                    }
                }
            }
            setUser();
            ThemeColorUtils.colorizeStatusBar(mActivity);
            // The status bar height is 0 when settings hide the bar and otherwise the device
            // value. Header height, header top padding and root top padding grow by this amount.
            int statusBarHeight = mSettings.getSettings().getStyle().getAppearance().isStatus_bar_hidden() ? 0 : AppUtils.getStatusBarHeight(mActivity);
            if (mHeader != null) {
                mHeader.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.nav_header_height) + statusBarHeight));
                // The bottom padding takes the header's top padding as read before this call.
                mHeader.setPadding(mHeader.getPaddingLeft(), mHeader.getPaddingTop() + statusBarHeight, mHeader.getPaddingRight(), mHeader.getPaddingTop());
            }

            mRootView.setPadding(0, statusBarHeight, 0, 0);
            RelativeLayout.LayoutParams toolbarLayoutParams = (RelativeLayout.LayoutParams) mToolbar.getLayoutParams();
            toolbarLayoutParams.setMargins(0, 0, 0, 0);
            mToolbar.setLayoutParams(toolbarLayoutParams);
            ThemeColorUtils.colorizeNavigationBarHeader(mHeader);
            ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors color = mSettings.getSettings().getStyle().getColors();
            mUserName.setTextColor(colorScheme.equals(ColorScheme.WHITE) ? color.getPrimary_text_color() : color.getText_icons_color());
            // The login view and user name are hidden in builds without login.
            mLoginView.setVisibility(LocalSettings.getInstance().hasLogin() ? View.VISIBLE : View.GONE);
            mUserName.setVisibility(LocalSettings.getInstance().hasLogin() ? View.VISIBLE : View.GONE);
            mDrawer.setVisibility(View.VISIBLE);

            // A stored unhandled intent wins. Otherwise the current intent is resolved and then
            // replaced with a plain MAIN intent, so it is not resolved again.
            if (!IntentLinkResolver.handleLastUnhandledIntent(this, mDrawer)) {
                IntentLinkResolver.resolveIntent(this, mDrawer, getIntent());
                setIntent(new Intent().setAction(Intent.ACTION_MAIN));
            }
            checkInstallReferer();
            GeofenceHandler.initGeofenceHandler(this);
            // The audio service is bound before the first tab is shown.
            bindAudioService();
            setCurrentFragment(0);

        }
    }


    public void checkInstallReferer(){
        InstallReferrerHolder.listen(this, this::resolveInstallReferer);
    }

    public void notifyFragmentsShouldReload() {
        refreshAllFragments();
    }

    /**
     * Sends the value as "action" on the "ws_view_observer" local broadcast, which this activity's
     * own mViewObserver also receives. Nothing is sent before mBroadcaster exists.
     */
    public void notifyViewObserver(int viewId) {
        if(mBroadcaster != null){
            Intent intent = new Intent("ws_view_observer");
            intent.putExtra("action", viewId);
            mBroadcaster.sendBroadcast(intent);
        }
    }

    /**
     * Single-screen layout: an empty but non-null bottom menu gets one placeholder entry and a
     * fresh fragments array. Slot 0 is filled, and mCurrentFragment is set to 0 first, so
     * setCurrentFragment hides nothing and reports a reselection. The bar is then hidden and the
     * player popup moves to the bottom edge.
     */
    public void createFullScreenView() {
        if (mBottomMenu != null && mBottomMenu.length == 0) {
            mBottomMenu = new Menu2[1];
            mBottomMenu[0] = new Menu2(new RootSettings());
            mFragmentsList = new Fragment[mBottomMenu.length];
        }
        fillFragments(0);
        mCurrentFragment = 0;
        setCurrentFragment(0);
        if (mBottomBarView != null) {
            mBottomBarView.setVisibility(View.GONE);
        }
        if (mPlayerPopUp != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayerPopUp.getLayoutParams();

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mPlayerPopUp.setLayoutParams(params);
        }
    }

    /**
     * Builds the main layout when none exists or the splash is still showing; an existing layout
     * is kept. runOnUiThread runs the build at once when already on the main thread, and
     * openDefaultUI uses the bottom bar right after this call.
     */
    @Override
    public void createUserInterface(){
        requestLocationPermission();
        ThemeColorUtils.isStatusBarHidden(mActivity);
        if (mRootView == null || isSplashScreenShown) {
            try {
                runOnUiThread(this::setupUserInterface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses cached settings first, then remote ones. With a cache, the UI is built now from the
     * cached settings; the remote load follows in either case.
     */
    public void setUpDefaultSettings(boolean firstRun) {
        RootSettings rootSettings = RootSettings.readRootSettings(this);
        // The saved root settings' version code is sent as the hash; it is empty when none were
        // saved.
        String hash = rootSettings != null ? rootSettings.getSettingsVersionCode() : "";
        RootSettings cachedSettings = AppSettingsManager.readSettings(this);

        if(cachedSettings != null) {
            // The cached settings in AppSettingsManager are loaded here.
            Logger.i(TAG, "Cached Hash is: " + cachedSettings.getSettingsVersionCode());
            Logger.i(TAG);
            checkBottomMenuLength();
            loadSettings(cachedSettings, true);
            initAppContent(mSettings);
        }
        // Settings cached for this app turn on the first (load only) flag of the remote settings
        // load, the UI being built from them above; without them the remote load builds the UI.
        loadRemoteSettings(cachedSettings != null, firstRun, hash);

    }

    /**
     * Builds the tab model from the hot menu. When number_of_modules is above 0, ModuleMenuBuilder
     * first adds module entries. The fragments array gets one slot per resulting entry, and
     * mBottomMenu receives the cleaned list. Any failure leaves both fields as they were.
     */
    public void setUpMenu() {
        if (mSettings != null) {
            int modules = getResources().getInteger(R.integer.number_of_modules);
            ArrayList<Menu2> hotMenu = mSettings.getSettings().getMenus().getHot();
            try {
                ModuleMenuBuilder moduleManager = new ModuleMenuBuilder(mActivity);
                if (modules > 0) {
                    hotMenu = moduleManager.getModuleMenuEntries(hotMenu, modules);
                }
                mFragmentsList = new Fragment[hotMenu.toArray().length];
                mBottomMenu = ContentActions.getCleanedMenu(hotMenu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.d("setUpMenu No entries");
        }

    }

    /**
     * Binds the bar and its listeners; the bar items are added later by openDefaultUI.
     */
    public void setUpBottomBar() {
        mBottomBarView = findViewById(R.id.bottom_nav);
        mBottomBarView.setOnItemReselectedListener(onItemReselectedListener);
        // The items are added with id 0 and their index as order, so the order is the tab
        // position. With equal ids the bar reports every tap as a reselection.
        mBottomBarView.setOnItemSelectedListener(item -> {
            openTab(item, item.getOrder());
            // Returning false keeps the bar from marking the tapped item itself. openTab checks
            // the item only for tabs that show a fragment, so a tab that opens another screen
            // leaves the previous tab highlighted.
            return false;
        });
        ThemeColorUtils.colorizeSystemNavBar(this);
    }

    public void setUpSplashScreen() {
        SplashScreenHelper.setupSplashScreen(this);
    }

    /**
     * Shows the tab at position. The fragment tagged "hot_<position>" is shown if already added,
     * otherwise added to R.id.content under that tag, and the previous tab is hidden. Example:
     * going from 0 to 2 hides "hot_0"; tab 2 gets selectedOnHotBar(false) and the others
     * deSelectedOnHotBar. Tapping 2 again gives selectedOnHotBar(true).
     */
    public void setCurrentFragment(int position) {
        try {
            if (mFragmentManager.isDestroyed()) {
                Logger.d(TAG, "mFragmentManager is destroyed");
            }

            String previousTag = "hot_" + mCurrentFragment;
            String tag = "hot_" + position;

            FragmentTransaction transaction;
            if (mFragmentManager.findFragmentByTag(tag) != null) {// reuse the fragment if it was already added
                transaction = mFragmentManager.beginTransaction();
                transaction.show(mFragmentManager.findFragmentByTag(tag));
            } else {
                transaction = mFragmentManager.beginTransaction();
                transaction.add(R.id.content, mFragmentsList[position], tag);
            }

            transaction.commit();

            if (!previousTag.equals(tag)) {
                if (mFragmentManager.findFragmentByTag(previousTag) != null) {
                    FragmentTransaction hideTransaction = mFragmentManager.beginTransaction();
                    hideTransaction.hide(mFragmentManager.findFragmentByTag(previousTag));
                    hideTransaction.commit();
                }
            }

            // The commits above are asynchronous; executing them here attaches the fragments
            // before the selection callbacks run.
            mFragmentManager.executePendingTransactions();

            for (int i = 0; i < mFragmentsList.length; i++) {
                if (i != position) {
                    if (this.mFragmentsList[i] instanceof WSBaseFragment) {
                        try {
                            ((WSBaseFragment) this.mFragmentsList[i]).deSelectedOnHotBar(false);
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }
                    }
                }
            }

            if (mFragmentsList[position] instanceof WSBaseFragment) {
                try {
                    WSBaseFragment fragment = (WSBaseFragment) mFragmentsList[position];
                    // True only when position equals the tab already current, since
                    // mCurrentFragment is updated only below.
                    fragment.selectedOnHotBar((mCurrentFragment == position));
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }

            mCurrentFragment = position;
            showHideActionBar(-2);

            // Checks the bar item with the same index. Any failure in the whole switch is only
            // logged.
            mBottomBarView.getMenu().getItem(position).setChecked(true);

        } catch(Exception e){
            Logger.d(e.getMessage());
        }
    }

    /**
     * Rebuilds the drawer from scratch on each call, so repeated calls do not stack entries.
     * MenuEntryManager.init runs before the main menu is read. Each item gets its index as id, the
     * key onNavigationItemSelected uses. The login text follows the session state even when there
     * is no navigation view.
     */
    public void setUpNavigationDrawerMenu() {
        if (mNavigationView != null) {
            mNavigationView.getMenu().clear();
            Menu menu = mNavigationView.getMenu();
            try {
                MenuEntryManager menuManager = new MenuEntryManager(this, mSettings);
                menuManager.init();
                mainMenu = mSettings.getSettings().getMenus().getMain();
                for (int i = 0; i < mainMenu.size(); i++) {
                    Menu2 entry = mainMenu.get(i);
                    MenuItem item = menu.add(0, i, Menu.NONE, entry.getTitle());
                    item.setIcon(AppUtils.getIcon(entry.getIcon()));
                    ThemeColorUtils.applyFontToMenuItem(getApplicationContext(), item, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mLoginText != null) {
            mLoginText.setText(getString(WsSession.getInstance().isSessionActive() ? R.string.logout : R.string.login));
        }
    }

    /**
     * The current tab may consume back first. Otherwise a sub-app opened from the main app resets
     * the saved app id to the main one and finishes normally. The main app or a branded app
     * instead moves its task to the back, so the activity stays alive. Any exception falls back to
     * the default back action.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mFragmentsList != null) {
                Boolean backPressedDone = false;
                Fragment f = mFragmentsList[mCurrentFragment];
                if ((f != null) && (f instanceof WSBaseFragment)) {
                    backPressedDone = ((WSBaseFragment) f).handleBackPressed();
                }
                if (!backPressedDone) {
                    isBackPressed = true;
                    try {
                        if (!mAppId.equals(getString(R.string.app_id)) && !mIsBranded) {
                            App.saveAppID(getBaseContext(), getString(R.string.app_id));
                            invalidateOptionsMenu();
                            super.onBackPressed();
                        } else {
                            if (mConnection != null) {
                                mConnection.getService();
                            }
                            moveTaskToBack(false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        super.onBackPressed();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
    }

    /**
     * Hands the data over through DataStore under key, since the intent carries only the key and
     * the type. The shown flag is written only after the launch succeeds. With a null launcher
     * nothing is launched or written.
     */
    public void launchOnboarding(String key, Object object, int requestCode, ActivityResultLauncher launcher, Activity activity) {
        DataStore.getInstance().setData(key, object);
        Intent onboardingActivity = new Intent(activity, WSOnboardingActivity.class);
        onboardingActivity.putExtra("datakey", key);
        onboardingActivity.putExtra("type", requestCode);
        if (launcher != null) {
            try {
                launcher.launch(onboardingActivity);
                mPrefs.edit().putBoolean("onBoardingAllreadyShown", true).apply();
            } catch (Exception e) {
                Logger.e("Error launching onboarding",e);
            }
        }
    }

    /**
     * An onboarding result of any kind, cancel included, builds the UI on sharedInstance.
     */
    private static void buildFinished(ActivityResult result) {
        sharedInstance.buildUserInterface();
    }

    public void buildUserInterface() {
        openDefaultUI();
        try {
            updateNotificationView();
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * First build, with no fragments yet: adds invite entries and builds the tab model and layout.
     * It then creates one fragment and bar item per entry, or a full-screen view for a single
     * entry, and shows tab 0 through initUIElements. Later calls only rebuild the layout if needed
     * and show the current tab again. Both paths refresh the login views and ads.
     */
    public void openDefaultUI() {
        if (mFragmentsList == null) {
            checkIfIsInviteApp();
            setUpMenu();
            createUserInterface();
            GNTFirebaseMessagingServiceImpl.getCurrentToken(this);
            // check if we have a multi task menu
            if (mBottomMenu != null && mBottomMenu.length > 1) {

                for (int i = 0; i < mBottomMenu.length; i++) {
                    Menu2 entry = fillFragments(i);
                    try {
                        // Only the first five entries get bar items, each with id 0 and its index
                        // as order. setUpBottomBar's listener reads that order as the position.
                        if (i < 5) {
                            mBottomBarView.getMenu().add(0, 0, i, entry.getTitle()).setIcon(AppUtils.getIcon(entry.getIcon()));
                        }
                        // The hot-bar view event is recorded for the entry at index 1 only.
                        if (i == 1) {
                            StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("apppage", String.valueOf(entry.getId()), "view").setContainer("menu", "hotbar"));
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                createFullScreenView();
            }
            // After the tabs are filled, the first null slot, if any, becomes a plain Fragment;
            // later null slots stay null.
            if(mFragmentsList != null){
                for(int i = 0; i < mFragmentsList.length; i++){
                    if(mFragmentsList[i] == null){
                        mFragmentsList[i] = new Fragment();
                        break;
                    }
                }
                initUIElements();

                if(mFragmentsList.length > 0) {
                    boolean firstIsBaseFragment = mFragmentsList[0] instanceof WSBaseFragment;
                }
            }
        } else if (mFragmentsList != null && mFragmentsList.length > 0  && mFragmentManager != null) {
            try {
                createUserInterface();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setCurrentFragment(mCurrentFragment);
        }
        updateLoginRelatedViews();
        setInfoView();
    }

    /**
     * Tabs whose page type opens another screen (selfie cam, AR, producer, single producer,
     * context menu) act and return without switching tabs or checking the item. The maps list asks
     * for location permission when it is missing but still opens. Other types check the item and
     * show their fragment.
     */
    public void openTab(MenuItem item, int position) {
        if (mBottomMenu != null && mBottomMenu.length > 0) {
            switch (mBottomMenu[position].getPagetype()) {
                case "wsselfiecam": {
                    if (mSettings != null) {
                        // The content id is read from the settings hot list at the same index.
                        String contentId = mSettings.getSettings().getMenus().getHot().get(position).getContent_id();
                        WSFragmentActivity.launchShareCam(mActivity, contentId);
                    }
                    return;
                }
                case "wsartriggeredobjects":
                    startUnity();
                    return;
                case "wsproducer": {
                    Menu2 entry = mSettings.getSettings().getMenus().getHot().get(position);
                    WSFragmentActivity.launchFragment(mActivity, entry);
                    return;
                }
                case "wssingleproducer": {
                    Menu2 entry = mSettings.getSettings().getMenus().getHot().get(position);
                    WSFragmentActivity.launchFragment(mActivity, entry, true);
                    return;
                }
                case "wscontextmenu":
                    handleContextMenuTabClick();
                    return;
                case "wslocationsmaplist":
                    if (ContextCompat.checkSelfPermission(mActivity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestLocationPermission(mActivity);
                    }
                    break;
                default:
                    break;
            }
            item.setChecked(true);
            setCurrentFragment(position);
        }
    }

    /**
     * Builds app ads into the fragment manager when the settings enable them; errors are only
     * printed.
     */
    public void setInfoView() {
        try {
            if (mSettings.getSettings().getWorldShaking().isAppadsenabled()) {
                Logger.d(TAG, "App ads are enabled");
                AppAds.build(getApplicationContext(), mFragmentManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appEnteredBackground() {
        if (!isWindowFocused) {
            isInBackground = true;
        }
    }

    /**
     * True once the tabs are built, until onDestroy sets the array back to null.
     */
    public boolean fragmentsLoaded() {
        return mFragmentsList != null;
    }

    /**
     * Finds the first tab whose WSBaseFragment has the same appPageId and shows it. With no match,
     * the current tab stays.
     */
    public void setCurrentFragment(WSBaseFragment fragment) {
        if (mFragmentsList != null) {
            for (int i = 0; i < mFragmentsList.length; i++) {
                Fragment f = mFragmentsList[i];
                if (f instanceof WSBaseFragment) {
                    if (((WSBaseFragment) f).appPageId == fragment.appPageId) {
                        setCurrentFragment(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Works only with a stored user. It loads the profile image with the current time as a "tmp"
     * query, so the image cache does not return an old picture. It sets the name and login text
     * from the session state and rebuilds the drawer menu.
     */
    public void setUser() {
        WsSession session = WsSession.getInstance();
        if (session != null) {
            User currentUser = session.getUser();
            if (currentUser != null) {
                try {
                    String img_url = currentUser.getProfileImage() + "?tmp=";
                    img_url += new Date().getTime();
                    Picasso.get().load(img_url).into(mUserImage, new UserImageCallback(this));
                    if (mUserName != null) {
                        mUserName.setText(session.isSessionActive() ? currentUser.getScreenname() : getString(R.string.not_loggedIn));
                    }
                    if (mLoginText != null) {
                        mLoginText.setText(getString(WsSession.getInstance().isSessionActive() ? R.string.logout : R.string.login));
                    }

                    setUpNavigationDrawerMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the header from a user. An empty image path gives the placeholder, and the name is
     * built from the first and last names. Builds without login replace the image with the app
     * icon when one is set. Example: first "F" and last "L" give "F L", an empty first name gives
     * "L", and both empty show the screen name.
     */
    private void setupLoginView(User user) {
        try {
            if (mUserImage != null) {
                if (user.getProfileImage().isEmpty()) {
                    Picasso.get().load(R.drawable.user_placeholder_small).into(mUserImage, null);
                } else {
                    Picasso.get().load(user.getProfileImage() + "?tmp=" + new Date().getTime())
                            .into(mUserImage, new ProfileImageCallback(this));
                }
                String firstName;
                if (!user.getFirstName().equals("")) {
                    firstName = "" + user.getFirstName();
                    if (!user.getLastName().equals("")) {
                        firstName = firstName + " ";
                    }
                } else {
                    firstName = "";
                }
                String fullName = firstName + user.getLastName();
                if (!fullName.equals("")) {
                    mUserName.setText(fullName);
                } else {
                    mUserName.setText(user.getScreenname());
                }
                if (!LocalSettings.getInstance().hasLogin() && !mSettings.getAppIcon().isEmpty()) {
                    Picasso.get().load(mSettings.getAppIcon()).into(mUserImage, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored user and resets the header's name and image.
     */
    public void clearUser() {
        if (mActivity != null) {
            User.deleteUser(mActivity);
        }
        if (mUserName != null) {
            mUserName.setText(getString(R.string.not_loggedIn));
        }
        if (mUserImage != null) {
            mUserImage.setImageResource(R.drawable.user_placeholder);
        }
    }

    /**
     * MiniPlayerConnection drives the player popup from the audio service. BIND_AUTO_CREATE starts
     * the service if it is not running, and onPause unbinds it.
     */
    public void bindAudioService() {
        if (BIND_AUDIO_SERVICE) {
            try {
                mMusicIntent = new Intent(mActivity, GNTAudioService.class);
                mConnection = new MiniPlayerConnection(mActivity, mPlayerPopUp, mSettings);
                mActivity.bindService(mMusicIntent, mConnection, Context.BIND_AUTO_CREATE);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes a drawer entry by page type: unknown types open as a fragment screen and "empty" does
     * nothing. A view event is recorded for every entry with an id, "empty" ones included.
     */
    public void getMainMenuEntry(Menu2 entry) {
        switch (entry.getPagetype()) {
            case "support":
                WSFragmentActivity.launchFragment(mActivity, entry);
                break;
            case "system_settings":
                WSProfileActivity.launchSystemSettings(mActivity);
                break;
            case "wsnotificationhistory":
                WSFragmentActivity.launchNotificationHistory(mActivity);
                break;
            case "return_to_apps":
                AppDialogs.showReBrandingDialog(mActivity, mConnection);
                break;
            case "empty":
                break;
            case "profile_settings":
                WsSession.getInstance().showProfile(false);
                break;
            default:
                WSFragmentActivity.launchFragment(this, entry);
                break;
        }
        if (entry.getId() != null) {
            StatisticsManager.sharedInstance.addData(new StatisticsEvent()
                    .setEvent("apppage", String.valueOf(entry.getId()), "view").setContainer("menu", "mainmenu"));
        }
    }

    public WSBaseFragment getModule(Menu2 entry) {
        return ModuleMenuBuilder.getModule(entry);
    }

    /**
     * An intent with a "requestCode" extra overrides the request code in onActivityResult; -1
     * means there is none.
     */
    public int getRequestCode(Intent intent) {
        if (intent != null) {
            return intent.getIntExtra("requestCode", -1);
        }
        return -1;
    }

    /**
     * Closes an open drawer first. Otherwise, or if the drawer check fails, it acts as the back
     * button.
     */
    public void handleBackNavigation() {
        try {
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                mDrawer.closeDrawer(GravityCompat.START);
            } else {
                onBackPressed();
            }
        } catch (Exception e) {
            onBackPressed();
        }
    }

    /**
     * Branded apps show the main menu as a popup. Other apps show the submenu stored by
     * fillFragments, and nothing when there is none.
     */
    public void handleContextMenuTabClick() {
        if (mIsBranded) {
            new PopupHelper().popupHelper(mActivity, mDrawer, "wscontextmenu", mSettings.getSettings().getMenus().getMain());
        } else if (mContextMenu != null) {
            SubMenuPopup.newInstance(mActivity, mDrawer, mContextMenu).createPopUpWindow();
        }
    }

    public void handleCroppedImage(int resultCode, Intent data) {
    }

    /**
     * Turns the notification menu item into a badge view. The counter gets the system overlay
     * tinted with the accent color, and the button gets the alarm icon. The item shows only for
     * the main app or a branded app. The counter is then filled, and taps open the notification
     * dialog.
     */
    public void handleNotification() {
        try {
            if (mMenuIcon != null) {
                mMenuIcon.setActionView(R.layout.wsnotification_badge_layout);
                mNotificationCounterLayout = (RelativeLayout) mMenuIcon.getActionView();
                mNotificationCounter = (TextView) mNotificationCounterLayout.findViewById(R.id.badge_notification);
                Drawable drawable = getResources().getDrawable(android.R.drawable.ic_notification_overlay);
                if (drawable != null) {
                    drawable.setColorFilter(mSettings.getSettings().getStyle().getColors().getAccent_color(),
                            PorterDuff.Mode.SRC_ATOP);
                    mNotificationCounter.setBackground(drawable);
                }
                mNotificationButton = (Button) mNotificationCounterLayout.findViewById(R.id.badge_notification_button);
                mNotificationButton.setBackground(BitmapUtils.resize(this, R.drawable.icon_alarm, 24, 24));
                ThemeColorUtils.setAppBarIconColor(mNotificationButton);
                if (!mAppId.equals(getString(R.string.app_id)) && !mIsBranded) {
                    mMenuIcon.setVisible(false);
                } else {
                    mMenuIcon.setVisible(true);
                }
                updateNotificationView();
                mNotificationButton.setOnClickListener(this::onNotificationClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes activity results. The request code may come from the data's "requestCode" extra. The
     * flexible update result is handled first: on OK the install listener starts, and any update
     * result ends here. Other results go by result code to the fragment in R.id.content or to
     * RequiredFollowHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Parsed before routing, so the ACTION_LIKE and ACTION_UPDATE cases receive the object.
        Object iSettings = getData(data);
        requestCode = getRequestCode(data) != -1 ? getRequestCode(data) : requestCode;
        if (requestCode == REQUEST_CODE_FLEXIBLE_UPDATE) {
            if (resultCode == RESULT_OK) {
                updateListener = this::onInstallStateUpdated;
                appUpdateManager.registerListener(updateListener);
            }
            return;
        }

        WSBaseFragment fragment;
        Fragment current;
        switch (resultCode) {
            case RESULT_OK:
                if (mFragmentManager == null){
                    return;
                }
                current = mFragmentManager.findFragmentById(R.id.content);
                fragment = current instanceof WSBaseFragment ? (WSBaseFragment) current : null;
                // Crop results go to handleCroppedImage.
                if (requestCode == CropUtils.CROP_IMAGE_REQUEST_CODE) {
                    handleCroppedImage(resultCode, data);
                } else if (requestCode == LocationHelper.GOOGLE_API_REQUEST_RESOLVE_ERROR) {
                    // The resolve flag is cleared, and a LocationHelper is made only when the
                    // client is neither connected nor connecting.
                    LocationHelper.RESOLVING_ERROR = false;
                    // Make sure the app is not already connected or attempting to connect
                    if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                        LocationHelper locationHelper = new LocationHelper(mActivity, mGoogleApiClient);
                    }
                } else if (requestCode == 10) {
                    // Request 10 goes to whichever audio player fragment is current. Without one,
                    // an "exit_lockscreen" extra sends the task to the back.
                    if (fragment instanceof WSAudioPlayerFragment) {
                        ((WSAudioPlayerFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    } else if (fragment instanceof WSSingleAudioPlayerFragment) {
                        ((WSSingleAudioPlayerFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    } else {
                        if (data != null) {
                            if (data.hasExtra("exit_lockscreen")) {
                                mActivity.moveTaskToBack(true);
                            }
                        }
                    }
                } else if (requestCode == 11) {
                    if (fragment instanceof WSGroupChatFragment) {
                        ((WSGroupChatFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    }
                } else if (requestCode == 11) {
                    if (fragment instanceof WSSubscriptionListFragment) {
                        fragment.refresh();
                    }
                } else if (requestCode == 4) {
                    // A single-entry layout is rebuilt in full-screen form after request 4
                    // succeeds.
                    if (mBottomMenu != null && mBottomMenu.length == 1) {
                        createFullScreenView();
                    }
                }
                break;
            case RESULT_CANCELED:
                if (mFragmentManager == null){
                    return;
                }
                current = mFragmentManager.findFragmentById(R.id.content);
                // Cancel results are routed only when a WSBaseFragment fills the container.
                if (!(current instanceof WSBaseFragment)) {
                    return;
                }
                fragment = (WSBaseFragment) current;
                if (requestCode == 43) {
                    if (fragment instanceof WSQRCodeFragment) {
                        ((WSQRCodeFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    }
                } else if (requestCode == 12) {
                    fragment.refresh();
                } else if (requestCode == 11) {
                    if (fragment instanceof WSSubscriptionListFragment) {
                        fragment.refresh();
                    } else if (fragment instanceof WSVoucherListFragment) {
                        ((WSVoucherListFragment) fragment).refresh(data);
                    } else if (fragment instanceof WSProducerBoardListFragment) {
                        ((WSProducerBoardListFragment) fragment).refresh(data);
                    }
                } else if (requestCode == 53) {
                    if (fragment instanceof WSVoucherListFragment) {
                        ((WSVoucherListFragment)  fragment).refresh();
                    }
                } else if (requestCode == 4) {
                    // A canceled request 4 closes the activity when its only entry is a single
                    // producer.
                    if (mBottomMenu != null && mBottomMenu.length == 1) {
                        if (mBottomMenu[0].getPagetype().equals("wssingleproducer")) {
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        }
                    }
                }
                break;
            // The like and update result codes pass the request code and the object from getData
            // to RequiredFollowHelper.
            case ACTION_LIKE:
                RequiredFollowHelper.handleActionClick(this.mActivity, requestCode, iSettings);
                break;
            case ACTION_UPDATE:
                RequiredFollowHelper.handleActionUpdate(this.mActivity, requestCode, iSettings);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Binds the notification and profile items only for the main app or a branded app, and sets
     * them up as LocalSettings allows. It then pads the content container on the right. Example:
     * no icons or a hidden notification icon give 84 dp, a visible one with root content gives 26
     * dp, and one without root content gives 0.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wsworldshaking, menu);
        if (mAppId.equals(getString(R.string.app_id)) || mIsBranded) {
            mMenuIcon = menu.findItem(R.id.action_notification);
            mProfileIcon = menu.findItem(R.id.action_profile);
        }
        if (LocalSettings.getInstance().hasNotifications()) {
            handleNotification();
        }
        if (LocalSettings.getInstance().hasLogin()) {
            handleProfileIcon();
        }
        try {
            int rightPadding = mMenuIcon == null && mProfileIcon == null || !mMenuIcon.isVisible()
                    ? AppUtils.convertDpToPixel(84)
                    : mRootContent != null ? AppUtils.convertDpToPixel(26) : 0;
            mRootView.findViewById(R.id.container).setPadding(0, 0, rightPadding, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Unregisters what onCreate registered and clears the tabs and the root view; the static
     * splash flag is reset as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUploadTrackerReceiver();
        unregisterLoginObserver();
        unregisterViewObserver();
        unregisterUploadObserver();
        try {
            unbindInAppBillingService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFragmentsList = null;
        mRootView = null;
        isSplashScreenShown = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.d("onRestoreInstanceState called");

    }

    /**
     * Increments the resume count and hands it to RequiredFollowHelper together with the current
     * app id. The NFC check only logs.
     */
    @Override
    public void onResume() {
        super.onResume();
        ACTIVITY_RESUMED++;
        Logger.d("Current App ID in onResume: " + mAppId);
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null) {
            if (getIntent().getAction().equals("android.nfc.action.NDEF_DISCOVERED")) {
                Logger.d("ON RESUME NFC");
            }
        }
        RequiredFollowHelper.initRequiredFollowOnLogin(this, "login", ACTIVITY_RESUMED, mAppId);
    }

    /**
     * The badge receiver is registered only between onStart and onStop, so counts arrive while the
     * activity is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        isInBackground = false;
        registerFireBaseReceiver();
    }

    /**
     * Background state is recorded through appEnteredBackground before the badge receiver is
     * removed.
     */
    @Override
    public void onStop() {
        super.onStop();
        appEnteredBackground();
        unregisterFireBaseReceiver();

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Logger.d("User Interaction");
    }

    /**
     * Stores the focus state. A focus loss right after a back press is recorded once as focus
     * kept.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        isWindowFocused = hasFocus;
        if (isBackPressed && !hasFocus) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The item id is the index into mainMenu, and an id out of range is ignored. Entries that need
     * login go through refreshOrLoginOrCallback with a callback holding the entry, and errors
     * there are ignored. The drawer always closes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (mSettings != null && mainMenu != null && itemId < mainMenu.size()) {
            Menu2 entry = mainMenu.get(itemId);
            if (entry != null) {
                try {
                    if (!entry.isLoginRequired()) {
                        getMainMenuEntry(entry);
                    } else {
                        try {
                            WsSession.getInstance().refreshOrLoginOrCallback(mActivity, new MenuEntryLoginCallback(this, entry));
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Follow toggles only when root content exists. The profile opens with true, unlike the drawer
     * header, which passes false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (R.id.action_follow == itemId) {
            if (mRootContent != null) {
                handleFollowActionClick();
            }
            return true;
        }
        if (R.id.action_profile == itemId) {
            WsSession.getInstance().showProfile(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Results for codes 1, 5, 8 and 11 go to the fragment stored in PermissionHelper, which is
     * cleared after one delivery. Other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1 && requestCode != 5 && requestCode != 8 && requestCode != 11) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            Fragment requestingFragment = PermissionHelper.permissionRequestingFragment;
            if (requestingFragment != null) {
                requestingFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                PermissionHelper.permissionRequestingFragment = null;
            } else if (mFragmentsList != null && mFragmentsList.length > 0) {
                for (Fragment fragment : mFragmentsList) {
                }
            }
        }
    }

    /**
     * Listens for "ws_firebase_action_badge_counter" on the local broadcast manager; failures are
     * printed.
     */
    public void registerFireBaseReceiver() {
        IntentFilter intentFilter = new IntentFilter("ws_firebase_action_badge_counter");
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(mFireBaseMessageReceiver, intentFilter);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void unregisterFireBaseReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mFireBaseMessageReceiver);
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Type 9 from a fragment refreshes the login-related views; other types are ignored.
     */
    @Override
    public void onFragmentActionCallback(int type, String objectId, Object obj) {
        if (type == 9) {
            updateLoginRelatedViews();
        }
    }

    /**
     * After login, the tabs refresh, the login views update and points are fetched.
     */
    @Override
    public void onLoggedIn() {
        super.onLoggedIn();
        refreshAllFragments();
        updateLoginRelatedViews();
        try {
            if(mPointsHandler != null) {
                mPointsHandler.getPoints();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logout restarts the app through AppSettingsManager.
     */
    @Override
    public void onLoggedOut() {
        super.onLoggedOut();
        try {
            AppSettingsManager.restartApp(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With an active session, asks to confirm logout in a dialog. Otherwise it resets the resume
     * counter to -1 before login starts, so onResume counts from 0 again once login returns.
     */
    public void onLoginClicked() {
        if (WsSession.getInstance().isSessionActive()) {
            AppDialogs.showLogoutDialog(this, new LogoutDialogListener(this));
        } else {
            ACTIVITY_RESUMED = -1;
            WSLoginActivity.launch(this, mLoginCallback, mIsBranded, mFromInviteApp);
        }
    }

    /**
     * Rebuilds the drawer and login text and closes the drawer with animation. With an active
     * session it starts one user reload; further calls skip the reload until
     * setReloadingUser(false).
     */
    public void updateLoginRelatedViews() {
        try {
            setUpNavigationDrawerMenu();
            if (mLoginText != null) {
                mLoginText.setText(getString(WsSession.getInstance().isSessionActive() ? R.string.logout : R.string.login));
            }
            if (mDrawer != null) {
                mDrawer.closeDrawer(GravityCompat.START, true);
            }
            if (WsSession.getInstance().isSessionActive() && !isReloadingUser) {
                isReloadingUser = true;
                WsSession.getInstance().reloadUser(new UserSessionListener(this));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs only with a visible notification icon. It reads the badge count stored for mAppId; 0
     * hides the counter and any other value shows it. Example: 3 shows "3".
     */
    public void updateNotificationView() {
        try {
            if (mMenuIcon != null && mMenuIcon.isVisible()) {
                if (mNotificationCounter != null) {
                    mNotificationCounter.setSelected(true);
                    int badgeCounter = BadgeStorage.readBadgeCounter(this, mAppId);
                    if (badgeCounter == 0) {
                        mNotificationCounter.setVisibility(View.GONE);
                    } else {
                        mNotificationCounter.setVisibility(View.VISIBLE);
                        mNotificationCounter.setText(String.valueOf(badgeCounter));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores 0 for this app id and hides the counter.
     */
    public void resetNotificationCounter() {
        BadgeStorage.saveBadgeCounter(mActivity, mAppId, 0);
        if (mNotificationCounter != null) {
            mNotificationCounter.setText(String.valueOf(0));
            mNotificationCounter.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first audio player tab and, if the audio service is playing, switches to it and
     * updates it with the stream. It stops at the first such tab either way.
     */
    public void setAudioPlayerFromIntent() {
        if (mFragmentsList != null && mFragmentsList.length > 0) {
            for (int i = 0; i < mFragmentsList.length; i++) {
                if (mFragmentsList[i] instanceof WSAudioPlayerFragment) {
                    GNTAudioService audioService = GNTAudioService.mAudioService;
                    if (audioService != null && audioService.isPlaying()) {
                        setCurrentFragment(i);
                        ((WSAudioPlayerFragment) mFragmentsList[i]).updateContent(BaseWSActivity.STREAM);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Calls adDismised at once, so callers carry on as if an ad had closed.
     */
    public void showAdMobAd(AdListener listener) {
        listener.adDismised();
    }

    /**
     * Each refresh has its own try, so one failing tab does not stop the others.
     */
    private void refreshAllFragments() {
        try {
            if (mFragmentsList != null) {
                for (int i = 0; i < mFragmentsList.length; i++) {
                    Fragment f = mFragmentsList[i];
                    if (f instanceof WSBaseFragment) {
                        try {
                            ((WSBaseFragment) f).refresh();
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }

                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void unregisterViewObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mViewObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides "ws_view_observer", the view observer also receives "ws_firebase_action_redeem".
     */
    public void registerViewObserver(){
        IntentFilter observerFilter = new IntentFilter("ws_view_observer");
        observerFilter.addAction("ws_firebase_action_redeem");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mViewObserver, observerFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterUploadObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload results arrive on "ws_upload_observer".
     */
    public void registerUploadObserver(){
        IntentFilter observerFilter = new IntentFilter("ws_upload_observer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUploadObserver, observerFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startUnity() {
    }

    /**
     * True only for an ACTION_VIEW intent whose data LoginManager accepts as a login in progress.
     * The new-intent callback is passed along, and errors count as false.
     */
    private Boolean isLoggingIn(){
        try {
            Intent intent = getIntent();
            if(intent != null){
                String action = intent.getAction();
                String data = intent.getDataString();
                if (Intent.ACTION_VIEW.equals(action) && LoginManager.getInstance(this).isLoggingIn(this, data, mLoginCallbackOnNewIntent)) {
                    return true;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * SINGLE_TOP makes a discovered tag reach the running activity through onNewIntent instead of
     * a new instance. The filter takes NDEF tags with http or https data, and the empty tech list
     * adds no tech matches. A null adapter does nothing.
     */
    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        if(adapter == null){
            //tag reading not supported on device
            return;
        }
        Intent i = new Intent(activity, activity.getClass());
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_MUTABLE lets the system add the tag extras to the delivered intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, i, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        IntentFilter[] filters = new IntentFilter[1];
        String[][] techList = new String[][]{};

        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);
        filters[0].addDataScheme("http");
        filters[0].addDataScheme("https");
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
    }

    /**
     * Undoes setupForegroundDispatch for the given activity; a null adapter does nothing.
     */
    public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        if(adapter == null){
            //tag reading not supported on device
            return;
        }
        adapter.disableForegroundDispatch(activity);
    }

    // Static entry points for the listener and callback classes of this package, which reach the
    // private members through them.
    public static String getTag(WSWorldShaking worldShaking) {
        return worldShaking.TAG;
    }

    /**
     * Sets or clears the guard that autoCheckIn checks before starting a location request.
     */
    public static void setAutoCheckinRunning(WSWorldShaking worldShaking, boolean running) {
        worldShaking.isAutoCheckinRunning = running;
    }

    /**
     * Sets or clears the guard that updateLoginRelatedViews checks before reloading the user.
     */
    public static void setReloadingUser(WSWorldShaking worldShaking, boolean reloading) {
        worldShaking.isReloadingUser = reloading;
    }

    public static PointsWidget getPointsHandler(WSWorldShaking worldShaking) {
        return worldShaking.mPointsHandler;
    }

    public static void forwardCheckBottomMenuLength(WSWorldShaking worldShaking) {
        worldShaking.checkBottomMenuLength();
    }

    /** Remote settings, so they are written to the cache (not a first run from the cache). */
    public static void forwardLoadSettings(WSWorldShaking worldShaking, RootSettings settings) {
        worldShaking.loadSettings(settings, false);
    }

    public static void forwardSetupLoginView(WSWorldShaking worldShaking, User user) {
        worldShaking.setupLoginView(user);
    }

    public static void forwardCreateBlockingDownloadLayout(WSWorldShaking worldShaking, Intent intent) {
        worldShaking.createBlockingDownloadLayout(intent);
    }

    public static void forwardStartUpAppWhenAllIsDone(WSWorldShaking worldShaking) {
        worldShaking.startUpAppWhenAllIsDone();
    }

    public static void forwardStartSession(WSWorldShaking worldShaking, boolean isSameSession) {
        // Passing false starts a session whose callback skips the startup chain in
        // onSessionStarted.
        worldShaking.startSession(isSameSession);
    }

    public static void forwardInitAppUpdate(WSWorldShaking worldShaking, AppUpdateInfo info) {
        // Takes the same path as the Play update info callback registered in initAppContent.
        worldShaking.handleAppUpdateInfo(info);
    }

    public static void forwardCheckInstallReferer(WSWorldShaking worldShaking, HashMap referer) {
        worldShaking.resolveInstallReferer(referer);
    }

    public static void forwardLoginClick(WSWorldShaking worldShaking, View view) {
        worldShaking.onLoginButtonClick(view);
    }

    public static void forwardShowProfileClick(View view) {
        showProfileIfLoggedIn(view);
    }

    public static void forwardPointsClick(WSWorldShaking worldShaking, View view) {
        worldShaking.openPointsDetail(view);
    }

    /** The restart action of the update snackbar. */
    public static void forwardPopupUpdateClick(WSWorldShaking worldShaking, View view) {
        // Same action as the restart snackbar: it installs the downloaded update.
        worldShaking.appUpdateManager.completeUpdate();
    }

    public static void forwardBackNavigationClick(WSWorldShaking worldShaking, View view) {
        worldShaking.handleBackNavigation();
    }

    public static void forwardNotificationClick(WSWorldShaking worldShaking, View view) {
        worldShaking.onNotificationClick(view);
    }

    public static void forwardProfileOrLoginClick(WSWorldShaking worldShaking, View view) {
        worldShaking.onProfileOrLoginClick(view);
    }
}
