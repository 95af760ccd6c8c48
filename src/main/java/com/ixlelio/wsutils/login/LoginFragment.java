/*
 * Shows an e-mail and password login form, styles it from the inherited style and logs in through
 * WsSession.getInstance(). onCreate loads preferences, the session and the style before
 * onCreateView binds the views, wires the click handlers and applies the colour scheme. A login
 * click checks both fields, then opens the informed consent dialog with a LogoutDialogListener.
 * loginByEmail shows a progress dialog, clears the stored token and user name, and passes the
 * dialog and the typed credentials to the session. The forgot link opens the configured page as
 * HTML content.
 */
package com.ixlelio.wsutils.login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.widgets.GNTLoginEditText;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.WsSession;

/**
 * Login form with e-mail and password.
 */
public class LoginFragment extends BaseLoginFragment {

    private static final String TAG = "com.ixlelio.wsutils.login.c";
    private View                mLoginButton;
    private View.OnClickListener mLoginClickListener = this::handleLoginClick;
    private View.OnClickListener mForgotClickListener = this::handleForgotClick;
    private ProgressDialog      mProgressDialog;
    private GNTLoginEditText    mUserEmailLogin;
    private GNTLoginEditText    mPasswordLogin;
    private TextView            mForgotPasswordLink;
    private ScrollView          mScrollView;
    private WsSession           mSession;
    private SharedPreferences   mPrefs;

    /**
     * WHITE gives a primary-text-colour link and an accent button, and BLACK gives a white link on
     * a translucent scroll background. Any other scheme gives a text_icons_color link, which LIGHT
     * then overrides with a primary-colour button and a primary-text-colour link. Padding is set
     * on all four sides whenever a style exists. An exception, such as a null scheme or an unbound
     * view, is printed and stops the styling part way.
     */
    private void applyColorScheme() {
        try {
            if (mStyle != null) {
                if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                    mForgotPasswordLink.setTextColor(mStyle.getColors().getPrimary_text_color());
                    setButtonBackground(mStyle.getColors().getAccent_color());
                } else if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                    mForgotPasswordLink.setTextColor(Color.WHITE);
                    mScrollView.setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent22, null));
                } else {
                    mForgotPasswordLink.setTextColor(mStyle.getColors().getText_icons_color());
                }
                if(mStyle.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                    setButtonBackground(mStyle.getColors().getPrimary_color());
                    mForgotPasswordLink.setTextColor(mStyle.getColors().getPrimary_text_color());
                }
                int padding = (int) getResources().getDimension(R.dimen.default_button_horizontal_padding);
                mLoginButton.setPadding(padding, padding, padding, padding);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    private boolean isInputGiven() {
        String email = mUserEmailLogin != null ? mUserEmailLogin.getText().toString() : "";
        String password = mPasswordLogin != null ? mPasswordLogin.getText().toString() : "";

        if (email.isEmpty() || password.isEmpty()) {
            if(mActivity != null) mActivity.runOnUiThread(this::runEmptyFieldsToast);
            return false;
        } else return true;
    }

    private void runEmptyFieldsToast() {
        ToastUtils.showToast(mActivity, StringResources.fields_empty, Toast.LENGTH_LONG);
    }

    /**
     * No request is sent here: the method only validates the fields and shows the consent dialog.
     * Exceptions are printed, and the click then does nothing.
     */
    public void handleLoginClick(View view) {
        try {
            if (isInputGiven()) {
                AppDialogs.showInformedConsentDialog(mActivity, new LogoutDialogListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without settings, the Content has a type but no content. The context cast to
     * AppCompatActivity is outside any try block, so a host of another type throws here.
     */
    public void handleForgotClick(View view) {
        final Content content = new Content();

        if (mSettings != null) {
            content.setContent(((RootSettings) mSettings).getForgot_link());
        }
        content.setType("htmlpages");
        WSFragmentActivity.launchHTMLContent((AppCompatActivity) getContext(), content);
    }

    /**
     * Removing "username" means a later onCreateView no longer pre-fills the e-mail field unless
     * the value is stored again. The views are read without null checks, so this needs a created
     * view.
     */
    void loginByEmail() {
        mProgressDialog = ProgressDialog.show(getContext(), null,
                getString(StringResources.login_user), true);

        if (mPrefs != null) {
            mPrefs.edit().remove("fcm_token").apply();
            mPrefs.edit().remove("username").apply();
        }
        mSession.loginUser(mProgressDialog, mUserEmailLogin.getText().toString(), mPasswordLogin.getText().toString());
    }

    /**
     * Sends a follow request for the root content id with an InteractionCallback, but only when
     * settings exist and that id equals 0.
     */
    private void sendFollowRootContent() {
        try {
            if (mSettings == null) return;
            if (mSettings.getRootcontent_id() == 0) {
                WsApi.follow(
                        getContext(),
                        true,
                        String.valueOf(mSettings.getRootcontent_id()),
                        new InteractionCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A StateListDrawable shows the first entry whose states match. Selected and pressed must
     * therefore precede enabled, or an enabled button would never show the pressed look. Only the
     * normal drawable is tinted with color.
     */
    private void setButtonBackground(int color) {
        try {
            GradientDrawable normal = (GradientDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.login_button_background_normal, null);
            if (normal != null) {
                normal.setColor(color);
            }

            StateListDrawable s = new StateListDrawable();
            s.addState(new int[]{android.R.attr.state_selected}, ResourcesCompat.getDrawable(getResources(), R.drawable.login_button_background_pressed, null));
            s.addState(new int[]{android.R.attr.state_pressed}, ResourcesCompat.getDrawable(getResources(), R.drawable.login_button_background_pressed, null));
            s.addState(new int[]{android.R.attr.state_enabled}, normal);

            mLoginButton.setBackground(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreateView, which reads mPrefs without a null check. When no settings exist,
     * mStyle keeps the inherited value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = AppUtils.getDefaultSharedPreferences(getContext());
        mSession = WsSession.getInstance();

        if (mSettings != null) mStyle = mSettings.getSettings().getStyle();
    }

    /**
     * A stored "username" pre-fills the e-mail field and moves focus to the password field. A
     * binding failure is printed and the view is still returned, with later fields left null.
     * applyColorScheme runs last because it uses the link, scroll view and button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        try {
            mUserEmailLogin = (GNTLoginEditText) view.findViewById(WsUtilsViewIds.login_email);
            mPasswordLogin = (GNTLoginEditText) view.findViewById(WsUtilsViewIds.login_password);
            mLoginButton = view.findViewById(WsUtilsViewIds.login_button);
            mLoginButton.setOnClickListener(mLoginClickListener);

            if (mPrefs.contains("username")) {
                mUserEmailLogin.setText(mPrefs.getString("username", ""));
                mPasswordLogin.requestFocus();
            }

            mForgotPasswordLink = (TextView) view.findViewById(WsUtilsViewIds.forgot_password_link);
            mForgotPasswordLink.setOnClickListener(mForgotClickListener);

            mScrollView = (ScrollView) view.findViewById(WsUtilsViewIds.scroll_view);

            applyColorScheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
