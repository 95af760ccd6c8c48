/*
 * Holds the shared keys, codes, URL fragments and defaults that the rest of the program reads by
 * name, plus two mutable process-wide fields. Nothing here is computed: callers use the static
 * fields directly. The members fall into groups: intent extras, settings keys, attribute names,
 * action codes, URL path patterns, storage keys, token names and service identifiers. Several
 * names share one string value, so code that compares values cannot tell those names apart.
 */
package com.ixlelio.wsutils;

import android.graphics.Bitmap;

/**
 * Declared final, so it cannot be subclassed; every member is static and is reached through the
 * class name.
 */
public final class AppConstants {
    
    /**
     * ======================================================================================
     * 
     * Global Variables * 
     * 
     * ======================================================================================
     */

    public static boolean IS_DOWNLOADING = false;
    /**
     * Process-wide Bitmap slot shared by every caller. Because it is a static reference, whatever
     * image it holds stays reachable, and so stays in memory, until it is set to another value or
     * to null.
     */
    public static Bitmap bitmap;


    /**
     * ======================================================================================
     * 
     * Constants *
     * 
     * ======================================================================================
     */

    private static final String TAG = "com.ixlelio.wsutils.n0";

    /** Fully qualified WorldShaking class name. */
    public static final String WORLDSHAKING_CLASS_NAME = "com.ixlelio.worldshaking.WorldShaking";

    /** Version of the API being used. */
    public static final String API_VERSION = "2.1";

    /** Extra parameter identifiers. */
    public static final String EXTRA_ANSWER_STRING = "answer";
    public static String EXTRA_APP_ID = "app_id";
    /**
     * Shares the value "key" with KEY_KEY, so an entry written in a bundle or map under one name
     * is read back under the other.
     */
    public static final String KEY_INVITATION = "key";
    public static final String EXTRA_SUB_ENTRY_TYPE = "sub_entry_type";
    public static final String EXTRA_IS_BRANDED = "is_branded";
    public static final String EXTRA_FULL_MENU = "full_menu";
    public static final String EXTRA_PARENT_CONTENT = "parent_content";
    /**
     * Several extras have a KEY_ twin with the same value, such as "content", "posts_list",
     * "post", "url", "user", "channel" and "timeline_object". Either constant addresses the same
     * entry.
     */
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_ENTRY = "menu_entry";
    public static final String EXTRA_POSTS_LIST = "posts_list";
    public static final String EXTRA_POST = "post";
    public static final String EXTRA_BOOLEAN = "boolean";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CONTENT_LIST = "content_list";
    public static final String EXTRA_CONTENT_KEY = "content_key";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_CONTENTS = "contents";
    public static final String EXTRA_CONTENTPOINTS = "contentpoints";
    public static final String EXTRA_CHANNEL = "channel";
    public static final String EXTRA_CHANNELS_ID = "channels_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_CONTENT_ID = "content_id";
    public static final String EXTRA_CONTAINER = "container";
    public static final String EXTRA_TIMELINE_OBJECT = "timeline_object";
    /**
     * These two keys form a pair for a start and end value. Code that reads a range expects both
     * entries to be present.
     */
    public static final String EXTRA_START_TIME = "start_time";
    public static final String EXTRA_END_TIME = "end_time";
    public static final String EXTRA_ORDER = "order";
    public static final String EXTRA_ORDER_DATE = "order_date";
    public static final String EXTRA_SPONSOR = "sponsor";
    public static final String EXTRA_ADDITIONALCONTENTONLY = "additionalcontentonly";
    public static final String EXTRA_CHECKINCHALLENGE = "checkinchallenge";
    public static final String EXTRA_DATA_KEY = "datakey";

	/**
	 * Indented with a tab rather than spaces, but it is an ordinary extra key like the ones above
	 * it.
	 */
	public static final String EXTRA_FROM_INVITE_APP = "from_invite_app";

    /** generic extras used for messages specially. */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FOREGROUND = "foreground";
    public static final String EXTRA_MESSAGE = "message";
    /**
     * "type" is also the value of KEY_TYPE, and "message" is also the value of KEY_MESSAGE, so
     * message extras and attribute lookups use the same names.
     */
    public static final String EXTRA_TYPE = "type";

