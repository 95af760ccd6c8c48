/*
 * Opens social-network profiles and picks an origin icon, both keyed on upper-case origin names.
 * resolveSocialMediaUserProfile sends each origin to its own private opener. Each opener launches
 * the network's native app with an ACTION_VIEW intent when its package is installed and some
 * activity resolves the intent. If the app is installed but nothing resolves the intent, the link
 * opens in the browser, and if the package is missing it opens in the in-app HTML view.
 * resolveOriginIcon maps the same names to tinted drawables.
 */
package com.ixlelio.wsutils.helper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.ShareUtils;
import com.ixlelio.gntutils.ThemeColorUtils;
import com.ixlelio.gntutils.url.UrlUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;

public final class SocialMediaOpener {

    private static final String TAG = "com.ixlelio.wsutils.helper.f0";

    /**
     * The profile URL goes into the intent unchanged. resolveActivity is checked before
     * startActivity, because starting an intent no activity can handle throws
     * ActivityNotFoundException. A null activity does nothing.
     */
    private static void openTwitterProfile(AppCompatActivity activity, final String strUrl) {
        if (activity != null) {
            if (ShareUtils.isPackageInstalled(activity, "com.twitter.android")) { //LAUNCH APP
                Intent nativeAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));

                if (nativeAppIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(nativeAppIntent);
                } else {
                    UrlUtils.openInBrowser(activity, strUrl);
                }
            } else {
                // With the app absent, the link loads inside WSFragmentActivity's HTML view, so
                // the external browser is used only when the app is installed but cannot take the
                // intent.
                WSFragmentActivity.launchHTMLFromUrl(activity, strUrl);
            }
        }
    }

    /**
     * Same three-way choice as the Twitter opener, keyed on the Tumblr package: native app first,
     * then the browser when no activity resolves the intent, then the in-app HTML view when the
     * package is missing.
     */
    private static void openTumblRProfile(AppCompatActivity activity, final String strUrl) {
        if (activity != null) {
            if (ShareUtils.isPackageInstalled(activity, "com.tumblr")) { //LAUNCH APP
                Intent nativeAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));

                if (nativeAppIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(nativeAppIntent);
                } else {
                    UrlUtils.openInBrowser(activity, strUrl);
                }
            } else {
                WSFragmentActivity.launchHTMLFromUrl(activity, strUrl);
            }
        }

    }

    /**
     * Same pattern keyed on the YouTube package, with strUrl used unchanged on all three paths.
     */
    private static void openYoutubeProfile(AppCompatActivity activity, final String strUrl) {
        if (activity != null) {
            if (ShareUtils.isPackageInstalled(activity, "com.google.android.youtube")) { //LAUNCH APP
                Intent nativeAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));

                if (nativeAppIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(nativeAppIntent);
                } else {
                    UrlUtils.openInBrowser(activity, strUrl);
                }
            } else {
                WSFragmentActivity.launchHTMLFromUrl(activity, strUrl);
            }
        }
    }

    private static void openFacebookProfile(final AppCompatActivity activity, final String strUrl) {
        if (activity != null) {
            if (ShareUtils.isPackageInstalled(activity, "com.facebook.katana")) { //LAUNCH APP
                // The Facebook app opens web links through its facewebmodal scheme
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + strUrl);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                // Only the native-app intent uses the wrapped URI; the browser and HTML-view
                // fallbacks both receive the plain strUrl.
                if (likeIng.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(likeIng);
                } else {
                    UrlUtils.openInBrowser(activity, strUrl);
                }
            } else {
                WSFragmentActivity.launchHTMLFromUrl(activity, strUrl);
            }
        }
    }

    /**
     * Same pattern keyed on the Flickr package, with strUrl used unchanged on all three paths.
     */
    private static void openFlickR(AppCompatActivity activity, final String strUrl) {
        if (activity != null) {
            if (ShareUtils.isPackageInstalled(activity, "com.yahoo.mobile.client.android.flickr")) { //LAUNCH APP
                Intent nativeAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));

                if (nativeAppIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(nativeAppIntent);
                } else {
                    UrlUtils.openInBrowser(activity, strUrl);
                }
            } else {
                WSFragmentActivity.launchHTMLFromUrl(activity, strUrl);
            }
        }
    }

    /**
     * Receives a user name, not a URL.
     */
    private static void openInstagramProfile(AppCompatActivity activity, String strUrl) {
        if (activity != null) {
            strUrl = "https://www.instagram.com/" + strUrl;

            if (ShareUtils.isPackageInstalled(activity, "com.instagram.android")) { //LAUNCH APP
                Intent nativeAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));

                if (nativeAppIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(nativeAppIntent);
                } else {
                    UrlUtils.openInBrowser(activity, strUrl);
                }
            } else {
                WSFragmentActivity.launchHTMLFromUrl(activity, strUrl);
            }
        }
    }

    /**
     * Tints the drawable matching the origin into imageOriginIcon via ThemeColorUtils. A null
     * origin leaves the view untouched.
     */
    public static void resolveOriginIcon(String strOrigin, ImageView imageOriginIcon) {
        int iIcon;

        // A view that is GONE returns before any work, so hidden icons are never re-tinted.
        if (imageOriginIcon != null && imageOriginIcon.getVisibility() == View.GONE) {
            return;
        }

        if (strOrigin != null) {
            switch (strOrigin) {
                case "FACEBOOK":
                    iIcon = R.drawable.icon_facebook;
                    break;

                case "INSTAGRAM":
                    iIcon = R.drawable.icon_instagram;
                    break;

                case "TWITTER":
                    iIcon = R.drawable.icon_twitter;
                    break;

                case "TUMBLR":
                    iIcon = R.drawable.icon_tumblr;
                    break;

                case "YOUTUBE":
                    iIcon = R.drawable.icon_youtube;
                    break;

                case "FLICKR":
                    iIcon = R.drawable.icon_flickr;
                    break;

                case "INTERNAL":
                    iIcon = R.drawable.icon_user;
                    break;

                // The switch is case-sensitive, so any other spelling, such as "facebook" in lower
                // case, falls here and gets the generic domain icon.
                default:
                    iIcon = R.drawable.icon_domain;
            }

            ThemeColorUtils.setIconColor(imageOriginIcon, iIcon);
        }
    }

    /**
     * Only INSTAGRAM uses strUserName; the other five networks use strUrl. Any other origin,
     * including INTERNAL, which resolveOriginIcon accepts, opens nothing, as does a null origin or
     * activity.
     */
    public static void resolveSocialMediaUserProfile(final AppCompatActivity activity, String strOrigin, final String strUrl, String strUserName) {
        if (strOrigin != null && activity != null) {
            switch (strOrigin) {
                case "FACEBOOK":
                    openFacebookProfile(activity, strUrl);
                    break;
                case "INSTAGRAM":
                    openInstagramProfile(activity, strUserName);
                    break;
                case "FLICKR":
                    openFlickR(activity, strUrl);
                    break;
                case "YOUTUBE":
                    openYoutubeProfile(activity, strUrl);
                    break;
                case "TWITTER":
                    openTwitterProfile(activity, strUrl);
                    break;
                case "TUMBLR":
                    openTumblRProfile(activity, strUrl);
                    break;
            }
        }
    }
}
