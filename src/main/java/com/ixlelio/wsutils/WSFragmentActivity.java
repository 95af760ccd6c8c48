/*
 * Shows one screen of the app by hosting a single wsutils fragment, chosen by the integer "type"
 * extra of the intent that started this activity. The static launch helpers at the bottom build
 * that intent: they put the type, turn model objects into JSON with Gson or pass plain ids, then
 * start the activity with or without a result. onCreate reads the type, parses those extras back,
 * adjusts the app bar and frame layout for the chosen screen, and adds the fragment into
 * frame_layout. If no case matched, it shows an error toast instead. Permission results, activity
 * results, back presses and fragment action callbacks are then routed to that hosted fragment or
 * turned into a result for the caller. Static flags shared by every instance track background and
 * window focus across lifecycle calls.
 */
package com.ixlelio.wsutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.gntutils.widgets.GNTToolbar;
import com.ixlelio.gntutils.widgets.LayerDrawableHelper;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.fragments.WSAlbumFragment;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSBaseCameraFragment;
import com.ixlelio.wsutils.fragments.WSChannelFragment;
import com.ixlelio.wsutils.fragments.WSChannelMultiPageFragment;
import com.ixlelio.wsutils.fragments.WSChannelsFragment;
import com.ixlelio.wsutils.fragments.WSChatProfile;
import com.ixlelio.wsutils.fragments.WSContentFragment;
import com.ixlelio.wsutils.fragments.WSContentListFragment;
import com.ixlelio.wsutils.fragments.WSContentMapFragment;
import com.ixlelio.wsutils.fragments.WSCustomTabFragment;
import com.ixlelio.wsutils.fragments.WSEventFragment;
import com.ixlelio.wsutils.fragments.WSExerciseFragment;
import com.ixlelio.wsutils.fragments.WSGameFragment;
import com.ixlelio.wsutils.fragments.WSGroupChatFragment;
import com.ixlelio.wsutils.fragments.WSHandlerVoucherRedeemFragment;
import com.ixlelio.wsutils.fragments.WSImageFragment;
import com.ixlelio.wsutils.fragments.WSLocationFragment;
import com.ixlelio.wsutils.fragments.WSMapFragment;
import com.ixlelio.wsutils.fragments.WSMessageComposerFragment;
import com.ixlelio.wsutils.fragments.WSMessageFragment;
import com.ixlelio.wsutils.fragments.WSNotificationHistoryFragment;
import com.ixlelio.wsutils.fragments.WSPersonBioFragment;
import com.ixlelio.wsutils.fragments.WSPointsHandlerRedeemDetailFragment;
import com.ixlelio.wsutils.fragments.WSPostFragment;
import com.ixlelio.wsutils.fragments.WSProducerBoardListFragment;
import com.ixlelio.wsutils.fragments.WSProducerFragment;
import com.ixlelio.wsutils.fragments.WSProducerMultiPageFragment;
import com.ixlelio.wsutils.fragments.WSProductSwipeFragment;
import com.ixlelio.wsutils.fragments.WSQuestionFragment;
import com.ixlelio.wsutils.fragments.WSQuizFragment;
import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSSongFragment;
import com.ixlelio.wsutils.fragments.WSSpeakerFeedback;
import com.ixlelio.wsutils.fragments.WSSponsorFragment;
import com.ixlelio.wsutils.fragments.WSSponsorWebShareFragment;
import com.ixlelio.wsutils.fragments.WSTopicFragment;
import com.ixlelio.wsutils.fragments.WSUploadQueueFragment;
import com.ixlelio.wsutils.fragments.WSUserPointsFragment;
import com.ixlelio.wsutils.fragments.WSUserProfile;
import com.ixlelio.wsutils.fragments.WSVoucherDetailFragment;
import com.ixlelio.wsutils.fragments.WSVoucherListFragment;
import com.ixlelio.wsutils.fragments.WSVoucherRedeemFragment;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesDetailFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesMapFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesMapOverviewFragment;
import com.ixlelio.wsutils.fragments.checkinchallenges.WSCheckinChallengesTermsFragment;
import com.ixlelio.wsutils.fragments.checkins.WSCheckInWithDescriptionDetailFragment;
import com.ixlelio.wsutils.fragments.multiitems.WSNotificationDetailFragment;
import com.ixlelio.wsutils.fragments.orderfragments.WSConfirmOrderFragment;
import com.ixlelio.wsutils.fragments.orderfragments.WSOrderHistoryListFragment;
import com.ixlelio.wsutils.fragments.orderfragments.WSOrderListEntry;
import com.ixlelio.wsutils.fragments.orderfragments.WSProductFragment;
import com.ixlelio.wsutils.fragments.pdf.WSSinglePDFFragment;
import com.ixlelio.wsutils.fragments.polls.WSPollsListFragment;
import com.ixlelio.wsutils.fragments.polls.WSStandardPollFragment;
import com.ixlelio.wsutils.fragments.qr.WSBaseInviteFragment;
import com.ixlelio.wsutils.fragments.qr.WSQRScanner;
import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQRQuestionQuizPointsScannerFragment;
import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQrQuestionQuizRedeemFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperienceCheckImageFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperiencesCamFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperiencesFragment;
import com.ixlelio.wsutils.fragments.virtualexperiences.WSVirtualExperiencesWebViewFragment;
import com.ixlelio.wsutils.fragments.weatherforecast.WSWeatherforecastFragment;
import com.ixlelio.wsutils.fragments.webcams.WSWebcamWebViewFragment;
import com.ixlelio.wsutils.geofences.GeofenceMapDetailFragment;
import com.ixlelio.wsutils.helper.FragmentFactory;
import com.ixlelio.wsutils.objects.Board;
import com.ixlelio.wsutils.objects.Channel;
import com.ixlelio.wsutils.objects.Container;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.ContentsPoints;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.Order;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.RemoteSettings;
import com.ixlelio.wsutils.objects.Sponsor;
import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.objects.Voucher;
import com.ixlelio.wsutils.usergroups.UserGroupDetailFragment;
import com.ixlelio.wsutils.usergroups.UserGroupInviteFragment;
import com.ixlelio.wsutils.usergroups.UserGroupJoinFragment;
import com.ixlelio.wsutils.usergroups.UserGroupsFragment;

import webcontent.GeoWebContentFragment;

import java.util.ArrayList;
import crop.CropUtils;

/**
 * Activity for launching wsutils fragments. The type extra of the intent which launches this activity defines which
 * fragment is displayed.
 */
public class WSFragmentActivity extends BaseWSActivity {
    private final static String TAG = WSFragmentActivity.class.getName();

    /**
     * Each constant is the value onCreate switches on in the "type" extra, and many launch helpers
     * also pass it as the request code, so onActivityResult here and in callers compares against
     * the same numbers. The values used as case labels in onCreate must stay distinct, or the
     * switch will not compile.
     */
    public final static int PLAYER = 0;
    public final static int IMAGE = 1;
    public final static int EVENT = 2;
    public final static int CONTENT_LIST = 3;
    public final static int FRAGMENT = 4;
    public final static int PERSON = 5;
    public final static int HTML = 6;
    public final static int SONG = 7;
    public final static int ALBUM = 8;
    public final static int EVENT_LIST = 9;
    public final static int CHAT = 10;
    public final static int QR_HELPER_MENU = 11;
    public final static int GAME = 12;
    public final static int LOCATION = 13;
    public final static int HTML_URL = 14;
    public final static int LOCATION_ID = 15;
    public final static int BOARDS_LIST = 16;
    public final static int CONTENT_MAP = 17;
    public final static int VIDEOSTREAMS = 18;
    public final static int VIDEOSTREAM_LIST = 19;
    public final static int CHANNEL = 20;
    public final static int MESSAGE = 21;
    public final static int MESSAGE_COMPOSER = 22;
    public final static int QUESTION = 23;
    public final static int PRODUCT_SWIPE_LIST = 24;
    public final static int SPEAKER_FEEDBACK = 25;
    public final static int PERSON_BIO = 26;
    public final static int MAP = 27;
    public final static int MULTIPAGE_EVENT_LIST = 28;
    public final static int PLAYER_LIST_ID = 29;
    public final static int HTML_ID = 30;
    public final static int POST_STRIPES_ID = 31;
    public final static int PRODUCER = 32;
    public final static int TOPIC = 33;
    public final static int CAMERA = 34;
    public final static int UPLOAD_QUEUE = 35;
    public static final int PLAYER_ID = 36;
    public static final int CHANNEL_ID = 37;
    public static final int CHANNELS_ID = 38;
    public final static int VOUCHER_LIST = 39;
    public final static int POST_TIMELINE = 40;
    public static final int CHAT_PROFILE = 41;
    public static final int NOTIFICATION_HISTORY = 42;
    public static final int BARCODE = 43;
    public static final int HTML2 = 44;
    public final static int CAM = 45;
    public final static int SELFIE_CAM = 46;
    public static final int GROUP_CHAT = 47;
    public static final int PRODUCT = 48;
    public static final int CONFIRM_ORDER = 49;
    public static final int SHOPPING_CART = 50;
    public static final int ORDER_HISTORY = 51;
    public static final int SINGLE_ORDER = 52;
    public final static int VOUCHER = 53;
    public static final int EVENT_ID = 54;
    public static final int VOUCHER_HANDLER_REDEEM = 55;
    public final static int VOUCHER_REDEEM = 56;
    public final static int USER_PROFILE = 57;
    public final static int LINK = 58;
    public final static int SPONSOR = 59;
    public final static int EXERCISE = 60;
    public final static int FUN_SPONSOR_WEB_SHARE = 61;
    public final static int POINTS_HANDLER_REDEEM = 62;
    public final static int USER_POINTS = 63;
    public final static int QUIZ = 64;
    public final static int PDF = 65;
    public final static int PDFs_LIST = 66;
    public final static int PERSONS_LIST = 67;
    public final static int WEATHERFORECAST = 68;
    public final static int WEBCAM = 69;
    public final static int NOTIFICATIONCONTENT = 70;
    public final static int LINKS_LIST = 71;
    public final static int CHECKIN_WITH_DESCRIPTION = 72;
    public final static int GEOFENCE_MAP_DETAIL = 73;
    public final static int CHECKINCHALLENGE_DETAIL = 74;
    public final static int IMAGE_LINKS_LIST = 75;
    public final static int CHECKINCHALLENGE_MAP = 76;
    public final static int CHECKINPLACES = 77;
    public final static int CHECKINCHALLENGE_TERMS = 78;
    public static final int CHECKINCHALLENGE_MAP_OVERVIEW = 79;
    public final static int UNITY = 80;

    /**
     * The two QR question quiz types are started only through the launcher-based helpers below.
     * GEO_WEBCONTENT has both a launcher overload and a startActivityForResult overload.
     */
    public static final int QRQUESTIONQUIZREDEEM = 81;
    public static final int QRQUESTIONQUIZPOINTSSCANNER = 82;
    public static final int GEO_WEBCONTENT = 83;