    public static final String EXTRA_PUBLIC_KEYS = "publickeys";

    /**
     * Settings keys
     */
    public static final String KEY_SETTINGS_VERSION_CODE = "settings_version_code";
    /**
     * Settings key names. Each string in this group is distinct, so no two settings overwrite each
     * other in one store.
     */
    public static final String KEY_APP_COLOR = "app_color";
    public static final String KEY_APP_TITLE = "app_title";
    public static final String KEY_LOGIN_REQUIRED = "login_required";
    public static final String KEY_APP_STYLE = "app_style";
    public static final String KEY_APP_DEFAULT_LANGUAGE = "app_default_language";
    public static final String KEY_TOTAL_POINTS = "total_points";
    public static final String KEY_SHOW_SCANNER = "show_scanner";
    public static final String KEY_IS_BRANDED_APP = "is_branded_app";
    public static final String KEY_PUSH_DEVICE = "push_device";
    public static final String KEY_PUSH_KEY = "push_key";
    public static final String KEY_MAIN_APP_ID = "main_app_id";
    public static final String KEY_TARGET_ACCESS_TOKEN = "target_access_token";
    public static final String KEY_TARGET_SUBAPP_ID = "target_subapp_id";
    public static final String KEY_TARGET_VIRTUAL_USER_KEY = "target_virtual_user_key";
    /**
     * Unlike most settings keys, these two values carry a "key_producer_" prefix. The screen-name
     * value therefore differs from KEY_SCREEN_NAME's "screenname".
     */
    public static final String KEY_PRODUCER_MESSAGE = "key_producer_message";
    public static final String KEY_PRODUCER_SCREENAME = "key_producer_screenname";


    /**
     * Attributes Constants
     */
    public static final String KEY_TYPE = "type";
    /**
     * "id" is also the value of KEY_CONTENT_ID, so content ids and generic ids are read from the
     * same attribute.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_IDS = "ids";
    public static final String KEY_URL = "url";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_CONTAINER_ID = "container_id";
    /**
     * Latitude and longitude each come in a short form ("lat", "long") and a full form
     * ("latitude", "longitude"). The two forms are different keys, and a lookup with one form will
     * not find a value stored under the other.
     */
    public static final String KEY_LONGITUDE = "long";
    public static final String KEY_LATITUDE = "lat";
    public static final String KEY_LONGITUDE_FULL = "longitude";
    public static final String KEY_LATITUDE_FULL = "latitude";
    /**
     * Same value as EXTRA_APP_ID, so an app id can move between an attribute map and an intent
     * extra under one name.
     */
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_EXTUID = "extuid";
    public static final String KEY_PUBLIC_ID = "public_id";
    public static final String KEY_VIRTUAL_USER = "virtual_user_key";

    /**
     * Held as a String, so a comparison must use equals with "0" rather than a numeric zero.
     */
    public static final String DEFAULT_GUIDELINE_ID = "0";
    public static final String GUIDELINES_AGREEMENT_ID = "guideline_agreement_id";
    /**
     * Action types
     */
    public static final int ACTION_LOGGED_IN = 0;
    /**
     * Login-state codes are 0 for logged in and 1 for logged out. These numbers overlap
     * ACTION_LIKE and ACTION_COMMENT, so a code's meaning depends on which group the caller is
     * handling.
     */
    public static final int ACTION_LOGGED_OUT = 1;

    /**
     * Upload states are booleans. STARTED and FINISHED both hold true, so comparing a value
     * against them separates only ERROR (false) from the other two.
     */
    public static final boolean ACTION_UPLOAD_ERROR = false;
    public static final boolean ACTION_UPLOAD_FINISHED = true;
    public static final boolean ACTION_UPLOAD_STARTED = true;

    /**
     * Post action codes run 0, 1 and 2, then continue from 4 to 9. The value 3 is not assigned in
     * this group.
     */
    public static final int ACTION_LIKE = 0;
    public static final int ACTION_COMMENT = 1;
    public static final int ACTION_SHARE = 2;
    public static final int ACTION_LINK = 4;
    public static final int ACTION_VIEW_FULLSCREEN = 5;
    public static final int ACTION_REPORT_ABUSE = 6;
    public static final int ACTION_LOADING_FAILED = 7;
    public static final int ACTION_LIKE_CONTENT = 8;
    public static final int ACTION_FOLLOW = 9;

