/*
 * Holds the details of one calendar event for a yes/no dialog. The positive button dismisses the
 * dialog and passes the stored title, location and start/end strings to
 * CalendarEntryHelper.addToCalendar, while the negative button only dismisses it.
 */
package com.ixlelio.gntutils.calendar;

import android.content.Context;

import com.ixlelio.gntutils.ConfirmDialogListener;

import androidx.appcompat.app.AlertDialog;

public final class AddEntryClickListener implements ConfirmDialogListener {

    /**
     * Start and end stay as raw strings here; they are parsed later with the pattern yyyy-MM-dd
     * HH:mm:ss when the insert intent is built.
     */
    public AddEntryClickListener(final Context anContext, final String anTitle,
                                 final String anLocation, final String anStart, final String anEnd ) {
        context = anContext;
        title = anTitle;
        locationName = anLocation;
        startDate = anStart;
        endDate = anEnd;
    }

    @Override
    public void onNegativeClick(final AlertDialog aiDialog ) {
        aiDialog.dismiss();
    }

    @Override
    public void onPositiveClick(final AlertDialog aiDialog ) {
        aiDialog.dismiss();
        CalendarEntryHelper.addToCalendar( context, title, locationName, startDate, endDate );
    }

    private final Context context;
    private final String title;
    private final String locationName;
    private final String startDate;
    private final String endDate;

}
