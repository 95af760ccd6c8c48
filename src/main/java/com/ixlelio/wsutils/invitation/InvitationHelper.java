/*
 * Drives subscription through invitation links and stores the per-app branding state.
 * isSubscribing routes a URL: excluded paths return false, "/wsri/" links log in first, and every
 * other non-null URL goes to pattern checking. Pattern checking reports to InvitationOpenListener,
 * which calls subscribe; that sends the subscribe request, and InvitationSubscribeListener handles
 * the reply, passing failures back to reportError. Branding values live in the shared preferences
 * file named after the package, under keys that also include the package name.
 */
package com.ixlelio.wsutils.invitation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;


import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.base.IntentLinkResolver;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.subscription.SubscriptionPatternChecker;
import androidx.collection.ArrayMap;

import java.io.UnsupportedEncodingException;

public final class InvitationHelper {
    private static final String KEY_IS_BRANDED = "_is_branded";
    private static final String WS_BRANDING_APP_ID = "ws_branding_app_id_";
    private static final String TAG = "com.ixlelio.wsutils.invitation.e";

    public static void subscribe(androidx.appcompat.app.AppCompatActivity activity, String url, View view, Boolean openOnSubscription) {
        performAPICall(activity, url, view, openOnSubscription);
    }

    public static void subscribeInvitation(androidx.appcompat.app.AppCompatActivity activity, String url, View view, Boolean openOnSubscription) {
        performInvitationSubscription(activity, url, view, openOnSubscription);
    }

    private static void performAPICall(androidx.appcompat.app.AppCompatActivity activity, String url, View view, Boolean openOnSubscription) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        // The request sends no extra parameters; the subscription key is extracted from the URL by
        // IntentLinkResolver.
        WSAPI2.subscribe(activity, activity.getString(StringResources.app_id), IntentLinkResolver.getKey(url), requestParams, new InvitationSubscribeListener(activity, view, openOnSubscription));
    }

    private static void performInvitationSubscription(androidx.appcompat.app.AppCompatActivity activity, String url, View view, Boolean openOnSubscription) {
        new SubscriptionPatternChecker(activity, url, new InvitationOpenListener(url, activity, view, openOnSubscription));
    }

    public static boolean isSubscribing(androidx.appcompat.app.AppCompatActivity activity, String url, View view, Boolean openContentAfterSubscribing, String scheme) {
        // The exclusion check runs first, so a URL containing both "/wss/" and "/wsri/" returns
        // false without logging in.
        if (url != null && (url.contains("/wss/") || url.contains("/externalOAuth/") || url.contains("/open/") || url.contains("/wsr/"))) {
            return false;
        }
        if (url != null && url.contains("/wsri/")) {
            // Returns true as soon as login starts; the subscription continues in
            // InvitationLoginListener.onSuccess only after login succeeds.
            WSWorldShaking.sharedInstance.startLogin(new InvitationLoginListener(activity, url, view, openContentAfterSubscribing));
            return true;
        } else if (url == null) {
            return false;
        } else {
            // Any other non-null URL counts as a subscription and is handed to the pattern
            // checker.
            performInvitationSubscription(activity, url, view, openContentAfterSubscribing);
            return true;
        }
    }

    public static String getBrandingAppId(Context context) {
        // The key is "ws_branding_app_id_" followed by the package name, and an absent value reads
        // as an empty string.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(WS_BRANDING_APP_ID + context.getPackageName(), "");
    }

    public static boolean saveBrandingAppId(Context context, String appId) {
        // commit writes synchronously and returns whether the write succeeded, unlike the apply
        // calls elsewhere in this class.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(WS_BRANDING_APP_ID + context.getPackageName(), appId).commit();
    }

    public static void deleteBrandingAppId(Context context) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().remove(WS_BRANDING_APP_ID + context.getPackageName()).apply();
    }


    private static void handleError(Activity activity, VolleyError volleyError) {
        if (volleyError != null) {
            try {
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null) {
                    try {
                        // The error body is decoded as UTF-8 so it can be logged and searched for
                        // known server messages.
                        String errorBody = new String(networkResponse.data, "UTF-8");
                        Logger.e(TAG, errorBody);
                        if (!errorBody.isEmpty()) {
                            // Only the two known server messages map to the invalid-key text; any
                            // other non-empty body leaves the message empty, and the toast is
                            // still shown with it.
                            String message = "";
                            if (errorBody.contains("Key invalid or allready used.") || errorBody.contains("Missing arguments.")) {
                                message = activity.getString(StringResources.invalid_subscription_key);
                            }
                            if (activity != null && !activity.isFinishing()) {
                                ToastUtils.showToast(activity, message, Toast.LENGTH_LONG);
                                if (activity.getClass().getCanonicalName().equals("WorldShaking")) {
                                    activity.finish();
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException unused) {
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void reportError(androidx.appcompat.app.AppCompatActivity activity, VolleyError volleyError) {
        handleError(activity, volleyError);
    }

    public static boolean isBranded(Context context) {
        if (context != null) {
            // A null context or an absent key reads as not branded.
            return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(context.getPackageName() + KEY_IS_BRANDED, false);
        }
        return false;
    }

    public static void saveIsBranded(Context context, boolean isBranded) {
        if (context != null) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(context.getPackageName() + KEY_IS_BRANDED, isBranded).apply();
        }
    }
}
