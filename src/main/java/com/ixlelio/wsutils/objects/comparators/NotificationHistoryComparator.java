/*
 * Sorts Menu2 notification entries newest first by parsing their display time strings on every
 * comparison.
 */
package com.ixlelio.wsutils.objects.comparators;

import com.ixlelio.gntutils.Menu2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

public class NotificationHistoryComparator implements Comparator<Menu2> {

    private static final String TAG = NotificationHistoryComparator.class.getName();
    private DateFormat mDateFormat;

    public NotificationHistoryComparator() {
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    }

    @Override
    public int compare(Menu2 o1, Menu2 o2) {
        try {
            // The arguments are swapped to give descending order. An unparseable time becomes an
            // IllegalArgumentException, which ends the sort.
            return mDateFormat.parse(o2.getDisplayTime()).compareTo(mDateFormat.parse(o1.getDisplayTime()));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
