/*
 * Shows the user's subscribed containers in a refreshable list, and switches to a QR scanner or an
 * empty view when there are none. getSubscribedResources fetches the list through WSAPI2 and
 * caches the response in SharedPreferences under TAG plus the app id. resolveResponse then either
 * fills the adapter through initListView or falls back to openQRReader. onCreateView renders the
 * cached copy at once. onStart, login, logout, view changes and pull-to-refresh all trigger a
 * fresh request. onCreate and onDestroy pair the registration and removal of a local broadcast
 * receiver that hides the activity's upload notification.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppListAdapter2;
import com.ixlelio.wsutils.adapter.GenericItemClickListener;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Subscriptions;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.session.WsSession;

import androidx.core.content.res.ResourcesCompat;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;

public class WSProduceSubscriptionListFragment extends WSSubscriptionFragment
{
    /**
     * Fully qualified class name, used as the log tag, as the request tag for getSubscriptions and
     * as the prefix of every cache key; deleteSubscriptions finds cached entries by searching keys
     * for it.
     */
    private static final String TAG = WSProduceSubscriptionListFragment.class.getName();
    /**
     * Compared with equals and no null check in deleteSubscription and openQRReader, so it must be
     * set (newInstance does) before either runs; only "wsqrinvite" enables the QR scanner
     * fallback.
     */
    private String mFallback;
    /**
     * Passed to resolveType for requests and to the adapter; only the value 2 makes fetched
     * containers reach the list, and any other value clears it.
     */
    private int mType;
    private AppListAdapter2 mAdapter;
    private GNTRecyclerView mRecyclerView;
    private View mLoginLayout;
    private View mQRHeader;
    private View mLoginButton;
    private DefaultSettings mSettings;
    /**
     * Pull-to-refresh always goes to the server; the cache is not consulted.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> getSubscribedResources();
    private GenericItemClickListener mOnItemClickListener = new GenericItemClickListener()
    {
        @Override
        public void onActionClick(View view, Object o, int id)
        {
            // Only action id 0 on a Container is handled; the index lookup result is not used.
            if (isAdded() && id == 0 && o instanceof Container)
            {
                Container container = (Container) o;
                mAdapter.indexOf(container);
            }
        }

        @Override
        public void onItemClick(View view, Object object)
        {
            if (isAdded() && object instanceof Container)
            {
                Container container = (Container) object;
                // Opens a new screen of page type "wssingleproducer" for the tapped container,
                // carrying its title and id in a fresh Menu2.
                Menu2 menu = new Menu2(new RootSettings());
                menu.setTitle(container.getTitle());
                menu.setPagetype("wssingleproducer");
                menu.setContainer_id(container.getId());
                WSFragmentActivity.launchFragment(mActivity, menu, true);
            }
        }
    };
    private View.OnClickListener mOnCamSwitchClickListener = view -> onCamSwitchClick(view);
    /**
     * Registered in onCreate for the "ws_upload_observer" local broadcast; it acts only while the
     * fragment is attached, so a broadcast arriving after detach is ignored.
     */
    private BroadcastReceiver mUploadObserver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isAdded() && mActivity != null)
            {
                mActivity.hideNotificationUploadLayout();
            }
        }
    };

    /**
     * Asks the server to drop one subscription, sending its id and the object type derived from
     * mType; the position is used afterwards to remove the matching row.
     */
    private void deleteSubscription(String subscription_id, int position)
    {
        ArrayMap params = new ArrayMap();
        params.put("object", AppListAdapter2.resolveType(mType));
        params.put("object_id", subscription_id);

        WSAPI2.deleteSubscription(getContext(), "", params, new VolleyCallback()
        {
            public void onSuccess(String result)
            {
                if (isAdded())
                {
                    // Success is detected only by the substring "true" in the raw response; a null
                    // or any other body shows the generic error toast and leaves the list
                    // unchanged.
                    if (result != null && result.contains("true"))
                    {
                        mAdapter.remove(position);
                        mAdapter.notifyItemChanged(position);
                        // Clears the cached subscriptions so the next onCreateView does not redraw
                        // the removed entry from stale data.
                        deleteSubscriptions(getContext());

                        // Once the last row is gone the list is hidden, and the fragment then
                        // either starts a scanner or shows the empty view, depending on mFallback.
                        if (mAdapter.getAll().size() == 0)
                        {
                            updateView();

                            if (mFallback.equals("wsqrinvite"))
                            {
                                if (mView != null)
                                {
                                    // This scanner is created without a callback and with "app",
                                    // unlike the "board" scanner in openQRReader, whose success
                                    // triggers a refetch.
                                    mQRScanner = new WSInternQRScanner(mView, false, "app");
                                    getLifecycle().addObserver(mQRScanner);
                                }
                            }
                            else
                            {
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    else
                    {
                        ToastUtils.showToast(getContext(), StringResources.unknown_error, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onSuccess(Object object)
            {
                // Volley delivers an untyped result; it is cast and routed to the String overload
                // above.
                onSuccess((String) object);
            }

            @Override
            public void onError(VolleyError error)
            {
                if (error != null)
                {
                    Logger.error(TAG, error);
                }
            }
        });
    }

    /**
     * Static so it can clear the cache without a fragment instance. It removes every preference
     * key that contains TAG, except keys that also contain "api_data", and each removal is applied
     * on its own.
     */
    public static void deleteSubscriptions(Context context)
    {
        if (context != null)
        {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

            if (preferences != null)
            {
                Map<String, ?> keys = preferences.getAll();

                for (Map.Entry<String, ?> entry : keys.entrySet())
                {
                    String key = entry.getKey();

                    if (key != null && !key.contains("api_data") && key.contains(TAG))
                    {
                        preferences.edit().remove(key).apply();
                    }
                }
            }
        }
    }

    /**
     * Requests only subscribed items ("subscribed" = 1) of the type mapped from mType for the
     * current app id; the response is cached, then rendered.
     */
    private void getSubscribedResources()
    {
        ArrayMap params = new ArrayMap();
        params.put("subscribed", "1");
        params.put("type", AppListAdapter2.resolveType(mType));
        String appID = App.readAppID(getContext());

        WSAPI2.getSubscriptions(getContext(), appID, TAG, params, new VolleyCallback()
        {
            public void onSuccess(Subscriptions subscriptions)
            {
                try
                {
                    if (subscriptions != null)
                    {
                        // Cached before rendering so a later onCreateView can show these results
                        // before any network call.
                        saveSubscriptions(getContext(), subscriptions);
                        ArrayList<Container> containers = new ArrayList<>();

                        // For types other than 2 the containers are ignored and the list is
                        // emptied; only type 2 feeds them to resolveResponse.
                        if (mType != 2)
                        {
                            updateView();
                        }
                        else
                        {
                            containers.addAll(subscriptions.getContainers());
                            resolveResponse(containers);
                        }
                    }

                    // The indicators are cleared whether or not subscriptions was null; an
                    // exception in the rendering above skips this, because it sits inside the try.
                    if (mLoadingWheel != null)
                    {
                        mLoadingWheel.setVisibility(View.GONE);
                    }

                    if (mRefreshLayout != null)
                    {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object object)
            {
                onSuccess((Subscriptions) object);
            }

            @Override
            public void onError(VolleyError error)
            {
                Logger.error(TAG, error);

                try
                {
                    // The error body is decoded as UTF-8; when the error carries no network
                    // response this dereference throws, the generic catch prints it, and the
                    // indicator cleanup after the try still runs.
                    String errorResponseString = new String(error.networkResponse.data, "UTF-8");
                    Logger.error(errorResponseString);

                    if (!errorResponseString.isEmpty() && getContext() != null)
                    {
                        String errorMessage = "";
                        // Only these two server messages map to the invalid-key text; any other
                        // non-empty body opens the dialog with an empty message.
                        if (errorResponseString.contains("Key invalid or allready used.") ||
                            errorResponseString.contains("Missing arguments."))
                        {
                            errorMessage = getContext().getString(StringResources.invalid_subscription_key);
                        }

                        mDialog = DialogUtils.createOKDialog(mActivity, errorMessage, new ConfirmDialogListener()
                        {
                            @Override
                            public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog)
                            {
                                dialog.dismiss();
                                mIsShowing = false;
                            }

                            @Override
                            public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog)
                            {
                                dialog.dismiss();
                                mIsShowing = false;
                            }
                        });

                        // mIsShowing stops a second dialog while one is open; both buttons reset
                        // it, and outside taps cannot dismiss the dialog, which would leave the
                        // flag stuck.
                        if (!mIsShowing)
                        {
                            mDialog.show();
                            mIsShowing = true;
                            mDialog.setCanceledOnTouchOutside(false);
                        }
                    }
                }
                catch (UnsupportedEncodingException e) { }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                if (mLoadingWheel != null)
                {
                    mLoadingWheel.setVisibility(View.GONE);
                }

                if (mRefreshLayout != null)
                {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Replaces the adapter contents and switches the screen to list mode: empty view hidden, list
     * and invite button shown. It also sets mShowFullMenu, which onQRHelperClick hands to the
     * helper menu.
     */
    private void initListView(ArrayList<Container> list)
    {
        try
        {
            mAdapter.clear();
            // A null list makes this call throw. The catch then skips every visibility change
            // below, so the items after it never run.
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();

            mEmptyView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mInviteMenuButton.setVisibility(View.VISIBLE);
            mLoadingWheel.setVisibility(View.GONE);

            mShowFullMenu = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The icon flips even when no scanner exists, so the animation runs on every tap.
     */
    void onCamSwitchClick(View view)
    {
        if (mQRScanner != null)
        {
            mQRScanner.changeCamera();
        }
        Animations.flipAnimation(mCamSwitch, null);
    }

    void onLoginClick(View view)
    {
        WSLoginActivity.launch(mActivity);
    }

    void onQRHelperClick(View view)
    {
        // mShowFullMenu becomes true only after initListView has shown a list at least once.
        WSFragmentActivity.launchQRHelperMenu(mActivity, mShowFullMenu, true);
    }

    /**
     * An id of 0 sends no request.
     */
    private void openContainer(int id)
    {
        if (id != 0)
        {
            ArrayMap requestParams = new ArrayMap();

            WSAPI2.getContainer(getContext(), String.valueOf(id), requestParams, new VolleyCallback()
            {
                public void onSuccess(Container container) { }

                @Override
                public void onSuccess(Object object)
                {
                    onSuccess((Container) object);
                }

                @Override
                public void onError(VolleyError error) { }
            });
        }
    }

    /**
     * Empties and hides the list first through updateView. With fallback "wsqrinvite" it ensures a
     * scanner exists and shows the QR header, and the footer text and login button follow the
     * session state; any other fallback removes the scanner and shows the empty view over an empty
     * list.
     */
    private void openQRReader()
    {
        if (mView != null)
        {
            updateView();

            if (mFallback.equals("wsqrinvite"))
            {
                // The scanner is built only once and reused while non-null, so repeated empty
                // responses do not stack lifecycle observers.
                if (mQRScanner == null)
                {
                    mQRScanner = new WSInternQRScanner(mView, false, new WSInternQRScanner.Callback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            // A successful scan refetches subscriptions, which replaces the
                            // scanner with the list if the scan added any.
                            getSubscribedResources();
                        }

                        @Override
                        public void onError()
                        {

                        }
                    }, "board");

                    getLifecycle().addObserver(mQRScanner);
                }

                if (mQRHeader != null)
                {
                    // With an active session the login layout is made invisible but still takes up
                    // space; without one the footer asks the user to log in and the login button
                    // is shown.
                    if (WsSession.getInstance().isSessionActive())
                    {
                        mQRHeader.setVisibility(View.VISIBLE);
                        TextView footer = mView.findViewById(WsUtilsViewIds.footer_text);
                        footer.setText(StringResources.qr_code_info);

                        if (mLoginLayout != null)
                        {
                            mLoginLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        TextView footer = mView.findViewById(WsUtilsViewIds.footer_text);
                        footer.setText(StringResources.login_qr);

                        mQRHeader.setVisibility(View.VISIBLE);

                        if (mLoginLayout != null)
                        {
                            mLoginLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else
            {
                removeQRScanner();
                initListView(new ArrayList<>());
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Configures the fragment through setters before it is attached; type and fallback must be set
     * here because the adapter and fallback checks read them later. Camera and storage permissions
     * are requested for the scanner.
     */
    public static WSProduceSubscriptionListFragment newInstance(String fallback, int type, boolean hasTopMargin)
    {
        WSProduceSubscriptionListFragment fragment = new WSProduceSubscriptionListFragment();
        fragment.setType(type);
        fragment.setFallback(fallback);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setRequestCamAndStoragePermission(true);
        return fragment;
    }

    /**
     * Returns null when there is no context or no cached entry. The key is TAG followed by the app
     * id, so each app id keeps its own cached response.
     */
    private Subscriptions readSubscriptions(Context context)
    {
        Subscriptions subscription = null;

        if (context != null)
        {
            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String app_id = App.readAppID(context);

            if (pref.getString(TAG + app_id, null) != null)
            {
                Gson gson = new Gson();
                String json = pref.getString(TAG + app_id, "");
                subscription = gson.fromJson(json, Subscriptions.class);
            }
        }
        return subscription;
    }

    /**
     * Called from onCreate, so mActivity must already be available at that point; a registration
     * failure is only printed.
     */
    private void registerUploadObserver()
    {
        IntentFilter filter = new IntentFilter("ws_upload_observer");

        try
        {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUploadObserver, filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A "reload" intent extra forces a refetch and is then removed, so the next onStart with the
     * same intent does not repeat it. Otherwise a request is made only when the adapter exists and
     * is empty; for example, returning to a screen with three rows and no extra sends nothing.
     */
    private void reloadList()
    {
        try
        {
            Intent intent = mActivity.getIntent();
            if (intent.getBooleanExtra("reload", false))
            {
                getSubscribedResources();
                intent.removeExtra("reload");
            }
            else if (mAdapter != null && mAdapter.getAll().size() == 0)
            {
                getSubscribedResources();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty list is shown and any scanner removed; an empty or null list falls back to
     * openQRReader.
     */
    private void resolveResponse(ArrayList<Container> list)
    {
        if (list != null)
        {
            if (list.size() > 0)
            {
                initListView(list);
                removeQRScanner();
            }
            else
            {
                // Returns early because openQRReader's updateView already hid the loading wheel
                // and the refresh layout.
                openQRReader();
                return;
            }
        }
        else
        {
            openQRReader();
        }

        if (mLoadingWheel != null)
        {
            mLoadingWheel.setVisibility(View.GONE);
        }

        if (mRefreshLayout != null)
        {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Serializes the whole response with Gson under TAG plus the app id, overwriting any earlier
     * entry for that app.
     */
    private void saveSubscriptions(Context context, Subscriptions subscription)
    {
        if (context != null)
        {
            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            String app_id = App.readAppID(context);
            pref.edit().putString(TAG + app_id, new Gson().toJson(subscription)).apply();
        }
    }

    /**
     * Confirming with yes dismisses the dialog, then deletes with the same id and position the
     * dialog was opened with; no just dismisses.
     */
    private void showDeleteDialog(String subscription_id, int position)
    {
        try
        {
            if (getContext() != null)
            {
                DialogUtils.createDeleteDialog(mActivity,
                    getContext().getString(StringResources.yes),
                    getContext().getString(StringResources.no),
                    getContext().getString(StringResources.app_delete_title),
                    getContext().getString(StringResources.app_delete_text),
                    new ConfirmDialogListener()
                    {
                        @Override
                        public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog)
                        {
                            dialog.dismiss();
                            deleteSubscription(subscription_id, position);
                        }
                    }).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Paired with registerUploadObserver from onDestroy; any exception is printed and ignored.
     */
    private void unregisterUploadObserver()
    {
        try
        {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadObserver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hides both the list and the spinner and empties the adapter, then defers invite button
     * handling to handleInviteButton. Callers show the next state (scanner, empty view)
     * themselves.
     */
    private void updateView()
    {
        try
        {
            mRefreshLayout.setVisibility(View.GONE);
            mLoadingWheel.setVisibility(View.GONE);

            if (mAdapter != null)
            {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }

            handleInviteButton();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();

        registerUploadObserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept in mView and reused, so widget lookup, listeners and adapter
        // setup run once per fragment instance even if the view is requested again.
        if (mView == null)
        {
            mView = inflater.inflate(R.layout.fragment_qr_subscription_list, container, false);

            try
            {
                mInviteMenuButton = mView.findViewById(WsUtilsViewIds.invite_menu_button);
                mInviteMenuButton.setOnClickListener(view -> onQRHelperClick(view));

                mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
                mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
                mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);

                mQRHeader = mView.findViewById(WsUtilsViewIds.header);
                mLoginButton = mView.findViewById(WsUtilsViewIds.login_button);
                mLoginButton.setOnClickListener(view -> onLoginClick(view));
                mLoginLayout = mView.findViewById(WsUtilsViewIds.login_button_layout);

                mRefreshLayout.setOnRefreshListener(mOnRefreshListener);

                mEmptyView.setVisibility(View.GONE);
                mView.findViewById(WsUtilsViewIds.footer_text).setSelected(true);

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

                // The adapter reads mType here, so setType must be called before the view is
                // created; newInstance does this.
                mAdapter = new AppListAdapter2(mActivity, mHasTopMargin, mOnItemClickListener, mType);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setItemViewCacheSize(20);
                mRecyclerView.setDrawingCacheEnabled(true);
                mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                mCamSwitch = mView.findViewById(WsUtilsViewIds.cam_switch);
                mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null);
                mCamSwitch.setImageDrawable(drawable);

                // With a top margin the refresh spinner stops at the navigation bar height plus
                // the settings top margin (for example 48 plus 56 gives 104), and the empty view
                // and QR overlay are pushed down by that top margin.
                if (mHasTopMargin)
                {
                    int bottomMargin = AppUtils.getNavigationBarHeight(mActivity) + mSettings.getTopMargin(mActivity);
                    mRefreshLayout.setProgressViewEndTarget(false, bottomMargin);
                    mEmptyView.setPadding(20, mSettings.getTopMargin(mActivity), 0, 0);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.findViewById(WsUtilsViewIds.qr_overlay).getLayoutParams();
                    params.setMargins(0, mSettings.getTopMargin(getContext()), 0, 0);
                    View qrView = mView.findViewById(WsUtilsViewIds.qr_view);
                    qrView.setLayoutParams(params);
                }

                mRecyclerView.addDefaultLargeItemDecoration();

                // The cached response is rendered at once, but only for type 2 with at least one
                // container; otherwise the screen waits for reloadList in onStart to fetch from
                // the server.
                try
                {
                    ArrayList<Container> containers = new ArrayList<>();
                    Subscriptions subscriptions = readSubscriptions(getContext());

                    if (subscriptions != null)
                    {
                        if (mType == 2)
                        {
                            containers.addAll(subscriptions.getContainers());
                        }

                        if (containers.size() > 0)
                        {
                            resolveResponse(containers);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            catch (Exception e)
            {
                // A failure anywhere in setup makes this call return no view.
                e.printStackTrace();
                return null;
            }
        }
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so the two stay balanced over the
        // fragment's lifetime.
        unregisterUploadObserver();
    }

    @Override
    public void onLoggedIn()
    {
        super.onLoggedIn();
        // A new session may see different subscriptions, so the list is fetched again.
        getSubscribedResources();
    }

    @Override
    public void onLoggedOut()
    {
        super.onLoggedOut();
        // The cache is cleared before refetching so the previous user's subscriptions are not
        // redrawn from stored data.
        deleteSubscriptions(getContext());
        getSubscribedResources();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs each time the fragment starts, after onCreateView has built the adapter that
        // reloadList checks.
        reloadList();
    }

    @Override
    public void onViewChanged()
    {
        getSubscribedResources();
    }

    public void setFallback(String fallback)
    {
        mFallback = fallback;
    }

    public void setType(int type)
    {
        mType = type;
    }

    /**
     * Shows the missing-camera-permission message in the empty view; tapping it requests the
     * permission with request code 1. When the adapter already holds rows, the message and hint
     * are hidden again so the list stays visible. Calls made before the view exists fail and are
     * caught.
     */
    @Override
    public void showHintText()
    {
        try
        {
            String msg = AppUtils.getPoliteText(getContext(), StringResources.polite_no_camera_permission, StringResources.no_camera_permission);

            mEmptyView.setText(msg);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setOnClickListener(v ->
            {
                if (mActivity != null)
                {
                    permissions.PermissionHelper.requestPermission(mActivity, null, 1);
                }
            });

            if (mAdapter.getAll().size() > 0)
            {
                mEmptyView.setVisibility(View.GONE);
                mHintView.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
