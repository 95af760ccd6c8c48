/*
 * Handles the Settings button of LocationTracker's GPS dialog by opening the system
 * location-source settings screen through the tracker's stored Context, obtained via the static
 * getContext accessor.
 */
package com.ixlelio.gntutils.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    
    final LocationTracker tracker;
    
    public SettingsClickListener(LocationTracker locationTracker) {
        this.tracker = locationTracker;
    }
    
    public void onClick(DialogInterface dialog,int which){
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        LocationTracker.getContext(tracker).startActivity(intent);        
    }
}
