/*
 * Shows the subscribed apps, channels or containers of one type, filling a RecyclerView first from
 * a SharedPreferences cache and then from the server list. onCreateView builds the view once,
 * draws any cached list and starts getSubscribedResources; each server answer is cached, then
 * either shown through initListView or sent to showEmpty. Refresh, view change, login and logout
 * all lead back to getSubscribedResources. Long-pressing a row can delete that subscription on the
 * server, which also clears every cached list so stale rows don't come back.
 */
package com.ixlelio.wsutils.fragments.qr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.ClickDispatcher;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.ViewClickRouterTiny;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.adapter.AppListAdapter2;
import com.ixlelio.wsutils.adapter.GenericItemClickListener;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fragments.WSAppInvitationList;
import com.ixlelio.wsutils.fragments.WSSubscriptionFragment;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Subscriptions;
import com.ixlelio.wsutils.session.WsSession;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the user's subscriptions of one type (0 apps, 1 channels, 2 containers). With nothing to
 * list it shows a QR scanner for the "wsqrinvite" fallback, or the empty view; inside the
 * invitation tabs it asks its pager to move on to the "all" tab.
 */
public class WSSubscriptionListFragment extends WSSubscriptionFragment {

    /**
     * Fully qualified class name, used as the request tag and as the prefix of every cache key,
     * which is how deleteSubscriptions finds them.
     */
    private static final String TAG = WSSubscriptionListFragment.class.getName();

    /**
     * Picks the Subscriptions list that getList copies, the "type" request value through
     * resolveType, and the middle part of the cache key.
     */
    private int mType;
    private boolean mRebrand;
    private boolean mLoginRequired;
    /**
     * Set only by the tabbed newInstance overload; told to change tab when the server list comes
     * back empty.
     */
    private WSAppInvitationList.AppListCallback mAppListCallback;
    private GNTRecyclerView mRecyclerView;
    private View mQRHeader;
    private View mLoginLayout;

    private GenericItemClickListener mOnItemClickListener = new GenericItemClickListener() {
        @Override
        public void onItemClick(View view, Object object) {
            // Clicks can land after the fragment has left its activity, when mActivity-based
            // launches shouldn't run.
            if (!isAdded()) {
                return;
            }
            if (object instanceof App) {
                openApp((App) object);
            } else if (object instanceof Channel) {
                WSFragmentActivity.launchChannel(mActivity, (Channel) object);
            } else if (object instanceof Container) {
                Container container = (Container) object;
                // A container opens as a new page of type "wssingleproducer", carrying the
                // container's id and title.
                Menu2 menu = new Menu2(new RootSettings());
                menu.setTitle(container.getTitle());
                menu.setPagetype("wssingleproducer");
                menu.setContainer_id(container.getId());
                WSFragmentActivity.launchFragment(mActivity, menu, true);
            }
        }

        /**
         * Action 0 (long press) asks whether to leave the subscription.
         */
        @Override
        public void onActionClick(View view, Object object, int id) {
            if (!isAdded() || id != 0) {
                return;
            }
            // Stays null for any other row type, so no dialog opens for it.
            String objectId = null;
            if (object instanceof App) {
                objectId = String.valueOf(((App) object).getId());
            } else if (object instanceof Channel) {
                objectId = String.valueOf(((Channel) object).getId());
            } else if (object instanceof Container) {
                objectId = String.valueOf(((Container) object).getId());
            }
            if (objectId != null) {
                // The row position is taken now and used again after the user confirms, to remove
                // that row from the adapter.
                showDeleteDialog(objectId, mAdapter.indexOf(object));
            }
        }
    };

    public static WSSubscriptionListFragment newInstance(boolean rebrand, String fallback, int type,
                                                         boolean loginRequired, boolean hasTopMargin) {
        WSSubscriptionListFragment fragment = new WSSubscriptionListFragment();
        fragment.mRebrand = rebrand;
        fragment.mFallback = fallback;
        fragment.mType = type;
        fragment.mLoginRequired = loginRequired;
        fragment.setHasTopMargin(hasTopMargin);
        // The camera permission is asked only for the "wsqrinvite" fallback, the one case where
        // showEmpty creates a QR scanner.
        fragment.setRequestCameraPermission("wsqrinvite".equals(fallback));
        return fragment;
    }

