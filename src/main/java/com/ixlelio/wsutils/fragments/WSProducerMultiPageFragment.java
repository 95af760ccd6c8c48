/*
 * Hosts a tabbed ViewPager of content pages (square or full-screen photo camera, video and text
 * composer) whose set and order come from the RemoteSettings of a board or channel. A static
 * factory stores a board, a channel, a board id or a container id. onCreateView then either builds
 * the pages at once for a channel, or first loads the board through WsApi.getBoard or assembles a
 * Board from a container fetched through WSAPI2.getContainer. Each path that builds pages calls
 * createFragments before createViewPager. The index mActualPosition is shared by the page
 * listener, result and permission forwarding and setFragment, which all reach the live child page
 * through getFragment. Status and navigation bar hiding follows mViewMode, and a board description
 * can be shown once in an info overlay until the user confirms it.
 */
package com.ixlelio.wsutils.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.ColorScheme;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.animation.Animations;
import com.ixlelio.gntutils.animation.FinishCallback;
import com.ixlelio.gntutils.ColorUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.gntutils.widgets.GNTSlidingTabLayout;
import com.ixlelio.gntutils.widgets.TabColorizer;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.ColorResources;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.helper.TabPagerAdapter;
import com.ixlelio.wsutils.objects.Board;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.RemoteSettings;
import com.ixlelio.wsutils.WsApi;

import java.util.ArrayList;
import java.util.Random;

public class WSProducerMultiPageFragment extends WSBaseFragment implements View.OnSystemUiVisibilityChangeListener {

    /**
     * Log tag used when a board or container request fails.
     */
    private static final String  TAG                       = WSProducerMultiPageFragment.class
            .getCanonicalName();
    /**
     * Prefix of the SharedPreferences key that records the overlay confirmation; the package name
     * is appended to it in hasConfirmed and saveConfirm.
     */
    private static final String SAVE_PRODUCER_CONFIRM_DIALOG = "wsproducer_confirm_dialog";

    private ViewPager            mViewPager;

    private TabPagerAdapter mWSFragmentPagerAdapter;
    /**
     * Root of the inflated layout, set in onCreateView before any listener that reads it is
     * attached.
     */
    private View                 mView;
    /**
     * Stays null until setCameraMode picks a mode; while it is null, handleViewMode changes
     * nothing.
     */
    private WSBaseCameraFragment.VIEW_MODE mViewMode;
    private String               mBoardID;
    private Channel mChannel;
    private boolean              mHasTopMargin             = false;
    /**
     * Index of the selected page, updated on every page change and by setFragment, and restored by
     * createViewPager when the adapter is set.
     */
    private int 				 mActualPosition = 0;
    private GNTSlidingTabLayout mSlidingTabLayout;
    /**
     * Parallel lists handed to TabPagerAdapter: the pages by position and the tab titles in the
     * order the pages were filled.
     */
    private ArrayList<WSBaseFragment> mFragments;
    private ArrayList<String>       mTitles;

    /**
     * A non-empty value at view creation selects container loading; createFragments later
     * overwrites it with the board's container id or the channel name.
     */
    private String 				 mContainerId             = "";
    /**
     * Sent to the container request as the includeposts parameter.
     */
    private int 				 mFeatured;

    private boolean              mIsQuickMode             = false;
    private String mMessageKey;
    private DefaultSettings mSettings;
    private String               mAppBarTitle             = "";
    /**
     * Either "ws_board" or "ws_channel", as set by the factories; it decides how createFragments
     * lays out the pages.
     */
    private String               mSupportedType;
    private RemoteSettings       mRemoteSettings;
    private Board mBoard;
    /**
     * Base colour for the derived post colour: the theme background, or a random channel colour
     * when the channel has more than one.
     */
    private int                  mRandomColor;
    /**
     * Post colour as a "#RRGGBB" string, passed to every page that createFragments or
     * setupDefaultConfig builds.
     */
    private String               mColor;

