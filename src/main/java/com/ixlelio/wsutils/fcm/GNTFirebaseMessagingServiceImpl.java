/*
 * Turns Firebase data messages into notification history entries, per-app badge counts, local
 * broadcasts and system notifications, and keeps the device's FCM token stored and registered with
 * the backend. createDataNotification reads the message fields and the JSON payload. System
 * messages only trigger a redeem broadcast; other messages raise a badge counter and are saved to
 * history, and unless they are silent they go on to getPendingIntent and setupNotification.
 * setupNotification turns the priority string into a builder priority, a channel id, a channel
 * title and an importance, and the channel id is passed through a static field that setChannelId
 * writes before the channel is created. Tokens flow getCurrentToken → completeCurrentToken →
 * storeToken → sendRegistrationToServer, and handleToken enters that chain at storeToken.
 */
package com.ixlelio.wsutils.fcm;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DefaultSettings;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.Menu2;
import com.ixlelio.wsutils.StringIds;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fragments.WSNotificationHistoryFragment;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.DrawableIds2;
import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.objects.App;
import com.ixlelio.wsutils.WsApi;

import androidx.core.content.res.ResourcesCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.date.TimeUtils;

import messaging.BadgeStorage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import androidx.collection.ArrayMap;

import listeners.ErrorListener;

/**
 * Overrides createDataNotification and handleToken from BadgeStorage and uses its static badge
 * counter read and save methods.
 */
public class GNTFirebaseMessagingServiceImpl extends BadgeStorage {

    /**
     * Used both as the key of the raw JSON in the message data and as the intent extra that
     * carries that JSON to the opened activity.
     */
    public static final String KEY_NOTIFY_PAYLOAD = "payload";
    public static final String FIREBASE_ACTION_BAGDE_COUNTER = "ws_firebase_action_badge_counter";
    public static final String FIREBASE_ACTION_REDEEM = "ws_firebase_action_redeem";
    private static final String TAG = GNTFirebaseMessagingServiceImpl.class.getCanonicalName();

     /**
      * Static and mutable: setChannelId overwrites it on each notification, and setupNotification
      * reads it right after for both the channel and the builder, so the two calls must stay in
      * that order.
      */
     private static String FIREBASE_CHANNEL_ID = "ws_firebase_channel_id_default";
    /**
     * Only the builder's initial channel; setupNotification replaces it with FIREBASE_CHANNEL_ID
     * before building.
     */
    private static final String FIREBASE_NOTIFY_CHANNEL = "ws_firebase_notify_channel";

    /**
     * Prefixes the first non-empty id of the payload with its id type.
     */
    private void addPrefixToId(Menu2 original) {
        // Null ids are treated as empty, so only a non-null, non-empty id can win. The check order
        // is content, container, channel, post, then app id, and only the first match is changed.
        // Example: content id null and container id "42" gives container id "container_id_42", and
        // every other field stays unchanged.
        String content_id = "";
        String container_id = "";
        String channel = "";
        String app_id = "";
        String post_id = "";
        if (original.getContent_id() != null) {
            content_id = original.getContent_id();
        }
        if (original.getContainer_id() != null) {
            container_id = original.getContainer_id();
        }
        if (original.getChannel() != null) {
            channel = original.getChannel();
        }
        if (original.getAppId() != null) {
            app_id = original.getAppId();
        }
        if (original.getPostId() != null) {
            post_id = original.getPostId();
        }
        if (!content_id.isEmpty()) {
            original.setContent_id("content_id_" + content_id);
        } else if (!container_id.isEmpty()) {
            original.setContainer_id("container_id_" + container_id);
        } else if (!channel.isEmpty()) {
            original.setChannel("channel_id_" + channel);
        } else if (!post_id.isEmpty()) {
            original.setPostId("post_id_" + post_id);
        } else if (!app_id.isEmpty()) {
            original.setAppId("app_id_" + app_id);
        }
    }

    /**
     * Load image from a url to UI Notification Image
     *
     * @return bitmap
     */
    private Bitmap getBitmapFromUrl(String url) {
        // Runs the download on the calling thread. Any failure, such as a malformed URL or an HTTP
        // error, returns the launcher-based default bitmap instead. A response that is not an
        // image makes decodeStream return null.
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);

