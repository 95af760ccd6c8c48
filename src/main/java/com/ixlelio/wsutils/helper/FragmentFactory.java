/*
 * Turns a menu entry's page type string into a configured WSBaseFragment. The public getFragment
 * reads the fields it needs from the Menu2 entry and chooses between the root content id and the
 * content id. It then hands everything to a private overload whose string switch calls one
 * fragment class's static newInstance with just the values that type uses. Unmatched types return
 * a WSEmptyFragment and two types return null. Other fragments get the entry id and page type
 * written onto them before they are returned. The only state is a constant log tag.
 */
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

/**
 * All lookups are static; the class holds no instance fields.
 */
public final class FragmentFactory {
    /**
     * Log tag for the per-call entry log line; assigned in the static initializer at the bottom.
     */
    private static final String TAG;

    /**
     * Builds the fragment for a menu entry; hasTopMargin and showMenuBar are passed through
     * unchanged to the private overload.
     */
    public static WSBaseFragment getFragment(Menu2 entry, boolean hasTopMargin, boolean showMenuBar) {
        // Resolved below from the root content id when that is non-empty, otherwise from the
        // entry's own content id.
        String content_id;
        // Each entry field is read once here and passed on; most of them reach only a few page
        // types in the switch.
        String pagetype = entry.getPagetype();
        String subentrytype = entry.getSubentrytype();
        String search_query = entry.getSearch_query();
        String container_id = entry.getContainer_id();
        String channel = entry.getChannel();
        int featured = entry.getFeatured();
        boolean isRebrand = entry.isRebrand();
        String fallback = entry.getFallback();
        String appType = entry.getAppType();
        String wizard = entry.getWizard();
        String appId = entry.getAppId();
        String title = entry.getTitle();
        String content_id2 = entry.getContent_id();
        // The panel reaches only the multi-items page and the panel map.
        Panel panel = entry.getPanel();
        // searchEnabled only reaches the WSContentListFragment cases.
        boolean searchEnabled = entry.getSearchEnabled();
        boolean isLoginRequired = entry.isLoginRequired();
        // Example: root id "7" with content id "42" gives contentId "7" and isPoolContent true; a
        // null or empty root id gives "42" and false.
        if (entry.getRoot_content_id() == null || entry.getRoot_content_id().isEmpty()) {
            content_id = content_id2;
        } else {
            content_id = entry.getRoot_content_id();
        }
        // Arguments must follow the private overload's parameter order exactly. isPoolContent is
        // worked out with the same root-id test, so it always matches the content id choice made
        // above.
        return getFragment(content_id,entry,pagetype,subentrytype,search_query,featured,hasTopMargin,entry.getRoot_content_id()!=null && !entry.getRoot_content_id().isEmpty(),container_id,channel,isRebrand,fallback,appType,wizard,appId,title,isLoginRequired,searchEnabled,panel,showMenuBar);
    }

    /**
     * Only "wsweatherforecast" maps to a real fragment; any other type yields a new
     * WSEmptyFragment. A null pageType throws NullPointerException from the string switch.
     */
    private static WSBaseFragment getFragment(Content content, String pageType, boolean isInWebView) {
        switch (pageType) {
            case "wsweatherforecast":
                return WSWeatherforecastFragment.newInstance(content, isInWebView);
            default:
                return new WSEmptyFragment();
        }
    }