    /**
     * CHECKINCHALLENGES and the virtual experience types carry their payload as a "datakey"
     * string, which onCreate hands to the fragment. launchDataFragment stores the data under that
     * key beforehand.
     */
    public final static int CHECKINCHALLENGES= 84;
    public final static int VIRTUALEXPERIENCES = 85;
    public final static int VIRTUALEXPERIENCES_WEBVIEW = 86;
    public final static int VIRTUALEXPERIENCES_CAM = 87;
    public final static int VIRTUALEXPERIENCES_CHECK = 88;
    public static final int ONBOARDING = 89;
    public static final int POLL= 90;

    /**
     * USERGROUPS and USERGROUPSJOIN need no payload, while USERGROUPDETAIL and USERGROUPINVITE
     * read a "datakey" extra in onCreate.
     */
    public static final int USERGROUPS = 91;
    public static final int USERGROUPSJOIN = 92;
    public static final int USERGROUPDETAIL = 93;
    public static final int USERGROUPINVITE = 94;
    public static final int POLLSLIST = 95;
    public static final int POST_ACTIVITY = 101;

    /**
     * Type read from the launching intent in onCreate, or -1 when the extra is absent. -1 matches
     * no case, which leaves mFragment null and leads to the error toast.
     */
    protected int mType;
    /**
     * Container that the fragment is added to. Several screens zero its top margin or pin it to
     * the parent top so that content runs under a transparent app bar.
     */
    protected View mFrameView;
    /**
     * Modes understood by setActionBarLayout. DEFAULT has no case there, so passing it leaves the
     * bar exactly as onCreate set it up.
     */
    private final int ACTION_BAR_DEFAULT = 0;
    private final int ACTION_BAR_TRANSPARENT = 1;
    private final int ACTION_BAR_FRAME_OVERLAPS = 2;
    private final int ACTION_BAR_HIDDEN = 3;
    private final int ACTION_BAR_GRADIENT = 4;
    private final int ACTION_BAR_USE_CHILD_BAR = 6;
    /**
     * One receiver per activity instance, created with the field. It is registered for local
     * "ws_view_observer" broadcasts in onCreate and unregistered in onDestroy, so it only hears
     * broadcasts from this process while the activity exists.
     */
    protected BroadcastReceiver mViewObserver = new WSFragmentActionReceiver(this);
    /**
     * The fragment built by onCreate's switch. closeFragment forwards back presses to it, while
     * the result-forwarding methods look the fragment up again through the fragment manager.
     */
    protected WSBaseFragment mFragment;
    /**
     * Assigned only when onCreate actually added a fragment. onRequestPermissionsResult and
     * onActivityResult return early while it is null, so with no fragment nothing gets forwarded.
     */
    protected FragmentManager mFragmentManager;
    /**
     * Static, so it reflects whichever instance last ran onStart or onStop. onStart clears it, and
     * appEnteredBackground sets it only if the window had no focus.
     */
    public static boolean isInBackground = true;
    /**
     * Static focus state written by onWindowFocusChanged and read by appEnteredBackground. After a
     * back press it is forced back to true, so closing one of these screens does not count as the
     * app going to the background.
     */
    protected static boolean isWindowFocused;
    /**
     * Set by onBackPressed and consumed by the next focus loss in onWindowFocusChanged, which then
     * treats that loss as focus kept.
     */
    protected static boolean isBackPressed;
    protected Toolbar mToolBar;
    protected DefaultSettings mSettings;

