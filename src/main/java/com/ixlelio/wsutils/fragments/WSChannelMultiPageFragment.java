/*
 * Shows one channel as two swipeable tabbed pages and keeps them in step with login, upload and
 * scope changes. onCreate registers an upload-finished local broadcast receiver and a view
 * observer, and onCreateView inflates a hidden layout and calls checkSession, which fetches the
 * channel through WSAPI2. On success, the channel type decides the pages, and createViewPager
 * wires the adapter, tab strip and colorizer before two posted runnables fix the layout and reveal
 * it. Pages report back through ChannelPageCallback, while broadcasts and view-change events fan
 * out to every WSChannelFragment page; a 403 response leads to the QR reader path.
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
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTSlidingTabLayout;
import com.ixlelio.gntutils.widgets.GNTViewPager;
import com.ixlelio.gntutils.widgets.TabColorizer;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.helper.FragmentStateCleaner;
import com.ixlelio.wsutils.helper.TabPagerAdapter;
import com.ixlelio.wsutils.helper.channel.ChannelStatusCallback;
import com.ixlelio.wsutils.helper.channel.NotificationStatusHelper;
import com.ixlelio.wsutils.login.GoogleLoginHelper;
import com.ixlelio.wsutils.login.LoginCallback;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Scopes;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.widgets.WSNotificationStatiButton;

import permissions.PermissionHelper;
import androidx.collection.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WSChannelMultiPageFragment extends WSSubscriptionFragment {

    private static final String TAG = WSChannelMultiPageFragment.class.getCanonicalName();

    private GNTViewPager mViewPager;
    private GNTSlidingTabLayout mSlidingTabLayout;
    private TabPagerAdapter mWSFragmentPagerAdapter;
    /**
     * Parallel to mTitles: the title at index i labels the page at index i. Both stay null until
     * createFragments runs, which is why every loop over them checks for null first.
     */
    private ArrayList<WSBaseFragment> mFragments;
    private ArrayList<String> mTitles;
    private Channel mChannel;
    /**
     * Channel type code. "R" selects the report layout and any other value selects the default
     * pair of feeds. getChannel overwrites it with the fetched channel's type.
     */
    private String mType = "A";
    private boolean mHasTopMargin = false;
    /**
     * Index of the selected page. onPageSelected updates it, scrollToTop reads it, and
     * createViewPager restores it when the pager is rebuilt.
     */
    private int mActualPosition = 0;
    private DefaultSettings mSettings;
    private View mChatLayout;
    private View mButtonChat;
    private GoogleLoginHelper mLogin;

    /**
     * Both values go into fields through the setters below, not into an arguments Bundle.
     */
    public static WSChannelMultiPageFragment newInstance(String channel_id, boolean hasTopMargin){
        WSChannelMultiPageFragment wsChannelMultiPageFragment = new WSChannelMultiPageFragment();
        wsChannelMultiPageFragment.setChannelId(channel_id);
        wsChannelMultiPageFragment.setHasTopMargin(hasTopMargin);
        return wsChannelMultiPageFragment;
    }

    /**
     * Passed into each WSChannelFragment page so the page can lock paging while it animates,
     * report a scope change, or report that a subscription is needed.
     */
    public interface ChannelPageCallback {
        void onChange(boolean animating);
        void onScopeChanged(Scopes scope);
        void onSubscriptionRequired();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mLogin = new GoogleLoginHelper(this);
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();
        // Registered here and removed in onDestroy, so both listeners cover the fragment's whole
        // lifetime rather than just its view.
        registerUploadFinishedReceiver();
        registerViewObserver();
    }

    /**
     * Runs only while attached. It deletes state stored under the WSChannelFragment class name
     * before fetching the channel again, so it serves both first load and login changes.
     */
    public void checkSession(){
        if (isAdded()) {
            FragmentStateCleaner.delete(getContext(), WSChannelFragment.class.getCanonicalName());
            getChannel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept across view recreation. Only the first call inflates and wires it; later
        // calls just attach a fresh adapter over the existing page list.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_multi_channel, container, false);
            // Stays hidden until createViewPager or openQRReader makes it visible.
            mView.setVisibility(View.GONE);
            mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
            mViewPager = mView.findViewById(WsUtilsViewIds.pager);
            mSlidingTabLayout = mView.findViewById(WsUtilsViewIds.sliding_tabs);

            mCamSwitch = mView.findViewById(WsUtilsViewIds.cam_switch);
            mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);
            Drawable icon = ResourcesCompat.getDrawable(getResources(),R.drawable.icon_switch_camera,null);
            mCamSwitch.setImageDrawable(icon);

            mChatLayout = mView.findViewById(WsUtilsViewIds.chat_layout);
            mButtonChat = mView.findViewById(WsUtilsViewIds.button_chat);
            mButtonChat.setOnClickListener(this::onCreateViewClick);
            mView.findViewById(WsUtilsViewIds.footer_text).setSelected(true);

            if(mSettings != null) {
                ColorScheme colorScheme = mSettings.getColorScheme();
                AppColors colors = mSettings.getSettings().getStyle().getColors();
                // Only the DARK and LIGHT schemes override the parent background; other schemes
                // keep the layout's own color.
                if (colorScheme.equals(ColorScheme.DARK) || colorScheme.equals(ColorScheme.LIGHT)) {
                    mView.findViewById(WsUtilsViewIds.multipage_parent).setBackgroundColor(colors.getDark_primary_color());
                }

                // The subscription layout gets the top offset as padding here. The tab strip and
                // the pager get it later, in adaptViewTopMargin and adaptViewLayout.
                if (mHasTopMargin) {
                    int margin = mSettings.getTopMargin(mActivity);
                    mView.findViewById(WsUtilsViewIds.subscription_layout).setPadding(0, margin, 0, 0);
                }

                // The fetch starts only when settings exist; with null settings nothing loads and
                // the view stays hidden.
                checkSession();
            }
        }else
            setViewAdapter();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUploadFinishedReceiver();
        unregisterViewObserver();
    }

    /**
     * Reloads every channel page with getMessages(false); the upload receiver uses
     * getMessages(true) instead.
     */
    @Override
    public void onViewChanged() {
        if(isAdded()) {
            if (mFragments != null) {
                for (WSBaseFragment f : mFragments) {
                    if (f instanceof WSChannelFragment)
                        ((WSChannelFragment) f).getMessages(false);
                }
            }
        }
    }

    /**
     * Passes both counts unchanged to each channel page's updateAdapter.
     */
    @Override
    public void onViewChanged(int n_new, int n_start) {
        if(isAdded()) {
            if (mFragments != null) {
                for (WSBaseFragment f : mFragments) {
                    if (f instanceof WSChannelFragment)
                        ((WSChannelFragment) f).updateAdapter(n_new, n_start);
                }
            }
        }
    }

    /**
     * Hides the tabs and the pager, then posts adaptViewTopMargin, which in turn posts
     * adaptViewLayout. The two posts let each margin change be laid out before the tab strip's
     * measured height is read, and the views show again only at the end.
     */
    private void adaptView() {
        if (mSlidingTabLayout != null) {
            mSlidingTabLayout.setVisibility(View.INVISIBLE);
            mViewPager.setVisibility(View.INVISIBLE);
            mSlidingTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    adaptViewTopMargin();
                }
            });
        }
    }

    /**
     * Builds pages and titles in matching order, and every channel page receives mCallback. Type
     * "R" gives a channel feed plus a content page built from the channel description; any other
     * type gives a feed for the channel object plus a feed built from the id with an extra true
     * flag, titled as the user's own.
     */
    private void createFragments(){
        if(isAdded()) {
            mFragments = new ArrayList<>();
            mTitles = new ArrayList<>();
            switch (mType) {
                case "R":
                    mFragments.add(WSChannelFragment.newInstance(mChannel,false, mCallback));
                    Content content = new Content();
                    content.setContent(mChannel.getDescription());
                    mFragments.add(WSContentFragment.newInstance(content,false));
                    mTitles.add(getString(StringResources.channel_report));
                    mTitles.add(getString(StringResources.channel_report_help));
                    break;
                default:
                    mFragments.add(WSChannelFragment.newInstance(mChannel, false, mCallback));
                    mFragments.add(WSChannelFragment.newInstance(mChannelId, false, true, mCallback));
                    mTitles.add(getString(StringResources.channel_all_title));
                    mTitles.add(getString(StringResources.channel_my_title));
                    break;
            }
        }else{
            Logger.e(TAG, "Fragment not attached");
        }
    }

    /**
     * Needs createFragments to have run first, because it reads mFragments. With pages, it
     * attaches the adapter and listener, restores mActualPosition and styles the tab strip. With
     * no pages, it shows the empty view. Either way the root view becomes visible, unless an
     * exception is caught first.
     */
    private void createViewPager(){
        if(isAdded()) {
            try {
            	if(mFragments.size() > 0){
                    mViewPager = mView.findViewById(WsUtilsViewIds.pager);
                    setViewAdapter();
                    mViewPager.addOnPageChangeListener(mOnPageChangeListener);
                    mViewPager.setCurrentItem(mActualPosition);
                    mSlidingTabLayout.setViewPager(mViewPager,true);
                    mSlidingTabLayout.setCustomTabView(R.layout.customtab,WsUtilsViewIds.textView1);
                    mSlidingTabLayout.setSelectedIndicatorColors(ColorResources.White);
                    mSlidingTabLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext()));
                    // Every tab's indicator uses the settings accent color, or 0 when settings are
                    // missing. The divider color 0 is a fully transparent ARGB value.
                    mSlidingTabLayout.setCustomTabColorizer(new TabColorizer(){
                        @Override
                        public int getIndicatorColor(int position) {
                            return mSettings != null ? mSettings.getSettings().getStyle().getColors().getAccent_color() : 0;
                        }

                        @Override
                        public int getDividerColor(int position) {
                            return 0;
                        }
                    });
                    adaptView();
            	} else {
                    mViewPager.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
            	}
                mView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Logger.e(TAG, "Fragment not attached");
        }
    }

    /**
     * The pager position indexes mFragments directly, because the adapter is built over that same
     * list.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if(isAdded()) {
                mActualPosition = position;
                if (mFragments != null && mFragments.size() > 0 && mFragments.get(mActualPosition) instanceof WSChannelFragment) {
                    ((WSChannelFragment) mFragments.get(mActualPosition)).checkAdapterSize();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private ChannelPageCallback mCallback = new ChannelPageCallback(){

        @Override
        public void onChange(boolean animating) {
            if(isAdded()) {
                // While a page animates, paging is switched off through both setEnabled and
                // setPagingEnabled and the tab strip is removed (GONE); when animating is false,
                // both are restored.
                if (animating) {
                    if (mViewPager != null) {
                        mViewPager.setEnabled(false);
                        mViewPager.setPagingEnabled(false);
                    }if (mSlidingTabLayout != null) {
                        mSlidingTabLayout.setVisibility(View.GONE);
                        mSlidingTabLayout.setEnabled(false);
                    }
                } else {
                    if (mViewPager != null) {
                        mViewPager.setEnabled(true);
                        mViewPager.setPagingEnabled(true);
                    }
                    if (mSlidingTabLayout != null) {
                        mSlidingTabLayout.setVisibility(View.VISIBLE);
                        mSlidingTabLayout.setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void onScopeChanged(Scopes scopes) {
            if(isAdded()) {
                // A null scope is ignored. Losing read access empties every channel page, and the
                // chat button then follows the write scope of the stored channel.
                if(scopes != null) {
                    if (!scopes.canRead()) {
                        if (mFragments != null) {
                            for (WSBaseFragment f : mFragments) {
                                if (f instanceof WSChannelFragment)
                                    ((WSChannelFragment) f).clearAdapter();
                            }
                        }
                    } 
                    if (mButtonChat != null)
                        mButtonChat.setVisibility(mChannel.getScopes().canWrite() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        @Override
        public void onSubscriptionRequired() {
            if(isAdded()) {
                setSubscriptionDenied();
            }
        }
    };

    /**
     * Requests the channel with messages included, an empty colors value and userrelated set to 0;
     * the final false is passed through to WSAPI2.getChannel.
     */
    private void getChannel(){
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("includemessages","true");
        params.put("colors","");
        params.put("userrelated","0");
        WSAPI2.getChannel(getContext(), mChannelId, params, new VolleyCallback() {
            // A null response is dropped. Otherwise the channel is stored, the chat controls are
            // shown according to write scope, and the type is taken from the channel. If pages
            // already exist, only the adapter is rebuilt, so a later type change does not change
            // which pages exist.
            public void onSuccess(Channel response) {
                if(isAdded()) {
                    if (response == null)
                        return;
                    mChannel = response;
                    if (mButtonChat != null && mChatLayout != null) {
                        mChatLayout.setVisibility(View.VISIBLE);
                        mButtonChat.setVisibility(mChannel.getScopes().canWrite() ? View.VISIBLE : View.INVISIBLE);
                    }
                    setNotificationStatiButton();
                    mType = mChannel.getType();
                    try {
                        if (mFragments != null && mFragments.size() != 0) {
                            setViewAdapter();
                        } else {
                            createFragments();
                            createViewPager();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onSuccess(Object response){
                onSuccess((Channel)response);
            }

            @Override
            public void onError(VolleyError error) {
                if(error != null)
                    Logger.e(TAG, error);
                // Every error first flags the camera permission request, and calls
                // requestCamPermission when PermissionHelper.isPermissionGranted returns false for
                // code 1.
                setRequestCameraPermission(true);
                if(!PermissionHelper.isPermissionGranted(mActivity, 1)){
                    requestCamPermission();
                }
                if (mButtonChat != null) {
                    mChatLayout.setVisibility(View.GONE);
                    mButtonChat.setVisibility(View.INVISIBLE);
                }
                // Only errors that carry a network response are parsed, and the body is decoded as
                // UTF-8, which Java always supports. For a 403, the error text comes from
                // substring checks, and INVALID USER wins if both markers appear because it is
                // checked second; the QR reader opens either way. A 401 or any other status leaves
                // the text empty, which clears the empty view's text.
                if(error != null && error.networkResponse != null) {
                    try {
                        int status = error.networkResponse.statusCode;
                        String data = new String(error.networkResponse.data, "UTF-8");
                        Logger.e(data);
                        String errorText = "";
                        switch (status) {
                            case 403:
                                if (data.contains("SUBSCRIPTION REQUIRED"))
                                    errorText = getString(StringResources.subscription_required);
                                if (data.contains("INVALID USER"))
                                    errorText = getString(StringResources.invalid_user);
                                openQRReader();
                                break;
                            case 401:
                                Logger.e(TAG, "Not authorized");
                                break;
                        }
                        if (mEmptyView != null)
                            mEmptyView.setText(errorText);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        }, false);
    }

    // Looks up a page fragment by the tag the pager adapter assigns to it
    private Fragment getFragment(int position) {
        // For example, position 1 yields "android:switcher:" followed by the pager id, then ":1".
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + WsUtilsViewIds.pager + ":" + position);
    }

    /**
     * Chat button handler; the clicked view itself is ignored.
     */
    public void onCreateViewClick(View view) {
        post();
    }

    /**
     * With an active session, the producer screen opens directly. Otherwise a quick login runs
     * first and opens it only on success; a login error or declined terms leaves the user where
     * they are.
     */
    private void post(){
        if(WsSession.getInstance().isSessionActive()) {
            WSFragmentActivity.launchProducer(mActivity, mChannel, "");
        }else{
            mLogin.quickLogin(false,new LoginCallback() {
                @Override
                public void onSuccess() {
                    WSFragmentActivity.launchProducer(mActivity, mChannel, "");
                }

                @Override
                public void onError(VolleyError err) {

                }

                @Override
                public void onTermsDeclined() {

                }
            });
        }
    }

    /**
     * On a "ws_upload_observer" broadcast, every channel page reloads with getMessages(true). The
     * upload notification layout is hidden unless the "upload_text" extra is true; a null intent
     * or a missing extra counts as false. The notification status helper then runs.
     */
    private BroadcastReceiver mUploadFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isAdded()) {
                boolean isTextUpload = false;
                if (intent != null) isTextUpload = intent.getBooleanExtra("upload_text", false);
    
                if (mFragments != null) {
                    for (WSBaseFragment f : mFragments) {
                        if (f instanceof WSChannelFragment)
                            ((WSChannelFragment) f).getMessages(true);
                    }
                }
                if (mActivity != null && !isTextUpload) mActivity.hideNotificationUploadLayout();
                setNotificationDialog();
            }
        }
    };

    private void registerUploadFinishedReceiver(){
        IntentFilter filter = new IntentFilter("ws_upload_observer");
        try {
            // Uses mActivity as the context. A failure here is only printed, which leaves uploads
            // unobserved.
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUploadFinishedReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterUploadFinishedReceiver(){
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadFinishedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new TabPagerAdapter over the current lists on each call and does nothing for an
     * empty list. While mFragments is still null, the resulting exception is caught and printed.
     */
    private void setViewAdapter(){
        try {
        	if(mFragments.size() > 0) {
                mWSFragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
                mViewPager.setAdapter(mWSFragmentPagerAdapter);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Applies the settings top margin to the tab strip when requested, then posts adaptViewLayout
     * so the strip is measured after the new margin is applied.
     */
    void adaptViewTopMargin(){
        if(isAdded()) {
            if (mHasTopMargin) {
                try {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSlidingTabLayout.getLayoutParams();
                    params.setMargins(0, mSettings.getTopMargin(getContext()), 0, 0);
                    mSlidingTabLayout.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSlidingTabLayout.post(new Runnable() {
                public void run() {
                    adaptViewLayout();
                }
            });
        }else{
            Logger.e(TAG, "Fragment not attached");
        }
    }

    /**
     * Places the pager below the tab strip by adding the strip's measured height to the optional
     * top margin. For example, a 48 px strip with a 24 px margin gives the pager a top margin of
     * 72 px. Both views then become visible.
     */
    public void adaptViewLayout(){
        if(isAdded()) {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            int topMargin = mSlidingTabLayout.getMeasuredHeight();
            if (mHasTopMargin)
                topMargin += mSettings.getTopMargin(getContext());
            params1.setMargins(0, topMargin, 0, 0);
            mViewPager.setLayoutParams(params1);
            mViewPager.invalidate();
            if (mViewPager != null)
                mViewPager.setVisibility(View.VISIBLE);
            if (mSlidingTabLayout != null) {
                mSlidingTabLayout.setVisibility(View.VISIBLE);
                mSlidingTabLayout.resetTabViewLayoutId();
            }
        }else{
            Logger.e(TAG, "Fragment not attached");
        }
    }

    @Override
    public void refresh(){
        // The superclass refresh runs first, then each page refreshes in list order.
        super.refresh();
        // Does nothing for the pages if called before they are created, since mFragments is still null.
        if (mFragments != null) {
            for(WSBaseFragment fragment : mFragments){
                fragment.refresh();
            }
        }
    }

    /**
     * Scrolls only the selected page. A null list or an out-of-range index is caught and printed.
     */
    @Override
    public void scrollToTop(){
        try {
            mFragments.get(mActualPosition).scrollToTop();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLoggedIn() {
        // Login and logout take the same path: refetch the channel, then redo the tab and pager
        // layout.
        checkSession();
        adaptView();
    }

    @Override
    public void onLoggedOut() {
        checkSession();
        adaptView();
    }

    /**
     * Does anything only while attached and once the view exists. With the "wsqrinvite" fallback,
     * it creates the scanner once, starts it when its callback reports success, and reveals the
     * root and subscription layouts. Any other fallback removes the scanner and rebuilds pages and
     * pager from scratch, replacing the earlier lists.
     */
    private void openQRReader(){
        if(isAdded()) {
            View view = mView;
            if (view != null) {
                if (mFallback.equals("wsqrinvite")) {
                    if (mQRScanner == null) {
                        mQRScanner = new WSInternQRScanner(view, false, new WSInternQRScanner.Callback() {
                            @Override
                            public void onSuccess() {
                                mQRScanner.start();
                            }

                            @Override
                            public void onError() {
                            }
                        }, "channel");
                    }
                    view.setVisibility(View.VISIBLE);
                    view.findViewById(WsUtilsViewIds.subscription_layout).setVisibility(View.VISIBLE);
                } else {
                    removeQRScanner();
                    createFragments();
                    createViewPager();
                }
            }
        }
    }

    /**
     * The hiding sits in its own try, so a failure there is only printed and openQRReader still
     * runs.
     */
    private void setSubscriptionDenied(){
        try {
            mViewPager.setVisibility(View.INVISIBLE);
            mSlidingTabLayout.setVisibility(View.INVISIBLE);
            mChatLayout.setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }
        openQRReader();
    }

    public void setChannelId(String channelId){
        mChannelId = channelId;
    }

    @Override
    public void setHasTopMargin(boolean hasTopMargin){
        mHasTopMargin = hasTopMargin;
    }

    /**
     * Any type set here is replaced by the fetched channel's type once getChannel succeeds.
     */
    public void setType(String type){
        mType = type;
    }

    /**
     * Builds a NotificationStatusHelper for the current channel without keeping a reference to it.
     * On success every page is reloaded through onViewChanged; errors are ignored.
     */
    private void setNotificationDialog(){
        new NotificationStatusHelper(mActivity, mChannel, new ChannelStatusCallback() {
            @Override
            public void onError() {

            }
            @Override
            public void onSuccess() {
                onViewChanged();
            }
        });
    }
    
    /**
     * Hands the fetched channel to the status button. A missing view or button is caught and
     * printed.
     */
    private void setNotificationStatiButton(){
        try {
            WSNotificationStatiButton button = mView.findViewById(WsUtilsViewIds.status_button);
            button.setChannel(mChannel);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
