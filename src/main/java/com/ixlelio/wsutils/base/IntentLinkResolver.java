/*
 * Turns incoming intents into app actions: NFC tags, VIEW links, local push notifications and JSON
 * push payloads each go to their own resolver. resolveIntent skips an intent whose hash matches
 * the last one handled. After resolving, it swaps the activity's intent for a MAIN intent, which
 * the MAIN check then skips. storeIntent parks an intent, and handleLastUnhandledIntent replays it
 * later. URL links are classified by path segments: a "wsck", "wsxck" or "wswv" type starts an
 * asynchronous content fetch. Other links fall through to invitation handling and then to login
 * handling.
 */
package com.ixlelio.wsutils.base;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.helper.ObjectOpener;
import com.ixlelio.wsutils.helper.WorldShakingAppOpener;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.session.LoginManager;

import java.net.URI;
import androidx.collection.ArrayMap;

public final class IntentLinkResolver
{
    /**
     * Hash code of the last resolved intent; 0 means none yet, and then any intent passes the
     * duplicate check.
     */
    private static int lastHandledIntent;
    /**
     * Set by storeIntent; cleared by a replay or by any later resolution.
     */
    private static Intent lastUnhandledIntent;

    private static void resolveUniversalLink(Activity activity, View view, Intent intent)
    {
        resolveUniversalLink(activity, view, intent.getDataString());
    }

    /**
     * Order matters: content links win first, then invitation links, then login links. A started
     * login restarts the app through RestartAfterLoginCallback once it succeeds, and returns
     * before the final log. In every other case the URL is logged.
     */
    public static void resolveUniversalLink(Activity activity, View view, String url)
    {
        boolean b = resolveURL(activity, url, "UniversalLink");
        if (b)
        {
            Logger.debug("UniversalLink WSLinkResolver");
        }
        else
        {
            // A login URL is checked only when InvitationHelper.isSubscribing returns false; the
            // activity must be an AppCompatActivity.
            if (!InvitationHelper.isSubscribing((AppCompatActivity) activity, url, view, Boolean.TRUE, "UniversalLink"))
            {
                if (LoginManager.isValidLogginInURL(url))
                {
                    boolean loggingIn = LoginManager.getInstance(activity).isLoggingIn(activity, url, new RestartAfterLoginCallback(activity));
                    if (loggingIn)
                    {
                        return;
                    }
                }
            }
        }

        Logger.debug(url);
    }

    private static void getContentByExternalKey(Activity activity, String key, VolleyCallback volleyCallback)
    {
        WSAPI2.getContentByExternalKey(activity, key, new ArrayMap(), volleyCallback);
    }

    private static void getContentByKey(Activity activity, String key, VolleyCallback volleyCallback)
    {
        WSAPI2.getContentByKey(activity, key, new ArrayMap(), volleyCallback);
    }

