package com.ixlelio.wsutils.helper;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.gntutils.Panel;
import com.ixlelio.wsutils.base.WSBaseFragment;
import com.ixlelio.wsutils.fragments.WSARSetup;
import com.ixlelio.wsutils.fragments.WSAddApp;
import com.ixlelio.wsutils.fragments.WSApp;
import com.ixlelio.wsutils.fragments.WSAppInvitationList;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSChannelMultiPageFragment;
import com.ixlelio.wsutils.fragments.WSChannelsFragment;
import com.ixlelio.wsutils.fragments.WSContentListFragment;
import com.ixlelio.wsutils.fragments.WSContentMapFragment;
import com.ixlelio.wsutils.fragments.WSCurrentWeather;
import com.ixlelio.wsutils.fragments.WSEmptyFragment;
import com.ixlelio.wsutils.fragments.WSGroupChatFragment;
import com.ixlelio.wsutils.fragments.WSHtmlImageHeaderPage;
import com.ixlelio.wsutils.fragments.WSImageFragment;
import com.ixlelio.wsutils.fragments.WSLocationFragment;
import com.ixlelio.wsutils.fragments.WSLoginRequiredVoucherList;
import com.ixlelio.wsutils.fragments.WSMultiPageFragment;
import com.ixlelio.wsutils.fragments.WSPersonBioFragment;
import com.ixlelio.wsutils.fragments.WSPostFragment;
import com.ixlelio.wsutils.fragments.WSProduceSubscriptionListFragment;
import com.ixlelio.wsutils.fragments.WSProducerBoardListFragment;
import com.ixlelio.wsutils.fragments.WSProducerMultiPageFragment;
import com.ixlelio.wsutils.fragments.WSProductGridFragment;
import com.ixlelio.wsutils.fragments.WSProductSwipeFragment;
import com.ixlelio.wsutils.fragments.WSQRGeneratorFragment;
import com.ixlelio.wsutils.fragments.WSReportFragment;
import com.ixlelio.wsutils.fragments.WSSearchListFragment;
import com.ixlelio.wsutils.fragments.WSSingleAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSSpeakerFeedback;
import com.ixlelio.wsutils.fragments.WSSubscriptionContentListFragment;
import com.ixlelio.wsutils.fragments.WSSubscriptionGroupChat;
import com.ixlelio.wsutils.fragments.WSSupportFragment;
import com.ixlelio.wsutils.fragments.WSTimelineFragment;
import com.ixlelio.wsutils.fragments.WSUserPointsFragment;
import com.ixlelio.wsutils.fragments.WSVoucherListFragment;
import com.ixlelio.wsutils.fragments.WSWebFragment;
import com.ixlelio.wsutils.fragments.WSWebShareFragment;
import com.ixlelio.wsutils.fragments.cards.WSSubscriptionCardsFragment;
import com.ixlelio.wsutils.fragments.checkins.WSCheckinLocationFragment;
import com.ixlelio.wsutils.fragments.contacts.WSContactDetail;
import com.ixlelio.wsutils.fragments.invitations.WSCategoriesInvitations;
import com.ixlelio.wsutils.fragments.maps.WSPanelMapFragment;
import com.ixlelio.wsutils.fragments.multiitems.WSMultiItemsFragment;
import com.ixlelio.wsutils.fragments.multipage.WSMultiPagePreOrderProductListFragment;
import com.ixlelio.wsutils.fragments.pdf.WSSinglePDFFragment;
import com.ixlelio.wsutils.fragments.polls.WSPollsListFragment;
import com.ixlelio.wsutils.fragments.qr.WSQRScanner;
import com.ixlelio.wsutils.fragments.qr.WSSubscriptionListFragment;
import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQRQuestionQuizPointsScannerFragment;
import com.ixlelio.wsutils.fragments.qrquestionquiz.WSQRQuestionQuizWrapperFragment;
import com.ixlelio.wsutils.fragments.weatherforecast.WSWeatherforecastFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.poidiscover.PoiDiscoverFragment;
import com.ixlelio.wsutils.redeem.QrRedeemFragment;
import com.ixlelio.wsutils.redeem.RedeemListFragment;
import com.ixlelio.wsutils.usergroups.UserGroupsFragment;