            return myBitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return getDefaultBitmap();
        }

    }
    /**
     * Maps the priority string to a channel importance. Both "max" and "max_silent" give the
     * maximum importance, and unknown strings fall back to the default importance, as in the other
     * priority switches.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private int getChannelPriority(String priority) {
        switch (priority) {
            case "max":
            case "max_silent":
                return NotificationManager.IMPORTANCE_MAX;
            case "high":
                return NotificationManager.IMPORTANCE_HIGH;
            case "default":
                return NotificationManager.IMPORTANCE_DEFAULT;
            case "low":
                return NotificationManager.IMPORTANCE_LOW;
            case "min":
                return NotificationManager.IMPORTANCE_MIN;
            case "none":
                return NotificationManager.IMPORTANCE_NONE;
            default:
                return NotificationManager.IMPORTANCE_DEFAULT;
        }
    }

    /**
     * "min" and "none" share the "none" title, which matches setChannelId putting both on the same
     * channel id.
     */
    private String getChannelTitle(String priority) {
        int resId;
        switch (priority) {
            case "max":
            case "max_silent":
                resId = StringResources.firebase_channel_title_max;
                break;
            case "high":
                resId = StringResources.firebase_channel_title_high;
                break;
            case "default":
                resId = StringResources.firebase_channel_title_default;
                break;
            case "low":
                resId = StringResources.firebase_channel_title_low;
                break;
            case "min":
                resId = StringResources.firebase_channel_title_none;
                break;
            case "none":
                resId = StringResources.firebase_channel_title_none;
                break;
            default:
                resId = StringResources.firebase_channel_title_default;
                break;

        }
        return getResources().getString(resId);
    }

    /**
     * Requests the current FCM token and stores it once it is available.
     *
     * @param context
     */
    public static void getCurrentToken(Context context) {
        // The token arrives asynchronously. Errors thrown while getting the instance or attaching
        // the listener are logged, and any non-Exception Throwable is printed to stderr.
        try {
            FirebaseMessaging instance = FirebaseMessaging.getInstance();
            instance.getToken().addOnCompleteListener(task -> completeCurrentToken(context, task));
        } catch (Exception e) {
            Logger.error(TAG + " getCurrentToken", e);
        } catch (Throwable e) {
            System.err.println("An unexpected error occurred: " + e.getMessage());
        }
    }


    /**
     * When an image fails to load, we want to display this image
     *
     * @return default picture
     */
    private Bitmap getDefaultBitmap() {

        // Draws the launcher drawable at its intrinsic size, then scales it to a 100 dp square.
        // For example, with a display density of 2.0 the result is 200 × 200 px. A missing
        // drawable or any exception gives null.
        Bitmap bitmap = null;
        try {

            Resources resources = getResources();
            Drawable drawable = ResourcesCompat.getDrawable(resources, DrawableIds2.ic_launcher, null);
            if (null != drawable) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                        .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                float px = 100 * (resources.getDisplayMetrics().density);
                bitmap = Bitmap.createScaledBitmap(bitmap, ((int) px), ((int) px), false);

            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Called from the getToken listener. Nothing is stored if the task is incomplete or the token
     * is null or empty. getResult on a failed task throws, and that is caught and logged.
     */
    public static void completeCurrentToken(Context baseContext, Task task) {

        if (task.isComplete()) {
            try {
                String token = (String) task.getResult();
                if (token != null && !token.equals("")) {
                    storeToken(token, baseContext);
                }
            } catch (Exception e) {
                Logger.error(TAG + " getCurrentToken", e);
            } catch (Throwable e) {
                System.err.println("An unexpected error occurred: " + e.getMessage());
            }

        }


    }

    public static void sendRegistrationToServer(String token, Context context) {
        Logger.debug(TAG, "Firebase token received");

        // Sends the token with an empty parameter map and a new ErrorListener.
        WsApi.sendRegistrationToServer(context, token, new ArrayMap<>(), new ErrorListener());
    }

    /**
     * "max_silent" gets its own id separate from "max". Once a channel exists, recreating it with
     * the same id does not change its importance or sound, so the silent variant needs a distinct
     * channel. "min" and "none" share one id, so whichever is created first fixes that channel's
     * importance.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void setChannelId(String priority) {

        switch (priority) {
            case "max":
                FIREBASE_CHANNEL_ID = "ws_firebase_channel_id_max";
                break;
            case "high":
                FIREBASE_CHANNEL_ID = "ws_firebase_channel_id_high";
                break;
            case "default":
            default:
                FIREBASE_CHANNEL_ID = "ws_firebase_channel_id_default";
                break;
            case "low":
                FIREBASE_CHANNEL_ID = "ws_firebase_channel_id_low";
                break;
            case "min":
                FIREBASE_CHANNEL_ID = "ws_firebase_channel_id_none";
                break;
            case "none":
                FIREBASE_CHANNEL_ID = "ws_firebase_channel_id_none";
                break;
            case "max_silent":
                FIREBASE_CHANNEL_ID = "ws_firebase_channel_id_max_silent";
                break;
        }
    }

    /**
     * Any value other than "default" is treated as an image URL and downloaded synchronously.
     */
    private void setLargeIcon(NotificationCompat.Builder builder, String icon) {

        switch (icon) {
            case "default":
                builder.setLargeIcon(getDefaultBitmap());
                break;
            default:
                builder.setLargeIcon(getBitmapFromUrl(icon));
                break;
        }
    }

    /**
     * A null builder is ignored. This builder priority is what older Android versions use, while
     * on Android O and later the channel importance set in setupNotification decides.
     */
    private void setPriority(NotificationCompat.Builder builder, String priority) {
        if (builder != null) {
            switch (priority) {
                case "max":
                case "max_silent":
                    builder.setPriority(Notification.PRIORITY_MAX);
                    break;
                case "high":
                    builder.setPriority(Notification.PRIORITY_HIGH);
                    break;
                case "default":
                default:
                    builder.setPriority(Notification.PRIORITY_DEFAULT);
                    break;
                case "low":
                    builder.setPriority(Notification.PRIORITY_LOW);
                    break;
                case "min":
                case "none":
                    builder.setPriority(Notification.PRIORITY_MIN);
                    break;
            }
        }
    }

    public static void storeToken(String token, Context context) {
       // apply() writes the preference asynchronously, so the token is sent to the server without
       // waiting for the write.
       AppUtils.getDefaultSharedPreferences(context).edit().putString("fcm_token", token).apply();


       sendRegistrationToServer(token, context);
    }

    @Override
    public void createDataNotification(RemoteMessage remoteMessage, LocalBroadcastManager broadcastManager) {
        if (remoteMessage != null && remoteMessage.getData() != null) {
            Map<String, String> data = remoteMessage.getData();

            // Missing fields become empty strings. Priority and icon default to "default" so the
            // later switches and equals checks always get a non-null value.
            String title = data.get("title") != null ? data.get("title") : "";
            String message = data.get("body") != null ? data.get("body") : "";
            String sound = data.get("sound") != null ? data.get("sound") : "";
            String vibration = data.get("vibration") != null ? data.get("vibration") : "";
            String priority = data.get("priority") != null ? data.get("priority") : "default";
            String icon = data.get("icon") != null ? data.get("icon") : "default";
            String app_id = "";


            // If the title from the backend is empty, use the default string instead
            if (title.isEmpty()) {
                title = getResources().getString(StringResources.new_message);
            }

            // These flags keep whatever values were set before any exception in the parsing block
            // below, and the final show-or-skip decision uses those values.
            boolean isBranded = false;
            boolean isSilent = false;
            boolean isSystem = false;
            try {
                // When the message has no payload key, Gson returns null for the null input, so no
                // broadcast or history entry happens and the notification is still shown.
                Menu2 menu = new Gson().fromJson(data.get(KEY_NOTIFY_PAYLOAD), Menu2.class);
                if (menu != null) {
                    isSilent = menu.isSilent();
                    isSystem = menu.isSystem();
                    app_id = menu.getAppId();
                    isBranded = menu.isBranded();
                    // A system payload only broadcasts the redeem id and points. It is neither
                    // counted nor saved, and the return further down skips its notification.
                    if (isSystem) {
                        if (broadcastManager != null) {
                            Intent intent = new Intent(FIREBASE_ACTION_REDEEM);
                            intent.putExtra("public_id", menu.getRedeem());
                            intent.putExtra("total_points", menu.getTotalPoints());
                            intent.putExtra("points", menu.getPoints());
                            broadcastManager.sendBroadcast(intent);
                        }
                    } else {
                        // An empty app id, or one equal to the stored app id, resolves to the
                        // stored app id. Badge counts and history entries are then grouped per
                        // resolved app id.
                        String defaultAppId = App.readAppID(getBaseContext());
                        if (app_id.isEmpty() || app_id.equals(defaultAppId)) {
                            app_id = defaultAppId;
                        }
                        // Silent messages reach this point too, so they still raise the badge
                        // count and are saved to history, even though no notification is shown for
                        // them.
                        int counter = BadgeStorage.readBadgeCounter(getBaseContext(), app_id);
                        counter++;
                        BadgeStorage.saveBadgeCounter(getBaseContext(), app_id, counter);
                        //check if no app id is transferred
                        // or the app_id is the same as our core app_id
                        if (app_id.isEmpty() || app_id.equals(defaultAppId)) {
                            if (broadcastManager != null) {
                                Intent intent = new Intent();
                                intent.setAction(FIREBASE_ACTION_BAGDE_COUNTER);
                                broadcastManager.sendBroadcast(intent);
                            }
                        }
                        //save it into the history
                        menu.setDisplayTime(menu.getDisplayTime());
                        // A payload is marked new when it has a page type, or otherwise when it
                        // has a content type. Payloads with neither keep their parsed badge state.
                        if (menu.getPagetype() != null && !menu.getPagetype().isEmpty()) {
                            menu.setBadgeStateNew(true);
                        } else {
                            if (menu.getContentType() != null && !menu.getContentType().isEmpty()) {
                                menu.setBadgeStateNew(true);
                            }
                        }
                        menu.setBody(message);
                        // The id prefix is applied to the object right before it is saved to
                        // history.
                        addPrefixToId(menu);
                        WSNotificationHistoryFragment.saveNotificationToHistory(getBaseContext(), app_id, menu);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //only normal notifications are shown:
            //not silent, not system
            if (isSystem || isSilent) {
                return;
            }

            // Build and show the notification with its channel
            setupNotification(title, message, getPendingIntent(data, app_id, isBranded), sound, vibration, icon, priority);
        }
    }

    /**
     * Reads the primary colour from the default settings chain. Any exception along that chain,
     * such as a missing style, falls back to black.
     */
    public int getColor() {
        try {
            return DefaultSettings.getInstance().getSettings().getStyle().getColors().getPrimary_color();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.BLACK;
    }

    public PendingIntent getPendingIntent(Map<String, String> data, String app_id, boolean isBranded) {
        PendingIntent contentIntent;
        // NEW_TASK with CLEAR_TASK starts WSWorldShaking in a fresh task. The action and extras
        // tell it to resolve the raw payload JSON for the given app id.
        Intent intent = new Intent(getApplicationContext(), WSWorldShaking.class);
        intent.setAction("resolve_from_json");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            intent.putExtra("app_id_to_load", app_id);
            intent.putExtra(KEY_NOTIFY_PAYLOAD, data.get(KEY_NOTIFY_PAYLOAD));
            // Branded payloads also store the app id through InvitationHelper. String.valueOf
            // turns a null app id into the text "null".
            if (isBranded) {
                intent.putExtra("is_branded_app", true);
                InvitationHelper.saveBrandingAppId(getBaseContext(), String.valueOf(app_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request code is the current Unix time in seconds. Two intents made within the same
        // second match the same PendingIntent, and FLAG_UPDATE_CURRENT then replaces its extras.
        contentIntent = PendingIntent.getActivity(this, TimeUtils.getCurrentUnixTime(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return contentIntent;
    }

    @Override
    public void handleToken(String token, Context context) {
        // Token refreshes take the same store-and-register path as an explicit token request.
        storeToken(token, context);
    }

    public void setupNotification(String title, String message, PendingIntent pendingIntent, String sound, String vibration, String icon, String priority) {

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, FIREBASE_NOTIFY_CHANNEL);
        notificationBuilder.setSmallIcon(R.drawable.ic_icon_notification);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setColor(getColor());
        setPriority(notificationBuilder, priority);
        setLargeIcon(notificationBuilder, icon);
       // "max_silent" keeps maximum priority but strips the sound (no sound, default stream,
       // sonification attributes).
       if (priority.equals("max_silent")) {
           notificationBuilder.setSound(null);
       }

        if (vibration.equals("default")) {
            // In this vibration pattern the values alternate off and on, in milliseconds: wait 100
            // ms, then vibrate 100 ms, and the remaining zero entries add nothing.
            long[] v = {100, 100, 0, 0, 0};
            notificationBuilder.setVibrate(v);
        }

        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // Must run before the NotificationChannel constructor below, which reads the static id
        // this sets.
        setChannelId(priority);
        // On Android O and later this channel's importance, sound and vibration decide how the
        // notification is delivered.
        NotificationChannel channel = new NotificationChannel(FIREBASE_CHANNEL_ID, getChannelTitle(priority),
                getChannelPriority(priority));


        channel.setLightColor(Color.GRAY);
        channel.enableLights(true);
        channel.enableVibration(true);

        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // The alarm usage applies only when the custom sound below is attached to the channel.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();

        if (priority.equals("max_silent")) {
            channel.setSound(null, null);
        } else {
            // Only "default" gets the bundled sound, built as an android.resource URI from the
            // package name and the StringIds.messagetone id. Other sound values leave the
            // channel's own default sound in place.
            if (sound.equals("default")) {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Uri notificationSound = Uri.parse("android.resource://" + this.getPackageName() + "/" + StringIds.messagetone);
                channel.setSound(notificationSound, audioAttributes);
            }
        }

        // Creating a channel with an existing id updates only some of its settings, so importance
        // and sound stay as they were when the channel was first created.
        notificationManager.createNotificationChannel(channel);
        notificationBuilder.setChannelId(FIREBASE_CHANNEL_ID);

        // Seconds-based ids give each notification its own entry. A second notification within the
        // same second reuses the id and replaces the first.
        int pid = TimeUtils.getCurrentUnixTime();
        Notification notification = notificationBuilder.build();
        // Notifications flagged for the side channel are handed to it by the compat manager.
        notificationManager.notify(pid, notification);
    }


}
