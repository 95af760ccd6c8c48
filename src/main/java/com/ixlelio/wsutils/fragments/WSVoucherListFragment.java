/*
 * Shows the signed-in user's vouchers in a pull-to-refresh list and keeps a JSON copy of the last
 * server response in SharedPreferences. onCreateView shows the cached copy at once. Swipe refresh,
 * refresh, onResume, the "reload" extra and a successful QR scan all go through checkSession to
 * getVouchers. On success the response is cached and passed to resolveResponse, which either fills
 * the list through initListView or switches to the QR reader when the list is empty. A local
 * broadcast receiver is registered in onStart and unregistered in onDestroy; it marks a voucher
 * redeemed by public id and re-sorts mVouchers in place. mVouchers and the inherited mAdapter must
 * hold the same vouchers in the same order.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.widgets.GNTAddButton;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.VoucherListAdapter;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder7;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.objects.Vouchers;
import com.ixlelio.wsutils.objects.comparators.VoucherComparator;
import com.ixlelio.wsutils.session.WsSession;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;

public class WSVoucherListFragment extends WSSubscriptionFragment {

    /**
     * When true, resolveResponse installs the parallax scroll listener after each non-empty load;
     * only setIsScrollable and the two-argument newInstance change it.
     */
    private boolean mIsScrollable = false;

    /**
     * Passed to the VoucherListAdapter; a value of 0 also adds the large item decoration in
     * onCreateView.
     */
    private int mDisplayType = 1;

    /**
     * Handles row actions and taps from the adapter; positions are adapter positions.
     */
    private AdapterClickListener mOnItemClickListener = new AdapterClickListener() {

            @Override
            public void onActionClick(View view, int action, int position) {
                // Only action 0 is handled: it removes the row from the adapter, and any other
                // action code is ignored.
                switch (action) {
                    case 0:
                        try {
                            mAdapter.remove(position);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Voucher.showDetail picks the screen: the detail screen gets
                    // voucher_image_layout as the shared view for the transition, and the other
                    // case opens the redeem detail without one.
                    Voucher voucher = (Voucher) mAdapter.get(position);
                    if (voucher != null) {
                        if (voucher.showDetail()) {
                            View sharedView = view.findViewById(WsUtilsViewIds.voucher_image_layout);
                            WSFragmentActivity.launchVoucherDetail(mActivity, voucher, sharedView);
                        } else {
                            WSFragmentActivity.launchVoucherRedeemDetail(mActivity, voucher);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    private static final String TAG = WSVoucherListFragment.class.getName();

    private GNTRecyclerView mRecyclerView;

    /**
     * Sorted copy of the last list shown. initListView rebuilds it, and the redeem receiver
     * updates it and re-sorts it.
     */
    private ArrayList<Voucher> mVouchers;

    /**
     * Reacts to the "ws_firebase_action_redeem" local broadcast by marking the voucher with the
     * matching public id as redeemed and redrawing the sorted list.
     */
    private BroadcastReceiver mFireBaseRedeemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A missing extra leaves publicId empty, so the isEmpty check below ignores
                    // the broadcast.
                    String publicId = "";
                    if (intent.getStringExtra("public_id") != null) {
                        publicId = intent.getStringExtra("public_id");
                    }

                    if (!publicId.isEmpty()) {
                        if (mVouchers != null) {
                            if (mVouchers.size() > 0) {
                                for (Voucher v : mVouchers) {
                                    if (v.getPublicId().equals(publicId)) {
                                        // The adapter index is used to index mVouchers, which
                                        // works because initListView and the refill below add
                                        // mVouchers to the adapter in the same order.
                                        int index = mAdapter.indexOf(v);
                                        mVouchers.get(index).setRedeemed(true);
                                        try {
                                            // The list is sorted again so the redeemed voucher
                                            // moves to the place VoucherComparator gives it. A
                                            // failed sort keeps the current order.
                                            Collections.sort(mVouchers, new VoucherComparator());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (mAdapter != null) {
                                            mAdapter.clear();
                                            // The double cast lets the ArrayList<Voucher> be
                                            // passed where ArrayList<Object> is expected; it
                                            // compiles as an unchecked cast because of erasure.
                                            mAdapter.addAll((ArrayList<Object>) (ArrayList<?>) mVouchers);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    /**
     * Creates a fragment with only the top margin set, so mIsScrollable keeps its false default.
     */
    public static WSVoucherListFragment newInstance(boolean hasTopMargin) {
        final WSVoucherListFragment fragment = new WSVoucherListFragment();
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    /**
     * Unlike the one-argument factory, this one also sets scrolling and asks the base class to
     * request camera permission.
     */
    public static WSVoucherListFragment newInstance(boolean hasTopMargin, boolean isScrollable) {
        final WSVoucherListFragment fragment = new WSVoucherListFragment();
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setIsScrollable(isScrollable);
        fragment.setRequestCameraPermission(true);
        return fragment;
    }

    /**
     * On every scroll, dy is passed to the action bar show/hide logic and to the parallax effect
     * of each visible PostViewHolder7 image. The holder is read from the row view's tag.
     */
    private void addParallaxScrolling() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Apply the parallax effect to the images of the visible view holders
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                try {
                    if (recyclerView.getChildAt(0) != null) {
                        mActivity.showHideActionBar(dy);
                    }

                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();

                    int range = Math.abs(last - first);
                    // The loop runs from first up to first + range, excluding the end, so first 2
                    // and last 5 visit positions 2, 3 and 4.
                    for (int i = first; i < first + range; i++) {
                        if (recyclerView.getLayoutManager().findViewByPosition(i).getTag() instanceof PostViewHolder7) {
                            PostViewHolder7 holder7 = (PostViewHolder7) recyclerView.getLayoutManager().findViewByPosition(i).getTag();
                            ThemeColorUtils.setParallaxEffect(holder7.mImage, dy);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An inactive session only stops the loading wheel and the refresh spinner; the voucher
     * request below is sent in both cases.
     */
    void checkSession() {
        if (!WsSession.getInstance().isSessionActive()) {
            if (mLoadingWheel != null) {
                mLoadingWheel.setVisibility(View.GONE);
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        }

        getVouchers();
    }

    /**
     * Chooses the dialog wording from count. 1 uses the single strings, 0 uses the none strings
     * without the number, and any other value, for example 3, uses the general strings formatted
     * with the count.
     */
    private void createVoucherSubscriptionDialog(int count) {
        String title = getString(StringResources.voucher_response_title);
        String text = getString(StringResources.voucher_response_text, count);

        if (count == 1) {
            title = getString(StringResources.voucher_response_title_single);
            text = getString(StringResources.voucher_response_text_single, count);
        } else if (count == 0) {
            title = getString(StringResources.voucher_response_title_none);
            text = getString(StringResources.voucher_response_text_none);
        }

        DialogUtils.createOKDialog(mActivity, title, text, new ConfirmDialogListener() {
                @Override
                public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
    }

    /**
     * Removes every preference key that contains TAG but not "api_data" from the package-named
     * preferences file. This includes the exact TAG key that saveVouchers writes. Each removal is
     * applied on its own.
     */
    public static void deleteVouchers(Context context) {
        if (context != null) {
            final android.content.SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if (preferences != null) {
                Map<String, ?> temp = preferences.getAll();
                for (Map.Entry<String, ?> entry : temp.entrySet()) {
                    String key = entry.getKey();
                    if (key != null) {
                        if (!key.contains("api_data")) {
                            if (key.contains(TAG)) {
                                preferences.edit().remove(key).apply();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends an empty parameter map. A non-null response is cached before it is shown, so the next
     * onCreateView can show it. A null response leaves the screen as it is, and errors go to the
     * inherited handleAPIError.
     */
    private void getVouchers() {
        final ArrayMap params = new ArrayMap();
        WSAPI2.getVouchers(getContext(), params, new VolleyCallback<Vouchers>() {
                @Override
                public void onSuccess(Vouchers response) {
                    if (response != null) {
                        saveVouchers(getContext(), response);

                        resolveResponse(response.getVouchers());
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    handleAPIError(error);
                }
            });
    }

    /**
     * The list is copied into a new mVouchers so sorting does not reorder the caller's list. The
     * adapter is then refilled, the empty and hint views are hidden, and the invite button is
     * shown. mShowFullMenu is set for onInviteButtonClick. Any failure is printed and leaves the
     * views as they were.
     */
    private void initListView(ArrayList<Voucher> list) {
        try {
            mVouchers = null;
            mVouchers = new ArrayList<Voucher>();
            mVouchers.addAll(list);

            try {
                // If the comparator throws, the copy keeps the incoming order.
                Collections.sort(mVouchers, new VoucherComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAdapter.clear();
            mAdapter.addAll((ArrayList<Object>) (ArrayList<?>) mVouchers);
            mAdapter.notifyDataSetChanged();

            mEmptyView.setVisibility(View.GONE);
            mHintView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);

            mInviteMenuButton.setVisibility(View.VISIBLE);
            handleInviteButton();

            mShowFullMenu = true;
            mLoadingWheel.setVisibility(View.GONE);
            View subscriptionView = mView.findViewById(WsUtilsViewIds.subscription_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the QR helper menu, passing whether a list has been shown since mShowFullMenu was set
     * in initListView.
     */
    void onInviteButtonClick(View view) {
        WSFragmentActivity.launchQRHelperMenu(mActivity, mShowFullMenu, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView and built only once. Later calls return the same view
        // with its listeners and adapter already attached.
        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.fragment_vouchers, container, false);

                mHintView = (TextView) mView.findViewById(WsUtilsViewIds.hint_view);
                mLoadingWheel = (ProgressWheel) mView.findViewById(WsUtilsViewIds.loading_wheel);
                mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
                mInviteMenuButton = (GNTAddButton) mView.findViewById(WsUtilsViewIds.invite_menu_button);
                mInviteMenuButton.setOnClickListener(this::onInviteButtonClick);

                mEmptyView = (TextView) mView.findViewById(WsUtilsViewIds.empty_view);
                mEmptyView.setText(getString(StringResources.no_content));

                mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
                // A pull-to-refresh starts the same checkSession path as refresh().
                mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            checkSession();
                        }
                    });

                VoucherListAdapter adapter = new VoucherListAdapter(mActivity, mDisplayType, mHasTopMargin);
                mAdapter = adapter;
                adapter.setOnItemClickListener(mOnItemClickListener);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setAdapter(mAdapter);
                // Keeps up to 20 off-screen rows bound so scrolling back does not rebind them.
                mRecyclerView.setItemViewCacheSize(20);
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                mCamSwitch = (ImageView) mView.findViewById(WsUtilsViewIds.cam_switch);
                mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null);
                mCamSwitch.setImageDrawable(icon);

                // Without settings, neither the large decoration nor the top-margin adjustments
                // are applied.
                if (mSettings != null) {
                    if (mDisplayType == 0) {
                        mRecyclerView.addDefaultLargeItemDecoration();
                    }

                    if (mHasTopMargin) {
                        // The spinner's end position adds the status bar height to the configured
                        // top margin so it stops below both.
                        final int margin = mSettings.getTopMargin(getContext()) + AppUtils.getStatusBarHeight(getContext());
                        mRefreshLayout.setProgressViewEndTarget(false, margin);

                        View subscriptionView = mView.findViewById(WsUtilsViewIds.subscription_layout);
                        // Only the top padding is set here, from the configured top margin alone,
                        // without the status bar height.
                        subscriptionView.setPadding(0, mSettings.getTopMargin(mActivity), 0, 0);
                    }
                }

                // Shows the last cached response before any network request. An empty or missing
                // cache leaves the list empty, so onResume will fetch.
                Vouchers cachedVouchers = readVouchers(getContext());
                if (cachedVouchers != null) {
                    if (cachedVouchers.getVouchers().size() > 0) {
                        initListView(cachedVouchers.getVouchers());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, so the receiver stays registered for the whole
        // life of the fragment.
        unregisterFireBaseReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty adapter starts a fetch. Otherwise the adapter's current items are run through
        // initListView again, which re-sorts them and restores the list views.
        if (mAdapter != null && mAdapter.getAll().size() == 0) {
            checkSession();
        } else {
            ArrayList<Voucher> newList = (ArrayList) mAdapter.getAll();
            initListView(newList);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reload extra is checked before the receiver is registered, so a requested fetch
        // starts first.
        reloadList();
        registerFireBaseReceiver();
    }

    /**
     * Clears the list through updateView first. With mFallback "wsqrinvite" it builds the scanner
     * once for "vouchergroup", and a successful scan reloads through checkSession. With any other
     * fallback only the hint is shown.
     */
    private void openQRReader() {
        if (mView != null) {
            updateView();

            if (mFallback.equals("wsqrinvite")) {
                if (mQRScanner == null) {
                    mQRScanner = new WSInternQRScanner(mView, false, new WSInternQRScanner.Callback() {
                            @Override
                            public void onSuccess() {
                                checkSession();
                            }

                            @Override
                            public void onError() {}
                        }, "vouchergroup");
                } else {
                    // The scanner already exists: the list is hidden and, if permission 1 is
                    // granted, the scanner is removed and this method calls itself again.
                    mRefreshLayout.setVisibility(View.GONE);
                    if (permissions.PermissionHelper.isPermissionGranted(mActivity, 1)) {
                        removeQRScanner();
                        openQRReader();
                    }
                }
            } else {
                mHintView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null when there is no context or nothing is cached under TAG. Otherwise it parses
     * the cached JSON back into a Vouchers object.
     */
    private Vouchers readVouchers(Context context) {
        Vouchers vouchers = null;
        if (context != null) {
            final android.content.SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if (preferences.getString(TAG, null) != null) {
                Gson gson = new Gson();
                vouchers = gson.fromJson(preferences.getString(TAG, ""), Vouchers.class);
            }
        }
        return vouchers;
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside the app reach the receiver.
     */
    private void registerFireBaseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ws_firebase_action_redeem");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFireBaseRedeemReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the base refresh, reloads vouchers through checkSession.
     */
    @Override
    public void refresh() {
        super.refresh();
        checkSession();
    }

    @Override
    public void refresh(Intent data) {
        // The fetch starts before the dialog, and a missing "newitems" extra counts as 0, which
        // gives the "none" wording.
        checkSession();
        if (data != null) {
            int newItems = data.getIntExtra("newitems", 0);
            createVoucherSubscriptionDialog(newItems);
        }
    }

    /**
     * Fetches once when the activity intent has "reload" set. The extra is then removed so later
     * onStart calls do not fetch again.
     */
    private void reloadList() {
        try {
            final Intent intent = mActivity.getIntent();
            boolean reload = intent.getBooleanExtra("reload", false);
            if (reload) {
                checkSession();
                intent.removeExtra("reload");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list changes nothing. An empty list switches the screen to the QR reader. A non-empty
     * list fills the list, removes any scanner and stops both spinners.
     */
    private void resolveResponse(ArrayList<Voucher> list) {
        if (list != null) {
            if (list.size() != 0) {
                initListView(list);
                removeQRScanner();

                mLoadingWheel.setVisibility(View.GONE);
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                if (mIsScrollable) {
                    setUpOnScrollListener();
                }
            } else {
                openQRReader();
            }
        }
    }

    /**
     * Stores the whole response as JSON under the TAG key, the same key readVouchers reads and
     * deleteVouchers removes.
     */
    private void saveVouchers(Context context, Vouchers vouchers) {
        if (context != null) {
            final android.content.SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            Gson gson = new Gson();
            preferences.edit().putString(TAG, gson.toJson(vouchers)).apply();
        }
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    public void setIsScrollable(boolean value) {
        mIsScrollable = value;
    }

    private void setUpOnScrollListener() {
        // All scroll listeners are cleared first so repeated loads do not stack parallax
        // listeners; this also drops any other listener on the view.
        mRecyclerView.clearOnScrollListeners();
        addParallaxScrolling();
    }

    private void unregisterFireBaseReceiver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFireBaseRedeemReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the adapter and hides the list, empty view, hint and wheel so only the scanner area
     * stays visible, then updates the invite button.
     */
    private void updateView() {
        try {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();

            mRefreshLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mHintView.setVisibility(View.GONE);
            mLoadingWheel.setVisibility(View.GONE);

            handleInviteButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
