/*
 * Shows a channel's group chat as two tabbed message pages when a channel ID is stored in shared
 * preferences. Otherwise it opens a QR scanner, or builds the pages directly when mFallback is not
 * "wsqrinvite". onCreateView reads the stored ID, builds the WSChannelFragment pages, binds them
 * to a ViewPager and sliding tabs, then fetches the channel to decide whether the post button
 * appears. Local broadcasts drive later changes: finished uploads reload every page, a channel
 * broadcast joins a new channel once its popup closes, and badge broadcasts refresh the settings
 * counter. Leaving the chat deletes the server subscription and the stored ID, then returns to the
 * QR reader. The receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.ixlelio.wsutils.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppColors;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.camera.BitmapUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.ItemActionListener;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTSlidingTabLayout;
import com.ixlelio.gntutils.widgets.GNTViewPager;
import com.ixlelio.gntutils.widgets.TabColorizer;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.MenuIds;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WsUtilsViewIds;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.qr.WSInternQRScanner;
import com.ixlelio.wsutils.helper.AppDialogs;
import com.ixlelio.wsutils.helper.FragmentStateCleaner;
import com.ixlelio.wsutils.helper.TabPagerAdapter;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Scopes;
import com.ixlelio.wsutils.popups.ErrorPopup;
import com.ixlelio.wsutils.popups.ErrorPopupListener;
import com.ixlelio.wsutils.popups.SuccessPopup;
import com.ixlelio.wsutils.popups.SuccessPopupListener;
import com.ixlelio.wsutils.session.WsSession;
import com.ixlelio.wsutils.widgets.WSNotificationStatiButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import messaging.BadgeStorage;
import androidx.collection.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WSSubscriptionGroupChat extends WSSubscriptionFragment {

    /**
     * Used for logging and also as part of the shared-preferences key of the stored channel ID.
     * Renaming or moving the class changes that key, so an ID stored under the old name would no
     * longer be read.
     */
    private static final String TAG = WSSubscriptionGroupChat.class.getCanonicalName();
    /**
     * Action of the local broadcast that carries a "channel" extra; receiving it with a non-empty
     * ID starts checkChannelRestriction.
     */
    public static final String CHANNEL_SUBSCRIPTION_OBSERVER = WSSubscriptionGroupChat.class.getCanonicalName() + "_channel";

    private TabPagerAdapter mWSFragmentPagerAdapter;
    private GNTViewPager mViewPager;
    private GNTSlidingTabLayout mSlidingTabLayout;
    private View mEmptyView;
    /**
     * Post button; shown only when the loaded channel's scopes allow writing, and set INVISIBLE
     * rather than GONE so the layout keeps its space.
     */
    private View mButtonChat;
    /**
     * Container of the post button; hidden with GONE when the channel lookup fails or the chat is
     * left.
     */
    private View mChatLayout;

    private RelativeLayout mNotificationCounterLayout;
    private RelativeLayout mParentView;
    private View mView;
    /**
     * Enables options-menu callbacks so onCreateOptionsMenu and onPrepareOptionsMenu can build and
     * toggle the settings badge.
     */
    public WSSubscriptionGroupChat() {
        setHasOptionsMenu(true);
    }

    /**
     * Requests camera permission up front because the fragment may open the QR scanner;
     * hasTopMargin adds the settings' top margin to the tab strip, pager and subscription layout.
     */
    public static WSSubscriptionGroupChat newInstance(boolean hasTopMargin) {
        WSSubscriptionGroupChat chat = new WSSubscriptionGroupChat();
        chat.setRequestCameraPermission(true);
        chat.setHasTopMargin(hasTopMargin);
        return chat;
    }

    /**
     * mFragments and mTitles are parallel lists indexed by page position, rebuilt together in
     * createFragments.
     */
    private ArrayList<WSBaseFragment> mFragments;
    private ArrayList<String> mTitles;
    /**
     * Null or empty means no channel is joined; onCreateOptionsMenu, onPrepareOptionsMenu and
     * onStart all branch on this.
     */
    private String mChannelID;

    private MenuItem mSettingsIcon;
    private TextView mNotificationCounter;
    private Button mSettingsButton;
    /**
     * Read by createFragments; every value, including this default, currently produces the same
     * two pages.
     */
    private String mType = "A";

    private boolean mHasTopMargin = false;
    private DefaultSettings                      mSettings;
    private Channel                              mChannel;
    /**
     * Index of the selected page, used to pick the entry of mFragments in saveState, scrollToTop
     * and deleteRestoredState.
     */
    private int                                  mActualPosition = 0;
    /**
     * Obtained in onCreate only when a context exists; used to announce a newly joined channel.
     */
    private LocalBroadcastManager               mBroadCaster;
    /**
     * Receives the result of getChannel. On success it stores the channel, shows the chat layout
     * with the post button gated on write scope, and hands the channel to the status button. The
     * isAdded checks drop responses that arrive after the fragment was detached.
     */
    private VolleyCallback mChannelCallBack = new VolleyCallback<Channel>() {
        @Override
        public void onSuccess(Channel result) {
            if (isAdded()) {
                mChannel = result;
                if (mButtonChat != null && mChatLayout != null) {
                    mChatLayout.setVisibility(View.VISIBLE);
                    mButtonChat.setVisibility(mChannel.getScopes().canWrite() ? View.VISIBLE : View.INVISIBLE);
                }
                setNotificationStatiButton();
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (isAdded()){
                if (mChatLayout != null) {
                    mChatLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Remembers the new position and asks that page to check its adapter size; the cast relies
        // on createFragments filling the list only with WSChannelFragment instances.
        @Override
        public void onPageSelected(int position) {
            if (isAdded()) {
                mActualPosition = position;
                if (mFragments != null && mFragments.size() > 0) {
                    ((WSChannelFragment) mFragments.get(mActualPosition)).checkAdapterSize();
                }
            }
        }
    };

    /**
     * Passed to every page. While an upload runs, swiping and the tab strip are disabled and the
     * strip is hidden, so the user cannot switch pages mid-upload; both come back when isUploading
     * is false.
     */
    private WSChannelMultiPageFragment.ChannelPageCallback mCallback =
            new WSChannelMultiPageFragment.ChannelPageCallback() {
                @Override
                public void onChange(boolean isUploading) {
                    if (isAdded()){
                        if (isUploading) {
                            if (mViewPager != null) {
                                mViewPager.setEnabled(false);
                                mViewPager.setPagingEnabled(false);
                            }
                            if (mSlidingTabLayout != null) {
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
                if (isAdded()) {
                    if (scopes != null) {
                        if (!scopes.canRead() && mFragments != null) {
                            for (WSBaseFragment fragment : mFragments) {
                                if (fragment instanceof WSChannelFragment) {
                                    ((WSChannelFragment) fragment).clearAdapter();
                                }
                            }
                        }
                        if (mButtonChat != null) {
                            mButtonChat.setVisibility(scopes.canWrite() ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onSubscriptionRequired() {

                if (mFragments != null) {
                    for (WSBaseFragment fragment : mFragments) {
                        if (fragment instanceof WSChannelFragment) {
                            ((WSChannelFragment) fragment).clearAdapter();
                        }
                    }

                }
                leaveChat();
            }
        };


    /**
     * Handles "ws_upload_observer": every page reloads with getMessages(true). The upload
     * notification layout is hidden unless the "upload_text" extra is true; a missing intent or
     * extra counts as a non-text upload.
     */
    private BroadcastReceiver mUploadFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                boolean isTextUpload = false;
                if(intent != null){
                    isTextUpload = intent.getBooleanExtra("upload_text", false);
                }
                if (mFragments != null) {
                    for (WSBaseFragment fragment : mFragments) {
                        if (fragment instanceof WSChannelFragment) {
                            ((WSChannelFragment) fragment).getMessages(true);
                        }
                    }
                }
                if(!isTextUpload && mActivity != null){
                    mActivity.hideNotificationUploadLayout();
                }
            }
        }
    };

    /**
     * Handles the two actions registered in registerChannelSubscriptionObserver: a channel ID to
     * join, or a badge-counter change that only refreshes the settings badge.
     */
    private BroadcastReceiver mChannelIDSubscriptionObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(CHANNEL_SUBSCRIPTION_OBSERVER)) {
                    String id = intent.getStringExtra("channel");
                    if(!id.isEmpty()){
                        checkChannelRestriction(id);
                    }
                } else if (intent.getAction().equals("ws_firebase_action_badge_counter")) {
                    updateSettingsView();
                }
            }
        }
    };

    @Override
    public void onViewChanged() {
        if (isAdded()) {
            if (mFragments != null) {
                for (WSBaseFragment fragment : mFragments) {
                    if (fragment instanceof WSChannelFragment) {
                        ((WSChannelFragment) fragment).getMessages(false);
                    }
                }
            }
        }
    }

    @Override
    public void onViewChanged(int adapterSize, int itemCount) {
        if (isAdded()) {
            if (mFragments != null) {
                for (WSBaseFragment fragment : mFragments) {
                    if (fragment instanceof WSChannelFragment) {
                        ((WSChannelFragment) fragment).updateAdapter(adapterSize, itemCount);
                    }
                }
            }
        }
    }

    /**
     * Reads the badge counter stored for the current app ID. Zero hides the counter; any other
     * value is shown as text, so 5 displays "5". It runs only when the settings item exists and is
     * visible, which requires a joined channel when the menu was built; exceptions are only
     * printed.
     */
    private void updateSettingsView() {
        try {
            if (mSettingsIcon != null && mSettingsIcon.isVisible() && mNotificationCounter != null) {
                int currentNotificationValue = BadgeStorage.readBadgeCounter(mActivity, App.readAppID(getContext()));
                if (currentNotificationValue == 0) {
                    mNotificationCounter.setVisibility(View.GONE);
                } else {
                    mNotificationCounter.setVisibility(View.VISIBLE);
                    mNotificationCounter.setText(String.valueOf(currentNotificationValue));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the channel with empty params. On success a popup is shown, and the channel becomes
     * the current one only when that popup is closed. On error the chat layout is hidden, and a
     * "Not found" server body opens an error popup that leads back to the QR reader.
     */
    private void checkChannelRestriction(final String channelID) {
        ArrayMap<String, String> params = new ArrayMap<>();
        WSAPI2.getChannel(getContext(), channelID, params, new VolleyCallback<Channel>() {
            @Override
            public void onSuccess(final Channel result) {
                SuccessPopup infoPopUp = SuccessPopup.newInstance(mActivity, mView,
                        new SuccessPopupListener() {
                            @Override
                            public void onClosed() {
                                // The order matters: the old stored ID is removed, the saved page
                                // state of WSChannelFragment is cleared, and only then is the new
                                // ID stored, so pages do not restore state from the previous
                                // channel.
                                mChannelID = channelID;
                                mChannel = result;
                                deleteChannel();
                                FragmentStateCleaner.delete(getContext(), WSChannelFragment.class.getCanonicalName());
                                saveChannel(mChannelID);
                                if (mButtonChat != null && mChatLayout != null) {
                                    mChatLayout.setVisibility(View.VISIBLE);
                                    mButtonChat.setVisibility(mChannel.getScopes().canWrite() ? View.VISIBLE : View.INVISIBLE);
                                }
                                setNotificationStatiButton();
                                if(mBroadCaster != null){
                                    // The broadcast has no extras; its action string alone tells
                                    // other receivers that a channel was joined.
                                    Intent intent = new Intent("WSSubscriptionGroupChat");
                                    mBroadCaster.sendBroadcast(intent);
                                }
                            }
                        });
                // newInstance may return null, in which case nothing is shown and the channel is
                // never adopted.
                if (infoPopUp != null) {
                    infoPopUp.createPopUpWindow();
                }
            }


            @Override
            public void onError(VolleyError error) {
                if (error != null) {
                    Logger.error(TAG, error);
                }
                if(mChatLayout != null){
                    mChatLayout.setVisibility(View.GONE);
                }
                if (error != null && error.networkResponse != null) {
                    try {
                        // The error body is decoded as UTF-8 and matched by substring; the
                        // isDialogShowing check keeps a second error popup from stacking on one
                        // already open.
                        String message = new String(error.networkResponse.data, "UTF-8");
                        Logger.error(message);
                        if (!message.isEmpty() && message.contains("Not found")) {
                            ErrorPopup errorPopUp = ErrorPopup.newInstance(mActivity, mView, new ErrorPopupListener() {
                                @Override
                                public void onClosed() {
                                    onNotFoundPopupClosed();
                                }
                            });
                            if (errorPopUp != null && !errorPopUp.isDialogShowing()) {
                                errorPopUp.createPopUpWindow();
                            }
                        }
                    } catch (UnsupportedEncodingException ignored) {

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }, false);
    }


    /**
     * Drops any existing scanner before reopening the reader, then makes the subscription layout
     * visible again.
     */
    void onNotFoundPopupClosed() {
        removeQRScanner();
        openQRReader();
        mView.findViewById(WsUtilsViewIds.subscription_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Posting defers the layout work until the tab strip has been laid out. adjustTabLayout posts
     * adaptViewLayout in turn, so the pager offset is computed from the strip's measured height.
     */
    private void adaptView() {
        if (mSlidingTabLayout != null) {
            mSlidingTabLayout.post(this::adjustTabLayout);
        }
    }

    /**
     * Rebuilds both lists on every call. The first page is the plain channel view; the second gets
     * an extra true flag and the channel_my_title title, kept in the same order as the pages.
     */
    private void createFragments(){
        if(isAdded()) {
            mFragments = new ArrayList<>();
            mTitles = new ArrayList<>();
            switch (mType) {
                case "N":
                case "A":
                default:
                    mFragments.add(WSChannelFragment.newInstance(mChannelID, false,  mCallback));
                    mFragments.add(WSChannelFragment.newInstance(mChannelID, false, true, mCallback));
                    mTitles.add(getString(StringResources.channel_all_title));
                    mTitles.add(getString(StringResources.channel_my_title));
                    break;

            }
        }else{
            Logger.error(TAG,"Fragment not attached");
        }
    }

    /**
     * Needs createFragments to have run first, because a null mFragments throws here and the
     * exception is only printed. It restores the last selected page, binds the tabs, and colours
     * the indicator with the accent colour, or 0 without settings. It then shows the root view and
     * hides the loading wheel.
     */
    private void createViewPager() {
        if (getHost() != null) {
            if (isAdded()) {
                try {
                    if(mFragments.size() > 0) {
                        mViewPager = mView.findViewById(WsUtilsViewIds.pager);
                        mWSFragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
                        mViewPager.setAdapter(mWSFragmentPagerAdapter);
                        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
                        mViewPager.setCurrentItem(mActualPosition);
                        mSlidingTabLayout.setViewPager(mViewPager, true);
                        mSlidingTabLayout.setCustomTabView(R.layout.customtab, WsUtilsViewIds.textView1);
                        mSlidingTabLayout.setSelectedIndicatorColors(ColorResources.White);
                        mSlidingTabLayout.setBackgroundColor(ThemeColorUtils.getBackgroundColor(getContext()));
                        mSlidingTabLayout.setCustomTabColorizer(new TabColorizer() {
                            @Override
                            public int getIndicatorColor(int position) {
                                return mSettings == null ? 0 : mSettings.getSettings().getStyle().getColors().getAccent_color();
                            }

                            @Override
                            public int getDividerColor(int position) {
                                return 0;
                            }
                        });
                        adaptView();
                    }else {
                        mViewPager.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    // Runs for both branches, so the root view hidden in onCreateView becomes
                    // visible even when there are no pages.
                    mView.setVisibility(View.VISIBLE);
                    mLoadingWheel.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.error(TAG, "Fragment not attached");
            }
        }
    }

    /**
     * The key is package name + TAG + app ID in the package-named private preferences; readChannel
     * and saveChannel build exactly the same key, so a change here must be mirrored there.
     */
    private void deleteChannel() {
        if (mActivity != null) {
            mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE)
                    .edit()
                    .remove(mActivity.getPackageName() + TAG + App.readAppID(getContext()))
                    .apply();
        }
    }

    /**
     * Asks the server to drop the channel subscription using object=channel and
     * object_id=mChannelID. The result is only logged, so leaving proceeds whether or not it
     * succeeds.
     */
    private void deleteSubscription() {
        if(isAdded()) {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("object", "channel");
            params.put("object_id", mChannelID);

            // Reads mChannelID at call time, which is why leaveChat calls this before clearing the
            // ID.
            WSAPI2.deleteSubscription(getContext(), "", params, new VolleyCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        Logger.info(TAG, result);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (error != null) {
                        Logger.error(TAG, error.toString());
                    }
                }
            });
        }
    }

    /**
     * Requests the channel with includemessages=true and userrelated=0; the response goes to
     * mChannelCallBack.
     */
    private void getChannel(){
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("includemessages", "true");
        params.put("userrelated", "0");
        WSAPI2.getChannel(getContext(), mChannelID, params, mChannelCallBack, false);
    }

    /**
     * With mHasTopMargin, pushes the tab strip down by the settings' top margin. It then posts
     * adaptViewLayout, so the pager offset is measured after the strip has been re-laid out.
     */
    void adjustTabLayout() {
        if (isAdded()) {
            if (mHasTopMargin) {
                try {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSlidingTabLayout.getLayoutParams();
                    params.setMargins(0, mSettings.getTopMargin(getContext()), 0, 0);
                    mSlidingTabLayout.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mSlidingTabLayout.post(this::adaptViewLayout);
        } else {
            Logger.error(TAG, "Fragment not attached");
        }
    }

    /**
     * The pager's top margin is the tab strip's measured height, plus the settings' top margin
     * when mHasTopMargin is set. For example, a 48 px strip and a 24 px margin give 72. Both views
     * are made visible afterwards, even when the fragment is not attached.
     */
    void adaptViewLayout() {
        if (isAdded()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            int topMargin = mSlidingTabLayout.getMeasuredHeight();
            if(mHasTopMargin){
                topMargin = topMargin + mSettings.getTopMargin(getContext());
            }
            params.setMargins(0, topMargin, 0, 0);
            mViewPager.setLayoutParams(params);
            mViewPager.invalidate();
        } else {
            Logger.error(TAG, "Fragment not attached");
        }
        if(mViewPager != null) {
            mViewPager.setVisibility(View.VISIBLE);
        }
        if(mSlidingTabLayout != null){
            mSlidingTabLayout.setVisibility(View.VISIBLE);
            mSlidingTabLayout.resetTabViewLayoutId();
        }
    }

    @Override
    public void deleteRestoredState() {
        try {
            mFragments.get(mActualPosition).deleteRestoredState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = DefaultSettings.getInstance();

        registerUploadFinishedReceiver();
        registerViewObserver();
        registerChannelSubscriptionObserver();
        if(getContext() != null) {
            mBroadCaster = LocalBroadcastManager.getInstance(getContext()) ;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        if (mChannelID != null && !mChannelID.isEmpty()) {
            menu.clear();
            inflater.inflate(MenuIds.subscription_chat_menu, menu);
            mSettingsIcon = menu.findItem(WsUtilsViewIds.action_settings);
            try {
                mSettingsIcon.setActionView(R.layout.wsnotification_badge_layout);
                mNotificationCounterLayout = (RelativeLayout) mSettingsIcon.getActionView();
                mNotificationCounter = mNotificationCounterLayout.findViewById(WsUtilsViewIds.badge_notification);
                mSettingsButton = mNotificationCounterLayout.findViewById(WsUtilsViewIds.badge_notification_button);
                updateSettingsView();
                mSettingsButton.setBackground(BitmapUtils.resize(mActivity,
                        R.drawable.ic_icon_settings_2, 24, 24));
                ThemeColorUtils.setAppBarIconColor(mSettingsButton);
                mSettingsButton.setOnClickListener(this::onSettingsClicked);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Load Swipe Layout for Tabs
        mView = inflater.inflate(R.layout.fragment_subscription_group_chat, container, false);
        mParentView = mView.findViewById(WsUtilsViewIds.multipage_parent);
        mView.setVisibility(View.GONE);
        mEmptyView = mView.findViewById(WsUtilsViewIds.empty_view);
        mSlidingTabLayout = mView.findViewById(WsUtilsViewIds.sliding_tabs);
        mHintView = (TextView) mView.findViewById(WsUtilsViewIds.hint_view);
        mLoadingWheel = (ProgressWheel) mView.findViewById(WsUtilsViewIds.loading_wheel);
        mCamSwitch = (ImageView) mView.findViewById(WsUtilsViewIds.cam_switch);
        mCamSwitch.setOnClickListener(mOnCamSwitchClickListener);

        Drawable switchDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_switch_camera, null);
        mCamSwitch.setImageDrawable(switchDrawable);
        mView.findViewById(WsUtilsViewIds.footer_text).setSelected(true);
        mChatLayout = mView.findViewById(WsUtilsViewIds.chat_layout);
        mButtonChat = mView.findViewById(WsUtilsViewIds.button_chat);
        mButtonChat.setOnClickListener(this::onPostClicked);

        if (mSettings != null) {
            ColorScheme temPcolorScheme = mSettings.getColorScheme();

            AppColors resolvedColors = mSettings.getColors();

            // Only the DARK and LIGHT schemes repaint the parent with the dark primary colour;
            // other schemes keep the layout's own background.
            if (temPcolorScheme.equals(ColorScheme.DARK) || temPcolorScheme.equals(ColorScheme.LIGHT)) {
                mParentView.setBackgroundColor(resolvedColors.getDark_primary_color());
            }

            if (mHasTopMargin) {
                mView.findViewById(WsUtilsViewIds.subscription_layout).setPadding(0, mSettings.getTopMargin(mActivity), 0, 0);
            }
            mChannelID = readChannel();

            // A stored channel builds the pages, removes the scanner and fetches the channel in
            // the background; exceptions during page setup are printed, and getChannel still runs.
            if (mChannelID != null && !mChannelID.isEmpty()) {
                try {
                    createFragments();
                    createViewPager();
                    removeQRScanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getChannel();
            } else {
                openQRReader();
            }
        }


        return mView;
    }

    /**
     * Does nothing without a view. With the "wsqrinvite" fallback, the scanner is created once,
     * for the "channel" target, and reused while mQRScanner is set; its callbacks are empty. Any
     * other fallback builds the pages directly, even without a channel ID.
     */
    private void openQRReader() {
        if (mView != null) {
            if (mFallback.equals("wsqrinvite")) {
                if (mQRScanner == null) {
                    mQRScanner = new WSInternQRScanner(mView, false, new WSInternQRScanner.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {

                        }
                    }, "channel");
                }
                mView.setVisibility(View.VISIBLE);
                mView.findViewById(WsUtilsViewIds.subscription_layout).setVisibility(View.VISIBLE);
            } else {
                removeQRScanner();
                createFragments();
                createViewPager();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUploadFinishedReceiver();
        unregisterViewObserver();
        unregisterChannelSubscriptionObserver();
    }

    @Override
    public void onLoggedIn() {
        if (mFragments != null && mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                if (fragment instanceof WSChannelFragment) {
                    ((WSChannelFragment) fragment).onLoggedIn();
                }
            }
        }
    }
    @Override
    public void onLoggedOut() {
        if (mFragments != null && mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                if (fragment instanceof WSChannelFragment) {
                    ((WSChannelFragment) fragment).onLoggedOut();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        removeQRScanner();
        saveState();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            if (mChannelID != null && !mChannelID.isEmpty()) {
                mNotificationCounterLayout.setVisibility(View.VISIBLE);
            } else {
                mNotificationCounterLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // We have permission, so create the camerasource

                Logger.debug(TAG, "Camera permission granted - initialize the camera source");
                openQRReader();
                return;
            } else if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mChannelID == null || mChannelID.isEmpty()) {
            openQRReader();
        }
    }

    @Override
    public void saveState() {
        try {
            if (mActivity != null && !mActivity.isFinishing() && getContext() != null) {
                SharedPreferences sharedPref = AppUtils.getDefaultSharedPreferences(getContext());

                int currentUserPosition = 0;
                if (mActualPosition == 0) {
                    currentUserPosition = ((WSChannelFragment) mFragments.get(mActualPosition)).getCurrentUserPosition();
                }
                sharedPref.edit().putInt(WSChannelFragment.class.getSimpleName() + mChannelID + "pos", currentUserPosition).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollToTop() {
        try {
            mFragments.get(mActualPosition).scrollToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    /**
     * Must be called before createFragments runs for the value to take effect.
     */
    public void setType(String type) {
        mType = type;
    }

    void onPostClicked(View view) {
        post();
    }

    void onSettingsClicked(View view) {
        showSettingsDialog();
    }

    /**
     * Does nothing until the channel has been loaded. With an active session the producer opens at
     * once; otherwise login comes first, the producer opens after success, and an aborted login
     * does nothing.
     */
    private void post() {
        if(mChannel == null){
            return;
        }
        if(WsSession.getInstance().isSessionActive()){
            WSFragmentActivity.launchProducer(mActivity, mChannel, "");
        }else{
            WSLoginActivity.launch(mActivity, new LoginResultListener() {
                @Override
                public void onLoggedIn() {
                    WSFragmentActivity.launchProducer(mActivity, mChannel, "");
                }

                @Override
                public void onAborted() {

                }
            });
        }

    }

    /**
     * Hides the pages and refreshes the menu, then deletes the server subscription while
     * mChannelID still holds the ID. It then clears the ID and its stored copy, hides the chat
     * layout and opens the QR reader. Any exception stops the remaining steps.
     */
    private void leaveChat(){
        if(isAdded()) {
            try {
                if (mViewPager != null) {
                    mViewPager.setVisibility(View.INVISIBLE);
                }
                if (mSlidingTabLayout != null) {
                    mSlidingTabLayout.setVisibility(View.INVISIBLE);
                }
                if(mActivity != null) {
                    mActivity.invalidateOptionsMenu();
                }
                deleteSubscription();
                mChannelID = null;
                deleteChannel();
                mChatLayout.setVisibility(View.GONE);
                openQRReader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation only while a channel is joined; "yes" leaves the chat, and "no" only
     * closes the dialog.
     */
    private void showDeleteDialog() {
        if (isAdded() && mChannelID != null && !mChannelID.isEmpty()) {
            DialogUtils.createDeleteDialog(mActivity,
                    getString(StringResources.yes),
                    getString(StringResources.no),
                    getString(StringResources.delete_channel_title),
                    getString(StringResources.delete_channel_text),
                    new ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            leaveChat();
                        }

                        @Override
                        public void onNegativeClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Invite only closes the dialog. History opens the notification dialog and then refreshes the
     * badge, and delete hands over to the confirmation dialog.
     */
    private void showSettingsDialog() {
        DialogUtils.createChatSettingsDialog(mActivity, true, true, false, true, App.readAppID(getContext()), new ItemActionListener() {
            @Override
            public void onInvite(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onShowHistory(AlertDialog dialog) {
                dialog.dismiss();
                AppDialogs.showNotificationDialog(mActivity, App.readAppID(getContext()), null);
                updateSettingsView();
            }

            @Override
            public void onDelete(AlertDialog dialog) {
                dialog.dismiss();
                showDeleteDialog();
            }
        }).show();
    }

    /**
     * Returns "" when there is no activity or nothing is stored; callers treat an empty ID as no
     * channel joined.
     */
    private String readChannel() {
        if(mActivity != null){
            return mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE)
                    .getString(mActivity.getPackageName() + TAG + App.readAppID(getContext()), "");
        }
        return "";
    }

    /**
     * Writes to the same key that readChannel and deleteChannel use; nothing is stored without an
     * activity.
     */
    private void saveChannel(String channelID) {
        if(mActivity != null){
            mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString(mActivity.getPackageName() + TAG + App.readAppID(getContext()), channelID).apply();
        }
    }

    /**
     * A single receiver handles both the channel-join action and the badge-counter action.
     */
    private void registerChannelSubscriptionObserver() {
        IntentFilter intentFilter = new IntentFilter(CHANNEL_SUBSCRIPTION_OBSERVER);
        intentFilter.addAction("ws_firebase_action_badge_counter");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mChannelIDSubscriptionObserver,
                    intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerUploadFinishedReceiver() {
        IntentFilter intentFilter = new IntentFilter("ws_upload_observer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mUploadFinishedReceiver,
                    intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterChannelSubscriptionObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mChannelIDSubscriptionObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterUploadFinishedReceiver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mUploadFinishedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the current channel to the status button; a missing view or button only prints the
     * exception.
     */
    private void setNotificationStatiButton(){
        try{
            WSNotificationStatiButton statiButton = mView.findViewById(WsUtilsViewIds.status_button);
            statiButton.setChannel(mChannel);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
