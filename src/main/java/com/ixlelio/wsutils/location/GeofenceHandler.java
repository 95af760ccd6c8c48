/*
 * Keeps the list of geofences loaded from the server and decides, for each location fix, whether
 * the user has entered or left a fence, tracking at most one entered fence in the static
 * enteredGeoFence. Fixes arrive through GeofenceReceiver into checkGeofences. An enter or leave
 * first loads the fence's content; GeofenceContentCallback then broadcasts it and, for enters,
 * calls sendNotification, which throttles per fence and builds the notification.
 * initGeofenceHandler must run first: it creates the single instance, the notification manager and
 * the channel, and starts loading fences; until then getSharedInstance returns null.
 */
package com.ixlelio.wsutils.location;


import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixlelio.wsutils.R;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.ToastUtils;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.WSAPI2;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.Content;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Date;

public final class GeofenceHandler {
    private static final String PACKAGE_NAME = "at.schladming-dachstein.app";
    public static final String EXTRA_GEOFENCE_ENTERED = "at.schladming-dachstein.app.geofence_entered";
    public static final String EXTRA_GEOFENCE_LEFT = "at.schladming-dachstein.app.geofence_left";
    public static final String ACTION_BROADCAST = "at.schladming-dachstein.app.broadcast";
    /**
     * Shared across calls and classes: it is set when a new fence is entered, cleared on leaving,
     * and cleared by GeofenceReceiver when the location service reports a start.
     */
    public static Geofence2 enteredGeoFence = null;
    /**
     * Read only by onGeoFencesUpdated, which does nothing while this is null.
     */
    public static Location lastLocation = null;
    private static GeofenceHandler sharedInstance = null;
    public final String TAG = "WSGeoFenceHandler";
    /**
     * Kept unique by id through addGeoFence, and cleared before every reload.
     */
    ArrayList<Geofence2> geofences = new ArrayList();

    /**
     * Source of both the notification id and the PendingIntent request code.
     */
    private int currentNotificationID = 0;
    private NotificationManager notificationManager;
    public static final String CHANNEL_ID = "wsgeofence_channel";
    public static final CharSequence CHANNEL_NAME = "GeoFence Channel";

    /**
     * The constructor is private, so only initGeofenceHandler creates the instance. The receiver
     * listens on the same action that GeofenceContentCallback broadcasts on, so it sees both
     * location intents and enter/leave results.
     */
    private GeofenceHandler() {
        mMessageReceiver = new GeofenceReceiver(this);
        LocalBroadcastManager.getInstance(WSWorldShaking.sharedInstance).registerReceiver(mMessageReceiver, new IntentFilter("at.schladming-dachstein.app.broadcast"));
    }

