/*
 * Models one server-delivered content item and turns it into user actions. It holds display,
 * address, location, timing, pricing and ordering fields, plus nested Settings and URL types, and
 * most getters return an empty string, empty list or fresh object in place of a null field.
 * Opening checks run from isOpened through isInOpeningTimeWindow into getWeekdays and
 * calendarFromOpeningDate over the stored ContentTimes entries. resolveContentType and
 * resolveContentTypeWithId map the type strings declared here to screen launches. The billing
 * methods key on googleproductid and the inventory held by the calling BaseWSActivity, while like,
 * follow and participate go through WsApi and relay each response to an InteractionCallback.
 */
package com.ixlelio.wsutils.objects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.HtmlImageGetter;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ConfirmDialogListener;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.location.LocationHelper;
import com.ixlelio.gntutils.network.ThrowableCallback;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSVideoStreamsActivity;
import com.ixlelio.wsutils.InteractionCallback;
import com.ixlelio.wsutils.StringIds;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WsApi;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.billing.BillingListener;
import com.ixlelio.wsutils.billing.InventoryQueryListener;
import com.ixlelio.wsutils.billing.BillingHelper;
import com.ixlelio.wsutils.billing.BillingResult;
import com.ixlelio.wsutils.billing.Inventory;
import com.ixlelio.wsutils.billing.BillingPurchase;
import com.ixlelio.wsutils.billing.PurchaseChecker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

import androidx.appcompat.app.AlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import userdata.UserChallenge;

import androidx.collection.ArrayMap;

import permissions.PermissionHelper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Extends Sponsor, which supplies the content, created, type and ad-key values used here. The
 * natural order from compareTo ranks items with higher liked values first, while equals and
 * hashCode identify an item by its id plus start and end time.
 */
public class Content extends Sponsor implements Comparable<Content> {

    public static final String CONTENT_GROUP = "contentgroup";
    public static final String CONTENT_POOL = "contentpool";
    /**
     * Helper Constants
     */
    public static final String TYPE_URL = "url";
    /**
     * Type strings are matched exactly and case-sensitively against getType() in the switch
     * statements of resolveContentType and resolveContentTypeWithId. Only some of these constants
     * have a case there, and in resolveContentType a type without a case launches nothing.
     */
    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_EVENT_LIST = "event_list";
    public static final String TYPE_AUDIO_STREAMS_LIST = "audiostreams_list";
    public static final String TYPE_AUDIO_STREAMS = "audiostreams";
    public static final String TYPE_VIDEOSTREAMS_LIST = "videostreams_list";
    public static final String TYPE_VIDEOSTREAMS = "videostreams";
    public static final String TYPE_SPEAKER_FEEDBACKS = "speakerfeedbacks";
    public static final String TYPE_PRODUCTS_LIST = "products_list";
    public static final String TYPE_PRODUCTS = "products";
    public static final String TYPE_IMAGE_LINKS_LIST = "image_links_list";
    public static final String TYPE_IMAGE_LINKS = "image_links";
    public static final String TYPE_LINK_EXPERIENCE = "linkexperience";
    public static final String TYPE_CONTENTLINK = "contentlink";
    public static final String TYPE_GAME = "game";
    public static final String TYPE_QUIZ = "quiz";
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_LINKS = "links";
    public static final String TYPE_LINKS_LIST = "links_list";
    public static final String TYPE_HTML = "html";
    public static final String TYPE_HTML_PAGES = "htmlpages";
    public static final String TYPE_FLOOR = "floor";
    public static final String TYPE_TOPICS = "topics";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_PDFS = "pdfs";
    public static final String TYPE_PDFS_LIST = "pdfs_list";
    public static final String TYPE_IMAGES = "images";
    public static final String TYPE_GEOFENCE = "geofences";
    public static final String TYPE_APPS = "apps";
    public static final String TYPE_WEATHER = "weather";
    public static final String TYPE_NOTIFICATIONS = "notifications";
    /**
     * Also sent to WsApi.like and WsApi.participate as the kind of target the interaction applies
     * to.
     */
    public static final String TYPE_CONTENT = "content";
    public static final String TYPE_LYRIC = "lyrics";
    public static final String TYPE_HEADER = "header";
    public static final String TYPE_PERSONS = "persons";
    public static final String TYPE_ALBUM = "albums";
    public static final String TYPE_PERSONS_LIST = "persons_list";
    /**
     * A URL type rather than a content type: resolveContentType searches the item's URL entries
     * for this type to find an app's store link.
     */
    public static final String TYPE_URL_GOOGLEPLAY = "googleplay_install";
    public static final String TYPE_BOARDS = "boards";
    public static final String TYPE_BOARDS_LIST = "boards_list";
    public static final String TYPE_CHARTS = "charts";
    public static final String TYPE_EXERCISES = "excercises";
    public static final String TYPE_EXERCISES_LIST = "excercises_list";
    public static final String TYPE_LOCATIONS_LIST = "locations_list";
    public static final String TYPE_LOCATIONS = "locations";
    public static final String TYPE_JOBS = "jobs";
    public static final String TYPE_SEARCH_LIST = "search_list";
    public static final String TYPE_SONGS = "songs";
    public static final String TYPE_SONGS_LIST = "songs_list";
    public static final String TYPE_CONTENT_MAP_LIST = "contentmap_list";
    public static final String TYPE_WSPOLLS = "wspolls";
    public static final String TYPE_WSPOLLSLIST = "wspollslist";
    public static final String TYPE_ORDER_POS = "POS ASC";
    public static final String TYPE_ORDER_TITLE_ASC = "title ASC";

    private static final String TAG = "com.ixlelio.wsutils.objects.Content";

    /**
     * Earth radius in kilometer.
     */
    private static final int earthRadius = 6371;

    /**
     * Sorts ascending by distance in whole meters through compareByDistance. Items whose distance
     * was never set keep -1, so they sort before every measured item. Two items within the same
     * meter, such as 12.2 and 12.7, compare as equal.
     */
    public static Comparator<Content> distanceComparator = (content, t1) -> compareByDistance(content, t1);

    int interactionValue;
    ArrayList<Integer> categoryIds = new ArrayList<>();
    /**
     * Starts as an empty string because hashCode calls id.hashCode() when a time field is null.
     * like, follow and participate also send String.valueOf(id), which would turn null into the
     * text "null".
     */
    private String id = "";
    private String app_id = "";
    private String parent_id;
    private String title = "";
    private String subtitle = "";
    private String street;
    private String postalcode;
    private String city;
    private String phonenumber = "";
    private String email = "";
    private String image = "";
    private String image_copyright = "";
    private String icon = "";
    private String share_url;
    private String startdate;
    private String enddate;
    private String dataorigin;
    private String price = "";
    private String googleproductid;
    private String vanity;
    private String accentcolor;
    private String maincolor;
    private String locationname;
    private String root_id = "";
    private String root_content;
    private ArrayList<Content> subcontent;
    private UserChallenge userChallenge;
    private String deeplink_path;
    private int num_likes;
    private int num_follows;
    private String premium_id;
    private double latitude;
    private double longitude;
    /**
     * compareTo reads this value, and larger values sort first.
     */
    private int liked = 0;
    private boolean following = false;
    private int participated = 0;
    private boolean isPlaying = false;
    private boolean isLoading = false;
    private AdditionalContent additionalContent;
    private int isorderedlist;
    /**
     * Distance in meters. -1 means it has not been computed, and getDistaneFormated renders any
     * negative value as "-".
     */
    private float distance = -1;
    private int radius;
    private int POS;
    private int position = 0;
    private String ORDERBY;
    private Settings settings;
    private String destination;
    /* Identifier built from id and order date, see setIdentifier() */
    private String identifier = "";
    private String order_date = "";
    private Points points;
    private Voting voting;
    private ContentTimes contentTimes;
    private OpeningTimes openingtimes;
    private int priority = 0;
    private ArrayList<URL> urls = new ArrayList<>();
    private Boolean hasadditionalcontent = false;
    /**
     * Cache for toJSONElement. It is filled on the first call and never cleared, so field changes
     * made after that call do not appear in later results.
     */
    private JsonElement jsonElement;