public final class FragmentFactory {
    private static final String TAG;

    /**
     * Builds the fragment for a menu entry; z and z2 are passed through unchanged to the private
     * overload.
     */
    public static WSBaseFragment getFragment(Menu2 menu2, boolean z, boolean z2) {
        String content_id;
        String pagetype = menu2.getPagetype();
        String subentrytype = menu2.getSubentrytype();
        String search_query = menu2.getSearch_query();
        String container_id = menu2.getContainer_id();
        String channel = menu2.getChannel();
        int featured = menu2.getFeatured();
        boolean isRebrand = menu2.isRebrand();
        String fallback = menu2.getFallback();
        String appType = menu2.getAppType();
        String wizard = menu2.getWizard();
        String appId = menu2.getAppId();
        String title = menu2.getTitle();
        String content_id2 = menu2.getContent_id();
        Panel panel = menu2.getPanel();
        boolean searchEnabled = menu2.getSearchEnabled();
        boolean isLoginRequired = menu2.isLoginRequired();
        // A non-empty root content id takes precedence over the entry's own content id; null or
        // empty falls back to it.
        if (menu2.getRoot_content_id() == null || menu2.getRoot_content_id().isEmpty()) {
            content_id = content_id2;
        } else {
            content_id = menu2.getRoot_content_id();
        }
        // The flag argument is true exactly when the root content id was used, so list fragments
        // can tell which id they received.
        return getFragment(content_id,menu2,pagetype,subentrytype,search_query,featured,z,menu2.getRoot_content_id()!=null && !menu2.getRoot_content_id().isEmpty(),container_id,channel,isRebrand,fallback,appType,wizard,appId,title,isLoginRequired,searchEnabled,panel,z2);
    }

    /**
     * Only "wsweatherforecast" maps to a real fragment; any other type yields a new
     * WSEmptyFragment. A null str throws NullPointerException from the string switch.
     */
    private static WSBaseFragment getFragment(Content content, String str, boolean z) {
        switch (str) {
            case "wsweatherforecast":
                return WSWeatherforecastFragment.newInstance(content, z);
            default:
                return new WSEmptyFragment();
        }
    }

