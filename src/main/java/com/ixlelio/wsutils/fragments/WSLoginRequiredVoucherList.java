/*
 * Shows the signed-in user's vouchers, or a login prompt when there is no session. onCreateView
 * inflates and styles the layout from DefaultSettings, builds the VoucherListAdapter, then calls
 * checkSession. checkSession chooses between the logged-in and logged-out views, showing vouchers
 * cached in SharedPreferences when there are any and otherwise fetching them through WSAPI2. A
 * fetched non-empty list is cached and shown sorted by VoucherComparator, while an empty one opens
 * the QR reader. mVouchers is the sorted copy shared by initListView and the local redeem
 * broadcast receiver, which lives from onCreate to onDestroy.
 */
package com.ixlelio.wsutils.fragments;

import listeners.PopupDismissListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.adapter.SpacingItemDecoration;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTAddButton;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.ContentClickDispatcher;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.VoucherListAdapter;
import com.ixlelio.wsutils.adapter.viewholder.PostViewHolder7;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.objects.Vouchers;
import com.ixlelio.wsutils.objects.comparators.VoucherComparator;
import com.ixlelio.wsutils.session.ResponseCallback;
import com.ixlelio.wsutils.session.Token;
import com.ixlelio.wsutils.session.WsSession;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Fields such as mView, mSettings, mAdapter, mRefreshLayout, mActivity, mWidth, mFallback and
 * mQRScanner are not declared here and come from WSSubscriptionFragment.
 */
public class WSLoginRequiredVoucherList extends WSSubscriptionFragment {

    /**
     * The fully qualified class name doubles as the SharedPreferences key for the cached Vouchers
     * JSON and as the substring deleteVouchers looks for.
     */
    private static final String TAG = WSLoginRequiredVoucherList.class.getName();

    private GNTRecyclerView mRecyclerView;
    /**
     * Sorted copy of the list last passed to initListView, which the redeem receiver marks and
     * re-sorts in place; it stays null until a list has been shown once.
     */
    private ArrayList<Voucher> mVouchers;
    private View mLoginViewImage;
    private ImageView mBackground;
    private View mLoginView, mLoggedInView;

    /**
     * Must be set through setTopMargin before onCreateView, because it is read there for padding,
     * the refresh indicator offset and the adapter, and later in resolveResponse to decide on the
     * parallax listener.
     */
    private boolean mHasTopMargin = false;
    /**
     * Passed to the adapter; spacing dividers are added only when this is 0, so with the default 1
     * none are added.
     */
    private int mDisplayType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before onCreateView, which skips all settings-driven styling when this is null.
        mSettings = DefaultSettings.getInstance();

