/*
 * Starts Android share and email intents for text, bitmaps and files, and reports whether a
 * package is installed. Text goes out as a text/plain ACTION_SEND through the system chooser,
 * optionally pinned to WhatsApp or Twitter. Bitmaps are written to a cache file by CameraFiles and
 * shared as a FileProvider content URI. Emailing a bitmap first asks the PackageManager which apps
 * handle mailto, then either targets one directly or lets the user pick one from a dialog.
 * Failures are caught and printed, and the text shares also show a polite error toast.
 */
package com.ixlelio.gntutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ixlelio.gntutils.camera.CameraFiles;

import java.io.File;
import java.util.List;

public class ShareUtils {

    /**
     * Of these names, code here reads only WHATSAPP_PACKAGE_NAME and TWITTER_PACKAGE_NAME, to pin
     * a text share to one app.
     */
    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    public static final String YOUTUBE_PACKAGE_NAME = "com.google.android.youtube";
    public static final String TUMBLR_PACKAGE_NAME = "com.tumblr";
    public static final String LINKEDIN_PACKAGE_NAME = "com.linkedin.android";
    public static final String SNAPCHAT_PACKAGE_NAME = "com.snapchat.android";
    public static final String FLICKR_PACKAGE_NAME = "com.yahoo.mobile.client.android.flickr";
    public static final String PINTEREST_PACKAGE_NAME = "com.pinterest";
    public static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    public static final String ALL = "all";
    private static final String TAG = "com.ixlelio.gntutils.m1";
    private static final String INTENT_TYPE_TEXT = "text/plain";
    private static final String INTENT_TYPE_IMAGE = "image/png";
    private static final String INTENT_TYPE_VIDEO = "video/*";


