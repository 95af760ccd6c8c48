/*
 * Shows a form for creating an app from a content item. The title, subtitle hint and description
 * come from a content item fetched by id, with polite default strings when the fetch fails. The
 * subtitle field holds the new app's name, limited to 15 characters. Pressing the button checks
 * the session and sends the name through WSAPI2.addApp once the session is active and its token
 * refreshed. On an "app" response it opens WSWorldShaking for the new app and finishes the host
 * activity.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTEditText;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;
import androidx.collection.ArrayMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@SuppressWarnings("all")
public class WSAddApp extends WSBaseFragment {
    private static final String TAG = WSAddApp.class.getName();
    /**
     * Cap on the new app name, enforced both by setMaxLength and by an InputFilter.LengthFilter in
     * onCreateView.
     */
    private static final int MAX_LENGTH = 15;
    private String mAppType;
    private String mContentID;
    private View mView;
    private TextView mTitle;
    private GNTEditText mSubTitle;
    private TextView mDescription;
    /**
     * Read in onCreateView; while it is null no top padding is applied and no "app_style" extra is
     * sent.
     */
    private DefaultSettings mSettings;
    /**
     * Set by updateUI after a successful fetch; onResume then redraws from it instead of fetching
     * again.
     */
    private Content mContent;
    private boolean mHasTopMargin = false;
    /**
     * Passed unchanged to WSAPI2.addApp; stays null when the three-argument factory was used.
     */
    private String mWizard;

    /**
     * Arguments are kept in fields and saved with the instance state, so they are restored when
     * the system recreates the fragment.
     */
    public static WSAddApp newInstance(String content, String type, boolean hasTopMargin) {
        WSAddApp fragment = new WSAddApp();
        fragment.setContentId(content);
        fragment.setAppType(type);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    /**
     * Same as the three-argument factory, plus the wizard value sent with the add-app request.
     */
    public static WSAddApp newInstance(String content, String type, boolean hasTopMargin, String wizard) {
        WSAddApp fragment = new WSAddApp();
        fragment.setContentId(content);
        fragment.setAppType(type);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setWizard(wizard);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values replace the ones set by the factory; each key falls back to the current
        // field value if it is absent.
        if (savedInstanceState != null) {
            mContentID = savedInstanceState.getString("content_id", mContentID);
            mAppType = savedInstanceState.getString("app_type", mAppType);
            mHasTopMargin = savedInstanceState.getBoolean("has_top_margin", mHasTopMargin);
            mWizard = savedInstanceState.getString("wizard", mWizard);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content_id", mContentID);
        outState.putString("app_type", mAppType);
        outState.putBoolean("has_top_margin", mHasTopMargin);
        outState.putString("wizard", mWizard);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        mView = inflater.inflate(R.layout.fragment_add_app, container, false);
        try {
            mSettings = DefaultSettings.getInstance();
            mTitle = mView.findViewById(WsUtilsViewIds.content_title);
            mSubTitle = mView.findViewById(WsUtilsViewIds.content_subtitle);
            mSubTitle.setMaxLength(MAX_LENGTH);
            mSubTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
            mDescription = mView.findViewById(WsUtilsViewIds.content_description);
            Button newContentButton = mView.findViewById(WsUtilsViewIds.new_app_button);
            newContentButton.setOnClickListener(new FragmentClickListener(this, 0));
            // Top padding is added only when requested and settings exist; its size comes from
            // DefaultSettings.getTopMargin for the host activity.
            if (mHasTopMargin && mSettings != null)
                mView.findViewById(WsUtilsViewIds.content_layout).setPadding(0, mSettings.getTopMargin(mActivity), 0, 0);
            try {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand drawable; it is made fully transparent while the field is empty.
                if (mSubTitle.getText().toString().length() == 0) {
                    if (mSubTitle.getCompoundDrawables()[2] != null)
                        mSubTitle.getCompoundDrawables()[2].setAlpha(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume fetches the content; later resumes redraw from the cached mContent
        // without a request.
        if (mContent == null) {
            getContent();
        } else {
            updateUI(mContent);
        }
    }

    /**
     * Opens the login screen only when the user is neither logged in nor has an active session.
     * Otherwise a non-empty name is sent, and an empty one shows a short toast. A null session
     * instance does nothing.
     */
    private void checkSession() {
        WsSession session = WsSession.getInstance();
        if (session != null) {
            if (!session.isLoggedIn() && !session.isSessionActive()) {
                WSLoginActivity.launch(mActivity);
            } else {
                if (mSubTitle != null && mSubTitle.getText() != null) {
                    if (!mSubTitle.getText().toString().isEmpty()) {

                        sendAddAppQuery(mSubTitle.getText().toString());
                    } else {
                        ToastUtils
                                .showToast(getContext(), StringResources.message_empty, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
        }
    }

    private void getContent() {
        ArrayMap<String, String> p = new ArrayMap<>();
        // The content id travels in the parameter map under "id" for WsApi, unlike the WSAPI2
        // calls, which take it as an argument.
        p.put("id", mContentID);
        ThrowableCallback<Content> throwableCallback = new ThrowableCallback<Content>() {
            @Override
            public void onSuccess(Content result) {
                updateUI(result);
            }

            @Override
            public void onError(Throwable error) {
                // Any failure falls back to the default texts through updateUI(null); mContent
                // stays unset, so the next onResume tries again.
                updateUI(null);
            }
        };
        WsApi.getContent(getContext(), p, throwableCallback);
    }

    private void updateUI(Content content) {
        // Callbacks can arrive after the fragment is detached; isAdded guards the view updates and
        // the getString calls.
        if (isAdded()) {
            if (content != null) {
                mContent = content;
                // Each text is the server value rendered as HTML when non-empty, or a fixed string
                // resource otherwise; the subtitle goes into the hint, so the field's text remains
                // the user's input.
                mTitle.setText(
                        !mContent.getTitle().isEmpty() ?
                                Html.fromHtml(mContent.getTitle()) :
                                getString(StringResources.new_app_title)
                );
                mSubTitle.setHint(
                        !mContent.getSubtitle().isEmpty() ?
                                Html.fromHtml(mContent.getSubtitle()) :
                                getString(StringResources.new_app_subtitle)
                );
                mDescription.setText(
                        !mContent.getContent().isEmpty() ?
                                Html.fromHtml(mContent.getContent()) :
                                getString(StringResources.new_app_description)
                );
            } else {
                // Without content, each text comes from AppUtils.getPoliteText, which receives
                // both a polite and a plain resource.
                mTitle.setText(AppUtils.getPoliteText(
                        getContext(),
                        StringResources
                                .polite_new_app_title,
                        StringResources
                                .new_app_title
                ));
                mSubTitle.setHint(AppUtils.getPoliteText(
                        getContext(),
                        StringResources
                                .polite_new_app_subtitle,
                        StringResources
                                .new_app_subtitle
                ));
                mDescription.setText(AppUtils.getPoliteText(
                        getContext(),
                        StringResources
                                .polite_new_app_description,
                        StringResources
                                .new_app_description
                ));
            }
            // Applied after either branch has set the hint.
            ThemeColorUtils.setSubTitleTextColor(mSubTitle);
        }
    }

    public static void updateUI(WSAddApp f, Content content) {
        f.updateUI(content);
    }

    private void onNewAppClick(View _v) {
        checkSession();
    }

    /**
     * Does nothing without a context and shows a long no-connection toast when offline. Otherwise
     * it waits for the session check: an active session sends the request, an inactive one opens
     * login, and no connection does nothing.
     */
    private void sendAddAppQuery(final String title) {
        if (getContext() != null) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                final WsSession session = WsSession.getInstance();
                if (session != null) {
                    session.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                        @Override
                        public void isActive() {
                            VolleyCallback<String> volleyCallback = new VolleyCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(result);
                                        // Only a response whose "type" is "app" opens the next
                                        // screen; other types are ignored, and malformed JSON is
                                        // printed.
                                        String type = jsonObj.getString("type");
                                        if (type.equals("app")) {
                                            // The "data" field holds a JSON string of its own,
                                            // which Gson maps onto App.
                                            App app = new Gson().fromJson(jsonObj.getString("data"), App.class);
                                            Intent intent = new Intent(getContext(), WSWorldShaking.class);
                                            intent.putExtra("app_id", String.valueOf(app.getId()));
                                            intent.putExtra("app_title", String.valueOf(app.getDisplay_name()));
                                            // Branded builds store the new app id, start the
                                            // screen in a fresh task that clears the old one, and
                                            // pass the app's main colour. Otherwise the default
                                            // style settings, when present, are sent as JSON under
                                            // "app_style".
                                            if (InvitationHelper.isBranded(getContext())) {
                                                InvitationHelper.saveBrandingAppId(getContext(), String.valueOf(app.getId()));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.putExtra("app_color", String.valueOf(app.getMaincolor()));
                                            } else if (getDefaultSettings(WSAddApp.this) != null) {
                                                intent.putExtra("app_style", new Gson().toJson(getDefaultSettings(WSAddApp.this).getSettings().getStyle()));
                                            }
                                            intent.putExtra("reload", true);
                                            if (mActivity != null) {
                                                // RESULT_OK is set before the activity finishes, so
                                                // the caller that launched it receives a success
                                                // result.
                                                mActivity.setResult(Activity.RESULT_OK);
                                            }
                                            ((Activity) getContext()).startActivityForResult(intent, 12);
                                            ((Activity) getContext()).finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    // Only errors that carry an HTTP response are logged, with the
                                    // body decoded as UTF-8.
                                    if (error == null || error.networkResponse == null) {
                                        return;
                                    }

                                    try {
                                        String body = new String(error.networkResponse.data, StandardCharsets.UTF_8.name());
                                        Logger.error(body);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            // The parameter map is sent empty; the title and the wizard travel as
                            // separate arguments.
                            ArrayMap<String, String> p = new ArrayMap<>();
                            WSAPI2.addApp(getContext(), getWizard(WSAddApp.this), title, p, volleyCallback);
                        }

                        @Override
                        public void isNotActive() {
                            WSLoginActivity.launch(mActivity);
                        }

                        @Override
                        public void noConnection() {

                        }
                    });
                }
            } else {
                ToastUtils.showToast(getContext(), getString(StringResources.no_connection), Toast.LENGTH_LONG);
            }
        }
    }

    public static void onNewAppButtonClick(WSAddApp fragment, View v) {
        fragment.onNewAppClick(v);
    }

    /**
     * Returns the settings read in onCreateView, which is null before the view is created.
     */
    public static DefaultSettings getDefaultSettings(WSAddApp f) {
        return f.mSettings;
    }

    public static String getWizard(WSAddApp f) {
        return f.mWizard;
    }

    public void setAppType(String _type) {
        mAppType = _type;
    }

    public void setContentId(String _content) {
        mContentID = _content;
    }

    public void setHasTopMargin(boolean _hasTopMargin) {
        mHasTopMargin = _hasTopMargin;
    }

    public void setWizard(String _wizard) {
        mWizard = _wizard;
    }
}