    /**
     * Passed to each camera and video page so those pages can report back to this container.
     */
    private Callback mCallback = new Callback() {

        @Override
        public void onPermissionGranted(boolean granted) {

            // When permission is refused, the pager is moved to the photo producer page through
            // setFragment.
            if (!granted) {

                setFragment();
            }
        }

        @Override
        public void onChange(boolean success) {
            if (mSlidingTabLayout != null) {
                // A successful change hides the tab strip; a failed one shows it again.
                mSlidingTabLayout.setVisibility(success ? View.GONE : View.VISIBLE);
            }
        }
    };

    /**
     * Handed to each text composer page; a camera icon tap there switches to the photo page, but
     * only when full-screen photo capture is enabled.
     */
    private OnCameraIconClickListener mOnCameraClickListener = new OnCameraIconClickListener() {

        @Override
        public void onClick() {

            if (mRemoteSettings != null && mRemoteSettings.getRemote().getPIC().isEnabled()) {

                setFragment();
            }
        }
    };
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            // The position is stored before anything else so that getFragment and the
            // page-specific hooks below address the newly selected page.
            mActualPosition = position;
            // Bars are hidden again on every page change, because a page may have shown them.
            handleViewMode();
            try {
                if (mActivity != null) {
                    // The soft keyboard is closed when the user leaves a page, using the window
                    // token of this fragment's root view.
                    InputMethodManager inputManager = (InputMethodManager) mActivity
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);

                    if(inputManager != null) {
                        inputManager.hideSoftInputFromWindow(
                                mView.getWindowToken(), 0);
                    }
                }