    /**
     * URL patterns
     */
    public static final String KEY_CONTENTVANITY_PATTERN = "/cva/";
    public static final String KEY_INVITATION_PATTERN = "/wsi/";
    /**
     * The _LINK forms drop the leading slash, so they also match a relative path that starts with
     * the fragment, such as "wsi/abc".
     */
    public static final String KEY_INVITATION_PATTERN_LINK = "wsi/";
    public static final String KEY_INVITATION_PRIVACY_PATTERN = "/wspi/";
    public static final String KEY_INVITATION_PRIVACY_PATTERN_LINK = "wspi/";
    public static final String KEY_INVITATION_REGISTER_PATTERN = "/wsri/";
    public static final String KEY_LOGIN_PATTERN = "/wsl/";
    public static final String KEY_OPEN_PATTERN = "/open/";
    public static final String KEY_RESOLVE_PATTERN = "/wsr/";
    public static final String KEY_SHARE_PATTERN = "/wss/";
    public static final String KEY_EXTERNAL_OAUTH_PATTERN = "/externalOAuth/";
    public static final String KEY_VOUCHER_PATTERN = "/wsv/";
    /**
     * These tokens have no slashes at all, so a substring check matches them anywhere in a URL,
     * including inside a longer word.
     */
    public static final String KEY_WEBVIEW_PATTERN = "wswv";

    public static final String KEY_CONTENT_KEY_PATTERN = "wsck";
    public static final String KEY_EXTERNAL_CONTENT_KEY_PATTERN = "wsxck";
    public static final String PAGE_TYPE_NOTIFICATION_HISTORY = "wsnotificationhistory";
    /*
     * SERVICES
     */
    public static final String SERVICE_GOOGLE = "google";
    /**
     * Service names are lower case here. SERVICE_CUSTOM's "custom" differs from
     * KEY_INVITATION_CUSTOM's "CUSTOM" under a case-sensitive equals.
     */
    public static final String SERVICE_CUSTOM = "custom";

    /*
     * Facebook
     */
    public static final float FACEBOOK_LINK_RATIO = 1.91f;
    // To check URL's origin
    public static final String DOMAIN_YOUTUBE = "https://www.youtube.com";
    public static final String DOMAIN_TWITTER = "twitter.com";
    public static final String DOMAIN_FACEBOOK = "facebook.com";
    public static final String DOMAIN_VIMEO = "vimeo.com";
    public static final String DOMAIN_INSTAGRAM = "instagram.com";


    /*
     * Observers
     */
    public static final String DOWNLOAD_OBSERVER = "ws_download_observer";
    /**
     * Identifiers for the download, session and upload observers. Each carries the "ws_" prefix
     * and is distinct from the others.
     */
    public static final String SESSION_OBSERVER = "ws_session_observer";
    public static final String UPLOAD_OBSERVER = "ws_upload_observer";

