/*
 * Screen for editing one user profile field, chosen by a TYPE_ constant that newInstance sets
 * before the view is built. onCreateView wires a text box whose hint shows the current value or a
 * prompt, a toolbar with back navigation, and a send button. A tap goes through
 * SendMessageClickListener to send, which rejects empty text. send then asks the session to
 * confirm it is active with a refreshed token and hands the message to SessionStateListener.
 * updateField writes the value with User.putField. The static accessors let those package
 * listeners reach the private methods and the cached user.
 */
package com.ixlelio.wsutils.login;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.widgets.GNTEditText;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.WsSession;

import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;

public class UpdateFieldFragment extends WSBaseFragment {

    private static final String TAG = "com.ixlelio.wsutils.login.k0";
    protected GNTEditText mComposeMessage;

    protected TextView mButtonSend;
    protected ProgressDialog mProgressDialog;
    private GNTToolbar mToolbar;
    protected View mView;

    /**
     * These values are passed unchanged to User.putField as the field selector.
     */
    public static final int TYPE_FIRST_NAME     = 0;
    public static final int TYPE_LAST_NAME      = 1;
    public static final int TYPE_SCREEN_NAME    = 2;
    public static final int TYPE_EXTUID         = 3;

    /**
     * Stays on the first name when setType is never called.
     */
    private int mType = TYPE_FIRST_NAME;
    private User mMe;

    /**
     * A failure loading the icon or setting the listener is printed and ignored, leaving the
     * toolbar without back navigation.
     */
    private void handleBackNavigation() {
        try {
            Drawable backIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
            mToolbar.setNavigationIcon(backIcon);
            mToolbar.setNavigationOnClickListener(new FinishActivityClickListener(this));
        } catch (Exception e)   {
            e.printStackTrace();
        }    }

    public static UpdateFieldFragment newInstance(int type){
        UpdateFieldFragment fragment = new UpdateFieldFragment();
        // The type must be set before onCreateView, since the hint is chosen from it there.
        fragment.setType(type);
        return fragment;
    }

    private void send() {
        try {
            // isMessageIsEmpty returns false for empty text, so sending stops here after it has
            // already shown the toast.
            if (!isMessageIsEmpty())    {
                return;
            }

            // Falls back to an empty string when the editor has no text object.
            String message = mComposeMessage.getText() != null ? mComposeMessage.getText().toString() : "";
            WsSession session = WsSession.getInstance();
            // Without a session instance nothing is sent.
            if (session != null)    {
                session.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener(this, message));
            }
        } catch (Exception e)   {
            e.printStackTrace();
        }
    }

    private void updateField(String value) {
        try {
            // Sends an empty extra-parameter map, and UserLoginListener handles the response.
            User.putField(getContext(), value, mType, new ArrayMap<>(), new UserLoginListener(this));
        } catch (Exception e)   {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the box has text and false when it is empty. Example: "" gives false after
     * the progress dialog is dismissed and the message_empty toast is shown, while "  " gives true
     * because only an exact empty string counts.
     */
    public boolean isMessageIsEmpty()    {
        String message = "";
        if (!mComposeMessage.getText().toString().equals(""))    {
            message = mComposeMessage.getText().toString();
        }

        if (message.equals("")) {
            this.mProgressDialog.dismiss();
            Toast.makeText(getContext(), getString(StringResources.message_empty), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_update_user, container, false);
        try {
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            mComposeMessage = mView.findViewById(WsUtilsViewIds.write_message);
            // The flags are OR-ed together: plain text with sentence capitalisation and multiple
            // lines.
            mComposeMessage.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            if (defaultSettings != null)    { mComposeMessage.setHintTextColor(defaultSettings.getSettings().getStyle().getColors().getText_hint_color()); }

            mMe = User.getUser(getContext());
            if (mMe != null)    {
                // TYPE_EXTUID and any other value match no case and keep the layout's own hint.
                switch (mType)  {
                    case TYPE_FIRST_NAME:
                        // Example: a stored first name "Ann" becomes the hint; an empty one shows
                        // the polite or plain enter-first-name prompt that AppUtils.getPoliteText
                        // picks.
                        mComposeMessage.setHint(!mMe.getFirstName().isEmpty() ? mMe.getFirstName() : AppUtils.getPoliteText(getContext(), StringResources.polite_enter_first_name, StringResources.enter_first_name));
                        break;
                    case TYPE_LAST_NAME:
                        mComposeMessage.setHint(!mMe.getLastName().isEmpty() ? mMe.getLastName() : AppUtils.getPoliteText(getContext(), StringResources.polite_enter_last_name, StringResources.enter_last_name));
                        break;
                    case TYPE_SCREEN_NAME:
                        mComposeMessage.setHint(!mMe.getScreenname().isEmpty() ? mMe.getScreenname() : AppUtils.getPoliteText(getContext(), StringResources.polite_enter_username, StringResources.enter_username));
                        break;
                }
            }
            mToolbar = mView.findViewById(WsUtilsViewIds.toolbar);
            // The toolbar becomes the activity's action bar before back navigation is set on it.
            mActivity.setSupportActionBar(mToolbar);
            handleBackNavigation();

            mButtonSend = mView.findViewById(WsUtilsViewIds.button_send);
            mButtonSend.setOnClickListener(new SendMessageClickListener(this));
        } catch (Exception e)   {
            e.printStackTrace();
        }

        return mView;
    }

    public void setType(int type) {
        mType = type;
    }

    public static void updateFieldValue(UpdateFieldFragment fragment, String value) {
        fragment.updateField(value);
    }

    public static void sendMessage(UpdateFieldFragment fragment) {
        fragment.send();
    }

    public static User getMe(UpdateFieldFragment fragment) {
        return fragment.mMe;
    }

    public static void setMe(UpdateFieldFragment fragment, User me) {
        fragment.mMe = me;
    }
}
