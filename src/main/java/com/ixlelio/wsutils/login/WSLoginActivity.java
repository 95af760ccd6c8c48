/*
 * Presents a sign-in screen with Google sign-in, a flip to an email form and an optional QR entry,
 * or sends the user to an external login URL when a resource flag requires it. Static launch
 * methods start the activity and store a LoginResultListener in a static field; onBackPressed
 * reports aborts through it and onDestroy clears it. onCreate builds the Google sign-in options
 * and client, binds the views, loads the app icon with Picasso and colours the text for the
 * configured scheme. A successful Google result becomes an OAuth token on a worker thread, and
 * that token goes back to the UI thread for WsSession.loginByToken. isLoginOpen tracks whether the
 * screen is in the foreground.
 */
package com.ixlelio.wsutils.login;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.BoolResources;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class WSLoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Process-wide listener shared by every instance: the launch overloads that take a callback
     * overwrite it, onBackPressed calls onAborted on it, and onDestroy nulls it.
     */
    public static LoginResultListener LoginCallback;
    /**
     * Set to true in onCreate and onResume and to false in onPause, so other code can check
     * whether this screen is in the foreground.
     */
    public static boolean isLoginOpen;
    public static String KEY_POSITION = "position";
    private static final String TAG = WSLoginActivity.class.getName();
    private static String GP_CLIENT_ID;
    /**
     * Scope string for GoogleAuthUtil.getToken: the "oauth2:" prefix followed by the profile and
     * email scopes, separated by a space.
     */
    private static String GP_OAUTH_SCOPES = "oauth2:" + Scopes.PROFILE + " " + Scopes.EMAIL;
    /**
     * Request code shared by the sign-in intent and the connection-failure resolution;
     * onActivityResult handles only results that carry this code.
     */
    private static int GP_SIGN_IN;
    /**
     * Read together with mIntentInProgress in onConnectionFailed; onConnected resets it to false.
     */
    private boolean mSignInClicked;
    /**
     * Guards against starting a second resolution while one is still showing; reset only if
     * sending the resolution intent fails.
     */
    private boolean mIntentInProgress;
    private AppCompatActivity mActivity;
    private LinearLayout mGoogleButton;
    private LinearLayout mLoginEmailButton;
    private LinearLayout mLoginLayout;
    private GNTToolbar mToolbar;
    private LinearLayout mChangePlatform;
    private TextView mLoginByQR;
    private TextView mChangePlatformText;
    private TextView mLoginEmailText;
    private TextView mLoginGPText;
    private TextView mAppbarTitle;
    private GoogleApiClient mClient;
    private WsSession mSession;
    private TextView mLegalDescription;
    private View mWSLoginLayout;
    private ViewGroup mFormLayout;
    private SharedPreferences mPrefs;
    private DefaultSettings mSettings;
    private LocalBroadcastManager mBroadCaster;
    private ImageView mIconGoogle, mIconEmail, mAppImage;
    private boolean mIsBranded = false;
    private boolean mFromInviteApp = false;

    /**
     * Google button handler; the instance passed in lets it reach the static accessors
     * getActivity, getSettings and startGoogleLogin.
     */
    private View.OnClickListener mLoginByGoogle = new ConsentClickListener(this);
    /**
     * Email and change-platform clicks both run the same flip animation.
     */
    private View.OnClickListener mLoginByEmail = this::flipFormOnEmailClick;
    private View.OnClickListener mOnChangePlatform = this::flipFormOnChangePlatformClick;

    public static void launch(Activity activity) {
        // When the custom-login resource flag is set, every launch overload skips this activity
        // and opens the external URL instead.
        if (isCustomLoginEnabled(activity))
            launchCustomLogin(activity);
        else {
            Intent loginIntent = new Intent(activity, WSLoginActivity.class);
            // REORDER_TO_FRONT brings an existing instance to the top rather than stacking a
            // second login screen.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(loginIntent);
            // Must follow startActivity so the slide-in and fade-out replace the default
            // transition.
            activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
        }
    }

    /**
     * Same as the plain launch, except that it stores the listener before starting; the plain
     * overload leaves any earlier listener in place.
     */
    public static void launch(Activity activity, LoginResultListener callback) {
        if (isCustomLoginEnabled(activity))
            launchCustomLogin(activity);
        else {
            Intent loginIntent = new Intent(activity, WSLoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            LoginCallback = callback;
            activity.startActivity(loginIntent);
            activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
        }
    }

    /**
     * The two booleans go in as extras that onCreate reads back into mIsBranded and
     * mFromInviteApp; these decide whether a back arrow appears and whether backing out calls
     * onAborted.
     */
    public static void launch(Activity activity, LoginResultListener callback, boolean isBranded, boolean fromInviteApp) {
        if (isCustomLoginEnabled(activity))
            launchCustomLogin(activity);
        else {
            Intent loginIntent = new Intent(activity, WSLoginActivity.class);
            loginIntent.putExtra("is_branded", isBranded);
            loginIntent.putExtra("from_invite_app", fromInviteApp);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            LoginCallback = callback;
            activity.startActivity(loginIntent);
            activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
        }
    }

    public static Boolean isCustomLoginEnabled(Activity activity) {
        return activity.getBaseContext().getResources().getBoolean(BoolResources.custom_login_only);
    }

    public static void launchCustomLogin(Activity activity) {
        String mLoginUrl = activity.getBaseContext().getResources().getString(StringResources.custom_login_url);
        // Reads the app's private preferences, keyed by package name, which is the same file
        // onCreate opens as mPrefs.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        String virtualUserKey = prefs.getString("virtual_user_key", "");
        // An empty value means no key is stored, so the URL is left unchanged. Example: base "U"
        // with key "k1" becomes "U?virtual_user_key=k1&".
        if (!virtualUserKey.equals("")) {
            mLoginUrl += "?virtual_user_key=" + virtualUserKey + "&";
        }
        // Hands the URL to whatever app handles ACTION_VIEW, usually a browser.
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mLoginUrl)));
    }

    /**
     * Returns false when the flag has never been saved.
     */
    public static boolean isLoginRequired(Context context) {
        SharedPreferences prefs = AppUtils.getDefaultSharedPreferences(context);
        return prefs.getBoolean("login_required", false);
    }

    public static void saveLoginRequired(Context context, boolean state) {
        SharedPreferences prefs = AppUtils.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("login_required", state);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // isLoginRequired sees the new value right away.
        edit.apply();
    }

    /**
     * Makes two substrings of the legal text clickable: one opens the privacy policy span and one
     * opens the terms span.
     */
    private void setPrivacyLinks() {
        try {
            mLegalDescription = (TextView) findViewById(WsUtilsViewIds.legal_description);

            String polite_legal_button_text =
                    AppUtils.getPoliteText(getBaseContext(), StringResources.polite_legal_button_text, StringResources.legal_button_text);

            // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
            mLegalDescription.setMovementMethod(LinkMovementMethod.getInstance());
            // BufferType.SPANNABLE makes getText return a Spannable that can take spans, which the
            // cast below depends on.
            mLegalDescription.setText(polite_legal_button_text, TextView.BufferType.SPANNABLE);
            Spannable mySpannable = (Spannable) mLegalDescription.getText();
            ClickableSpan privacyPolicy = new PrivacyLinkSpan(this);
            ClickableSpan termsUse = new TermsLinkSpan(this);

            // Positions come from indexOf on the localized text. Example: in "Read our Privacy
            // Policy", "Privacy Policy" starts at 9 and ends at 9 + 14 = 23. If a phrase is
            // absent, indexOf gives -1, setSpan throws, and the catch leaves the text without
            // links.
            int privacySpannableStart = polite_legal_button_text.indexOf(getString(StringResources.privacy_policy_spannable));
            int privacySpannableEnd = privacySpannableStart + getString(StringResources.privacy_policy_spannable).length();
            int termsSpannableStart = polite_legal_button_text.indexOf(getString(StringResources.terms_of_use_spannable));
            int termsSpannableEnd = termsSpannableStart + getString(StringResources.terms_of_use_spannable).length();

            mySpannable.setSpan(privacyPolicy, privacySpannableStart, privacySpannableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mySpannable.setSpan(termsUse, termsSpannableStart, termsSpannableEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a drawable resource into the given ImageView through Picasso; any failure is only
     * logged and the image stays unset.
     */
    private void addColorScheme(int res, ImageView colorScheme) {
        try {
            Picasso pp = Picasso.get();
            pp.load(res).into(colorScheme, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the legal text, title, change-platform label and login labels for one of four cases:
     * WHITE, BLACK, DARK, or anything else. Each branch sets only some of the views, and the rest
     * keep their layout colours.
     */
    private void applyColorScheme() {
        try {
            ColorScheme scheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors appColors = mSettings.getSettings().getStyle().getColors();
            // Comparisons start from the scheme object, so a null scheme throws, skips the padding
            // below as well, and is only logged.
            if (scheme.equals(ColorScheme.WHITE)) {
                mLegalDescription.setHighlightColor(ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent, null));
                mLegalDescription.setLinkTextColor(appColors.getText_hint_color());
                mLegalDescription.setTextColor(appColors.getPrimary_text_color());
                mAppbarTitle.setTextColor(appColors.getPrimary_text_color());
                mChangePlatformText.setTextColor(appColors.getPrimary_text_color());
            } else if (scheme.equals(ColorScheme.BLACK)) {
                mLegalDescription.setHighlightColor(ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent55, null));
                mLegalDescription.setLinkTextColor(Color.WHITE);
                mLegalDescription.setTextColor(appColors.getText_icons_color());
            } else if (scheme.equals(ColorScheme.DARK)) {
                mLegalDescription.setHighlightColor(ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent33, null));
                mLegalDescription.setLinkTextColor(Color.WHITE);
                mLegalDescription.setTextColor(appColors.getText_icons_color());
                mLoginEmailText.setTextColor(appColors.getText_icons_color());
                mLoginByQR.setTextColor(appColors.getText_icons_color());
                mLoginGPText.setTextColor(appColors.getText_icons_color());

            } else {
                mLegalDescription.setHighlightColor(ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent33, null));
                mLegalDescription.setLinkTextColor(appColors.getPrimary_color());
                mLegalDescription.setTextColor(appColors.getPrimary_text_color());
                mLoginEmailText.setTextColor(appColors.getText_icons_color());
                mLoginByQR.setTextColor(appColors.getText_icons_color());
                mLoginGPText.setTextColor(appColors.getText_icons_color());
                mAppbarTitle.setTextColor(appColors.getPrimary_text_color());
                mChangePlatformText.setTextColor(appColors.getPrimary_text_color());
            }
            // The same padding goes on all four sides of the email button whatever the scheme,
            // converted from the dimension resource to whole pixels.
            int padding = (int) getResources().getDimension(R.dimen.default_button_horizontal_padding);
            mLoginEmailButton.setPadding(padding, padding, padding, padding);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // If inflation fails, the activity is finished and a generic error toast is shown.
            setContentView(R.layout.activity_login);
        } catch (InflateException ie) {
            ie.printStackTrace();
            finish();
            ToastUtils.showToast(this, AppUtils.getPoliteText(getApplicationContext(), StringResources.polite_default_error_message, StringResources.default_error_message), Toast.LENGTH_LONG);
        }

        mBroadCaster = LocalBroadcastManager.getInstance(getApplicationContext());

        mSettings = DefaultSettings.getInstance();
        // marks the login screen as open
        isLoginOpen = true;
        mActivity = this;
        // The client ID is read into a static before the options builder below uses it for both
        // the server auth code and the ID token.
        GP_CLIENT_ID = getString(StringResources.google_services_client_id);
        mIsBranded = getIntent().getBooleanExtra("is_branded", false);
        mFromInviteApp = getIntent().getBooleanExtra("from_invite_app", false);
        // Google sign-in
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(GP_CLIENT_ID)
                .requestIdToken(GP_CLIENT_ID)
                .build();

        // The client is built but not connected here; onConnected and onConnectionFailed run only
        // after a connect.
        mClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // session
        mSession = WsSession.getInstance();

        // preferences
        mPrefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // views
        mToolbar = (GNTToolbar) findViewById(WsUtilsViewIds.toolbar);
        setSupportActionBar(mToolbar);
        mAppbarTitle = (TextView) findViewById(WsUtilsViewIds.title);
        mAppImage = (ImageView) findViewById(WsUtilsViewIds.app_image);
        // With no settings instance, the title falls back to the app name resource and no icon is
        // loaded.
        if (mSettings != null) {
            mAppbarTitle.setText(mSettings.getDisplay_name());
            if (!mSettings.getAppIcon().isEmpty()) {
                // The app icon is cropped to a circle for the toolbar image; an empty icon URL
                // skips the load.
                CropCircleTransformation circleTransformation = new CropCircleTransformation();
                RequestCreator circleTransformed = Picasso.get().load(mSettings.getAppIcon());
                circleTransformed.transform(circleTransformation);
                circleTransformed.into(mAppImage, null);
            }
        } else {
            mAppbarTitle.setText(getString(StringResources.app_name));
        }

        // Runs after setSupportActionBar and the extras have been read, because it needs both
        // mToolbar and the branding flags.
        handleBackNavigation();

        mChangePlatform = (LinearLayout) findViewById(WsUtilsViewIds.change_platform);
        mChangePlatformText = (TextView) findViewById(WsUtilsViewIds.change_platform_text);
        mChangePlatform.setOnClickListener(mOnChangePlatform);

        mLoginEmailText = (TextView) findViewById(WsUtilsViewIds.login_by_email_text);
        mLoginByQR = (TextView) findViewById(WsUtilsViewIds.login_by_qr);
        // The QR entry is shown only when local settings enable it; GONE also removes it from the
        // layout.
        mLoginByQR.setVisibility(LocalSettings.getInstance().isLoginByQR() ? View.VISIBLE : View.GONE);
        mLoginGPText = (TextView) findViewById(WsUtilsViewIds.login_by_gp_text);
        mIconGoogle = (ImageView) findViewById(WsUtilsViewIds.icon_google);
        mIconEmail = (ImageView) findViewById(WsUtilsViewIds.icon_email);
        // Both icons load the same way whatever the scheme, and only the text colours change per
        // scheme later.
        addColorScheme(R.drawable.icon_google_official, mIconGoogle);
        addColorScheme(R.drawable.ic_icon_email, mIconEmail);
        setPrivacyLinks();

        // QR login opens the producer board list
        mLoginByQR.setOnClickListener(this::openProducerBoardList);
        // login fields
        mLoginLayout = (LinearLayout) findViewById(WsUtilsViewIds.login_layout);
        mWSLoginLayout = findViewById(WsUtilsViewIds.ws_login_layout);
        mFormLayout = (ViewGroup) findViewById(WsUtilsViewIds.login_form_layout);

        mGoogleButton = (LinearLayout) findViewById(WsUtilsViewIds.login_by_gp);

        mLoginEmailButton = (LinearLayout) findViewById(WsUtilsViewIds.login_by_email);

        // binds
        mGoogleButton.setOnClickListener(mLoginByGoogle);
        mLoginEmailButton.setOnClickListener(mLoginByEmail);

        final WindowManager windowManager = getWindowManager();
        final Display display = windowManager.getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        ThemeColorUtils.isStatusBarHidden(this);
        ThemeColorUtils.colorizeStatusBar(this);
        final Window window = getWindow();
        // The window draws its own system bar background, and the translucent status flag is
        // cleared so the colour set above shows through.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Keeps the soft keyboard hidden when this window takes focus, even though the email form
        // has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            if (!mSettings.getAppIcon().isEmpty()) {
                RequestCreator blurTransformed = Picasso.get().load(mSettings.getAppIcon());
                // The same icon is blurred for the full-screen background; the two numbers are the
                // library's radius and sampling arguments.
                blurTransformed.transform(new BlurTransformation(getBaseContext(), 3, 2));
                blurTransformed.into((ImageView) findViewById(WsUtilsViewIds.background_image), null);
            }

            // Runs last because it needs every TextView and the email button found above.
            applyColorScheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a back arrow only when the app requires login and the screen was opened as branded or
     * from an invite; otherwise this leaves the navigation icon as it is. Errors in the settings
     * chain are logged and leave the toolbar unchanged.
     */
    private void handleBackNavigation() {
        try {
            if (mSettings.getSettings().getWorldShaking().isLogin_required()) {
                if (mIsBranded || mFromInviteApp) {
                    final Drawable close = ResourcesCompat.getDrawable(getResources(),
                            R.drawable.icon_back, null);
                    mToolbar.setNavigationIcon(close);
                    ThemeColorUtils.setAppBarIconColor(mToolbar);
                    mToolbar.setNavigationOnClickListener(this::onBackNavigationClick);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Aborts are reported only for branded or invite launches; a plain launch closes without
        // calling the listener.
        if (mIsBranded || mFromInviteApp) {
            if (LoginCallback != null)
                LoginCallback.onAborted();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GP_SIGN_IN) {
                // Turns the returned intent into a result; success leads to a token fetch,
                // cancellation to a short toast, and any other failure to a long toast.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // the token request blocks, so it runs off the main thread
                    new Thread(() -> signInWithAccount(acct)).start();
                } else {
                    // RESULT_CANCELED separates a user dismissal from a real error, and the two
                    // get different messages.
                    if (resultCode == RESULT_CANCELED) {
                        Logger.debug(result.getStatus().toString());
                        onResultCancelled("google", "Google-Login cancelled");
                    } else {
                        onResultFailed("google", result.getStatus().toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(final Bundle connectionHint) {
        // Connecting counts as the answer to the click, so the flag is cleared before the sign-in
        // intent starts.
        mSignInClicked = false;
        loginByGoogle();
    }

    @Override
    public void onConnectionSuspended(final int cause) {
    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {
        // Acts only after a user click and when no resolution is already showing, so repeated
        // failure callbacks cannot stack dialogs.
        if (!mIntentInProgress && mSignInClicked) {
            if (result.hasResolution()) {
                try {
                    // The resolution's result comes back through onActivityResult under the same
                    // request code as the sign-in intent.
                    result.startResolutionForResult(this, GP_SIGN_IN);
                    mIntentInProgress = true;
                } catch (final IntentSender.SendIntentException e) {
                    mIntentInProgress = false;
                    // If the resolution intent cannot be sent, the flag is reset and the client
                    // tries to connect again.
                    mClient.connect();
                }
            }
        }
    }

    /**
     * Static accessors that give other classes, such as the click listener, the activity's private
     * state and sign-in entry point.
     */
    public static AppCompatActivity getActivity(WSLoginActivity activity) {
        return activity.mActivity;
    }

    public static DefaultSettings getSettings(WSLoginActivity activity) {
        return activity.mSettings;
    }

    public static void startGoogleLogin(WSLoginActivity activity) {
        activity.loginByGoogle();
    }

    private void loginByGoogle() {
        // The result arrives in onActivityResult under GP_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mClient);
        startActivityForResult(signInIntent, GP_SIGN_IN);
    }

    /**
     * Runs on the worker thread started in onActivityResult. It builds an Account from the
     * signed-in email and asks for an OAuth token with the profile and email scopes. Any
     * exception, including a consent or network error, goes to onResultFailed.
     */
    private void signInWithAccount(final GoogleSignInAccount account) {
        try {
            Account acc = new Account(account.getEmail(), GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            final String token = GoogleAuthUtil.getToken(mActivity, acc, GP_OAUTH_SCOPES);
            onResultOK("google", token);
        } catch (Exception e) {
            e.printStackTrace();
            // onResultFailed shows its toast directly, while this method runs on the worker thread
            // rather than the UI thread.
            onResultFailed("google", e.toString());
        }
    }

    public void onResultCancelled(String provider, String message) {
        try {
            Logger.info(message);
            Toast.makeText(mActivity, getString(StringResources.login_cancelled), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResultOK(final String provider, final String token) {
        // Posts to the UI thread because the token arrives from the worker thread and the session
        // login works with the activity.
        runOnUiThread(() -> {
            // Only the "google" provider starts a session login; any other provider is silently
            // ignored.
            if (provider.equals("google"))
                mSession.loginByToken(mActivity, provider, token, "access_token", new SessionRestartListener(WSLoginActivity.this));
        });
    }

    public void onResultFailed(String provider, String message) {
        try {
            Logger.debug(message);
            // Shows a long toast with the friendly login-failed text, or the plain text as
            // fallback; the detail goes only to the debug log.
            ToastUtils.showToast(getBaseContext(), AppUtils.getPoliteText(getBaseContext(), StringResources.polite_login_failed, StringResources.login_failed), Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackNavigationClick(View view) {
        // The toolbar arrow goes through onBackPressed, so it also reports the abort to the
        // listener.
        onBackPressed();
    }

    public void flipFormOnEmailClick(View view) {
        // The two flip handlers pass identical arguments, so both switch between the same two
        // views.
        Animations.flipAnimation(mFormLayout, mLoginLayout, mWSLoginLayout, false);
    }

    public void flipFormOnChangePlatformClick(View view) {
        Animations.flipAnimation(mFormLayout, mLoginLayout, mWSLoginLayout, false);
    }

    public void openProducerBoardList(View view) {
        // Opens the producer board list as a page that requires login, hosted by
        // WSFragmentActivity.
        Menu2 menu = new Menu2(new RootSettings());
        menu.setPagetype("wsproducerboardlist");
        menu.setLoginRequired(true);
        WSFragmentActivity.launchFragment(mActivity, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause, so a dialog or the sign-in screen on top also counts as the
        // login screen being closed.
        isLoginOpen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isLoginOpen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listener stops a later screen from calling into a destroyed one.
        if (LoginCallback != null)
            LoginCallback = null;
    }
}
