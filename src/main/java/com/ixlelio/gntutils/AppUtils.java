/*
 * Static helpers shared across the app, grouped loosely by concern: app and package info, URL and
 * email checks, the soft keyboard, screen and bar sizes and dp/pixel conversion, mapping icon
 * names to drawable ids, URL encoding and SHA-1 hashing, bitmap corner rounding, Picasso image
 * loading, HTML text, launcher task handling and day checks. The class holds no mutable state, so
 * methods can be called in any order. A few methods build on others here: getIcon(String, int)
 * wraps getIcon(String), setText uses checkIfStringNotEmpty, getFromHtml uses
 * adaptBreakingLinesForHtml and convertToDPI uses getScreenDensity. Every image loader reads the
 * app-wide DefaultSettings singleton to pick its placeholder colour.
 */
package com.ixlelio.gntutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

//<editor-fold desc="AppUtils">

/**
 * This class contains all Helper methods to get static data
 * that could be accessed application wide.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class AppUtils {
    //<editor-fold desc="Class Members">
    private static final String TAG = "com.ixlelio.gntutils.b";
    //</editor-fold>

    /**
     * Returns the current version name of the app.
     * @param context - The context
     * @return String - The version name of the App
     */
    public static String getVersionName(Context context) {

        // Any exception while reading the package info is caught and printed, and the caller then
        // gets an empty string rather than an exception. Flags 0 ask the package manager for the
        // basic info only.
        try {
            PackageInfo info;
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Three checks must all pass, in this order: java.net.URL must parse the string,
    // URLUtil.isValidUrl must accept it, and Patterns.WEB_URL must match the whole string. For
    // example, "example.com" has no scheme, so the URL constructor throws and the method returns
    // false. A null url also ends in the catch block and returns false.
    public static boolean isValidURL(String url) {


        // Stays false when URLUtil rejects the string, so the regex is only tried on strings that
        // pass the first two checks.
        boolean isValid = false;
        try {
            new URL(url);
            if (URLUtil.isValidUrl(url)) {
                isValid = Patterns.WEB_URL.matcher(url).matches();
            }
        } catch (Exception e) {
            return false;
        }
        return isValid;
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null is rejected here because the matcher cannot take a null input.
        if (target == null) {
            return false;
        } else {
            // matches() requires the whole sequence to be an address, so text around an address
            // makes it invalid.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static void setImageByName(Context c, ImageView imageView, String name, int color) {
        // The full name "<package>:drawable/<name>" carries both the type and the package, which
        // is why getIdentifier gets null for both of those arguments. If no drawable has that
        // name, getIdentifier returns 0.
        String packageName = c.getPackageName();
        int resourceId = c.getResources().getIdentifier(packageName + ":drawable/" + name, null, null);
        imageView.setImageResource(resourceId);
        // SRC_ATOP tints only the opaque pixels of the drawable with color and keeps its shape.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * This method shows the soft keyboard.
     * @param view - The view which requests the keyboard
     */
    @SuppressWarnings("unused")
    public static void showSoftKeyboard(Activity activity, View view) {
        //If the activity or the view is null return
        if (activity == null) return;
        // The view must take focus first because showSoftInput works on the focused view. If the
        // view cannot take focus, nothing else happens, not even the window mode change below.
        if (view == null) return;
        //If view can not be focused return
        if (!view.requestFocus()) return;

        //Get the system keyboard service to show or hide it
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the show call is skipped in that case. The window
        // mode below is still set.
        if (inputMethodManager != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
        //Let the window resize for the soft input
        Window window = activity.getWindow();
        // ADJUST_RESIZE makes the window's content shrink to fit above the keyboard instead of
        // being covered by it. This stays set on the window after the keyboard is hidden again.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * This method hides the soft keyboard.
     * @param view - The view which requests the keyboard
     */
    @SuppressWarnings("WeakerAccess")
    public static void hideSoftKeyboard(Activity activity, View view) {
        //If the activity or the view is null return
        if (activity == null) return;
        // Unlike most hide calls, this one also requires the view to take focus first; if
        // requestFocus fails, the keyboard is left showing.
        if (view == null) return;
        //If view can not be focused return
        if (!view.requestFocus()) return;

        //Get the system keyboard service to show or hide it
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The window token tells the input method which window's keyboard to close; flags 0
            // set no hide options.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        // The file name is the package name itself, so every caller that uses this method shares
        // one private preferences file.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * This method returns the smallest screen width in dp
     * @return float
     */
    public static float getSmallestWidth(Activity currentActivity) {
        // A null activity yields 0 instead of a width.
        if (currentActivity == null) return 0f;

        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics reports the area available to the app, which can be smaller than the physical
        // panel; hasNavBar compares the two.
        display.getMetrics(metrics);

        int px = metrics.widthPixels;
        int py = metrics.heightPixels;

        float dpi = metrics.density;

        // Pixels divided by density give dp. For example, 1080 x 1920 px at density 3.0 gives 360
        // x 640 dp, and the smaller value, 360, is returned whatever the orientation.
        float x = px / dpi;
        float y = py / dpi;

        return Math.min(x, y);
    }

    /**
     * This method get the user friendly text with context use.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static String getPoliteText(Context context, int stringIdPolite, int stringIdDefault) {
        // A null context returns an empty string without reading the settings.
        if (context == null) return "";
        String notFound = "";

        try {
            // Everything from here to the string lookups runs inside the try, so a failure while
            // reading the settings chain or an unknown string id falls through to the empty-string
            // result.
            DefaultSettings defaultSettings = DefaultSettings.getInstance();
            boolean politeForm = defaultSettings.getSettings().getWorldShaking().isPoliteForm();
            Locale locale = context.getResources().getConfiguration().locale;

            // If the locale language is German, use polite form if the polite form setting is set to true
            // otherwise use the default form.
            if (locale.getLanguage().equals("de")) {
                // The polite string is used only when all of these hold: the device language is
                // German, the polite flag is set, and the configured default language is "de" or
                // empty. For example, a German device with politeForm true and a default language
                // of "en" still gets the default string.
                if (politeForm && (defaultSettings.getDefaultLanguage().equals("de") || defaultSettings.getDefaultLanguage().isEmpty())) {
                    return context.getString(stringIdPolite);
                } else {
                    return context.getString(stringIdDefault);
                }

            } else {
                // If locale language is not German, don't use the polite text.
                return context.getString(stringIdDefault);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return notFound;
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static int getNewStatusBarHeight(Activity activity) {
        // Stays 0 for a null activity.
        int sbh = 0;
        if (activity != null) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            // The visible display frame is the part of the screen the window can show; its top
            // edge, in screen coordinates, is the height taken by the status bar above it. Unlike
            // getStatusBarHeight, this value is measured from the window, not read from a
            // resource.
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            sbh = rectangle.top;

        }
        return sbh;
    }

    /**
     * This method gets the corresponding drawable id for an icon name
     * @return int
     * @param name - The icon name
     */
    public static int getIcon(String name, int defaultIcon) {
        // getIcon(String) returns the empty icon both for the explicit "GNTEmptyEntry" and for any
        // unknown name. The name check below tells these cases apart: "GNTIconFoo" gets
        // defaultIcon, while "GNTEmptyEntry" keeps the empty icon.
        int result = getIcon(name);
        if (result == R.drawable.ic_icon_empty && !"GNTEmptyEntry".equals(name)) {
            return defaultIcon;
        } else {
            return result;
        }
    }

    /**
     * This method gets the corresponding drawable id for an icon name
     * @param name - The icon name
     * @return int
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public static int getIcon(String name) {
        int drawableId;
        // A switch on a String throws NullPointerException for a null name. Matching is exact and
        // case-sensitive.
        switch (name) {

            case "GNTEmptyEntry":
                drawableId = R.drawable.ic_icon_empty;
                break;
            // Several keys map to drawables whose resource names differ from the key, for example
            // GNTIconForward to icon_right, GNTIconBack to icon_left and GNTIconContextMenu to
            // ic_icon_settings_2. When adding or renaming an icon, look here rather than at the
            // drawable names.
            case "GNTIconShoppingBags":
                drawableId = R.drawable.ic_icon_shoppingbags;
                break;
            case "GNTIconShoppingCart":
                drawableId = R.drawable.icon_shopping_cart_full;
                break;
            case "GNTIconBeauty":
                drawableId = R.drawable.ic_icon_beauty;
                break;
            case "GNTIconVerification":
                drawableId = R.drawable.ic_icon_verification;
                break;
            case "GNTIconCamera":
                drawableId = R.drawable.icon_camera;
                break;
            case "GNTIconRestaurant":
                drawableId = R.drawable.ic_icon_restaurant;
                break;
            case "GNTIconDelete":
                drawableId = R.drawable.icon_delete;
                break;
            // GNTIconEvents and GNTIconTicket map to two different drawables, ic_icon_ticket and
            // icon_ticket.
            case "GNTIconEvents":
                drawableId = R.drawable.ic_icon_ticket;
                break;
            case "GNTIconSpeaker":
                drawableId = R.drawable.icon_speaker;
                break;
            case "GNTIconHealth":
                drawableId = R.drawable.ic_icon_health;
                break;
            case "GNTIconHiking":
                drawableId = R.drawable.ic_hiking;
                break;
            case "GNTIconQR":
                drawableId = R.drawable.icon_qr;
                break;
            // GNTIconMarker and GNTIconMap also use two different drawables, ic_icon_map_marker
            // and icon_map_marker.
            case "GNTIconMarker":
                drawableId = R.drawable.ic_icon_map_marker;
                break;
            case "GNTIconNature":
                drawableId = R.drawable.ic_landscape;
                break;
            case "GNTIconNearMe":
                drawableId = R.drawable.ic_icon_nearme;
                break;
            case "GNTIconGroupWork":
                drawableId = R.drawable.icon_groupwork;
                break;
            case "GNTIconSynchronize":
                drawableId = R.drawable.icon_sync;
                break;
            case "GNTIconTicket":
                drawableId = R.drawable.icon_ticket;
                break;
            case "GNTIconUpload":
                drawableId = R.drawable.icon_upload;
                break;
            case "GNTIconServices":
                drawableId = R.drawable.ic_icon_services;
                break;
            case "GNTIconSettings":
                drawableId = R.drawable.icon_settings;
                break;
            case "GNTIconArt":
                drawableId = R.drawable.ic_icon_art;
                break;
            case "GNTIconBed":
                drawableId = R.drawable.ic_icon_bed;
                break;
            case "GNTIconBus":
                drawableId = R.drawable.ic_icon_bus;
                break;
            case "GNTIconEye":
                drawableId = R.drawable.ic_icon_eye;
                break;
            case "GNTIconMap":
                drawableId = R.drawable.icon_map_marker;
                break;
            case "GNTIconEditUser":
                drawableId = R.drawable.ic_icon_edit_user;
                break;
            case "GNTIconLeaderboard":
                drawableId = R.drawable.icon_leaderboard;
                break;
            case "GNTIconOtherSports":
                drawableId = R.drawable.ic_icon_othersports;
                break;
            case "GNTIconParty":
                drawableId = R.drawable.ic_icon_party;
                break;
            case "GNTIconPause":
                drawableId = R.drawable.icon_pause;
                break;
            case "GNTIconRadio":
                drawableId = R.drawable.icon_radio;
                break;
            case "GNTIconRecap":
                drawableId = R.drawable.ic_icon_recap;
                break;
            case "GNTIconShare":
                drawableId = R.drawable.icon_share;
                break;
            case "GNTIconVideo":
                drawableId = R.drawable.icon_video;
                break;
            case "GNTIconChildren":
                drawableId = R.drawable.ic_children;
                break;
            case "GNTIconGeofence":
                drawableId = R.drawable.ic_icon_geofence;
                break;
            case "GNTIconForward":
                drawableId = R.drawable.icon_right;
                break;
            case "GNTIconPicture":
                drawableId = R.drawable.icon_gallery;
                break;
            case "GNTIconImportant":
                drawableId = R.drawable.ic_icon_important;
                break;
            case "GNTIconBathing":
                drawableId = R.drawable.ic_bathing;
                break;
            case "GNTIconProduce":
                drawableId = R.drawable.icon_produce;
                break;
            case "GNTIconPublicPlaces":
                drawableId = R.drawable.ic_icon_cityhall;
                break;
            case "GNTIconSkiInstructor":
                drawableId = R.drawable.ic_icon_skiinstructor;
                break;
            case "GNTIconMarkerColored":
                drawableId = R.drawable.ic_icon_marker_colored;
                break;
            case "GNTIconMountains":
                drawableId = R.drawable.ic_icon_mountains;
                break;
            case "GNTIconHealthOK":
                drawableId = R.drawable.ic_icon_healthok;
                break;
            case "GNTIconContextMenu":
                drawableId = R.drawable.ic_icon_settings_2;
                break;
            case "GNTIconNearMeFilled":
                drawableId = R.drawable.ic_icon_nearmefilled;
                break;
            case "GNTIconBack":
                drawableId = R.drawable.icon_left;
                break;
            case "GNTIconBall":
                drawableId = R.drawable.ic_icon_ball;
                break;
            case "GNTIconBike":
                drawableId = R.drawable.ic_icon_bike;
                break;
            case "GNTIconChat":
                drawableId = R.drawable.icon_chat;
                break;
            case "GNTIconHome":
                drawableId = R.drawable.icon_home;
                break;
            case "GNTIconInfo":
                drawableId = R.drawable.icon_info;
                break;
            case "GNTIconList":
                drawableId = R.drawable.icon_bulleted_list;
                break;
            case "GNTIconNews":
                drawableId = R.drawable.icon_news;
                break;
            case "GNTIconPlay":
                drawableId = R.drawable.ic_icon_play;
                break;
            case "GNTIconStar":
                drawableId = R.drawable.icon_star;
                break;
            case "GNTIconText":
                drawableId = R.drawable.ic_icon_text;
                break;
            case "GNTIconToll":
                drawableId = R.drawable.ic_toll;
                break;
            case "GNTIconUser":
                drawableId = R.drawable.icon_user;
                break;
            case "GNTIconVoucher":
                drawableId = R.drawable.icon_voucher;
                break;
            case "GNTIconModerate":
                drawableId = R.drawable.icon_moderate;
                break;
            case "GNTIconCollage":
                drawableId = R.drawable.icon_collage;
                break;
            case "GNTIconCompass":
                drawableId = R.drawable.ic_icon_compass;
                break;
            case "GNTIconMessage":
                drawableId = R.drawable.icon_mail;
                break;
            case "GNTIconCableCar":
                drawableId = R.drawable.ic_cablecar;
                break;
            case "GNTIconSkiRental":
                drawableId = R.drawable.ic_icon_skirental;
                break;
            case "GNTIconRefresh":
                drawableId = R.drawable.icon_refresh;
                break;
            case "GNTIconWarning":
                drawableId = R.drawable.ic_icon_warning;
                break;
            case "GNTIconOrderHistory":
                drawableId = R.drawable.ic_icon_order_history;
                break;
            case "GNTIconWeather":
                drawableId = R.drawable.ic_icon_weather;
                break;
            case "GNTIconCalendar":
                drawableId = R.drawable.icon_calendar;
                break;
            case "GNTIconRoundOK":
                drawableId = R.drawable.ic_icon_roundok;
                break;
            case "GNTIconCardStar":
                drawableId = R.drawable.ic_icon_cardstar;
                break;
            // Any unlisted name falls back to the empty icon; getIcon(String, int) relies on this
            // id to detect unknown names.
            default:
                drawableId = R.drawable.ic_icon_empty;
                break;
        }

        return drawableId;

    }

    /**
     * This method gets the preferred Locale from device settings
     *
     * @return the current locale
     */
    @TargetApi(24)
    public static Locale getCurrentLocale(Resources resources) {
        // Null resources fall back to an English locale.
        if (resources == null) return new Locale("en");

        // getLocales exists only from API 24 on; the TargetApi annotation only silences lint, so
        // this must run on API 24 or later. An empty locale list also falls back to English.
        if (resources.getConfiguration().getLocales().size() > 0) {
            // Index 0 is the user's most preferred locale.
            return resources.getConfiguration().getLocales().get(0);
        } else {
            return new Locale("en");
        }
    }

    /**
     * This method checks if the device is connected to a network
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        // getSystemService can return null, which is treated as no network.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network. A network that is still
        // connecting also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) return 0;
        int result = 0;
        // Reads the framework's own "status_bar_height" dimension from the "android" package. If
        // that resource does not exist, the id is 0 and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getToolbarBarHeight(Context context) {
        if(context == null) return 0;
        // Resolves the actionBarSize attribute of the current theme.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // A theme without that attribute yields the default 0. The float dimension is truncated to
        // whole pixels.
        return (int) styledAttributes.getDimension(0, 0);
    }

    @SuppressWarnings("ConstantConditions")
    public static float getFloatFromResources(Context context, int floatResId) {
        // The 1.0f default is returned only for a null context.
        float result = 1.0f;
        if (context != null) {
            Resources resources = context.getResources();
            TypedValue typedValue = new TypedValue();
            // true resolves references, so a resource that points to another value is followed to
            // its final value. An unknown id throws Resources.NotFoundException, which is not
            // caught here.
            resources.getValue(floatResId, typedValue, true);
            // getFloat reads the raw data as a float, so the resource must be of float type.
            result = typedValue.getFloat();
        }
        return result;
    }

    public static float getScreenDensity(Resources resources) {
        // Density is the scale from dp to pixels, for example 1.0 at 160 dpi and 3.0 at 480 dpi.
        return resources.getDisplayMetrics().density;
    }
    
    public static int convertPixelsToDp(int px){
        // Uses the system resources, so no context is needed. The result is truncated: 100 px at
        // density 2.625 gives 38.09, returned as 38.
        return (int) ((px) / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int convertDpToPixel(int dp) {
        // For example, 16 dp at density 2.625 gives 42 px. Fractions are cut off, not rounded.
        return (int) ((dp) * Resources.getSystem().getDisplayMetrics().density);
    }

    @SuppressWarnings("ConstantConditions")
    public static int convertToDPI(Context context, int value) {
        // A null context yields 0.
        if (context == null) return 0;
        Resources resources = context.getResources();

        // Multiplies by density like convertDpToPixel, but takes the density from the context's
        // resources instead of the system resources. The result is a pixel count.
        float scale = getScreenDensity(resources);
        return (int) (value * scale);
    }
    
    public static int getNavigationBarHeight(Activity activity) {

        Resources resources = activity.getBaseContext().getResources();
        // Like getStatusBarHeight, this reads a framework dimension. It returns the configured
        // height even when no navigation bar is shown, so it is usually paired with hasNavBar.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean hasNavBar(Activity activity) {
        // The activity must not be null; there is no guard here.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics gives the full panel size, including system decorations.
        display.getRealMetrics(outMetrics);

        int heightPixels = outMetrics.heightPixels;
        int widthPixels = outMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics gives the area left to the app.
        display.getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;

        // Any shortfall on either axis counts as a navigation bar. For example, a real height of
        // 2340 against an app height of 2214 returns true.
        return (widthPixels - displayWidth) > 0 || (heightPixels - displayHeight) > 0;
    }

    public static String encodeDescription(String rawString, String format) {
        // A null input skips encoding and returns null.
        if(rawString != null) {
            try {
                String encodedString = rawString;
                // A null format is turned into "" so the String switch cannot throw; "" then takes
                // the UTF-8 branch.
                if(format == null) format = "";
                // Only the exact string "UTF-16" selects UTF-16; every other value, including
                // "utf-16", uses UTF-8.
                switch (format) {
                    case "UTF-16":
                        encodedString = URLEncoder.encode(rawString, "UTF-16");
                        break;
                    default:
                        // URLEncoder uses form encoding, so spaces become "+": "a b&c" becomes
                        // "a+b%26c".
                        encodedString = URLEncoder.encode(rawString, "UTF-8");
                        break;
                }
                return encodedString;

            } catch (UnsupportedEncodingException e) {
                // On an unsupported charset the raw string is returned unchanged.
                e.printStackTrace();
            }
        }
        return rawString;
    }

    public static String encodeDescription(String rawString) {
        if(rawString != null) {
            try {
                // Same as the UTF-8 branch of the two-argument overload: form encoding, and null
                // returns null.
                return  URLEncoder.encode(rawString, "UTF-8");
                
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return rawString;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static boolean checkIfStringNotEmpty(String string) {
        // Only null and "" count as empty; a string of spaces counts as not empty.
        return (string != null && !string.equals(""));
    }

    public static String makeSHA1Hash(String input) {

        // Stays empty if the algorithm or charset is unavailable, so an empty result signals
        // failure.
        String output = "";
        MessageDigest mDigest;
        try {
            mDigest = MessageDigest.getInstance("SHA1");

            mDigest.reset();

            // A null input throws NullPointerException here, which the catch below does not
            // handle.
            mDigest.update(input.getBytes("UTF-8"));

            // SHA-1 yields 20 bytes, so a successful result is 40 lowercase hex characters.
            byte[] result = mDigest.digest();

            //convert the bytes to hex format
            for (byte aResult : result) {
                // Masking with 0xff makes the byte unsigned (0 to 255), and adding 0x100 forces
                // three hex digits, which substring(1) trims to two. For example, byte 0x0a gives
                // 10 + 256 = 266, formatted as "10a", trimmed to "0a", which keeps the leading
                // zero.
                output += Integer.toString((aResult & 0xff) + 0x100, 16).substring(1);
            }


        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return output;
    }

    public static Bitmap roundCornerImage(Bitmap src, float round) {
        // image size
        int width = src.getWidth();
        // The output has the same size as src. round is the corner radius in pixels on both axes.
        int height = src.getHeight();
        // create output bitmap
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // create canvas
        Canvas canvas = new Canvas(output);
        // The canvas starts fully transparent; ARGB_8888 keeps the alpha channel, so the cut-off
        // corners stay see-through.
        canvas.drawARGB(0, 0, 0, 0);

        // create paint
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Only the alpha of this colour matters, because the rounded shape serves as a mask.
        paint.setColor(Color.parseColor("#000000"));

        // create rectangle
        Rect rect = new Rect(0, 0, width, height);
        // The same full-size rect is used as both source and destination below, so the image is
        // drawn without scaling.
        RectF rectF = new RectF(rect);

        // draw Rounded Rectangle to canvas
        canvas.drawRoundRect(rectF, round, round, paint);

        // create Xfer mode
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // draw source image to canvas
        canvas.drawBitmap(src, rect, rect, paint);

        // return final image
        return output;
    }

    // The old bitmap is cleared before the context check, so the view is left blank even when a
    // null context ends the call.
    public static void loadColorizedImage(Context context, ImageView imageView, int resourceID, int color) {

        // Remove background for old images
        imageView.setImageBitmap(null);
        if(context == null) return;

        // The view is made visible before the load starts, so a load failure still leaves a
        // visible, empty view.
        imageView.setVisibility(View.VISIBLE);
        try {
            // Picasso loads the drawable resource into the view and hands the view and colour to
            // ColorizeCallback. A failure while setting up the request is caught and printed.
            Picasso.get()
                    .load(resourceID)
                    .into(imageView, new ColorizeCallback(imageView, color));
        } catch (Exception ex)  {
            ex.printStackTrace();
        }
    }

    public static void loadImageWithLightPlaceholder(Activity activity, ImageView imageView, String imageURL,  final int width, final int height) {

        // All the placeholder loaders follow the same pattern: clear the view, do nothing more
        // when the settings singleton is null, then build a placeholder from the primary colour.
        imageView.setImageBitmap(null); //Remove old images
        if (DefaultSettings.getInstance() != null) {

            Drawable placeholder = ColorUtils.getRandomColoredDrawable(DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color());
            // With no URL, the placeholder is shown directly and the view's visibility is not
            // changed.
            if (imageURL == null || imageURL.isEmpty()) {
                imageView.setImageDrawable(placeholder);
            } else {
                imageView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.get().load(imageURL);
                // resize takes pixels; centerCrop scales the image to cover width by height and
                // crops the overflow, so the loaded image is exactly that size.
                requestCreator.resize(width, height);
                requestCreator.centerCrop();
                // The same placeholder is shown while loading and when the load fails.
                requestCreator.placeholder(placeholder);
                requestCreator.error(placeholder);
                requestCreator.into(imageView, null);

            }
        }
    }

    // Same as the sized overload but without resize, so Picasso loads the image at its own size.
    public static void loadImageWithLightPlaceholder(Activity activity, ImageView imageView, String imageURL) {

        imageView.setImageBitmap(null); //Remove old images
        if (DefaultSettings.getInstance() != null) {

            Drawable placeholder = ColorUtils.getRandomColoredDrawable(DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color());
            if (imageURL == null || imageURL.isEmpty()) {
                imageView.setImageDrawable(placeholder);
            } else {
                imageView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.get().load(imageURL);
                requestCreator.placeholder(placeholder);
                requestCreator.error(placeholder);
                requestCreator.into(imageView, null);

            }
        }
    }


    public static void loadImageWithErrorHandling(Activity activity, ImageView imageView, String imageURL, Callback callback) {

        // This is the only loader that checks activity and imageView for null before touching the
        // view.
        if (activity == null || imageView == null) return;
        imageView.setImageBitmap(null); //Remove old images
        if (DefaultSettings.getInstance() != null) {

            Drawable placeholder = ColorUtils.getRandomColoredDrawable(DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color());

            if (imageURL != null && !imageURL.isEmpty()) {
                RequestCreator requestCreator = Picasso.get().load(imageURL);

                // Math.round(10) is simply 10; it is passed as the blur radius, with a sampling
                // factor of 5.
                int value = Math.round(10);
                requestCreator.transform(new BlurTransformation(activity, value, 5));
                // Unlike the other loaders, a failed load shows no_image instead of the coloured
                // placeholder.
                requestCreator.error(R.drawable.no_image);

                requestCreator.placeholder(placeholder);
                requestCreator.into(imageView, callback);

            } else {
                // set a default image
                Picasso.get()
                        .load(R.drawable.no_image)
                        .into(imageView, null);
            }
        }
    }

    // Same as the sized overload with a callback, except that the size comes in as doubles.
    public static void loadImageWithLightPlaceholderDeepScale(Activity activity, ImageView imageView, String imageURL,  final double width, final double height, Callback callback) {

        imageView.setImageBitmap(null); //Remove old images
        if (DefaultSettings.getInstance() != null) {

            Drawable placeholder = ColorUtils.getRandomColoredDrawable(DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color());
            if (imageURL == null || imageURL.isEmpty()) {
                imageView.setImageDrawable(placeholder);
            } else {
                imageView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.get().load(imageURL);
                // The casts truncate, so a width of 120.9 becomes 120 px.
                requestCreator.resize((int) width, (int) height);
                requestCreator.centerCrop();
                requestCreator.placeholder(placeholder);
                requestCreator.error(placeholder);
                requestCreator.into(imageView, callback);
            }
        }
    }

    // Sized, centre-cropped load that reports the result to callback. On the empty-URL path the
    // placeholder is set directly and callback is never called.
    public static void loadImageWithLightPlaceholder(Activity activity, ImageView imageView, String imageURL,  final int width, final int height, Callback callback) {

        imageView.setImageBitmap(null);
        if (DefaultSettings.getInstance() != null) {
            Drawable placeholder = ColorUtils.getRandomColoredDrawable(DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color());
            if (imageURL == null || imageURL.isEmpty()) {
                imageView.setImageDrawable(placeholder);
            } else {
                imageView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.get().load(imageURL);
                requestCreator.resize(width, height);
                requestCreator.centerCrop();
                requestCreator.placeholder(placeholder);
                requestCreator.error(placeholder);
                requestCreator.into(imageView, callback);
            }
        }
    }

    // Unsized load with a callback; callback is only used when a URL is given.
    public static void loadImageWithLightPlaceholder(Activity activity, ImageView imageView, String imageURL, Callback callback) {

        imageView.setImageBitmap(null); //Remove old images
        if (DefaultSettings.getInstance() != null) {

            Drawable placeholder = ColorUtils.getRandomColoredDrawable(DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color());
            if (imageURL == null || imageURL.isEmpty()) {
                imageView.setImageDrawable(placeholder);
            } else {
                imageView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.get().load(imageURL);
                requestCreator.placeholder(placeholder);
                requestCreator.error(placeholder);
                requestCreator.into(imageView, callback);
            }
        }
    }

    // Applies the caller's transformation to the loaded image; the placeholder itself is not
    // transformed.
    public static void loadImageWithLightPlaceholder(Activity activity, ImageView imageView, String imageURL, Transformation blurTransformation) {

        imageView.setImageBitmap(null);
        if (DefaultSettings.getInstance() != null) {
            Drawable placeholder = ColorUtils.getRandomColoredDrawable(DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color());
            if (imageURL == null || imageURL.isEmpty()) {
                imageView.setImageDrawable(placeholder);
            } else {
                imageView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.get().load(imageURL);
                requestCreator.transform(blurTransformation);
                requestCreator.placeholder(placeholder);
                requestCreator.error(placeholder);
                requestCreator.into(imageView, null);
            }
        }
    }

    // Same as the transformation overload, with a callback for the URL path.
    public static void loadImageWithLightPlaceholder(Activity activity, ImageView imageView, String imageURL, Transformation blurTransformation, Callback callback) {

        imageView.setImageBitmap(null);
        if (DefaultSettings.getInstance() != null) {
            Drawable placeholder = ColorUtils.getRandomColoredDrawable(DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color());
            if (imageURL == null || imageURL.isEmpty()) {
                imageView.setImageDrawable(placeholder);
            } else {
                imageView.setVisibility(View.VISIBLE);
                RequestCreator requestCreator = Picasso.get().load(imageURL);
                requestCreator.transform(blurTransformation);
                requestCreator.placeholder(placeholder);
                requestCreator.error(placeholder);
                requestCreator.into(imageView, callback);
            }
        }
    }

    public static void setText(TextView textView,  String text) {
        if (textView == null) return;

        // Null or "" hides the view with GONE so it takes no layout space; any other text is
        // parsed as HTML and the view is shown.
        if(checkIfStringNotEmpty(text)) {

            // The text goes to Html.fromHtml as it is, without adaptBreakingLinesForHtml, so plain
            // "\n" breaks are not turned into <br /> tags here.
            textView.setText(Html.fromHtml(text));
            textView.setVisibility(View.VISIBLE);

        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static String adaptBreakingLinesForHtml(String text) {
        // A null text yields "" rather than null.
        String adaptedText = "";
        if(text != null) {
            // Every "\n" becomes a break tag: "a\nb" becomes "a<br />b". In a "\r\n" pair, the
            // "\r" is left in front of the tag.
            adaptedText =  text.replace("\n", "<br />");
        }
        return adaptedText;
    }

    public static Spanned getFromHtml(String text) {
        // Unlike adaptBreakingLinesForHtml, a null text returns null here.
        if (text == null) return null;
        String adaptedText = adaptBreakingLinesForHtml(text);
        return Html.fromHtml(adaptedText);
    }

    // Finishes the activity if it is not the task root but was
    // started through the launcher main intent.
    public static void handleCorrectActivityStack(Activity currentActivity) {
        try {

            // Only an activity that is not the task root is checked. If it was started by the
            // launcher's MAIN intent, it is finished so that the task's existing activities show
            // instead of a second entry on top.
            if (!currentActivity.isTaskRoot()) {
                android.content.Intent intent = currentActivity.getIntent();
                String intentAction = intent.getAction();
                if (intent.hasCategory(android.content.Intent.CATEGORY_LAUNCHER)
                        && android.content.Intent.ACTION_MAIN.equals(intentAction)) {
                    currentActivity.finish();
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null activity, is printed and the activity is
            // left as it is.
            e.printStackTrace();
        }
    }

    public static boolean isToday(final Date date) {
        // A null date throws here. DateUtils.isToday compares against the current day in the
        // default time zone.
        long value = date.getTime();
        return DateUtils.isToday(value);
    }

    public static boolean isTomorrow(final Date date) {
        long currentMilis  = date.getTime();
        // 86,400,000 ms is 24 hours. Shifting the date back one day and finding it is today means
        // the date is tomorrow; for example, tomorrow at 09:00 minus 24 h is today at 09:00, so
        // the result is true.
        long tomorrowMiliSecs = currentMilis  - 86400000; // 1 Day
        return DateUtils.isToday(tomorrowMiliSecs);
    }

    public static boolean isYesterday(final Date date) {
        long currentMilis  = date.getTime();
        // Shifts the date forward 24 hours; if that lands on today, the date was yesterday.
        long tomorrowMiliSecs = currentMilis  + 86400000; // 1 Day
        return DateUtils.isToday(tomorrowMiliSecs);
    }

}
//</editor-fold>
