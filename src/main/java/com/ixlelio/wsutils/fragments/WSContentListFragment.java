/*
 * Lists the children of one content item in a RecyclerView and handles taps on rows and on row
 * buttons. Data arrives by three paths: the factory's parent content shown directly, a WSAPI2
 * fetch that is cached in shared preferences and passed through resolveResponse, or a WsApi group
 * pull for non-pool content. Each path ends by filling the shared ContentAdapter and then setting
 * the side index, vote totals, billing prices and optional header. The fragment binds to
 * GNTAudioService in onResume, copies player events into the rows' playing and loading flags, and
 * unbinds in onDestroy. The factory setters must run before onCreateView, because the adapter and
 * layout choices read the display type and flags there.
 */
package com.ixlelio.wsutils.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.LocalBinder;
import com.ixlelio.gntutils.audio.PlayerListener;
import com.ixlelio.gntutils.audio.StreamInfo;
import com.ixlelio.gntutils.audio.StreamSource;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.wsutils.AppConstants;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MenuIds;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSVideoStreamsActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.viewholder.ContentCardViewHolder;
import com.ixlelio.wsutils.adapter.viewholder.ContentCardViewHolder2;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.adapter.viewholder.ContentViewHolder6;
import com.ixlelio.wsutils.adapter.viewholder.SongViewHolder;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.billing.BillingHelper;
import com.ixlelio.wsutils.billing.Inventory;
import com.ixlelio.wsutils.billing.SkuInfo;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Voting;
import com.ixlelio.wsutils.session.SessionStateListener;
import com.ixlelio.wsutils.session.WsSession;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import util.date.TimeUtils;
import androidx.collection.ArrayMap;

/**
 * Fragment that shows the subcontent of a content item as a list, with optional side index, search,
 * voting, audio previews and in-app billing prices.
 */
