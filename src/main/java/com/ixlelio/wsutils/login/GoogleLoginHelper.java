/*
 * Runs Google sign-in and turns its result into a session login. login(callback) builds the
 * sign-in options and launches the sign-in intent through the launcher registered in the
 * constructor. The result comes back to handleActivityResult, which fetches an OAuth access token
 * on a background thread and posts the session login to the UI thread. quickLogin skips all of
 * this when a session is already active; it then only checks, when asked, that the profile has
 * first and last names, and asks for them if not. mCallback, set by login(callback), receives the
 * sign-in and token errors.
 */
package com.ixlelio.wsutils.login;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MultiCallbackRouter;
import com.ixlelio.wsutils.MultiTypeCallbackRouter;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.WsSession;

import androidx.appcompat.app.AlertDialog;

public final class GoogleLoginHelper {
    private Activity mActivity;
    private GoogleSignInClient mGoogleSignInClient;
    LoginCallback mCallback;
    /**
     * Scope string in the GoogleAuthUtil form: the "oauth2:" prefix followed by space-separated
     * scopes.
     */
    private static String GP_OAUTH_SCOPES = "oauth2:profile email";
    /**
     * Static, so constructing another helper replaces the launcher that login(callback) uses on
     * every helper.
     */
    static ActivityResultLauncher loginResultHandler;

    private void login(String token) {
        // The token is obtained on a worker thread, so the session login is moved back onto the UI
        // thread here.
        this.mActivity.runOnUiThread(() -> forwardLoginByToken(this, token));
    }

    public void login(LoginCallback callback)  {
        this.mCallback = callback;
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

        builder.requestEmail();
        // The same client id resource is used for both the server auth code and the ID token.
        builder.requestServerAuthCode(mActivity.getString(StringResources.google_services_client_id));
        builder.requestIdToken(mActivity.getString(StringResources.google_services_client_id));

        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, builder.build());

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The sign-in intent is taken first; signing out clears the account cached by Google
        // Sign-In, so the launched flow does not silently reuse the previous account.
        mGoogleSignInClient.signOut();
        loginResultHandler.launch(signInIntent);
    }

    private boolean isProfileComplete() {
        User user = User.getUser(this.mActivity);
        // Both names must be non-empty; either empty string counts as an incomplete profile.
        return !user.getFirstName().equals("") && !user.getLastName().equals("");
    }

    private void loginWithToken(String token) {
        // Logs into the session with provider "google" and the token typed as an access token;
        // SessionReadyListener receives the outcome.
        WsSession.getInstance().loginByToken(this.mActivity, "google", token, "access_token",
                new SessionReadyListener(this));
    }

    public GoogleLoginHelper(Fragment context) {
        this.mActivity = context.getActivity();
        // registerForActivityResult must run before the fragment or activity reaches STARTED, so
        // the helper has to be created during setup such as onCreate, not later.
        loginResultHandler = context.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiCallbackRouter(this, 4));
    }

    public GoogleLoginHelper(AppCompatActivity context) {
        this.mActivity = context;
        loginResultHandler = context.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiTypeCallbackRouter(this));
    }

    public void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            @SuppressWarnings("deprecation")
            final GoogleSignInAccount signInAccount = Auth.GoogleSignInApi.getSignInResultFromIntent(result.getData()).getSignInAccount();
            // GoogleAuthUtil.getToken blocks on the network and may not be called on the main
            // thread, so the lookup runs on a new thread.
            new Thread(() -> {
                try {
                    Account account = new Account(signInAccount.getEmail(), "com.google");
                    String token = GoogleAuthUtil.getToken(mActivity, account, GP_OAUTH_SCOPES);
                    login(token);
                }
                catch(Exception e) {
                    mActivity.runOnUiThread(() -> {
                        if (mCallback != null) {
                            mCallback.onError(new VolleyError("Error getting token."));
                        }
                    });
                }
            }).start();
        }
        else {
            // mCallback is null when no login(callback) call came before this result, and the
            // failure is then dropped.
            if (mCallback != null) {
                mCallback.onError(new VolleyError("Result not OK. "));
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void handleRegisterResult(ActivityResult result) {
        handleActivityResult(result);
    }

    private void handleLoginResult(ActivityResult result) {
        handleActivityResult(result);
    }

    public void quickLogin(boolean requireProfile, LoginCallback callback) {
        if (WsSession.getInstance().isSessionActive()) {
            // Example: with requireProfile false, an active session succeeds at once even when
            // both names are empty.
            if (!requireProfile || isProfileComplete()) {
                callback.onSuccess();
            }
            else {
                showMissingFieldsAlert(mActivity, callback);
            }
        }
        else {
          // Without an active session the consent dialog comes first, and
          // QuickLoginConsentListener carries the callback to the next step.
          AppDialogs.showInformedConsentDialog(mActivity, new QuickLoginConsentListener(this, callback));
        }
    }

    public void showMissingFieldsAlert(Context context, LoginCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertLayout = inflater.inflate(R.layout.alertview_missing_profile_fields, null);
        EditText firstNameText = alertLayout.findViewById(WsUtilsViewIds.editText1);
        EditText lastNameText = alertLayout.findViewById(WsUtilsViewIds.editText2);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(alertLayout);
        alertDialogBuilder.setTitle(StringResources.incomplete_profile_title);
        alertDialogBuilder.setMessage(StringResources.incomplete_profile_message);
        alertDialogBuilder.setPositiveButton(StringResources.ok, (dialog, which) -> {
            String firstName = firstNameText.getText().toString();
            String lastName = lastNameText.getText().toString();
            // If either field is left empty the dialog just closes and the callback is never
            // called; Cancel also ends without calling it.
            if (!firstName.equals("") && !lastName.equals("")) {
                // The request uses the helper's activity rather than the passed context, and
                // ProfileUpdateCallback reports success or error to the callback.
                WSAPI2.updateUserName(mActivity, firstName, lastName, new ProfileUpdateCallback(this, callback));
            }
        }).setNegativeButton(StringResources.cancel, (dialog, which) -> {});
        alertDialogBuilder.create().show();
    }

    /**
     * These static forwarders let other classes in the package read the activity and reach the
     * private result and login methods.
     */
    public static Activity getActivity(GoogleLoginHelper helper) {
        return helper.mActivity;
    }

    public static void forwardLoginByToken(GoogleLoginHelper helper, String token) {
        helper.loginWithToken(token);
    }

    public static void forwardRegisterResult(GoogleLoginHelper helper, ActivityResult result) {
        helper.handleRegisterResult(result);
    }

    public static void forwardLoginResult(GoogleLoginHelper helper, ActivityResult result) {
        helper.handleLoginResult(result);
    }
}
