/*
 * Base for the app's fragments. onCreate captures the hosting BaseWSActivity, registers a
 * permission-request launcher, and reads settings, screen size and shared preferences. Two
 * local-broadcast receivers, for view changes and for subscriptions, are registered only on
 * request and are unregistered in onDestroy. Hot-bar selection either scrolls the list to the top
 * or logs an app-page view statistic. The many empty hooks exist for subclasses to override.
 */
package com.ixlelio.wsutils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Style;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.RootSettings;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;

public abstract class WSBaseFragment extends Fragment
{
    public static final int ACTION_FOLLOW = 0;
    public static final int ACTION_UNFOLLOW = 1;
    public static final String VIEW_OBSERVER = "ws_view_observer";
    public static final int ACTION_LIKE = 2;
    public static final int ACTION_DISLIKE = 3;
    public static final int ACTION_PARTICIPATE = 4;
    public static final int ACTION_VOTE_UP = 5;
    public static final int ACTION_VOTE_DOWN = 6;
    public static final int ACTION_DELETE = 7;
    public static final int ACTION_HIDE = 8;
    private static final String TAG = "com.ixlelio.wsutils.base.c";
    public static final int ACTION_CLOSE = 9;
    public static final int ACTION_UPDATE_ONLY = 10;
    public static final int ACTION_MUSIC_SERVICE = 11;
    public static final int ACTION_DOWNLOAD = 12;
    public static final int ACTION_DOWNLOAD_FINISHED = 13;
    /**
     * Statistics container source: when appPageId is set it takes precedence over wsPageType.
     */
    public String wsPageType = null;
    public Integer appPageId = null;
    /**
     * Stays null when the host activity is not a BaseWSActivity, and then skips the screen metrics
     * in onCreate.
     */
    public BaseWSActivity mActivity;
    /**
     * Created in onCreate because AndroidX requires registerForActivityResult before the fragment
     * is started.
     */
    public ActivityResultLauncher<String> permissionLauncher;
    protected int mHeight;
    protected int mWidth;
    protected RootSettings mSettings;
    protected GNTRecyclerView mRecyclerView;
    protected SharedPreferences mPrefs;
    protected Style mStyle;
    protected DisplayMetrics mMetrics;
    protected DefaultSettings mDefaultSettings;
    protected ScrollView mScrollView;
    /**
     * Both receivers are built per instance around this fragment but receive nothing until a
     * register method is called.
     */
    protected BroadcastReceiver mViewObserver = new ViewChangeReceiver(this);
    protected String dataKey;
    protected BroadcastReceiver mSubscriptionReceiver = new SubscriptionReceiver(this);

    /**
     * Path of a permission result: launcher callback, then this forwarder, then the private relay,
     * then the overridable onPerissionResult.
     */
    public static void forwardPermissionResult(WSBaseFragment fragment, Boolean success)
    {
        fragment.permissionResultReceived(success);
    }

    private void permissionResultReceived(Boolean success)
    {
        onPerissionResult(success);
    }

    public void deSelectedOnHotBar(boolean focus)
    {

    }

    public void deleteRestoredState()
    {

    }

    /**
     * Prefers the shared WSWorldShaking instance. Without one, it falls back to the host activity
     * if that is a WSWorldShaking, and otherwise does nothing.
     */
    public void focusOnHotMenu()
    {
        WSWorldShaking worldShaking = WSWorldShaking.sharedInstance;
        if (worldShaking == null)
        {
            if (mActivity != null && mActivity instanceof WSWorldShaking)
            {
                worldShaking = (WSWorldShaking) mActivity;
                worldShaking.setCurrentFragment(this);
            }
            return;
        }

        worldShaking.setCurrentFragment(this);
    }

    public StatisticsEvent getFragmentStatisticsBaseData()
    {
        // Example: appPageId 42 yields container ("apppage", "42"). A null appPageId yields
        // (wsPageType, null).
        return new StatisticsEvent().setContainer(appPageId != null ? "apppage" : wsPageType, appPageId != null ? String.valueOf(appPageId) : null);
    }

