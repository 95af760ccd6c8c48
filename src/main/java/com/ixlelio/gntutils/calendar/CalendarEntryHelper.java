/*
 * Offers a calendar event to the user in steps. handleCalendarEntry can check the calendar
 * permission and look for an event with the same title in the time range, then shows either a
 * conflict dialog or an add dialog. The add dialog's AddEntryClickListener calls addToCalendar,
 * which opens the calendar app's insert screen with the event filled in. The Context is cast to
 * Activity for dialogs and permission requests, so callers must pass an Activity. All dates are
 * strings in the form yyyy-MM-dd HH:mm:ss.
 */
package com.ixlelio.gntutils.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.DialogUtils;
import com.ixlelio.gntutils.StringResources;
import com.ixlelio.gntutils.ToastUtils;

import util.date.TimeUtils;
import permissions.PermissionHelper;

public final class CalendarEntryHelper {

    private static final String TAG = "com.ixlelio.gntutils.calendar.c";

    /**
     * Used after the user confirms; it does no permission or conflict checks and goes straight to
     * the insert intent.
     */
    public static void addToCalendar(final Context anContext, String anTitle, String asLocation, String anStart, String anEnd ) {
        setCalendarEntry( anContext, anTitle, asLocation, anStart, anEnd );
    }

    /**
     * Returns true only when an instance overlapping the start–end range has a title exactly equal
     * to anTitle. A null title, a null context or any exception, such as an unparseable date or a
     * failed query, yields false.
     */
    private static boolean doesEventExist(final Context anContext, String anTitle, String anStart, String anEnd ) {
        boolean ispEventExists = false;
        try {
            if (anContext != null) {
                final long liStart = TimeUtils.getTimeInMillis( anStart,
                        "yyyy-MM-dd HH:mm:ss" );
                final long liEnd = TimeUtils.getTimeInMillis( anEnd,
                        "yyyy-MM-dd HH:mm:ss" );
                final String[] lspProjection = new String[] { CalendarContract.Instances._ID,
                        CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
                        CalendarContract.Instances.TITLE };
                // Instances.query expands recurring events, so each occurrence in the range is its
                // own row; column 3 is TITLE by the projection order.
                final Cursor liCursor = CalendarContract.Instances.query( anContext.getContentResolver(),
                        lspProjection, liStart, liEnd );
                final int liCount = liCursor.getCount();
                if (liCount > 0) {
                    while ( liCursor.moveToNext() ) {
                        String lspCurrentTitle = liCursor.getString( 3 );
                        if (( anTitle != null ) && ( anTitle.equals( lspCurrentTitle ) )) {
                            ispEventExists = true;
                        }
                    }
                }
                liCursor.close();
            }
        } catch ( final Exception ex ) {
            ex.printStackTrace();
        }
        return ispEventExists;
    }

    public static void handleCalendarEntry(final Context anContext, final String anTitle,
                                           final String anLocation, final String anStart,
                                           final String anEnd, final boolean abOnConflict ) {
        if (anContext != null) {
            // The conflict check runs only when asked for and when the manifest declares the
            // permission; otherwise the add dialog is shown directly.
            if (abOnConflict && PermissionHelper.hasManifestPermission( anContext,10 )) {
                // If the permission is not granted, a request is started and nothing is shown; the
                // caller must call again once the user grants it.
                if (!hasCalendarPermission( anContext )) {
                    return;
                }
                if (doesEventExist( anContext, anTitle, anStart, anEnd )) {
                    showEntryConflictDialog( anContext );
                    return;
                }

            }
            showAddEntryDialog( anContext, anTitle, anLocation, anStart, anEnd );
        }
    }

    private static boolean hasCalendarPermission(final Context anContext) {
        if (anContext != null) {
            final Activity acContext = (Activity) anContext;
            if (PermissionHelper.isPermissionGranted( acContext,10 )) {
                return true;
            }
            // The request's result arrives through the Activity's own permission callback, so this
            // path always returns false.
            PermissionHelper.requestPermission( acContext, null,10 );
        }
        return false;
    }

    private static void setCalendarEntry(final Context anContext, String anTitle, String asLocation,
                                         String anDateStart, String asDateEnd ) {
        if (anContext != null) {
            try {
                final long liStart = TimeUtils.getTimeInMillis( anDateStart,
                        "yyyy-MM-dd HH:mm:ss" );
                final long liEnd = TimeUtils.getTimeInMillis( asDateEnd,
                        "yyyy-MM-dd HH:mm:ss" );
                // ACTION_INSERT on Events.CONTENT_URI opens the calendar editor with these extras
                // filled in and the event marked busy; the event is stored only if the user saves
                // it there.
                final Intent liIntent = new Intent( Intent.ACTION_INSERT )
                        .setData( CalendarContract.Events.CONTENT_URI )
                        .putExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, liStart )
                        .putExtra( CalendarContract.EXTRA_EVENT_END_TIME, liEnd )
                        .putExtra( CalendarContract.Events.TITLE, anTitle )
                        .putExtra( CalendarContract.Events.EVENT_LOCATION, asLocation )
                        .putExtra( CalendarContract.Events.AVAILABILITY,
                                CalendarContract.Events.AVAILABILITY_BUSY );
                anContext.startActivity( liIntent );
            } catch ( final Exception e ) {
                e.printStackTrace();
                ToastUtils.showToast( anContext,
                        AppUtils.getPoliteText( anContext, StringResources.polite_default_error_message,
                                StringResources.default_error_message ), Toast.LENGTH_LONG );

            }
        }
    }

    private static void showAddEntryDialog(final Context anContext, final String anTitle,
                                           final String anLocation, final String anStart,
                                           final String anEnd ) {
        if (anContext != null) {
            // Yes/No dialog whose OK button triggers AddEntryClickListener.onPositiveClick and so
            // addToCalendar.
            DialogUtils.createYesNoDialogWithInput( (Activity) anContext,
                    anContext.getString( StringResources.ok ),
                    anContext.getString( StringResources.cancel ),
                    anContext.getString( StringResources.add_event_title ),
                    AppUtils.getPoliteText( anContext, StringResources.polite_add_event_text,
                            StringResources.add_event_text ),
                    new AddEntryClickListener( anContext, anTitle, anLocation, anStart, anEnd ) )
                    .show();
        }
    }

    /**
     * Has no null check of its own; it is only called from handleCalendarEntry after the context
     * was checked.
     */
    private static void showEntryConflictDialog(final Context anContext) {
        DialogUtils.createOKDialog( (Activity) anContext,
                anContext.getString( StringResources.calendar_conflict_title ),
                anContext.getString( StringResources.calendar_conflict_text ),
                new ConflictDialogListener() ).show();
    }

}
