/*
 * Shows a scrolling list of posts for one container, drawing first on a JSON copy cached in
 * SharedPreferences and then on the network, and pages back to older posts as the user scrolls.
 * getPosts picks one of two API calls depending on whether a container id is set, caches the
 * reply, refills the TimelineAdapter and hands off to setUpRecyclerView, which decides what is
 * visible and installs the scroll listeners. Row taps and action buttons pass through listener
 * fields into full-screen viewing, sharing, link opening, like/dislike and flagging; like and flag
 * need an active session. A local broadcast receiver is registered in onCreate and removed in
 * onDestroy, and it triggers a reload when an upload broadcast arrives. Adapter rows may be Post
 * or TimelineObject, and postOf turns either into a Post.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.EndlessScrollListener;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.gntutils.adapter.ItemActionListener;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTProgressBar;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.TimelineAdapter;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder7;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.ContentActions;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Board;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.TimelineObject;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.widgets.WSChatButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import androidx.collection.ArrayMap;

public class WSTimelineFragment extends WSBaseFragment {

    private static final String TAG = com.ixlelio.wsutils.fragments.WSTimelineFragment.class.getName();

    /**
     * Last container received from the network or read from the cache; setUpRecyclerView reads its
     * objects and scopes, and getBoard reads its board id and settings.
     */
    private Container mContainer;
    private TimelineAdapter mTimelineAdapter;
    private LinearLayoutManager mLayoutManager;

    private TextView mEmptyView, mLoadingView;
    private View mNewItemView;
    private ProgressWheel mLoadingWheel;
    private boolean mHasTopMargin = false;
    private int mFeatured = 1;
    private Animation mSlideUp, mSlideUpNegative, mSlideDown;
    private DefaultSettings mSettings;
    private WSChatButton mButtonChat;
    private SwipeRefreshLayout mRefreshLayout;
    private GNTProgressBar mProgressBar;
    private View mView;
    /**
     * Path of the next older page, taken from the container's paging "before" link. It stays null
     * until a page with posts arrives, and while it is null onLoadMore does nothing.
     */
    private String mBeforeURL;
    private boolean mIsScrollable = true;
    /**
     * True while a load-more request is in flight; it blocks a second onLoadMore from starting
     * another request.
     */
    private boolean mLoading = false;

    /**
     * An empty id sends getPosts down the older getPostsFromAPI1 path. The id is also the suffix
     * of the SharedPreferences cache key.
     */
    private String mContainerId = "";

    /**
     * Written by the parallax scroll listener with the first visible adapter position on each
     * scroll.
     */
    private int mRecyclerViewLastPosition = 0;

    public WSTimelineFragment() {
        // Without this flag the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * The values go into plain fields through setters, not an arguments bundle, so the container
     * id is written to the saved state separately in onSaveInstanceState.
     */
    public static WSTimelineFragment newInstance(int featured, boolean hasTopMargin, String containerId) {
        com.ixlelio.wsutils.fragments.WSTimelineFragment fragment = new com.ixlelio.wsutils.fragments.WSTimelineFragment();
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setFeatured(featured);
        fragment.setContainerId(containerId);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        registerUploadObserver();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mActivity.showHideActionBar(-3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 reloads the list when the launched activity returns, whatever the result
        // code.
        if (requestCode == 0) {
            getPosts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated root is kept in mView and reused on later calls, so coming back from the
        // back stack keeps the same views, adapter and listeners instead of building them again.
        if (mView == null) {
            try {

                mView = inflater.inflate(R.layout.fragment_timeline, viewGroup, false);
                mNewItemView = mView.findViewById(WsUtilsViewIds.new_items);
                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
                mRecyclerView = (GNTRecyclerView) mView.findViewById(WsUtilsViewIds.recycler_view);
                mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
                mLoadingView = mView.findViewById(WsUtilsViewIds.loading_view);
                mSlideUpNegative = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_up_negative);
                mSlideDown = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_down);
                mSlideUp = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_up);

                mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

                mTimelineAdapter = new TimelineAdapter(mActivity, mHasTopMargin);
                mTimelineAdapter.setOnItemClickListener(mOnItemEventListener);
                mTimelineAdapter.setOnItemActionClickListener(mOnItemActionClickListener);

                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mTimelineAdapter);
                mRecyclerView.setItemViewCacheSize(20);
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                mRecyclerView.addDefaultLargeItemDecoration();

                mButtonChat = mView.findViewById(WsUtilsViewIds.button_chat);
                mButtonChat.setOnClickListener(mProducerClickListener);

                mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);

                mProgressBar = mView.findViewById(WsUtilsViewIds.progress_bar);
                mProgressBar.setIndeterminate(true);

                // With a top margin, the pull-to-refresh spinner stops below the margin plus the
                // status bar, and the empty text is pushed down by the margin so the bar does not
                // cover it.
                if (mHasTopMargin) {
                    int topMargin = mSettings.getTopMargin(getContext()) + AppUtils.getStatusBarHeight(getContext());
                    mRefreshLayout.setProgressViewEndTarget(false, topMargin);
                    mEmptyView.setPadding(20, mSettings.getTopMargin(mActivity), 0, 0);
                }

                mRefreshLayout.setOnRefreshListener(() -> getPosts());

                mNewItemView.setOnClickListener(view -> onNewItemClicked(view));

                // Fills the list from the cached JSON for this container id before the network
                // reply arrives. It needs mContainerId to be set already, which newInstance does.
                // An empty cache or a container with no posts leaves the adapter as it is.
                try {
                    mContainer = readTimeline(getContext());
                    if (mContainer != null) {
                        if (mContainer.getPosts().size() > 0) {
                            mTimelineAdapter.clear();
                            mTimelineAdapter.addAll((ArrayList) mContainer.getPosts());
                            mTimelineAdapter.notifyDataSetChanged();
                            setUpRecyclerView();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on every call, including when a cached mView is returned, so each view creation
        // fetches fresh data.
        getPosts();

        return mView;
    }

    /**
     * Scrolls to the top, then slides the "new items" banner out and hides it.
     */
    public void onNewItemClicked(View viewClicked) {
        mRecyclerView.scrollToPosition(0);
        mNewItemView.startAnimation(mSlideUpNegative);
        mNewItemView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the container id across process death, since it is not kept in fragment arguments;
        // onViewStateRestored reads it back under the same key.
        outState.putString("mContainerId", mContainerId);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is read only when no id is set. The fetch runs even when the bundle is null,
        // and then getPosts takes the API1 path.
        if (mContainerId == null || mContainerId.equals("")) {
            if (savedInstanceState != null) {
                mContainerId = savedInstanceState.getString("mContainerId");
            }
            getPosts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches registerUploadObserver in onCreate, so the receiver stops calling getPosts once
        // the fragment is destroyed.
        unregisterUploadObserver();
    }

    private void unregisterUploadObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the chat button needs a login first. After a successful login it goes on to open
     * the producer screen through getBoard.
     */
    private LoginResultListener mLoginCallback = new LoginResultListener() {

        @Override
        public void onLoggedIn() {
            getBoard();
        }

        @Override
        public void onAborted() {
            // Do Nothing
        }
    };

    /**
     * Row taps and action events give an adapter position; the row is turned into a Post with
     * postOf before dispatch. Any exception, such as a stale index, is printed and the event is
     * dropped.
     */
    private AdapterEventListener mOnItemEventListener = new AdapterEventListener() {

        @Override
        public void onItemClick(View view, int position) {
            try {
                onPostItemClicked(view, postOf(mTimelineAdapter.getAll().get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActionEvent(View interactiveView, int actionCode, int action, int index, String type) {
            try {
                Post post = postOf(mTimelineAdapter.getAll().get(index));

                // The adapter's actionCode lands in onPostActionEvent's index parameter, and the
                // row index lands in its position parameter.
                onPostActionEvent(interactiveView, actionCode, action, index, type, post);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    private ItemActionListener mOnItemActionClickListener = new ItemActionListener() {

        @Override
        public void onItemActionClick(View view, int index, int type) {
            try {

                Post post = postOf(mTimelineAdapter.getAll().get(index));

                // Type 0 lets the post resolve its own type against the root view; type 1 behaves
                // like tapping the row. Other values do nothing.
                switch (type) {
                    case 0:
                        post.resolveType(mActivity, mView);
                        break;

                    case 1:
                        onPostItemClicked(view, post);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Chat button handler: it opens the producer screen straight away when a session is active;
     * otherwise it launches login with mLoginCallback, which opens the same screen after login.
     */
    private View.OnClickListener mProducerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!isAdded())
                return;

            if (WsSession.getInstance().isSessionActive()) {
                getBoard();
            } else {
                WSLoginActivity.launch(mActivity, mLoginCallback);
            }
        }
    };

    @Override
    public void refresh() {
        super.refresh();
        getPosts();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the progress bar that the share action shows, so it does not stay up after
        // returning from the share chooser.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        try {
            // Refetches only when the adapter is empty and a container id is set; otherwise it
            // just re-applies the visibility rules and scroll listeners.
            if ((mTimelineAdapter != null && mTimelineAdapter.getItemCount() <= 0) && (mContainerId != null && !mContainerId.equals(""))) {
                getPosts();
            } else {
                setUpRecyclerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Actions 7, 5, 4 and 2 run without a session. Actions 0 (like) and 6 (flag) need an active
     * session; without one the login screen opens. With a session, other action values do nothing.
     * Throwables are caught and printed, so an error here never reaches the adapter.
     */
    private void onPostActionEvent(View view, int index, int action, int position, String type, Post post) {
        try {
            if (action == 7) {
                // Sends the index value (the adapter's action code) as the id string of the image
                // that failed to load.
                WsApi.flagImageLoadingError(getContext(), String.valueOf(index), null);
            } else if (action == 5) {
                openFullScreenPost(view, post);
            } else if (action == 4) {
                // Here the type argument carries the link that is opened.
                WSFragmentActivity.launchLink(mActivity, type);
            } else if (action == 2) {

                // The bar is shown before the share sheet and hidden again in onResume.
                if (mProgressBar != null)
                    mProgressBar.setVisibility(View.VISIBLE);

                String url = "https://share.sample-app.example/app/" + App.readAppID(mActivity.getBaseContext()) + "/post/" + post.getId();
                ShareUtils.shareText(mActivity, url);

            } else if (WsSession.getInstance().isSessionActive()) {
                switch (action) {

                    case 0:
                        // Passes the row position, not the action code, so likePost can find and
                        // update the same row.
                        likePost(position);
                        break;

                    case 6:
                        post.flag(getContext(), new InteractionCallback() {
                            @Override
                            public void onSuccess(Interaction interaction) {
                                ToastUtils.showToast(mActivity, getString(StringResources.report_abuse_successful));
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.showToast(mActivity, getString(StringResources.report_abuse_unsuccessful));
                            }
                        });
                        break;
                }

            } else {
                WSLoginActivity.launch(mActivity);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onPostItemClicked(View view, Post post) {
        // VID, PIC, TXT and EVI posts open full screen, and URL posts resolve their own target.
        // Any other type does nothing, and a null type throws, which the callers catch.
        if (post.getType().equals("VID") || post.getType().equals("PIC") ||
                post.getType().equals("TXT") || post.getType().equals("EVI")) {
            openFullScreenPost(view, post);
        } else if (post.getType().equals("URL")) {
            post.resolveType(mActivity, mView);
        }
    }

    @Override
    public void deSelectedOnHotBar(boolean scrollToTop) {
        super.deSelectedOnHotBar(scrollToTop);
    }

    @Override
    public void selectedOnHotBar(boolean updateMainFragment) {
        super.selectedOnHotBar(updateMainFragment);
    }

    /**
     * Does nothing when the fragment is not attached, because getString and the views need a live
     * host. It stops the refresh spinner, installs the scroll listeners, and applies the scope
     * rules only when the container has no objects. The adapter-count block runs last and decides
     * the final visibility of the list, empty text and loading wheel.
     */
    private void setUpRecyclerView() {
        if (isAdded()) {
            mRefreshLayout.setRefreshing(false);
            if (mIsScrollable) {
                setUpOnScrollListener();
            }
            if (mButtonChat != null && mContainer != null) {
                if (mContainer.getObjects().size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    if (mContainer.getScopes() != null) {
                        // Both outcomes of this condition are View.GONE.
                        mButtonChat.setVisibility(mContainer.getScopes().canWrite() ? View.GONE : View.GONE);
                        mRecyclerView.setVisibility(mContainer.getScopes().canRead() ? View.VISIBLE : View.GONE);
                        // The text depends on read access: "no posts" when the container can be
                        // read, "read denied" when it cannot.
                        mEmptyView.setText(getString(mContainer.getScopes().canRead() ? StringResources.no_post : StringResources.scopes_read_denied));
                        mEmptyView.setVisibility(mContainer.getScopes().canRead() ? View.GONE : View.VISIBLE);
                    }
                }
            }
            // Runs after the scope block, so a non-empty adapter always ends with the list visible
            // and the empty text hidden, whatever the scopes said.
            if (mTimelineAdapter.getItemCount() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingWheel.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mLoadingWheel.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    public void setContainerId(String containerId) {
        mContainerId = containerId;
    }

    public void setFeatured(int featured) {
        mFeatured = featured;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    /**
     * Builds a Board from the current container's board id, container id and remote settings and
     * opens the producer screen. With no container loaded, an empty Board is passed.
     */
    private void getBoard() {
        if (isAdded()) {
            Board board = new Board();

            if (mContainer != null) {
                board.setId(String.valueOf(mContainer.getBoardId()));
                board.setContainerId(mContainer.getId());
                board.setSettings(mContainer.getRemoteSettings());
            }
            WSFragmentActivity.launchProducer(mActivity, board);
        }
    }

    /**
     * Entry point for every reload: view creation, swipe-to-refresh, resume with an empty list,
     * activity result, upload broadcasts and refresh(). With no container id it delegates to
     * getPostsFromAPI1. Otherwise it asks for the container with includeposts set to mFeatured.
     */
    private void getPosts() {

        try {
            if (mContainerId == null || mContainerId.isEmpty()) {
                getPostsFromAPI1();
                return;
            }

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("includeposts", String.valueOf(mFeatured));

            WSAPI2.getContainer(getContext(), mContainerId, params, new VolleyCallback<Container>() {
                @Override
                public void onSuccess(Container timephaseContainer) {

                    try {
                        // The paging link is read only when the reply has paging info and at least
                        // one post. When either is missing, mBeforeURL keeps its old value.
                        if (timephaseContainer != null && timephaseContainer.getPaging() != null) {

                            if (timephaseContainer.getPosts().size() > 0) {
                                // keep only the part of the paging link after the host
                                String beforeURL = (String) timephaseContainer.getPaging().get("before");

                                // If the link does not contain the split marker, index 1 throws.
                                // The catch below then skips the rest of the success handling, so
                                // the cache and the list stay as they were.
                                String beforeURLPart[] = beforeURL.split("com/");
                                mBeforeURL = beforeURLPart[1];
                            }
                        }

                        mRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);

                        // The cache is written before the list is rebuilt, so the next
                        // onCreateView shows this reply first.
                        saveTimeline(getContext(), timephaseContainer);
                        mContainer = timephaseContainer;

                        mTimelineAdapter.clear();
                        // A new adapter replaces the old one, so its listeners have to be attached
                        // again and it has to be set on the RecyclerView before the visibility
                        // pass.
                        mTimelineAdapter = new TimelineAdapter(mActivity, mHasTopMargin);
                        mTimelineAdapter.setOnItemClickListener(mOnItemEventListener);
                        mTimelineAdapter.setOnItemActionClickListener(mOnItemActionClickListener);
                        mTimelineAdapter.addAll((ArrayList) timephaseContainer.getPosts());
                        mTimelineAdapter.notifyDataSetChanged();
                        mRecyclerView.setAdapter(mTimelineAdapter);
                        setUpRecyclerView();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error != null)
                        Logger.error(TAG, error);

                    // On failure, whatever is already in the adapter (cached or earlier rows)
                    // stays, and setUpRecyclerView shows either that or the empty text.
                    setUpRecyclerView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Older endpoint, used when no container id is set. It sends featured and container_id, reuses
     * the existing adapter, and fills it from getObjects() instead of getPosts(). It leaves
     * mBeforeURL alone, so load-more stays off unless an earlier reply set it.
     */
    private void getPostsFromAPI1() {
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("featured", String.valueOf(mFeatured));
            params.put("container_id", mContainerId);

            WsApi.getTimeline(getContext(), params, new ThrowableCallback<Container>() {
                @Override
                public void onSuccess(Container timePhaseContainer) {
                    try {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        saveTimeline(getContext(), timePhaseContainer);
                        mContainer = timePhaseContainer;
                        mTimelineAdapter.clear();
                        mTimelineAdapter.addAll((ArrayList) timePhaseContainer.getObjects());
                        mTimelineAdapter.notifyDataSetChanged();
                        setUpRecyclerView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable != null)
                        Logger.error(TAG, throwable);

                    setUpRecyclerView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the whole container as Gson JSON under TAG plus the container id, so each container
     * id has its own entry. apply() writes in the background. A null context skips the write.
     */
    private void saveTimeline(Context context, Container container) {
        if (context == null) return;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(TAG + mContainerId, new Gson().toJson(container)).apply();
    }

    /**
     * Returns null when there is no context or no entry for this container id. Otherwise it
     * rebuilds the Container from the stored JSON with Gson.
     */
    private Container readTimeline(Context context) {
        if (context == null) return null;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (prefs.getString(TAG + mContainerId, null) != null) {

            Gson gson = new Gson();
            Container container = gson.fromJson(prefs.getString(TAG + mContainerId, ""), Container.class);

            return container;
        }
        return null;
    }

    /**
     * On each scroll, passes dy to the activity so it can show or hide the action bar; this
     * happens only with a top margin and at least one child. It then applies a parallax shift to
     * the image of visible PostViewHolder7 rows. Worked example: first visible 3 and last visible
     * 6 give a count of 3, so positions 3, 4 and 5 are visited and position 6 is not.
     */
    private void addParallaxScrolling() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                try {
                    View mFirstVisibleItem = recyclerView.getChildAt(0);
                    if (mFirstVisibleItem != null && mHasTopMargin) {
                        mActivity.showHideActionBar(dy);
                    }

                    if (mLayoutManager != null) {
                        mRecyclerViewLastPosition = mLayoutManager.findFirstVisibleItemPosition();
                        int currentVisableItem = Math.abs(mRecyclerViewLastPosition - mLayoutManager.findLastVisibleItemPosition());
                        if (recyclerView.getLayoutManager() != null) {
                            for (int i = mRecyclerViewLastPosition; i < mRecyclerViewLastPosition + currentVisableItem; i++) {
                                if (recyclerView.getLayoutManager().findViewByPosition(i) != null) {
                                    // Only rows whose view tag holds a PostViewHolder7 get the
                                    // parallax shift; other row views are skipped.
                                    if (recyclerView.getLayoutManager().findViewByPosition(i).getTag() instanceof PostViewHolder7) {
                                        PostViewHolder7 viewHolder = (PostViewHolder7) recyclerView.getLayoutManager().findViewByPosition(i).getTag();
                                        ThemeColorUtils.setParallaxEffect(viewHolder.mImage, dy);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * setUpRecyclerView calls this each time. Clearing first keeps listeners from piling up on
     * repeat calls, but it also removes any scroll listener added elsewhere. The endless listener
     * is added first and the parallax listener after it.
     */
    private void setUpOnScrollListener() {

        mRecyclerView.clearOnScrollListeners();

        mRecyclerView.addOnScrollListener(new EndlessScrollListener(mLayoutManager, mRefreshLayout) {

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // Skips the request while one is pending or before a first page has set
                // mBeforeURL. mLoading is set before the request so repeated scroll callbacks
                // cannot start it twice.
                if (!mLoading && mBeforeURL != null) {
                    mLoadingView.startAnimation(mSlideUp);
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoading = true;

                    WSAPI2.postPolling(getContext(), mBeforeURL, new VolleyCallback<Container>() {

                        @Override
                        public void onSuccess(Container timephaseContainer) {
                            if (timephaseContainer != null) {
                                try {
                                    String beforeLink = (String) timephaseContainer.getPaging().get("before");
                                    String beforeLinkPart[] = beforeLink.split("com/");
                                    mBeforeURL = beforeLinkPart[1];

                                    // Only posts the adapter does not already contain are
                                    // appended, so overlapping pages do not produce duplicate
                                    // rows.
                                    for (Post post : timephaseContainer.getPosts()) {
                                        if (!mTimelineAdapter.contains(post)) {
                                            mTimelineAdapter.add(post);
                                        }
                                    }

                                    mTimelineAdapter.notifyDataSetChanged();

                                } catch (Exception e) {
                                }
                                // The indicator is hidden and mLoading cleared one second after
                                // the page arrives, which holds off another load for that second.
                                // The delay runs even when parsing above failed.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingIndicator();
                                    }
                                }, 1000);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (error != null)
                                Logger.error(EndlessScrollListener.TAG, error.toString());
                            // On error the flag is cleared at once, so the next scroll near the
                            // end tries again with the same mBeforeURL.
                            mLoading = false;
                            mLoadingView.startAnimation(mSlideDown);
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            private void hideLoadingIndicator() {
                mLoadingView.startAnimation(mSlideDown);
                mLoadingView.setVisibility(View.GONE);
                mLoading = false;
            }

        });

        addParallaxScrolling();
    }

    @Override
    public void onViewChanged(int event, Intent intent) {
        if (intent != null && isAdded()) {
            if (mTimelineAdapter != null && mTimelineAdapter.getAll().size() > 0) {
                int postId = intent.getIntExtra("id", 0);
                long numLikes = intent.getLongExtra("num_likes", 0);

                switch (event) {
                    case 2:
                        try {
                            for (int position = 0; position < mTimelineAdapter.getAll().size(); position++) {
                                // Rows are cast straight to Post here. An exception on any row
                                // ends the loop and skips the notify below.
                                if (postId == ((Post) mTimelineAdapter.get(position)).getId()) {
                                    ((Post) mTimelineAdapter.get(position)).setLiked(1);
                                    ((Post) mTimelineAdapter.get(position)).setNum_likes(numLikes);
                                }
                            }
                            mTimelineAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            for (int position = 0; position < mTimelineAdapter.getAll().size(); position++) {
                                if (postId == ((Post) mTimelineAdapter.get(position)).getId()) {
                                    ((Post) mTimelineAdapter.get(position)).setLiked(0);
                                    ((Post) mTimelineAdapter.get(position)).setNum_likes(numLikes);
                                }
                            }
                            mTimelineAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Rows may be TimelineObject wrappers holding the post as JSON, or plain Post instances. Both
     * are turned into a Post here.
     */
    private static Post postOf(Object row) {
        // For a TimelineObject, Gson builds a new Post, so changes to it reach the adapter only
        // when written back, as updateTimelineItem does. For a plain Post, the row itself is
        // returned.
        return row instanceof TimelineObject
                ? new Gson().fromJson(((TimelineObject) row).getObject(), Post.class)
                : (Post) row;
    }

    /**
     * Toggles the like state: a post with liked == 0 is liked, anything else is disliked. On
     * success the row at the same position is updated with the count the server returns; on
     * failure only a toast is shown.
     */
    private void likePost(int postPosition) {

        Post post = postOf(mTimelineAdapter.get(postPosition));

        if (post.getLiked() == 0) {

            post.like(getContext(), new InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    updateTimelineItem(true, postPosition, interaction.getCount());
                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtils.showToast(mActivity, mActivity.getString(StringResources.like_failed));
                }
            });
        } else {
            post.dislike(getContext(), new InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    updateTimelineItem(false, postPosition, interaction.getCount());
                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtils.showToast(mActivity, mActivity.getString(StringResources.dislike_failed));
                }
            });
        }
    }

    /**
     * For a plain Post row, postOf returns the row itself, so the setters change it directly. For
     * a TimelineObject row they change a copy, so the edited Post is serialized back into the
     * wrapper's JSON before the list is refreshed.
     */
    private void updateTimelineItem(boolean isLikeInteraction, int postPosition, int count) {
        Post mPost = postOf(mTimelineAdapter.get(postPosition));
        mPost.setNum_likes(count);
        mPost.setLiked(isLikeInteraction ? 1 : 0);

        if (mTimelineAdapter.get(postPosition) instanceof TimelineObject) {
            TimelineObject timelineObject = (TimelineObject) mTimelineAdapter.get(postPosition);
            Gson gson = new Gson();

            timelineObject.setObject(gson.toJsonTree(mPost).getAsJsonObject());
        }
        mTimelineAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the tapped row's bitmap in the static AppConstants.bitmap field for the full-screen
     * activity to use. If the row has no image view or the drawable is not a BitmapDrawable, the
     * catch leaves the old value there, and the activity is launched anyway, possibly with a null
     * image view.
     */
    private void openFullScreenPost(View view, Post post) {

        ImageView imageView = null;

        try {
            imageView = view.findViewById(WsUtilsViewIds.image);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            AppConstants.bitmap = bitmapDrawable.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        WSPostFullscreenActivity.launch(mActivity, imageView, post);
    }

    /**
     * Any broadcast with the upload action triggers a reload. The upload notification layout is
     * hidden unless the intent says a text upload is under way. Nothing happens when the fragment
     * is detached.
     */
    private BroadcastReceiver mUploadObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                boolean isUploadingText = false;
                if (intent != null) {
                    isUploadingText = intent.getBooleanExtra("upload_text", false);
                    if(intent.getAction() != null && intent.getAction().equals("ws_upload_observer")) {
                        getPosts();
                    }
                }

                if (!isUploadingText && mActivity != null) {
                    mActivity.hideNotificationUploadLayout();
                }
            }
        }
    };

    /**
     * Listens only for the "ws_upload_observer" action through LocalBroadcastManager, so only
     * broadcasts sent within this app are delivered. It is paired with unregisterUploadObserver in
     * onDestroy.
     */
    private void registerUploadObserver() {
        IntentFilter intentFilter = new IntentFilter("ws_upload_observer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUploadObserver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action 9 follows the content and action 8 likes it; both go through ContentActions with the
     * timeline adapter and a fixed 0 argument. Other action values do nothing.
     */
    private void onContentActionEvent(View interactiveView, int actionCode, int action, int index, Content content) {
        if (action == 9) {
            ContentActions.followContent(mActivity, content, mTimelineAdapter, 0);
        } else if (action == 8) {
            ContentActions.likeContent(mActivity, content, mTimelineAdapter, 0);
        }
    }

    private void onContentItemClicked(View view, Content content) {

    }
}
