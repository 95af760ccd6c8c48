/*
 * Runnable carrying a target and a value, used to run one of three deferred calls: starting a
 * picture fade with a Bitmap, recording a map Location, or opening a content popup from JSON.
 */
package com.ixlelio.wsutils.fragments;

import android.graphics.Bitmap;
import android.location.Location;

import com.ixlelio.wsutils.fragments.maps.WSMapBoxMapFragment;
import com.ixlelio.wsutils.subscription.SubscriptionResponseHandler;

import org.json.JSONObject;

public final class MapLocationSubscriptionJsonRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Its type depends on kind: Bitmap for 0, Location for 1 and JSONObject otherwise; a mismatch
     * throws ClassCastException when run executes.
     */
    public final Object value;
    public MapLocationSubscriptionJsonRunnable(int kind, Object target,
            Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((WSProducerFragment)this.target).startPictureFadingAnimation((Bitmap)this.value);
                break;
            case 1:
                ((WSMapBoxMapFragment.LocationChangeListeningActivityLocationCallback)this.target).updateLastLocationUpdate((Location)this.value);
                break;
            default:
                SubscriptionResponseHandler.runOpenContentPopup((SubscriptionResponseHandler)this.target, (JSONObject)this.value);
                break;
        }
    }
}