    /**
     * These non-null defaults make hashCode normally take the id-plus-times branch. Passing null
     * through a setter switches that item to hashing by id alone.
     */
    private String start_time="";
    private String end_time="";

    private String video_url;

    private String subscriptionKey = "";



    public Content() {
    }

    /**
     * Returns an empty string for a missing product id. The static getGoogleProductId below
     * returns the raw field instead.
     */
    public String getGoogle_product_id() {
        return this.googleproductid == null ? "" : googleproductid;
    }

    /**
     * The arguments are reversed, so higher liked values come first. With this.liked 0 and the
     * other item's 1, Double.compare(1, 0) is positive and this item sorts after the other.
     */
    @Override
    public int compareTo(Content content) {
        return Double.compare(content.isLiked(), this.liked);
    }

    /**
     * Builds a mailto URI from getEMail() with subject and body appended as given, and hands it to
     * ACTION_VIEW so a mail app can compose the message.
     */
    public void sendEmail(Activity activity, String subject, String body) {
        Intent Email = new Intent(Intent.ACTION_VIEW);
        Email.setData(Uri.parse("mailto:" + getEMail() + "?subject=" + subject + "&body=" + body));
        activity.startActivity(Email);
    }

    /**
     * Unlike getGoogle_product_id, returns the raw field, which can be null.
     * checkIfItemIsPurchased uses this form when it queries a refreshed inventory.
     */
    public static String getGoogleProductId(Content content) {
        return content.googleproductid;
    }

    /**
     * Returns null for a null opening date. Otherwise it returns a Vienna-zoned calendar holding
     * the opening instant, or, when changeDateOnly is true, the opening's time of day moved onto
     * the day, month and year of calendarForChange. Example: an opening at 09:00 on its first day,
     * combined with a calendarForChange on a later day, yields that later day at 09:00.
     */
    private Calendar calendarFromOpeningDate(Date openingDate, Calendar calendarForChange, Boolean changeDateOnly) {
        Calendar returnDate = null;
        if (openingDate != null) {
            returnDate = Calendar.getInstance();
            // The zone is set before the fields are filled, so a copied date keeps the opening's
            // time of day in Vienna time.
            returnDate.setTimeZone(TimeZone.getTimeZone("Europe/Vienna"));
            returnDate.setTime(openingDate);
            int day = 0, month = 0, year = 0;
            // The three date fields are read in calendarForChange's own zone. The copied day is
            // therefore the calendar day as seen in that zone, which need not match the day as
            // seen in Vienna.
            if (changeDateOnly) {
                day = calendarForChange.get(Calendar.DAY_OF_MONTH);
                month = calendarForChange.get(Calendar.MONTH);
                year = calendarForChange.get(Calendar.YEAR);
                returnDate.set(Calendar.DAY_OF_MONTH, day);
                returnDate.set(Calendar.MONTH, month);
                returnDate.set(Calendar.YEAR, year);
            }

        }
        return returnDate;
    }

    /**
     * Returns the index of the item nearest to currentLocation whose LocationHelper.distance is
     * below routeRadius, measured in whatever unit that helper returns. It returns -1 when no item
     * qualifies or either argument is null. The comparison is strict, so on a tie the earlier
     * index wins: distances 500, 120 and 120 with radius 200 give index 1.
     */
    public static int getClosestContentPosition(ArrayList<Content> values, android.location.Location currentLocation, int routeRadius) {
        int position = -1;
        // Starts larger than any expected distance, so the first item inside the radius always
        // replaces it.
        double prevDistance = 999999999;
        if (values != null && currentLocation != null) {
            int count = 0;
            for (Content content : values) {
                Double distance = LocationHelper.distance(content.getLatitude(), content.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude());
                if (distance < prevDistance && distance < routeRadius) {
                    prevDistance = distance;
                    position = count;
                }
                count++;
            }
        }
        return position;
    }

    /* Transforms String weekdays to an Integer list */
    private ArrayList<Integer> getWeekdays(ArrayList<String> weekdays){
        ArrayList<Integer> returnWeekdays = new ArrayList<>();
        // Names must be lowercase English. Anything else, such as "Friday", matches no case and is
        // dropped, so ["monday", "Friday", "sunday"] gives [Calendar.MONDAY, Calendar.SUNDAY]. The
        // incoming list itself must not be null, because size() is called on it.
        for(int i = 0; i<weekdays.size(); i++){
            String selectedName = weekdays.get(i);
            Integer selectedCalendarDay = null;
            switch (selectedName){
                case "monday" :
                    selectedCalendarDay = Calendar.MONDAY;
                    break;
                case "tuesday" :
                    selectedCalendarDay = Calendar.TUESDAY;
                    break;
                case "wednesday" :
                    selectedCalendarDay = Calendar.WEDNESDAY;
                    break;
                case "thursday" :
                    selectedCalendarDay = Calendar.THURSDAY;
                    break;
                case "friday" :
                    selectedCalendarDay = Calendar.FRIDAY;
                    break;
                case "saturday" :
                    selectedCalendarDay = Calendar.SATURDAY;
                    break;
                case "sunday" :
                    selectedCalendarDay = Calendar.SUNDAY;
                    break;
            }
            if(selectedCalendarDay != null)
                returnWeekdays.add(selectedCalendarDay);
        }
        return returnWeekdays;
    }