    /*
     * GENERIC KEYS *
     */
    public static final String KEY_UPLOAD_TEXT = "upload_text";
    /**
     * These keys are compared as exact strings. Changing a value, including the double underscore
     * in KEY_APP_LIST_DATA, means lookups made with the old value no longer match.
     */
    public static final String KEY_RESULT_UPLOAD = "result_upload";
    public static final String KEY_UPLOAD_ACTIONS = "upload_actions";
    /**
     * Values ending in an underscore act as prefixes. Appending an id keeps it separated, so
     * KEY_BOARD_DATA + "7" gives "key_board_data_7".
     */
    public static final String KEY_CHECKINCHALLENGE_DATA = "api_data_checkinchallenge_";
    public static final String KEY_FEATURED = "featured";
    public static final String KEY_SUBSCRIBED = "subscribed";
    public static final String KEY_NUM_LIKES = "num_likes";
    public static final String KEY_NEW_ITEMS = "newitems";
    public static final String KEY_CONTENT_GROUPS_DATA = "key_content_groups_data_";
    public static final String KEY_CONTENT_POOL_DATA = "key_content_pool_data_";
    public static final String KEY_APP_LIST_DATA = "key_app_list__data_";
    public static final String KEY_CATEGORY_INVITATIONS_LIST_DATA = "key_category_invitations_list_data_";
    public static final String KEY_INVITATIONS_LIST_DATA = "key_invitations_list_data_";
    /**
     * Upper case, unlike SERVICE_CUSTOM. Case-sensitive comparisons treat the two as different
     * values.
     */
    public static final String KEY_INVITATION_CUSTOM = "CUSTOM";
    public static final String KEY_WEATHER_DATA = "key_weather_data_";
    public static final String KEY_PDFS_LIST_DATA = "key_pds_list_data_";
    public static final String KEY_BOARD_DATA = "key_board_data_";
    public static final String KEY_COLOR = "color";
    public static final String KEY_COLORS = "colors";
    public static final String KEY_USER_RELATED = "userrelated";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_CONTAINER_DATA = "api_data_container";
    public static final String KEY_APP = "app";
    /**
     * A three-letter upper-case code, in the same style as the post type codes below.
     */
    public static final String KEY_ANDROID = "AND";
    /**
     * Three prefixes whose values end in "_". For example, KEY_APP_DATA + id yields
     * "app_data_<id>", and KEY_ROOT_APP_DATA yields "root_app_data_<id>".
     */
    public static final String KEY_APP_ID_SET = "app_id_set_";
    public static final String KEY_APP_DATA = "app_data_";
    public static final String KEY_ROOT_APP_DATA = "root_app_data_";
    /**
     * "api_data" is the start of "api_data_channels", "api_data_boards", "api_data_content" and
     * the other api_data_ keys. A startsWith check on this value therefore matches all of them.
     */
    public static final String KEY_API_DATA = "api_data";
    public static final String KEY_CHANNELS_DATA = "api_data_channels";
    public static final String KEY_BOARDS_DATA = "api_data_boards";
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_VALUES = "values";
    public static final String KEY_REMOTE_SETTINGS = "remote_settings";
    public static final String KEY_APP_ID_TO_LOAD = "app_id_to_load";
    public static final String KEY_VIDEO = "video";
    public static final String KEY_VIDEO_FILE = "videofile";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_CONTENT_DATA = "api_data_content";
    public static final String KEY_CONTENTCATEGORY_DATA = "api_data_contentcategory";
    /**
     * The picture size, file path and supported-type keys share the "ws_" prefix. That keeps them
     * apart from the plain "pic_width", "pic_height" and "file" keys further down.
     */
    public static final String KEY_PICTURE_HEIGHT = "ws_picture_height";
    public static final String KEY_PICTURE_WIDTH = "ws_picture_width";
    public static final String KEY_FILE_PATH = "ws_file_path";
    public static final String KEY_SUPPORTED_OBJECT_TYPE = "ws_supported_object_type";
    public static final String KEY_TEXT_OVERLAY_FILE = "text_overlay_file";
    public static final String KEY_VOUCHERS_LIST_DATA = "api_data_vouchers_list";
    public static final String KEY_CHECKIN_TYPE = "checkintype";
    public static final String KEY_CHECKIN_TYPES = "checkintypes";
    public static final String KEY_SUBSCRIPTIONS_LIST_DATA = "api_data_subscriptions_list";
    public static final String KEY_AUTOFEATURE = "autofeature";
    public static final String KEY_OBJECT = "object";
    public static final String KEY_OBJECT_TYPE = "object_type";
    public static final String KEY_OBJECT_ID = "object_id";
    public static final String KEY_COMPRESSSED_VIDEO_PATH = "compressed_video_path";
    public static final String KEY_PARENT_CHANNEL = "parent_channel";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_POINTS = "points";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_SUBSCRIPTIONKEY = "subscriptionkey";
    public static final String KEY_CHAT = "chat";
    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_CONTENT = "content";
    /**
     * Same value as KEY_ID, so reading "id" from a content object and from any other object uses
     * one attribute name.
     */
    public static final String KEY_CONTENT_ID = "id";
    public static final String KEY_CONTENT_TITLE = "content_title";
    public static final String KEY_SUB_CONTENT = "subcontent";
    public static final String KEY_VIDEO_PATH = "video_path";
    public static final String KEY_THUMBNAIL_PATH = "thumbnail_path";
    public static final String KEY_USER = "user";
    public static final String KEY_ACTION = "action";
    public static final String KEY_SERVICE = "service";
    public static final String KEY_DESTINATION = "destination";
    public static final String KEY_VID_WIDTH = "vid_width";
    public static final String KEY_VID_HEIGHT = "vid_height";
    public static final String KEY_PIC_WIDTH = "pic_width";
    public static final String KEY_PIC_HEIGHT = "pic_height";
    public static final String KEY_DISPLAY_ORIENTATION = "display_orientation";
    public static final String KEY_MATRIX = "matrix";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PIC_FILE = "picture_file";
    /**
     * Same value as KEY_INVITATION.
     */
    public static final String KEY_KEY = "key";
    public static final String KEY_CONTENT_LIST = "key_content_list";
    public static final String KEY_DATA = "data";
    public static final String KEY_FILE = "file";
    public static final String KEY_MESSAGE_KEY = "messagekey";
    public static final String KEY_ORIGIN = "origin";
    public static final String KEY_ORDER = "order";
    public static final String KEY_POSTS_LIST = "posts_list";
    public static final String KEY_POST = "post";
    /**
     * Three-letter origin code, compared as a plain string like the post type codes.
     */
    public static final String KEY_POST_ORIGIN_EXTERNAL = "EXT";
    public static final String KEY_TIMELINE_OBJECT = "timeline_object";
    /**
     * Both names hold "usergroup", so a type check and a field lookup use the same string.
     */
    public static final String KEY_TYPE_USERGROUP = "usergroup";
    public static final String KEY_USERGROUP = "usergroup";
    public static final String KEY_TYPE_CONTAINER = "container";
    public static final String KEY_TYPE_VOUCHERS = "vouchers";
    public static final String KEY_VOUCHER = "voucher";
    public static final String KEY_VOUCHERCARD = "vouchercard";
    public static final String KEY_REDEEMABLE = "redeemable";
    public static final String KEY_TRANSITION = "transition";
    /**
     * Same value as KEY_APP, and KEY_TYPE_CHANNEL and KEY_TYPE_CONTENT likewise equal KEY_CHANNEL
     * and KEY_CONTENT.
     */
    public static final String KEY_TYPE_APP = "app";
    public static final String KEY_CHANNEL_DATA = "api_data_channel";
    public static final String KEY_BOARD = "board";
    /**
     * Post types are three-letter upper-case codes. FUN and PAG here, and VID, PIC, EVI and URL
     * below, are distinct strings.
     */
    public static final String KEY_POST_TYPE_FUNCTION = "FUN";
    public static final String KEY_POST_TYPE_PAGE = "PAG";
    public static final String KEY_TYPE_CHANNEL = "channel";
    public static final String KEY_TYPE_SESSION = "session";
    public static final String KEY_TYPE_CONTENT = "content";
    /**
     * Spelled "Referer", the standard spelling of the HTTP header name.
     */
    public static final String KEY_REFERER = "Referer";
    public static final String KEY_CAMERA_ID = "camera_id";
    public static final String KEY_RELOAD = "reload";
    public static final String KEY_FIRST_NAME = "firstname";
    public static final String KEY_LAST_NAME = "lastname";
    public static final String KEY_DISPLAY_NAME = "display_name";
    public static final String KEY_SCREEN_NAME = "screenname";
    public static final String KEY_HIDE_PARENT_APP_BAR = "hide_parent_app_bar";
    public static final String KEY_PARENT_APP_ID = "parent_app_id";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_CHECKIN_MODE = "checkinmode";
    public static final String KEY_VALUE = "value";
    public static final String KEY_INCLUDE_MESSAGES = "includemessages";
    public static final String KEY_INCLUDE_POSTS = "includeposts";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_VOUCHER_GROUP = "vouchergroup";
    public static final String KEY_VOUCHER_GROUP_ID = "vouchergroup_id";
    public static final String KEY_VOUCHER_CUSTOMCODE = "code";
    public static final String KEY_SESSION_ACTION = "session_action";
    /**
     * More three-letter post type codes. They sit in the same set as FUN and PAG above.
     */
    public static final String KEY_POST_TYPE_VIDEO = "VID";
    public static final String KEY_POST_TYPE_PICTURE = "PIC";
    public static final String KEY_POST_TYPE_EVI = "EVI";
    public static final String KEY_POST_TYPE_URL = "URL";
    public static final String KEY_AD_KEY = "adkey";
    public static final String KEY_FROM_GALLERY = "from_gallery";
    public static final String KEY_REBRAND = "rebrand";
    public static final String KEY_FULL_SIZE_MODE = "full_size_mode";
    /**
     * The short attribute name "pos" is what a lookup must use; the constant's name is longer than
     * its value.
     */
    public static final String KEY_POSITION = "pos";
    public static final String KEY_SEQUENCE = "sequence";
    public static final String KEY_POST_AS_BOARD = "postasboard";
    public static final String KEY_VOTING_ENABLED = "key_voting_enabled";
    public static final String KEY_DATA_TYPE = "origin_data_type";
    public static final String KEY_LINK_PREFIX = "linkprefix";
    public static final String KEY_TAG = "tag";

