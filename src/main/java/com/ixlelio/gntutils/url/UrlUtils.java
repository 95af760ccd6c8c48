/*
 * Static helpers for URLs: UTF-8 encoding and decoding, choosing Facebook app or web links,
 * launching VIEW intents, and turning URLs in plain text into clickable spans. setTextViewHTML
 * finds matches with the platform WEB_URL pattern and wraps each one in a UrlClickableSpan. It
 * then installs a LinkTouchListener over the same SpannableString so that touches reach those
 * spans. Failures are logged or printed and become an empty string, a toast or a fallback, and are
 * not thrown.
 */
package com.ixlelio.gntutils.url;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableString;
import android.util.Patterns;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.ThemeColorUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;

public final class UrlUtils {
    private static final String TAG = "d";

    /**
     * Decoding turns '+' into a space; a malformed escape such as '%zz' raises
     * IllegalArgumentException, which is caught, so the result is an empty string.
     */
    public static String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Logger.error(TAG, "Decoded failed for: " + url);
        }
        return "";
    }

    /**
     * The whole string is encoded as a form component, so ':' and '/' are escaped too; e.g. 'a b'
     * becomes 'a+b'.
     */
    public static String getEncodedUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "Encoding failed for: " + url);
            return "";
        }
    }

    public static String getFacebookURL(Context context, String facebookUrl, String facebookPageId) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                        facebookUrl = "fb://page/" + facebookPageId;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return facebookUrl;
    }

    private static void makeLinkClickable(SpannableString strBuilder, int start, int end, String url, UrlClickCallback callback) {
        strBuilder.setSpan(new UrlClickableSpan(callback, url), start, end, 0);
    }

    public static void openInBrowser(Activity activity, String link) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(link));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils.showToast(activity, activity.getResources().getString(StringResources.link_error));
        }
    }

    public static boolean openLinkInFacebookApp(AppCompatActivity activity, String link) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            Uri uri = Uri.parse(link);
            if (uri.getScheme() == null) {
                uri = Uri.parse("https://" + link);
            }
            boolean facebookEnabled;
            try {
                facebookEnabled = packageManager.getApplicationInfo("com.facebook.katana", 0).enabled;
            } catch (PackageManager.NameNotFoundException e) {
                facebookEnabled = false;
            }
            if (facebookEnabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + link);
            }
            activity.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean openLinkInInstagramApp(AppCompatActivity activity, String link) {
        try {
            Uri uri = Uri.parse(link);
            if (uri.getScheme() == null) {
                uri = Uri.parse("https://" + link);
            }
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                openInBrowser(activity, link);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String setLinkIdentifier(String message) {
        for (String word : message.split("\\s+")) {
            try {
                URL url = new URL(word);
                message = message.replace(word, "<a href='" + url + "'>" + url.getAuthority() + "</a>");
            } catch (MalformedURLException e) {
            }
        }
        return message.replace("\n", "<br />");
    }

    /**
     * Find urls from the string using regex and styles
     * them to be clickable. Once clicked, the link is
     * passed to the given callback.
     *
     * @param textView will be the targeted textview
     * @param data    contains the string
     */
    public static void setTextViewHTML(TextView textView, String data, UrlClickCallback callback) {
        SpannableString s = new SpannableString(data);
        Matcher m = Patterns.WEB_URL.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // The callback receives the URL exactly as it appears in the text, with no scheme
            // added.
            String url = s.toString().substring(start, end);
            makeLinkClickable(s, start, end, url, callback);
        }
        textView.setLinksClickable(true);
        ThemeColorUtils.setLinkTextColor(textView);
        // The listener reads spans from s and sets the selection on s itself, the same object
        // passed to setText next.
        textView.setOnTouchListener(new LinkTouchListener(s));
        textView.setText(s);
    }

}