    /* Checks if the Calendar currentTime is between a timeWindow */
    private Boolean isInOpeningTimeWindow(ContentTime openingTime, Calendar currentTime){
        ArrayList<Integer> calendarWeekdaysToCheck = getWeekdays(openingTime.getWeekdays());
        Calendar startCalUsingCurrentDate = calendarFromOpeningDate(openingTime.getDateFrom(), currentTime, false);
        Calendar endCalUsingCurrentDate = calendarFromOpeningDate(openingTime.getDateTo(), currentTime, false);
        // These two calendars carry the same from and to times moved onto the current day, forming
        // the daily time-of-day window. If the from-time is later than the to-time, this window is
        // empty.
        Calendar startCalCompareDate = calendarFromOpeningDate(openingTime.getDateFrom(), currentTime, true);
        Calendar endCalCompareDate = calendarFromOpeningDate(openingTime.getDateTo(), currentTime, true);
        // All three checks must pass, and every bound is exclusive. First, the current time lies
        // strictly between the full from and to instants. Second, its weekday is listed. Third, it
        // lies strictly between the from and to times of day placed on the current date. Example:
        // with an 08:00–18:00 Monday window inside the date range, Monday 12:00 passes, Monday
        // 18:00 fails the time-of-day test, and any Tuesday fails the weekday test.
        if(startCalUsingCurrentDate != null && endCalUsingCurrentDate != null) {
            // Used only to log the matched bounds at debug level.
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss Z");
            if(currentTime.after(startCalUsingCurrentDate) && currentTime.before(endCalUsingCurrentDate)) {
                if (calendarWeekdaysToCheck.contains(currentTime.get(Calendar.DAY_OF_WEEK))) {
                    if(currentTime.after(startCalCompareDate) && currentTime.before(endCalCompareDate)){
                        Logger.debug(df.format(startCalUsingCurrentDate.getTime()));
                        Logger.debug(df.format(endCalUsingCurrentDate.getTime()));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Computes the great-circle (haversine) distance from the reference point to this item and
     * stores it in meters with float precision. Example: a 1 degree latitude difference gives a
     * central angle of about 0.017453 rad; 6371 × 0.017453 ≈ 111.19 km, stored as about 111195 m.
     */
    public void setDistance(double referencePointLatitude, double referencePointLongitude) {
        // A position of exactly (0, 0) counts as missing, as in validCoordinates. In that case
        // distance keeps its previous value, which is -1 unless it was set earlier.
        if (latitude != 0 || longitude != 0) {
            float latDistance = (float) Math.toRadians(latitude - referencePointLatitude);
            float lngDistance = (float) Math.toRadians(longitude - referencePointLongitude);
            float a = (float) ((Math.sin(latDistance / 2) * Math.sin(latDistance / 2)) +
                    (Math.cos(Math.toRadians(referencePointLatitude)) * Math.cos(Math.toRadians(latitude)) *
                            Math.sin(lngDistance / 2) * Math.sin(lngDistance / 2)));
            float c = (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
            distance = (float) (earthRadius * c) * 1000;
        }
    }

    /**
     * Sets the distance value directly.
     */
    public void setDistance(int distance) {
        // Bypasses the haversine step. A negative value still shows as "-" in getDistaneFormated
        // and sorts first in distanceComparator.
        this.distance = distance;
    }

    /**
     * Uses the same mailto construction as the other sendEmail overload, but with an address
     * supplied by the caller instead of this item's email.
     */
    public void sendEmail(Activity activity, String email, String subject, String body) {
        Intent Email = new Intent(Intent.ACTION_VIEW);
        Email.setData(Uri.parse("mailto:" + email + "?subject=" + subject + "&body=" + body));
        activity.startActivity(Email);
    }

    /**
     * Truncates both distances toward zero before subtracting, so fractions of a meter are ignored
     * and the difference stays within int range.
     */
    private static int compareByDistance(Content content, Content t1) {
        return (int) content.distance - (int) t1.distance;
    }

    public static void open(Context context, String value) {
    }

    /**
     * Pins the intent to the Google Maps app package. If that app is not installed,
     * resolveActivity returns null and nothing starts; there is no fallback to another map app.
     */
    private void openMaps(Activity activity, Uri gmmIntentUri) {
        if (activity != null) {
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(mapIntent);
            }
        }
    }

    /**
     * Dispatches on the item's type string to the matching screen launcher. Switching on a String
     * throws NullPointerException when getType() is null. A type with no case here, such as
     * TYPE_CHAT, does nothing.
     */
    public static void resolveContentType(AppCompatActivity activity, View view, Content content) {
        switch (content.getType()) {
            case TYPE_GAME:
                WSFragmentActivity.launchGameDetail(activity, content);
                break;
            case TYPE_QUIZ:
                WSFragmentActivity.launchQuiz(activity, content);
                break;
            case TYPE_LOCATION:
            case TYPE_LOCATIONS:
                WSFragmentActivity.launchLocationContent(activity, content, false);
                break;
            case TYPE_HTML:
            case TYPE_LINKS:
            case TYPE_URL:
            case TYPE_LYRIC:
                WSFragmentActivity.launchHTMLContent(activity, content);
                break;
            case TYPE_PERSONS:
                WSFragmentActivity.launchPersonDetail(activity, content);
                break;
            case TYPE_ALBUM:
                WSFragmentActivity.launchAlbumDetail(activity, content);
                break;
            case TYPE_APPS:
                String url = "";
                ArrayList<URL> urlArrayList = content.getUrls();
                for (int i = 0; i < urlArrayList.size(); i++) {
                    if (urlArrayList.get(i).getType().equals(TYPE_URL_GOOGLEPLAY)) {
                        url = urlArrayList.get(i).getLink();
                    }
                }
                if (!url.equals(""))
                    UrlUtils.openInBrowser(activity, url);
                break;
            case TYPE_CONTENTLINK:
            case TYPE_NOTIFICATIONS:
                WSFragmentActivity.launchNotificationContent(activity, content);
                break;
            case TYPE_VIDEOSTREAMS:
                // Only the id is passed, so the stream screen works from the id rather than from
                // this item object.
                WSVideoStreamsActivity.launch(activity, content.getId());
                break;
            case TYPE_VIDEOSTREAMS_LIST:
                WSFragmentActivity.launchVideoStreamsList(activity, content);
                break;
            case TYPE_EVENT_LIST:
                WSFragmentActivity.launchEventList(activity, content);
                break;
            case TYPE_EVENT:
                WSFragmentActivity.launchEventDetail(activity, content);
                break;
            case TYPE_WSPOLLS:
                WSFragmentActivity.launchPollContent(activity, content);
                break;
            case TYPE_WSPOLLSLIST:
                WSFragmentActivity.launchPollsList(activity, content);
                break;
            case TYPE_BOARDS_LIST:
                WSFragmentActivity.launchBoardsList(activity, content);
                break;
        }
    }

    /**
     * Variant for callers that hold only a type and an id. Nothing happens for a null activity or
     * type. Every type without its own case, including TYPE_EVENT and types such as TYPE_QUIZ,
     * falls through to the event detail screen for that id.
     */
    public static void resolveContentTypeWithId(AppCompatActivity activity, View view, String type, String id) {
        if (activity != null) {
            if (type != null) {
                switch (type) {
                    case TYPE_LOCATION:
                    case TYPE_LOCATIONS:
                        WSFragmentActivity.launchLocationContent(activity, id);
                        break;
                    case TYPE_HTML:
                    case TYPE_LINKS:
                    case TYPE_URL:
                    case TYPE_LYRIC:
                        WSFragmentActivity.launchHTMLContentFromId(activity, id);
                        break;
                    case TYPE_VIDEOSTREAMS:
                        WSVideoStreamsActivity.launch(activity, id);
                        break;
                    case TYPE_EVENT:
                    default:
                        WSFragmentActivity.launchEventDetailWithId(activity, id);
                        break;
                }
            }
        }
    }

    /**
     * Starts a one-time purchase of googleproductid. A SHA-1 of the content text plus the current
     * epoch milliseconds is sent as the payload and checked again when the result arrives. Only a
     * verified, successful purchase is added to the activity's inventory; the inventory is then
     * refreshed and the caller's listener is told.
     */
    public void buyContent(final BaseWSActivity activity, BillingHelper helper, final BillingListener listener) {
        try {
            // If content is null, concatenation produces the text "null" followed by the time, so
            // the hash still differs between calls made at different milliseconds.
            final String hash = AppUtils.makeSHA1Hash(this.content + new Date().getTime());
            BillingListener iabPurchaseFinishedListener =
                    new BillingListener() {
                        @Override
                        public void onIabPurchaseFinished(BillingResult result, final BillingPurchase info) {
                            if (result.isSuccess() && info != null) {
                                // A payload mismatch shows a toast and returns before the
                                // inventory is touched, so the caller's listener hears nothing on
                                // this path.
                                if (PurchaseChecker.verifyIabPayload(info, hash) == false) {
                                    ToastUtils.showToast(activity, AppUtils.getPoliteText(activity, StringResources.polite_purchase_authenticity_verification_failure, StringResources.purchase_authenticity_verification_failure), 1);
                                    return;
                                }
                                activity.getInventory().addPurchase(info);
                                activity.updateInventory();
                                listener.onIabPurchaseFinished(result, info);
                            } else {
                                ToastUtils.showToast(activity, AppUtils.getPoliteText(activity, StringResources.polite_item_not_synchronized, StringResources.item_not_synchronized), 1);
                            }
                        }
                    };

            helper.launchPurchaseFlow(activity, this.googleproductid, 10001,
                    iabPurchaseFinishedListener, hash);
        } catch (Exception e) {
            // Any exception while hashing or launching the flow is reported to the listener as an
            // unsuccessful result with a null purchase, so the caller still gets one answer on
            // this path.
            listener.onIabPurchaseFinished(new BillingResult(10001, "Not successful"), null);
            e.printStackTrace();
        }
    }

    /**
     * Answers from the cached inventory when it already holds the product and no refresh is
     * forced. Otherwise it queries billing, stores the new inventory on the activity and reports
     * whether that inventory holds the product. getInventory() must be non-null even when
     * forceRefresh is true, because hasPurchase runs first. Any NullPointerException is printed
     * and the callback is never called.
     */
    public void checkIfItemIsPurchased(final BaseWSActivity activity, boolean forceRefresh, final PurchaseCallback callback) {
        try {
            if (activity.getInventory().hasPurchase(this.googleproductid) && !forceRefresh) {
                callback.isPurchased(true);
            } else {
                activity.updateInventory(new InventoryQueryListener() {
                    @Override
                    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                        try {
                            Logger.debug(inventory.toString());
                            activity.setInventory(inventory);

                            // Checks the raw product id, which may be null, against the inventory
                            // just stored on the activity.
                            callback.isPurchased(inventory.hasPurchase(getGoogleProductId(Content.this)));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates through all urls if a provided type occurs and returns the corresponding external id
     */
    public String containsExternalID(String type) {
        // Returns on the first URL of the given type; getExternal_id turns that entry's null
        // external id into an empty string. Returns null when no URL matches. It reads the urls
        // field directly, so a null list set through setUrls throws here.
        for (URL url : urls) {
            if (url.getType().equals(type))
                return url.getExternal_id();
        }
        return null;
    }

    /**
     * Same first-match search, returning the link normalized by getLink, or null when no URL has
     * the type.
     */
    public String containsURL(String type) {
        for (URL url : urls) {
            if (url.getType().equals(type)) {
                return url.getLink();
            }
        }
        return null;
    }

    /**
     * Shows an informational dialog whose buttons both only dismiss it; no follow state changes
     * here.
     */
    public void createFollowDialog(final BaseWSActivity activity, String title, String message) {
        DialogUtils.createOKDialog(activity, title, message, new ConfirmDialogListener() {
            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Title-only variant of the same dismiss-only dialog.
     */
    public void createParticipatedDialog(final BaseWSActivity activity, String title) {
        DialogUtils.createOKDialog(activity, title, new ConfirmDialogListener() {
            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.cancel();
            }
        }).show();
    }


    /**
     * Asks the user to confirm buying this item, titled with the raw title field. Cancel only
     * dismisses the dialog. Buy runs buyContent with the activity's own billing helper and passes
     * purchaseFinishedListener through.
     */
    public void createPurchaseDialog(final BaseWSActivity activity, final BillingListener purchaseFinishedListener) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(AppUtils.getPoliteText(activity, StringResources.polite_buy_track, StringResources.buy_track));

        String okStringName = activity.getString(StringResources.cancel);
        dialogBuilder.setNegativeButton(okStringName, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface subMenuEntry, int i) {
                subMenuEntry.cancel();
            }
        });

        String buyStringName = activity.getString(StringResources.buy);

        dialogBuilder.setPositiveButton(buyStringName, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                buyContent(activity, activity.getBillingHelper(), purchaseFinishedListener);
            }
        });

        dialogBuilder.create().show();
    }

    /**
     * Removes the user's like by calling WsApi.like with false, sending the ad key as "adkey". A
     * response with a non-empty error text is reported through onError as a bare Throwable, so
     * callers receive no message. response.getError() and callback must both be non-null.
     */
    public void dislike(Context context, final InteractionCallback callback) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("adkey", this.getAdKey());
        WsApi.like(context, false, TYPE_CONTENT, String.valueOf(this.id), requestParams, new ThrowableCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction response) {
                if (response.getError().isEmpty()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }

        });
    }

    /**
     * Two items are equal when they share the same class and their hashCode values match, which
     * ties equality to id plus start and end time.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Content content = (Content) o;
        return hashCode() == content.hashCode();
    }

    /**
     * Follows this item by id. Error handling matches like and dislike, including treating a
     * non-empty error text as a failure.
     */
    public void follow(Context context, final InteractionCallback callback) {
        WsApi.follow(context, true, String.valueOf(this.id), new ThrowableCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction response) {
                if (response.getError().isEmpty()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }

        });
    }

    public String getAccentcolor() {
        return this.accentcolor == null ? "" : accentcolor;
    }

    public AdditionalContent getAdditionalContent() {
        return additionalContent;
    }

    public String getAppId() {
        return this.app_id == null ? "" : app_id;
    }

    /**
     * Returns the live list when present, so callers that add to it change this item.
     */
    public ArrayList<Integer> getCategoryIds() {
        return this.categoryIds == null ? new ArrayList<>() : categoryIds;
    }

    public String getCity() {
        return this.city == null ? "" : city;
    }

    @Override
    public String getContent() {
        return this.content == null ? "" : content;
    }

    /**
     * A fresh object created for a null field is not stored, so changes made to it are lost. The
     * same holds for getOpeningTimes, getPoints, getSettings, getSubcontent and getVoting.
     */
    public ContentTimes getContentTimes() {
        return this.contentTimes == null ? new ContentTimes() : contentTimes;
    }

    @Override
    public String getCreated() {
        return this.created == null ? "" : created;
    }

    public String getDataorigin() {
        return dataorigin == null ? "" : dataorigin;
    }

    public String getDeeplink_path() {
        return this.deeplink_path == null ? "" : deeplink_path;
    }

    public String getDestination() {
        return this.destination == null ? "" : destination;
    }

    public float getDistance() {
        return this.distance;
    }

    /**
     * Up to and including 1000 m, the value is shown in whole meters; above that, in kilometers
     * with one decimal. Examples: 850.4 gives "850 m", 1000 gives "1000 m", and 1549 gives
     * round(15.49) = 15, shown as "1.5 km". Any negative value gives "-".
     */
    public String getDistaneFormated() {
        if (distance >= 0) {
            if (distance <= 1000) {
                return Math.round(distance) + " m";
            } else {
                double distanceInMetersOneDigit = ((double) Math.round(distance / 1000 * 10.0)) / 10;
                return distanceInMetersOneDigit + " km";
            }
        }
        return "-";
    }

    public String getEMail() {
        return this.email == null ? "" : email;
    }

    public String getEndTime() {
        return end_time == null ? "" : end_time;
    }

    public String getEnddate() {
        return this.enddate == null ? "" : enddate;
    }

    public String getIcon() {
        try {
            if (!this.icon.equals("")) {
                if (!this.icon.contains("http") && !this.icon.startsWith("GNTIcon"))
                    this.icon = "http://" + this.icon;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return this.icon;
    }

    public String getId() {
        return this.id;
    }

    public String getIdentifier() {
        return identifier == null ? "" : identifier;
    }

    public String getImage() {
        try {
            if (!this.image.equals("")) {
                if (!this.image.contains("http") && !this.image.startsWith("GNTIcon")) {
                    this.image = "https://" + this.image;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return this.image;
    }

    public String getImage_copyright() {
        return image_copyright;
    }

    public int getInteractionValue() {
        return interactionValue;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public String getLocationname() {
        return this.locationname == null ? "" : locationname;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getMainColor() {
        return this.maincolor == null ? "" : maincolor;
    }

    public int getNum_follows() {
        return this.num_follows;
    }

    public int getNum_likes() {
        return this.num_likes;
    }

    public String getORDERBY() {
        return this.ORDERBY == null ? "" : ORDERBY;
    }

    public OpeningTimes getOpeningTimes() {
        return this.openingtimes == null ? new OpeningTimes() : openingtimes;
    }

    public String getOrderDate() {
        return order_date == null ? "" : order_date;
    }

    public int getPOS() {
        return this.POS;
    }

    public String getParent_id() {
        return this.parent_id == null ? "" : parent_id;
    }

    /**
     * Removes only spaces, so "0 12 34" becomes "01234" while other separators such as dashes
     * remain. validPhoneNumber relies on this result being non-empty.
     */
    public String getPhoneNumber() {
        return this.phonenumber == null ? "" : phonenumber.replace(" ", "");
    }

    public Points getPoints() {
        return this.points == null ? new Points() : points;
    }

    public int getPosition() {
        return position;
    }

    public String getPostalCode() {
        return this.postalcode == null ? "" : postalcode;
    }

    public String getPremium_id() {
        return this.premium_id == null ? "" : premium_id;
    }

    public String getPrice() {
        return this.price == null ? "" : price;
    }

    public int getPriority() {
        return priority;
    }

    public String getRoot_content() {
        return this.root_content == null ? "" : root_content;
    }

    public String getRoot_id() {
        return this.root_id == null ? "" : root_id;
    }

    public Settings getSettings() {
        return this.settings == null ? new Settings() : settings;
    }

    public String getShare_url() {
        return this.share_url == null ? "" : share_url;
    }

    public String getStartTime() {
        return this.start_time == null ? "" : start_time;
    }

    public String getStartdate() {
        return startdate == null ? "" : startdate;
    }

    public String getStreet() {
        return this.street == null ? "" : street;
    }

    public ArrayList<Content> getSubcontent() {
        return subcontent != null ? subcontent : new ArrayList<>();
    }

    public String getSubscriptionKey() {
        return subscriptionKey;
    }

    public String getSubtitle() {
        return this.subtitle == null ? "" : subtitle;
    }

    /**
     * Overwrites this instance's sponsor fields with fixed sample values and returns the same
     * object, not a new one. The description is filled only when a context is given.
     */
    public Content getTestContent(Context context) {
        this.setContentTitle("Get a new experience");
        this.setFromDisplayName("Example Vendor Ltd");
        this.setRedirectUrlDisplay("https://google.at");
        this.setSponsoredFlag(true);
        this.setType("URL");
        this.setContent("https://media.example/uploads/sample-image.jpg");
        this.setCallToAction("Download App");
        if (context != null) {
            this.setDescription(context.getResources().getString(StringResources.lore_ipsum));
        }
        return this;
    }

    /**
     * Applies the same sample values as getTestContent and returns the item as a Sponsor.
     */
    @Override
    public Sponsor getTestSponsor(Context context) {
        this.setContentTitle("Get a new experience");
        this.setFromDisplayName("Example Vendor Ltd");
        this.setRedirectUrlDisplay("https://google.at");
        this.setSponsoredFlag(true);
        this.setType("URL");
        this.setContent("https://media.example/uploads/sample-image.jpg");
        this.setCallToAction("Download App");
        if (context != null) {
            this.setDescription(context.getResources().getString(StringResources.lore_ipsum));
        }
        return this;
    }

    public String getTitle() {
        return this.title == null ? "" : title;
    }

    /**
     * Returns the first URL whose type equals the argument, or null. Going through getUrls makes a
     * null list behave as empty.
     */
    public URL getUrl(String type) {
        ArrayList<URL> urls = getUrls();
        for (URL url : urls
        ) {
            if (url.getType().equals(type))
                return url;
        }
        return null;
    }

    public ArrayList<URL> getUrls() {
        return this.urls == null ? new ArrayList<>() : urls;
    }

    public UserChallenge getUserChallenge() {
        return userChallenge;
    }

    public String getVanity() {
        return this.vanity == null ? "" : vanity;
    }

    public String getVideo_url() {
        return this.video_url == null ? "" : video_url;
    }

    public Voting getVoting() {
        return this.voting == null ? new Voting() : voting;
    }

    /**
     * Returns the boxed value, which is null if setHasadditionalcontent(null) was called; unboxing
     * that in a condition throws.
     */
    public Boolean hasAdditionalContent() {
        return hasadditionalcontent;
    }

    /**
     * Both time fields default to "", so normally id, start_time and end_time are hashed together.
     * Two entries that share an id but have different start times then hash differently and are
     * unequal in equals. Only when a time is null does the id alone count, and the id must then be
     * non-null.
     */
    @Override
    public int hashCode() {
        return this.start_time != null && this.end_time != null ? Objects.hash(this.id, this.start_time, this.end_time) : this.id.hashCode();
    }

    public boolean isFollowing() {
        return following;
    }

    public int isLiked() {
        return this.liked;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Walks every opening window. A matching window marked excluded returns false at once;
     * otherwise any matching window makes the result true. Example: with Monday 08:00–18:00 open
     * and Monday 12:00–13:00 excluded, the result is false at 12:30 and true at 14:00. No
     * contentTimes, or an empty openings list, gives false; getOpenings() must not return null.
     */
    public Boolean isOpened(Calendar today) {
        Boolean retVal = false;
        if (contentTimes != null) {
            ArrayList<ContentTime> openings = contentTimes.getOpenings();
            if (openings.size() > 0) {
                for (int j = 0; j < openings.size(); j++) {
                    ContentTime time = openings.get(j);
                    if (isInOpeningTimeWindow(time, today)) {
                        if (time.isExcluded())
                            return false;
                        retVal = true;
                    }
                }
            }
        }
        return retVal;
    }

    public int isParticipated() {
        return this.participated;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int isorderedlist() {
        return isorderedlist;
    }

    /**
     * Likes this item, using the same request shape as dislike with the flag set to true.
     */
    public void like(Context context, final InteractionCallback callback) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("adkey", this.getAdKey());
        WsApi.like(context, true, TYPE_CONTENT, String.valueOf(this.id), requestParams, new ThrowableCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction response) {
                if (response.getError().isEmpty()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Makes a phone call when the {@link #phonenumber phonenumber} is a valid phone number.
     */
    public void makePhoneCall(Activity act) {
        try {
            if (validPhoneNumber()) {
                if (act != null) {

                    // If permission 4 is declared in the manifest and granted, the call is placed
                    // directly with ACTION_CALL. If it is declared but not granted, it is only
                    // requested, so the user must start the call again afterwards. Without that
                    // declaration, ACTION_DIAL opens the dialer with the number filled in. Any
                    // exception is swallowed silently.
                    if (PermissionHelper.hasManifestPermission(act, 4)) {
                        if (PermissionHelper.isPermissionGranted(act, 4)) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + getPhoneNumber()));
                            act.startActivity(intent);
                        } else {
                            PermissionHelper.requestPermission(act, null, 4);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + getPhoneNumber()));
                        act.startActivity(intent);
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens a geo URI at the item's coordinates and zoom 15, with the location name as the query
     * text. For example, latitude 1.5, longitude 2.5 and the name Hall give
     * "geo:1.5,2.5?q=Hall&z=15". The (0, 0) check matches validCoordinates.
     */
    public void mapsPointFromLatLong(Activity activity) {
        if (activity != null) {
            if (!(this.getLatitude() == 0 && this.getLongitude() == 0)) {
                double lat = this.getLatitude();
                double lng = this.getLongitude();
                String geoUri = "geo:" + lat + "," + lng + "?q=" + this.getLocationname() + "&z=15";
                Uri gmmIntentUri = Uri.parse(geoUri);
                openMaps(activity, gmmIntentUri);
            }
        }
    }

    /**
     * Builds a Maps directions request with the item's coordinates as the destination (daddr) and
     * routes it through openMaps, so nothing happens without the Maps app.
     */
    public void mapsRouteFromLatLong(Activity activity) {
        if (activity != null) {
            if (this.validCoordinates()) {
                double lat = this.getLatitude();
                double lng = this.getLongitude();
                String uriString = "http://maps.google.com/maps?daddr=" + lat + "," + lng + "&z=15";
                Uri gmmIntentUri = Uri.parse(uriString);
                openMaps(activity, gmmIntentUri);
            }
        }
    }

    /**
     * Records participation. Unlike like and follow, the response's error text is not checked. An
     * exception thrown by callback.onSuccess is caught and turned into onError. A null callback is
     * tolerated, because the resulting NullPointerException is caught and the null checks skip the
     * call.
     */
    public void participate(Context context, final InteractionCallback callback) {
        WsApi.participate(context, true, TYPE_CONTENT, String.valueOf(this.id), new ThrowableCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction response) {
                try {
                    callback.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    public void setAccentcolor(String accentcolor) {
        this.accentcolor = accentcolor;
    }

    public void setAdditionalContent(AdditionalContent additionalContent) {
        this.additionalContent = additionalContent;
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public void setCategoryIds(ArrayList<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContentTimes(ContentTimes contentTimes) {
        this.contentTimes = contentTimes;
    }

    @Override
    public void setCreated(String created) {
        this.created = created;
    }

    public void setDataorigin(String dataorigin) {
        this.dataorigin = dataorigin;
    }

    public void setDeeplink_path(String deeplink_path) {
        this.deeplink_path = deeplink_path;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setEMail(String email) {
        this.email = email;
    }

    public void setEndTime(String end_time){
        this.end_time = end_time;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setGoogle_product_id(String googleproductid) {
        this.googleproductid = googleproductid;
    }

    public void setHasadditionalcontent(Boolean hasadditionalcontent) {
        this.hasadditionalcontent = hasadditionalcontent;
    }

    /**
     * Renders content as HTML in the TextView with flags 0, letting HtmlImageGetter supply the
     * drawables for img tags. LinkMovementMethod is set so links in the text respond to taps.
     */
    public void setHtmlContentInTextView(TextView contentTextView) {
        HtmlImageGetter imageGetter = new HtmlImageGetter(contentTextView);
        contentTextView.setText((Spannable) Html.fromHtml(getContent(), 0, imageGetter, null));
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Must run after both id and order date are set, because it copies them only once. Id "42"
     * with order date "d1" gives "42_d1", and later changes to either are not reflected until this
     * runs again.
     */
    public void setIdentifier() {
        this.identifier = this.id + "_" + order_date;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Loads the normalized image URL with Picasso. Both callbacks are empty, so a failed load
     * leaves the view as it was.
     */
    public void setImageIntoImageView(ImageView imageView) {
        Picasso.get()
                .load(getImage())
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * After Picasso loads the image, sets the view's height so the picture spans the screen width
     * with its aspect ratio kept. A screen 1080 px wide and a 540×300 image give rate 2 and height
     * 600. Errors such as a null drawable are swallowed and the height stays unchanged.
     */
    public void setImageIntoImageViewAndAdjustHeight(final ImageView imageView, final Activity activity) {
        Picasso.get()
                .load(getImage())
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            Drawable drawable = imageView.getDrawable();
                            int iwidth = drawable.getIntrinsicWidth();
                            int iheight = drawable.getIntrinsicHeight();

                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int width = displayMetrics.widthPixels;

                            // Float division keeps fractional ratios: 1080 over 720 gives 1.5,
                            // where integer division would give 1.
                            float rate = (width / (float) iwidth);

                            int height = (int) (rate * iheight);

                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = height;
                            imageView.requestLayout();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    public void setImage_copyright(String image_copyright) {
        this.image_copyright = image_copyright;
    }

    public void setInteractionValue(int value) {
        this.interactionValue = value;
    }

    public void setIsParticipated(int participated) {
        this.participated = participated;
    }

    public void setIsorderedlist(int isorderedlist) {
        this.isorderedlist = isorderedlist;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLiked(int like) {
        this.liked = like;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMainColor(String mainColor) {
        this.maincolor = mainColor;
    }

    public void setNum_follows(int value) {
        this.num_follows = value;
    }

    public void setNum_likes(int value) {
        this.num_likes = value;
    }

    public void setORDERBY(String orderBy) {
        this.ORDERBY = orderBy;
    }

    public void setOpeningTimes(OpeningTimes openingTimes) {
        this.openingtimes = openingTimes;
    }

    public void setOrderDate(String order_date) {
        this.order_date = order_date;
    }

    public void setPOS(int POS) {
        this.POS = POS;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPhoneNumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setPoints(Points points) {
        this.points = points;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPostalCode(String postalcode) {
        this.postalcode = postalcode;
    }

    public void setPremium_id(String id) {
        this.premium_id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriority(int priority) {
        if (this.liked == 1 && this.priority <= 1) {
            this.priority = 1;
        }
        this.priority = priority;
    }

    public void setRoot_content(String root_content) {
        this.root_content = root_content;
    }

    public void setRoot_id(String root_id) {
        this.root_id = root_id;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Setting either time to null makes hashCode and equals fall back to comparing by id alone.
     */
    public void setStartTime(String start_time){
        this.start_time = start_time;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSubcontent(ArrayList<Content> subcontent) {
        this.subcontent = subcontent;
    }

    public void setSubscriptionKey(String subscriptionKey) { this.subscriptionKey = subscriptionKey; }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrls(ArrayList<URL> urls) {
        this.urls = urls;
    }

    public void setUserChallenge(UserChallenge userChallenge) {
        this.userChallenge = userChallenge;
    }

    public void setVanity(String vanity) {
        this.vanity = vanity;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVoting(Voting voting) {
        this.voting = voting;
    }

    /**
     * Subscription counterpart of buyContent, with the same payload check and inventory update.
     * Unlike buyContent, an unsuccessful result shows no toast, and nothing reaches the listener.
     */
    public void subscribeContent(final BaseWSActivity activity, BillingHelper helper, final BillingListener listener) {
        try {
            final String hash = AppUtils.makeSHA1Hash(this.content + new Date().getTime());
            BillingListener iabPurchaseFinishedListener =
                    new BillingListener() {
                        @Override
                        public void onIabPurchaseFinished(BillingResult result, final BillingPurchase info) {
                            if (result.isSuccess() && info != null) {
                                if (PurchaseChecker.verifyIabPayload(info, hash) == false) {
                                    ToastUtils.showToast(activity, AppUtils.getPoliteText(activity, StringResources.polite_purchase_authenticity_verification_failure, StringResources.purchase_authenticity_verification_failure), 1);
                                    return;
                                }
                                activity.getInventory().addPurchase(info);
                                activity.updateInventory();
                                listener.onIabPurchaseFinished(result, info);
                            }
                        }
                    };

            helper.launchSubscriptionPurchaseFlow (activity, this.googleproductid, 10001,
                    iabPurchaseFinishedListener, hash);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new BillingResult(10001, "Not successful"), null);
            e.printStackTrace();
        }
    }

    /**
     * Serializes this object with Gson and parses the text back into a JsonElement tree, caching
     * the result on first use. Later field changes are not seen by subsequent calls.
     */
    public JsonElement toJSONElement() {
        if (this.jsonElement == null) {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(this);
            this.jsonElement = gson.fromJson(json, JsonElement.class);
        }
        return this.jsonElement;
    }

    /**
     * Prints selected fields as stored, without the getters' empty-string defaults, so unset
     * fields appear as null.
     */
    @Override
    public String toString() {
        return "Content {" +
                "id='" + id + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", content='" + content + '\'' +
                ", street='" + street + '\'' +
                ", postalcode='" + postalcode + '\'' +
                ", position='" + position + '\'' +
                ", city='" + city + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", email='" + email + '\'' +
                ", deeplink_path='" + deeplink_path + '\'' +
                ", image='" + image + '\'' +
                ", image_copyright='" + image_copyright + '\'' +
                ", icon='" + icon + '\'' +
                ", share_url='" + share_url + '\'' +
                ", startdate='" + startdate + '\'' +
                ", enddate='" + enddate + '\'' +
                ", locationname='" + locationname + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", price=" + price +
                ", googleproductid='" + googleproductid + '\'' +
                ", settings=" + settings +
                ", vanity='" + vanity + '\'' +
                ", subcontent=" + subcontent +
                ", category_ids=" + categoryIds +
                ", accentcolor='" + accentcolor + '\'' +
                ", app_id='" + app_id + '\'' +
                ", created='" + created + '\'' +
                '}';
    }

    /**
     * Unfollows by id, with the same handling as follow but the flag set to false.
     */
    public void unFollow(Context context, final InteractionCallback callback) {
        WsApi.follow(context, false, String.valueOf(this.id), new ThrowableCallback<Interaction>() {
            @Override
            public void onSuccess(Interaction response) {
                if (response.getError().isEmpty()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new Throwable());
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Only the exact pair (0, 0) counts as missing; a point at latitude 0 and longitude 5 is
     * valid.
     */
    public boolean validCoordinates() {
        return this.getLatitude() != 0 || this.getLongitude() != 0;
    }

    public boolean validPhoneNumber() {
        return !getPhoneNumber().equals("");
    }

    /**
     * Receives the result of checkIfItemIsPurchased, and only on the paths where no exception was
     * caught.
     */
    public interface PurchaseCallback {
        void isPurchased(boolean isPurchased);
    }

    /**
     * Per-item configuration grouping poll options, map display, answer texts, weather forecasts
     * and a webcam source. As a non-static inner class, each instance belongs to an enclosing
     * Content.
     */
    public class Settings {
        private String container = "";
        private String pollType;
        private int voting = 0;
        private int pollmaxchoices;
        private boolean showresultafterpollended;
        private boolean showresultaftervote;
        private int radius;
        private Maps maps;
        private Answers answers;
        private String preorder_timerange = "";
        private boolean guestlistenabled = false;
        private WebcamProvider webcamProvider;

        /**
         * getWeatherForecasts returns a new empty list in place of null without storing it.
         */
        private ArrayList<WeatherForecast> weatherForecasts;

        public Answers getAnswers() {
            return answers;
        }

        public String getContainer() {
            return this.container == null ? "" : container;
        }

        public Maps getMaps() {
            return this.maps == null ? new Maps() : maps;
        }

        public String getPollType() {
            return pollType;
        }

        public int getPollmaxchoices() {
            return pollmaxchoices;
        }

        public String getPreOrderTimeRange() {
            return preorder_timerange == null ? "" : preorder_timerange;
        }

        public int getRadius() {
            return radius;
        }

        public int getVoting() {
            return voting;
        }

        public ArrayList<WeatherForecast> getWeatherForecasts() {
            return weatherForecasts != null ? weatherForecasts : new ArrayList<>();
        }

        public WebcamProvider getWebcamProvider() {
            return webcamProvider;
        }

        public boolean isGuestlistenabled() {
            return guestlistenabled;
        }

        public void setAnswers(Answers answers) {
            this.answers = answers;
        }

        public void setContainer(String container) {
            this.container = container;
        }

        public void setGuestlistenabled(boolean guestlistenabled) {
            this.guestlistenabled = guestlistenabled;
        }

        public void setMaps(Maps maps) {
            this.maps = maps;
        }

        public void setPollType(String pollType) {
            this.pollType = pollType;
        }

        public void setPollmaxchoices(int pollmaxchoices) {
            this.pollmaxchoices = pollmaxchoices;
        }

        public void setPreOrderTimerange(String preorder_timerange) {
            this.preorder_timerange = preorder_timerange;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setShowresultafterpollended(boolean showresultafterpollended) {
            this.showresultafterpollended = showresultafterpollended;
        }

        public void setShowresultaftervote(boolean showresultaftervote) {
            this.showresultaftervote = showresultaftervote;
        }

        public void setVoting(int voting) {
            this.voting = voting;
        }

        public void setWeatherForecasts(ArrayList<WeatherForecast> weatherForecasts) {
            this.weatherForecasts = weatherForecasts;
        }

        public void setWebcamProvider(WebcamProvider webcamProvider) {
            this.webcamProvider = webcamProvider;
        }

        public boolean showResultAfterPollEnded() {
            return showresultafterpollended;
        }

        public boolean showResultAfterVote() {
            return showresultaftervote;
        }

        /**
         * Name and URL of a webcam source; the name defaults to "" while the URL may stay null.
         */
        public class WebcamProvider {
            String name = "";
            String url;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }

        }

        /**
         * Map display settings: bounds, centre, zoom limits, a style name, visibility and click
         * flags, an overlay form and a marker icon. The nested getters return default objects for
         * null fields.
         */
        public class Maps {

            private int type = 1;
            private ArrayList<Bounds> bounds;
            private Center center;
            private float minzoom;
            private Zoom zoom;
            private String style = "";
            private boolean show = false;
            private float zindex = 0;
            private boolean showdetail = false;
            private Form form;
            private Icon icon;
            private boolean clickable = false;

            public ArrayList<Bounds> getBounds() {
                return bounds == null ? new ArrayList<>() : bounds;
            }

            public Center getCenter() {
                return this.center == null ? new Center() : center;
            }

            public Form getForm() {
                return this.form == null ? new Form() : form;
            }

            public Icon getIcon() {
                return this.icon == null ? new Icon() : icon;
            }

            /**
             * Maps the style name to a StringIds resource id. A null, empty or unknown name gives
             * -1, so callers can tell that no style resource applies.
             */
            public int getMapStyle() {
                if (this.style != null && !this.style.isEmpty()) {
                    switch (this.style) {
                        case GOOGLE_MAPS_STYLE_DARK:
                            return StringIds.google_maps_style_dark;
                        case GOOGLE_MAPS_STYLE_SILVER:
                            return StringIds.google_maps_style_silver;
                        case GOOGLE_MAPS_STYLE_NIGHT:
                            return StringIds.google_maps_style_night;
                        case GOOGLE_MAPS_STYLE_RETRO:
                            return StringIds.google_maps_style_retro;
                        case GOOGLE_MAPS_STYLE_STANDARD:
                            return StringIds.google_maps_style_standard;
                        case GOOGLE_MAPS_STYLE_AUBERGINE:
                            return StringIds.google_maps_style_aubergine;
                        default:
                            break;
                    }
                }
                return -1;
            }

            public float getMinZoom() {
                return minzoom;
            }

            public String getStyle() {
                return this.style == null ? "" : style;
            }

            public int getType() {
                return type;
            }

            public float getZIndex() {
                return zindex;
            }

            public Zoom getZoom() {
                return this.zoom == null ? new Zoom() : zoom;
            }

            public boolean isClickable() {
                return clickable;
            }

            public boolean isShowDetail() {
                return showdetail;
            }

            public boolean isShown() {
                return show;
            }

            public void setBounds(ArrayList<Bounds> bounds) {
                this.bounds = bounds;
            }

            public void setCenter(Center center) {
                this.center = center;
            }

            public void setClickable(boolean clickable) {
                this.clickable = clickable;
            }

            public void setForm(Form form) {
                this.form = form;
            }

            public void setIcon(Icon icon) {
                this.icon = icon;
            }

            public void setMinZoom(float minzoom) {
                this.minzoom = minzoom;
            }

            public void setShow(boolean show) {
                this.show = show;
            }

            public void setShowDetail(boolean showdetail) {
                this.showdetail = showdetail;
            }

            public void setStyle(String style) {
                this.style = style;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setZIndex(float zindex) {
                this.zindex = zindex;
            }

            public void setZoom(Zoom zoom) {
                this.zoom = zoom;
            }

            private static final String GOOGLE_MAPS_STYLE_STANDARD = "gmaps_style_standard";
            private static final String GOOGLE_MAPS_STYLE_RETRO = "gmaps_style_retro";
            private static final String GOOGLE_MAPS_STYLE_DARK = "gmaps_style_dark";
            private static final String GOOGLE_MAPS_STYLE_NIGHT  = "gmaps_style_night";
            private static final String GOOGLE_MAPS_STYLE_SILVER = "gmaps_style_silver";
            private static final String GOOGLE_MAPS_STYLE_AUBERGINE = "gmaps_style_aubergine";



            /**
             * Map centre; both coordinates default to 0.
             */
            public class Center {
                private double latitude = 0;
                private double longitude = 0;

                public double getLatitude() {
                    return latitude;
                }

                public double getLongitude() {
                    return longitude;
                }

                public void setLatitude(double latitude) {
                    this.latitude = latitude;
                }

                public void setLongitude(double longitude) {
                    this.longitude = longitude;
                }
            }

            /**
             * Zoom levels used when none are supplied: current 15, min 1, max 20.
             */
            public class Zoom {
                private float current = 15;
                private float min = 1;
                private float max = 20;

                public float getCurrent() {
                    return current;
                }

                public float getMax() {
                    return max;
                }

                public float getMin() {
                    return min;
                }

                public void setCurrent(float current) {
                    this.current = current;
                }

                public void setMax(float max) {
                    this.max = max;
                }

                public void setMin(float min) {
                    this.min = min;
                }
            }

            /**
             * One latitude and longitude point of the bounds list, defaulting to (0, 0).
             */
            public class Bounds {

                private double latitude = 0;
                private double longitude = 0;

                public double getLatitude() {
                    return latitude;
                }

                public double getLongitude() {
                    return longitude;
                }

                public void setLatitude(double latitude) {
                    this.latitude = latitude;
                }

                public void setLongitude(double longitude) {
                    this.longitude = longitude;
                }

            }

            /**
             * Overlay shape description. Colors are stored as strings and converted to color ints
             * only when read.
             */
            public class Form {
                private String type = "";
                private String data = "";
                private int width = 1;
                private String color = "";
                private String fillcolor = "";

                public static final String FORM_TYPE_POLYLINE = "polyline";
                public static final String FORM_TYPE_POLYGON = "polygon";
                public static final String FORM_TYPE_CIRCLE = "circle";

                /**
                 * Stroke color as an int, produced by parseColor with a fixed fallback string when
                 * the stored value is missing or cannot be parsed; getFillColor works the same way
                 * with its own fallback.
                 */
                public int getColor() {
                    int color = parseColor(this.color, "#cc0000");
                    return color;
                }

                public String getData() {
                    return data == null ? "" : data;
                }

                public int getFillColor() {
                    int fillColor = parseColor(this.fillcolor, "#4Dff0000");
                    return fillColor;
                }

                public String getType() {
                    return this.type == null ? "" : type;
                }

                public int getWidth() {
                    return width;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public void setData(String data) {
                    this.data = data;
                }

                public void setFillColor(String fillcolor) {
                    this.fillcolor = fillcolor;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                /**
                 * Uses the stored string when it is non-null and non-empty. Color.parseColor
                 * throws IllegalArgumentException for text such as "#12", and the catch then
                 * parses the fallback instead, so a color int is returned whenever the fallback
                 * itself parses.
                 */
                private int parseColor(String color, String fallbackHex){
                    int retVal;
                    try {
                        if(color != null && !color.isEmpty()){
                            retVal = Color.parseColor(color);
                        }else{
                            retVal = Color.parseColor(fallbackHex);
                        }
                    }catch (Throwable throwable){
                        retVal = Color.parseColor(fallbackHex);
                    }
                    return retVal;
                }
            }

            /**
             * Marker icon with a URL and a pixel size; width and height default to 0.
             */
            public class Icon {
                private String url = "";
                private int width = 0;
                private int height = 0;

                public int getHeight() {
                    return height;
                }

                public String getUrl() {
                    return this.url == null ? "" : url;
                }

                public int getWidth() {
                    return width;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setWidth(int width) {
                    this.width = width;
                }
            }
        }

        /**
         * One correct and three wrong answer texts, each defaulting to "".
         */
        public class Answers {


            private String correct = "";
            private String wrong1 = "";
            private String wrong2 = "";
            private String wrong3 = "";

            public String getCorrect() {
                return correct;
            }

            public String getWrong1() {
                return wrong1;
            }

            public String getWrong2() {
                return wrong2;
            }

            public String getWrong3() {
                return wrong3;
            }

            public void setCorrect(String correct) {
                this.correct = correct;
            }

            public void setWrong1(String wrong1) {
                this.wrong1 = wrong1;
            }

            public void setWrong2(String wrong2) {
                this.wrong2 = wrong2;
            }

            public void setWrong3(String wrong3) {
                this.wrong3 = wrong3;
            }
        }

        /**
         * Forecast entry holding minimum, maximum, morning, midday and evening temperatures as
         * ints, icon names with a base URL, an update time and a description map. Every field
         * starts with a non-null default.
         */
        public class WeatherForecast {
            private int tempMax = 0;
            private int tempMin = 0;
            private String iconbaseurl = "";
            private String icon = "";
            private String updateTime = "";
            private int morning_temp = 0;
            private String morning_icon = "";
            private int midday_temp = 0;
            private String midday_icon = "";
            private int evening_temp = 0;
            private String evening_icon  = "";
            private ArrayMap<String, String> descriptions = new ArrayMap<>();

            public ArrayMap<String, String> getDescriptions() {
                return descriptions;
            }

            public String getEvening_icon() {
                return evening_icon;
            }

            public int getEvening_temp() {
                return evening_temp;
            }

            public String getIcon() {
                return icon;
            }

            public String getIconbaseurl() {
                return iconbaseurl;
            }

            public String getMidday_icon() {
                return midday_icon;
            }

            public int getMidday_temp() {
                return midday_temp;
            }

            public String getMorning_icon() {
                return morning_icon;
            }

            public int getMorning_temp() {
                return morning_temp;
            }

            public int getTempMax() {
                return tempMax;
            }

            public int getTempMin() {
                return tempMin;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setDescriptions(ArrayMap<String, String> descriptions) {
                this.descriptions = descriptions;
            }

            public void setEvening_icon(String evening_icon) {
                this.evening_icon = evening_icon;
            }

            public void setEvening_temp(int evening_temp) {
                this.evening_temp = evening_temp;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setIconbaseurl(String iconbaseurl) {
                this.iconbaseurl = iconbaseurl;
            }

            public void setMidday_icon(String midday_icon) {
                this.midday_icon = midday_icon;
            }

            public void setMidday_temp(int midday_temp) {
                this.midday_temp = midday_temp;
            }

            public void setMorning_icon(String morning_icon) {
                this.morning_icon = morning_icon;
            }

            public void setMorning_temp(int morning_temp) {
                this.morning_temp = morning_temp;
            }

            public void setTempMax(int tempMax) {
                this.tempMax = tempMax;
            }

            public void setTempMin(int tempMin) {
                this.tempMin = tempMin;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }

    /**
     * One link attached to an item. Its type is what getUrl, containsURL and containsExternalID
     * match on; target defaults to in-app and mimetype to "text/html".
     */
    public class URL {
        public static final String URL_TYPE_REGISTER = "register";
        public static final String URL_TYPE_TICKETS = "tickets";
        public static final String URL_TYPE_WEBSITE = "website";
        public static final String URL_TYPE_VIDCONF = "vidconf";
        public static final String URL_TYPE_INFO = "infos";

        public static final String URL_TARGET_INBROWSER = "inbrowser";
        public static final String URL_TARGET_INAPP = "inapp";

        JsonElement jsonElement;
        private int id = 0;
        private double latitude;
        private double longitude;
        private String type = "";
        private String title = "";
        private String link = "";
        private String link_preview = "";
        private String image = "";
        private String icon = "";
        private String external_id = "";
        private String target = URL_TARGET_INAPP;
        private String mimetype = "text/html";

        public String getExternal_id() {
            return external_id == null ? "" : external_id;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getLink() {
            if (link == null || link.equals("")) {
                link = "";
            } else {
                if (!(link.contains("http") || link.contains("market"))) {
                    link = "http://" + link;
                    return link;
                } else {
                    return link;
                }
            }
            return link;
        }

        public String getLink_preview() {
            return link_preview == null ? "" : link_preview;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getMimetype() {
            return mimetype == null ? "" : mimetype;
        }

        public String getTarget() {
            return this.target == null ? "" : target;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setExternal_id(String external_id) {
            this.external_id = external_id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLink_preview(String link_preview) {
            this.link_preview = link_preview;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setMimetype(String mimetype) {
            this.mimetype = mimetype;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Builds a JSON tree holding only the id, as a string: id 7 gives {"id":"7"}. The result
         * is cached on the first call, so a later setId is not reflected.
         */
        public JsonElement toJSONElement() throws JSONException {
            if (this.jsonElement == null) {
                Gson gson = new GsonBuilder().create();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", String.valueOf(this.getId()));
                this.jsonElement = gson.fromJson(jsonObject.toString(), JsonElement.class);
            }
            return this.jsonElement;
        }
    }
}