    /**
     * Builds the shared chrome first: toolbar, title, navigation icon and frame. The type switch
     * then alters that chrome and picks the fragment. This order is required because every layout
     * helper and setActionBarTitle dereference views that are looked up here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In kiosk mode the window keeps the screen on and dismisses the keyguard for as long as
        // this activity is showing.
        if (LocalSettings.getInstance().isKioskMode()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // mActivity is inherited. registerViewObserver uses it as the context for
        // LocalBroadcastManager, so it must be set before that call further down.
        mActivity = this;
        // The layout must be inflated before any findViewById below; otherwise each lookup returns
        // null and the helpers fail.
        setContentView(R.layout.fragment_activity);
        mSettings = DefaultSettings.getInstance();
        mToolBar = (GNTToolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the support action bar, which is how android.R.id.home presses reach
        // onOptionsItemSelected.
        setSupportActionBar(mToolBar);

        // These inherited fields are filled here because the switch cases and the layout helpers
        // write to them directly, for example setting the title text or the app bar background.
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mAppBarTitle = (TextView) findViewById(R.id.title);
        mNotificationUploadLayout = findViewById(R.id.notification_upload_layout);
        mUploadText = (TextView) findViewById(R.id.upload_text);

        // Starts with an empty title. Only cases that call setActionBarTitle or setText fill it,
        // so other screens show no title.
        mAppBarTitle.setText("");
        ThemeColorUtils.setAppBarTitleColor(mAppBarTitle);

        // Inherited; paired with unregisterConnectionReceiver in onDestroy.
        registerConnectionReceiver();

        // Default back icon tinted by the theme. Later cases may replace it with a layered or
        // filled variant, or remove it through removeActionBarInteractions.
        Drawable initialIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_back, null);
        mToolBar.setNavigationIcon(initialIcon);
        ThemeColorUtils.setAppBarIconColor(mToolBar);
        mToolBar.setNavigationOnClickListener(new FragmentClickDispatcher(this, 0));
        mFrameView = findViewById(R.id.frame_layout);
        createGoogleApiClient();
        ThemeColorUtils.colorizeStatusBar(this);
        ThemeColorUtils.isStatusBarHidden(this);
        // Layout params of the frame, read once before the switch. Cases that zero its topMargin
        // apply the change by calling setLayoutParams on mFrameView.
        final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mFrameView.getLayoutParams();
        // Registered before the fragment exists, so broadcasts sent while the fragment is starting
        // up already reach this activity.
        registerViewObserver();
      if ( getIntent() != null ) {
            Intent intent = getIntent();
            // -1 is the fallback when the caller set no type, for example with a hand-built
            // intent.
            mType = intent.getIntExtra("type", -1);
            // Each case reads only the extras its matching launch helper puts, picks a bar mode
            // and title, and assigns mFragment. Any type with no case leaves mFragment null.
            switch ( mType ) {
                case PLAYER:
                    // Transparent bar over a frame pinned to the top. getPlayerFragment decides
                    // between an id-based and a content-based player.
                    setActionBarLayout(ACTION_BAR_TRANSPARENT);
                    mFragment = getPlayerFragment(intent);

                    break;
                case IMAGE:
                    // Gson returns null when the "content" extra is missing, and that null goes
                    // straight to the fragment factory.
                    Content imageContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSImageFragment.newInstance(imageContent, false);
                    break;
                case EVENT:
                    Content eventContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // Reached from launchEventDetail through launchContentView, which always puts
                    // the serialized event under "content".
                    mFragment = WSEventFragment.newInstance(eventContent, true);
                    break;
                case EVENT_ID: {
                    // Each case block has its own braces so that EVENT_ID and LOCATION_ID can both
                    // declare a local named contentId.
                    String contentId = intent.getStringExtra("content_id");
                    mFragment = WSEventFragment.newInstance(contentId, true);
                    break;
                }
                case CONTENT_LIST:
                    Content content = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // Titles the bar from the Content's title before the list fragment loads.
                    setActionBarTitle(content);
                    // WSContentListFragment is shared by many list types, which differ only in the
                    // int passed second: none here, 12 for events, 16 for boards, 17 for video
                    // streams, 1 for the multipage event list, 33 for PDFs, 24 for persons and 39
                    // for links.
                    mFragment = WSContentListFragment.newInstance(content, false, false);
                    break;
                case FRAGMENT:
                    // The menu entry comes from launchFragment. FragmentFactory chooses the
                    // concrete fragment from it, so this one type covers any page a menu entry
                    // describes.
                    Menu2 entry = new Gson().fromJson(intent.getStringExtra("menu_entry"), Menu2.class);
                    setActionBarTitle(entry);
                    // hide_parent_app_bar defaults to false, so the one-argument launchFragment
                    // overload keeps the bar visible.
                    if ( intent.getBooleanExtra("hide_parent_app_bar", false) ) hideActionbar();
                    // A "wslink" page type hides the app bar too, independent of the
                    // hide_parent_app_bar flag.
                    if(entry.getPagetype().equals("wslink")){
                        hideAppBar();
                    }
                    mFragment = FragmentFactory.getFragment(entry, false, false);
                    break;
                case PERSON:
                    Content person = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSContentFragment.newInstance(person, false);
                    break;
                case HTML:
                    Content html = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSWebFragment.newInstance(html);
                    break;
                case ALBUM:
                    Content album = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // The album fragment gets only the id from the parsed Content, not the full
                    // object.
                    mFragment = WSAlbumFragment.newInstance(album.getId(), false);
                    break;
                case SONG:
                    // Gradient mode: transparent bar over a full-height frame, plus a top gradient
                    // on the app bar layout.
                    setActionBarLayout(ACTION_BAR_GRADIENT);
                    mFragment = WSSongFragment.newInstance(new Gson().fromJson(intent.getStringExtra("content"), Content.class), false);
                    break;
                case EVENT_LIST:
                    Content eventList = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(eventList);
                    mFragment = WSContentListFragment.newInstance(eventList, 12, false, false);
                    break;
                case BOARDS_LIST:
                    Content boardsList = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(boardsList);
                    mFragment = WSContentListFragment.newInstance(boardsList, 16, false, false);
                    break;
                case GAME:
                    Content game = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // The bar overlaps the game content, and the back icon switches to the filled
                    // variant so it stands out over images.
                    setActionBarLayout(ACTION_BAR_FRAME_OVERLAPS);
                    mFragment = WSGameFragment.newInstance(game);
                    break;
                case QR_HELPER_MENU:
                    // Both flags default to false when the caller omitted them.
                    mFragment = WSBaseInviteFragment.newInstance(intent.getBooleanExtra("full_menu", false), intent.getBooleanExtra("show_scanner", false));
                    break;
                case LOCATION:
                    // additionalcontentonly is false unless launchLocationContent set it.
                    Content location = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    boolean additioalcontentonly = intent.getBooleanExtra("additionalcontentonly", false);
                    // With the top margin at zero and a transparent bar, the location content
                    // starts at the top of the frame, under the bar.
                    rl.topMargin = 0;
                    mFrameView.setLayoutParams(rl);
                    setAppBarTransparent();
                    mFragment = WSLocationFragment.newInstance(location, false, additioalcontentonly);
                    break;
                case LOCATION_ID: {
                    String contentId = intent.getStringExtra("content_id");
                    mFragment = WSLocationFragment.newInstance(contentId, false);
                    break;
                }
                case GROUP_CHAT:
                    // Title comes straight from the launcher's argument rather than from a model
                    // object.
                    String title = intent.getStringExtra("title");
                    mAppBarTitle.setText(title);
                    mFragment = WSGroupChatFragment.newInstance(intent.getStringExtra("channel_id"), false);
                    break;
                case CHAT: {
                    // Either launchChat: the channel's content, or its id as "channel_id" or "content_id".
                    Content chat = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // Trace: launchChat(activity, "abc", false) puts only channel_id, so "content"
                    // parses to null and chatId is "abc". With fromContent true the key is
                    // content_id, hasExtra("channel_id") is false, and content_id is read instead.
                    String chatId = chat != null ? chat.getId() : intent.getStringExtra(intent.hasExtra("channel_id") ? "channel_id" : "content_id");
                    mFragment = WSGroupChatFragment.newInstance(chatId, false);
                    break;
                }
                case HTML_URL:
                    String url = intent.getStringExtra("url");
                    // Only the url extra is read; the page opens in WSCustomTabFragment.
                    mFragment = WSCustomTabFragment.newInstance(url);
                    break;
                case HTML2:
                    // The web fragment takes the whole intent, so the content, content_id and url
                    // extras put by launchWebView all reach it. The app bar is hidden for this
                    // screen.
                    mFragment = WSWebFragment.newInstance(intent);
                    hideAppBar();
                    break;
                case CONTENT_MAP:
                    Content map = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(map);
                    // Passes only the id of the parsed content to the map fragment.
                    mFragment = WSContentMapFragment.newInstance(map.getId(), false);
                    break;
                case VIDEOSTREAM_LIST:
                    Content videoStream = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(videoStream);
                    // Unlike the other list types, this one passes true as the last flag.
                    mFragment = WSContentListFragment.newInstance(videoStream, 17, false, true);
                    break;
                case CHANNEL:
                    Channel channel = new Gson().fromJson(intent.getStringExtra("channel"), Channel.class);
                    setActionBarTitle(channel);
                    // A missing or unparsable channel becomes an empty channel string rather than
                    // null.
                    mFragment = WSChannelMultiPageFragment.newInstance(channel != null ? channel.getChannel() : "", false);
                    break;
                case MESSAGE:
                    Channel messageChannel = new Gson().fromJson(intent.getStringExtra("channel"), Channel.class);
                    // Defaults to true, so the three-argument launchMessage, which omits the
                    // extra, keeps liking and voting enabled.
                    boolean enableLikeAndVote = intent.getBooleanExtra("key_voting_enabled", true);
                    // The bar is hidden entirely, with its margin removed, so the message fragment
                    // fills the screen.
                    hideActionbar();
                    mFragment = WSMessageFragment.newInstance(messageChannel, intent.getStringExtra("message"), enableLikeAndVote, false);
                    break;
                case MESSAGE_COMPOSER:
                    String messageComposerObjectType = intent.getStringExtra("ws_supported_object_type");
                    String messageComposerColor = intent.getStringExtra("color");
                    String messageComposerMessageKey = intent.getStringExtra("messagekey");
                    // Child-bar mode: the activity's bar is disabled and made transparent, but
                    // keeps a filled back icon at a fixed toolbar height.
                    setActionBarLayout(ACTION_BAR_USE_CHILD_BAR);
                    mFragment = WSMessageComposerFragment.newInstance(messageComposerColor, messageComposerObjectType, messageComposerMessageKey);
                    break;
                case QUESTION:
                    Content questionContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // Clears the title explicitly for the question screen.
                    mAppBarTitle.setText("");
                    mFragment = WSQuestionFragment.newInstance(questionContent);
                    break;
                case PRODUCT_SWIPE_LIST:
                    Content productsContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    String swipeProductsContentId = intent.getStringExtra("content_id");
                    String swipeProductsTitle = intent.getStringExtra("content_title");
                    // The id, title and content extras all come from launchProductSwipeList. The
                    // fixed 21 is passed through unchanged.
                    mFragment = WSProductSwipeFragment.newInstance(swipeProductsContentId, swipeProductsTitle, 21,
                            productsContent);
                    break;
                case SPEAKER_FEEDBACK:
                    Content speakerFeedbackContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(speakerFeedbackContent);
                    mFragment = WSSpeakerFeedback.newInstance(speakerFeedbackContent);
                    break;
                case PERSON_BIO:
                    Content personBioContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(personBioContent);
                    mFragment = WSPersonBioFragment.newInstance(personBioContent, false);
                    break;
                case MAP:
                    Content mapContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(mapContent);
                    mFragment = WSMapFragment.newInstance(mapContent, false);
                    break;
                case MULTIPAGE_EVENT_LIST:
                    Content eventListContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(eventListContent);
                    mFragment = WSContentListFragment.newInstance(eventListContent, 1, false, false);
                    break;
                case PLAYER_LIST_ID:
                    // Zero top margin so the audio player list starts at the top of the frame.
                    rl.topMargin = 0;
                    mFrameView.setLayoutParams(rl);
                    mFragment = WSAudioPlayerFragment.newInstance(intent.getStringExtra("content_id"), true, true);
                    break;
                case HTML_ID:
                    mFragment = WSWebFragment.newInstance(intent.getStringExtra("content_id"));
                    break;
                case POST_STRIPES_ID:
                    // The post type string is fixed to "wspoststripes" here, and the list starts
                    // at 1 with all flags false.
                    mFragment = WSPostFragment.newInstance("wspoststripes", intent.getStringExtra("content_id"), 1, false, false, false);
                    break;
                case PRODUCER:
                    Board board = new Gson().fromJson(intent.getStringExtra("board"), Board.class);
                    Channel activeChannel = new Gson().fromJson(intent.getStringExtra("channel"), Channel.class);
                    // Falls back to an empty string so the channel variant of the producer
                    // fragment never receives a null key.
                    String messageKey = intent.getStringExtra("messagekey") != null
                            ? intent.getStringExtra("messagekey") : "";

                    setActionBarLayout(ACTION_BAR_USE_CHILD_BAR);
                    // Trace: launchProducer(activity, board) puts only "board", so activeChannel
                    // is null and the board fragment stays. If both extras parsed, the channel
                    // fragment would win because it is assigned second.
                    if ( board != null ) mFragment = WSProducerMultiPageFragment.newInstance(board, false);
                    if ( activeChannel != null )
                        mFragment = WSProducerMultiPageFragment.newInstance(activeChannel, messageKey, false);
                    break;
                case TOPIC:
                    Content topicContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarLayout(ACTION_BAR_FRAME_OVERLAPS);
                    mFragment = WSTopicFragment.newInstance(topicContent, false);
                    break;
                case CAMERA: {
                    String producerMessageKey = intent.getStringExtra("messagekey");
                    RemoteSettings remoteSettingsCamera = new Gson().fromJson(intent.getStringExtra("remote_settings"), RemoteSettings.class);
                    String color = intent.getStringExtra("color");
                    String producerCameraObjectType = intent.getStringExtra("ws_supported_object_type");
                    String description = intent.getStringExtra("description");
                    setActionBarLayout(ACTION_BAR_USE_CHILD_BAR);
                    // Lets the window extend past the screen decor so the full-screen camera mode
                    // can use the whole display.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    mFragment = WSProducerFragment.newInstance(remoteSettingsCamera, description, WSProducerMultiPageFragment
                            .CAMERA_MODE.FULL_SCREEN, color, producerMessageKey, producerCameraObjectType, false);
                    break;
                }
                case UPLOAD_QUEUE:
                    mFragment = WSUploadQueueFragment.newInstance();
                    break;
                case PLAYER_ID: {
                    // Reads the frame's layout params again here instead of reusing rl, then
                    // zeroes the top margin in the same way.
                    final RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) mFrameView.getLayoutParams();
                    playerLayoutParams.topMargin = 0;
                    mFrameView.setLayoutParams(playerLayoutParams);
                    mFragment = WSSingleAudioPlayerFragment.newInstance(intent.getStringExtra("content_id"), true);
                    break;
                }
                case CHANNEL_ID:
                    // The channel fragment is built from the id alone; both flags are false and
                    // the last argument is null.
                    mFragment = WSChannelFragment.newInstance(intent.getStringExtra("channel_id"), false, false, null);
                    break;
                case CHANNELS_ID:
                    mFragment = WSChannelsFragment.newInstance(intent.getStringExtra("channels_id"), false);
                    break;
                case VOUCHER_LIST:
                    mFragment = WSVoucherListFragment.newInstance(false);
                    break;
                case VOUCHER:
                    // The transition name is "transition_" plus the voucher's public id when the
                    // view-based launchVoucherDetail was used, and null from the other overload.
                    final Voucher voucher = new Gson().fromJson(intent.getStringExtra("voucher"), Voucher.class);
                    final String transitionName = intent.getStringExtra("transition");
                    setActionBarLayout(ACTION_BAR_FRAME_OVERLAPS);
                    mFragment = WSVoucherDetailFragment.newInstance(voucher, transitionName);
                    break;
                case VOUCHER_HANDLER_REDEEM:
                    final Voucher handlerVoucher = new Gson().fromJson(intent.getStringExtra("voucher"), Voucher.class);
                    setActionBarLayout(ACTION_BAR_FRAME_OVERLAPS);
                    mFragment = WSHandlerVoucherRedeemFragment.newInstance(handlerVoucher);
                    break;
                case VOUCHER_REDEEM:
                    final Voucher voucherRedeem = new Gson().fromJson(intent.getStringExtra("voucher"), Voucher.class);
                    mFragment = WSVoucherRedeemFragment.newInstance(voucherRedeem);
                    break;
                case POST_TIMELINE:
                    Container container = new Gson().fromJson(intent.getStringExtra("container"), Container.class);
                    mFragment = WSPostFragment.newInstance(container, "wsposttimeline", false);
                    break;
                case CHAT_PROFILE:
                    // Uses the same contact info title string as USER_PROFILE.
                    mAppBarTitle.setText(getString(StringResources.contact_info));
                    Message msg = new Gson().fromJson(intent.getStringExtra("message"), Message.class);
                    mFragment = WSChatProfile.newInstance(msg);
                    break;
                case NOTIFICATION_HISTORY:
                    mAppBarTitle.setText(getResources().getString(StringResources.notify_history_title));
                    mFragment = WSNotificationHistoryFragment.newInstance();
                    break;
                case USER_PROFILE:
                    mAppBarTitle.setText(getString(StringResources.contact_info));
                    // USER_PROFILE gives the app bar a semi-transparent black background from
                    // ColorResources rather than making it fully transparent.
                    mAppBarLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), ColorResources.BlackTransparent55, null));
                    rl.topMargin = 0;
                    mFragment = WSUserProfile.newInstance();
                    break;
                case PRODUCT:
                    Content product = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // Order date and time window as strings from launchProduct, passed on
                    // unparsed.
                    String orderDate = intent.getStringExtra("order_date");
                    String startTime = intent.getStringExtra("start_time");
                    String endTime = intent.getStringExtra("end_time");
                    mFragment = WSProductFragment.newInstance(product, orderDate, startTime, endTime);
                    break;
                case CONFIRM_ORDER:
                    Content confirmOrderContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // The price travels under the key "amount" as a string, exactly as
                    // confirmOrder put it.
                    String price = intent.getStringExtra("amount");
                    String confirmOrderDate = intent.getStringExtra("order_date");
                    String confirmOrderStartTime = intent.getStringExtra("start_time");
                    String confirmOrderEndTime = intent.getStringExtra("end_time");
                    mFragment = WSConfirmOrderFragment.newInstance(confirmOrderContent, price, confirmOrderDate, confirmOrderStartTime, confirmOrderEndTime);
                    break;
                case SHOPPING_CART:
                    mAppBarTitle.setText("");
                    // The no-argument confirm order fragment is used as the shopping cart view.
                    mFragment = WSConfirmOrderFragment.newInstance();
                    break;
                case ORDER_HISTORY:
                    // Title from AppUtils.getPoliteText, which is given a polite and a plain
                    // string resource for "my orders".
                    mAppBarTitle.setText(AppUtils.getPoliteText(getBaseContext(), StringResources.polite_my_orders, StringResources.my_orders));
                    mFragment = WSOrderHistoryListFragment.newInstance();
                    break;
                case SINGLE_ORDER:
                    // The order object arrives as JSON from launchOrderListEntry.
                    Order order = new Gson().fromJson(intent.getStringExtra("order"), Order.class);
                    mAppBarTitle.setText("");
                    mFragment = WSOrderListEntry.newInstance(order);
                    break;
                case LINK:
                    mFragment = WSCustomTabFragment.newInstance(intent.getStringExtra("url"));
                    break;
                case SPONSOR:
                    Content sponsorContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    rl.topMargin = 0;
                    mFrameView.setLayoutParams(rl);
                    setAppBarTransparent();
                    // Same back drawable as the initial icon, but wrapped by LayerDrawableHelper,
                    // shown on a transparent bar over the sponsor content.
                    mToolBar.setNavigationIcon(new LayerDrawableHelper(getBaseContext()).getLayerDrawable(R.drawable.icon_back));
                    mFragment = WSSponsorFragment.newInstance(sponsorContent, false);
                    break;
                case EXERCISE:
                    Content exerciseContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mAppBarTitle.setText(StringResources.task);
                    mFragment = WSExerciseFragment.newInstance(exerciseContent, false);
                    break;
                case FUN_SPONSOR_WEB_SHARE:
                    Sponsor sponsor = new Gson().fromJson(intent.getStringExtra("sponsor"), Sponsor.class);
                    mFragment = WSSponsorWebShareFragment.newInstance(sponsor);
                    break;
                case USER_POINTS:
                    // Defaults to false when the extra is absent.
                    boolean usePointsAsCredit = intent.getBooleanExtra("redeemable", false);
                    mFragment = WSUserPointsFragment.newInstance(usePointsAsCredit, false);
                    break;
                case POINTS_HANDLER_REDEEM:
                    final Points handlerPoints = new Gson().fromJson(intent.getStringExtra("points"), Points.class);
                    // Overlapping bar with the filled back icon, as in the voucher redeem screens.
                    setActionBarLayout(ACTION_BAR_FRAME_OVERLAPS);
                    mFragment = WSPointsHandlerRedeemDetailFragment.newInstance(handlerPoints);
                    break;
                case QUIZ:
                    Content quizContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // Child-bar mode; the quiz fragment is created with no arguments.
                    setActionBarLayout(ACTION_BAR_USE_CHILD_BAR);
                    mFragment = WSQuizFragment.newInstance();
                    break;
                case PDFs_LIST:
                    Content pdfsListContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(pdfsListContent);
                    mFragment = WSContentListFragment.newInstance(pdfsListContent, 33, false, false);
                    break;
                case PDF:
                    Content pdfContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarLayout(ACTION_BAR_USE_CHILD_BAR);
                    // Only the destination reaches the reader. launchLink(content, typeId) copies
                    // the chosen url into the destination before it opens the reader.
                    mFragment = WSSinglePDFFragment.newInstance(pdfContent.getDestination());
                    break;
                case PERSONS_LIST:
                    Content pll = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(pll);
                    mFragment = WSContentListFragment.newInstance(pll, 24, false, false);
                    break;
                case WEATHERFORECAST:
                    Content forecast = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(forecast);
                    mFragment = WSWeatherforecastFragment.newInstance(forecast, false);
                    break;
                case WEBCAM:
                    Content webcamWebView = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(webcamWebView);
                    mFragment = WSWebcamWebViewFragment.newInstance(webcamWebView, false);
                    break;
                case NOTIFICATIONCONTENT:
                    Content notificationDetailContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    rl.topMargin = 0;
                    mFrameView.setLayoutParams(rl);
                    setAppBarTransparent();
                    mFragment = WSNotificationDetailFragment.newInstance(notificationDetailContent, false);
                    break;
                case LINKS_LIST:
                // Both link list types fall through to the same list fragment, with the same 39
                // passed.
                case IMAGE_LINKS_LIST:
                    Content linksListContentContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(linksListContentContent);
                    mFragment = WSContentListFragment.newInstance(linksListContentContent, 39, false, false);
                    break;
                case CHECKIN_WITH_DESCRIPTION:
                    Content checkinWithDescription = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    // Same full-height, transparent-bar arrangement as LOCATION and
                    // NOTIFICATIONCONTENT.
                    rl.topMargin = 0;
                    mFrameView.setLayoutParams(rl);
                    setAppBarTransparent();
                    mFragment = WSCheckInWithDescriptionDetailFragment.newInstance(checkinWithDescription, false);
                    break;
                case GEOFENCE_MAP_DETAIL:
                    Content geofenceMapDetailContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    setActionBarTitle(geofenceMapDetailContent);
                    mFragment = GeofenceMapDetailFragment.newInstance(geofenceMapDetailContent, false);
                    break;
                case CHECKINCHALLENGE_DETAIL:
                    String contentID = intent.getStringExtra("content_id");
                    // null matches none of the instanceof checks in setActionBarTitle, so the
                    // title stays the empty text set earlier.
                    setActionBarTitle(null);
                    mFragment = WSCheckinChallengesDetailFragment.newInstance(contentID);
                    break;
                case CHECKINCHALLENGE_TERMS:
                    setActionBarTitle(null);
                    // The challenge comes from the static field
                    // WSCheckinChallengesFragment.mChallenge, not from the intent;
                    // launchCheckinChallengeTerms puts only the type.
                    mFragment = WSCheckinChallengesTermsFragment.newInstance(WSCheckinChallengesFragment.mChallenge);
                    break;
                case CHECKINCHALLENGES:
                    // Only the key travels; launchDataFragment stored the data under it before
                    // starting.
                    String checkinChallengesKey = intent.getStringExtra("datakey");
                    setActionBarTitle(null);
                    mFragment = WSCheckinChallengesFragment.newInstance(checkinChallengesKey);
                    break;
                case CHECKINCHALLENGE_MAP:
                    String checkinChallengesMapKey = intent.getStringExtra("datakey");
                    setActionBarTitle(null);
                    mFragment = WSCheckinChallengesMapFragment.newInstance(checkinChallengesMapKey);
                    break;
                case CHECKINCHALLENGE_MAP_OVERVIEW:
                    // The three-argument launchCheckinChallengeMapOverview puts content_id for a
                    // single challenge. Without it, the general overview opens with the title
                    // cleared.
                    if (intent.hasExtra("content_id")) {
                        String checkinChallengesMapOverviewChallengeContentId = intent.getStringExtra("content_id");
                        mFragment = WSCheckinChallengesMapOverviewFragment.newInstance(checkinChallengesMapOverviewChallengeContentId);
                    } else {
                        setActionBarTitle(null);
                        mFragment = WSCheckinChallengesMapOverviewFragment.newInstance();
                    }
                    break;
                case QRQUESTIONQUIZREDEEM:
                    String contentPointsJson = intent.getStringExtra("contentpoints");
                    // JSON produced by launchQRQuestionQuizRedeemFragment from a ContentsPoints
                    // object.
                    ContentsPoints contentsPoints = (ContentsPoints) new Gson().fromJson(contentPointsJson, ContentsPoints.class);
                    setActionBarTitle(null);
                    mFragment = WSQrQuestionQuizRedeemFragment.newInstance(contentsPoints);
                    break;
                case QRQUESTIONQUIZPOINTSSCANNER:
                    setActionBarTitle(null);
                    mFragment = WSQRQuestionQuizPointsScannerFragment.newInstance();
                    break;

                case GEO_WEBCONTENT:
                        // content_key is set by both launchWebContentByKey overloads. The app bar
                        // is hidden after the fragment is created.
                        String contentKey = intent.getStringExtra("content_key");
                        mFragment = GeoWebContentFragment.newInstance(contentKey);
                        hideAppBar();
                    break;
                case VIRTUALEXPERIENCES:
                    String experiencesKey = intent.getStringExtra("datakey");
                    setActionBarTitle(null);
                    mFragment = WSVirtualExperiencesFragment.newInstance(experiencesKey);
                    break;
                case VIRTUALEXPERIENCES_WEBVIEW:
                    // The virtual experience web view, camera and image check screens each read
                    // "datakey" and hide the app bar.
                    String address = intent.getStringExtra("datakey");
                    mFragment = WSVirtualExperiencesWebViewFragment.newInstance(address);
                    hideAppBar();
                    break;
                case VIRTUALEXPERIENCES_CAM:
                    String cam = intent.getStringExtra("datakey");
                    mFragment = WSVirtualExperiencesCamFragment.newInstance(cam);
                    hideAppBar();
                    break;
                case VIRTUALEXPERIENCES_CHECK:
                    String checkImageKey = intent.getStringExtra("datakey");
                    mFragment = WSVirtualExperienceCheckImageFragment.newInstance(checkImageKey);
                    hideAppBar();
                    break;
                case POLL:{
                    // The poll screen hides the whole bar, as the polls list and user groups
                    // screens do.
                    Content pollContent = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                    mFragment = WSStandardPollFragment.newInstance(pollContent, false);
                    hideActionbar();
                    break;
                }
                case USERGROUPS:
                    mFragment = UserGroupsFragment.newInstance(false);
                    hideActionbar();
                    break;
                case USERGROUPSJOIN:
                    mFragment = UserGroupJoinFragment.newInstance(false);
                    break;
                case USERGROUPDETAIL:
                    mFragment = UserGroupDetailFragment.newInstance(intent.getStringExtra("datakey"));
                    break;
                case USERGROUPINVITE:
                    mFragment = UserGroupInviteFragment.newInstance(intent.getStringExtra("datakey"));
                    break;
                case POLLSLIST:
                    // Only the id of the parsed content is passed to the polls list fragment.
                    WSPollsListFragment fragment = WSPollsListFragment.newInstance(new Gson().fromJson(intent.getStringExtra("content"), Content.class).getId(), false);
                    mFragment = fragment;
                    hideActionbar();
                    break;
            }
        }
        // The fragment is added into frame_layout, not used to replace one. mFragmentManager is
        // assigned only in this branch, which is what the result-forwarding methods check.
        // commit() schedules the transaction rather than running it at once.
        if ( mFragment != null ) {
            mFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.frame_layout, mFragment);
            transaction.commit();
        } else {
            // With no fragment the activity stays open over an empty frame and shows a long error
            // toast; it does not finish.
            Toast.makeText(this, getString(StringResources.other_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Zeroes the frame's top margin and reapplies the params; setLayoutParams is what makes the
     * change take effect.
     */
    private void removeFrameLayoutMargin() {
        final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mFrameView.getLayoutParams();
        rl.topMargin = 0;
        mFrameView.setLayoutParams(rl);
    }

