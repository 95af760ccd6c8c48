/*
 * Shows the boards the signed-in user can produce for, requested from WsApi with
 * foraction=produce, and falls back to a QR scanner or an empty list when there is no session or
 * no board. Pull-to-refresh, resume, login, logout, permission grants, scanner success and refresh
 * intents all go through checkSession. checkSession either fetches boards or clears the cached
 * list and opens the QR reader. A successful fetch goes through resolveResponse into initListView
 * and is cached as JSON in SharedPreferences, and onCreateView restores that cache. The mFromLogin
 * flag is set on login and consumed later to auto-open a lone board.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.adapter.AdapterClickListener;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.BoardsAdapter;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.Board;
import com.ixlelio.wsutils.objects.BoardsList;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.StringResources;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import permissions.PermissionHelper;

public class WSProducerBoardListFragment extends WSSubscriptionFragment {
    private final static String TAG = WSProducerBoardListFragment.class.getName();
    /**
     * Pull-to-refresh reruns the full session check rather than only reloading the list.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = this::checkSession;
    /**
     * Action clicks are ignored, and an item click opens the producer screen for the clicked
     * board.
     */
    private AdapterClickListener mOnItemClickListener = new AdapterClickListener() {

        @Override
        public void onActionClick(View viewClicked, int clickedPosition, int actionId) {
        }

        @Override
        public void onItemClick(View viewClicked, int clickedPosition) {
            // The click can arrive after the fragment is detached or before the adapter exists, so
            // nothing happens then.
            if (!isAdded() || mAdapter == null || mActivity == null) {
                return;
            }
            Board board = (Board) mAdapter.get(clickedPosition);
            WSFragmentActivity.launchProducer(mActivity, board);
        }
    };
    /**
     * Receives the local "ws_upload_observer" broadcast. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mUploadObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded()) {
                return;
            }
            if (mActivity != null) {
                mActivity.hideNotificationUploadLayout();
            }
        }
    };
    private View mLoginLayout;
    private View mLoginButton;
    private View mQRHeader;
    private DefaultSettings mSettings;
    /**
     * Set to true only by onLoggedIn and cleared by initListView, openQRReader or a failed session
     * check. While it is true, onResume skips checkSession.
     */
    private boolean mFromLogin = false;

    public static WSProducerBoardListFragment newInstance(boolean hasTopPadding) {
        WSProducerBoardListFragment fragment = new WSProducerBoardListFragment();
        fragment.setHasTopMargin(hasTopPadding);
        return fragment;
    }

    /**
     * Fetches boards when a session is active. Otherwise it stops the loading indicators, drops
     * the cached list and shows the QR reader.
     */
    void checkSession() {
        if (!isAdded()) {
            return;
        }
        if (WsSession.getInstance().isSessionActive()) {
            getBoards();
            if (mLoginLayout != null) {
                mLoginLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without a session there is no login to finish, so a stale flag must not auto-open a
            // board later.
            mFromLogin = false;
            if (mLoadingWheel != null) {
                mLoadingWheel.setVisibility(View.GONE);
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            removeQRScanner();
            // Clears the cache so a logged-out user does not get old boards back from
            // onCreateView.
            deleteBoardsList(this.getContext());
            openQRReader();
        }
    }

    /**
     * Removes every preference key that contains TAG but not "api_data", so the key saveBoardsList
     * writes (exactly TAG) is deleted. A null context or null preferences does nothing.
     */
    public static void deleteBoardsList(Context context) {
        if (context == null) {
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String id = entry.getKey();
            //Do not remove the stored api data
            if (id != null && !id.contains("api_data") && id.contains(TAG)) {
                // Each key gets its own editor and asynchronous apply, so removals are not one
                // atomic commit.
                prefs.edit().remove(id).apply();
            }
        }
    }

    /**
     * Any exception thrown while building or sending the request is printed and no callback runs.
     */
    private void getBoards() {
        try {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("foraction", "produce");
            WsApi.getBoards(getContext(), params, new VolleyCallback<BoardsList>() {
                @Override
                public void onSuccess(BoardsList response) {
                    if (!isAdded() || response == null || response.getBoards() == null) {
                        return;
                    }
                    // The list is shown first and then the response is cached for the next
                    // onCreateView.
                    resolveResponse(response.getBoards());
                    saveBoardsList(getContext(), response);
                }

                @Override
                public void onError(VolleyError errorObject) {
                    // On any error the list falls back to its empty view and both loading
                    // indicators stop.
                    if (mRecyclerView != null) {
                        mRecyclerView.setEmptyView(mEmptyView);
                    }
                    if (mLoadingWheel != null) {
                        mLoadingWheel.setVisibility(View.GONE);
                    }
                    if (mRefreshLayout != null) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    // An error with no HTTP response, such as a timeout, ends here with no further
                    // handling.
                    if (errorObject == null || errorObject.networkResponse == null) {
                        return;
                    }
                    try {
                        int statusCode = errorObject.networkResponse.statusCode;
                        // The body is logged, and an empty body or a detached fragment stops
                        // handling before the status check.
                        String body = new String(errorObject.networkResponse.data, "UTF-8");
                        Logger.error(body);
                        if (body.isEmpty() || getContext() == null) {
                            return;
                        }
                        // A 401 clears the shown boards. It then opens the QR reader if permission
                        // 1 is granted, or shows the hint text if not.
                        if (statusCode == 401) {
                            if (mAdapter != null) {
                                mAdapter.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if (PermissionHelper.isPermissionGranted(mActivity, 1)) {
                                openQRReader();
                            } else {
                                showHintText();
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter contents and switches from the QR layout to the list. Every step sits
     * in one try, so an exception skips the rest, including the auto-open.
     */
    private void initListView(ArrayList<Board> boards) {
        try {
            mAdapter.clear();
            mAdapter.addAll(boards);
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mInviteMenuButton.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);
            handleInviteButton();
            mShowFullMenu = true;
            // The QR header and overlay are hidden because a list is now being shown.
            mQRHeader.setVisibility(View.GONE);
            mView.findViewById(WsUtilsViewIds.qr_overlay).setVisibility(View.GONE);
            if (mFromLogin) {
                mFromLogin = false;
                // Right after login, if exactly one board is listed it is opened at once. For
                // example, a lone board with id "42" calls openBoard(42). A non-numeric id makes
                // parseInt throw, and the catch below takes it.
                if (mAdapter.getAll().size() == 1) {
                    openBoard(Integer.parseInt(((Board) mAdapter.get(0)).getId()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An id of 0 means no board, which is the default refresh passes when no extra is set.
     * Otherwise the board is fetched again and the producer is launched with the fetched board.
     * Errors are ignored.
     */
    private void openBoard(int id) {
        if (id == 0) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        WsApi.getBoard(getContext(), String.valueOf(id), params, new ThrowableCallback<Board>() {
            @Override
            public void onSuccess(Board response) {
                if (response != null) {
                    WSFragmentActivity.launchProducer(mActivity, response);
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * Clears the list views first through updateView. What is shown next depends on mFallback.
     */
    private void openQRReader() {
        if (mView == null) {
            return;
        }
        updateView();
        // Only the "wsqrinvite" fallback shows the QR scanner. Any other fallback calls
        // initListView with an empty list.
        if (mFallback.equals("wsqrinvite")) {
            // The scanner is built once and reused later by showing subscription_layout. Login,
            // logout and permission grants set mQRScanner to null so that a new scanner is built
            // here.
            if (mQRScanner == null) {
                mQRScanner = new WSInternQRScanner(mView, false, new WSInternQRScanner.Callback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                        // A successful scan starts the session check again, which loads boards if
                        // a session is now active.
                        checkSession();
                    }
                }, "board");
            } else {
                mView.findViewById(WsUtilsViewIds.subscription_layout).setVisibility(View.VISIBLE);
            }
            if (mQRHeader != null) {
                // Without a session the footer asks for a QR login and the login button shows.
                // With a session the footer shows QR info at 16sp and the login button is hidden.
                if (!WsSession.getInstance().isSessionActive()) {
                    TextView footerText = mView.findViewById(WsUtilsViewIds.footer_text);
                    footerText.setText(StringResources.login_qr);
                    mQRHeader.setVisibility(View.VISIBLE);
                    if (mLoginLayout != null) {
                        mLoginLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mQRHeader.setVisibility(View.VISIBLE);
                    TextView footerText = mView.findViewById(WsUtilsViewIds.footer_text);
                    footerText.setText(StringResources.qr_code_info);
                    footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    if (mLoginLayout != null) {
                        mLoginLayout.setVisibility(View.INVISIBLE);
                    }
                }
                // After a login the flag is consumed here too, and the QR info text overrides the
                // login prompt. The text size is not reset in this branch.
                if (mFromLogin) {
                    mFromLogin = false;
                    mQRHeader.setVisibility(View.VISIBLE);
                    TextView footerText = mView.findViewById(WsUtilsViewIds.footer_text);
                    footerText.setText(StringResources.qr_code_info);
                    if (mLoginLayout != null) {
                        mLoginLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else {
            removeQRScanner();
            initListView(new ArrayList<>());
        }
    }

    /**
     * A non-empty list is displayed and the scanner removed. An empty or null list goes to the QR
     * reader. The indicators are stopped here only when the list is non-null.
     */
    private void resolveResponse(ArrayList<Board> result) {
        if (result != null) {
            if (result.size() != 0) {
                initListView(result);
                removeQRScanner();
            } else {
                openQRReader();
            }
            mLoadingWheel.setVisibility(View.GONE);
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            openQRReader();
        }
    }

    /**
     * Stores the whole response as JSON under the key TAG, in the package-named preferences file
     * that deleteBoardsList scans.
     */
    private void saveBoardsList(Context context, BoardsList response) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString(TAG, new Gson().toJson(response)).apply();
        }
    }

    /**
     * Returns null when there is no context or no stored entry. Otherwise it rebuilds BoardsList
     * from the stored JSON.
     */
    private BoardsList readBoardsList(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            if (preferences.getString(TAG, null) != null) {
                Gson gson = new Gson();
                return gson.fromJson(preferences.getString(TAG, ""), BoardsList.class);
            }
        }
        return null;
    }

    /**
     * Only reveals the list when the adapter already holds items, and leaves the views alone when
     * it is empty.
     */
    private void setupRecyclerView() {
        try {
            if (mAdapter.getItemCount() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mLoadingWheel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the adapter and hides the list, empty view and spinner so that the QR layout can
     * take over. Then it refreshes the invite button.
     */
    private void updateView() {
        try {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mLoadingWheel.setVisibility(View.GONE);
            handleInviteButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        // Permission 1 is requested at creation, and the result comes back through
        // onPerissionResult.
        if (!PermissionHelper.isPermissionGranted(mActivity, 1)) {
            PermissionHelper.requestPermission(mActivity, 1,
                    permissionLauncher);
        }
        // Registered here and unregistered in onDestroy, so uploads are observed for the whole
        // life of the fragment.
        registerUploadObserver();
    }

    public void onHelpClick(View view) {
        WSFragmentActivity.launchQRHelperMenu(mActivity, mShowFullMenu, true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The view is inflated once and kept, so later onCreateView calls return the same view
        // with its state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_qr_subscription_list,
                    container, false);
            try {
                mInviteMenuButton = mView.findViewById(WsUtilsViewIds.invite_menu_button);
                mInviteMenuButton.setOnClickListener(this::onHelpClick);
                mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
                mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
                mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
                mQRHeader = mView.findViewById(WsUtilsViewIds.header);
                mLoginButton = mView.findViewById(WsUtilsViewIds.login_button);
                mLoginButton.setOnClickListener(this::onLoginClick);
                mLoginLayout = mView.findViewById(WsUtilsViewIds.login_button_layout);
                mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
                TextView footerText = mView.findViewById(WsUtilsViewIds.footer_text);
                // Selecting the footer text view is done once here, before any footer text is set.
                footerText.setSelected(true);
                mEmptyView.setVisibility(View.GONE);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(
                        getContext(), LinearLayoutManager.VERTICAL, false);
                mAdapter = new BoardsAdapter(true);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLayoutManager(layoutManager);
                mAdapter.setOnItemClickListener(mOnItemClickListener);
                // Up to 20 offscreen item views are cached, so scrolling back does not rebind
                // them.
                mRecyclerView.setItemViewCacheSize(20);
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                mCamSwitch = mView.findViewById(WsUtilsViewIds.cam_switch);
                mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null);
                mCamSwitch.setImageDrawable(icon);

                mRecyclerView.addDefaultLargeItemDecoration();

                // The refresh spinner ends below the top margin plus the status bar. For example,
                // a margin of 50 and a bar of 24 give an end target of 74.
                if (mHasTopMargin) {
                    int topMargin = mSettings.getTopMargin(getContext()) + AppUtils.getStatusBarHeight(getContext());
                    mRefreshLayout.setProgressViewEndTarget(false, topMargin);
                    mEmptyView.setPadding(20, mSettings.getTopMargin(mActivity), 0, 0);
                    // Margin params are read from qr_overlay but applied to qr_view, with only the
                    // top margin set.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            mView.findViewById(WsUtilsViewIds.qr_overlay).getLayoutParams();
                    params.setMargins(0, mSettings.getTopMargin(getContext()), 0, 0);
                    mView.findViewById(WsUtilsViewIds.qr_view).setLayoutParams(params);
                }
                // Shows the cached boards right away, before any network reply, if the cache holds
                // at least one board.
                BoardsList boardsResponse = readBoardsList(getContext());
                if (boardsResponse != null && boardsResponse.getBoards().size() > 0) {
                    initListView(boardsResponse.getBoards());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure anywhere in setup returns null, so the fragment gets no view.
                return null;
            }
        }
        return mView;
    }


    /**
     * The scanner is removed before the login screen launches. The result comes back through
     * onLoggedIn.
     */
    void onLoginClick(View view) {
        removeQRScanner();
        WSLoginActivity.launch(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUploadObserver();
    }

    /**
     * Resets the scanner and marks the login, so the next initListView can auto-open a lone board.
     */
    @Override
    public void onLoggedIn() {
        super.onLoggedIn();
        mQRScanner = null;
        mFromLogin = true;
        checkSession();
    }

    @Override
    public void onLoggedOut() {
        super.onLoggedOut();
        // Resetting the scanner makes openQRReader build a new one for the logged-out state.
        mQRScanner = null;
        checkSession();
    }

    /**
     * Only a grant re-runs the session check, so a denial leaves the current view as it is.
     */
    @Override
    public void onPerissionResult(boolean isGranted) {
        if (isGranted) {
            mQRScanner = null;
            checkSession();
        }
    }

    /**
     * An empty list triggers a session check unless a login is still pending. Otherwise the
     * existing items are just shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mAdapter != null && mAdapter.getItemCount() <= 0) {
                if (!mFromLogin) {
                    checkSession();
                }
            } else {
                setupRecyclerView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session is checked first. Then a board_id extra opens that board directly, and a missing
     * extra gives 0, which openBoard ignores.
     */
    @Override
    public void refresh(Intent intent) {
        super.refresh(intent);
        this.checkSession();
        if (intent != null) {
            int boardId = intent.getIntExtra("board_id", 0);
            openBoard(boardId);
        }
    }

    /**
     * Registration goes through mActivity. Any exception, such as one from a missing activity, is
     * printed and ignored.
     */
    private void registerUploadObserver() {
        IntentFilter intentFilter = new IntentFilter("ws_upload_observer");
        try {
            LocalBroadcastManager.getInstance(mActivity)
                    .registerReceiver(mUploadObserver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregistering catches and prints any exception, so onDestroy always finishes.
     */
    private void unregisterUploadObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
