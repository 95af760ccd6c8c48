/*
 * Shows one onboarding page, with a title, an HTML description and an optional image from a
 * Content object, plus next and skip buttons whose behaviour depends on the page type. A
 * description page just advances. A notifications or location page asks for a permission and
 * advances once the request returns. A login page asks for consent, then runs Google sign-in,
 * fetches an OAuth token on a background thread and logs in with it on the UI thread. Advancing
 * always goes through interactionListener.nextButtonPressed, so the host must set that listener
 * before any button is used.
 */
package com.ixlelio.wsutils.fragments.onboarding;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTTextView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.NextButtonListener;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.helper.DialogClickListener;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.SessionCallback;
import com.ixlelio.wsutils.session.WsSession;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.AlertDialog;

import permissions.PermissionHelper;

public class WSOnboardingContentImageFragment extends Fragment {

    private View mView;
    Button nextButton;
    TextView skipButton;
    private Content mContent;
    String mType;
    /**
     * Scope string in the "oauth2:" form that GoogleAuthUtil.getToken expects, asking for profile
     * and email access.
     */
    private static String GP_OAUTH_SCOPES = "oauth2:profile email";
    public NextButtonListener interactionListener;

    GoogleSignInClient mGoogleSignInClient;
    public ActivityResultLauncher permissionLauncher;
    /**
     * Registered as a field initialiser so the launcher exists before the fragment is created, as
     * the Activity Result API requires. A cancelled or failed sign-in just advances to the next
     * page.
     */
    private ActivityResultLauncher<Intent> loginResultHandler = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    GoogleSignInResult googleResult = Auth.GoogleSignInApi.getSignInResultFromIntent(result.getData());
                    GoogleSignInAccount googleSignInAccount = googleResult.getSignInAccount();
                    // GoogleAuthUtil.getToken blocks on the network and must not run on the main
                    // thread, hence the separate thread; login then switches back to the UI
                    // thread. If fetching the token fails, the error is only logged and the page
                    // does not advance.
                    new Thread(() -> {
                        try {
                            String token = GoogleAuthUtil.getToken(getActivity(), new Account(googleSignInAccount.getEmail(), GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE), GP_OAUTH_SCOPES);
                            login(token);
                        } catch (Exception e) {
                            Logger.d("Error logging in");
                        }
                    }).start();
                } else {
                    interactionListener.nextButtonPressed();
                }
            });

    public WSOnboardingContentImageFragment() {
        super();
    }

    /**
     * Type is also kept in the arguments Bundle so it survives recreation; content is stored only
     * on the instance, so it is not kept when the system recreates the fragment.
     */
    public static WSOnboardingContentImageFragment newInstance(Content content, String type) {
        WSOnboardingContentImageFragment fragment = new WSOnboardingContentImageFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        fragment.mType = type;
        fragment.mContent = content;
        return fragment;
    }

    /**
     * Gives the next button the accent colour from the app settings; if any part of the settings
     * lookup throws, the error is printed and the button keeps its layout colour.
     */
    private void applyColorScheme() {
        DefaultSettings settings = DefaultSettings.getInstance();
        try {
            ColorScheme colorScheme = settings.getSettings().getStyle().getAppearance().getColor_scheme();
            AppColors colors = settings.getSettings().getStyle().getColors();
            if (colorScheme.equals(ColorScheme.WHITE)) {
                nextButton.setBackgroundColor(colors.getAccent_color());
            } else if (colorScheme.equals(ColorScheme.BLACK)) {
                nextButton.setBackgroundColor(colors.getAccent_color());
            } else if (colorScheme.equals(ColorScheme.DARK)) {
                nextButton.setBackgroundColor(colors.getAccent_color());
            } else {
                nextButton.setBackgroundColor(colors.getAccent_color());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the action for the page type. When PermissionHelper.requestPermission returns true, the
     * permission launcher's callback in onCreate advances later; when it returns false, control
     * falls through and the page advances at once. The login type returns after showing the
     * consent dialog and leaves the advance to the dialog or to the sign-in result. Other types,
     * including the description page, advance immediately.
     */
    public void buttonPressed() {
        if (!mType.equals("wsonboardingdescription")) {
            if (mType.equals("wsonboardingnotifications")) {
                if (PermissionHelper.requestPermission(getActivity(), 13, permissionLauncher))
                    return;
            } else if (mType.equals("wsonboardinglocation")) {
                if (PermissionHelper.requestPermission(getActivity(), 3, permissionLauncher))
                    return;
            } else if (mType.equals("wsonboardinglogin")) {
                AppDialogs.showInformedConsentDialog(getActivity(), new DialogClickListener() {
                    @Override
                    public void onNegativeClick(AlertDialog subMenuEntry) {
                        interactionListener.nextButtonPressed();
                    }

                    @Override
                    public void onPositiveClick(AlertDialog subMenuEntry) {
                        // The same client id is used to request both a server auth code and an ID
                        // token, along with the email address.
                        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                                .requestServerAuthCode(getString(StringResources.google_services_client_id))
                                .requestIdToken(getString(StringResources.google_services_client_id))
                                .build();
                        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

                        // Open the Google sign in window
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        // Signing out first clears any earlier Google sign-in on this client, so a
                        // previously chosen account is not silently reused.
                        mGoogleSignInClient.signOut();
                        loginResultHandler.launch(signInIntent);
                    }
                });
                return;
            }
        }
        interactionListener.nextButtonPressed();
    }

    /**
     * Logs in to the backend with the Google token, sent as an "access_token" for provider
     * "google"; the page advances whether the login succeeds or fails. The call is posted to the
     * UI thread because login runs on the token thread.
     */
    private void login(String token) {
        getActivity().runOnUiThread(() -> WsSession.getInstance().loginByToken(getActivity(), "google", token, "access_token", new SessionCallback() {
            @Override
            public void error(VolleyError error) {
                interactionListener.nextButtonPressed();
            }

            @Override
            public void ready() {
                interactionListener.nextButtonPressed();
            }
        }));
    }

    /**
     * Both labels start as the defaults. A description page hides skip, permission pages relabel
     * next as allow, and a login page relabels it as login.
     */
    private void setUI() {
        applyColorScheme();
        nextButton.setText(StringResources.onboarding_next_button);
        skipButton.setText(StringResources.onboarding_skip_button);
        if (mType.equals("wsonboardingdescription")) {
            skipButton.setVisibility(View.GONE);
        } else if (mType.equals("wsonboardingnotifications") || mType.equals("wsonboardinglocation")) {
            nextButton.setText(StringResources.onboarding_allow_button);
        } else if (mType.equals("wsonboardinglogin")) {
            nextButton.setText(StringResources.onboarding_login_button);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation mType is no longer set on the instance, so it is restored from the
        // arguments.
        if (mType == null && getArguments() != null) {
            mType = getArguments().getString("type");
        }
        // The page advances once the permission request returns, whatever the user decided.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (isGranted) -> {
            interactionListener.nextButtonPressed();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, but the buttons are looked up and
        // their listeners set again on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_onboarding_contentimage, container, false);
        }
        nextButton = mView.findViewById(WsUtilsViewIds.onboarding_next_button);
        nextButton.setOnClickListener(v -> buttonPressed());
        skipButton = mView.findViewById(WsUtilsViewIds.onboarding_skip_button);
        // Skip advances without running the page's action.
        skipButton.setOnClickListener(v -> interactionListener.nextButtonPressed());
        // Without content, as after recreation, the title, description and image keep their layout
        // values.
        if (mContent != null) {
            TextView title = mView.findViewById(WsUtilsViewIds.onboarding_contentimage_title);
            ThemeColorUtils.setFontType(title, GNTTextView.FONT_TYPE_BOLD, null);
            title.setText(mContent.getTitle());
            ((TextView) mView.findViewById(WsUtilsViewIds.onboarding_contentimage_description)).setText(Html.fromHtml(mContent.getContent(), Html.FROM_HTML_MODE_COMPACT));
            // The image is loaded only when the content names one; the helper also adjusts the
            // view height to fit it.
            if (!mContent.getImage().equals("")) {
                ImageView image = mView.findViewById(WsUtilsViewIds.onboarding_contentimage_image);
                mContent.setImageIntoImageViewAndAdjustHeight(image, getActivity());
            }
        }
        setUI();
        return mView;
    }
}
