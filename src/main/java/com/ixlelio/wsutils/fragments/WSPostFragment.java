/*
 * Shows the posts of one container in a RecyclerView as a list, a two-column grid or a timeline,
 * chosen by the page type. initView first shows any container cached in SharedPreferences.
 * getPosts then fetches the container, caches it again and refills the adapter through setupPosts.
 * Two paging URLs, cut from the server's paging map, drive loading: scrolling near the end loads
 * older posts with the "before" path, and a self-rescheduling runnable polls the "since" path.
 * Clicks on items and action buttons open posts fullscreen, open links or the login screen, or
 * like, flag or follow content.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.EndlessScrollListener;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.adapter.AdapterEventListener;
import com.ixlelio.gntutils.adapter.ColorDividerDecoration;
import com.ixlelio.gntutils.adapter.ItemActionListener;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.AnimationIds;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSEmbeddedVideoActivity;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSPostFullscreenActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.PostAdapter;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder7;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.ContentActions;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Post;
import com.ixlelio.wsutils.objects.PostsList;
import com.ixlelio.wsutils.objects.Sponsor;
import com.ixlelio.wsutils.session.WsSession;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import androidx.collection.ArrayMap;

public class WSPostFragment extends WSBaseFragment {

    private static final String TAG = WSPostFragment.class.getName();
    /**
     * Set while a load-more request is in flight and until its loading banner hides, so the
     * endless-scroll callback does not start a second request.
     */
    private boolean mLoading = false;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * mBeforeURL and mSinceURL hold relative paths for the older and newer pages, each cut from a
     * full paging URL at its "com/" segment.
     */
    private String mContainerID, mBeforeURL, mPageType, mSinceURL;
    /**
     * mView is created once and returned again by later onCreateView calls, so the list, adapter
     * and listeners survive view recreation.
     */
    private View mView, mNewItemView;
    private ArrayList<Post> mPostsList;
    private PostAdapter mPostAdapter;
    private Container mContainer;
    private LinearLayoutManager mLayoutManager;
    private DefaultSettings mSettings;
    private ProgressWheel mLoadingWheel;
    /**
     * Handler on the creating thread; it runs the polling runnable, and onPause removes that
     * runnable from it.
     */
    private Handler mHandler = new Handler();
    private Animation mSlideDown, mSlideDownNegative, mSlideUp, mSlideUpNegative;
    private boolean mHasTopMargin = false, mHasHeader;
    private TextView mEmptyView, mLoadingView;
    /**
     * Sent as the "includeposts" request parameter when the container is fetched.
     */
    private int mFeatured = 0;
    /**
     * When false, setupRecyclerView adds neither the endless-scroll listener nor parallax
     * scrolling.
     */
    private boolean mIsScrollable = true;

    /**
     * Builds the fragment from an already loaded container's posts; no container ID is set, so
     * fetching and caching use a null ID.
     */
    public static WSPostFragment newInstance(Container container, String pageType, boolean hasTopMargin) {
        WSPostFragment fragment = new WSPostFragment();
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setPageType(pageType);
        fragment.setPostsList(container);
        return fragment;
    }

    /**
     * Builds a fragment that loads its container by ID; scrolling stays enabled because
     * mIsScrollable keeps its default of true.
     */
    public static WSPostFragment newInstance(String pageType, String containerID, int featured, boolean hasTopMargin, boolean hasHeader) {
        WSPostFragment fragment = new WSPostFragment();
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setContainerID(containerID);
        fragment.setPageType(pageType);
        fragment.setFeatured(featured);
        fragment.setHasHeader(hasHeader);
        return fragment;
    }

    public static WSPostFragment newInstance(String pageType, String containerID, int featured, boolean hasTopMargin, boolean hasHeader, boolean isScrollable) {
        WSPostFragment fragment = new WSPostFragment();
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setContainerID(containerID);
        fragment.setPageType(pageType);
        fragment.setFeatured(featured);
        fragment.setHasHeader(hasHeader);
        fragment.setIsScrollable(isScrollable);
        return fragment;
    }

    /**
     * Turning on the options menu is what makes onCreateOptionsMenu run, and with it the
     * action-bar call there.
     */
    public WSPostFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A RootSettings may be supplied later through setSettings; setupRecyclerView casts
        // mSettings to RootSettings for the header content.
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mActivity.showHideActionBar(-3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.fragment_post, container, false);

                // Setter values win; the saved bundle is only used when they are missing. A missing
                // page type with a null savedInstanceState throws here and the exception is caught,
                // leaving mView inflated but initView skipped.
                if (mPageType == null || mPageType.equals(""))
                    mPageType = savedInstanceState.getString("mPageType");

                // Unlike the page type above, the container ID is read only when the bundle is
                // non-null, so a new fragment without an ID does not throw here.
                if ((mContainerID == null || mContainerID.equals("")) && savedInstanceState != null)
                    mContainerID = savedInstanceState.getString("mContainerID");

                // Cached posts show at this point, because initView reads the container cache
                // before any network request.
                initView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are saved, matching the restore checks that read the bundle only
        // when the field is missing.
        if (mContainerID != null && !mContainerID.equals(""))
            outState.putString("mContainerID", mContainerID);

        if (mPageType != null && !mPageType.equals(""))
            outState.putString("mPageType", mPageType);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null)
            return;

        if (mPageType == null || mPageType.equals(""))
            mPageType = savedInstanceState.getString("mPageType");

        // initView runs again only when the ID comes from the bundle, since the cache key and the
        // fetch both depend on the ID.
        if (mContainerID == null || mContainerID.equals("")) {
            mContainerID = savedInstanceState.getString("mContainerID");
            initView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 10-second polling chain; setupPosts starts it again after the next successful
        // load.
        mHandler.removeCallbacks(mUpdatePostsRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // An adapter that exists but is empty triggers a fetch; otherwise the current content
            // is laid out again, and that also re-adds the scroll listeners.
            if (mPostAdapter != null && mPostAdapter.getItemCount() <= 0)
                getPosts();
            else
                setupRecyclerView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add parallax scrolling of the posts
     */
    private void addParallaxScrolling() {
        // This listener is removed by clearOnScrollListeners in setUpOnScrollListener, which then
        // adds it back, so listeners do not pile up.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This local layout manager hides the field of the same name and is read from the
                // RecyclerView on each scroll.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                try {
                    //show/hide the action bar
                    if (recyclerView.getChildAt(0) != null && mHasTopMargin) {
                        mActivity.showHideActionBar(dy);
                    }

                    //Parallax scrolling
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    // The loop runs from first up to first + count - 1, so the last visible item
                    // is skipped: first 3 and last 6 give positions 3, 4 and 5. With no items both
                    // positions are -1, the count is 0 and nothing runs.
                    int nbOfVisibleItem = Math.abs(firstVisibleItem - lastVisibleItem);
                    for (int i = firstVisibleItem; i < firstVisibleItem + nbOfVisibleItem; i++) {
                        View view = recyclerView.getLayoutManager().findViewByPosition(i);
                        // Each row's tag must be a PostViewHolder7; a different tag or a missing
                        // view throws, and the empty catch below ends that scroll pass.
                        PostViewHolder7 holder = (PostViewHolder7) view.getTag();
                        ThemeColorUtils.setParallaxEffect(holder.mImage, dy);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh from outside takes the same full-reload path as a swipe on the refresh layout.
        getPosts();
    }

    /**
     * Fetches the whole container and replaces the adapter contents; the result goes to the cache
     * and the screen, while mBeforeURL starts older-page loading.
     */
    private void getPosts() {
        try {
            ArrayMap<String, String> requestParams = new ArrayMap<>();
            // The featured count goes into the request as a decimal string, for example 3 becomes
            // "3".
            requestParams.put("includeposts", String.valueOf(mFeatured));
            WSAPI2.getContainer(getContext(), mContainerID, requestParams, new VolleyCallback<Container>() {
                @Override
                public void onSuccess(final Container _container) {
                    try {
                        if (_container != null) {
                            mContainer = _container;
                            // Every successful fetch overwrites the cached copy that initView
                            // shows on the next start.
                            saveContainer(getContext(), mContainer);
                            // An empty post list leaves the adapter as it was and only refreshes
                            // visibility and the empty text.
                            if (mContainer.getPosts().size() > 0) {
                                mPostsList = mContainer.getPosts();
                                setupPosts();
                            } else
                                setupRecyclerView();

                            if (mContainer.getPaging() != null && mContainer.getPosts().size() > 0) {
                                // Keeps the text between the first and second "com/" as a relative
                                // path. A URL without "com/" makes index 1 throw, and the catch
                                // below logs it after the posts are already shown.
                                String[] beforeurl = mContainer.getPaging().get("before").split("com/");
                                mBeforeURL = beforeurl[1];
                            }
                        } else
                            ToastUtils.showToast(mActivity, mActivity.getString(StringResources.other_error));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error != null)
                        Logger.e(TAG, error.toString());
                    // On a network error, any cached posts already in the adapter stay; otherwise
                    // the empty view shows.
                    setupRecyclerView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            // Without an inflated view or a page type nothing can be set up; onViewStateRestored
            // may call this again once the page type is known.
            if (mView == null || mPageType == null)
                return;

            mNewItemView = mView.findViewById(WsUtilsViewIds.new_items);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mRecyclerView = (GNTRecyclerView) mView.findViewById(WsUtilsViewIds.recycler_view);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            mLoadingView = mView.findViewById(WsUtilsViewIds.loading_view);
            mSlideDownNegative = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_down_negative);
            mSlideUpNegative = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_up_negative);
            mSlideDown = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_down);
            mSlideUp = AnimationUtils.loadAnimation(mActivity, AnimationIds.slide_up);
            boolean isGrid = mPageType != null && mPageType.equals("wspostgrid");
            // The "wspostgrid" page type uses a two-column grid, and every other type a
            // single-column list.
            mLayoutManager = isGrid ? new GridLayoutManager(mActivity, 2) : new LinearLayoutManager(mActivity);
            mPostAdapter = new PostAdapter(mActivity, mPageType, 2, mHasTopMargin);
            mPostAdapter.setOnItemClickListener(mOnItemEventListener);
            mPostAdapter.setOnItemActionClickListener(mOnItemActionClickListener);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mPostAdapter);
            mRecyclerView.setItemViewCacheSize(20);
            mRecyclerView.setDrawingCacheEnabled(true);
            mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
            // Only the "wsposttimeline" type gets the large default decoration; all other types
            // get the color divider.
            if (!mPageType.equals("wsposttimeline"))
                mRecyclerView.addItemDecoration(new ColorDividerDecoration());
            else
                mRecyclerView.addDefaultLargeItemDecoration();

            if (mSettings != null && mHasTopMargin) {
                // The refresh spinner stops below the top bar: a 56 px margin plus a 24 px status
                // bar puts its end at 80 px.
                int offset = mSettings.getTopMargin(getContext()) + AppUtils.getStatusBarHeight(getContext());
                mRefreshLayout.setProgressViewEndTarget(false, offset);
                mEmptyView.setPadding(20, mSettings.getTopMargin(mActivity), 0, 0);
            }

            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getPosts();
                }
            });

            // The new-items banner is shown by updatePosts when polling inserts posts while the
            // list is on screen.
            mNewItemView.setOnClickListener(this::onNewItemsClick);

            mContainer = readContainer(getContext());
            // The cached container is shown before the network fetch, so the list is filled while
            // the request runs.
            if (mContainer != null && mContainer.getPosts().size() > 0) {
                if (mPostsList != null) {
                    // The old list is cleared before being dropped, so anything else that still
                    // holds it also sees it empty.
                    mPostsList.clear();
                    mPostsList = null;
                }

                mPostsList = mContainer.getPosts();
                setupPosts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a new post is available and clicked, let's scroll to the top of the list
     */
    public void onNewItemsClick(View v) {
        mRecyclerView.scrollToPosition(0);
        // The banner slides out and is hidden right away; updatePosts slides it back in when more
        // posts arrive.
        mNewItemView.startAnimation(mSlideUpNegative);
        mNewItemView.setVisibility(View.GONE);
    }

    /**
     * Action click listener
     */
    ItemActionListener mOnItemActionClickListener = new ItemActionListener() {

        @Override
        public void onItemActionClick(View view, int position, int extraID) {
            try {
                // Assigning the Post to a Sponsor compiles only because Post is a Sponsor, so the
                // sponsor getters below read this post's fields.
                Sponsor sponsor = (Post) mPostAdapter.getAll().get(position);

                // Action id 0 opens the sponsor's app page from its JSON description, and 1 opens
                // its content URL; other ids do nothing.
                switch (extraID) {
                    case 0:
                        new WorldShakingAppOpener(mActivity).openObjectFromJSON(sponsor.getWSPage());
                        break;
                    case 1:
                        Content content = new Content();
                        content.setType("url");
                        content.setContent(sponsor.getContent_url());
                        if (content.getContent().startsWith("market://")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(content.getContent()));
                            startActivity(i);
                        } else if (content.getContent().contains("facebook.com") && content.getContent().contains("video"))
                            WSEmbeddedVideoActivity.launch(mActivity, mView, content.getContent());
                        else
                            WSFragmentActivity.launchLink(mActivity, sponsor.getContent_url());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Item click and item action listener
     */
    private AdapterEventListener mOnItemEventListener = new AdapterEventListener() {

        @Override
        public void onActionEvent(View view, int id, int action, int position, String url) {
            try {
                // Action codes 7, 5 and 4 work without a session: 7 reports a failed image load by
                // post ID, 5 opens the post fullscreen, and 4 opens the given URL.
                if (action == 7) {
                    WsApi.flagImageLoadingError(getContext(), String.valueOf(id), null);
                } else if (action == 5) {
                    Post post = (Post) mPostAdapter.getAll().get(position);
                    openFullscreen(view, post);
                } else if (action == 4) {
                    WSFragmentActivity.launchLink(mActivity, url);
                } else {
                    // The post is looked up before the session check; any failure in this branch,
                    // such as a cast error, is caught by the Throwable handler below.
                    Post post = (Post) mPostAdapter.getAll().get(position);
                    // Without an active session, every remaining action opens the login screen
                    // instead.
                    if (WsSession.getInstance().isSessionActive()) {
                        // 6 reports the post and shows a toast for the result; 9 and 8 follow or
                        // like the header Content at index 0; 0 toggles the like on this post.
                        if (action == 6) {
                            post.flag(getContext(), new InteractionCallback() {
                                @Override
                                public void onError(Throwable error) {
                                    Toast.makeText(mActivity, getString(StringResources.report_abuse_unsuccessful), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(Interaction _interaction) {
                                    Toast.makeText(mActivity, getString(StringResources.report_abuse_successful), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else if (action == 9) {
                            // Follow and like apply only when the first adapter item is the header
                            // Content added by setupRecyclerView.
                            if (mPostAdapter.get(0) instanceof Content) {
                                Content content = (Content) mPostAdapter.get(0);
                                ContentActions.followContent(mActivity, content, mPostAdapter, 0);
                            }
                        } else if (action == 8) {
                            if (mPostAdapter.get(0) instanceof Content) {
                                Content content = (Content) mPostAdapter.get(0);
                                ContentActions.likeContent(mActivity, content, mPostAdapter, 0);
                            }
                        } else if (action == 0) {
                            likePost(position);
                        }
                    } else {
                        WSLoginActivity.launch(mActivity);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only the types VID, PIC, TXT and EVI open fullscreen and URL opens its link; posts
            // of any other type ignore the click.
            if (position <= mPostAdapter.getAll().size()) {
                Post post = (Post) mPostAdapter.getAll().get(position);
                if (post.getType().equals("VID") || post.getType().equals("PIC") || post.getType().equals("TXT") || post.getType().equals("EVI"))
                    openFullscreen(view, post);
                else if (post.getType().equals("URL"))
                    WSFragmentActivity.launchLink(mActivity, post.getContent_url());
            }
        }
    };

    /**
     * Polls for new posts every 10 seconds
     */
    private Runnable mUpdatePostsRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosts(false);
            // Each run schedules the next one 10 seconds later on mHandler; onPause and setupPosts
            // remove the pending run to break the chain.
            mHandler.postDelayed(mUpdatePostsRunnable, 10000);
        }
    };

    /**
     * Like a post
     */
    private void likePost(final int position) {
        Post post = (Post) mPostAdapter.getAll().get(position);

        // A liked value of 0 means not liked, so the tap sends a like; any other value sends a
        // dislike, which undoes the like.
        if (post.getLiked() == 0) {
            post.like(getContext(), new InteractionCallback() {
                @Override
                public void onSuccess(Interaction _interaction) {
                    // The server's interaction count becomes the shown like total instead of a
                    // local increment.
                    updatePostItem(true, position, _interaction.getCount());
                }

                @Override
                public void onError(Throwable error) {
                    if (error != null)
                        Logger.e(TAG, error);
                    if (mActivity != null)
                        ToastUtils.showToast(mActivity, mActivity.getString(StringResources.like_failed), Toast.LENGTH_LONG);
                }
            });

        } else {
            post.dislike(getContext(), new InteractionCallback() {
                @Override
                public void onSuccess(Interaction _interaction) {
                    updatePostItem(false, position, _interaction.getCount());
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                    Toast.makeText(mActivity, mActivity.getString(StringResources.dislike_failed), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Open a post in fullscreen
     */
    private void openFullscreen(final View v, final Post post) {
        // The view passed in must contain the post image view; its bitmap is left in a static
        // field for the fullscreen activity to reuse.
        ImageView postImage = v.findViewById(WsUtilsViewIds.post_image);
        Bitmap fullscreenPic = null;
        try {
            // If the drawable is not a BitmapDrawable, the cast throws, the static field keeps its
            // old value and the activity still launches.
            fullscreenPic = ((BitmapDrawable) postImage.getDrawable()).getBitmap();
            AppConstants.bitmap = fullscreenPic;
        } catch (Exception e) {
            e.printStackTrace();
        }
        WSPostFullscreenActivity.launch(mActivity, postImage, post);
    }

    /**
     * Read container from cache
     */
    private Container readContainer(Context ctx) {
        Container container = null;
        if (ctx != null) {
            // The cache lives in a private preferences file named after the app package.
            SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            // The key is TAG plus the container ID: an ID of "42" gives
            // "com.ixlelio.wsutils.fragments.WSPostFragment42". A null ID gives a key ending in
            // "null".
            String saved = sp.getString(TAG + mContainerID, null);

            if (saved != null) {
                Gson gson = new Gson();
                container = gson.fromJson(saved, Container.class);
            }
        }
        return container;
    }

    /**
     * Save container to shared preferences
     */
    private void saveContainer(Context ctx, Container _container) {
        if (ctx != null) {
            SharedPreferences.Editor editor = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit();
            Gson gson = new Gson();
            // The whole container, posts and paging included, is stored as Gson JSON, which
            // readContainer parses back into a Container.
            String data = gson.toJson(_container);
            // apply writes to disk in the background, so the call does not block the UI thread.
            editor.putString(TAG + mContainerID, data).apply();
        }
    }

    /**
     * Set up the adapter to respond to user's scrolls
     */
    private void setUpOnScrollListener() {
        // Removing all listeners first keeps repeated setupRecyclerView calls from adding
        // duplicate endless-scroll and parallax listeners.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new EndlessScrollListener(mLayoutManager, mRefreshLayout) {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                // No request starts while another is pending or before the first fetch has set
                // mBeforeURL.
                if (!mLoading && mBeforeURL != null) {
                    mLoadingView.startAnimation(mSlideUp);
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoading = true;
                    WSAPI2.postPolling(getContext(), mBeforeURL, new VolleyCallback<Container>() {
                        @Override
                        public void onSuccess(Container _container) {
                            if (_container != null) {
                                try {
                                    // Each older page gives the path to the page after it, cut at
                                    // "com/" in the same way as in getPosts.
                                    String[] beforeurl = _container.getPaging().get("before").split("com/");
                                    mBeforeURL = beforeurl[1];

                                    ArrayList<Post> newPosts = _container.getPosts();
                                    // Posts the adapter already holds are skipped, so overlapping
                                    // pages do not show duplicates; new ones are added at the end.
                                    for (Post post : newPosts)
                                        if (!mPostAdapter.contains(post)) {
                                            mPostAdapter.add(post);
                                        }

                                    mPostAdapter.notifyDataSetChanged();
                                } catch (Exception e) {

                                }

                            }

                            // The loading banner stays up for one second after new posts
                            // arrive, and mLoading stays true until then. That blocks a second
                            // load-more during that time. A null response hides the banner the
                            // same way.
                            new Handler().postDelayed(this::hideLoadingIndicator, 1000);
                        }

                        private void hideLoadingIndicator() {
                            mLoadingView.startAnimation(mSlideDown);
                            mLoadingView.setVisibility(View.GONE);
                            mLoading = false;
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (error != null)
                                Logger.e(EndlessScrollListener.TAG, error.toString());
                            // On error the banner is hidden at once, so the next scroll to the end
                            // can retry.
                            hideLoadingIndicator();
                        }
                    });
                }
            }
        });

        addParallaxScrolling();
    }

    /**
     * Setup posts in the recyclerview
     */
    private void setupPosts() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        // The adapter contents are replaced, not merged, so any header or polled posts are dropped
        // until setupRecyclerView and polling add them back.
        mPostAdapter.clear();
        mPostAdapter.addAll(mPostsList);
        mPostAdapter.notifyDataSetChanged();

        //We don't want to show a sponsored post in a grid setting.
        if (mPageType.equals("wspostgrid") && mPostsList.get(0).isSponsored())
            mPostAdapter.remove(0);

        // The pending poll is removed before run() is called, so only one polling chain runs, and
        // a poll starts right away.
        mHandler.removeCallbacks(mUpdatePostsRunnable);
        mUpdatePostsRunnable.run();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // getString and the view updates below need the fragment attached to an activity; on a
        // detached fragment this returns early.
        if (!isAdded())
            return;

        try {
            // The root content is added as a header only once, while index 0 is not already a
            // Content. A non-RootSettings mSettings or an empty adapter throws here; the catch
            // skips the header and setup goes on.
            if (mHasHeader && mSettings != null && ((RootSettings) mSettings).getRootcontent() != null && !(mPostAdapter.get(0) instanceof Content)) {
                mPostAdapter.add(0, ((RootSettings) mSettings).getRootcontent());
                mPostAdapter.notifyItemChanged(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loading wheel is hidden in both branches, because a load result, success or failure,
        // has arrived by now.
        if (mPostAdapter != null && mPostAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        mRefreshLayout.setRefreshing(false);

        if (mIsScrollable)
            setUpOnScrollListener();

        // Read scope decides last: without read permission the list is hidden, and the empty view
        // says that reading is denied instead of that there are no posts.
        if (mContainer != null && mContainer.getScopes() != null) {
            mRecyclerView.setVisibility(mContainer.getScopes().canRead() ? View.VISIBLE : View.GONE);
            mEmptyView.setText(getString(mContainer.getScopes().canRead() ? StringResources.no_post : StringResources.scopes_read_denied));
        }
    }

    /**
     * Update a post
     */
    private void updatePostItem(final boolean liked, final int position, final int count) {
        // The post is found again by adapter position when the like response arrives, so it relies
        // on that position still holding the same post.
        Post post = (Post) mPostAdapter.getAll().get(position);
        post.setNum_likes(count);
        post.setLiked(liked ? 1 : 0);
        mPostAdapter.notifyDataSetChanged();
    }

    /**
     * Update posts
     */
    private void updatePosts(final boolean scrollToTop) {
        // Polling does nothing until mSinceURL holds a path; each successful poll moves it forward
        // to the next "since" path.
        if (mSinceURL != null) {
            WsApi.postPolling(getContext(), mSinceURL, new ThrowableCallback<PostsList>() {
                @Override
                public void onSuccess(PostsList postsList) {
                    try {
                        String[] sinceurl = postsList.getPaging().get("since").split("com/");
                        mSinceURL = sinceurl[1];
                        for (Post post : postsList.getPosts()) {
                            // Each new post goes to the top, or just below a header Content. Since
                            // each is inserted at the same index, [A, B] ends with B above A.
                            if (!mPostAdapter.contains(post)) {
                                if (!(mPostAdapter.get(0) instanceof Content))
                                    mPostAdapter.add(0, post);
                                else
                                    mPostAdapter.add(1, post);
                            }
                        }

                        // The jump to the top or the banner happens only when two or more posts
                        // come back.
                        if (postsList.getPosts().size() > 1) {
                            // When the fragment is hidden or a scroll was asked for, the list
                            // jumps to the top; otherwise the banner invites the user to do it.
                            if (scrollToTop || !isVisible())
                                mRecyclerView.scrollToPosition(0);
                            else {
                                mNewItemView.startAnimation(mSlideDownNegative);
                                mNewItemView.setVisibility(View.VISIBLE);
                            }
                        }

                        mPostAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                    // The refresh spinner is stopped whether or not parsing worked, and the error
                    // path does the same.
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable _error) {
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public void setContainerID(String containerID) {
        this.mContainerID = containerID;
    }

    public void setFeatured(int mFeatured) {
        this.mFeatured = mFeatured;
    }

    public void setHasHeader(boolean hasHeader) {
        this.mHasHeader = hasHeader;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        this.mHasTopMargin = hasTopMargin;
    }

    public void setPageType(String mPageType) {
        this.mPageType = mPageType;
    }

    public void setPostsList(Container _container) {
        // A null container becomes an empty list, so later code that reads mPostsList gets a list
        // instead of null.
        this.mPostsList = _container != null ? _container.getPosts() : new ArrayList<Post>();
    }

    @Override
    public void setSettings(RootSettings mSettings) {
        // This value replaces the DefaultSettings instance set in onCreate when it is called
        // before onCreate, or if onCreate is skipped.
        this.mSettings = mSettings;
    }

    public void setIsScrollable(boolean isScrollable) {
        // Takes effect the next time setupRecyclerView runs, which adds the scroll listeners only
        // when this is true.
        mIsScrollable = isScrollable;
    }
}
