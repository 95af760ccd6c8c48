/*
 * Lists the invitations stored under the key "categories_" plus the content id and lets the user
 * join or leave each one. The content id comes from a factory method and is also put into the
 * arguments, so it survives re-creation. onCreateView reads the id back, builds the list,
 * pull-to-refresh and the optional next button, then calls getInvitations. A row tap goes through
 * mOnItemClickListener to toggleSubscription, whose callback reads the whole list again on
 * success. Every network callback checks isAdded before touching views, because an answer can
 * arrive after the fragment has been detached.
 */
package com.ixlelio.wsutils.fragments.invitations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppListAdapter2;
import com.ixlelio.wsutils.adapter.GenericItemClickListener;
import com.ixlelio.wsutils.adapter.NextButtonListener;
import com.ixlelio.wsutils.base.ClickDispatcher;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Invitation;
import com.ixlelio.wsutils.objects.Invitations;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Lists the invitation categories of the app; tapping one subscribes with its key, or leaves it
 * when already subscribed. As an onboarding page it also shows a next button.
 */
public class WSCategoriesInvitations extends WSBaseFragment {

    private static final String TAG = WSCategoriesInvitations.class.getName();
    private static final String ARG_CONTENT_ID = "content_id";

    private String mContentId = "";
    /**
     * The listener must be set before onCreateView runs, because the next button is shown only if
     * the listener is present at inflation time.
     */
    private NextButtonListener mInteractionListener;

    private AppListAdapter2 mAdapter;
    private ProgressWheel mLoadingWheel;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mEmptyView;

    /**
     * One listener per fragment. onActionClick is empty, so only whole-row taps do anything.
     */
    private GenericItemClickListener mOnItemClickListener = new GenericItemClickListener() {
        @Override
        public void onItemClick(View view, Object object) {
            // isAdded guards against taps arriving after detach, since toggleSubscription needs
            // getContext. Row objects that are not an Invitation are ignored.
            if (isAdded() && object instanceof Invitation) {
                toggleSubscription((Invitation) object);
            }
        }

        @Override
        public void onActionClick(View view, Object object, int actionId) {
        }
    };

    /**
     * The onboarding page passes its content.
     */
    public static WSCategoriesInvitations newInstance(Content content) {
        WSCategoriesInvitations fragment = new WSCategoriesInvitations();
        // A null content leaves the field at its initial value. Either way the id is also written
        // to the arguments, which onCreateView reads back after a re-creation.
        if (content != null) {
            // For example, a content whose id is 42 gives mContentId "42" and the request key
            // "categories_42".
            fragment.mContentId = String.valueOf(content.getId());
        }
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, fragment.mContentId);
        fragment.setArguments(args);
        return fragment;
    }

    public static WSCategoriesInvitations newInstance(String contentId) {
        WSCategoriesInvitations fragment = new WSCategoriesInvitations();
        fragment.mContentId = contentId;
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT_ID, contentId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setInteractionListener(NextButtonListener listener) {
        mInteractionListener = listener;
    }

    /**
     * Does nothing when no listener was set, which is also the case in which the button stays
     * hidden.
     */
    public static void handleNextClick(WSCategoriesInvitations fragment, View view) {
        if (fragment.mInteractionListener != null) {
            fragment.mInteractionListener.nextButtonPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments override the field, because a fragment re-created by the system keeps its
        // arguments but not fields set in newInstance.
        if (getArguments() != null && getArguments().containsKey(ARG_CONTENT_ID)) {
            mContentId = getArguments().getString(ARG_CONTENT_ID);
        }
        View rootView = inflater.inflate(R.layout.fragment_categories_invitations, container, false);
        // Any exception during setup is printed and the remaining steps are skipped, including the
        // first request. The inflated view is still returned.
        try {
            mLoadingWheel = rootView.findViewById(WsUtilsViewIds.loading_wheel);
            mEmptyView = rootView.findViewById(WsUtilsViewIds.empty_view);
            mEmptyView.setText(StringResources.no_content);
            mRefreshLayout = rootView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
            // A pull runs the same request again; both callbacks stop the refresh spinner.
            mRefreshLayout.setOnRefreshListener(() -> getInvitations());

            GNTRecyclerView recyclerView = rootView.findViewById(WsUtilsViewIds.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter = new AppListAdapter2(getActivity(), false, mOnItemClickListener, AppListAdapter2.CATEGORY);
            recyclerView.setAdapter(mAdapter);
            recyclerView.addDefaultLargeItemDecoration();

            // Only the onboarding page, which sets a listener, shows the next button.
            Button nextButton = rootView.findViewById(WsUtilsViewIds.onboarding_next_button);
            if (mInteractionListener != null) {
                nextButton.setText(StringResources.button_next);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setOnClickListener(new ClickDispatcher(this, 1));
            }

            getInvitations();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * The base class's refresh runs first, then the list is requested again with the same key.
     */
    @Override
    public void refresh() {
        super.refresh();
        getInvitations();
    }

    private void getInvitations() {
        // The request carries an empty parameter map; only the key tells the server which list is
        // wanted.
        WSAPI2.getInvitations(getContext(), "categories_" + mContentId, new ArrayMap<>(), new VolleyCallback<Invitations>() {
            @Override
            public void onSuccess(Invitations response) {
                if (!isAdded()) {
                    return;
                }
                ArrayList<Object> list = new ArrayList<>(response.getInvitations());
                // The adapter is cleared and refilled rather than appended to, so refreshes and
                // re-reads after a toggle never duplicate rows.
                mAdapter.clear();
                mAdapter.addAll(list);
                mAdapter.notifyDataSetChanged();
                // The empty view shows only for an answer with no invitations; the loading wheel
                // and refresh spinner stop in every case.
                mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                mLoadingWheel.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the rows already shown stay as they were; only the progress
                // indicators are stopped, and only while the fragment is attached.
                if (error != null) {
                    Logger.error(TAG, error);
                }
                if (isAdded()) {
                    mLoadingWheel.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A category without a subscription key is subscribed with its invitation key; one with a key
     * is left through that key. The list is read again afterwards.
     */
    private void toggleSubscription(Invitation invitation) {
        // One callback serves both branches. On success the list is fetched again rather than
        // patched in place, so the subscription keys shown come from the server.
        VolleyCallback<String> callback = new VolleyCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (isAdded()) {
                    getInvitations();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed toggle is only logged; the list is not read again, so the row keeps its
                // previous state.
                if (error != null) {
                    Logger.error(TAG, error);
                }
            }
        };
        if (invitation.getSubscriptionKey() == null) {
            // App.readAppID supplies the app the new subscription is made under; the invitation's
            // own key picks what is subscribed to.
            WSAPI2.subscribe(getContext(), App.readAppID(getContext()), invitation.getKey(), new ArrayMap<>(), callback);
        } else {
            WSAPI2.deleteSubscriptionByAccessKey(getContext(), invitation.getSubscriptionKey(), new ArrayMap<>(), callback);
        }
    }
}