public class WSContentListFragment extends WSBaseFragment implements SearchView.OnQueryTextListener,
        View.OnFocusChangeListener {
    /**
     * TAG is also the prefix of the shared-preference key that caches each content id's fetched
     * content, so the cache key follows the class name.
     */
    private static final String TAG = WSContentListFragment.class.getName();
    /**
     * Maps an uppercase first letter to the first position whose title starts with it.
     * getIndexList fills it, and displayIndex and scrollToIndexLetter read it.
     */
    Map<String, Integer> mMapIndex;
    /**
     * Holds the content from the last play call. onStart highlights its row, and action 1 compares
     * against it by reference to choose between stop and play.
     */
    Content mActualContent;
    protected GridLayoutManager mLayoutManager;
    /**
     * Span count of the grid layout manager; with 1 the grid is a single-column list.
     */
    protected int mRowItemCount = 1;
    protected SwipeRefreshLayout mRefreshLayout;
    protected String mContentType;
    protected String mContentId;
    protected View mView;
    protected ProgressWheel mLoadingWheel;
    protected TextView mEmptyView;
    protected ContentAdapter mAdapter;
    /**
     * When true, the scroll listener added in onCreateView no longer shows or hides the activity's
     * action bar.
     */
    protected boolean mPreventScrollListener = false;
    protected com.ixlelio.gntutils.DefaultSettings mSettings;
    protected Content mParentContent = null;
    /**
     * Set by the factories. It turns on action bar hiding while scrolling, the adapter's
     * top-margin mode and a lower pull-to-refresh spinner.
     */
    protected boolean mHasTopMargin = false;
    /**
     * When true and the settings are RootSettings, the root content is inserted as the first row
     * after each list fill.
     */
    protected boolean mHasHeader = false;
    /**
     * Selects the row layout, item decoration, parallax image source, side index eligibility and
     * calendar step. It reaches the adapter once, in onCreateView.
     */
    protected int mDisplayType;
    /**
     * Sends adapter taps on, with button taps and their action code going to
     * handleOnActionBtnClick and row taps to handleOnItemClick.
     */
    protected ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onActionClick(View view, int action, int position) {
            handleOnActionBtnClick(action, position);
        }

        @Override
        public void onItemClick(View view, int position) {
            handleOnItemClick(view, position);
        }
    };
    protected boolean mSearchEnabled = false;
    /**
     * The side index shows only when there are more titles than this: 20 titles keep it hidden, 21
     * show it.
     */
    private final int INDEX_LIST_THRESHOLD = 20;
    private GNTAudioService mRadioService;
    /**
     * Keeps onResume from binding again on every resume; only onDestroy clears it, after
     * unbinding.
     */
    private boolean mServiceBound = false;
    /**
     * Case-insensitive substring that resolveResponse applies to fetched titles; an empty value
     * means no filtering.
     */
    private String mSearchFilterText = "";
    /**
     * Titles of the current children in list order, rebuilt on each fill and used to build the
     * side index.
     */
    private ArrayList<String> mTitleList = new ArrayList<>();
    private View mSideIndex;
    /**
     * pullContent makes no request for pool content; only non-pool content reaches
     * WsApi.pullContentGroups.
     */
    private boolean mIsPoolContent;
    /**
     * After a login started by a vote, the list is pulled again but the vote is not retried.
     * Aborting the login does nothing.
     */
    private LoginResultListener mLoginCallback = new LoginResultListener() {
        @Override
        public void onAborted() {

        }

        @Override
        public void onLoggedIn() {
            pullContent();
        }
    };
    /**
     * Handles pullContent results with the same fill steps as createList, done inline: titles and
     * side index, then voting, ordering and totals, then rows, billing prices and the optional
     * root header. Each child needs a non-null Voting, because the total adds every child's count
     * without a check.
     */
    private ThrowableCallback<Content> mPullCallback = new ThrowableCallback<Content>() {
        @Override
        public void onSuccess(Content content) {
            // A result that arrives after the fragment is detached is ignored completely, and the
            // loading indicators are not cleared.
            if (isAdded()) {
                mParentContent = content;
                // A null or empty child list leaves the adapter as it was; only the empty view is
                // attached and the side index is hidden.
                if ((content.getSubcontent() != null) && (content.getSubcontent().size() > 0)) {
                    mTitleList = new ArrayList<>();
                    for (Content newcontent : content.getSubcontent()) {
                        String title = newcontent.getTitle();
                        mTitleList.add(title);
                    }
                    setSideIndex(mTitleList);
                    if (mAdapter != null) {
                        try {
                            // With no parent settings, voting keeps its earlier setting. An
                            // exception here is logged and the fill continues.
                            if (mParentContent.getSettings() != null) {
                                mAdapter.setVoteable(mParentContent.getSettings().getVoting() == 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        int totalVotes = 0;
                        for (Content newcontent : mParentContent.getSubcontent()) {
                            totalVotes += newcontent.getVoting().getCount();
                        }

                        mAdapter.setTotalVotes(totalVotes);
                        mAdapter.setOrdered(mParentContent.isorderedlist() == 1);
                        // The calendar step only matters for display type 22. Its list is written
                        // back into the content before the rows are copied into the adapter.
                        ArrayList<Content> results = filterCalendarEntries(content.getSubcontent());
                        content.setSubcontent(results);
                        mAdapter.clear();
                        /* add items to adapter and setModel notification */
                        mAdapter.addAll((ArrayList<Content>) content.getSubcontent());
                        mAdapter.notifyDataSetChanged();
                        handleIaB();
                        if (mHasHeader && (mSettings != null)) {
                            try {
                                Content firstEvent = mAdapter.get(0);
                                // Casting to RootSettings throws when the settings are of another
                                // type, and the catch then skips the header. The type check keeps
                                // root content from going above a list that already starts with a
                                // row of type header.
                                if ((((RootSettings) mSettings).getRootcontent() != null) && !firstEvent.getType().equals("header")) {
                                    mAdapter.add(0, ((RootSettings) mSettings).getRootcontent());
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    mRecyclerView.setEmptyView(mEmptyView);
                    if (mSideIndex != null) {
                        mSideIndex.setVisibility(View.GONE);
                    }
                }
                if (mLoadingWheel != null) {
                    mLoadingWheel.setVisibility(View.GONE);
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            error.printStackTrace();
        }
    };
    /**
     * Google product ids of the current rows in adapter order; fillProductList rebuilds it and the
     * billing result is matched against it.
     */
    private ArrayList<String> mProductIDs;
    /* ------------------------------------------- Callbacks and Listeners ---------------------------------------- */
    private PlayerListener mOnMediaChangeListener = new PlayerListener() {
        // Pause clears the playing and loading flags on every row. The catch also covers calls
        // that arrive while the adapter is still null.
        @Override
        public void onPause() {
            try {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.get(i).setPlaying(false);
                    mAdapter.get(i).setLoading(false);
                }
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        @Override
        public void onInfo(int what, int extra) {

        }

        // An error clears all rows the same way, but through runOnUiThread, so the adapter and its
        // notification run on the main thread whichever thread reports the error.
        @Override
        public void onError(int what, int extra) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        mAdapter.get(i).setPlaying(false);
                        mAdapter.get(i).setLoading(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        // Stop clears every row's playing and loading flags; stop() in this class reaches the same
        // reset through onPause.
        @Override
        public void onStop() {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                mAdapter.get(i).setPlaying(false);
                mAdapter.get(i).setLoading(false);
            }
            mAdapter.notifyDataSetChanged();
        }

        // Start first clears every row, then marks only the row equal to mActualContent as
        // playing. If mActualContent is null or not in the adapter, indexOf returns -1 and all
        // rows stay cleared.
        @Override
        public void onStart() {
            try {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.get(i).setPlaying(false);
                    mAdapter.get(i).setLoading(false);
                }
                mAdapter.notifyDataSetChanged();
                int position = mAdapter.indexOf(mActualContent);
                if (position >= 0) {
                    mAdapter.get(position).setPlaying(true);
                    mAdapter.get(position).setLoading(false);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGotStreamInfo(StreamInfo info) {

        }

    };
    /**
     * Applies a parallax shift, driven by the vertical scroll delta, to row images for display
     * types 9, 10, 12, 13 and 25. Each row's view holder is read from its view tag.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            int totalVisibleItems = mLayoutManager.findLastVisibleItemPosition();
            // Visits positions from first up to last minus one, so the last visible row is not
            // shifted: with first 3 and last 7 it visits 3 to 6. An empty list reports -1 for
            // both, which gives zero passes.
            int changeableItems = Math.abs(firstVisibleItem - totalVisibleItems);
            for (int i = firstVisibleItem; i < firstVisibleItem + changeableItems; i++) {
                if (recyclerView.getLayoutManager() == null) {
                    return;
                }
                View view = recyclerView.getLayoutManager().findViewByPosition(i);
                // The loop ends at the first position that has no laid-out view.
                if (view == null) break;
                ImageView imageView = null;
                Object tag = view.getTag();
                switch (mDisplayType) {
                    case 9:
                        if (tag instanceof SongViewHolder) {
                            imageView = ((SongViewHolder) tag).mBackgroundImage;
                        }
                        break;
                    case 10:
                        if (tag instanceof ContentCardViewHolder) {
                            imageView = ((ContentCardViewHolder) tag).mImage;
                        }
                        break;
                    case 12:
                        if (tag instanceof ContentCardViewHolder) {
                            imageView = ((ContentCardViewHolder) tag).mImage;
                        }
                        break;
                    case 13:
                        if (tag instanceof ContentCardViewHolder2) {
                            imageView = ((ContentCardViewHolder2) tag).mImage;
                        }
                        break;
                    case 25:
                        if (tag instanceof ContentViewHolder6) {
                            imageView = ((ContentViewHolder6) tag).mImage;
                        }
                        break;
                }
                if ((imageView != null)) {
                    ThemeColorUtils.setParallaxEffect(imageView, dy);
                }
            }

        }
    };
    /**
     * Connection to GNTAudioService. If the binder is not a LocalBinder or registration fails,
     * mRadioService stays null, so play skips the service and isPlaying reports false.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                LocalBinder myBinder = (LocalBinder) service;
                mRadioService = myBinder.getService();
                mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            } catch (Exception e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect only the listener is removed; the service reference is kept.
            if (mRadioService != null) {
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
            }
        }
    };

    /**
     * The content-based factories copy id, type and parent content from the given content. A null
     * data origin counts as pool content, which turns pullContent, and so refresh(), into a no-op.
     */
    public static WSContentListFragment newInstance(Content content, int displayType) {
        WSContentListFragment fragment = new WSContentListFragment();
        fragment.setContentId(content.getId());
        fragment.setParentContent(content);
        fragment.setContentType(content.getType());
        fragment.setDisplayType(displayType);
        fragment.setPoolContent(content.getDataorigin() != null ? content.getDataorigin().equals("contentpool") : true);
        return fragment;
    }

    /**
     * Same as the two-argument factory, plus the top-margin flag.
     */
    public static WSContentListFragment newInstance(Content content, int displayType, boolean hasTopMargin) {
        WSContentListFragment fragment = new WSContentListFragment();
        fragment.setContentId(content.getId());
        fragment.setParentContent(content);
        fragment.setContentType(content.getType());
        fragment.setDisplayType(displayType);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setPoolContent(content.getDataorigin() != null ? content.getDataorigin().equals("contentpool") : true);
        return fragment;
    }

    /**
     * Adds the header flag. Setter order does not matter, because nothing reads these fields
     * before onCreateView.
     */
    public static WSContentListFragment newInstance(Content content, int displayType, boolean hasTopMargin, boolean hasHeader) {
        WSContentListFragment fragment = new WSContentListFragment();
        fragment.setContentId(content.getId());
        fragment.setParentContent(content);
        fragment.setContentType(content.getType());
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setHasHeader(hasHeader);
        fragment.setPoolContent(content.getDataorigin() != null ? content.getDataorigin().equals("contentpool") : true);
        fragment.setDisplayType(displayType);
        return fragment;
    }

    /**
     * Always uses display type 10. Unlike the other content-based factories, it compares the data
     * origin without a null check, so the content must have one.
     */
    public static WSContentListFragment newInstance(Content content, boolean hasTopMargin, boolean hasHeader) {
        WSContentListFragment fragment = new WSContentListFragment();
        fragment.setContentId(content.getId());
        fragment.setParentContent(content);
        fragment.setContentType(content.getType());
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setHasHeader(hasHeader);
        fragment.setPoolContent(content.getDataorigin().equals("contentpool") ? true : false);
        fragment.setDisplayType(10);
        return fragment;
    }

    /**
     * The only factory that takes an id instead of a content item and the only one that turns on
     * search. With no parent content, the first load comes from getContent's api branch.
     */
    public static WSContentListFragment newInstance(
            String contentId,
            String contentType,
            int displayType,
            boolean isPoolContent,
            boolean hasTopMargin,
            boolean hasHeader,
            boolean showSearch
    ) {
        WSContentListFragment fragment = new WSContentListFragment();
        fragment.setContentId(contentId);
        fragment.setPoolContent(isPoolContent);
        fragment.setContentType(contentType);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setDisplayType(displayType);
        fragment.setHasHeader(hasHeader);
        fragment.setSearchEnabled(showSearch);
        return fragment;
    }

    public WSContentListFragment() {
    }

    /**
     * Call this method if you have to refresh list from outside of this fragment.
     */
    @Override
    public void refresh() {
        // An outside refresh goes through pullContent, which only fetches non-pool content; pool
        // lists are not changed.
        pullContent();
    }

    /* ------------------------------- Implementation ------------------------------- */
    @Override
    public void refresh(Intent refreshIntent) {
        super.refresh(refreshIntent);
        // An intent refresh always fetches again through WSAPI2, whatever the pool flag, and
        // applies any active search filter again.
        getContent(true);
    }

    /**
     * Only display type 27 gets a background. The background image and overlay are made visible,
     * and the app image, or the bundled background drawable when the app image url is empty, is
     * loaded blurred with radius 20 and sampling 10. The refresh layout is made transparent so the
     * image shows through. Failures, such as a null image url, are logged and the plain layout
     * stays.
     */
    private void setBlurredBackground() {
        try {
            if (mDisplayType == 27 && getContext() != null) {
                ImageView background = mView.findViewById(WsUtilsViewIds.background_image);
                background.setVisibility(View.VISIBLE);
                mView.findViewById(com.ixlelio.wsutils.WsUtilsViewIds.background_overlay).setVisibility(View.VISIBLE);
                String imageUrl = mSettings.getAppImage();
                final BlurTransformation transformation = new BlurTransformation(getContext(), 20, 10);
                if (mRefreshLayout != null) {
                    mRefreshLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                if (imageUrl.isEmpty()) {
                    Picasso
                            .get()
                            .load(R.drawable.background_image)
                            .transform(transformation)
                            .into(background, null);
                } else {
                    Picasso
                            .get()
                            .load(imageUrl)
                            .transform(transformation)
                            .into(background, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings are read here so that onCreateView can use their style, margins and app
        // image.
        mSettings = com.ixlelio.gntutils.DefaultSettings.getInstance();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search menu is added only when search is enabled. The fragment listens to both query
        // text and focus changes of the search view.
        if (mSearchEnabled) {
            inflater.inflate(com.ixlelio.wsutils.MenuIds.appfragment_menu, menu);
            MenuItem item = menu.findItem(com.ixlelio.wsutils.WsUtilsViewIds.action_search);
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextFocusChangeListener(this);
            searchView.setOnQueryTextListener(this);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The inflated view is kept in mView and returned again on later calls, so the setup below
        // runs once per fragment instance and a returning fragment reuses the same view and list.
        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.fragment_contents, container, false);
                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
                mRecyclerView = (com.ixlelio.gntutils.widgets.GNTRecyclerView) mView.findViewById(WsUtilsViewIds.recycler_view);
                mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
                String message = getString(StringResources.no_content);
                mEmptyView.setText(message);
                mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
                // Pull-to-refresh starts disabled; callers enable it with setPullToRefreshEnabled
                // once the view exists.
                mRefreshLayout.setEnabled(false);
                mLayoutManager = new GridLayoutManager(getContext(), mRowItemCount);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setHasFixedSize(true);
                // Shows or hides the activity's action bar by scroll direction. This happens only
                // with a top margin, only while not suppressed, and only when the list has at
                // least one child view.
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        if (!mPreventScrollListener && recyclerView.getChildAt(0) != null) {
                            if (mHasTopMargin) {
                                mActivity.showHideActionBar(dy);
                            }
                        }
                    }
                });
                mRecyclerView.setItemViewCacheSize(20);
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                // The adapter takes the display type and top-margin flag when it is created, so
                // later calls to those setters do not change this view.
                mAdapter = new ContentAdapter(mActivity, mDisplayType, mHasTopMargin, 1);
                mAdapter.setOnItemClickListener(mOnItemClickListener);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.addOnScrollListener(mOnScrollListener);
                mEmptyView.setVisibility(View.GONE);

                if (mSettings != null) {
                    mSideIndex = mView.findViewById(WsUtilsViewIds.side_index_layout);
                    // White and light color schemes get the dark button background for the side
                    // index; the other schemes get the normal one.
                    ColorScheme colorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                    int buttonBackgroundId = R.drawable.login_button_background_normal;
                    if (colorScheme.equals(ColorScheme.WHITE) || colorScheme.equals(ColorScheme.LIGHT)) {
                        buttonBackgroundId = R.drawable.login_button_background_dark;
                    }
                    Drawable buttonBackground = ResourcesCompat.getDrawable(getResources(), buttonBackgroundId, null);
                    if (mSideIndex != null) {
                        mSideIndex.setBackground(buttonBackground);
                        int padding = AppUtils.convertDpToPixel(10);
                        mSideIndex.setPadding(0, padding, 0, padding);
                    }
                    // Display types outside this group get a divider between rows, except 25, 27
                    // and 29. Types inside the group get no divider; instead they get a radial
                    // gradient behind the list when the app's background mode calls for one.
                    if ((mDisplayType != 22) && (mDisplayType != 2)
                            && (mDisplayType != 5) && (mDisplayType != 24)
                            && (mDisplayType != 3) && (mDisplayType != 1)
                            && (mDisplayType != 26) && (mDisplayType != 33)) {
                        if ((mDisplayType != 25) && (mDisplayType != 27)
                                && (mDisplayType != 29)) {
                            mRecyclerView.addItemDecoration(new com.ixlelio.gntutils.adapter.ColorDividerDecoration());
                        }
                    } else {
                        if (mSettings.getSettings().getStyle().getAppearance().getBackgroundMode().equals(FillType.RADIALGRADIENT)) {
                            Drawable drawable = new com.ixlelio.gntutils.widgets.RadialGradientDrawable(mActivity);
                            if (mRefreshLayout != null) {
                                mRefreshLayout.setBackground(drawable);
                            }
                        }
                    }
                    // The empty message is moved down by the top margin that the settings report.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
                    layoutParams.topMargin = mSettings.getTopMargin(mActivity);
                    mEmptyView.setLayoutParams(layoutParams);
                    if (mHasTopMargin) {
                        // With a top margin, the refresh spinner stops below both the settings'
                        // top margin and the status bar.
                        int topMargin = mSettings.getTopMargin(getContext()) + AppUtils.getStatusBarHeight(getContext());
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setProgressViewEndTarget(false, topMargin);
                        }
                    }
                }
                setBlurredBackground();
                // Landscape devices with a smallest width of at least 720 show the detail pane.
                // handleOnItemClick uses the same test to open items there.
                if (LocalSettings.getInstance().isLandScape() && (AppUtils.getSmallestWidth(mActivity) >= 720f)) {
                    mView.findViewById(WsUtilsViewIds.detail).setVisibility(View.VISIBLE);
                }
                // A parent that has children is not shown here; onResume then finds the adapter
                // empty and calls getContent(false), which shows those children. A parent with no
                // children starts an api fetch with its own id.
                if (mParentContent.getSubcontent().isEmpty()) {
                    mContentId = mParentContent.getId();
                    getContent(true);
                }
            } catch (Throwable e) {
                // A failure during setup is logged and the view is still returned. Because mView
                // is already set, setup is not tried again.
                e.printStackTrace();
            }
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // This fragment stops listening and unbinds only the service it bound itself.
            if (mRadioService != null) {
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
            }
            if (mServiceBound && (musicConnection != null)) {
                mActivity.unbindService(musicConnection);
                mServiceBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the search view loses focus, the filter is cleared and the full list is fetched
        // again from the api.
        if (!hasFocus) {
            mSearchFilterText = "";
            getContent(true);
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Typing only stores the text; filtering happens when the query is submitted and the
        // content is fetched again.
        mSearchFilterText = s;
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        mSearchFilterText = s;
        Toast.makeText(getContext(), "Searching for: " + s + "...", Toast.LENGTH_SHORT).show();
        // Submitting fetches again from the api so that resolveResponse filters fresh data; for
        // example, "rock" keeps "Rock Ballads" and drops "Jazz". The keyboard is then hidden.
        getContent(true);
        if (mActivity != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // An empty adapter is refilled from the parent content when there is one, otherwise
            // from the api. A filled adapter is left alone.
            if (mAdapter != null && mAdapter.getItemCount() <= 0) {
                getContent(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is set before binding, so this fragment does not bind again. startService
        // keeps the service alive after unbinding.
        if (!mServiceBound) {
            mServiceBound = true;
            mActivity.audioServiceBound = true;
            try {
                Intent playIntent = new Intent(mActivity, GNTAudioService.class);
                mActivity.bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
                mActivity.startService(playIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the content id is saved. Parent content, display type and the flags are not.
        outState.putString("mContentId", mContentId);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A fragment that the system recreates comes back through the empty constructor with a
        // null id, so the saved id is restored and the content fetched. Fragments built by a
        // factory already have an id and skip this step.
        if (mContentId == null) {
            mContentId = savedInstanceState.getString("mContentId");
            getContent(true);
        }
    }

    /**
     * Starts playing the audio preview of the given content.
     */
    public void play(int position, Content content) {
        // The row shows as loading until the service reports a start, when onStart replaces the
        // flags.
        mAdapter.get(position).setLoading(true);
        mAdapter.notifyDataSetChanged();
        String videoUrl = "";
        // The first URL of type audio_preview is played; if there is none, the source gets an
        // empty url.
        for (Content.URL url1 : content.getUrls()) {
            if (url1.getType().equals("audio_preview")) {
                videoUrl = url1.getLink();
                break;
            }
        }
        StreamSource source = new StreamSource();
        source.setName(content.getTitle());
        source.setImage(content.getImage());
        source.setUrl(videoUrl);
        if (mRadioService != null) {
            mRadioService.play(source);
        }
        // mActualContent is updated even when no service is bound.
        mActualContent = content;
    }

    @Override
    public void selectedOnHotBar(boolean chosen) {
        super.selectedOnHotBar(chosen);
        // Selecting this entry in the hot bar fetches the content again from the api.
        if (chosen) {
            getContent(true);
        }
    }

    public void setContentId(String contentId) {
        mContentId = contentId;

    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    public void setHasHeader(boolean hasHeader) {
        mHasHeader = hasHeader;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    public void setParentContent(Content content) {
        mParentContent = content;
    }

    public void setPoolContent(boolean isPoolContent) {
        mIsPoolContent = isPoolContent;
    }

    /**
     * Has no effect before onCreateView, because the refresh layout does not exist yet, and
     * onCreateView itself disables pull-to-refresh.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Lets a host turn off the action bar hiding that this list's scrolling drives.
     */
    public void setPreventScrollListener(boolean preventScrollListener) {
        mPreventScrollListener = preventScrollListener;
    }

    public void setSearchEnabled(boolean isFilterable) {
        mSearchEnabled = isFilterable;
    }

    public void stop() {
        // Needs a bound service. The listener's onPause is called directly so that the rows'
        // playing and loading flags are cleared here.
        mRadioService.stop();
        mOnMediaChangeListener.onPause();
    }

    /* ---------------------------------------------- internal helpers --------------------------------------------------------*/
    private void displayIndex() {
        // Rebuilds the side index from mMapIndex, one inflated text view per letter in
        // case-insensitive order; tapping a letter scrolls to it. getIndexList must have run
        // first.
        if (mView != null) {
            LinearLayout indexLayout = (LinearLayout) mView
                    .findViewById(WsUtilsViewIds.side_index);
            indexLayout.removeAllViews();
            TextView textView;
            ArrayList<String> list = new ArrayList<>(mMapIndex.keySet());
            Collections.sort(list, new Comparator<String>() {
                public int compare(String one, String other) {
                    return one.compareToIgnoreCase(other);
                }
            });

            for (String index : list) {
                textView = (TextView) getLayoutInflater().inflate(R.layout.side_index_item, null);
                textView.setText(index);
                textView.setOnClickListener(v -> scrollToIndexLetter(v));
                indexLayout.addView(textView);
            }
        }
    }

    /**
     * Collects the Google product ids of all listed contents.
     */
    private void fillProductList() {
        // Rows with an empty product id are skipped. A null id makes the equals call throw, and
        // the catch logs it and skips that row, so mProductIDs can be shorter than the adapter.
        mProductIDs = new ArrayList<>();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            Content content = mAdapter.get(i);
            if ((content != null)) {
                try {
                    if (!(content.getGoogle_product_id()).equals("")) {
                        mProductIDs.add(content.getGoogle_product_id());
                    }
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * For calendar lists, checks each entry's end date and returns a copy of the list.
     */
    private ArrayList<Content> filterCalendarEntries(ArrayList<Content> results) {
        // For display type 22 the result is a new list with the same entries in the same order;
        // other types get the given list back. Null and empty input are returned as given.
        if (results != null) {
            if (results.size() > 0) {
                for (Content entry : results) {
                    if (mDisplayType == 22) {
                        ArrayList<Content> newList = new ArrayList<>();
                        newList.addAll(results);
                        TimeUtils.isOlderThan(getContext(), entry.getEnddate());
                        results = newList;
                    }
                }
            }
        }
        return results;
    }

    /**
     * Shows the subcontent of the parent content, or requests the content from the api.
     */
    public void getContent(boolean fromWebservice) {
        // With fromWebservice false and a parent set, the parent's children are shown directly,
        // without filtering, caching or the exercise header. Otherwise a request is made only for
        // a non-empty id; a null or empty id does nothing and leaves the loading indicators as
        // they are.
        if ((mParentContent != null) && !fromWebservice) {
            createList(mParentContent.getSubcontent());
        } else {
            if ((mContentId != null) && !mContentId.equals("")) {
                ArrayMap<String, String> params = new ArrayMap<>();
                WSAPI2.getContent2(getContext(), mContentId, params, Content.class, new VolleyCallback<Content>() {
                    @Override
                    public void onSuccess(Content content) {
                        // The order matters. The unfiltered content is cached first, so the saved
                        // copy keeps every child. mParentContent is then set to the same object
                        // that resolveResponse narrows to the search matches, so createList's vote
                        // total counts only the matches.
                        if (isAdded()) {
                            mParentContent = content;
                            saveContent(getContext(), content);
                            resolveResponse(content);
                            if (mLoadingWheel != null) {
                                mLoadingWheel.setVisibility(View.GONE);
                            }
                            if (mRefreshLayout != null) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed request only clears the indicators; the list keeps what it was
                        // showing.
                        error.printStackTrace();
                        if (mLoadingWheel != null) {
                            mLoadingWheel.setVisibility(View.GONE);
                        }
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }

                });
            }
        }
    }

    public boolean hasTopMargin() {
        return mHasTopMargin;
    }

    /* ---------------------------------------- getters ----------------------------------*/
    public boolean isPlaying() {
        // Reports false when no service is bound or the call fails.
        boolean result = false;
        try {
            result = mRadioService.isPlaying();
        } catch (Exception e) {

        }
        return result;
    }

    public boolean isPoolContent() {
        return mIsPoolContent;
    }

    /**
     * Queries the billing inventory for the listed products to show their prices.
     */
    private void handleIaB() {
        // Product ids are collected even when there is no billing helper. When there is one, the
        // inventory query runs with true as its first argument and its result goes to
        // handleQueryInventoryResult.
        BillingHelper billingHelper = mActivity.getBillingHelper();
        fillProductList();
        if (billingHelper != null) {
            try {
                billingHelper.queryInventoryAsync(true, mProductIDs, (result, inventory) -> handleQueryInventoryResult(inventory));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the prices from the queried inventory into the listed contents.
     */
    void handleQueryInventoryResult(final Inventory inv) {
        // Walks the inventory's SKU map in iteration order, comparing each key with mProductIDs
        // from the last id backward and taking the price on each match. With ids [a, b] and the
        // map giving b then a, the prices become [price b, price a], and reversing gives [price a,
        // price b]. If the map gives a first, a does not match b, so only b's price is taken and
        // the result is [price b].
        try {
            ArrayList<String> prices = new ArrayList<>();
            prices.clear();
            Map<String, SkuInfo> skus = inv.getSkuMap();
            int i = mProductIDs.size() - 1;
            for (Map.Entry<String, SkuInfo> entry : skus.entrySet()) {
                String SKU = entry.getKey();
                if (i >= 0) {
                    try {
                        if (SKU.equals(mProductIDs.get(i))) {
                            prices.add(entry.getValue().getPrice());
                            i--;
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
            Collections.reverse(prices);
            // update the UI
            try {
                // With no prices nothing changes. Otherwise the prices are written by adapter
                // position, the n-th price to the n-th row. When there are more rows than prices,
                // the IndexOutOfBoundsException ends the loop and the rest keep their price.
                if(prices.size()== 0)
                    return;
                for (int index = 0; index < mAdapter.getItemCount(); index++) {
                    mAdapter.get(index).setPrice(prices.get(index));
                    mAdapter.notifyDataSetChanged();
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the first letter of each title to the position of its first occurrence.
     *
     * @param indexlist -> string array of list items from all item (names)
     */
    private void getIndexList(String[] indexlist) {
        // Titles are read in list order, so each letter points to its first title: ["apple",
        // "Avocado", "banana"] gives A to 0 and B to 2. The characters - + . ^ : and , are removed
        // before the first character is taken, so "-Zeta" is filed under Z. Empty titles are
        // skipped. A title made only of removed characters leaves an empty string and substring
        // throws; setSideIndex catches that and hides the index.
        mMapIndex = new LinkedHashMap<>();
        for (int i = 0; i < indexlist.length; i++) {
            String index = indexlist[i].toUpperCase();
            //some item title contains special characters
            if (!index.isEmpty()) {
                index = index.replaceAll("[-+.^:,]", "").substring(0, 1);
                if (mMapIndex.get(index) == null) mMapIndex.put(index, i);
            }
        }
    }

    void scrollToIndexLetter(View v) {
        TextView textView = (TextView) v;
        if (mRecyclerView != null) {
            // The tapped view's text is the map key; the list smooth-scrolls to the first row with
            // that letter.
            int position = mMapIndex.get(textView.getText());
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    private void pullContent() {
        // Sends the id as a parameter together with the content type. For pool content no request
        // is made, so neither mPullCallback nor the loading indicators are touched.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", mContentId);
        if (!isPoolContent()) {
            WsApi.pullContentGroups(getContext(), params, mPullCallback, mContentType);
        }
    }

    /* ---------------------------------------- Page specific methods ------------------------------*/
    private Content readContent(Context context) {
        // Reads the JSON that saveContent cached under TAG plus the content id and parses it with
        // Gson. Returns null when there is no context or no cached entry.
        Content content = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String temppreview = preferences.getString(TAG + mContentId, null);
            if (temppreview != null) {
                Gson gson = new Gson();
                String saved = preferences.getString(TAG + mContentId, "");
                content = gson.fromJson(saved, Content.class);
            }
        }
        return content;
    }

    private void resolveResponse(Content content) {
        // Runs only with a non-empty filter, keeping the children whose title contains it,
        // ignoring case; null titles are dropped. The children are replaced in place on the given
        // object.
        if (content != null && !mSearchFilterText.isEmpty() && content.getSubcontent() != null) {
            ArrayList<Content> matches = new ArrayList<>();
            for (Content item : content.getSubcontent()) {
                if (item.getTitle() != null && item.getTitle().toLowerCase().contains(mSearchFilterText.toLowerCase())) {
                    matches.add(item);
                }
            }
            content.setSubcontent(matches);
        }
        // The title list is built before the exercise header is added, so the header has no title
        // entry.
        if (content != null && content.getSubcontent().size() > 0) {
            mTitleList = new ArrayList<>();
            for (Content newcontent : content.getSubcontent()) {
                String title = newcontent.getTitle();
                mTitleList.add(title);
            }
            // Lists of type "excercises_list" get an added first row of type "header" that carries
            // the list's own title and subtitle.
            if (content.getType().equals("excercises_list")) {
                Content header = new Content();
                header.setType("header");
                header.setTitle(content.getTitle());
                header.setSubtitle(content.getSubtitle());
                content.getSubcontent().add(0, header);
            }
            createList(content.getSubcontent());
        } else {
            // When no children are left, for example after a search with no matches, the empty
            // view is shown.
            setEmptyListLayout();
        }
    }

    private void saveContent(Context context, Content content) {
        // Serializes the content with Gson and stores it under TAG plus the current content id in
        // the preferences named after the package. apply writes in the background. Without a
        // context nothing is written.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String user = gson.toJson(content);
            editor.putString(TAG + mContentId, user);
            editor.apply();
        }
    }

    /**
     * Set empty list layout if data list is empty
     */
    private void setEmptyListLayout() {
        // Clears the adapter and replaces the list with the empty message. A failure, such as
        // views that were never created, is logged and the remaining steps are skipped.
        try {
            mAdapter.clear();
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            mLoadingWheel.setVisibility(View.GONE);
            mRecyclerView.setEmptyView(mEmptyView);
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the side index for indexable display types with more than INDEX_LIST_THRESHOLD titles,
     * otherwise hides it.
     */
    private void setSideIndex(ArrayList<String> itemList) {
        try {
            // Only display types 2, 3, 5 and 25 can show the index. The break is inside the
            // threshold check, so a short list of these types falls through to default and hides
            // the index, as every other type does.
            switch (mDisplayType) {
                case 2:
                case 3:
                case 5:
                case 25:
                    int size = itemList.size();
                    String[] indexlist = new String[size];
                    // indexlist is filled from mTitleList for the length of itemList; callers pass
                    // mTitleList itself, so the two sizes agree.
                    if (mTitleList.size() > INDEX_LIST_THRESHOLD) {
                        for (int i = 0; i < itemList.size(); i++) {
                            indexlist[i] = mTitleList.get(i);
                        }
                        if (size > 0) {
                            getIndexList(indexlist);
                            displayIndex();
                        }
                        if (mSideIndex != null) {
                            if (size > INDEX_LIST_THRESHOLD) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSideIndex.getLayoutParams();
                                // Moves the index below the settings' top margin plus 200 dp and
                                // gives it two thirds of the inherited mHeight: with mHeight 1000,
                                // dividing by 3.0 truncates to 333, which doubles to 666.
                                layoutParams.topMargin = mSettings.getTopMargin(mActivity) + AppUtils.convertDpToPixel(200);
                                layoutParams.height = (int) (mHeight / 3.0f) * 2;
                                mSideIndex.setLayoutParams(layoutParams);
                            }
                            mSideIndex.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                default:
                    if (mSideIndex != null) {
                        mSideIndex.setVisibility(View.GONE);
                    }
            }
        } catch (Exception e) {
            // Any failure, including a bad title in getIndexList, hides the index.
            e.printStackTrace();
            if (mSideIndex != null) {
                mSideIndex.setVisibility(View.GONE);
            }
        }
    }

    private void vote(final int position) {
        // Runs only while attached; the success callback does not check attachment again.
        if (isAdded()) {
            Voting interaction = mAdapter.get(position).getVoting();
            interaction.vote(getContext(), new InteractionCallback() {
                @Override
                public void onSuccess(Interaction result) {
                    // The vote result updates the row's count and marks it as voted.
                    mAdapter.get(position).getVoting().setCount(result.getCount());
                    mAdapter.get(position).getVoting().setVoted(1);
                    // The shares need the new total of all votes, which song rows take when they are made.
                    int totalVotes = 0;
                    for (int i = 0; i < mAdapter.getItemCount(); i++) totalVotes += mAdapter.get(i).getVoting().getCount();
                    mAdapter.setTotalVotes(totalVotes);
                    mRecyclerView.setAdapter(mAdapter);
                    // The cached copy for this content id is then read back, changed and saved
                    // again.
                    Content content = readContent(getContext());
                    /* also store the vote in the locally saved content */
                    if (content != null && content.getSubcontent() != null && content.getSubcontent().size() > 0) {
                        for (Content newcontent : content.getSubcontent()) {
                            newcontent.getVoting().setCount(result.getCount());
                            newcontent.getVoting().setVoted(1);
                        }
                    }
                    saveContent(getContext(), content);
                }

                @Override
                public void onError(Throwable exception) {
                    if (exception != null) {
                        exception.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * With no session or an inactive one, the login screen opens, and after login mLoginCallback
     * pulls the list again. A vote is sent only when the session is active and its token
     * refreshed. With no connection nothing happens.
     */
    private void checkSession(final int position) {
        try {
            WsSession session = WsSession.getInstance();
            if (session != null) {
                session.isSessionActiveAndWorldShakingTokenRefreshed(new SessionStateListener() {
                    @Override
                    public void isNotActive() {
                        WSLoginActivity.launch(mActivity, mLoginCallback);
                    }

                    @Override
                    public void isActive() {
                        vote(position);
                    }

                    @Override
                    public void noConnection() {

                    }
                });
            } else {
                WSLoginActivity.launch(mActivity, mLoginCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the adapter in a fixed order: side index and voting first, then the vote total and
     * ordering from the parent, then the rows, billing prices and optional root header. The side
     * index uses mTitleList, which only resolveResponse and the pull callback rebuild, so a direct
     * call reuses the titles from the previous fill.
     */
    public void createList(ArrayList<Content> results) {
        if (results != null) {
            if (results.size() > 0) {
                try {
                    setSideIndex(mTitleList);
                    if ((mParentContent != null) && (mParentContent.getSettings() != null)) {
                        mAdapter.setVoteable(mParentContent.getSettings().getVoting() == 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int voteCount = 0;
                // The vote total and ordering come from mParentContent's children, not from
                // results, and each child needs a non-null Voting. Without a parent the total is
                // 0.
                if (mParentContent != null) {
                    for (Content childContent : mParentContent.getSubcontent()) {
                        voteCount += childContent.getVoting().getCount();
                    }
                    mAdapter.setOrdered(mParentContent.isorderedlist() == 1);
                }
                mAdapter.setTotalVotes(voteCount);

                results = filterCalendarEntries(results);
                mAdapter.clear();
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                /* add items to adapter and setModel notification */
                mAdapter.addAll(results);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setEmptyView(mEmptyView);
                handleIaB();

                // Same header rule as the pull callback: the root content goes first unless the
                // first row is already a header, and settings that are not RootSettings skip it
                // through the catch.
                if (mHasHeader && (mSettings != null)) {
                    try {
                        Content firstEvent = mAdapter.get(0);
                        if (((RootSettings) mSettings).getRootcontent() != null
                                && !firstEvent.getType().equals("header")) {
                            mAdapter.add(0, ((RootSettings) mSettings).getRootcontent());
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Empty or null results attach the empty view and hide the side index, while the
                // adapter keeps its earlier rows.
                mRecyclerView.setEmptyView(mEmptyView);
                if (mSideIndex != null) {
                    mSideIndex.setVisibility(View.GONE);
                }
            }
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
            if (mSideIndex != null) {
                mSideIndex.setVisibility(View.GONE);
            }
        }
        // The indicators are cleared on every path, which needs mLoadingWheel, so createList needs
        // a created view.
        mLoadingWheel.setVisibility(View.GONE);
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void handleOnActionBtnClick(int action, int position) {
        // Action codes from the adapter: 0 votes after a session check, 1 toggles the audio
        // preview, 2 and 3 open the content's itunes_buy and amazon_buy links in a viewing app,
        // and 4 to 7 let the content handle its own type. Other codes do nothing.
        Content content = mAdapter.get(position);
        String url;
        switch (action) {
            case 0:
                checkSession(position);
                break;
            case 1:
                // Tapping the row that is playing stops it. Because the check compares by
                // reference with the last played content, after a reload with new objects the same
                // tap starts playback again.
                if (isPlaying() && mActualContent == content) {
                    stop();
                } else {
                    play(position, content);
                }
                break;
            case 2:
                url = content.containsURL("itunes_buy");
                Intent itunesIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(itunesIntent);
                break;
            case 3:
                url = content.containsURL("amazon_buy");
                Intent amazonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(amazonIntent);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                content.resolveType(mActivity, mView);
                break;
        }
    }

    private void handleOnItemClick(View view, int position) {
        // Before navigating, the row image's bitmap is stored in the static AppConstants.bitmap.
        // If the row has no image view or its drawable is not a bitmap, the catch keeps the
        // earlier bitmap, and imageView can stay null for the song and game launches.
        Content content = mAdapter.get(position);
        ImageView imageView = null;
        try {
            View imgBack = view.findViewById(WsUtilsViewIds.image);
            imageView = (ImageView) imgBack;
            BitmapDrawable draw = (BitmapDrawable) imageView.getDrawable();
            AppConstants.bitmap = draw.getBitmap();
        } catch (Exception e) {
        }
        // On wide landscape devices every row, whatever its type, opens as a WSEventFragment in
        // the detail pane. The fragment is added rather than replaced, so earlier detail fragments
        // stay underneath.
        if (LocalSettings.getInstance().isLandScape() && (AppUtils.getSmallestWidth(mActivity) >= 720f)) {
            WSEventFragment fragment = WSEventFragment.newInstance(content, false);
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(WsUtilsViewIds.detail, fragment);
            transaction.commit();
            return;
        }
        // Otherwise the content type chooses the screen, and unknown types do nothing. Songs pass
        // their list position on to the detail screen.
        switch (content.getType()) {
            case "event":
                WSFragmentActivity.launchEventDetail(mActivity, content);
                break;
            case "contentmap_list":
                WSFragmentActivity.launchContentMap(mActivity, content);
                break;
            case "songs":
                content.setPOS(position);
                WSFragmentActivity.launchSongDetail(mActivity, imageView, content);
                break;
            case "albums":
                WSFragmentActivity.launchAlbumDetail(mActivity, content);
                break;
            case "persons":
                WSFragmentActivity.launchPersonDetail(mActivity, content);
                break;
            case "persons_list":
                WSFragmentActivity.launchPersonsList(mActivity, content);
                break;
            case "image_links_list":
            case "links_list":
                WSFragmentActivity.launchLinkList(mActivity, content);
                break;
            case "videostreams":
                WSVideoStreamsActivity.launch(mActivity, content.getId());
                break;
            case "locations":
                WSFragmentActivity.launchSponsorContent(mActivity, content);
                break;
            case "boards_list":
                WSFragmentActivity.launchBoardsList(mActivity, content);
                break;
            case "excercises":
                WSFragmentActivity.launchExercise(mActivity, content);
                break;
            case "url":
            case "lyrics":
            case "html":
                WSFragmentActivity.launchHTMLContent(mActivity, content);
                break;
            case "videostreams_list":
                WSFragmentActivity.launchVideoStreamsList(mActivity, content);
                break;
            case "jobs":
                // Each URL of type website is opened, so a job with two such links opens both.
                // Apps do the same with every googleplay_install link, through the browser.
                for (Content.URL url : content.getUrls()) {
                    if (url.getType().equals("website")) {
                        WSFragmentActivity.launchLink(mActivity, url.getLink());
                    }
                }
                break;
            case "pdfs":
                WSFragmentActivity.launchPDFReader(mActivity, content);
                break;
            case "pdfs_list":
                WSFragmentActivity.launchPDFsList(mActivity, content);
                break;
            case "apps":
                for (Content.URL url : content.getUrls()) {
                    if (url.getType().equals("googleplay_install")) {
                        UrlUtils.openInBrowser(mActivity, url.getLink());
                    }
                }
                break;
            case "game":
                WSFragmentActivity.launchGameDetail(mActivity, content, imageView);
                break;
            case "topics":
                WSFragmentActivity.launchTopicContent(mActivity, content);
                break;
            case "image_links":
            case "links":
                try {
                    // Link contents open their website URL; failures are logged.
                    WSFragmentActivity.launchLink(mActivity, content, "website");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "event_list":
                WSFragmentActivity.launchEventList(mActivity, content);
                break;
            default:
                break;
        }
    }

}