    /*
     * Tokens
     */
    public static final String TOKENTYPE_CODE = "code";
    /**
     * "code" and "access_token" are the OAuth 2.0 parameter names. OAUTH_CODE and ACCESS_TOKEN
     * below repeat the same two values.
     */
    public static final String TOKENTYPE_ACCESSTOKEN = "access_token";

    /** Id prefixes */
    public static final String PREFIX_CHANNEL_ID = "channel_id_";
    /**
     * Id prefixes ending in "_". For example, PREFIX_POST_ID + "15" gives "post_id_15".
     */
    public static final String PREFIX_APP_ID = "app_id_";
    public static final String PREFIX_CONTAINER_ID = "container_id_";
    public static final String PREFIX_CONTENT_ID = "content_id_";
    public static final String PREFIX_POST_ID = "post_id_";

	/** Preferred Channels*/
	public static final String PREFERRED_CHANNEL = "preferred_channel";

    /**
     * Another trailing-underscore prefix, meant to have a suffix appended like the storage keys
     * above.
     */
    public static final String KEY_ADDITIONAL_CONTENT = "additional_content_data_";

    /** The Constant OAUTH_CODE. */
    public static final String OAUTH_CODE = "code";

    /**
     * Same value as TOKENTYPE_ACCESSTOKEN.
     */
    public static final String ACCESS_TOKEN = "access_token";