    /**
     * The page type selects the fragment; unknown types keep the WSEmptyFragment
     * created below, while two types return null.
     */
    private static WSBaseFragment getFragment(String contentId, Menu2 entry, String pageType, String subentryType, String searchQuery, int featured, boolean hasTopMargin, boolean isPoolContent, String containerId, String channel, boolean isRebrand, String fallback, String appType, String wizard, String appId, String title, boolean isLoginRequired, boolean searchEnabled, Panel panel, boolean showMenuBar) {
        // Read only by the HTML and link pages and by the PDF reader.
        String url;
        // Set just before each WSContentListFragment is built and passed unchanged to newInstance.
        int displayType;
        // Kept for any page type the switch does not match; the tagging step at the end tells it
        // apart by its type.
        WSBaseFragment fragment = new WSEmptyFragment();
        // If getUrl throws, url is left null and fragment creation goes on; the web and PDF
        // fragments then receive null.
        try {
            url = entry.getUrl();
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        // Logs the entry's string form on every call, before dispatch.
        Logger.i(TAG, "Entry: " + entry);
        // Matching is exact and case-sensitive. A null pageType throws NullPointerException here,
        // before any case runs.
        switch (pageType) {
            case "wscards" /*wscards*/:
                fragment = WSSubscriptionCardsFragment.newInstance(contentId);
                break;
            case "wscheckinplaces" /*wscheckinplaces*/:
                fragment =  WSCheckinLocationFragment.newInstance(contentId, fallback);
                break;
            // The with-header and plain stripe types share display type 10. They differ only in
            // the sixth argument: true here, false in the next case.
            case "wscontentstripeswithheader" /*wscontentstripeswithheader*/:
                displayType = 10;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                break;
            case "wscontentstripes":
                displayType = 10;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, false, searchEnabled);
                break;
            // Both types build the same list with display type 2 and the sixth argument false. The
            // with-header pair further down uses the same display type with true.
            case "wslinklist" /*wslinklist*/:
            case "wsimagepicturezoomlist" /*wsimagepicturezoomlist*/:
                displayType = 2;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, false, searchEnabled);
                break;
            // Timelines are keyed on featured and the container id, not on the content id.
            case "wsposttimeline" /*wsposttimeline*/:
            case "wstimeline" /*wstimeline*/:
                fragment =  WSTimelineFragment.newInstance(featured, hasTopMargin, containerId);
                break;
            case "wssonglist" /*wssonglist*/:
                displayType = 8;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, false, searchEnabled);
                break;
            case "wseventstripes":
                displayType = 12;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                break;
            case "support" /*support*/:
                fragment =  WSSupportFragment.newInstance();
                break;
            case "wsqrpointsredeem" /*wsqrpointsredeem*/:
                fragment =  QrRedeemFragment.newInstance(hasTopMargin);
                break;
            // This case and the two anonymous chat cases below all take the channel; only this one
            // passes the fixed true.
            case "wsgroupchat" /*wsgroupchat*/:
                fragment =  WSGroupChatFragment.newInstance(channel, true);
                break;
            // Keyed on the entry's app page id and the panel instead of contentId.
            case "wsmultiitemspage" /*wsmultiitemspage*/:
                fragment =  WSMultiItemsFragment.newInstance(entry.getApppage_id(), panel);
                break;
            case "wsanongroupchat" /*wsanongroupchat*/:
                fragment =  WSChannelMultiPageFragment.newInstance(channel, hasTopMargin);
                break;
            case "wsanongroupchatlist" /*wsanongroupchatlist*/:
                fragment =  WSChannelsFragment.newInstance(channel, hasTopMargin);
                break;
            case "wsqrcodegenerator" /*wsqrcodegenerator*/:
                fragment =  WSQRGeneratorFragment.newInstance(hasTopMargin);
                break;
            case "wsqrvoucherredeem" /*wsqrvoucherredeem*/:
                fragment =  RedeemListFragment.newInstance(hasTopMargin);
                break;
            case "wscontentmap" /*wscontentmap*/:
                fragment =  WSContentMapFragment.newInstance(contentId, hasTopMargin);
                break;
            // isPoolContent is forced to false here, so a root content id does not carry over as
            // pool content for this list.
            case "wscontentmaplist" /*wscontentmaplist*/:
                displayType = 23;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, false, hasTopMargin, false, searchEnabled);
                break;
            case "wsimagelinklistwithheader" /*wsimagelinklistwithheader*/:
                displayType = 42;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                break;
            // Only this exact spelling with a capital H matches. An all-lowercase type falls
            // through to the empty fragment.
            case "wsimagepersonslistwithHeader":
                displayType = 5;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                break;
            case "wsimagelinklist" /*wsimagelinklist*/:
                displayType = 2;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, false, searchEnabled);
                break;
            // The login flag is read straight from the entry and equals isLoginRequired. True
            // picks the login-required list; false picks the voucher list with true as its second
            // argument.
            case "wsappvoucherlist":
                fragment = entry.isLoginRequired()?  WSLoginRequiredVoucherList.newInstance(hasTopMargin):  WSVoucherListFragment.newInstance(hasTopMargin, true);
                break;
            case "wslinklistwithheader":
            case "wsimagepicturezoomlistwithheader":
                displayType = 2;
                fragment =  WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                break;
            // One of only two cases that use the search query; the other is wsreport.
            case "wscurrentweather":
                fragment = WSCurrentWeather.newInstance(searchQuery);
                break;
            // Both with-header post types pass the raw pageType, so WSPostFragment receives which
            // one matched. The last argument is true here and false for wspostgrid and
            // wspoststripes.
            case "wsposttimelinewithheader":
            case "wspoststripeswithheader":
                fragment = WSPostFragment.newInstance(pageType, containerId, featured, hasTopMargin, true);
                break;
            case "wswebshare":
                fragment = WSWebShareFragment.newInstance(hasTopMargin);
                break;
            case "wsfloorplan":
                 fragment = WSImageFragment.newInstance(contentId, hasTopMargin);
                break;
            case "wsselfiecam":
            case "wscontextmenu":
                // these page types have no fragment
                fragment = null;
                break;
            case "wssingleradioplayer":
                fragment = WSSingleAudioPlayerFragment.newInstance(contentId, true, false, hasTopMargin);
                break;
            // Takes its values from the rebrand flag, the fallback and the login flag rather than
            // from any content id.
            case "wssubscriptionlist":
                fragment = WSSubscriptionListFragment.newInstance(isRebrand, fallback, 0, isLoginRequired, hasTopMargin);
                break;
            case "wssimplecalendar":
                displayType = 22;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, false, searchEnabled);
                break;
            case "wsappinvitationlist":
                fragment = WSAppInvitationList.newInstance(hasTopMargin);
                 break;
            case "wsspeakerfeedback":
                fragment = WSSpeakerFeedback.newInstance(contentId, hasTopMargin);
                 break;
            case "wsaudioplayer":
                fragment = WSAudioPlayerFragment.newInstance(contentId, true, hasTopMargin);
                 break;
            case "wspostgridlist":
                displayType = 16;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                 break;
            case "wspostgrid":
                fragment = WSPostFragment.newInstance(pageType, containerId, featured, hasTopMargin, false);
                 break;
            // Branches on the entry's subentry type, read again from the entry; it holds the same
            // value as subentryType. A non-empty value picks the five-argument form with pageType,
            // and an empty string picks the three-argument form. A null subentry type throws
            // NullPointerException here.
            case "wsmultipage":
            case "wslocationsmaplist":
                if (!entry.getSubentrytype().equals("")) {
                    fragment = WSMultiPageFragment.newInstance(contentId, hasTopMargin, pageType, false, entry.getSubentrytype());
                     break;
                } else {
                    fragment = WSMultiPageFragment.newInstance(contentId, hasTopMargin, true);
                     break;
                }
            case "wsjobofferslist":
            case "wsimagepersonslist":
                displayType = 5;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, false, searchEnabled);
                 break;
            // Both types open the same discovery fragment, keyed only on contentId.
            case "wspoidiscover":
            case "wscheckinchallenge":
                 fragment = PoiDiscoverFragment.newInstance(contentId);
                 break;
            // Like the content map list, this forces isPoolContent to false.
            case "wsjobslinklist":
                displayType = 27;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, false, hasTopMargin, false, searchEnabled);
                 break;
            case "wscontactdetail":
                 fragment = WSContactDetail.newInstance(contentId);
                 break;
            case "wssearchlist":
                fragment = WSSearchListFragment.newInstance(containerId, hasTopMargin);
                 break;
            case "wsproducesubscriptionlist":
                fragment = WSProduceSubscriptionListFragment.newInstance(fallback, 2, hasTopMargin);
                 break;
            case "wscontactlist":
                displayType = 24;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                 break;
            // wsproducer is keyed on contentId, while wssingleproducer below uses containerId and
            // featured instead.
            case "wsproducer":
                fragment = WSProducerMultiPageFragment.newInstance(contentId, hasTopMargin);
                 break;
            case "wssingleproducer":
                fragment = WSProducerMultiPageFragment.newInstance(containerId, featured, hasTopMargin);
                 break;
            case "wsuserpoints":
                fragment = WSUserPointsFragment.newInstance(hasTopMargin);
                 break;
            // All four types share one web fragment. This is the only case that uses showMenuBar,
            // and url is null here if getUrl threw above.
            case "wshtmlpages":
            case "wslink":
            case "wshtmlhelp" :
            case "wshtmlpage" :
                fragment = WSWebFragment.newInstance(contentId, url, hasTopMargin, showMenuBar);
                 break;
            case "wshtmlimageheaderpage":
                fragment = WSHtmlImageHeaderPage.newInstance(contentId, hasTopMargin);
                 break;
            case "wscategoriesinvitationslist":
                fragment = WSCategoriesInvitations.newInstance(contentId);
                 break;
            case "wslocationdetail":
                fragment = WSLocationFragment.newInstance(contentId, hasTopMargin);
                 break;
            case "wsmultipreorderproductlist":
                fragment = WSMultiPagePreOrderProductListFragment.newInstance(contentId, hasTopMargin, true);
                 break;
            case "wsproductgrid" :
                fragment = WSProductGridFragment.newInstance(contentId);
                 break;
            case "wsqrsubscribe":
                fragment = WSQRScanner.newInstance(hasTopMargin);
                 break;
            // Same fragment as the non-empty branch of wsmultipage, but with a null subentry type.
            case "wsmultitimetable":
                fragment = WSMultiPageFragment.newInstance(contentId, hasTopMargin, pageType, false, null);
                 break;
            case "wspanelmap":
                fragment = WSPanelMapFragment.newInstance(contentId,panel);
                 break;
            case "wsusergroupsubscriptions" :
                fragment = UserGroupsFragment.newInstance(hasTopMargin);
                 break;
            case "wsgamelist":
                fragment = WSSubscriptionContentListFragment.newInstance(contentId, hasTopMargin);
                 break;
            case "wspersonbio":
                fragment = WSPersonBioFragment.newInstance(contentId, hasTopMargin);
                 break;
            // Combines contentId with the search query from the entry.
            case "wsreport":
                fragment = WSReportFragment.newInstance(contentId, searchQuery, hasTopMargin);
                 break;
            // The only case that uses appType and wizard.
            case "wscreateapp":
                fragment = WSAddApp.newInstance(contentId, appType, hasTopMargin, wizard);
                 break;
            case "wsapppromotionstripes" :
                displayType = 20;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                 break;
            // Keyed on the app id and title rather than any content id.
            case "wsapp" :
                fragment = WSApp.newInstance(appId, title, true, hasTopMargin);
                 break;
            case "wspoststripes":
                fragment = WSPostFragment.newInstance(pageType, containerId, featured, hasTopMargin, false);
                 break;
            // Built from the entry URL instead of contentId, so a null url reaches the reader as
            // null.
            case "wssinglepdfreader":
                fragment = WSSinglePDFFragment.newInstance(url);
                 break;
            case "wspollslist" :
                fragment = WSPollsListFragment.newInstance(contentId,false);
                 break;
            case "wsproducerboardlist" :
                 fragment = WSProducerBoardListFragment.newInstance(hasTopMargin);
                 break;
            case "wslocationslist" :
                displayType = 3;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                 break;
            case "wsexerciselist" :
                displayType = 29;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, false, searchEnabled);
                 break;
            // This type and the next share display type 9; only the sixth argument differs, false
            // here and true there.
            case "wssongorderedlist":
                displayType = 9;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, false, searchEnabled);
                 break;
            case "wssongorderedlistwithheader":
                displayType = 9;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                 break;
            case "wstopicslist":
                displayType = 25;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, isPoolContent, hasTopMargin, true, searchEnabled);
                 break;
            // isPoolContent is forced to false, as in the other fixed-pool lists.
            case "wspdflist":
                displayType = 33;
                fragment = WSContentListFragment.newInstance(contentId, subentryType, displayType, false, hasTopMargin, false, searchEnabled);
                 break;
            case "wsqrquestionquiz":
                fragment = WSQRQuestionQuizWrapperFragment.newInstance();
                 break;
            case "wscontentpointsredeemscan":
                fragment = WSQRQuestionQuizPointsScannerFragment.newInstance();
                 break;
            case "wssubscriptiongroupchat":
                fragment = WSSubscriptionGroupChat.newInstance(hasTopMargin);
                 break;
            case "wsproductswipe":
                fragment = WSProductSwipeFragment.newInstance(contentId, 21);
                 break;
            case "wsar":
                fragment = WSARSetup.newInstance(contentId);
                 break;
        }
        // Writes the entry id and page type onto every real fragment. A null fragment from the
        // no-fragment types also passes this test; the field writes then throw
        // NullPointerException, the empty catch takes it, and null is returned untagged.
        if (!(fragment instanceof WSEmptyFragment)) {
            try {
                fragment.appPageId = entry.getId();
                fragment.wsPageType = pageType;
            } catch (Exception e) {
            }
        }
        // The result is a WSEmptyFragment, null, or a tagged fragment.
        return fragment;
    }

    public void openUnity() {
    }

    static {
        // Fixed string used only as the Logger tag.
        TAG = "com.ixlelio.wsutils.helper.a";
    }
}
