/*
 * Completes an enter or leave event once the fence's content has loaded. The content is stored on
 * the geofence, and the geofence is sent as JSON under the event's extra key, together with the
 * fix, in a local broadcast. An entered event also goes through the handler's throttled
 * notification, and a content hit is recorded in statistics. On a load error only a log line is
 * written, so that event is neither broadcast nor notified.
 */
package com.ixlelio.wsutils.location;

import android.content.Intent;
import android.location.Location;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.network.VolleyCallback;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.statistics.StatisticsEvent;
import com.ixlelio.wsutils.statistics.StatisticsManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class GeofenceContentCallback implements VolleyCallback<Content> {
    final GeofenceHandler geofenceHandler;
    final Location location;
    final Geofence2 geofence;
    final String extra;

    public GeofenceContentCallback(GeofenceHandler geofenceHandler, Geofence2 geofence, String extra, Location location) {
        this.geofenceHandler = geofenceHandler;
        this.geofence = geofence;
        this.extra = extra;
        this.location = location;
    }

    public void onSuccess(Content content) {
        this.geofence.setContent(content);
        Intent intent = new Intent(GeofenceHandler.ACTION_BROADCAST);
        intent.putExtra(this.extra, new Gson().toJson(this.geofence));
        intent.putExtra("at.schladming-dachstein.app.location", this.location);
        LocalBroadcastManager.getInstance(WSWorldShaking.sharedInstance).sendBroadcast(intent);
        // Left events are broadcast but never notify.
        if (this.extra.equals(GeofenceHandler.EXTRA_GEOFENCE_ENTERED)) {
            this.geofenceHandler.sendNotification(this.geofence, content);
        }
        StatisticsManager.sharedInstance.addData(new StatisticsEvent().setEvent("content", content.getId(), "hit").setContainer("geofence", null));
    }

    public void onError(VolleyError error) {
        Logger.debug("Could not load GEOFENCE content!");
    }
}