    /**
     * Defaults for image handling: a target size of 400, a quality value of 100 and a 1.0 ratio.
     */
    public static final int DEFAULT_TARGET_SIZE = 400;
    public static final int DEFAULT_QUALITY = 100;
    public static final float DEFAULT_RATIO = 1.0f;
    // Service names
    public static final String INTERNAL = "INTERNAL";
    /**
     * Upper-case service names. They are separate from the lower-case SERVICE_ values and from the
     * DOMAIN_ strings.
     */
    public static final String FACEBOOK = "FACEBOOK";
    public static final String TWITTER = "TWITTER";
    public static final String LINKEDIN = "LINKEDIN";
    public static final String YOUTUBE = "YOUTUBE";
    public static final String INSTAGRAM = "INSTAGRAM";
    public static final String SNAPCHAT = "SNAPCHAT";
    public static final String TUMBLR = "TUMBLR";
    public static final String FLICKR = "FLICKR";
    public static final String WHATSAPP = "WHATSAPP";
    public static final String PINTEREST = "PINTEREST";
    
    /**
     * Supported-type values use the "ws_" prefix, matching the style of KEY_SUPPORTED_OBJECT_TYPE.
     */
    public static final String SUPPORTED_TYPE_CHANNEl = "ws_channel";
    public static final String SUPPORTED_TYPE_BOARD = "ws_board";

	/**
	 * A one-letter query key, "q", used for search.
	 */
	public static final String KEY_SEARCH_QUERY = "q";
	public static final String KEY_BOARD_ID = "board_id";

	/**
	 * Upper-case "ALL". Case-sensitive comparisons do not match "all".
	 */
	public static final String ALL = "ALL";
}