    protected BroadcastReceiver mMessageReceiver;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregister() {
        try {
            WSWorldShaking.sharedInstance.unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addGeoFenceFor(GeofenceHandler handler, Geofence2 geofence){
        handler.addGeoFence(geofence);
    }

    /**
     * Linear scan by id: the first fence with a given id wins, and a later one with the same id is
     * dropped even if its radius or center differ.
     */
    private void addGeoFence(Geofence2 geofence) {
        for (int i = 0; i < this.geofences.size(); i++) {
            if (Geofence2.getId2(this.geofences.get(i)).equals(Geofence2.getId2(geofence))) {
                return;
            }
        }
        this.geofences.add(geofence);
    }

    public static void checkGeofencesFor(GeofenceHandler handler, Location location){
        handler.checkGeofences(location);
    }
    /**
     * Fixes with accuracy worse than 200 m, or older than 15 s, are rejected with only a toast and
     * leave enteredGeoFence unchanged. Otherwise fences are measured in list order until the first
     * one that contains the fix.
     */
    private void checkGeofences(Location locationPoint) {
        String message;
        String message2;
        Logger.debug(this.TAG, "Current position " + locationPoint.getLatitude() + ", " + locationPoint.getLongitude() + " | Accuracy " + locationPoint.getAccuracy() + " | # geofences: " + this.geofences.size());

        if (locationPoint.getAccuracy() > 200) {
            ToastUtils.showToast(WSWorldShaking.sharedInstance, "User NOT in geofence (accuracy to low).", Toast.LENGTH_LONG, true);
        } else if (System.currentTimeMillis() - locationPoint.getTime() > 15000) {
            ToastUtils.showToast(WSWorldShaking.sharedInstance, "User NOT in geofence (location timestamp too old).", Toast.LENGTH_LONG, true);
        } else {
            Boolean found = false;
            Boolean foundNew = false;

            // Ends up holding the smallest distance to an edge among the measured fences; the
            // first measured fence replaces the large start value.
            float highestMinDistance = 100000000;

            //Check all Geofences
            for (int i = 0; i < this.geofences.size(); i++) {
                Geofence2 geofence = this.geofences.get(i);

                if (Geofence2.getCenter(geofence) == null) {
                    continue;
                }

                geofence.setDistance(locationPoint);

                //check how far we are away from geofence edge.
                float minDistance = geofence.currentDistance - Geofence2.getRadius(geofence);
                if (highestMinDistance > minDistance) {
                    highestMinDistance = minDistance;
                }

                //User in Geofence?
                if (geofence.currentDistance < Geofence2.getRadius(geofence)) {
                    found = true; //is in one
                    // Stops at the first fence the user is inside; a fence further on in the list
                    // is neither measured nor counted for this fix.
                    if (enteredGeoFence == null || !Geofence2.getId2(enteredGeoFence).equals(Geofence2.getId2(geofence))) {
                        foundNew = true; //is in new one
                        enteredGeoFence = geofence;
                    }
                    break;
                }
            }

            //broadcast result, if we have changed the geofence
            if (foundNew && enteredGeoFence != null) {
                broadcastHitGeofence(enteredGeoFence, locationPoint);

                //New Geofence Entered Message
                message = "User in NEW geofence.";
                Logger.debug(this.TAG, message);
                ToastUtils.showToast(WSWorldShaking.sharedInstance, message, Toast.LENGTH_LONG, true);
            } else if (found && enteredGeoFence != null) {
                //Still in geofence message
                message2 = "User still in geofence.";
                Logger.debug(this.TAG, message2);
                ToastUtils.showToast(WSWorldShaking.sharedInstance, message2, Toast.LENGTH_LONG, true);
            }

            //no geofence found
            if (!found) {
                // check if user has just left a geofence
                if (highestMinDistance > 300 && enteredGeoFence != null) {
                    broadcastLeftGeofence(enteredGeoFence, locationPoint);
                    enteredGeoFence = null;
                    message2 = "User has LEFT the geofence.";
                } else {
                    message2 = "User NOT in geofence.";
                }
                Logger.debug(this.TAG, message2);
                ToastUtils.showToast(WSWorldShaking.sharedInstance, message2, Toast.LENGTH_LONG, true);
            }

        }
    }
    private void broadcastHitGeofence(Geofence2 geofence, Location location) {
        broadcastGeofence(geofence, location, "at.schladming-dachstein.app.geofence_entered");
    }

    private void broadcastLeftGeofence(Geofence2 geofence, Location location) {
        broadcastGeofence(geofence, location, "at.schladming-dachstein.app.geofence_left");
    }

    /**
     * Does not broadcast itself: it loads the fence content, and GeofenceContentCallback
     * broadcasts on success. enteredGeoFence has already changed by then, so a failed load loses
     * that event.
     */
    private void broadcastGeofence(Geofence2 geofence, Location location, String extra) {
        Context context = WSWorldShaking.sharedInstance;

        GeofenceHandler.getSharedInstance().getGeofenceContent(context, Geofence2.getId2(geofence), new GeofenceContentCallback(this, geofence, extra, location));
    }

    /**
     * Sends at most one notification per fence id within the fence's resend interval, keeping the
     * last send time in default SharedPreferences under a per-id key. A missing key reads as 0, so
     * the first entry always passes. The time is stored before the notification is built, so a
     * later failure still counts as sent; any exception is logged.
     */
    public void sendNotification(Geofence2 geofence, Content content) {
        Context context = WSWorldShaking.sharedInstance;
        try {

            String key = "geofence_" + Geofence2.getId2(geofence) + "_lastnotification";

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

            Date lastSeen = new Date(sharedPref.getLong(key, 0));
            Long now = new Date().getTime();
            // Long arithmetic keeps large intervals from overflowing: 86400 s gives 86,400,000 ms,
            // so lastSeen must be more than a day old.
            Long nowMinusTimespan = now - new Long(geofence.getNotificationSecondsBeforeResend()) * 1000;
            if (lastSeen.before(new Date(nowMinusTimespan))) {

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong(key, new Date().getTime()).apply();

                String title = geofence.getNotificationTitle();
                String description = geofence.getNotificationText();

                GeofenceHandler.getSharedInstance().buildAndSendNotification(title, description, content);

            } else {
                ToastUtils.showToast(WSWorldShaking.sharedInstance, "Geofence Notification NOT sent (timewindow).", Toast.LENGTH_LONG, true);
            }
        } catch (Exception e) {
            Logger.error("sendNotification", e);
        }
    }

    /**
     * A tap opens the class of WSWorldShaking.sharedInstance, with the content id as an extra and
     * a fixed action; SINGLE_TOP reuses that activity when it is already on top. Exceptions,
     * including a null notification manager, are only printed.
     */
    private void sendNotification(NotificationCompat.Builder builder, Content content) {
        try {
            Context context = WSWorldShaking.sharedInstance;

            Intent intent = new Intent(WSWorldShaking.sharedInstance, WSWorldShaking.sharedInstance.getClass());

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("content_id", content.getId());
            intent.setAction("local_push_notification");

            // Pre-increment, so the first notification gets id 1; when the counter reaches
            // Integer.MAX_VALUE - 1, that notification uses id 0 instead.
            int actualNotificationID = ++currentNotificationID;
            if (actualNotificationID == Integer.MAX_VALUE - 1) {
                actualNotificationID = 0;
            }

            // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions; the
            // notification id as request code gives each notification its own intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, actualNotificationID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();
            // Auto-cancel removes the notification once it is tapped, and the default sound is
            // added on top of the builder settings.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;

            // Every notification should have a unique ID
            notificationManager.notify(actualNotificationID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts on the channel created by createNotificationChannel, named by its literal id, and
     * hands the builder to the private sendNotification, which adds the tap intent and the id.
     */
    public void buildAndSendNotification(String title, String text, Content content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(WSWorldShaking.sharedInstance, "wsgeofence_channel");
        builder.setSmallIcon(R.drawable.ic_icon_eye);
        builder.setContentTitle(title);
        builder.setContentText(text);

        builder.setSilent(false);

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        sendNotification(builder, content);
    }

    /**
     * Asynchronous: the result reaches completion, and an empty parameter map is sent along with
     * the request.
     */
    public void getGeofenceContent(Context context, String id, VolleyCallback<Content> completion) {
        WSAPI2.getContent(context, id, new ArrayMap(), completion);
    }


    /**
     * Re-checks the last known fix after the fence list changes; does nothing before
     * initialization or while lastLocation is null.
     */
    public static void onGeoFencesUpdated() {
        if(GeofenceHandler.getSharedInstance() != null && lastLocation != null) {
            GeofenceHandler.getSharedInstance().checkGeofences(lastLocation);
        }
    }

    /**
     * Clears the list first and refills it asynchronously, so a fix checked before
     * GeofenceLoadCallback runs measures no fence.
     */
    public void loadGeoFences(Activity activity) {
        removeAllGeofences();
        WSAPI2.getGeofences(activity, new GeofenceLoadCallback(this));
    }

    public void removeAllGeofences() {
        this.geofences.clear();
    }


    /**
     * Returns early when no manager was obtained; otherwise it creates a high-importance channel
     * with lights, the default notification sound and no badge.
     */
    private void createNotificationChannel() {
        if (notificationManager == null) {
            return;
        }
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        mChannel.setSound(defaultSoundUri, audioAttributes);
        mChannel.setShowBadge(false);
        notificationManager.createNotificationChannel(mChannel);
    }

    public static GeofenceHandler getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Creates the instance only on the first call, but every call reloads the fence list.
     */
    public static void initGeofenceHandler(final WSWorldShaking activity) {
        if (sharedInstance == null) {
            sharedInstance = new GeofenceHandler();
            sharedInstance.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            sharedInstance.createNotificationChannel();
        }
        sharedInstance.loadGeoFences(activity);
    }
}
