/*
 * Shows a list of apps fetched from the web service in a recycler view, with a loading wheel, an
 * empty view and swipe-to-refresh. newInstance stores the menu item, search tag, click listener
 * and margin flag before the view exists; onCreateView builds the view once and keeps it across
 * view re-creation. getApps runs in onResume while the adapter is empty and on each swipe refresh,
 * sending the menu's parent app id, tag and search query; mCallback then fills the adapter or
 * shows the empty view, and in both outcomes stops the wheel and the refresh spinner. Static
 * getters let other code reach the adapter and the status views.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.ColorDividerDecoration;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.adapter.AppClickListener;
import com.ixlelio.wsutils.adapter.AppListAdapter;
import com.ixlelio.wsutils.adapter.viewholder.AppViewHolder6;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.App;
import com.pnikosis.materialishprogress.ProgressWheel;
import androidx.collection.ArrayMap;

import java.util.ArrayList;

public class WSAppsFragment extends WSBaseFragment {

    private static final String TAG = WSAppsFragment.class.getName();
    private View mView;
    private ProgressWheel mLoadingWheel;
    private TextView mEmptyView;
    private String mTag;

    /**
     * Protected so subclasses can read it; passed to the adapter and used to offset the empty view
     * and refresh spinner below the bar.
     */
    protected boolean mHasTopMargin;
    /**
     * Layout type passed to the adapter; onCreateView switches it to 5 when local settings ask for
     * the local app view.
     */
    private int mType = 0;
    private AppListAdapter mAppAdapter;

    private Menu2 mMenu;
    private SwipeRefreshLayout mRefreshLayout;
    private DefaultSettings mSettings;
    private AppClickListener mOnItemClickListener;

    /**
     * Creator for this {@link Fragment}.
     *
     * @param menuItem   {@link Menu2}
     * @param hasMargins boolean
     * @return {@link WSAppsFragment}
     */
    public static WSAppsFragment newInstance(Menu2 menuItem, AppClickListener listener, boolean hasMargins) {
        WSAppsFragment WSAppsFragment = new WSAppsFragment();
        // The search tag becomes the empty string when no menu item is given.
        WSAppsFragment.setTag(menuItem);
        WSAppsFragment.setHotMenuSettings(menuItem);
        WSAppsFragment.setListener(listener);
        WSAppsFragment.setHasTopMargin(hasMargins);
        return WSAppsFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Built only on the first call; later calls return the same cached view, which
            // onDestroyView detaches from its old parent.
            if (mView == null) {
                mView = inflater.inflate(R.layout.fragment_contents, container, false);

                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);

                mRecyclerView = (GNTRecyclerView) mView.findViewById(WsUtilsViewIds.recycler_view);

                // Must run before the adapter is created, since the adapter is built with mType.
                handleAdapterViewType();

                mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);

                mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);

                mAppAdapter = new AppListAdapter(mActivity, mType, mHasTopMargin);
                mAppAdapter.setOnItemClickListener(mOnItemClickListener);

                if (mSettings != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
                    params.topMargin = mSettings.getTopMargin(mActivity);
                    mEmptyView.setLayoutParams(params);
                }

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setEmptyView(mEmptyView);
                mRecyclerView.setAdapter(mAppAdapter);

                // The divider decoration is added only for types other than 5.
                if (mType != 5) {
                    mRecyclerView.addItemDecoration(new ColorDividerDecoration());
                }

                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(final RecyclerView recyclerView, int dx, final int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        try {
                            // The action bar reacts to the scroll distance only when the list has
                            // at least one child view.
                            if ((recyclerView.getChildAt(0) != null)) {
                                mActivity.showHideActionBar(dy);
                            }

                            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                            // The loop stops before first plus this distance, e.g. first 3 and
                            // last 7 visit positions 3 to 6.
                            int itemsPositionCount = Math.abs(firstVisibleItemPosition - lastVisibleItemPosition);

                            for (int i = firstVisibleItemPosition; i < firstVisibleItemPosition + itemsPositionCount; i++) {
                                View listItem = recyclerView.getLayoutManager().findViewByPosition(i);
                                // Each row view is expected to carry an AppViewHolder6 as its tag;
                                // any other tag raises a ClassCastException that the surrounding
                                // catch logs.
                                final AppViewHolder6 holder = (AppViewHolder6) listItem.getTag();
                                ThemeColorUtils.setParallaxEffect(holder.mAppImage, dy);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                if ((mSettings != null) && (mHasTopMargin)) {
                    int topMargin = mSettings.getTopMargin(mActivity);
                    // The spinner's resting point clears both the bar margin and the status bar,
                    // e.g. 56 + 24 gives 80 px.
                    topMargin = topMargin + AppUtils.getStatusBarHeight(mActivity);
                    mRefreshLayout.setProgressViewEndTarget(false, topMargin);
                }

                mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getApps();
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        try {
            if (mView != null) {
                // Removing the cached view from its old container lets onCreateView return the
                // same view again, since a view can have only one parent.
                ViewGroup parent = (ViewGroup) mView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Get app adapter
     *
     * @return {@link AppListAdapter}
     */
    public static AppListAdapter getAppAdapter(WSAppsFragment fragment) {
        return fragment.mAppAdapter;
    }

    /**
     * Get the view that is shown when the list is empty.
     *
     * @return {@link TextView}
     */
    public static TextView getEmptyView(WSAppsFragment fragment) {
        return fragment.mEmptyView;
    }

    /**
     * Get loading wheel
     *
     * @return {@link ProgressWheel}
     */
    public static ProgressWheel getLoadingWheel(WSAppsFragment fragment) {
        return fragment.mLoadingWheel;
    }

    /**
     * Get refresh layout
     *
     * @return {@link SwipeRefreshLayout}
     */
    public static SwipeRefreshLayout getRefreshLayout(WSAppsFragment fragment) {
        return fragment.mRefreshLayout;
    }

    /**
     * Handle type of list for {@link RecyclerView}
     */
    private void handleAdapterViewType() {
        try {
            LocalSettings localSettings = LocalSettings.getInstance();
            if (localSettings.useAppsViewLocalType()) {
                mType = 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while the adapter is empty, so returning to a loaded list does not reload
        // it.
        if ((mAppAdapter != null) && (mAppAdapter.getItemCount() <= 0)) {
            getApps();
        }
    }

    /**
     * Get all apps
     */
    private void getApps() {
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            String parentAppId;
            // Falls back to the configured app id when there is no menu item or its parent app id
            // is empty.
            if (mMenu != null && !mMenu.getParent_app_id().isEmpty()) {
                parentAppId = mMenu.getParent_app_id();
            } else {
                parentAppId = String.valueOf(mSettings.getId());
            }
            params.put("parent_app_id", parentAppId);
            params.put("tag", mTag);
            // An empty query is sent when there is no menu item.
            String query = "";
            if (mMenu != null) {
                query = mMenu.getSearch_query();
            }

            params.put("q", query);

            // The result comes back through mCallback, which updates the list and stops the
            // loading indicators.
            WsApi.getApps(getContext(), params, mCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHotMenuSettings(Menu2 mMenu) {
        this.mMenu = mMenu;
    }

    public void setListener(AppClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setTag(Menu2 menuItem) {
        this.mTag = (menuItem != null) ? menuItem.getSearch_tag() : "";
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        this.mHasTopMargin = hasTopMargin;
    }

    /**
     * App Request callback
     */
    protected ThrowableCallback<ArrayList<App>> mCallback = new ThrowableCallback<ArrayList<App>>() {
        @Override
        public void onSuccess(ArrayList<App> apps) {
            // A non-empty result replaces the adapter's contents, while an empty one only shows
            // the empty view and leaves any earlier items in the adapter.
            if (apps.size() > 0) {
                mAppAdapter.clear();
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAppAdapter.addAll(apps);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }

            mLoadingWheel.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(Throwable error) {
            try {
                // On error the list is hidden and the refresh spinner is stopped.
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mLoadingWheel.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
