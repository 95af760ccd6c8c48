/*
 * Shows a registration form with screen name, e-mail and password, styles it from the inherited
 * style and registers through WsSession.getInstance(). onCreate gets the session and style; then
 * onCreateView binds the fields, attaches the register handler and applies the colour scheme. A
 * register click checks all three fields and then opens the informed consent dialog with a
 * RegisterDialogListener. register shows a progress dialog and passes it, together with the form
 * values, to registerUser.
 */
package com.ixlelio.wsutils.login;

import android.app.ProgressDialog;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;

import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.widgets.GNTLoginEditText;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.session.WsSession;

/**
 * Registration form with screen name, e-mail and password.
 */
public class RegisterFragment extends BaseLoginFragment {

    private static final String TAG = "com.ixlelio.wsutils.login.f0";
    private View mRegisterButton;
    private View.OnClickListener mRegisterClickListener = this::handleRegisterClick;
    private ProgressDialog mProgressDialog;
    private GNTLoginEditText mScreenNameRegister;
    private GNTLoginEditText mUserEmailRegister;
    private GNTLoginEditText mPasswordRegister;
    private ScrollView mScrollView;
    private WsSession mSession;

    /**
     * WHITE gives an accent button, BLACK a translucent scroll background and LIGHT a
     * primary-colour button; other schemes keep the layout's button. Padding is applied whenever a
     * style exists. Exceptions, such as from a null scheme or an unbound view, are printed and end
     * the styling early.
     */
    private void applyColorScheme() {
        try {
            if (mStyle != null) {
                if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.WHITE)) {
                    setButtonBackground(mStyle.getColors().getAccent_color());
                } else if (mStyle.getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                    mScrollView.setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.WhiteTransparent22, null));
                }
                if(mStyle.getAppearance().getColor_scheme().equals(ColorScheme.LIGHT)) {
                    setButtonBackground(mStyle.getColors().getPrimary_color());

                }
                int padding = (int) getResources().getDimension(R.dimen.default_button_horizontal_padding);
                mRegisterButton.setPadding(padding, padding, padding, padding);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isInputGiven() {
        String screenName = mScreenNameRegister != null ? mScreenNameRegister.getText().toString() : "";
        String password = mPasswordRegister != null ? mPasswordRegister.getText().toString() : "";
        String email = mUserEmailRegister != null ? mUserEmailRegister.getText().toString() : "";

        if (screenName.isEmpty() || password.isEmpty() || email.isEmpty()) {
            if (mActivity != null) mActivity.runOnUiThread(new RegisterEmptyFieldsToast(this));
            return false;
        } else return true;
    }

    /**
     * Only validates the fields and opens the consent dialog. Exceptions are printed, so a failing
     * click simply does nothing.
     */
    public void handleRegisterClick(View view) {
        try {
            if (isInputGiven()) {
                AppDialogs.showInformedConsentDialog(mActivity, new RegisterDialogListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    /**
     * The e-mail goes under the "username" key, next to "screenname" and "password". mActivity and
     * the three views are used without null checks, so this needs an attached activity and a
     * created view. The progress dialog is stored before it is handed to registerUser.
     */
    void register() {
        mProgressDialog = ProgressDialog.show(mActivity, null,
                mActivity.getString(StringResources.register_user), true);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("screenname", mScreenNameRegister.getText().toString());
        params.put("password", mPasswordRegister.getText().toString());
        params.put("username", mUserEmailRegister.getText().toString());

        mSession.registerUser(mProgressDialog, params);
    }

    /**
     * Sends a follow request, with a RootFollowCallback, only when settings exist and the root
     * content id is 0. Failures are printed.
     */
    private void sendFollowRootContent() {
        try {
            if (mSettings == null) return;
            if (mSettings.getRootcontent_id() == 0) {
                WsApi.follow(getContext(), true, String.valueOf(mSettings.getRootcontent_id()),
                        new RootFollowCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selected and pressed precede enabled because a StateListDrawable shows the first matching
     * entry. The normal drawable is recoloured; if it is missing, the enabled state gets no
     * drawable.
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

            mRegisterButton.setBackground(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onCreateView. Without settings, mStyle keeps the inherited value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSession = WsSession.getInstance();
        if (mSettings != null) mStyle = mSettings.getSettings().getStyle();
    }

    /**
     * Binding errors are printed and the view is returned anyway. applyColorScheme comes last
     * since it uses the scroll view and register button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        try {
            mScreenNameRegister = (GNTLoginEditText) view.findViewById(WsUtilsViewIds.register_screenname);
            mUserEmailRegister = (GNTLoginEditText) view.findViewById(WsUtilsViewIds.register_email);
            mPasswordRegister = (GNTLoginEditText) view.findViewById(WsUtilsViewIds.register_password);
            mRegisterButton = view.findViewById(WsUtilsViewIds.register_button);
            mRegisterButton.setOnClickListener(mRegisterClickListener);

            mScrollView = (ScrollView) view.findViewById(WsUtilsViewIds.scroll_view);

            applyColorScheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
