/*
 * Fetches one content item with its subcontent from `WSAPI2` and lists the subcontent in a
 * `RecyclerView`, caching the last good response as JSON in the package-named `SharedPreferences`
 * under this class's name. `onCreateView` finds the views, styles them from `DefaultSettings`,
 * builds the adapter and starts `getContent`. A successful response goes to `resolveResponse`,
 * which caches it, fills the list and removes the QR scanner. An error is mapped by HTTP status to
 * a login prompt, a QR invite scanner or an empty-list message. Pull-to-refresh and logout clear
 * the cache before fetching again, and the view fields not declared here are inherited and shared
 * by all these steps.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.FillType;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.RadialGradientDrawable;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.adapter.ItemActionListener2;
import com.ixlelio.wsutils.adapter.viewholder.VoucherViewHolder;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.WsSession;
import com.squareup.picasso.Picasso;

import androidx.core.content.res.ResourcesCompat;

import androidx.collection.ArrayMap;

import com.ixlelio.gntutils.DefaultSettings;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

public class WSSubscriptionContentListFragment extends WSSubscriptionFragment {
    private static final String TAG = WSSubscriptionContentListFragment.class.getName();
    private int mDisplayType;
    private boolean mHasTopMargin = false;
    private ContentAdapter mAdapter;
    private ImageView mBackground;
    private View mLoginView;
    private View mLoginViewImage;
    private View mLoggedInView;
    private String mContentId;
    private DefaultSettings mSettings;
    /**
     * Item clicks cast the adapter entry at that position to `Content` and open its detail screen.
     * A failing cast or lookup is printed and the click is dropped; action clicks do nothing.
     */
    private ItemActionListener2 mOnItemClickListener = new ItemActionListener2() {
        @Override
        public void onActionClick(View view, int position, int extra) {
            // Ignore
        }

        @Override
        public void onItemClick(View view, int position) {
            try {
                final Content item = (Content) mAdapter.get(position);
                WSFragmentActivity.launchGameDetail(mActivity, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * On every scroll event, passes `dy` to the activity to show or hide the action bar once the
     * list has a first child. It then shifts the image of each visible `VoucherViewHolder` by `dy`
     * for a parallax effect.
     */
    private void addParallaxScrolling() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                try {
                    if (recyclerView.getChildAt(0) != null) {
                        mActivity.showHideActionBar(dy);
                    }
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    // The difference is made positive below. For example, first 3 and last 7 give
                    // -4, turned into 4, so the loop visits positions 3 to 6.
                    int visibleItemCount = firstVisibleItem - manager.findLastVisibleItemPosition();
                    if (visibleItemCount < 0) {
                        visibleItemCount = Math.abs(visibleItemCount);
                    }
                    for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                        // A position with no laid-out view throws here. The catch prints it and
                        // ends this scroll event's pass.
                        if (recyclerView.getLayoutManager().findViewByPosition(i).getTag() instanceof VoucherViewHolder) {
                            ThemeColorUtils.setParallaxEffect(((VoucherViewHolder) recyclerView.getLayoutManager().findViewByPosition(i).getTag()).mImage, dy);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears every entry in the package-named preferences whose key contains this class's name,
     * except keys containing "api_data". This covers the key `saveContent` writes, and any other
     * key containing the class name matches too.
     */
    public static void deleteContent(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if (prefs != null) {
                Map<String, ?> all = prefs.getAll();
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    if (entry.getKey() != null) {
                        String preference = entry.getKey();
                        if (!preference.contains("api_data")) {
                            if (preference.contains(TAG)) {
                                // Each matching key is removed with its own `apply`.
                                prefs.edit().remove(preference).apply();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests `mContentId` with subcontent enabled. Success is handed to `resolveResponse`, and
     * an error drives the view choice below.
     */
    private void getContent() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("subcontent", "true");
        WSAPI2.getContent(getContext(), mContentId, params, new VolleyCallback<Content>() {
            @Override
            public void onSuccess(Content response) {
                resolveResponse(response);
            }

            @Override
            public void onError(VolleyError response) {
                try {
                    String output = "";
                    // The cache is cleared first, so after a failed load `readContent` finds
                    // nothing stored.
                    deleteContent(getContext());
                    Logger.error(TAG, response);
                    // Stays -1 when the error carries no network response, which sends it to the
                    // default branch.
                    int statusCode = -1;
                    if (response != null && response.networkResponse != null) {
                        statusCode = response.networkResponse.statusCode;
                    }
                    try {
                        // With no network response or body, the exception is caught and `output`
                        // stays empty, so the 403 text checks below match nothing.
                        output = new String(response.networkResponse.data, "UTF-8");
                        Logger.error(output);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String message = "";
                    // On a 403, an active session shows the logged-in view and opens the QR
                    // reader, while a missing session shows the login prompt. The message comes
                    // from the body, and "INVALID USER" replaces "SUBSCRIPTION REQUIRED" when both
                    // appear. Unlike the other branches, this one does not stop the loading wheel
                    // or refresh state.
                    switch (statusCode) {
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            if (WsSession.getInstance().isSessionActive()) {
                                setLoggedInView();
                                openQRReader();
                            } else {
                                setLoggedOutView();
                            }
                            if (output.contains("SUBSCRIPTION REQUIRED")) {
                                message = getString(StringResources.subscription_required);
                            }
                            if (output.contains("INVALID USER")) {
                                message = getString(StringResources.invalid_user);
                            }
                            break;
                        // 401 shows the no content message and stops the loading wheel and
                        // refresh state.
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            Logger.error(TAG, "Not authorized");
                            message = getString(StringResources.no_content);
                            mLoadingWheel.setVisibility(View.GONE);
                            mRefreshLayout.setRefreshing(false);
                            break;
                        default:
                            message = getString(StringResources.no_content);
                            mLoadingWheel.setVisibility(View.GONE);
                            mRefreshLayout.setRefreshing(false);
                            break;
                    }
                    // Runs for every status. For a 403 whose body has neither marker, the empty
                    // view is shown with blank text.
                    if (mEmptyView != null) {
                        mEmptyView.setText(message);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the adapter contents wholesale, then resets the surrounding views through
     * `setupRecyclerView`, which checks the new size.
     */
    private void initListView(ArrayList<Content> items) {
        try {
            mAdapter.clear();
            mAdapter.addAll(items);
            mAdapter.notifyDataSetChanged();
            setupRecyclerView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the swipe-refresh gesture, so a manual refresh never keeps the cached response.
     */
    private void refreshContent() {
        deleteContent(getContext());
        getContent();
    }

    public void handleLoginClick(View view) {
        WSLoginActivity.launch(mActivity);
    }

    /**
     * Both values are stored before `onCreateView`, which reads `mHasTopMargin` for padding, the
     * adapter and parallax scrolling.
     */
    public static WSSubscriptionContentListFragment newInstance(String contentId, boolean hasTopMargin) {
        WSSubscriptionContentListFragment fragment = new WSSubscriptionContentListFragment();
        fragment.setContentId(contentId);
        fragment.setHasTopMargin(hasTopMargin);
        return fragment;
    }

    /**
     * Acts only once the view exists. With fallback "wsqrinvite", the first call builds a scanner
     * inside `mView`: scan errors fall back to the list, and a successful scan refetches. A later
     * call removes the current scanner, shows the QR view, hides the list and calls itself again.
     * With any other fallback only the empty view is shown.
     */
    private void openQRReader() {
        if (this.mView != null) {
            updateView();
            if (mFallback.equals("wsqrinvite")) {
                mView.findViewById(WsUtilsViewIds.subscription_layout).setVisibility(View.VISIBLE);
                if (mQRScanner == null) {
                    mQRScanner = new WSInternQRScanner(mView, false, new WSInternQRScanner.Callback() {
                        @Override
                        public void onError() {
                            setupRecyclerView();
                        }

                        @Override
                        public void onSuccess() {
                            getContent();
                        }
                    }, "vouchergroup");
                } else {
                    removeQRScanner();
                    mView.findViewById(WsUtilsViewIds.qr_view).setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    openQRReader();
                }
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the cached response parsed from JSON under the class-name key. It returns null when
     * the context is null or nothing is stored.
     */
    private Content readContent(Context context) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if (prefs.getString(TAG, null) != null) {
                return new Gson().fromJson(prefs.getString(TAG, ""), Content.class);
            }
        }
        return null;
    }

    /**
     * An active session always switches to the logged-in view. Only a body with non-null
     * subcontent is cached, listed and clears the QR scanner; otherwise the views are reset around
     * the current adapter contents, which shows "no entries" when the adapter is empty.
     */
    private void resolveResponse(Content body) {
        if (WsSession.getInstance().isSessionActive()) {
            setLoggedInView();
        }
        if (body != null && body.getSubcontent() != null) {
            saveContent(getContext(), body);
            initListView(body.getSubcontent());
            removeQRScanner();
        } else {
            setupRecyclerView();
        }
    }

    /**
     * Writes the whole `Content` under the same key that `readContent` reads and `deleteContent`
     * matches.
     */
    private void saveContent(Context context, Content content) {
        if (context != null) {
            SharedPreferences.Editor prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
            prefs.putString(TAG, new Gson().toJson(content)).apply();
        }
    }

    /**
     * The `isAdded` check lets network callbacks that arrive after the fragment is detached do
     * nothing.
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
     * The background image is shown only when the login view exists. The QR scanner is removed so
     * it cannot sit over the login prompt.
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
     * Clearing first keeps repeated `setupRecyclerView` calls from stacking several parallax
     * listeners.
     */
    private void setUpOnScrollListener() {
        mRecyclerView.clearOnScrollListeners();
        addParallaxScrolling();
    }

    /**
     * Sets the common end state after a load or error: the hint, subscription layout and wheel are
     * hidden and the refresh layout is shown. An empty adapter gets the "no entries" text
     * registered as the list's empty view. A non-empty one hides the background and the empty
     * view.
     */
    private void setupRecyclerView() {
        try {
            mHintView.setVisibility(View.GONE);
            mView.findViewById(WsUtilsViewIds.subscription_layout).setVisibility(View.GONE);
            mLoadingWheel.setVisibility(View.GONE);
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setVisibility(View.VISIBLE);
            if (mAdapter.getAll().size() == 0) {
                mEmptyView.setText(StringResources.no_entries);
                mRecyclerView.setEmptyView(mEmptyView);
            } else {
                mBackground.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
            }
            if (mHasTopMargin) {
                setUpOnScrollListener();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every list-related view so the QR layout opened next is the only content shown.
     */
    private void updateView() {
        try {
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mLoadingWheel.setVisibility(View.GONE);
            mHintView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings are fetched here so `onCreateView` can use them. When they are null,
        // sizing, the background image, top padding and theme styling are all skipped.
        mSettings = DefaultSettings.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.fragment_subscription_contentlist, container, false);
            mHintView = mView.findViewById(WsUtilsViewIds.hint_view);
            mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
            mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshContent();
                }
            });
            mCamSwitch = mView.findViewById(WsUtilsViewIds.cam_switch);
            mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);
            Drawable switchIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null);
            mCamSwitch.setImageDrawable(switchIcon);
            mBackground = mView.findViewById(WsUtilsViewIds.background_image);
            mLoginView = mView.findViewById(WsUtilsViewIds.login_view);
            mLoginViewImage = mView.findViewById(WsUtilsViewIds.login_view_image);
            mLoggedInView = mView.findViewById(WsUtilsViewIds.logged_in_view);
            if (mSettings != null) {
                // Square login image sized relative to the screen width
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoginViewImage.getLayoutParams();
                // Worked example: an `mWidth` of 1080 gives 432 px, and the height is set equal,
                // making the image square.
                params.width = (int) (mWidth / 2.5);
                params.height = params.width;
                mLoginViewImage.setLayoutParams(params);
                String url = mSettings.getAppImage();
                if (getContext() != null) {
                    (url.isEmpty() ? Picasso.get().load(R.drawable.background_image) : Picasso.get().load(url)).into(mBackground, null);
                }
                if (mHasTopMargin) {
                    mLoginView.setPadding(0, mSettings.getTopMargin(mActivity), 0, 0);
                    mView.findViewById(WsUtilsViewIds.subscription_layout).setPadding(0, mSettings.getTopMargin(mActivity), 0, 0);
                    // Moves the refresh spinner's end position below the top margin plus the
                    // status bar height.
                    int offset = mSettings.getTopMargin(getContext()) + AppUtils.getStatusBarHeight(getContext());
                    mRefreshLayout.setProgressViewEndTarget(false, offset);
                }
            }
            mLoginViewImage.setOnClickListener(this::handleLoginClick);
            mAdapter = new ContentAdapter(mActivity, 28, mHasTopMargin, 1);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mAdapter.setHasStableIds(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemViewCacheSize(20);
            mRecyclerView.setDrawingCacheEnabled(true);
            mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            if (mSettings != null) {
                // The black colour scheme lays a translucent black over the background, and the
                // radial-gradient mode puts a `RadialGradientDrawable` behind the list.
                if (mSettings.getSettings().getStyle().getAppearance().getColor_scheme().equals(ColorScheme.BLACK)) {
                    mView.findViewById(WsUtilsViewIds.background).setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent88, null));
                }
                if (mSettings.getSettings().getStyle().getAppearance().getBackgroundMode().equals(FillType.RADIALGRADIENT)) {
                    Drawable background = new RadialGradientDrawable(mActivity);
                    mRefreshLayout.setBackground(background);
                }
            }
            // The first load starts only after all setup succeeds. An earlier exception skips it
            // and returns the partly built view.
            getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    @Override
    public void onLoggedIn() {
        // Refetches without clearing the cache, while a logout below clears it first so the other
        // user's data is not kept.
        getContent();
    }

    @Override
    public void onLoggedOut() {
        deleteContent(getContext());
        getContent();
    }

    public void setContentId(String contentId) {
        this.mContentId = contentId;
    }

    @Override
    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }
}