    /**
     * shares a text through the system chooser
     *
     * @param activity the current Activity
     * @param body     the text that shall be shared
     */
    public static void shareText(Activity activity, String body) {
        //return if activity is null
        if (activity != null) {
            // Any exception from building or starting the intent is printed and turned into the
            // polite error toast.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intent.setType(INTENT_TYPE_TEXT);
                activity.startActivity(Intent.createChooser(intent, ""));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(activity, AppUtils.getPoliteText(activity, StringResources.polite_default_error_message,
                        StringResources.default_error_message));
            }
        }
    }

    /**
     * Unlike shareTextToPackage, this posts the share to the UI thread and returns at once, so it
     * can be called from a worker thread; a null activity does nothing.
     */
    public static void shareText(Activity activity, String body, String whatApp) {
        //return if activity is null
        if (activity != null) {
            // Posts to the UI thread.
            activity.runOnUiThread(() -> shareTextToPackageNow(body, whatApp, activity));
        }
    }

    public static void shareText(Activity activity, String body, String subject, String chooserText) {
        //return if activity is null
        if (activity != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                // chooserText, not subject, fills EXTRA_SUBJECT; subject is used below as the
                // chooser title.
                intent.putExtra(Intent.EXTRA_SUBJECT, chooserText);
                intent.setType(INTENT_TYPE_TEXT);
                activity.startActivity(Intent.createChooser(intent, subject));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(activity, AppUtils.getPoliteText(activity, StringResources.polite_default_error_message,
                        StringResources.default_error_message));
            }
        }
    }

    /**
     * share text, restricted to WhatsApp or Twitter when their package name is given
     */
    public static void shareTextToPackage(final Activity activity, final String text, final String t) {
        // Runs on the caller's thread, unlike the three-argument shareText, and does not check
        // activity for null.
        shareTextToPackageNow(text, t, activity);
    }

    /**
     * Builds an image/png ACTION_SEND for a bitmap. CameraFiles.getFileFromCacheDir supplies the
     * file, and FileProvider turns it into a content URI under the authority packageName +
     * ".provider". That authority must match a FileProvider declared in the app manifest, and the
     * file must lie under one of its configured paths.
     */
    private static Intent getShareIntent(Activity activity, Bitmap bitmap, String name) {
        File image = CameraFiles.getFileFromCacheDir(activity, bitmap, name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", image);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Only the type is set, so image share targets can match the intent.
        intent.setType(INTENT_TYPE_IMAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // The read grant lets the receiving app open the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Asks PackageManager for the package info. getPackageInfo throws when the package is not
     * installed, and that is caught and reported as false. A null context also gives false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Sends the bitmap to the chosen email app by setting its component on the image intent; with
     * a null choice it opens the system chooser instead. Errors are only printed, with no toast.
     */
    private static void sendEmailUsingSelectedEmailApp(Activity activity, Bitmap bitmap, String name, ResolveInfo selectedResolveInfo) {
        try {
            Intent intent = getShareIntent(activity, bitmap, name);
            if (selectedResolveInfo != null) {
                ActivityInfo selectedActivityInfo = selectedResolveInfo.activityInfo;
                intent.setComponent(new ComponentName(selectedActivityInfo.packageName, selectedActivityInfo.name));
            } else {
                intent = Intent.createChooser(intent, "");
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareBitmapOnGmail(final Activity activity, final Bitmap bitmap, final String name) {
        if (activity != null) {
            // Runs on the UI thread because it may build and show an AlertDialog.
            activity.runOnUiThread(() -> {
                try {
                    final PackageManager pm = activity.getPackageManager();
                    // This mailto SENDTO intent only probes for email apps; the intent actually
                    // sent is the image share built by getShareIntent.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                    emailIntent.setData(Uri.parse("mailto:"));

                    List<ResolveInfo> allResolveInfo = pm.queryIntentActivities(emailIntent, 0);

                    //no app handles ACTION_SENDTO, fall back to the apps handling ACTION_SEND_MULTIPLE
                    if (allResolveInfo == null || allResolveInfo.size() == 0) {
                        emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        emailIntent.setType("message/rfc822");
                        allResolveInfo = pm.queryIntentActivities(emailIntent, 0);
                    }

                    ResolveInfo selectedResolveInfo = null;
                    if (allResolveInfo != null) {
                        if (allResolveInfo.size() == 1) {
                            //only one application handles email, use it
                            selectedResolveInfo = allResolveInfo.get(0);
                        } else {
                            // When several apps match, the last one marked isDefault wins; with
                            // none marked, selection stays null and the picker below is shown.
                            for (ResolveInfo resolveInfo : allResolveInfo) {
                                //select the default one
                                if (resolveInfo.isDefault) {
                                    selectedResolveInfo = resolveInfo;
                                }
                            }
                        }
                        if (selectedResolveInfo == null) {
                            //let the user pick one of the email clients by its label
                            String[] values = new String[allResolveInfo.size()];
                            for (int i = 0; i < allResolveInfo.size(); i++) {
                                // values[i] is the label of allResolveInfo entry i, so the
                                // dialog's click index maps back to the same ResolveInfo.
                                values[i] = allResolveInfo.get(i).activityInfo.applicationInfo.loadLabel(pm)
                                        .toString();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("");
                            // A separate final reference is needed because allResolveInfo is
                            // reassigned above and so cannot be captured by the lambda.
                            final List<ResolveInfo> choices = allResolveInfo;
                            builder.setItems(values, (dialog, which) -> sendEmailUsingSelectedEmailApp(activity, bitmap, name, choices.get(which)));
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            return;
                        }
                    }
                    // Reached with the only app, the default app, or null when the query returned
                    // null; null opens the chooser.
                    sendEmailUsingSelectedEmailApp(activity, bitmap, name, selectedResolveInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public static void shareBitmapOnSystem(final Activity activity, Bitmap bitmap, String name) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                Intent intent = getShareIntent(activity, bitmap, name);
                // resolveActivity checks that some app accepts the image share before starting it;
                // if none does, a generic error toast is shown instead.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    ToastUtils.showToast(activity, activity.getString(StringResources.default_error_message));
                }
            });
        }

    }

    /**
     * Pins the share to WhatsApp or Twitter when t equals one of their package names. Any other
     * value leaves the package unset, so every text target is offered. The chooser is used even
     * when the share is pinned. A null t throws inside the try and ends in the error toast.
     */
    private static void shareTextToPackageNow(String text, String t, Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType(INTENT_TYPE_TEXT);
            if (t.equals(WHATSAPP_PACKAGE_NAME)) {
                intent.setPackage(WHATSAPP_PACKAGE_NAME);
            }
            if (t.equals(TWITTER_PACKAGE_NAME)) {
                intent.setPackage(TWITTER_PACKAGE_NAME);
            }
            activity.startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, AppUtils.getPoliteText(activity, StringResources.polite_default_error_message,
                    StringResources.default_error_message));
        }
    }

    /**
     * share text using gmail, falls back to the chooser when gmail is not found
     */
    public static void shareTextOnGMail(Activity activity, String text, String receiver, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiver});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType(INTENT_TYPE_TEXT);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        ResolveInfo best = null;
        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        // Picks Gmail by a package name ending in ".gm" or an activity name containing "gmail"; if
        // several match, the last one wins.
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
            }
        }
        // On a match, setClassName starts that activity directly with receiver and subject. With
        // no match, the fallback shares only the text, and receiver and subject are dropped.
        if (best != null) {
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
            activity.startActivity(emailIntent);
        } else {
            //open chooser
            shareText(activity, text);
        }
    }

    /**
     * An instance method, unlike the rest, so it needs a ShareUtils object. Shares an existing
     * file as image/png through the same FileProvider authority. It is pinned to packageName only
     * when isPackageInstalled confirms that package; otherwise any image target can take it.
     */
    public Intent getShareIntentForPackage(Context context, File file, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(INTENT_TYPE_IMAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (isPackageInstalled(context, packageName)) {
            intent.setPackage(packageName);
        }
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Same pinning rule for a plain-text URL: an uninstalled packageName leaves the intent open to
     * all text targets. No URI grant is set because only text is sent.
     */
    public Intent getURLShareIntentForPackage(Context context, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(INTENT_TYPE_TEXT);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        if (isPackageInstalled(context, packageName)) {
            intent.setPackage(packageName);
        }
        return intent;
    }

    public Intent getVideoShareIntentForPackage(Context context, File file, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(INTENT_TYPE_VIDEO);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (isPackageInstalled(context, packageName)) {
            intent.setPackage(packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
