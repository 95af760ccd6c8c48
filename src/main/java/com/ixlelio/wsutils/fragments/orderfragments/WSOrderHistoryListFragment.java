/*
 * Shows the signed-in user's order history as a list with a swipe-to-refresh gesture. The list is
 * fetched once and cached in mHistory, so recreating the view redraws the cached list without a
 * request. A swipe goes through ForwardingCallback to forceReloadOrders, which always requests
 * again. Success, error and cached paths all end in createOrderHistory, which fills the adapter or
 * shows the empty view and stops both loading indicators. Tapping a row opens that order's detail
 * screen.
 */
package com.ixlelio.wsutils.fragments.orderfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.adapter.ColorDividerDecoration;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentClickListener;
import com.ixlelio.wsutils.adapter.ShopAdapter;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.objects.Order;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import androidx.collection.ArrayMap;

/**
 * Fragment that inflates the order history with a refresh layout.
 * Users can forcefully refresh it or by entering this Fragment.
 */
public class WSOrderHistoryListFragment extends WSBaseFragment {

    private static final String TAG = WSOrderHistoryListFragment.class.getName();

    private ProgressWheel mLoadingWheel;
    private GNTRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ShopAdapter mAdapter;
    private TextView mEmptyView;
    private View mView;
    private boolean mHasTopMargin = false;
    /**
     * Null means nothing has loaded yet; a failed request leaves the previous value in place.
     */
    private ArrayList<Order> mHistory;
    private DefaultSettings mSettings;

    public WSOrderHistoryListFragment() {
    }

    public static WSOrderHistoryListFragment newInstance() {
        return new WSOrderHistoryListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.fragment_order_history, container, false);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            String noProducts = getString(StringResources.no_orders);
            mEmptyView.setText(noProducts);
            mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);

            // The callback casts its target back to this fragment and calls forceReloadOrders, so
            // every swipe bypasses the cache.
            mRefreshLayout.setOnRefreshListener(new ForwardingCallback(this));

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new ColorDividerDecoration());

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    recyclerView.getChildAt(0);
                }
            });

            // mHasTopMargin is never set to true in this class, so the adapter is always built
            // without a top margin here.
            mAdapter = new ShopAdapter(mActivity, 3, mHasTopMargin);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mRecyclerView.setAdapter(mAdapter);
            // Stays hidden until createOrderHistory decides whether the list is empty.
            mEmptyView.setVisibility(View.GONE);

            // Only the first view creation fetches; after the view is recreated, the list already
            // held is redrawn without a request.
            if (mHistory == null) {
                getOrderHistory(false);
            } else {
                createOrderHistory();
            }
        } catch (Exception ex) {
            // A failure anywhere in setup is only printed, and the partly wired view is still
            // returned.
            ex.printStackTrace();
        }
        return mView;
    }

    // Called by the swipe-to-refresh callback
    public static void forceReloadOrders(WSOrderHistoryListFragment fragment) {
        fragment.reloadOrders();
    }

    private void reloadOrders() {
        getOrderHistory(true);
    }

    /**
     * forceReload false with a cached list just redraws it; otherwise a request is made with an
     * empty parameter map.
     */
    private void getOrderHistory(boolean forceReload) {
        if (mHistory != null && !forceReload) {
            createOrderHistory();
        } else {
            try {
                ArrayMap<String, String> mParams = new ArrayMap<>();
                // The callback clears the loading wheel and refresh spinner on both success and
                // error.
                WsApi.getOrderHistory(getContext(), mParams, new ThrowableCallback<ArrayList<Order>>() {
                    @Override
                    public void onSuccess(ArrayList<Order> orders) {
                        // The response replaces the cache wholesale, so a later view recreation
                        // shows this list.
                        mHistory = orders;
                        createOrderHistory();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // With no new data, the previous list or the empty view is shown, and the
                        // spinners are still stopped.
                        createOrderHistory();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createOrderHistory() {
        // Null and zero-size histories are treated alike and both show the empty view.
        if (mHistory == null || mHistory.size() <= 0) {
            mRecyclerView.setEmptyView(mEmptyView);
        } else {
            // Clearing first keeps a refresh or redraw from appending duplicate rows; for example,
            // two reloads of 5 orders leave 5 rows, not 10.
            mAdapter.clear();
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.addAll(mHistory);
        }
        // Done in both branches so neither the wheel nor the refresh spinner keeps spinning.
        mLoadingWheel.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
    }

    private ContentClickListener mOnItemClickListener = new ContentClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The cast holds because only Order objects from mHistory are ever added to this
            // adapter.
            Order order = (Order) mAdapter.get(position);
            WSFragmentActivity.launchOrderListEntry(mActivity, order);
        }

        @Override
        public void onActionClick(View view, int position, int viewID) {

        }
    };
}