        // Paired with unregisterFireBaseReceiver in onDestroy, so the redeem receiver spans the
        // fragment's lifetime rather than its view's.
        registerFireBaseReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Any exception during setup is printed and the remaining steps are skipped, but mView is
        // still returned.
        try {
            mView = inflater.inflate(R.layout.fragment_login_required_voucher_list,
                    container, false);
            mHintView = mView.findViewById(WsUtilsViewIds.hint_view);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
            mInviteMenuButton = mView.findViewById(WsUtilsViewIds.invite_menu_button);
            mInviteMenuButton.setOnClickListener(new CameraContentVoucherSponsorProfileClickListener
                    (this, 2));

            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            mEmptyView.setText(getString(StringResources.no_content));
            mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
            mRefreshLayout.setOnRefreshListener(new PopupDismissListener(this, 6));
            mCamSwitch = (ImageView) mView.findViewById(WsUtilsViewIds.cam_switch);
            mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);
            Drawable camSwitchDrawable = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.icon_switch_camera, null);
            mCamSwitch.setImageDrawable(camSwitchDrawable);

            mBackground = mView.findViewById(WsUtilsViewIds.background_image);
            mLoginView = mView.findViewById(WsUtilsViewIds.login_view);
            mLoginViewImage = mView.findViewById(WsUtilsViewIds.login_view_image);
            mLoggedInView = mView.findViewById(WsUtilsViewIds.logged_in_view);

            if (mSettings != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        mLoginViewImage.getLayoutParams();

                // The login image is a square of mWidth / 2.5 truncated to int; for example, a
                // width of 1080 gives 432 by 432.
                int size = (int) (mWidth / 2.5);
                params.height = size;
                params.width = size;
                mLoginViewImage.setLayoutParams(params);

                String bg_image = mSettings.getAppImage();

                // An empty app image string falls back to the bundled background drawable, and any
                // other value is handed to Picasso as the image location; nothing is loaded while
                // the fragment has no context.
                if (getContext() != null) {
                    (bg_image.isEmpty()
                            ? Picasso.get().load(R.drawable.background_image)
                            : Picasso.get().load(bg_image))
                            .into(mBackground, null);
                }

                if (mHasTopMargin) {

                    // The same top margin pads both the login view and the subscription layout, so
                    // both start below the header.
                    mLoginView.setPadding(0, mSettings.getTopMargin(mActivity), 0, 0);
                    mView.findViewById(WsUtilsViewIds.subscription_layout).setPadding(0,
                            mSettings.getTopMargin(mActivity), 0, 0);

                    // The refresh spinner's resting position is the top margin plus the status bar
                    // height; for example, 56 + 24 puts it 80 px down, below both.
                    int headerTopOffset = mSettings.getTopMargin(getContext()) +
                            AppUtils.getStatusBarHeight(getContext());
                    mRefreshLayout.setProgressViewEndTarget(false, headerTopOffset);
                }
            }

            mLoginViewImage.setOnClickListener(new ContentClickDispatcher(this, 2));

            // The adapter receives mDisplayType and mHasTopMargin at this point, so later changes
            // to either do not reach it.
            mAdapter = new VoucherListAdapter(mActivity, mDisplayType, mHasTopMargin);
            mAdapter.setOnItemClickListener(mOnItemClickListener);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mAdapter);
            // Keeps up to 20 off-screen item views before they are recycled.
            mRecyclerView.setItemViewCacheSize(20);
            mRecyclerView.setDrawingCacheEnabled(true);
            mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            if (mSettings != null) {

                ColorScheme mColorScheme = mSettings.getSettings().getStyle().getAppearance().getColor_scheme();
                AppColors mAppColors = mSettings.getSettings().getStyle().getColors();

                // Black is the default and is replaced only for the DARK, LIGHT and WHITE schemes,
                // so every other scheme keeps black dividers.
                int dividerColor = Color.BLACK;
                if (mColorScheme.equals(ColorScheme.DARK)) {
                    dividerColor = mAppColors.getDark_primary_color();
                } else if (mColorScheme.equals(ColorScheme.LIGHT)) {
                    dividerColor = mAppColors.getDivider_color();
                } else if (mColorScheme.equals(ColorScheme.WHITE)) {
                    dividerColor = ResourcesCompat.getColor(getResources(),
                            ColorResources.GreyTransparent33, null);
                }

                // The BLACK scheme changes the background container instead of the divider colour.
                if (mColorScheme.equals(ColorScheme.BLACK)) {
                    mView.findViewById(WsUtilsViewIds.background).setBackgroundColor(ResourcesCompat
                            .getColor(getResources(), ColorResources.BlackTransparent88, null));
                }

                boolean radialmode;
                FillType mFillType = mSettings.getSettings().getStyle().getAppearance().getBackgroundMode();
                radialmode = (mFillType.equals(FillType.RADIALGRADIENT));

                // In radial gradient mode the refresh layout gets the gradient drawable, and the
                // divider colour is passed through adjustAlpha with 0.20.
                if (radialmode) {
                    RadialGradientDrawable radialGradientDrawable = new RadialGradientDrawable(mActivity);
                    mRefreshLayout.setBackground(radialGradientDrawable);
                    dividerColor = ColorUtils.adjustAlpha(dividerColor, .20f);
                }

                // add dividers
                if (mDisplayType == 0) {
                    // Only display type 0 reaches this branch, and it uses the large divider
                    // height as spacing.
                    int itemHeight =
                            (int) getResources().getDimension(R.dimen.item_divider_height_large);
                    mRecyclerView.addItemDecoration(new SpacingItemDecoration(dividerColor,
                            itemHeight));
                }
            }

            // Runs last because its branches touch the login views, the background and the
            // adapter, all of which are set up above.
            checkSession();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the LocalBroadcastManager would keep a reference to the receiver after the
        // fragment is destroyed.
        unregisterFireBaseReceiver();
    }

    /**
     * The order of checks is: active session, then stored token, then logged out. A stored token
     * triggers an asynchronous refresh whose result decides the view. Nothing happens while the
     * fragment is not added, or when WsSession.getInstance returns null.
     */
    private void checkSession() {
        if (isAdded()) {
            // handle session
            if (WsSession.isSessionActive(getContext())) {

                setLoggedInView();

                Vouchers vouchers = readVouchers(getContext());

                // A non-empty cached list is shown without a network call, and a missing or empty
                // cache leads to a fetch. The cache is cleared only by deleteVouchers, which runs
                // on logout and on refresh.
                if (vouchers != null && vouchers.getVouchers().size() > 0) {
                    initListView(vouchers.getVouchers());
                } else {
                    getVouchers();
                }

            } else {

                if (Token.readToken(getContext()) != null) {

                    final WsSession session = WsSession.getInstance();

                    if (session != null) {
                        session.refreshWorldShakingTokenRequest(new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String response) {

                                // The refresh succeeded, so this takes the same cache-or-fetch
                                // path as an already active session.
                                setLoggedInView();

                                Vouchers vouchers = readVouchers(getContext());

                                if (vouchers != null && vouchers.getVouchers().size() > 0) {
                                    initListView(vouchers.getVouchers());
                                } else {
                                    getVouchers();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {

                                // After a failed token refresh the session's own logged-in state
                                // decides. The logged-in branch fetches from the network directly
                                // and does not consult the cache.
                                if (!session.isLoggedIn()) {
                                    setLoggedOutView();
                                } else {
                                    setLoggedInView();
                                    getVouchers();
                                }
                            }
                        });
                    }

                } else {
                    setLoggedOutView();
                }
            }
        }
    }

    @Override
    public void onLoggedIn() {
        checkSession();
    }

    @Override
    public void onLoggedOut() {
        // The cache is cleared before checkSession, which reads it, so the next session cannot
        // show the previous account's cached list.
        deleteVouchers(getContext());
        checkSession();
    }

    /**
     * Hides the list, empty, hint and loading views before openQRReader shows either the
     * subscription layout or the hint.
     */
    private void updateView() {
        try {
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mHintView.setVisibility(View.GONE);
            mLoadingWheel.setVisibility(View.GONE);
            handleInviteButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached when a fetch returns an empty list. The first call creates the scanner, and its
     * success re-runs checkSession to load vouchers. A later call removes the scanner, shows
     * qr_view and re-enters this method, which reaches the creation branch only when mQRScanner is
     * null again.
     */
    private void openQRReader() {
        if (mView != null) {

            updateView();

            // Any fallback other than "wsqrinvite" shows only the hint view.
            if (mFallback.equals("wsqrinvite")) {
                mView.findViewById(WsUtilsViewIds.subscription_layout).setVisibility(View.VISIBLE);

                if (mQRScanner == null) {
                    mQRScanner = new WSInternQRScanner(mView, false,
                            new WSInternQRScanner.Callback() {
                                @Override
                                public void onSuccess() {
                                    checkSession();
                                }

                                @Override
                                public void onError() {

                                }
                            }, "vouchergroup");
                } else {
                    removeQRScanner();
                    mView.findViewById(WsUtilsViewIds.qr_view).setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    openQRReader();
                }
            } else {
                mHintView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The input is copied into a fresh mVouchers, so sorting never reorders the caller's list,
     * which is the response object that was just cached. If sorting throws, the unsorted copy is
     * shown.
     */
    private void initListView(ArrayList<Voucher> list) {

        try {
            mVouchers = null;
            mVouchers = new ArrayList<>();
            mVouchers.addAll(list);

            // The background stays hidden behind the list; only setLoggedOutView shows it again.
            mBackground.setVisibility(View.GONE);

            try {
                Collections.sort(mVouchers, new VoucherComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is refilled from mVouchers, which the redeem receiver also redisplays
            // from.
            mAdapter.clear();
            mAdapter.addAll(mVouchers);
            mAdapter.notifyDataSetChanged();

            mView.findViewById(WsUtilsViewIds.subscription_layout).setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mHintView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mInviteMenuButton.setVisibility(View.VISIBLE);
            handleInviteButton();
            // Within this class mShowFullMenu is only ever set, to true, here;
            // handleInviteMenuClick passes it on.
            mShowFullMenu = true;
            mLoadingWheel.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a scroll listener that passes dy to the activity's action bar handling and applies the
     * parallax effect to PostViewHolder7 images. Each call adds another listener, which is why
     * setUpOnScrollListener clears the old ones first.
     */
    public void addParallaxScrolling() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) rv.getLayoutManager();

                try {
                    if (rv.getChildAt(0) != null) {
                        mActivity.showHideActionBar(dy);
                    }

                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // The loop runs from first to first + |first - last|, excluding the upper
                    // bound. For first 3 and last 6 it visits 3, 4 and 5. With no items both
                    // positions are -1, so the count is 0 and nothing runs.
                    int totalVisibleItems = Math.abs(firstVisibleItem - lastVisibleItem);

                    for (int i = firstVisibleItem; i < firstVisibleItem + totalVisibleItems; i++) {
                        // The holder is read from the item view's tag, and only PostViewHolder7
                        // rows are changed. A null view at a position throws, and the outer catch
                        // swallows it.
                        if (rv.getLayoutManager().findViewByPosition(i).getTag()
                                instanceof PostViewHolder7) {
                            ImageView imageView = ((PostViewHolder7) rv.getLayoutManager()
                                    .findViewByPosition(i).getTag()).mImage;
                            ThemeColorUtils.setParallaxEffect(imageView, dy);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Takes effect only if called before onCreateView; newInstance does this.
     */
    public void setTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    private AdapterClickListener mOnItemClickListener = new AdapterClickListener() {

        @Override
        public void onItemClick(View v, int position) {

            try {
                // The position indexes the adapter, whose order matches the sorted mVouchers after
                // each refill.
                Voucher voucher = (Voucher) mAdapter.get(position);

                if (voucher != null) {
                    // showDetail chooses between the voucher detail screen and the redeem detail
                    // screen.
                    if (voucher.showDetail()) {
                        WSFragmentActivity.launchVoucherDetail(mActivity, voucher);
                    } else {
                        WSFragmentActivity.launchVoucherRedeemDetail(mActivity, voucher);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActionClick(View v, int action, int position) {
            // Action 0 removes the row from the adapter only. mVouchers and the cache keep the
            // voucher, so the next refill, from the redeem receiver or a reload, shows it again.
            if (action == 0) {
                try {
                    mAdapter.remove(position);
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static WSLoginRequiredVoucherList newInstance(boolean hasTopMargin) {
        WSLoginRequiredVoucherList fragment = new WSLoginRequiredVoucherList();
        fragment.setTopMargin(hasTopMargin);
        return fragment;
    }

    /**
     * Sends an empty parameter map. A successful response with a list is cached before it is
     * displayed, and a null response or list leaves the views unchanged. Errors go to
     * handleAPIError.
     */
    private void getVouchers() {

        ArrayMap<String, String> requestParams = new ArrayMap<>();

        WSAPI2.getVouchers(getContext(), requestParams, new VolleyCallback<Vouchers>() {
            @Override
            public void onSuccess(Vouchers response) {
                if (response != null && response.getVouchers() != null) {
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
     * A null list is ignored, a non-empty one is shown and the scanner removed, and an empty one
     * opens the QR reader.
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

                // The parallax listener is installed only in the top-margin layout, where the
                // action bar is shown or hidden on scroll.
                if (mHasTopMargin) {
                    setUpOnScrollListener();
                }
            } else {
                openQRReader();
            }
        }
    }

    private void setUpOnScrollListener() {

        // reset scroll listeners
        mRecyclerView.clearOnScrollListeners();

        addParallaxScrolling();
    }

    public void registerFireBaseReceiver() {
        IntentFilter filter = new IntentFilter();
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // with this action reach the receiver.
        filter.addAction("ws_firebase_action_redeem");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFireBaseRedeemReceiver,
                    filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterFireBaseReceiver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFireBaseRedeemReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the voucher whose public id matches the broadcast as redeemed, re-sorts mVouchers and
     * refills the adapter from it. The change is not written to the SharedPreferences cache.
     */
    private BroadcastReceiver mFireBaseRedeemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String public_id = "";
                // A missing extra is treated the same as an empty id, and both are rejected by the
                // check below.
                if (intent.getStringExtra("public_id") != null) {
                    public_id = intent.getStringExtra("public_id");
                }

                // Does nothing before a list has been shown, because mVouchers is null or empty
                // until then.
                if (!public_id.isEmpty() && mVouchers != null && mVouchers.size() > 0) {
                    for (Voucher voucher : mVouchers) {
                        if (voucher.getPublicId().equals(public_id)) {
                            // The matching voucher in mVouchers is marked directly, so the
                            // adapter's contents and order do not matter here.
                            voucher.setRedeemed(true);

                            try {
                                Collections.sort(mVouchers, new VoucherComparator());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.addAll(mVouchers);
                                mAdapter.notifyDataSetChanged();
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
     * Stores the whole response as Gson JSON under the TAG key, in the preferences file named
     * after the package. apply writes it asynchronously, and a null context skips the write.
     */
    private void saveVouchers(Context context, Vouchers vouchers) {
        if (context != null) {
            SharedPreferences.Editor sharedPref = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE).edit();
            sharedPref.putString(TAG, new Gson().toJson(vouchers)).apply();
        }
    }

    /**
     * Returns null when there is no context or no value under TAG; otherwise it parses the stored
     * JSON back into Vouchers.
     */
    private Vouchers readVouchers(Context context) {

        Vouchers storedUser = null;

        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);

            if (sharedPref.getString(TAG, null) != null) {
                storedUser = new Gson().fromJson(sharedPref.getString(TAG, ""), Vouchers.class);
            }
        }

        return storedUser;
    }

    /**
     * Static so it can be called without an instance. It removes every key that contains TAG but
     * not "api_data", which covers the single key saveVouchers writes. Each removal is applied on
     * its own.
     */
    public static void deleteVouchers(Context context) {
        if (context != null) {

            SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);

            if (sharedPref != null) {
                Map<String, ?> allEntries = sharedPref.getAll();

                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    String key = entry.getKey();
                    if (key != null && !key.contains("api_data") &&
                            key.contains(TAG)) {
                        sharedPref.edit().remove(key).apply();
                    }
                }
            }
        }
    }

    /**
     * The isAdded guard means asynchronous callbacks that arrive after the fragment is detached
     * leave the views alone.
     */
    private void setLoggedInView() {
        if (isAdded()) {
            if (mLoginView != null) {
                mLoginView.setVisibility(View.GONE);
            }

            if (mLoggedInView != null) {
                mLoggedInView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also shows the background that initListView hides, and removes any open QR scanner.
     */
    private void setLoggedOutView() {
        if (isAdded()) {
            if (mLoginView != null) {
                mLoginView.setVisibility(View.VISIBLE);
                mBackground.setVisibility(View.VISIBLE);
            }

            if (mLoggedInView != null) {
                mLoggedInView.setVisibility(View.GONE);
            }

            removeQRScanner();
        }
    }

    /**
     * Drops the cache first so checkSession fetches fresh vouchers instead of showing the stored
     * ones.
     */
    public void handleRefreshRequest() {
        deleteVouchers(getContext());
        checkSession();
    }

    public void handleLoginImageClick(View view) {
        WSLoginActivity.launch(mActivity);
    }

    public void handleInviteMenuClick(View view) {
        WSFragmentActivity.launchQRHelperMenu(mActivity, mShowFullMenu, false);
    }
}
