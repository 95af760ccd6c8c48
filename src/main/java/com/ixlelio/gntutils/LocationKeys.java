/*
 * Groups constants shared across the module: font asset paths, a logging tag, key names for
 * location, display, app, device and preference data, charset and MIME names, boolean strings,
 * social media URL fragments and a parallax factor.
 */
package com.ixlelio.gntutils;

public final class LocationKeys {
    public static final String DEFAULT_FONT_FOLDER = "fonts/";
    /**
     * Built from the folder constant at compile time, giving "fonts/lato.ttf"; changing
     * DEFAULT_FONT_FOLDER moves both font paths.
     */
    public static final String DEFAULT_FONT        = DEFAULT_FONT_FOLDER + "lato.ttf";
    public static final String DEFAULT_FONT_BOLD   = DEFAULT_FONT_FOLDER + "lato_bold.ttf";
    public static final String TAG                 = "GNTUtils";
    public static final String MODULE_COMM         = "gnt_module_comm";
    /**
     * Unlike the final keys around them, these ten location and display keys are plain public
     * statics, so any code can reassign one and every later reader sees the new key.
     */
    public static String KEY_THOROUGHFARE    = "thoroughfare";
    public static String KEY_COUNTRY_NAME    = "country_name";
    public static String KEY_ADMIN_AREA      = "admin_area";
    public static String KEY_SUB_ADMIN_AREA  = "sub_admin_area";
    public static String KEY_SUB_THOROUGHFARE= "sub_thoroughfare";
    public static String KEY_LAT             = "lat";
    public static String KEY_LONG            = "long";
    public static String KEY_WIDTH           = "display_width";
    public static String KEY_HEIGHT          = "display_height";
    public static String KEY_POSTAL_CODE     = "postal_code";
    public static final String KEY_SUBSCRIPTION_KEY = "subscriptionkey";
    public static final String KEY_LOCALE           = "locale";
    public static final String KEY_RETURN_POSTS     = "return_posts";
    public static final String KEY_LANGUAGE         = "language";
    public static final String KEY_APP_ID           = "app_id";
    public static final String KEY_SUBAPP_ID        = "subapp_id";
    public static final String KEY_DEVICE_TYPE      = "os_name";
    public static final String KEY_OS_VERSION       = "os_version";
    public static final String KEY_VERSION          = "version";
    public static final String KEY_APP_VERSION      = "app_version";
    public static final String KEY_API_VERISON      = "api_version";
    public static final String KEY_VIRTUAL_USER     = "virtual_user_key";
    /**
     * Passed as the charset name to URLDecoder.decode by InstallReferrerReceiver, so it must stay
     * a valid charset name.
     */
    public static final String UTF8                 = "UTF-8";
    public static final String UTF16                ="UTF-16";
    public static final String DEBUGMODE            = "debugmode";
    public static final String FALSE                = "false";
    public static final String TRUE                 = "true";
    public static final String MIME_TYPE_HTML_TEXT  = "text/html";
    public static final String KEY_FIX_LAST_UPDATE  = "gnt_fix_last_update";
    public static final String KEY_FIX_LAST_INTERACTION    = "gnt_fix_last_interaction";
    public static final String KEY_DEFAULT_SETTINGS = "gnt_default_settings";
    public static final String KEY_FCM_TOKEN        = "fcm_token";
    public static final String KEY_EXTERNAL_OAUTH_USERKEY        = "externaloauth_user_key";


    /**
     * Not final and never set here, so it reads null until other code assigns it.
     */
    public static String APP_ID;

    //Social media
    public static final String FACEBOOK = "https://facebook.com/";
    public static final String TWITTER = "https://twitter.com/";
    /**
     * Unlike its neighbours this is a host suffix with no scheme: a name is prepended, so "demo" +
     * TUMBLR gives "demo.tumblr.com/".
     */
    public static final String TUMBLR = ".tumblr.com/";
    public static final String INSTAGRAM = "https://www.instagram.com/";
    public static final String YOUTUBE = "https://www.youtube.com/channel/";
    public static final String FLICKR = "https://www.flickr.com/photos/";

    public static final float PARALLAX_SPEED = 0.4f;


}