    public boolean handleBackPressed()
    {
        return false;
    }

    public void handleSubscriptionReceiverIntent(Context context, Intent intent)
    {

    }

    public void onAppBackgrounded()
    {

    }

    public void onAppForegrounded(Boolean isSession)
    {
        // isSession is a boxed Boolean, so null throws when unboxed. Only app pages log the view
        // event.
        if (isSession && appPageId != null)
        {
            StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("apppage", String.valueOf(appPageId), "view").setContainer("menu", "hotbar"));
        }
    }

    public void onBackPressed()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseWSActivity)
        {
            mActivity = (BaseWSActivity) activity;
        }

        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> forwardPermissionResult(this, granted));

        mDefaultSettings = DefaultSettings.getInstance();
        // mSettings is set only when the default settings object is a RootSettings; otherwise it
        // stays null until setSettings is called.
        if (mDefaultSettings instanceof RootSettings)
        {
            mSettings = (RootSettings) DefaultSettings.getInstance();
        }

        // Enabling the options menu makes onCreateOptionsMenu run, which adjusts the action bar of
        // a WSWorldShaking host.
        setHasOptionsMenu(true);

        mMetrics = new DisplayMetrics();
        // Without a BaseWSActivity host, mWidth and mHeight stay 0.
        if (mActivity != null)
        {
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
            mWidth = mMetrics.widthPixels;
            mHeight = mMetrics.heightPixels;
        }

        mPrefs = AppUtils.getDefaultSharedPreferences(getActivity());
        ThemeColorUtils.isStatusBarHidden(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        if (mActivity != null && mActivity != null && mActivity instanceof WSWorldShaking)
        {
            ((WSWorldShaking) mActivity).showHideActionBar(-2);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both observers are unregistered here, whether or not they were registered. Exceptions
        // are caught inside each call.
        unregisterViewObserver();
        unregisterSubscriptionObserver();
    }

    public void onViewChanged()
    {

    }

    public void onLoggedIn()
    {

    }

    public void onLoggedOut()
    {

    }

    public void onPerissionResult(boolean success)
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        ThemeColorUtils.isStatusBarHidden(getActivity());
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public void refresh()
    {

    }

    public void registerSubscriptionObserver()
    {
        // Unregistering first keeps a repeated call from registering the receiver twice, which
        // would make each broadcast arrive twice.
        unregisterSubscriptionObserver();
        IntentFilter filter = new IntentFilter("ws_subscription_observer");
        try
        {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mSubscriptionReceiver, filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void registerViewObserver()
    {
        IntentFilter filter = new IntentFilter(WSBaseFragment.VIEW_OBSERVER);
        try
        {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mViewObserver, filter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void restoreState()
    {

    }

    public void saveState()
    {

    }

    public void scrollToTop()
    {
        // A recycler view takes precedence over a scroll view; with neither set, nothing scrolls.
        if (mRecyclerView != null)
        {
            mRecyclerView.smoothScrollToPosition(0);
        }
        else if (mScrollView != null)
        {
            mScrollView.smoothScrollTo(0, 0);
        }
    }

    public void selectedOnHotBar(boolean focus)
    {
        // With focus true the list scrolls to the top. Otherwise an app page logs the same hot-bar
        // view event as onAppForegrounded.
        if (focus)
        {
            scrollToTop();
        }
        else
        {
            if (appPageId != null)
            {
                StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("apppage", String.valueOf(appPageId), "view").setContainer("menu", "hotbar"));
            }
        }
    }

    public void onViewChanged(int id)
    {

    }

    public void refresh(Intent intent)
    {

    }

    public void onViewChanged(int id, int count)
    {

    }

    public void onViewChanged(int id, Intent returnIntent)
    {

    }

    public void setSettings(RootSettings settings)
    {
        // Replaces whatever onCreate took from the default settings.
        mSettings = settings;
    }

    public void unregisterSubscriptionObserver()
    {
        try
        {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mSubscriptionReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void unregisterViewObserver()
    {
        try
        {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mViewObserver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