    /**
     * Adds the ALIGN_PARENT_TOP rule to the frame and clears the bar backgrounds, so the frame
     * begins at the parent's top edge behind the bar.
     */
    private void setFrameToFullScreen() {
        final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mFrameView.getLayoutParams();
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mFrameView.setLayoutParams(rl);
        setTransparentActionBar();
    }

    /**
     * Applies one of the ACTION_BAR_* modes; DEFAULT and unknown values do nothing. In
     * USE_CHILD_BAR the order matters: removeActionBarInteractions clears the navigation icon, and
     * setCustomNavIcon must run after it to put a filled icon back.
     */
    private void setActionBarLayout(int layout) {
        switch ( layout ) {
            case ACTION_BAR_TRANSPARENT:
                setTransparentActionBar();
                setFrameToFullScreen();
                break;
            case ACTION_BAR_FRAME_OVERLAPS:
                setTransparentActionBar();
                setFrameToFullScreen();
                setCustomNavIcon();
                break;
            case ACTION_BAR_HIDDEN:
                removeActionBarInteractions();
                break;
            case ACTION_BAR_GRADIENT:
                setTransparentActionBar();
                setFrameToFullScreen();
                ThemeColorUtils.setTopGradient(mAppBarLayout);
                break;
            case ACTION_BAR_USE_CHILD_BAR:
                removeActionBarInteractions();
                setFrameToFullScreen();
                setCustomNavIcon();
                setWrapContentToToolbar();
                break;
        }
    }

