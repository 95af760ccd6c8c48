/*
 * Defines the string identifiers of content page types as public constants and collects them by
 * reflection. getTypes reads every declared field of the class and keeps each value that is a
 * String, so a new public static String constant joins the returned list without other changes.
 * Code that compares a content type must use the constant's value, which in several cases does not
 * follow the constant's name.
 */
package com.ixlelio.wsutils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class ContentTypes
{
	/**
	 * This are Default Types for Content Page
	 */
	public static final String WSAR="wsar";
	/**
	 * The value is wsartriggeredobjects, unlike the constant name, so matching must use that exact
	 * string.
	 */
	public static final String WSUnity="wsartriggeredobjects";
	public static final String WSContentList="wscontentlist";
	public static final String WSPostDetail="wspostdetail";
	public static final String WSHtmlPage="wshtmlpage";
	public static final String WSHtmlPages="wshtmlpages";
	public static final String WSHtmlImageHeaderPage="wshtmlimageheaderpage";
	public static final String WSPersonBio="wspersonbio";
	public static final String WSImageSlider="wsimageslider";
	public static final String WSCheckinChallenge="wscheckinchallenge";
	public static final String WSAudioPlayer="wsaudioplayer";
	public static final String HtmlPages="htmlpages";
	public static final String WSProducer="wsproducer";
	public static final String WSSingleProducer="wssingleproducer";
	public static final String WSTopicsList="wstopicslist";
	public static final String WSSubscriptionList="wssubscriptionlist";
	public static final String WSVoucherDetail="wsvoucherdetail";
	public static final String WSPoiDiscover="wspoidiscover";
	public static final String WSPostStripes="wspoststripes";
	public static final String WSPostStripesWithHeader="wspoststripeswithheader";
	public static final String WSLocationDetail="wslocationdetail";
	public static final String WSContactDetail="wscontactdetail";
	public static final String WSContactList="wscontactlist";
	public static final String WSLink="wslink";
	public static final String WSSelfieCam="wsselfiecam";
	public static final String WSContextMenu = "wscontextmenu";
	public static final String WSLinkList = "wslinklist";
	public static final String WSLinkListWithHeader = "wslinklistwithheader";
	public static final String WSApp = "wsapp";
	public static final String WSAppSlides = "wsappslides";
	public static final String WSProfileSettings = "wsprofilesettings";
	public static final String WSGameList = "wsgamelist";
	public static final String WSCreateApp = "wscreateapp";
	public static final String WSChat = "wschat";
	public static final String WSGroupChat = "wsgroupchat";
	public static final String WSAnonGroupChat = "wsanongroupchat";
	public static final String WSNonAnonGroupChat = "wsnonanongroupchat";
	/**
	 * The value is linkexperience, without the ws prefix that most other values carry.
	 */
	public static final String WSVirtualExperience = "linkexperience";
	public static final String WSAppVoucherList = "wsappvoucherlist";
	public static final String WSInviteQR = "wsinviteqr";
	public static final String WSQRCodeGenerator = "wsqrcodegenerator";
	public static final String WSSubscriptionGroupChat = "wssubscriptiongroupchat";
	public static final String WSAppInvitationList = "wsappinvitationlist";
	public static final String WSCategoriesInvitationsList = "wscategoriesinvitationslist";
	public static final String WSCards = "wscards";

	public static final String WSSpeakerFeedback = "wsspeakerfeedback";
	public static final String WSSearchList = "wssearchlist";
	public static final String WSMultiPage = "wsmultipage";
	public static final String WSReport = "wsreport";
	public static final String WSUserPoints = "wsuserpoints";
	public static final String WSPanelMap = "wspanelmap";
    public static final String WSHtmlHelp = "wshtmlhelp";
    /**
     * This value and the next differ by a single letter s, so each must be matched exactly.
     */
    public static final String WSImageLinkList = "wsimagelinklist";
	public static final String WSImageLinksList = "wsimagelinkslist";

	public static final String WSMultiItemsPage = "wsmultiitemspage";
	public static final String WSQRSubscribe = "wsqrsubscribe";
	/**
	 * The value lacks the ws prefix and differs from WSCheckinChallenge's value by that prefix and
	 * the trailing s.
	 */
	public static final String WSCheckinChallenges = "checkinchallenges";
	public static final String WSCurrentWeather = "wscurrentweather";
	public static final String WSWeatherforecast = "wsweatherforecast";
	public static final String WSEventStripes = "wseventstripes";

	public static final String WSMultiTimeTable = "wsmultitimetable";
	public static final String WSCheckinPlaces = "wscheckinplaces";
	/**
	 * The value is wsorderedlist, which does not match the constant name.
	 */
	public static final String WSOrderList = "wsorderedlist";


	public static final String WSQRQuestionQuiz = "wsqrquestionquiz";
	public static final String WSAnonGroupChatList = "wsanongroupchatlist";
	public static final String WSPostGridList = "wspostgridlist";
	public static final String WSContentMapList = "wscontentmaplist";
	public static final String WSLocationsMapList = "wslocationsmaplist";
	public static final String WSProducerBoardList = "wsproducerboardlist";
	public static final String WSLocationsList = "wslocationslist";
	public static final String WSPremiumEntry = "wspremiumentry";
	public static final String WSMultiPreOrderProductList = "wsmultipreorderproductlist";
	/**
	 * The value is extramodule, without the ws prefix.
	 */
	public static final String WSExtraModul = "extramodule";
	public static final String WSPostGrid = "wspostgrid";
	public static final String WSPostTimelineWithHeader = "wsposttimelinewithheader";
	public static final String WSJobsLinkList = "wsjobslinklist";
	public static final String WSJobOffersList = "wsjobofferslist";
	public static final String WSPostTimeline = "wsposttimeline";
	public static final String WSTimeline = "wstimeline";
	public static final String WSTimelineWithHeader = "wstimelinewithheader";
	public static final String WSProductGrid = "wsproductgrid";
	public static final String WSProductSwipe = "wsproductswipe";
	public static final String WSAppStripes = "wsappstripes";
	public static final String WSContentStripes = "wscontentstripes";
	public static final String WSContentStripesWithHeader = "wscontentstripeswithheader";
	public static final String WSImagePictureZoomList = "wsimagepicturezoomlist";
	public static final String WSPDFList = "wspdflist";
	public static final String WSImageLinkListWithHeader = "wsimagelinklistwithheader";
	public static final String WSUserGrupSubscriptions = "wsusergroupsubscriptions";
	public static final String WSSinglePDFReader = "wssinglepdfreader";
	/**
	 * The value holds an uppercase H; String.equals is case-sensitive, so an all-lowercase type
	 * string would not match it.
	 */
	public static final String WSImagePersonListWithHeader = "wsimagepersonslistwithHeader";
	public static final String WSImagePersonList = "wsimagepersonslist";
	public static final String WSFloorPlan = "wsfloorplan";
	public static final String WSWebShare = "wswebshare";
	public static final String WSImagePictureZoomListWithHeader = "wsimagepicturezoomlistwithheader";
	/**
	 * The value is wscontentpointsredeemscan, unlike the constant name.
	 */
	public static final String WSQRQuestionQuizPointsScanner = "wscontentpointsredeemscan";
    public static final String WSQRVoucherRedeem = "wsqrvoucherredeem";
    public static final String WSQRPointsRedeem = "wsqrpointsredeem";
	public static final String WSSongList = "wssonglist";
	public static final String WSSongOrderedList = "wssongorderedlist";
	public static final String WSSongOrderedListWithHeader = "wssongorderedlistwithheader";
	public static final String WSSimpleCalendar = "wssimplecalendar";
	public static final String WSAppPromotionStripes = "wsapppromotionstripes";
	public static final String WSExerciseList="wsexerciselist";
	public static final String WSProduceSubscriptionList= "wsproducesubscriptionlist";
	public static final String WSYoutube= "wsyoutube";
	public static final String WSSingleRadioPlayer= "wssingleradioplayer";
	public static final String WSContentMap= "wscontentmap";
    public static final String WSPollsList= "wspollslist";
    public static final String WSPolls= "wspolls";

	/**
	 * Builds a new list on every call, so callers may change it freely. Its order follows
	 * getDeclaredFields, which the reflection API does not promise to match source order.
	 */
	public static ArrayList<String> getTypes()
	{
		ArrayList<String> result = new ArrayList<>();
		// getDeclaredFields returns fields of any access level declared in this class. All fields
		// here are public static, so each can be read.
		Field[] allFields = ContentTypes.class.getDeclaredFields();
		for (Field field : allFields) {
			try {
				// For a static field the argument to get is ignored, so passing the Class object
				// acts as passing null would.
				Object value = field.get(ContentTypes.class);
				// Only String values are kept. No duplicate check is made, so two constants with
				// equal values would give two entries.
				if (value instanceof String) {
					result.add((String)value);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
