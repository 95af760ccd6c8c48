/*
 * Shows an item's HTML text together with a button that leads to a producer page for signed-in
 * users. On resume it either fetches the content by mContentID through WsApi.getContentGroups or,
 * when content is already present, just rebinds it; mCallback stores the fetched Content and calls
 * updateUI. The button runs complain, which checks the WsSession and either opens the producer
 * page directly or launches the login activity, whose callback opens it after a successful login.
 */
package com.ixlelio.wsutils.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTButton;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;

import androidx.collection.ArrayMap;

@SuppressLint("LongLogTag")
public class WSReportFragment extends WSBaseFragment
{
    private static final String TAG = WSReportFragment.class.getCanonicalName();

    private View mView;
    private TextView mText;
    private GNTButton mButtonQuestion;

    private DefaultSettings mSettings;
    private Content mContent;
    private boolean mHasTopMargin=false;
    private String mContentID;
    private String mSearchQuery;
    private String mBoardId="";

    /**
     * Values are passed through setters into plain fields rather than an arguments bundle, so they
     * must be set before the fragment is shown.
     */
    public static WSReportFragment newInstance(String contentID, String searchQuery, boolean hasTopMargin)
    {
        WSReportFragment fragment = new WSReportFragment();
        fragment.setContentID(contentID);
        fragment.setSearchQuery(searchQuery);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_report, container, false);
        try
        {
            mText = mView.findViewById(WsUtilsViewIds.content);
            mButtonQuestion = mView.findViewById(WsUtilsViewIds.button_question);
            // The top margin is applied only when requested and when settings were obtained; its
            // size comes from DefaultSettings.getTopMargin for the activity.
            if (mHasTopMargin)
            {
                if (mSettings != null)
                {
                    // The cast needs the layout params generated by a FrameLayout container; with
                    // another container type, or no container, it throws, the catch prints it, and
                    // the view is returned without a margin.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
                    params.setMargins(0, mSettings.getTopMargin(mActivity), 0, 0);
                    mView.setLayoutParams(params);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Content that was set directly, or fetched on an earlier resume, is only rebound;
            // otherwise a fetch starts and updateUI runs from mCallback.
            if (mContent == null)
            {
                getContent();
            }
            else
            {
                updateUI();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setContentID(String contentID)
    {
        mContentID =contentID;
    }

    public void setContent(Content content)
    {
        mContent =content;
    }

    public void setSearchQuery(String q)
    {
        mSearchQuery=q;
    }

    public void setHasTopMargin(boolean hasTopMargin)
    {
        mHasTopMargin =hasTopMargin;
    }

    private ThrowableCallback mCallback = new ThrowableCallback()
    {
        // Errors are silently ignored; mContent stays null, so the next onResume starts another
        // fetch.
        @Override
        public void onError(Throwable error)
        {
        }

        @Override
        public void onSuccess(Object content)
        {
            // The result is cast to Content, so a result of any other type throws a
            // ClassCastException inside the callback.
            mContent = (Content) content;
            updateUI();
        }
    };


    private void getContent()
    {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The request carries a single "id" entry holding mContentID.
        params.put("id", mContentID);
        WsApi.getContentGroups(getContext(), params, mCallback,"");
    }

    private void updateUI()
    {
        try
        {
            if (mContent != null)
            {
                // Html.fromHtml turns the content's HTML string into styled text; with no content
                // the text view keeps its layout default.
                mText.setText(Html.fromHtml(mContent.getContent()));
            }

            // The click listener is attached on every call, even when content is null, replacing
            // any earlier one.
            mButtonQuestion.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    complain();
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void complain()
    {
        // With an existing session the token-refreshing check decides the path: active opens the
        // producer page, inactive launches login; with no session object at all, login is launched
        // directly.
        WsSession ws = WsSession.getInstance();
        if (ws != null)
        {
            ws.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener()
            {
                @Override
                public void isActive()
                {
                    openProducer();
                }

                @Override
                public void isNotActive()
                {
                    WSLoginActivity.launch(mActivity, mLoginCallback);
                }

                @Override
                public void noConnection()
                {
                }
            });
        }
        else
        {
            WSLoginActivity.launch(mActivity, mLoginCallback);
        }
    }

    /**
     * Shared by both login paths in complain; a completed login opens the producer page, and an
     * aborted login does nothing.
     */
    private LoginResultListener mLoginCallback = new LoginResultListener()
    {
        @Override
        public void onLoggedIn()
        {
            openProducer();
        }

        @Override
        public void onAborted()
        {
        }
    };

    private void openProducer()
    {
        // Builds a menu entry of page type "wsproducer" with mBoardId as its content id and opens
        // it through WSFragmentActivity.
        Menu2 menu= new Menu2(new RootSettings());
        menu.setContent_id(mBoardId);
        menu.setPagetype("wsproducer");
        WSFragmentActivity.launchFragment(mActivity, menu, true);
    }
}