    /**
     * str2 is the page type and selects the fragment; unknown types keep the WSEmptyFragment
     * created below, while two types return null.
     */
    private static WSBaseFragment getFragment(String str, Menu2 menu2, String str2, String str3, String str4, int i, boolean z, boolean z2, String str5, String str6, boolean z3, String str7, String str8, String str9, String str10, String str11, boolean z4, boolean z5, Panel panel, boolean z6) {
        String str12;
        String str13;
        int i2;
        String str14;
        int i3;
        // Default result when no case matches, so an unrecognised page type never returns null.
        WSBaseFragment wSEmptyFragment = new WSEmptyFragment();
        // A failing getUrl is logged and treated as no URL, so only the web and PDF fragments
        // receive null instead of the whole lookup failing.
        try {
            str12 = menu2.getUrl();
        } catch (Exception e) {
            e.printStackTrace();
            str12 = null;
        }
        Logger.i(TAG, "Entry: " + menu2);
        // A null page type throws NullPointerException here, since switching on a String calls its
        // hashCode.
        switch (str2) {
            case "wscards" /*wscards*/:
                wSEmptyFragment = WSSubscriptionCardsFragment.newInstance(str);
                break;
            case "wscheckinplaces" /*wscheckinplaces*/:
                wSEmptyFragment =  WSCheckinLocationFragment.newInstance(str, str7);
                break;
            case "wscontentstripeswithheader" /*wscontentstripeswithheader*/:
                // The int passed to WSContentListFragment picks the list layout; the two stripe
                // variants share 10 and differ only in the header flag.
                i3 = 10;
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                break;
            case "wscontentstripes":
                i3 = 10;
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, z2, z, false, z5);
                break;
            case "wslinklist" /*wslinklist*/:
            case "wsimagepicturezoomlist" /*wsimagepicturezoomlist*/:
                // Link lists and picture zoom lists share layout 2 without a header; the
                // "withheader" variants below reuse 2 with true.
                i3 = 2;
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, z2, z, false, z5);
                break;
            case "wsposttimeline" /*wsposttimeline*/:
            case "wstimeline" /*wstimeline*/:
                wSEmptyFragment =  WSTimelineFragment.newInstance(i, z, str5);
                break;
            case "wssonglist" /*wssonglist*/:
                i3 = 8;
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, z2, z, false, z5);
                break;
            case "wseventstripes":
                i3 = 12;
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                break;
            case "support" /*support*/:
                wSEmptyFragment =  WSSupportFragment.newInstance();
                break;
            case "wsqrpointsredeem" /*wsqrpointsredeem*/:
                wSEmptyFragment =  QrRedeemFragment.newInstance(z);
                break;
            case "wsgroupchat" /*wsgroupchat*/:
                wSEmptyFragment =  WSGroupChatFragment.newInstance(str6, true);
                break;
            case "wsmultiitemspage" /*wsmultiitemspage*/:
                wSEmptyFragment =  WSMultiItemsFragment.newInstance(menu2.getApppage_id(), panel);
                break;
            case "wsanongroupchat" /*wsanongroupchat*/:
                wSEmptyFragment =  WSChannelMultiPageFragment.newInstance(str6, z);
                break;
            case "wsanongroupchatlist" /*wsanongroupchatlist*/:
                wSEmptyFragment =  WSChannelsFragment.newInstance(str6, z);
                break;
            case "wsqrcodegenerator" /*wsqrcodegenerator*/:
                wSEmptyFragment =  WSQRGeneratorFragment.newInstance(z);
                break;
            case "wsqrvoucherredeem" /*wsqrvoucherredeem*/:
                wSEmptyFragment =  RedeemListFragment.newInstance(z);
                break;
            case "wscontentmap" /*wscontentmap*/:
                wSEmptyFragment =  WSContentMapFragment.newInstance(str, z);
                break;
            case "wscontentmaplist" /*wscontentmaplist*/:
                i3 = 23;
                // Unlike most list cases, this one passes false in place of the root-content flag.
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, false, z, false, z5);
                break;
            case "wsimagelinklistwithheader" /*wsimagelinklistwithheader*/:
                i3 = 42;
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                break;
            // The case label has a capital H, and string switch matching is case-sensitive, so
            // only that exact spelling selects this branch.
            case "wsimagepersonslistwithHeader":
                i3 = 5;
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                break;
            case "wsimagelinklist" /*wsimagelinklist*/:
                i3 = 2;
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, z2, z, false, z5);
                break;
            case "wsappvoucherlist":
                // Entries requiring login get a separate voucher list; otherwise the plain list is
                // shown with true.
                wSEmptyFragment = menu2.isLoginRequired()?  WSLoginRequiredVoucherList.newInstance(z):  WSVoucherListFragment.newInstance(z, true);
                break;
            case "wslinklistwithheader":
            case "wsimagepicturezoomlistwithheader":
                i3 = 2;
                wSEmptyFragment =  WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                break;
            case "wscurrentweather":
                wSEmptyFragment = WSCurrentWeather.newInstance(str4);
                break;
            case "wsposttimelinewithheader":
            case "wspoststripeswithheader":
                wSEmptyFragment = WSPostFragment.newInstance(str2, str5, i, z, true);
                break;
            case "wswebshare":
                wSEmptyFragment = WSWebShareFragment.newInstance(z);
                break;
            case "wsfloorplan":
                 wSEmptyFragment = WSImageFragment.newInstance(str, z);
                break;
            case "wsselfiecam":
            case "wscontextmenu":
                // these page types have no fragment
                wSEmptyFragment = null;
                break;
            case "wssingleradioplayer":
                wSEmptyFragment = WSSingleAudioPlayerFragment.newInstance(str, true, false, z);
                break;
            case "wssubscriptionlist":
                // Uses the rebrand flag, fallback and login flag of the entry rather than its
                // content id; 0 is passed as a fixed value.
                wSEmptyFragment = WSSubscriptionListFragment.newInstance(z3, str7, 0, z4, z);
                break;
            case "wssimplecalendar":
                i3 = 22;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, false, z5);
                break;
            case "wsappinvitationlist":
                wSEmptyFragment = WSAppInvitationList.newInstance(z);
                 break;
            case "wsspeakerfeedback":
                wSEmptyFragment = WSSpeakerFeedback.newInstance(str, z);
                 break;
            case "wsaudioplayer":
                wSEmptyFragment = WSAudioPlayerFragment.newInstance(str, true, z);
                 break;
            case "wspostgridlist":
                i3 = 16;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                 break;
            case "wspostgrid":
                wSEmptyFragment = WSPostFragment.newInstance(str2, str5, i, z, false);
                 break;
            case "wsmultipage":
            case "wslocationsmaplist":
                // A null subentry type throws NullPointerException here; an empty one selects the
                // three-argument variant.
                if (!menu2.getSubentrytype().equals("")) {
                    wSEmptyFragment = WSMultiPageFragment.newInstance(str, z, str2, false, menu2.getSubentrytype());
                     break;
                } else {
                    wSEmptyFragment = WSMultiPageFragment.newInstance(str, z, true);
                     break;
                }
            case "wsjobofferslist":
            case "wsimagepersonslist":
                i3 = 5;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, false, z5);
                 break;
            case "wspoidiscover":
            case "wscheckinchallenge":
                 wSEmptyFragment = PoiDiscoverFragment.newInstance(str);
                 break;
            case "wsjobslinklist":
                // Same call shape as the other list cases with layout 27, but with the
                // root-content flag forced to false.
                i2 = 27;
                str14 = str3;
                str13 = str;
                i3 = i2;
                wSEmptyFragment = WSContentListFragment.newInstance(str13, str14, i3, false, z, false, z5);
                 break;
            case "wscontactdetail":
                 wSEmptyFragment = WSContactDetail.newInstance(str);
                 break;
            case "wssearchlist":
                wSEmptyFragment = WSSearchListFragment.newInstance(str5, z);
                 break;
            case "wsproducesubscriptionlist":
                // Fixed value 2 is passed together with the entry's fallback string.
                wSEmptyFragment = WSProduceSubscriptionListFragment.newInstance(str7, 2, z);
                 break;
            case "wscontactlist":
                i3 = 24;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                 break;
            case "wsproducer":
                wSEmptyFragment = WSProducerMultiPageFragment.newInstance(str, z);
                 break;
            case "wssingleproducer":
                // Single producer is keyed by the container id and featured count, not by content
                // id like "wsproducer".
                wSEmptyFragment = WSProducerMultiPageFragment.newInstance(str5, i, z);
                 break;
            case "wsuserpoints":
                wSEmptyFragment = WSUserPointsFragment.newInstance(z);
                 break;
            case "wshtmlpages":
            case "wslink":
            case "wshtmlhelp" :
            case "wshtmlpage" :
                // All four HTML and link types share one fragment, which receives the URL read at
                // the start (possibly null).
                wSEmptyFragment = WSWebFragment.newInstance(str, str12, z, z6);
                 break;
            case "wshtmlimageheaderpage":
                wSEmptyFragment = WSHtmlImageHeaderPage.newInstance(str, z);
                 break;
            case "wscategoriesinvitationslist":
                wSEmptyFragment = WSCategoriesInvitations.newInstance(str);
                 break;
            case "wslocationdetail":
                wSEmptyFragment = WSLocationFragment.newInstance(str, z);
                 break;
            case "wsmultipreorderproductlist":
                wSEmptyFragment = WSMultiPagePreOrderProductListFragment.newInstance(str, z, true);
                 break;
            case "wsproductgrid" :
                wSEmptyFragment = WSProductGridFragment.newInstance(str);
                 break;
            case "wsqrsubscribe":
                wSEmptyFragment = WSQRScanner.newInstance(z);
                 break;
            case "wsmultitimetable":
                // Same fragment as "wsmultipage" but always with a null subentry type, so the
                // subentry of the entry is ignored.
                wSEmptyFragment = WSMultiPageFragment.newInstance(str, z, str2, false, null);
                 break;
            case "wspanelmap":
                wSEmptyFragment = WSPanelMapFragment.newInstance(str,panel);
                 break;
            case "wsusergroupsubscriptions" :
                wSEmptyFragment = UserGroupsFragment.newInstance(z);
                 break;
            case "wsgamelist":
                wSEmptyFragment = WSSubscriptionContentListFragment.newInstance(str, z);
                 break;
            case "wspersonbio":
                wSEmptyFragment = WSPersonBioFragment.newInstance(str, z);
                 break;
            case "wsreport":
                wSEmptyFragment = WSReportFragment.newInstance(str, str4, z);
                 break;
            case "wscreateapp":
                // Receives the app type and wizard values of the entry besides the content id.
                wSEmptyFragment = WSAddApp.newInstance(str, str8, z, str9);
                 break;
            case "wsapppromotionstripes" :
                i3 = 20;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                 break;
            case "wsapp" :
                // Keyed by app id and title only; the content id is not passed.
                wSEmptyFragment = WSApp.newInstance(str10, str11, true, z);
                 break;
            case "wspoststripes":
                wSEmptyFragment = WSPostFragment.newInstance(str2, str5, i, z, false);
                 break;
            case "wssinglepdfreader":
                // Only the URL is passed; when getUrl failed above this is null.
                wSEmptyFragment = WSSinglePDFFragment.newInstance(str12);
                 break;
            case "wspollslist" :
                wSEmptyFragment = WSPollsListFragment.newInstance(str,false);
                 break;
            case "wsproducerboardlist" :
                 wSEmptyFragment = WSProducerBoardListFragment.newInstance(z);
                 break;
            case "wslocationslist" :
                i3 = 3;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                 break;
            case "wsexerciselist" :
                i3 = 29;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, false, z5);
                 break;
            case "wssongorderedlist":
                i3 = 9;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, false, z5);
                 break;
            case "wssongorderedlistwithheader":
                i3 = 9;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                 break;
            case "wstopicslist":
                i3 = 25;
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, z2, z, true, z5);
                 break;
            case "wspdflist":
                i3 = 33;
                // PDF lists, like "wsjobslinklist" and "wscontentmaplist", force the root-content
                // flag to false.
                wSEmptyFragment = WSContentListFragment.newInstance(str, str3, i3, false, z, false, z5);
                 break;
            case "wsqrquestionquiz":
                wSEmptyFragment = WSQRQuestionQuizWrapperFragment.newInstance();
                 break;
            case "wscontentpointsredeemscan":
                wSEmptyFragment = WSQRQuestionQuizPointsScannerFragment.newInstance();
                 break;
            case "wssubscriptiongroupchat":
                wSEmptyFragment = WSSubscriptionGroupChat.newInstance(z);
                 break;
            case "wsproductswipe":
                // Layout 21 is fixed here rather than coming from a list case.
                wSEmptyFragment = WSProductSwipeFragment.newInstance(str, 21);
                 break;
            case "wsar":
                wSEmptyFragment = WSARSetup.newInstance(str);
                 break;
        }
        // A null result also passes this check, so the assignment throws and the empty catch
        // swallows it, returning null unchanged.
        if (!(wSEmptyFragment instanceof WSEmptyFragment)) {
            try {
                // The id and page type are stored on every real fragment so it can identify its
                // page; WSEmptyFragment results are left without them.
                wSEmptyFragment.appPageId = menu2.getId();
                wSEmptyFragment.wsPageType = str2;
            } catch (Exception e) {
            }
        }
        return wSEmptyFragment;
    }

    public void openUnity() {
    }

    static {
        // The log tag string does not match this class name; it is used as-is in Logger calls.
        TAG = "com.ixlelio.wsutils.helper.a";
    }
}