    public static WSSubscriptionListFragment newInstance(boolean rebrand, String fallback, int type,
                                                         WSAppInvitationList.AppListCallback callback,
                                                         boolean hasTopMargin) {
        // The tabbed variant always passes false for loginRequired, so it never shows the login
        // button.
        WSSubscriptionListFragment fragment = newInstance(rebrand, fallback, type, false, hasTopMargin);
        fragment.mAppListCallback = callback;
        return fragment;
    }

    /**
     * Removes every cached subscription list of this class, for every app id.
     */
    public static void deleteSubscriptions(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                String key = entry.getKey();
                // Keys holding "api_data" are skipped even when they contain TAG; every other key
                // containing TAG is removed, so one call clears the caches of all three types and
                // all app ids.
                if (key != null && !key.contains("api_data") && key.contains(TAG)) {
                    preferences.edit().remove(key).apply();
                }
            }
        }
    }

    // Entry points for the shared listener classes.
    public static void invokeGetSubscribedResources(WSSubscriptionListFragment fragment) {
        fragment.getSubscribedResources();
    }

    public static void invokeLaunchLogin(WSSubscriptionListFragment fragment, View view) {
        WSLoginActivity.launch(fragment.mActivity);
    }

    public static void invokeLaunchQRHelperMenu(WSSubscriptionListFragment fragment, View view) {
        WSFragmentActivity.launchQRHelperMenu(fragment.mActivity, fragment.mShowFullMenu, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so listeners, adapter and scanner setup run once per fragment
        // instance even if the view is asked for again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_qr_subscription_list, container, false);
            // Any failure during setup is only printed; the view is still returned, possibly half
            // set up.
            try {
                mInviteMenuButton = mView.findViewById(WsUtilsViewIds.invite_menu_button);
                mInviteMenuButton.setOnClickListener(new ClickDispatcher(this, 2));
                mRecyclerView = mView.findViewById(WsUtilsViewIds.recycler_view);
                mLoadingWheel = mView.findViewById(WsUtilsViewIds.loading_wheel);
                mRefreshLayout = mView.findViewById(WsUtilsViewIds.swipeRefreshLayout);
                mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
                mQRHeader = mView.findViewById(WsUtilsViewIds.header);
                mLoginLayout = mView.findViewById(WsUtilsViewIds.login_button_layout);
                mView.findViewById(WsUtilsViewIds.login_button).setOnClickListener(new ViewClickRouterTiny(this, 1));
                mCamSwitch = mView.findViewById(WsUtilsViewIds.cam_switch);
                mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);
                mCamSwitch.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null));

                mRefreshLayout.setOnRefreshListener(() -> getSubscribedResources());
                mEmptyView.setVisibility(View.GONE);
                mQRHeader.setVisibility(View.GONE);
                mLoginLayout.setVisibility(View.GONE);

                // The adapter gets mType too, so it can lay out rows for the one kind of object
                // this list holds.
                mAdapter = new AppListAdapter2(mActivity, mHasTopMargin, mOnItemClickListener, mType);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.addDefaultLargeItemDecoration();
                if (mHasTopMargin && mSettings != null) {
                    mView.setPadding(0, mSettings.getTopMargin(getContext()), 0, 0);
                }

                // Cached subscriptions show at once; the server list replaces them.
                Subscriptions cached = readSubscriptions(getContext());
                // An empty cache draws nothing here, so the loading wheel stays until the server
                // answers.
                if (cached != null && getList(cached).size() > 0) {
                    initListView(getList(cached));
                }
                getSubscribedResources();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mView;
    }

    /**
     * A login-required list shows only the login button while there is no session.
     */
    private void getSubscribedResources() {
        // Login, logout and refresh can arrive before the view exists.
        if (mView == null) {
            return;
        }
        // showEmpty runs first so the adapter is cleared, then the login button is laid over the
        // empty state; no request is sent.
        if (mLoginRequired && !WsSession.getInstance().isSessionActive()) {
            showEmpty();
            mLoginLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Hidden on every fetch with a session, so the button goes away after a login.
        mLoginLayout.setVisibility(View.GONE);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("subscribed", "1");
        params.put("type", AppListAdapter2.resolveType(mType));

        // The request is scoped to the current app id and tagged with TAG; the "subscribed" value
        // of "1" and the resolved type name go as parameters.
        WSAPI2.getSubscriptions(getContext(), App.readAppID(getContext()), TAG, params, new VolleyCallback<Subscriptions>() {
            @Override
            public void onSuccess(Subscriptions subscriptions) {
                // A late answer after the fragment left is dropped, because the cache write and
                // views need its context.
                if (!isAdded()) {
                    return;
                }
                // A null body changes neither cache nor list, but the wheel and refresh spinner
                // below are still stopped.
                if (subscriptions != null) {
                    // Saved before it is shown, so the next onCreateView can draw this answer at
                    // once.
                    saveSubscriptions(getContext(), subscriptions);
                    resolveResponse(getList(subscriptions));
                }
                mLoadingWheel.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                if (isAdded()) {
                    // Errors go to handleAPIError only while the fragment is attached.
                    handleAPIError(error);
                }
            }
        });
    }

    private ArrayList<Object> getList(Subscriptions subscriptions) {
        ArrayList<Object> list = new ArrayList<>();
        // Any type other than 0, 1 or 2 yields an empty list, which resolveResponse treats as
        // nothing to list.
        switch (mType) {
            case 0:
                list.addAll(subscriptions.getApps());
                break;
            case 1:
                list.addAll(subscriptions.getChannels());
                break;
            case 2:
                list.addAll(subscriptions.getContainers());
                break;
        }
        return list;
    }

    private void resolveResponse(ArrayList<Object> list) {
        if (list.size() > 0) {
            // A non-empty answer removes any scanner that showEmpty opened earlier before the rows
            // are drawn.
            removeQRScanner();
            initListView(list);
        } else {
            showEmpty();
            if (mAppListCallback != null) {
                // Only the tabbed variant has a callback; a standalone list just keeps its empty
                // state.
                mAppListCallback.onChangeTab();
            }
        }
    }

    private void initListView(ArrayList<Object> list) {
        // Rows are replaced, not merged, so the server list fully overrides any cached list drawn
        // before.
        mAdapter.clear();
        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(View.GONE);
        mQRHeader.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
        mLoadingWheel.setVisibility(View.GONE);
        handleInviteButton();
        // From here on the QR helper menu started by invokeLaunchQRHelperMenu gets true as its
        // full-menu argument; nothing in this class sets it back to false.
        mShowFullMenu = true;
    }

    /**
     * Nothing to list: the "wsqrinvite" fallback opens the scanner once, every other fallback
     * shows the empty view.
     */
    private void showEmpty() {
        // Clearing here also empties the list after the last row is deleted or after logout.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mLoadingWheel.setVisibility(View.GONE);
        handleInviteButton();

        if ("wsqrinvite".equals(mFallback)) {
            mRefreshLayout.setVisibility(View.GONE);
            mQRHeader.setVisibility(View.VISIBLE);
            // The scanner is made at most once per fragment; later empty answers only show the
            // header again.
            if (mQRScanner == null) {
                mQRScanner = new WSInternQRScanner(mView, mRebrand, new WSInternQRScanner.Callback() {
                    @Override
                    public void onSuccess() {
                        // A successful scan fetches the list again, which can replace the scanner
                        // with rows through resolveResponse.
                        getSubscribedResources();
                    }

                    @Override
                    public void onError() {
                    }
                }, AppListAdapter2.resolveType(mType));
                // As a lifecycle observer the scanner follows the fragment's start, stop and
                // destroy events.
                getLifecycle().addObserver(mQRScanner);
            }
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyView.setText(StringResources.no_content);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A rebranding list makes the chosen app the new root of the task and keeps its id for later
     * starts; otherwise the app opens on top.
     */
    private void openApp(App app) {
        if (!mRebrand) {
            new WorldShakingAppOpener(mActivity).createAndOpenApp(app);
            return;
        }
        Intent intent = new Intent(getContext(), WSWorldShaking.class);
        intent.putExtra("app_id", String.valueOf(app.getId()));
        intent.putExtra("app_color", String.valueOf(app.getMaincolor()));
        intent.putExtra("app_title", String.valueOf(app.getDisplay_name()));
        // NEW_TASK with CLEAR_TASK drops the current activities, so back doesn't return to this
        // list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Stored before the start, so it is there when the branded app reads it on later starts.
        InvitationHelper.saveBrandingAppId(getContext(), String.valueOf(app.getId()));
        startActivity(intent);
    }

    private void showDeleteDialog(String objectId, int position) {
        DialogUtils.createDeleteDialog(mActivity,
                getString(StringResources.yes),
                getString(StringResources.no),
                getString(StringResources.app_delete_title),
                getString(StringResources.app_delete_text),
                new ConfirmDialogListener() {
                    @Override
                    public void onNegativeClick(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                        deleteSubscription(objectId, position);
                    }
                }).show();
    }

    /**
     * On success the row goes and every cached list is cleared, so no cache brings it back.
     */
    private void deleteSubscription(String objectId, int position) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The server identifies the subscription by the resolved type name plus the row's id as a
        // string.
        params.put("object", AppListAdapter2.resolveType(mType));
        params.put("object_id", objectId);

        // The second argument is an empty string, where getSubscriptions passes the app id.
        WSAPI2.deleteSubscription(getContext(), "", params, new VolleyCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) {
                    return;
                }
                // Success is judged by the reply text containing "true"; any other reply,
                // including null, shows the unknown-error toast and keeps the row.
                if (result != null && result.contains("true")) {
                    mAdapter.remove(position);
                    mAdapter.notifyDataSetChanged();
                    // Clears the cache of every type and app id, not only this list's, so no list
                    // can later draw the deleted item from cache.
                    deleteSubscriptions(getContext());
                    // Deleting the last row switches to the empty state, which for "wsqrinvite"
                    // opens the scanner.
                    if (mAdapter.getAll().size() == 0) {
                        showEmpty();
                    }
                } else {
                    ToastUtils.showToast(getContext(), StringResources.unknown_error, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request is only logged; the row stays and no message is shown.
                if (error != null) {
                    Logger.error(TAG, error);
                }
            }
        });
    }

    /**
     * Cached under TAG plus the app id; deleteSubscriptions matches on TAG.
     */
    private Subscriptions readSubscriptions(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The key is TAG, then mType, then the app id; with type 1 and app id 42 it reads as the
        // class name followed by "142". A missing key returns null so onCreateView skips the
        // cached draw.
        String json = pref.getString(TAG + mType + App.readAppID(context), null);
        return json == null ? null : new Gson().fromJson(json, Subscriptions.class);
    }

    private void saveSubscriptions(Context context, Subscriptions subscriptions) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // Written under the same key that readSubscriptions reads, so a cached list stays per
            // type and per app id.
            pref.edit().putString(TAG + mType + App.readAppID(context), new Gson().toJson(subscriptions)).apply();
        }
    }

    @Override
    public void refresh() {
        // The superclass runs its own refresh before the list is fetched again.
        super.refresh();
        getSubscribedResources();
    }

    @Override
    public void onViewChanged() {
        // A tab or page switch back to this list fetches it again rather than trusting what is
        // shown.
        getSubscribedResources();
    }

    @Override
    public void onLoggedIn() {
        super.onLoggedIn();
        // After login a login-required list can fetch, and getSubscribedResources hides the login
        // button.
        getSubscribedResources();
    }

    /**
     * The previous account's list is dropped before fetching again.
     */
    @Override
    public void onLoggedOut() {
        super.onLoggedOut();
        // Clearing happens before the fetch, so no later onCreateView draws the old account's
        // cached rows.
        deleteSubscriptions(getContext());
        getSubscribedResources();
    }
}