                try {
                // Each kind of page gets its own hook: camera pages reset the toolbar and re-check
                // permissions, video pages reset the toolbar, and the composer refreshes its view.
                if (getFragment(mActualPosition) instanceof WSProducerFragment) {
                    WSProducerFragment fragment = (WSProducerFragment) getFragment(
                            mActualPosition);
                    fragment.setToolBar();
                    fragment.checkPermissions();
                } else if (getFragment(mActualPosition) instanceof WSProducerVideoFragment) {
                        ((WSProducerVideoFragment) getFragment(
                                mActualPosition)).setToolBar();
                } else if (getFragment(mActualPosition) instanceof WSMessageComposerFragment) {
                        WSMessageComposerFragment fragment = (WSMessageComposerFragment) getFragment(mActualPosition);
                        fragment.updateViewOnPageSelected();
                }
                } catch (Exception e) {
                    // Failures in a page hook are only printed, so a broken page cannot stop the
                    // page change.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private TextView mInfoText;
    private TextView mConfirmButton;

    private View.OnClickListener mOnConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The overlay view exists only after onCreateView has run.
            if (mInfoOverlay != null) {
                // The confirmation is stored first so that checkConfirmation will not show the
                // overlay again, even if the animation below is cut short.
                saveConfirm(getContext());
                if (mConfirmButton != null) {
                    mConfirmButton.setVisibility(View.GONE);
                }
                if (mInfoText != null) {
                    mInfoText.setTextSize(22);
                }
                // The description text is animated into a welcome message built from the display
                // name in the default settings.
                Animations.changeTextAnimation((ViewGroup) mView.findViewById(
                        R.id.info_content_layout), mInfoText,
                        getString(R.string.welcome_board_text, mSettings.getDisplay_name()),
                        new FinishCallback() {
                            @Override
                            public void onFinish() {
                                // Once the text change has finished, the overlay is held for 1500
                                // ms and then removed with a reveal exit animation.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Animations.exitReveal(mInfoOverlay);
                                    }
                                }, 1500);
                            }
                        });
            }
        }
    };
    private View mInfoOverlay;

    /**
     * Board variant: remote settings are known at once, so the camera view mode can be chosen
     * immediately; setRemoteSettings must run before setCameraMode, which reads them.
     */
    public static WSProducerMultiPageFragment newInstance(Board board, boolean margin) {

        WSProducerMultiPageFragment fragment = new WSProducerMultiPageFragment();

        fragment.setBoard(board);
        fragment.setRemoteSettings(board.getSettings());
        fragment.setCameraMode();
        fragment.setHasTopMargin(margin);
        fragment.setSupportedType("ws_board");

        return fragment;
    }

    /**
     * Channel variant: like the board variant, but it also carries the message key given to every
     * page, and the pages are built without a network call.
     */
    public static WSProducerMultiPageFragment newInstance(Channel channel, String messageKey, boolean margin) {

        WSProducerMultiPageFragment fragment = new WSProducerMultiPageFragment();

        fragment.setChannel(channel);
        fragment.setRemoteSettings(channel.getSettings());
        fragment.setCameraMode();
        fragment.setHasTopMargin(margin);
        fragment.setSupportedType("ws_channel");
        fragment.setMessageKey(messageKey);

        return fragment;
    }

    /**
     * Container variant: there are no remote settings yet; the container is fetched in
     * onCreateView and the view mode is chosen in its callback.
     */
    public static WSProducerMultiPageFragment newInstance(String containerID, int featured, boolean margin) {

        WSProducerMultiPageFragment fragment = new WSProducerMultiPageFragment();

        fragment.setContainer(containerID);
        fragment.setFeatured(featured);
        fragment.setSupportedType("ws_board");
        fragment.setHasTopMargin(margin);

        return fragment;
    }

    /**
     * Board-id variant: the board is fetched in onCreateView, and its settings and view mode are
     * applied in the callback.
     */
    public static WSProducerMultiPageFragment newInstance(String boardId, boolean margin) {

        final WSProducerMultiPageFragment fragment = new WSProducerMultiPageFragment();

        fragment.setBoardId(boardId);
        fragment.setHasTopMargin(margin);
        fragment.setSupportedType("ws_board");

        return fragment;
    }

    public boolean isAutoFeature(Container container) {

        if (container != null) {
            container.getScopes().getUserlevel();
        }

        return false;
    }

    /**
     * Forwards results for request codes this class knows to the page at mActualPosition, casting
     * it to the expected page type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A wrong page type or a missing page raises an exception that the surrounding catch
        // prints. Results other than OK or CANCELED go to super.
        switch (resultCode) {
            case Activity.RESULT_OK:
                try {
                    switch (requestCode) {
                        case 0:
                        case 203:
                        case 3:
                            ((WSProducerFragment) getFragment(mActualPosition))
                                    .onActivityResult(requestCode, resultCode, data);
                            break;
                        // Request code 2 belongs to the video page; codes 0, 3, 22 and 203 belong
                        // to the photo producer page.
                        case 2: // video flow
                            ((WSProducerVideoFragment) getFragment(mActualPosition))
                                    .onActivityResult(requestCode, resultCode, data);
                            break;
                        case 22:
                            ((WSProducerFragment) getFragment(mActualPosition))
                                    .onActivityResult(requestCode, resultCode, data);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Activity.RESULT_CANCELED:
                // Of the cancelled results, only request code 22 is passed on to the producer
                // page; other cancellations are dropped here.
                switch (requestCode) {
                    case 22:
                        try {
                            ((WSProducerFragment) getFragment(mActualPosition))
                                    .onActivityResult(requestCode, resultCode, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The settings singleton must be loaded before onCreateView, because setPostColor reads
        // the colour scheme from it.
        mSettings = DefaultSettings.getInstance();

        // For the board and channel factories the mode is already known here; for the id and
        // container variants mViewMode is still null, so this call has no effect.
        handleViewMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_producer_multipage, container, false);
        try {
            mViewPager = mView.findViewById(R.id.pager);
            mSlidingTabLayout = mView.findViewById(R.id.sliding_tabs);
            mInfoOverlay = mView.findViewById(R.id.info_overlay);
            mInfoText = mView.findViewById(R.id.info_text);
            mConfirmButton = mView.findViewById(R.id.confirm_button);
            mConfirmButton.setOnClickListener(mOnConfirmClickListener);
            mView.setOnSystemUiVisibilityChangeListener(this);

            // The theme background is the default base colour; for example, a channel with colours
            // A, B and C replaces it with one of the three, chosen at random by index.
            mRandomColor = ThemeColorUtils.getBackgroundColor(getContext());
            if (mChannel != null && mChannel.getColors().size() > 1) {

                mRandomColor = Color
                        .parseColor(mChannel.getColors().get(new Random().nextInt(mChannel.getColors().size())));
            }
            // Must run after mRandomColor is set, because the derived post colour is based on it.
            setPostColor();

            // A channel builds its pages at once, a board goes through getBoard (which may fetch
            // it), and a container id goes through getContainer.
            if (mChannel == null) {
                if (mContainerId.isEmpty()) {
                    getBoard();
                } else {
                    getContainer(mContainerId, mFeatured);
                }
            } else {
                createFragments();
                createViewPager();
            }

        } catch (Exception e) {
            // A failed lookup or colour parse is only printed; the root view is still returned so
            // the host has a view.
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Permission request codes 2, 5 and 7 go to the current page: the producer page handles
        // the result, while the composer just reopens the keyboard.
        switch (requestCode) {
            case 2:
            case 5:
            case 7:
                try {
                    if(getFragment(mActualPosition) instanceof WSProducerFragment) {
                        ((WSProducerFragment) getFragment(mActualPosition))
                                .onRequestPermissionsResult(requestCode, permissions, grantResults);
                    } else if (getFragment(mActualPosition) instanceof WSMessageComposerFragment) {
                        ((WSMessageComposerFragment) getFragment(mActualPosition)).showSoftKeyBoard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Reapplies bar hiding whenever the system UI visibility changes, so bars that the system
        // brings back are hidden again.
        if (mActivity != null) {
            handleViewMode();
        }
    }

    public void setBoard(Board board) {
        mBoard = board;
    }

    public void setBoardId(String boardId) {
        mBoardID = boardId;
    }

    /**
     * Full-screen photo takes precedence and hides only the status bar; square photo hides both
     * bars. When neither is enabled, or there are no settings, the mode is left as it was.
     */
    public void setCameraMode() {
        if (mRemoteSettings != null) {
            if (mRemoteSettings.getRemote().getPIC().isEnabled()) {
                setViewMode(WSBaseCameraFragment.VIEW_MODE.HIDE_STATUS);
            } else if (mRemoteSettings.getRemote().getSPIC().isEnabled()) {
                setViewMode(WSBaseCameraFragment.VIEW_MODE.HIDE_STATUS_AND_NAV);
            }
        }
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        mHasTopMargin = hasTopMargin;
    }

    public void setContainer(String containerID) {
        mContainerId = containerID;
    }

    public void setFeatured(int 	featured) {
        mFeatured = featured;
    }

    public void setMessageKey(String key) {
        mMessageKey = key;
    }

    public void setRemoteSettings(RemoteSettings settings) {
        mRemoteSettings = settings;
    }

    public void setSupportedType(String type) {
        mSupportedType = type;
    }

    public void setViewMode(WSBaseCameraFragment.VIEW_MODE mode) {
        mViewMode = mode;
    }

    private void checkConfirmation() {
        if (mBoard != null) {
            // The overlay appears only for a board with a non-empty description that the user has
            // not yet confirmed on this install.
            if ((!mBoard.getDescription().isEmpty()) && !hasConfirmed(getContext())) {
                mInfoText.setText(AppUtils.getFromHtml(mBoard.getDescription()));
                mInfoOverlay.setVisibility(View.VISIBLE);
                // The text animation starts 500 ms after the overlay becomes visible.
                new Handler().postDelayed(this::animateInfoText,
                        500);
            }
        }
    }

    /**
     * Returns false when there is no context or nothing has been stored yet; the preference file
     * is named after the package.
     */
    private static boolean hasConfirmed(Context context) {
        boolean hasConfirmed = false;
        if (context != null) {
            final SharedPreferences sharedPrefs = context
                    .getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            hasConfirmed = sharedPrefs.getBoolean(SAVE_PRODUCER_CONFIRM_DIALOG + context.getPackageName(), false);
        }
        return hasConfirmed;
    }

    /**
     * Stores true under the same file and key that hasConfirmed reads; apply() writes to disk
     * asynchronously.
     */
    private static void saveConfirm(Context context) {
        if (context != null) {
            final SharedPreferences.Editor editor = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE).edit();
            editor.putBoolean(SAVE_PRODUCER_CONFIRM_DIALOG + context.getPackageName(), true)
                    .apply();
        }
    }

    /**
     * Scales and fades the description text in, starting from 0.7 of its size.
     */
    void animateInfoText() {
        Animations.scaleFadeInAnimation((ViewGroup) mView.findViewById(R.id.info_content_layout),
                mInfoText, 0.7f, null);
    }

    /**
     * Fills one slot per enabled page type with a placeholder, then replaces each slot with the
     * page whose configured position matches it. If any placeholder is left, a fixed default
     * layout is used instead.
     */
    private void createFragments() {

        mFragments = new ArrayList<>();
        mTitles    = new ArrayList<>();

        switch (mSupportedType) {
            case "ws_board":
                // Board pages use the board's container id and display name as the container and
                // title pushed into the settings below.
                mContainerId = mBoard != null ? mBoard.getContainerId() : "";
                mAppBarTitle = mBoard != null ? mBoard.getDisplayName() : "";
                break;
            case "ws_channel":
                mContainerId = mChannel != null ? mChannel.getChannel() : "";
                break;
        }

        if (mRemoteSettings != null) {
            // Auto-feature and quick mode come only from a board's scopes; for a channel both are
            // false.
            final boolean autoFeature = mBoard != null
                    && mBoard.getScopes().isAutoFeature();
            mIsQuickMode = mBoard != null ? mBoard.getScopes()
                    .isQuickMode() : false;
            mRemoteSettings.setTitle(mAppBarTitle);
            mRemoteSettings.setContainer(mContainerId);
            mRemoteSettings.setAutoFeature(autoFeature);

            final RemoteSettings.Remote remote = mRemoteSettings.getRemote();

            if (mSupportedType.equals("ws_channel")) {
                // A channel always gets exactly one slot, whatever the remote count.
                mFragments.add(0, WSEmptyFragment.newInstance());
            } else {
                for (int position = 0; position < getRemoteSum(); position++) {
                    mFragments.add(position, WSEmptyFragment.newInstance());
                }
            }

            if (mSupportedType.equals("ws_channel")
                    && getRemoteSum() == 0) {
                // A channel with no enabled remote types gets a plain composer laid out inside the
                // system bars, and no tab title.
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                mFragments.set(0, WSMessageComposerFragment.newInstance(mRemoteSettings,
                        WSBaseCameraFragment.VIEW_MODE.DEFAULT, mColor, mSupportedType, mMessageKey,
                        mOnCameraClickListener));
            } else if (mSupportedType.equals("ws_channel")) {
                // Otherwise, for a channel, index 0 is replaced by the text composer.
                mFragments.set(0, WSMessageComposerFragment.newInstance(mRemoteSettings,
                        WSBaseCameraFragment.VIEW_MODE.HIDE_STATUS_AND_NAV, mColor, mSupportedType, mMessageKey,
                        mOnCameraClickListener));
                mTitles.add("Text");
            } else {
                String orientation = "all";
                for (int position = 0; position < getRemoteSum(); position++) {
                    // The flag lets the camera pages draw under the system bars; adding it again
                    // on each pass has no further effect.
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    // By this point getRemoteSum has turned photo and video off when square is
                    // enabled, so a square page always gets orientation "all".
                    if (remote.getSPIC().isEnabled()) {
                        if (remote.getSPIC().getPosition() == position) {
                            int croppedHeight = remote.getSPIC().getSize();
                            mFragments.set(position,
                                    WSProducerFragment.newInstance(mRemoteSettings, mCallback, CAMERA_MODE.SQUARE,
                                            mIsQuickMode, orientation, croppedHeight, mColor, mMessageKey,
                                            mSupportedType, mHasTopMargin));
                            mTitles.add(getString(R.string.square));
                        }
                    } else {
                        if (remote.getPIC().isEnabled()) {
                            if (remote.getPIC().getPosition() == position) {
                                // The orientation variable is kept across passes, so a later slot
                                // sees the value set by an earlier one.
                                orientation = remote.getPIC().getOrientation();
                                int fullHeight = remote.getPIC().getSize();
                                mFragments.set(position,
                                        WSProducerFragment.newInstance(mRemoteSettings, mCallback, CAMERA_MODE.FULL_SCREEN,
                                                mIsQuickMode, orientation, fullHeight, mColor, mMessageKey,
                                                mSupportedType, mHasTopMargin));
                                mTitles.add(getString(R.string.photo));
                            }
                        } else {
                            if (remote.getVID().isEnabled()) {
                                if (remote.getVID().getPosition() == position) {
                                    mFragments.set(position,
                                            WSProducerVideoFragment.newInstance(mRemoteSettings, mHasTopMargin, mCallback));
                                    mTitles.add("Video");
                                }
                            }
                        }
                    }

                    // The text composer check runs after the camera checks, so a text page whose
                    // position matches a slot is placed in that same pass.
                    if (remote.getTXT().isEnabled()) {
                        if (remote.getTXT().getPosition() == position) {
                            mFragments.set(position, WSMessageComposerFragment.newInstance(mRemoteSettings,
                                    WSBaseCameraFragment.VIEW_MODE.HIDE_STATUS_AND_NAV, mColor, mSupportedType, mMessageKey,
                                    mOnCameraClickListener));
                            mTitles.add("Text");
                        }
                    }
                }
            }
            // For example, with photo at position 3 and only two enabled types, slot 3 never
            // exists, slot 0 or 1 keeps its placeholder, and the whole list is rebuilt in default
            // order.
            for (Fragment fragment : mFragments) {
                if (fragment instanceof WSEmptyFragment) {
                    setupDefaultConfig();
                    // the list was rebuilt, so the iteration must stop here
                    break;
                }
            }



            // An empty list happens only for a board with no enabled types; a placeholder page is
            // then added so the adapter has something to show.
            if (mFragments.size() == 0) {
                mFragments.add(WSEmptyFragment.newInstance());
            } else if (mFragments.size() == 1 ) { // clear the tab header when is just one fragment
                mTitles.clear();
            }

            // Runs after the pages exist; it needs the overlay views from onCreateView, which
            // always runs before this method.
            checkConfirmation();
        } else {
            // Without remote settings the pager shows a single placeholder and the overlay is
            // never considered.
            mFragments.add(WSEmptyFragment.newInstance());
        }
    }

    private void createViewPager() {
        // Builds the pager only while this fragment has a host, because a network callback may
        // arrive after it has been detached.
        Object parent = getHost();
        if (parent != null) {
            try {
                if (mFragments.size() > 0) {
                    mViewPager = mView.findViewById(R.id.pager);
                    mWSFragmentPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments,
                            mTitles);
                    mViewPager.setAdapter(mWSFragmentPagerAdapter);
                    mViewPager.addOnPageChangeListener(mOnPageChangeListener);
                    // Restores the stored page index, which is 0 on a first build.
                    mViewPager.setCurrentItem(mActualPosition);
                    mSlidingTabLayout.setViewPager(mViewPager);
                    mSlidingTabLayout.setCustomTabView(R.layout.customtab, R.id.textView1);
                    mSlidingTabLayout.setSelectedIndicatorColors(ColorResources.White);
                    // The indicator takes the divider colour from the style settings, and dividers
                    // between tabs are transparent.
                    mSlidingTabLayout.setCustomTabColorizer(new TabColorizer() {
                        @Override
                        public int getIndicatorColor(int position) {
                            return mSettings != null ?
                                    mSettings.getSettings().getStyle().getColors().getDivider_color() : getResources().getColor(ColorResources.White);
                        }

                        @Override
                        public int getDividerColor(int position) {
                            return Color.TRANSPARENT;
                        }
                    });
                } else {
                    // With no pages at all, the pager is hidden; the root view is still made
                    // visible below.
                    mViewPager.setVisibility(View.GONE);
                }
                mView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getBoard() {

        // A fetch happens only when just an id is known; with a board already set, or with no id,
        // the pages are built at once from the current settings.
        if (mBoard == null && mBoardID != null) {
                 final androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
                 WsApi.getBoard(getContext(), mBoardID, params, new ThrowableCallback<Board>() {
                     @Override
                     public void onSuccess(Board board) {
                         if (board != null) {
                             mBoard = board;

                             // The fetched board's settings replace any earlier ones, and the
                             // camera mode is then chosen from them.
                             setRemoteSettings(board.getSettings());
                         }
                         setCameraMode();

                         createFragments();
                         createViewPager();
                     }

                     @Override
                     public void onError(Throwable e) {
                         if(e != null) {
                             Logger.error(TAG, e);
                         }
                         // On error the pages are still built from whatever settings already
                         // exist, which without a board means one placeholder page.
                         createFragments();
                         createViewPager();
                     }
                 });
        } else {
            createFragments();
            createViewPager();
        }
    }

    private void getContainer(String containerId, int featured) {

        final androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
        // The featured flag is sent as a string; for example, featured 1 becomes includeposts=1.
        params.put("includeposts", String.valueOf(featured));
        WSAPI2.getContainer(getContext(), containerId, params,
                new VolleyCallback<Container>() {
                    @Override
                    public void onSuccess(Container container) {

                        if (container != null) {
                            // A minimal Board is built from the container (id, container id and
                            // remote settings), so the rest of the flow can treat it like a loaded
                            // board.
                            mBoard = new Board();
                            mBoard.setId(String.valueOf(container.getBoardId()));
                            mBoard.setContainerId(container.getId());
                            mBoard.setSettings(container.getRemoteSettings());
                            setRemoteSettings(mBoard.getSettings());
                            setCameraMode();
                            createFragments();
                            createViewPager();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        // On error, or when the container is null, only a log entry is made; no
                        // pages or adapter are created.
                        if(e != null) {
                            Logger.error(TAG, e);
                        }
                    }
                });

    }

    private Fragment getFragment(int position) {
        // Looks up a child page by the tag string "android:switcher:<pager id>:<position>"; it
        // returns null when no child fragment has that tag, for example a page not yet created.
        return this.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * Counts the enabled page types, and switches photo and video off when square is on. For
     * example, text, square, photo and video all enabled gives 1 + 1 = 2 and leaves only text and
     * square. Text, photo and video enabled gives 2, because video counts only when photo is off.
     */
    private int getRemoteSum() {
        int remoteSum = 0;

        if (mRemoteSettings != null) {
            final RemoteSettings.Remote remote = mRemoteSettings.getRemote();

            if (remote.getTXT().isEnabled()) {
                remoteSum++;
            }
            if (remote.getSPIC().isEnabled()) {
                remoteSum++;
                // These writes change the shared settings object, so every later check, in
                // createFragments and setupDefaultConfig included, sees photo and video as
                // disabled.
                remote.getPIC().setEnabled(false);
                remote.getVID().setEnabled(false);
            }
             if (remote.getPIC().isEnabled()) {
                remoteSum++;
            }
            if (!remote.getPIC().isEnabled() && remote.getVID().isEnabled()) {
                remoteSum++;
            }
        }

        return remoteSum;
    }

    private void handleViewMode() {
        // Does nothing before the fragment is attached to an activity, or before a view mode has
        // been chosen.
        if (mActivity != null && mViewMode != null) {
            switch (mViewMode) {
                case HIDE_STATUS:
                    // Both hiding modes first let the window draw under the system bars, then hide
                    // the bars.
                    mActivity.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    ThemeColorUtils.hideStatusBar(mActivity);
                    break;
                case HIDE_STATUS_AND_NAV:
                    mActivity.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    ThemeColorUtils.hideStatusBarAndNavBar(mActivity);
                    break;
                default:
                    break;
            }
        }
    }

    private void setFragment() {

        if (mFragments != null && mFragments.size() > 0) {
            // The loop keeps going through the whole list, so if there are several producer pages
            // the last one is selected.
            for (Fragment fragment : mFragments) {
                if (fragment instanceof WSProducerFragment) {
                    mActualPosition = mFragments.indexOf(fragment);
                }
            }
        }

        if (mViewPager != null) {
            // Moves to the chosen page with a smooth scroll, or to the stored index if no producer
            // page was found.
            mViewPager.setCurrentItem(mActualPosition, true);
        }
    }

    private void setPostColor() {
        try {
            // A channel with more than one colour uses one of them as is; otherwise a colour is
            // derived from mRandomColor.
            if (mChannel != null && mChannel.getColors() != null && mChannel.getColors().size() > 1) {
                mColor = mChannel.getColors()
                        .get(new Random().nextInt(mChannel.getColors().size()));
            } else {
                // Step tables indexed by a random number; each step is divided by 10 to give a
                // factor between 0 and 1 for ColorUtils.
                double darkerSteps[] = {8.5, 9d, 9.5d, 10};
                double lighterSteps[] = {0, 0.5, 1, 1.5, 2, 2.5, 3};
                if (mSettings
                        .getSettings()
                        .getStyle()
                        .getAppearance()
                        .getColor_scheme()
                        .equals(ColorScheme.DARK)
                        || mSettings
                        .getSettings()
                        .getStyle()
                        .getAppearance()
                        .getColor_scheme()
                        .equals(ColorScheme.BLACK)) {
                    // Dark and black schemes lighten the base colour; for example, nextInt(7)
                    // returning 3 picks 1.5, and 0.15 is passed to lighter.
                    float step = (float) lighterSteps[new Random().nextInt(7)];
                    mColor = String.format("#%06X",
                            (0xFFFFFF & ColorUtils.lighter(mRandomColor, step / 10)));
                } else {
                    // Other schemes darken it; for example, nextInt(4) returning 0 picks 8.5, and
                    // 0.85 is passed to darker.
                    float step = (float) darkerSteps[new Random().nextInt(4)];
                    // The mask drops the alpha byte so that "#%06X" gives six hex digits; for
                    // example, 0xFF1A2B3C becomes "#1A2B3C".
                    mColor = String.format("#%06X",
                            (0xFFFFFF & ColorUtils.darker(mRandomColor, step / 10)));
                }
            }

        } catch (IndexOutOfBoundsException e) {
            // A bad channel colour index or an unparsable value leaves mColor unchanged.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both lists in a fixed order, ignoring the configured positions: one camera page
     * (square, else photo, else video), then the text composer.
     */
    private void setupDefaultConfig() {
        mFragments.clear();
        mTitles.clear();

        final RemoteSettings.Remote remote = mRemoteSettings.getRemote();
        if (remote.getSPIC().isEnabled()) {
            int croppedHeight = remote.getSPIC().getSize();
            mFragments.add(WSProducerFragment.newInstance(mRemoteSettings, mCallback,
                    CAMERA_MODE.SQUARE, mIsQuickMode, "all", croppedHeight, mColor, mMessageKey,
                    mSupportedType, mHasTopMargin));
            mTitles.add(getString(R.string.square));
        } else {
            if (remote.getPIC().isEnabled()) {
                String orientation = remote.getPIC().getOrientation();
                int fullHeight = remote.getPIC().getSize();
                mFragments.add(WSProducerFragment.newInstance(mRemoteSettings, mCallback,
                        CAMERA_MODE.FULL_SCREEN, mIsQuickMode, orientation, fullHeight, mColor, mMessageKey,
                        mSupportedType, mHasTopMargin));
                mTitles.add(getString(R.string.photo));
            } else {
                if (remote.getVID().isEnabled()) {
                    mFragments.add(WSProducerVideoFragment.newInstance(mRemoteSettings, mHasTopMargin, mCallback));
                    mTitles.add("Video");
                }
            }
        }

        if (remote.getTXT().isEnabled()) {
            // The text page always comes right after the camera page in this layout, so its stored
            // position is rewritten to 1 to match.
            mRemoteSettings.getRemote().getTXT().setPosition(1);
            mFragments.add(WSMessageComposerFragment.newInstance(mRemoteSettings,
                    WSBaseCameraFragment.VIEW_MODE.HIDE_STATUS_AND_NAV, mColor, mSupportedType, mMessageKey,
                    mOnCameraClickListener));
            mTitles.add("Text");
        }
    }

    /**
     * Implemented here by mCallback and given to the camera and video pages. A false permission
     * result jumps to the photo page, and onChange toggles the tab strip.
     */
    public interface Callback {

        void onPermissionGranted(boolean success);

        void onChange(boolean success);
    }

    /**
     * Implemented here by mOnCameraClickListener and given to the text composer pages.
     */
    public interface OnCameraIconClickListener {
        void onClick();
    }

    /**
     * Passed to WSProducerFragment: SQUARE for the square photo type and FULL_SCREEN for the
     * full-screen photo type.
     */
    public enum CAMERA_MODE {
        FULL_SCREEN,
        SQUARE
    }
}
