/*
 * Handles the Cancel button of the GPS dialog built by LocationTracker.showSettingsAlert, closing
 * the dialog through cancel so that any cancel listener on it also runs.
 */
package com.ixlelio.gntutils.location;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    final LocationTracker tracker;

    public CancelClickListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    public void onClick(DialogInterface dialog,int which){
        dialog.cancel();
    }

}