    // Rebranded links carry one extra trailing path segment after the key.
    public static String getKey(String url)
    {
        try
        {
            return url.contains("rebrand") ? new URI(url).getPath().split("/")[new URI(url).getPath().split("/").length - 2] : new URI(url).getPath().split("/")[new URI(url).getPath().split("/").length - 1];
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    private static String getType(String url)
    {
        try
        {
            // The type sits one segment before the key: "wsck" in both examples above. When
            // parsing fails, the empty string returned matches no known type.
            return url.contains("rebrand") ? new URI(url).getPath().split("/")[new URI(url).getPath().split("/").length - 3] : new URI(url).getPath().split("/")[new URI(url).getPath().split("/").length - 2];
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean handleLastUnhandledIntent(Activity activity, View view)
    {
        boolean hasUnhandledIntent = lastUnhandledIntent != null;
        if (hasUnhandledIntent)
        {
            // The stored intent goes through the same duplicate and MAIN checks as any other, so
            // it may be skipped. It is cleared either way.
            resolveIntent(activity, view, lastUnhandledIntent);
            lastUnhandledIntent = null;
        }

        // True whenever an intent was stored, even if resolveIntent skipped it.
        return hasUnhandledIntent;
    }

    public static boolean isValidLoginIntent(Intent intent)
    {
        // Intents without a data URI return false.
        String url = intent.getDataString();
        if (url != null)
        {
            return LoginManager.isValidLogginInURL(url);
        }

        return false;
    }

    private static boolean resolveContentByExternalKey(Activity activity, String key, Boolean webViewOnly)
    {
        getContentByExternalKey(activity, key, new ExternalContentResolveCallback(webViewOnly, activity, key));
        // The fetch is asynchronous and the result arrives in ExternalContentResolveCallback. The
        // false returned here is ignored by resolveURL.
        return false;
    }

    private static boolean resolveContentByKey(Activity activity, String key, Boolean webViewOnly)
    {
        getContentByKey(activity, key, new ContentKeyResolveCallback(webViewOnly, activity, key));
        return false;
    }

    public static void resolveIntent(Activity activity, View view, Intent intent)
    {
        int lastHandled = lastHandledIntent;
        // An intent is resolved only if it is non-null, its hashCode differs from the last handled
        // one, it has an action, and that action is not MAIN. The same Intent instance delivered
        // twice is therefore resolved once.
        boolean shouldResolve = intent != null && (lastHandled == 0 || lastHandled != intent.hashCode()) && intent.getAction() != null && (!intent.getAction().equals("android.intent.action.MAIN"));
        if (shouldResolve)
        {
            String action = intent.getAction();
            if (action != null)
            {
                switch (action)
                {
                    case "android.nfc.action.NDEF_DISCOVERED":
                        resolveNFC(activity, view, intent);
                        break;

                    case "android.intent.action.VIEW":
                        resolveUniversalLink(activity, view, intent);
                        break;

                    case "local_push_notification":
                        resolveLocalPushNotification(activity, view, intent);
                        break;

                    case "resolve_from_json":
                        resolvePushNotification(activity, view, intent);
                        break;

                    // Unknown actions still count as handled below, and they too replace the
                    // activity's intent.
                    default:
                        break;
                }

                // Remember the handled intent and replace it so it is not resolved again.
                lastHandledIntent = intent.hashCode();
                lastUnhandledIntent = null;
                // The replacement carries the MAIN action, so passing activity.getIntent() back in
                // is skipped by the check above.
                activity.setIntent(null);
                activity.setIntent(new Intent().setAction(Intent.ACTION_MAIN));
            }
        }
    }

    private static void resolveLocalPushNotification(Activity activity, View view, Intent intent)
    {
        try
        {
            // A full "content" JSON extra takes precedence over a "content_id" extra. Any
            // exception while parsing or opening is caught and printed.
            if (intent.hasExtra("content"))
            {
                Content content = new Gson().fromJson(intent.getStringExtra("content"), Content.class);
                new WorldShakingAppOpener((AppCompatActivity) activity).openContent(content);
            }
            else if (intent.hasExtra("content_id"))
            {
                ObjectOpener.resolveContentById(activity, intent.getStringExtra("content_id"));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private static void resolveNFC(Activity activity, View view, Intent intent)
    {
        // Only the first record of the first NDEF message is read. Its URI is resolved as a
        // content link, and the boolean result is ignored.
        Parcelable parcelables[] = intent.getParcelableArrayExtra("android.nfc.extra.NDEF_MESSAGES");

        if (parcelables != null)
        {
            NdefMessage msg[] = new NdefMessage[parcelables.length];

            for (int i = 0; i < parcelables.length; i++)
            {
                msg[i] = (NdefMessage) parcelables[i];
            }

            NdefMessage message = msg[0];
            String url = new String(message.getRecords()[0].toUri().toString());

            resolveURL(activity, url, "NFC");
            Logger.debug(url);
        }
    }

    private static void resolvePushNotification(Activity activity, View view, Intent intent)
    {
        new WorldShakingAppOpener((AppCompatActivity) activity).resolveAndOpenObjectFromJSON(intent);
    }

    /**
     * A "wswv" type fetches by content key but only opens the website in a web view. Any other
     * type, including "" from a parse failure, returns false so callers can try other handling.
     */
    public static boolean resolveURL(Activity activity, String url, String source)
    {
        String type = getType(url);
        String key = getKey(url);

        if (type.equals("wsck"))
        {
            resolveContentByKey(activity, key, false);
            return true;
        }

        if (type.equals("wsxck"))
        {
            resolveContentByExternalKey(activity, key, false);
            return true;
        }

        if (type.equals("wswv"))
        {
            resolveContentByKey(activity, key, true);
            return true;
        }

        return false;
    }

    public static void storeIntent(Intent intent)
    {
        // The intent is kept until handleLastUnhandledIntent replays it, or until any resolution
        // clears it.
        lastUnhandledIntent = intent;
    }
}