    /**
     * Replaces the navigation icon with the filled back drawable, wrapped by LayerDrawableHelper.
     */
    private void setCustomNavIcon() {
        mToolBar.setNavigationIcon(new LayerDrawableHelper(getBaseContext()).getLayerDrawable(R.drawable.icon_back_filled));
    }

    /**
     * Clears both the app bar layout and toolbar backgrounds. Any exception, such as a missing
     * view, is printed and ignored.
     */
    private void setTransparentActionBar() {
        try {
            mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
            mToolBar.setBackgroundColor(Color.TRANSPARENT);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the toolbar brand-new RelativeLayout params of wrap-content width and the standard
     * toolbar height, so any rules from its old params are dropped.
     */
    private void setWrapContentToToolbar() {
        try {
            int actionBarHeight = AppUtils.getToolbarBarHeight(getBaseContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, actionBarHeight);
            mToolBar.setLayoutParams(params);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * The bar stays visible but becomes transparent, non-clickable and disabled, with no
     * navigation icon. The frame's top margin is removed so content starts at the top.
     */
    private void removeActionBarInteractions() {
        try {
            mAppBarLayout.setBackgroundColor(Color.TRANSPARENT);
            mAppBarLayout.setClickable(false);
            mToolBar.setEnabled(false);
            mToolBar.setNavigationIcon(null);
            removeFrameLayoutMargin();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Hides only the app bar layout and zeroes the frame margin. Unlike hideActionbar, it leaves
     * the toolbar's own visibility unchanged.
     */
    private void removeActionBar() {
        try {
            mAppBarLayout.setVisibility(View.GONE);
            removeFrameLayoutMargin();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both the app bar layout and the toolbar, skipping whichever is null, then removes the
     * frame margin so the fragment fills the space they took.
     */
    private void hideActionbar() {
        if ( mAppBarLayout != null ) mAppBarLayout.setVisibility(View.GONE);
        if ( mToolBar != null ) mToolBar.setVisibility(View.GONE);
        removeFrameLayoutMargin();
    }

    /**
     * Called from onStop. The flag is set only when the window is not focused;
     * onWindowFocusChanged keeps focus set to true after a back press, so finishing this screen
     * leaves isInBackground false.
     */
    public void appEnteredBackground() {
        if ( !isWindowFocused ) {
            isInBackground = true;
        }
    }

    /**
     * A content_id extra wins. Otherwise the "content" and "parent_content" JSON are parsed for a
     * content-based player, and if content is an empty string a toast is shown and null is
     * returned. Trace: launchPlayer puts content and parent_content but no content_id, so the
     * second branch runs.
     */
    public WSBaseFragment getPlayerFragment(Intent intent) {
        WSBaseFragment fragment = null;
        if ( intent.getStringExtra("content_id") != null )
            fragment = WSSingleAudioPlayerFragment.newInstance(intent.getStringExtra("content_id"), true);
        else if ( !intent.getStringExtra("content").equals("") ) {
            Content content = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
            Content parentCountent = new Gson().fromJson(intent.getStringExtra("parent_content"), Content.class);
            fragment = WSSingleAudioPlayerFragment.newInstance(parentCountent, content, true);
        } else
            ToastUtils.showToast(this, getString(StringResources.other_error));
        return fragment;
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this process. Registration
     * failures are printed and not rethrown.
     */
    public void registerViewObserver() {
        IntentFilter intentFilter = new IntentFilter("ws_view_observer");
        try {
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mViewObserver, intentFilter);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Paired with registerViewObserver; failures are printed and ignored.
     */
    public void unregisterViewObserver() {
        try {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mViewObserver);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * super runs first, then both receivers registered in onCreate are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterConnectionReceiver();
        unregisterViewObserver();
    }

    /**
     * Any started instance marks the app as in the foreground through the shared static flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        isInBackground = false;
    }

    /**
     * Codes without a case go to super. For a listed code, a hosted fragment of a class not named
     * in that branch gets nothing, not even the super call. Trace: code 1 with a WSQRScanner
     * hosted reaches the scanner; code 1 with a WSEventFragment hosted is dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        WSBaseFragment fragment;
        if ( mFragmentManager != null )
            fragment = (WSBaseFragment) mFragmentManager.findFragmentById(R.id.frame_layout);
        else
            return;
        // Forward the permission result to the hosted fragment that requested it
        switch ( requestCode ) {
            case 2:
            case 5:
                if ( fragment instanceof WSBaseCameraFragment )
                    ((WSBaseCameraFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                else if ( fragment instanceof WSProducerMultiPageFragment )
                    ((WSProducerMultiPageFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 7:
                if ( fragment instanceof WSProducerMultiPageFragment )
                    ((WSProducerMultiPageFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 1:
                if ( fragment instanceof WSQRScanner )
                    ((WSQRScanner) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                else if ( fragment instanceof WSBaseInviteFragment )
                    ((WSBaseInviteFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                else if ( fragment instanceof WSChannelMultiPageFragment )
                    ((WSChannelMultiPageFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                else if ( fragment instanceof WSProducerBoardListFragment )
                    ((WSProducerBoardListFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 10:
                if ( fragment instanceof WSEventFragment )
                    ((WSEventFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 8:
                if ( fragment instanceof WSGroupChatFragment )
                    ((WSGroupChatFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * super first, then the static background flag is updated.
     */
    @Override
    public void onStop() {
        super.onStop();
        appEnteredBackground();
    }

    /**
     * The flag is set before closeFragment so the focus loss caused by leaving this screen is
     * recognised in onWindowFocusChanged.
     */
    @Override
    public void onBackPressed() {
        isBackPressed = true;
        closeFragment();
    }

    /**
     * In kiosk mode, losing focus sends the platform CLOSE_SYSTEM_DIALOGS broadcast, which asks
     * system dialogs and panels to close. Trace after a back press: hasFocus is false, so
     * isWindowFocused is first set to false, then reset to true while isBackPressed is cleared.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if ( !hasFocus ) {
            if ( LocalSettings.getInstance().isKioskMode() ) {
                Intent closeDialog = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                sendBroadcast(closeDialog);
            }
        }
        isWindowFocused = hasFocus;
        if ( isBackPressed && !hasFocus ) {
            isBackPressed = false;
            isWindowFocused = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * The object is sorted by runtime type into a Content, a User or a list. Action 8 updates a
     * hosted audio player. Actions 9 and 7 set a result intent that the caller receives when this
     * activity finishes, and any other action is ignored. Trace: action 9 with a User puts "user"
     * JSON and origin_data_type "user"; with neither kind, an empty intent is still set.
     */
    @Override
    public void onFragmentActionCallback(int action, String type, Object object) {
        Intent intent = new Intent();
        Content content = null;
        User user = null;
        ArrayList<Content> contentArrayList = null;
        try {
            if ( object instanceof Content ) {
                content = (Content) object;
            } else if ( object instanceof User ) {
                user = (User) object;
            } else if ( object instanceof ArrayList ) {
                contentArrayList = (ArrayList<Content>) object;
            }
        } catch ( ClassCastException e ) {
            e.printStackTrace();
        }
        switch ( action ) {
            case 8:
                // Looks in R.id.frame_layout, where this activity adds its fragment.
                if ( getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof WSAudioPlayerFragment
                        && content != null )
                    ((WSAudioPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout)).updateContent(content);
                break;
            case 9:
                if ( user != null ) {
                    intent.putExtra("user", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "user");
                }
                if ( content != null ) {
                    intent.putExtra("content", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "content");
                }
                // ACTION_UPDATE and ACTION_LIKE are custom result codes, not RESULT_OK, so callers
                // must compare against them directly.
                setResult(ACTION_UPDATE, intent);
                break;
            case 7:
                if ( content != null ) {
                    intent.putExtra("content", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "content");
                }
                if ( contentArrayList != null ) {
                    intent.putExtra("content_list", new Gson().toJson(object));
                    intent.putExtra("origin_data_type", "key_content_list");
                }
                setResult(ACTION_LIKE, intent);
                break;
        }
    }

    /**
     * Each launch helper follows the same pattern: an explicit intent to this class, model objects
     * as Gson JSON extras, the type constant, a start call, and overridePendingTransition for the
     * enter and exit animations.
     */
    public static void launchPersonDetail(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.PERSON);
        activity.startActivityForResult(intent, WSFragmentActivity.PERSON);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchNotificationHistory(AppCompatActivity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", NOTIFICATION_HISTORY);
        // If an instance of this activity is already in the task it is moved to the front rather
        // than created, so onCreate does not run again for this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, NOTIFICATION_HISTORY);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchUserProfile(AppCompatActivity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", USER_PROFILE);
        activity.startActivityForResult(intent, USER_PROFILE);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchChatProfile(AppCompatActivity activity, Message message) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("message", new Gson().toJson(message));
        intent.putExtra("type", CHAT_PROFILE);
        activity.startActivityForResult(intent, CHAT_PROFILE);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Generic content launcher: type serves as both extra and request code. It suits only types
     * whose case reads the "content" extra.
     */
    public static void launchContentView(AppCompatActivity activity, Content content, int type) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, type);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    public static void launchEventDetail(AppCompatActivity activity, Content event) {
        launchContentView(activity, event, WSFragmentActivity.EVENT);
    }

    /**
     * Sends only the id; the EVENT_ID case builds the event fragment from it.
     */
    public static void launchEventDetailWithId(AppCompatActivity activity, String contentId) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("type", EVENT_ID);
        activity.startActivityForResult(intent, EVENT_ID);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchMultiPageEventList(AppCompatActivity activity, Content eventList) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(eventList));
        intent.putExtra("type", WSFragmentActivity.MULTIPAGE_EVENT_LIST);
        activity.startActivityForResult(intent, MULTIPAGE_EVENT_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchEventList(AppCompatActivity activity, Content eventList) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(eventList));
        intent.putExtra("type", WSFragmentActivity.EVENT_LIST);
        activity.startActivityForResult(intent, WSFragmentActivity.EVENT_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchBoardsList(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.BOARDS_LIST);
        activity.startActivityForResult(intent, WSFragmentActivity.BOARDS_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * POST_STRIPES_ID reads only content_id from this intent.
     */
    public static void launchPostStripesFromId(AppCompatActivity activity, String contentId, String subEntryType) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("sub_entry_type", subEntryType);
        intent.putExtra("type", WSFragmentActivity.POST_STRIPES_ID);
        activity.startActivityForResult(intent, WSFragmentActivity.POST_STRIPES_ID);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchContentList(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.CONTENT_LIST);
        activity.startActivityForResult(intent, WSFragmentActivity.CONTENT_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchPersonsList(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.PERSONS_LIST);
        activity.startActivityForResult(intent, WSFragmentActivity.PERSONS_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchLinkList(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.LINKS_LIST);
        activity.startActivityForResult(intent, WSFragmentActivity.LINKS_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchPDFsList(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.PDFs_LIST);
        activity.startActivityForResult(intent, WSFragmentActivity.PDFs_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Slides in and out from the bottom. The PDF case reads only the destination of the serialized
     * content.
     */
    public static void launchPDFReader(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.PDF);
        activity.startActivityForResult(intent, WSFragmentActivity.PDF);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_slide_out_bottom);
    }

    public static void launchMap(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.MAP);
        activity.startActivityForResult(intent, WSFragmentActivity.MAP);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchContentMap(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.CONTENT_MAP);
        activity.startActivityForResult(intent, WSFragmentActivity.CONTENT_MAP);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_slide_out_bottom);
    }

    public static void launchFullscreenImage(AppCompatActivity activity, Content content, View view) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.IMAGE);
        activity.startActivityForResult(intent, WSFragmentActivity.IMAGE);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchPersonBio(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.PERSON_BIO);
        activity.startActivityForResult(intent, WSFragmentActivity.PERSON_BIO);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Passes no content_id, so getPlayerFragment takes its content branch using "content" and
     * "parent_content".
     */
    public static void launchPlayer(AppCompatActivity activity, Content content, Content parentContent, boolean foreground) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("parent_content", new Gson().toJson(parentContent));
        intent.putExtra("foreground", foreground);
        intent.putExtra("type", WSFragmentActivity.PLAYER);
        activity.startActivityForResult(intent, WSFragmentActivity.PLAYER);
        activity.overridePendingTransition(AnimationIds.abc_fade_in, AnimationIds.abc_fade_out);
    }

    public static void launchPlayerFromId(AppCompatActivity activity, String contentId) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("type", WSFragmentActivity.PLAYER_ID);
        activity.startActivityForResult(intent, WSFragmentActivity.PLAYER_ID);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchPlayerList(AppCompatActivity activity, String contentId) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("type", WSFragmentActivity.PLAYER_LIST_ID);
        activity.startActivityForResult(intent, WSFragmentActivity.PLAYER_LIST_ID);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchSongDetail(AppCompatActivity activity, View view, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.SONG);
        activity.startActivityForResult(intent, WSFragmentActivity.PLAYER);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Accepts any Activity. Without the hide_parent_app_bar extra, the FRAGMENT case keeps the app
     * bar.
     */
    public static void launchFragment(Activity activity, Menu2 menuEntry) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("menu_entry", new Gson().toJson(menuEntry));
        intent.putExtra("type", WSFragmentActivity.FRAGMENT);
        activity.startActivityForResult(intent, WSFragmentActivity.FRAGMENT);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchFragment(AppCompatActivity activity, Menu2 menuEntry, boolean hide_app_bar) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("menu_entry", new Gson().toJson(menuEntry));
        intent.putExtra("type", WSFragmentActivity.FRAGMENT);
        intent.putExtra("hide_parent_app_bar", hide_app_bar);
        activity.startActivityForResult(intent, WSFragmentActivity.FRAGMENT);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Started with startActivity, so the caller receives no result from this screen.
     */
    public static void launchAlbumDetail(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.ALBUM);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchHTMLContentFromId(Activity activity, String contentId) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("type", WSFragmentActivity.HTML_ID);
        activity.startActivityForResult(intent, WSFragmentActivity.HTML_ID);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    public static void launchHTMLContent(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.HTML);
        activity.startActivityForResult(intent, WSFragmentActivity.HTML);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    public static void launchHTMLFromUrl(AppCompatActivity activity, String url, String title) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", WSFragmentActivity.HTML_URL);
        activity.startActivityForResult(intent, WSFragmentActivity.HTML_URL);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    public static void launchQRHelperMenu(AppCompatActivity activity, boolean fullMenu, boolean show_scanner) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("full_menu", fullMenu);
        intent.putExtra("type", WSFragmentActivity.QR_HELPER_MENU);
        intent.putExtra("show_scanner", show_scanner);
        activity.startActivityForResult(intent, WSFragmentActivity.QR_HELPER_MENU);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Shared element launch: the view is named "transition_" plus the content id, for example
     * "transition_42", and the same name is passed to the scene transition. No
     * overridePendingTransition is called here.
     */
    public static void launchGameDetail(AppCompatActivity activity, Content content, View view) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.GAME);
        String transitionName = "transition_" + content.getId();
        intent.putExtra("transition", transitionName);
        ViewCompat.setTransitionName(view, transitionName);
        activity.startActivityForResult(intent, WSFragmentActivity.GAME, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName).toBundle());
    }

    public static void launchGameDetail(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.GAME);
        activity.startActivityForResult(intent, WSFragmentActivity.GAME);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * additionalcontentonly is read by the LOCATION case and passed to WSLocationFragment.
     */
    public static void launchLocationContent(AppCompatActivity activity, Content content, boolean additionalcontentonly) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.LOCATION);
        intent.putExtra("additionalcontentonly", additionalcontentonly);
        activity.startActivityForResult(intent, WSFragmentActivity.LOCATION);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.abc_fade_out);
    }

    /**
     * Sends only the id under type LOCATION_ID.
     */
    public static void launchLocationContent(AppCompatActivity activity, String contentId) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("type", WSFragmentActivity.LOCATION_ID);
        activity.startActivityForResult(intent, WSFragmentActivity.LOCATION);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchNotificationContent(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.NOTIFICATIONCONTENT);
        activity.startActivityForResult(intent, WSFragmentActivity.LOCATION);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.abc_fade_out);
    }

    /**
     * Started with startActivity, so no result returns to the caller.
     */
    public static void launchCheckInWithDescription(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.CHECKIN_WITH_DESCRIPTION);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.abc_fade_out);
    }

    public static void launchGeoFenceMapDetail(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.GEOFENCE_MAP_DETAIL);
        activity.startActivityForResult(intent, GEOFENCE_MAP_DETAIL);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Only the challenge id travels. The start goes through the caller's ActivityResultLauncher,
     * so the result arrives at that launcher's callback, and no transition is overridden.
     */
    public static void launchCheckinChallengeDetail(ActivityResultLauncher activityResult,
            Activity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", content.getId());
        intent.putExtra("type", WSFragmentActivity.CHECKINCHALLENGE_DETAIL);

        launch(activityResult, intent);
    }

    public static void launchCheckinChallengeTerms(ActivityResultLauncher activityResult,
            Activity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity
                .CHECKINCHALLENGE_TERMS);

        launch(activityResult, intent);
    }

    /**
     * With a null launcher nothing starts and nothing is reported.
     */
    public static void launch(ActivityResultLauncher activityResult, Intent intent) {
        if (activityResult != null) {
            activityResult.launch(intent);
        }
    }

    /**
     * Large or non-serializable data goes through the in-process DataStore under dataKey. Only
     * the key travels in the intent, and the fragment reads it back from "datakey".
     */
    public static void launchDataFragment(String dataKey, Object data, int type, ActivityResultLauncher activityResult,
            Activity activity) {
        // Stored before the intent is sent, so the data is already present when onCreate hands the
        // key to the fragment. type must be one of the cases that read "datakey".
        DataStore.getInstance().setData(dataKey, data);
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("datakey", dataKey);
        intent.putExtra("type", type);

        launch(activityResult, intent);
    }

    public static void launchCheckinChallengeMapOverview(ActivityResultLauncher activityResult,
            Activity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity
                .CHECKINCHALLENGE_MAP_OVERVIEW);

        launch(activityResult, intent);
    }

    /**
     * Adds content_id, which makes the overview case open for a single challenge.
     */
    public static void launchCheckinChallengeMapOverview(ActivityResultLauncher activityResult,
            Activity activity, Content checkinChallengeContent) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", checkinChallengeContent.getId());
        intent.putExtra("type", WSFragmentActivity
                .CHECKINCHALLENGE_MAP_OVERVIEW);

        launch(activityResult, intent);
    }

    public static void launchQRQuestionQuizPointsScannerFragment(ActivityResultLauncher activityResult,
            Activity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity.QRQUESTIONQUIZPOINTSSCANNER);
        // Puts hide_parent_app_bar, but the QRQUESTIONQUIZPOINTSSCANNER case reads only the type.
        intent.putExtra("hide_parent_app_bar", true);

        launch(activityResult, intent);
    }

    public static void launchQRQuestionQuizRedeemFragment(ActivityResultLauncher activityResult,
            Activity activity, ContentsPoints contentsPoints) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("contentpoints", new Gson().toJson(contentsPoints));
        intent.putExtra("type", WSFragmentActivity.QRQUESTIONQUIZREDEEM);

        launch(activityResult, intent);
    }

    public static void launchCheckinPlaces(Activity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity.CHECKINPLACES);
        activity.startActivityForResult(intent, WSFragmentActivity.CHECKINPLACES);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    /**
     * Starts WSVideoStreamsActivity rather than this activity, with the id under "id".
     * VIDEOSTREAMS is used only as the type and request code.
     */
    public static void launchVideoStreams(AppCompatActivity activity, Content videoStream) {
        Intent intent = new Intent(activity, WSVideoStreamsActivity.class);
        intent.putExtra("id", videoStream.getId());
        intent.putExtra("type", WSFragmentActivity.VIDEOSTREAMS);
        activity.startActivityForResult(intent, WSFragmentActivity.VIDEOSTREAMS);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchVideoStreamsList(AppCompatActivity activity, Content videoStream) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(videoStream));
        intent.putExtra("type", WSFragmentActivity.VIDEOSTREAM_LIST);
        activity.startActivityForResult(intent, WSFragmentActivity.VIDEOSTREAM_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Fade animations, unlike the slide used by the id-based channel launchers.
     */
    public static void launchChannel(AppCompatActivity activity, Channel channel) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channel", new Gson().toJson(channel));
        intent.putExtra("type", WSFragmentActivity.CHANNEL);
        activity.startActivityForResult(intent, WSFragmentActivity.CHANNEL);
        activity.overridePendingTransition(AnimationIds.abc_fade_in, AnimationIds.abc_fade_out);
    }

    public static void launchChannelFromId(AppCompatActivity activity, String channelId) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("type", WSFragmentActivity.CHANNEL_ID);
        activity.startActivityForResult(intent, WSFragmentActivity.CHANNEL_ID);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchChannelsFromId(AppCompatActivity activity, String channelsId) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channels_id", channelsId);
        intent.putExtra("type", WSFragmentActivity.CHANNELS_ID);
        activity.startActivityForResult(intent, WSFragmentActivity.CHANNELS_ID);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchChat(AppCompatActivity activity, Content channel) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(channel));
        intent.putExtra("type", WSFragmentActivity.CHAT);
        activity.startActivityForResult(intent, WSFragmentActivity.CHAT);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchChat(AppCompatActivity activity, String channel, boolean fromContent) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity.CHAT);
        // Selects the extra key the CHAT case probes: channel_id for a channel, content_id when
        // the id refers to content.
        String key = fromContent ? "content_id" : "channel_id";
        intent.putExtra(key, channel);
        activity.startActivityForResult(intent, WSFragmentActivity.CHAT);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Routed through openUrl, so store links and some social hosts leave the app while everything
     * else opens in-app.
     */
    public static void launchHTMLFromUrl(AppCompatActivity activity, String url) {
        openUrl(url, activity);
    }

    /**
     * Opens the url in-app through the LINK case, which hosts WSCustomTabFragment.
     */
    public static void launchLink(AppCompatActivity activity, String url) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", WSFragmentActivity.LINK);
        activity.startActivityForResult(intent, WSFragmentActivity.LINK);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    // Opens the content's url for the given type: PDFs in the reader, other mime types in an external app,
    // html or untyped links in the in-app browser
    public static void launchLink(AppCompatActivity activity, Content content, String typeId) {
        Intent intent = new Intent();
        // The url of the requested type is used if present. Otherwise a new URL is built from a
        // non-empty destination; the inner URL class needs an enclosing Content instance, hence
        // new Content().new URL().
        Content.URL url = content.getUrl(typeId);
        if ( url == null && !content.getDestination().equals("") ) {
            url = new Content().new URL();
            url.setLink(content.getDestination());
        }
        if ( url == null )
            return;
        // Trace: "application/pdf" sets the destination and opens the in-app reader. Any other
        // non-empty mimetype other than "text/html" goes to another app by data and type; if none
        // can handle it, launchPDFReader runs with the link. Empty or "text/html" opens in-app.
        if ( !url.getMimetype().equals("") && !url.getMimetype().equals("text/html") ) {
            if ( url.getMimetype().equals("application/pdf") ) {
                content.setDestination(url.getLink());
                launchPDFReader(activity, content);
            } else {
                intent.setDataAndType(Uri.parse(url.getLink()), url.getMimetype());
                try {
                    activity.startActivity(intent);
                } catch ( ActivityNotFoundException e ) {
                    Logger.e("No App can perform this action", e);
                    content.setDestination(url.getLink());
                    launchPDFReader(activity, content);
                }
                // Runs on both the external start and the fallback path.
                activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
            }
        } else
            launchLink(activity, url.getLink());
    }

    /**
     * Launcher-based variant of launchWebContentByKey; it does nothing if the launcher is null.
     */
    public static void launchWebContentByKey(Activity activity, ActivityResultLauncher
            activityResult, String contentKey) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_key", contentKey);
        intent.putExtra("type", WSFragmentActivity.GEO_WEBCONTENT);

        launch(activityResult, intent);
    }

    public static void launchWebContentByKey(Activity activity, String contentKey) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_key", contentKey);
        intent.putExtra("type", WSFragmentActivity.GEO_WEBCONTENT);
        activity.startActivityForResult(intent, WSFragmentActivity.GEO_WEBCONTENT);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    /**
     * All three identifiers travel together because the HTML2 case passes the whole intent to
     * WSWebFragment.
     */
    public static void launchWebView(Activity activity, String url, String contentId, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("content_id", contentId);
        intent.putExtra("url", url);
        intent.putExtra("type", WSFragmentActivity.HTML2);
        activity.startActivityForResult(intent, WSFragmentActivity.HTML2);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    /**
     * Each extra maps to one read in the CAMERA case; remote settings travel as Gson JSON.
     */
    public static void launchCamera(AppCompatActivity activity, String messageKey, String description, RemoteSettings remoteSettings, String channelColor, String objectType) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("messagekey", messageKey);
        intent.putExtra("description", description);
        intent.putExtra("remote_settings", new Gson().toJson(remoteSettings));
        intent.putExtra("color", channelColor);
        intent.putExtra("ws_supported_object_type", objectType);
        intent.putExtra("type", WSFragmentActivity.CAMERA);
        activity.startActivityForResult(intent, WSFragmentActivity.CAMERA);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_slide_out_bottom);
    }

    public static void launchShareCam(AppCompatActivity activity, String id) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity.SELFIE_CAM);
        intent.putExtra("content_id", id);
        activity.startActivityForResult(intent, WSFragmentActivity.SELFIE_CAM);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Omits key_voting_enabled, which the MESSAGE case defaults to true.
     */
    public static void launchMessage(AppCompatActivity activity, Channel channel, String message) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channel", new Gson().toJson(channel));
        intent.putExtra("message", message);
        intent.putExtra("type", WSFragmentActivity.MESSAGE);
        activity.startActivityForResult(intent, WSFragmentActivity.MESSAGE);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    public static void launchMessage(AppCompatActivity activity, Channel channel, String message, boolean enableVotingAndLike) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channel", new Gson().toJson(channel));
        intent.putExtra("message", message);
        intent.putExtra("key_voting_enabled", enableVotingAndLike);
        intent.putExtra("type", WSFragmentActivity.MESSAGE);
        activity.startActivityForResult(intent, WSFragmentActivity.MESSAGE);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.fade_out);
    }

    public static void launchMessageComposer(AppCompatActivity activity, String color, String objectType, String messageKey) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity.MESSAGE_COMPOSER);
        intent.putExtra("color", color);
        intent.putExtra("ws_supported_object_type", objectType);
        intent.putExtra("messagekey", messageKey);
        activity.startActivityForResult(intent, WSFragmentActivity.MESSAGE_COMPOSER);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchQuestionFragment(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.QUESTION);
        activity.startActivityForResult(intent, WSFragmentActivity.QUESTION);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * The title travels as "content_title", read by the PRODUCT_SWIPE_LIST case.
     */
    public static void launchProductSwipeList(AppCompatActivity activity, String title, String id, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", id);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.PRODUCT_SWIPE_LIST);
        intent.putExtra("content_title", title);
        activity.startActivityForResult(intent, WSFragmentActivity.PRODUCT_SWIPE_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchSpeackerFeedback(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.SPEAKER_FEEDBACK);
        activity.startActivityForResult(intent, WSFragmentActivity.SPEAKER_FEEDBACK);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchGroupChat(AppCompatActivity activity, String channelID, String title) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channel_id", channelID);
        intent.putExtra("title", title);
        intent.putExtra("type", WSFragmentActivity.GROUP_CHAT);
        activity.startActivityForResult(intent, WSFragmentActivity.GROUP_CHAT);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Extra keys must match those read by the CONFIRM_ORDER case, with the price under "amount".
     */
    public static void confirmOrder(Activity activity, Content content, String price, String orderDate, String startTime, String endTime) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("amount", price);
        intent.putExtra("order_date", orderDate);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        intent.putExtra("type", WSFragmentActivity.CONFIRM_ORDER);
        activity.startActivityForResult(intent, WSFragmentActivity.CONFIRM_ORDER);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchProduct(AppCompatActivity activity, Content content, String orderDate, String startTime, String endTime) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("order_date", orderDate);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        intent.putExtra("type", WSFragmentActivity.PRODUCT);
        activity.startActivityForResult(intent, WSFragmentActivity.PRODUCT);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchShoppingBasket(Activity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        // Casts to BaseWSActivity to read the app id, so a caller that is not a BaseWSActivity
        // throws ClassCastException.
        intent.putExtra("app_id", ((BaseWSActivity) activity).getAppId());
        intent.putExtra("type", WSFragmentActivity.SHOPPING_CART);
        activity.startActivityForResult(intent, WSFragmentActivity.SHOPPING_CART);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Takes BaseWSActivity directly, so getAppId needs no cast.
     */
    public static void launchOrderHistoryList(BaseWSActivity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("app_id", activity.getAppId());
        intent.putExtra("type", WSFragmentActivity.ORDER_HISTORY);
        activity.startActivityForResult(intent, WSFragmentActivity.ORDER_HISTORY);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchOrderListEntry(BaseWSActivity activity, Order order) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("app_id", activity.getAppId());
        intent.putExtra("order", new Gson().toJson(order));
        intent.putExtra("type", WSFragmentActivity.SINGLE_ORDER);
        activity.startActivityForResult(intent, WSFragmentActivity.SINGLE_ORDER);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchTopicContent(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.TOPIC);
        activity.startActivityForResult(intent, WSFragmentActivity.TOPIC);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchUploadQueue(AppCompatActivity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity.UPLOAD_QUEUE);
        activity.startActivityForResult(intent, WSFragmentActivity.UPLOAD_QUEUE);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_slide_out_bottom);
    }

    /**
     * Channel variant of the producer screen; the PRODUCER case defaults a null messageKey to an
     * empty string.
     */
    public static void launchProducer(AppCompatActivity activity, Channel channel, String messageKey) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("channel", new Gson().toJson(channel));
        intent.putExtra("messagekey", messageKey);
        intent.putExtra("type", WSFragmentActivity.PRODUCER);
        activity.startActivityForResult(intent, WSFragmentActivity.PRODUCER);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchProducer(Activity activity, Board board) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("board", new Gson().toJson(board));
        intent.putExtra("type", WSFragmentActivity.PRODUCER);
        // Board variant: if an instance of this activity is already in the task, it is reordered
        // to the front instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, WSFragmentActivity.PRODUCER);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchExercise(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.EXERCISE);
        activity.startActivityForResult(intent, WSFragmentActivity.EXERCISE);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_slide_out_bottom);
    }

    public static void launchVoucherList(AppCompatActivity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity.VOUCHER_LIST);
        activity.startActivityForResult(intent, WSFragmentActivity.VOUCHER_LIST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Same shared element scheme as launchGameDetail, but keyed on the voucher's public id. The
     * name also travels as "transition" so the VOUCHER case can hand it to the detail fragment.
     */
    public static void launchVoucherDetail(Activity activity, Voucher voucher, View view) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("voucher", new Gson().toJson(voucher));
        intent.putExtra("type", WSFragmentActivity.VOUCHER);
        String transitionName = "transition_" + voucher.getPublicId();
        intent.putExtra("transition", transitionName);
        ViewCompat.setTransitionName(view, transitionName);
        activity.startActivityForResult(intent, WSFragmentActivity.VOUCHER, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName).toBundle());
    }

    public static void launchVoucherDetail(AppCompatActivity activity, Voucher voucher) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("voucher", new Gson().toJson(voucher));
        intent.putExtra("type", WSFragmentActivity.VOUCHER);
        activity.startActivityForResult(intent, WSFragmentActivity.VOUCHER);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchVoucherHandlerRedeemDetail(AppCompatActivity activity, Voucher voucher) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("voucher", new Gson().toJson(voucher));
        intent.putExtra("type", WSFragmentActivity.VOUCHER_HANDLER_REDEEM);
        activity.startActivityForResult(intent, WSFragmentActivity.VOUCHER_HANDLER_REDEEM);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchVoucherRedeemDetail(AppCompatActivity activity, Voucher voucher) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("voucher", new Gson().toJson(voucher));
        intent.putExtra("type", WSFragmentActivity.VOUCHER_REDEEM);
        activity.startActivityForResult(intent, WSFragmentActivity.VOUCHER_REDEEM);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchFUNSponsorWebShare(AppCompatActivity activity, Sponsor sponsor) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("sponsor", new Gson().toJson(sponsor));
        intent.putExtra("type", WSFragmentActivity.FUN_SPONSOR_WEB_SHARE);
        activity.startActivityForResult(intent, WSFragmentActivity.FUN_SPONSOR_WEB_SHARE);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_slide_out_bottom);
    }

    public static void launchSponsorContent(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.SPONSOR);
        activity.startActivityForResult(intent, WSFragmentActivity.SPONSOR);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchPostTimeline(AppCompatActivity activity, Container container) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("container", new Gson().toJson(container));
        intent.putExtra("type", WSFragmentActivity.POST_TIMELINE);
        activity.startActivityForResult(intent, WSFragmentActivity.POST_TIMELINE);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * Started with startActivity, so nothing returns to the caller.
     */
    public static void launchPointsHandlerRedeemDetail(AppCompatActivity activity, Points points) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("points", new Gson().toJson(points));
        intent.putExtra("type", WSFragmentActivity.POINTS_HANDLER_REDEEM);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    /**
     * "redeemable" is read by the USER_POINTS case and defaults to false when absent.
     */
    public static void launchUserPointsDetail(AppCompatActivity activity, boolean usePointsAsCredit) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("redeemable", usePointsAsCredit);
        intent.putExtra("type", WSFragmentActivity.USER_POINTS);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_fade_out);
    }

    public static void launchQuiz(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.QUIZ);
        activity.startActivityForResult(intent, WSFragmentActivity.QUIZ);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_slide_out_bottom);
    }

    public static void launchWeatherforecast(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.WEATHERFORECAST);
        activity.startActivityForResult(intent, WSFragmentActivity.WEATHERFORECAST);
        activity.overridePendingTransition(AnimationIds.abc_slide_in_bottom, AnimationIds.abc_slide_out_bottom);
    }

    public static void launchWebcamContent(AppCompatActivity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.WEBCAM);
        activity.startActivityForResult(intent, WSFragmentActivity.WEBCAM);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.abc_fade_out);
    }

    public static void launchUserGroups(Activity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity.USERGROUPS);
        activity.startActivityForResult(intent, WSFragmentActivity.USERGROUPS);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.abc_fade_out);
    }

    public static void launchUserGroupsJoin(Activity activity) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("type", WSFragmentActivity.USERGROUPSJOIN);
        activity.startActivityForResult(intent, WSFragmentActivity.USERGROUPSJOIN);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.abc_fade_out);
    }

    /**
     * The POLL case hides the bar for this screen.
     */
    public static void launchPollContent(Activity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.POLL);

        activity.startActivityForResult(intent, WSFragmentActivity.POLL);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.abc_fade_out);
    }

    /**
     * The POLLSLIST case uses only the id of this content.
     */
    public static void launchPollsList(Activity activity, Content content) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content", new Gson().toJson(content));
        intent.putExtra("type", WSFragmentActivity.POLLSLIST);

        activity.startActivityForResult(intent, WSFragmentActivity.POLLSLIST);
        activity.overridePendingTransition(AnimationIds.fade_in, AnimationIds.abc_fade_out);
    }

    /**
     * super.onBackPressed runs after the try block, so the activity still closes when the
     * fragment's handler throws or mFragment is null, because that exception is caught and
     * printed.
     */
    private void closeFragment() {
        try {
            overridePendingTransition(AnimationIds.abc_fade_in, AnimationIds.abc_fade_out);
            mFragment.onBackPressed();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    public static void openUrl(String url, AppCompatActivity activity) {
        if ( url.startsWith("market://") ) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } else if ( url.contains("facebook.com") && ShareUtils.isPackageInstalled(activity, "com.facebook.katana") ) {
            UrlUtils.openLinkInFacebookApp(activity, url);
        } else if ( url.contains("instagram.com") && ShareUtils.isPackageInstalled(activity, "com.instagram.android") ) {
            UrlUtils.openLinkInInstagramApp(activity, url);
        } else {
            launchLink(activity, url);
        }
    }

    /**
     * super runs first. Only RESULT_OK and RESULT_CANCELED are forwarded, and only for the listed
     * request codes and fragment classes. For CHAT with no player hosted, an
     * "exit_lockscreen_frag_act" extra moves the whole task to the back without finishing this
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WSBaseFragment fragment;
        if ( mFragmentManager != null )
            fragment = (WSBaseFragment) mFragmentManager.findFragmentById(R.id.frame_layout);
        else
            return;
        if ( resultCode == Activity.RESULT_OK ) {
            switch ( requestCode ) {
                case WSFragmentActivity.PLAYER:
                case WSFragmentActivity.EVENT:
                case WSFragmentActivity.CONTENT_LIST:
                    if ( fragment instanceof WSProducerMultiPageFragment )
                        ((WSProducerMultiPageFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    else if ( fragment instanceof WSProducerFragment )
                        ((WSProducerFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    break;
                case WSFragmentActivity.CHAT:
                    if ( fragment instanceof WSAudioPlayerFragment )
                        ((WSAudioPlayerFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    else if ( fragment instanceof WSSingleAudioPlayerFragment )
                        ((WSSingleAudioPlayerFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    else if ( data != null && data.hasExtra("exit_lockscreen_frag_act") ) {
                        mActivity.moveTaskToBack(true);
                    }
                    break;
                case WSFragmentActivity.QR_HELPER_MENU:
                    if ( fragment instanceof WSGroupChatFragment )
                        ((WSGroupChatFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    break;
                case WSFragmentActivity.MESSAGE_COMPOSER:
                    if ( fragment instanceof WSProducerMultiPageFragment )
                        ((WSProducerMultiPageFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    break;
                // A compile-time constant from CropUtils. It must differ from the type constants
                // used as labels in this same switch, or the switch will not compile.
                case CropUtils.CROP_IMAGE_REQUEST_CODE:
                    if ( fragment instanceof WSBaseCameraFragment )
                        ((WSBaseCameraFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    else if ( fragment instanceof WSChatProfile )
                        ((WSChatProfile) fragment).onActivityResult(requestCode, resultCode, data);
                    else if ( fragment instanceof WSProducerMultiPageFragment )
                        ((WSProducerMultiPageFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        } else if ( resultCode == Activity.RESULT_CANCELED ) {
            switch ( requestCode ) {
                case WSFragmentActivity.MESSAGE_COMPOSER:
                    if ( fragment instanceof WSProducerMultiPageFragment )
                        ((WSProducerMultiPageFragment) fragment).onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Accepts a Content, Channel or Menu2 and shows its title. Anything else, including null,
     * leaves the title unchanged. A null title view is caught and printed.
     */
    public void setActionBarTitle(Object content) {
        Content c = null;
        Channel ch = null;
        Menu2 menu = null;
        try {
            if ( content instanceof Content ) {
                c = (Content) content;
            } else if ( content instanceof Channel ) {
                ch = (Channel) content;
            } else if ( content instanceof Menu2 ) {
                menu = (Menu2) content;
            }
        } catch ( ClassCastException e ) {
            e.printStackTrace();
        }
        try {
            if ( ch != null )
                mAppBarTitle.setText(ch.getTitle());
            else if ( c != null )
                mAppBarTitle.setText(c.getTitle());
            else if ( menu != null )
                mAppBarTitle.setText(menu.getTitle());
        } catch ( NullPointerException e ) {
            e.printStackTrace();
        }
    }

    /**
     * The home button goes through onBackPressed, the same path as the system back. Returning
     * false allows normal menu processing to continue.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId() ) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return false;
    }

    /**
     * Static entry point that ends in onBackPressed through navigateBack; the view argument is not
     * used.
     */
    public static void onToolbarNavigationClick(WSFragmentActivity activity, View view) {
        activity.navigateBack(view);
    }

    private void navigateBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
    }
}
