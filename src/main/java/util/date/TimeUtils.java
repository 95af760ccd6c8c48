/*
 * Static helpers that turn date and time strings into other strings, millis or flags, using
 * SimpleDateFormat and the pattern constants below. Many methods that take an Activity or Context
 * return their input, 0 or a default when that argument is null or parsing fails; they print the
 * stack trace instead of throwing. Methods that take only a string leave parsing to
 * DateTimeResolver.resolveDateTimeString. Zones differ per method: some parse as UTC and print in
 * the device zone, others use the device zone throughout, so the method must match the input's
 * zone. The from/to helpers treat "00:00" as an unset time when building a range label.
 */
package util.date;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;


import com.ixlelio.gntutils.AppUtils;
import com.ixlelio.gntutils.StringResources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtils {

    public static final String DAY_FORMAT_E = "E";
    public static final String DAY_FORMAT_EE = "EE";
    public static final String DAY_FORMAT_EEE = "EEE";
    public static final String DAY_FORMAT_EEEE = "EEEE";
    public static final String GNT_FILE_FORMAT = "yyyyMMdd_HHmmss";
    public static final String HOUR_24_FORMAT = "HH";
    public static final String HOUR_MINUTE_24_FORMAT = "HH:mm";
    public static final String LOCALE_DATE_FORMAT = "dd.MM.yy";
    public static final String MONTH_FORMAT_M = "M";
    public static final String MONTH_FORMAT_MM = "MM";
    public static final String MONTH_FORMAT_MMM = "MMM";
    public static final String TIME_ZONE_UTC = "UTC";
    public static final String WS_DATE_FORMAT = "yyyy-MM-dd";
    public static final String WS_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String WS_DATE_TIME_FORMAT_API2 = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String YEAR_FORMAT_YYYY = "yyyy";
    private static final String TAG = "h6.b";
    private static final String WS_TIME_FORMAT = "HH:mm:ss";

    /**
     * Parses a yyyy-MM-dd string in the device zone and reprints it as dd.MM.yyyy through
     * formatDate(Activity, Date). A null activity or an unparseable string returns the input
     * unchanged.
     */
    public static String formatDate(Activity activity, String dateStr) {
        String mydate = dateStr;
        if (activity != null) {
            try {
                SimpleDateFormat sdfSource = new SimpleDateFormat(WS_DATE_FORMAT, AppUtils.getCurrentLocale(activity.getResources()));
                Date date = sdfSource.parse(dateStr);
                mydate = formatDate(activity, date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mydate;
    }

    public static String getDay(Activity activity, String dateStr) {
        String mydate = dateStr;
        if (activity != null) {
            try {
                SimpleDateFormat sdfSource = new SimpleDateFormat(WS_DATE_FORMAT, Locale.getDefault());
                // Input is read as UTC midnight and the weekday is taken in UTC as well. Both
                // zone settings decide which day is shown.
                sdfSource.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdfSource.parse(dateStr);
                // The weekday name (EEEE, the full name) is written in the app locale, while the
                // digits are parsed with the device default locale. A null activity or a parse
                // failure returns the input.
                SimpleDateFormat dest = new SimpleDateFormat(DAY_FORMAT_EEEE, AppUtils.getCurrentLocale(activity.getResources()));
                dest.setTimeZone(TimeZone.getTimeZone("UTC"));
                mydate = dest.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mydate;
    }

    /**
     * Builds a range label in which "00:00" means no time. ("00:00", "00:00") gives null;
     * ("09:00", "00:00") and ("09:00", "09:00") give "09:00"; ("00:00", "17:00") gives the
     * date_until text plus " 17:00"; ("09:00", "17:00") gives "09:00 - 17:00". Both strings must
     * be non-null, because equals is called on each.
     */
    public static String getFromToDateString(Context context, String timeFrom, String timeUntil) {
        if (timeFrom.equals("00:00") && timeUntil.equals("00:00")) {
            return null;
        } else if (timeUntil.equals("00:00")) {
            return timeFrom;
        } else if (timeUntil.equals(timeFrom)) {
            return timeFrom;
        } else {
            return timeFrom.equals("00:00") ? context.getString(StringResources.date_until) + " " + timeUntil : timeFrom + " - " + timeUntil;
        }
    }

    /**
     * Returns the epoch millis of a yyyy-MM-dd'T'HH:mm:ss string read as UTC; the calendar's zone
     * does not change the millis. If parsing fails, the calendar still holds the current time, so
     * the result is now. A null context gives 0.
     */
    private static long getHour(Context context, String timeStamp) {
        long time = 0;
        if (context != null) {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", AppUtils.getCurrentLocale(context.getResources()));
            sdfSource.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar mCal = Calendar.getInstance();
            mCal.setTimeZone(TimeZone.getDefault());

            try {
                mCal.setTime(sdfSource.parse(timeStamp));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            time = mCal.getTimeInMillis();
        }

        return time;
    }

    /**
     * Reads yyyy-MM-dd HH:mm:ss and prints HH:mm:ss, both in the device zone, so the clock part
     * comes out unchanged: an input ending in " 14:05:09" gives "14:05:09". A null activity or a
     * parse failure returns the input.
     */
    public static String getTime(Activity activity, String dateStr) {
        String mydate = dateStr;
        if (activity != null) {
            try {
                SimpleDateFormat sdfSource = new SimpleDateFormat(WS_DATE_TIME_FORMAT, AppUtils.getCurrentLocale(activity.getResources()));
                Date date = sdfSource.parse(dateStr);
                SimpleDateFormat sdfDest = new SimpleDateFormat(WS_TIME_FORMAT, AppUtils.getCurrentLocale(activity.getResources()));
                mydate = sdfDest.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mydate;
    }

    public static void setFromToDate(Context context, TextView timeText, String timeFrom, String timeUntil) {
        // A null label, which appears when both times are "00:00", hides the view.
        String fromToDateText = getFromToDateString(context, timeFrom, timeUntil);
        if (fromToDateText != null) {
            // Hidden views also get empty text.
            timeText.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.GONE);
            fromToDateText = "";
        }

        timeText.setText(fromToDateText);
    }

    /**
     * Any exception, including one from a null activity or date, is caught and yields an empty
     * string.
     */
    public static String formatDate(Activity activity, Date date) {
        SimpleDateFormat sdfDest;
        String mydate = "";

        try {
            sdfDest = new SimpleDateFormat("dd.MM.yyyy", AppUtils.getCurrentLocale(activity.getResources()));
            mydate = sdfDest.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mydate;
    }

    public static String getDay(String dateStr, String format) {
        // Formats in the device locale and zone, and the format argument decides which field comes
        // out. getMonth and getYear work the same way.
        Date date = DateTimeResolver.resolveDateTimeString(dateStr);
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * "09:30" gives "09"; input that does not match HH:mm is returned unchanged.
     */
    public static String getHour(Activity activity, String dateStr) {
        String mydate = dateStr;
        if (activity != null) {
            try {
                SimpleDateFormat sdfSource = new SimpleDateFormat("HH:mm", AppUtils.getCurrentLocale(activity.getResources()));
                Date date = sdfSource.parse(dateStr);
                SimpleDateFormat sdfDest = new SimpleDateFormat("HH", AppUtils.getCurrentLocale(activity.getResources()));
                mydate = sdfDest.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return mydate;
    }

    /**
     * Converts a UTC clock value to the device zone. With "HH:mm" as both formats and the device
     * at UTC+2, "12:00" becomes "14:00". A null activity or a parse failure returns dateStr.
     */
    public static String getTime(Activity activity, String dateStr, String formatIncoming, String formatOutgoing) {
        String mydate = dateStr;
        if (activity != null) {
            try {
                SimpleDateFormat sdfSource = new SimpleDateFormat(formatIncoming, Locale.getDefault());
                sdfSource.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdfSource.parse(dateStr);
                SimpleDateFormat sdfDest = new SimpleDateFormat(formatOutgoing, AppUtils.getCurrentLocale(activity.getResources()));
                sdfDest.setTimeZone(TimeZone.getDefault());
                mydate = sdfDest.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mydate;
    }

    public static void setFromToDate(Context context, TextView timeText, Date dateFrom, Date dateUntil) {
        // Both ends are reduced to HH:mm in the device zone, so a Date at local midnight counts as
        // an unset time.
        String timeFrom = getTime(dateFrom, HOUR_MINUTE_24_FORMAT);
        String timeUntil = getTime(dateUntil, HOUR_MINUTE_24_FORMAT);
        setFromToDate(context, timeText, timeFrom, timeUntil);
    }

    public static String getTime(String dateStr, String format) {
        Date date = DateTimeResolver.resolveDateTimeString(dateStr);
        return getTime(date, format);
    }

    public static String getTime(Date date, String format) {
        // Uses the device default locale and zone.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String getFromToDateString(Context context, Date dateFrom, Date dateUntil) {
        String timeFrom = getTime(dateFrom, HOUR_MINUTE_24_FORMAT);
        String timeUntil = getTime(dateUntil, HOUR_MINUTE_24_FORMAT);
        return getFromToDateString(context, timeFrom, timeUntil);
    }

    public static String convertTimeToUTC(Activity context, int hourOfDay, int minute) {
        // The date fields are set to their current values, so the conversion uses today's date and
        // today's zone offset, including any daylight saving.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR));
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        // Seconds are zeroed; milliseconds are left as they are, but the HH:mm:ss output drops
        // them.
        cal.set(Calendar.SECOND, 0);
        Date date = cal.getTime();
        SimpleDateFormat sdfDest = new SimpleDateFormat(WS_TIME_FORMAT, AppUtils.getCurrentLocale(context.getResources()));
        // The output is written in UTC, so the device offset is applied: in UTC+2, (9,
        // 5) gives "07:05:00".
        sdfDest.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_UTC));
        return sdfDest.format(date);
    }

    public static String formatTimeHourMinute(Activity activity, Date date) {
        String mydate = "";

        try {
            // Any exception, including one from a null activity or date, gives an empty string.
            SimpleDateFormat sdfDest = new SimpleDateFormat(HOUR_MINUTE_24_FORMAT, AppUtils.getCurrentLocale(activity.getResources()));
            mydate = sdfDest.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mydate;
    }

    public static String getCurrentDateTime(String format) {
        String mydate = "";

        try {
            // An invalid pattern makes the constructor throw IllegalArgumentException, which is
            // caught and yields an empty string.
            SimpleDateFormat sdfSource = new SimpleDateFormat(format, Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            mydate = sdfSource.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mydate;
    }

    public static long getCurrentTime() {
        long millis = 0;

        try {
            Calendar cal = Calendar.getInstance();
            // Setting the zone does not affect the epoch millis returned, which equal the current
            // system time.
            cal.setTimeZone(TimeZone.getDefault());
            Date date = cal.getTime();
            millis = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return millis;
    }

    public static String getCurrentTimeStamp(String format) {
        // Locale.GERMAN fixes month and weekday names whatever the device locale is; the zone is
        // still the device zone.
        return new SimpleDateFormat(format, Locale.GERMAN).format(new Date());
    }

    public static int getCurrentUnixTime() {
        int unixTime = 0;

        try {
            // Gives whole seconds since the epoch; the int cast keeps the value only while it fits
            // in an int.
            unixTime = (int) (System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unixTime;
    }

    public static Date getDate(String dateStr) {
        return DateTimeResolver.resolveDateTimeString(dateStr);
    }

    public static String getDayOfYear(String dateStr) {
        Date date = DateTimeResolver.resolveDateTimeString(dateStr);
        // The "dd" pattern gives the two-digit day of the month, so day 7 prints as "07".
        return new SimpleDateFormat("dd", Locale.getDefault()).format(date);
    }

    public static long getDiffInHours(Context context, String timeStampStart, String timeStampEnd) {
        long diff = 0;
        if (context != null) {
            long hourStart = getHour(context, timeStampStart);
            long hourEnd = getHour(context, timeStampEnd);
            // Start minus end, so the result is positive when the start is later. Integer division
            // truncates toward zero: 90 minutes gives 1 and minus 90 minutes gives -1. A timestamp
            // that fails to parse counts as the current time, as getHour returns now.
            diff = (hourStart - hourEnd) / (60 * 60 * 1000);
        }

        return diff;
    }

    public static String getMinute(Activity activity, String dateStr) {
        String mydate = dateStr;
        if (activity != null) {
            try {
                SimpleDateFormat sdfSource = new SimpleDateFormat("HH:mm", AppUtils.getCurrentLocale(activity.getResources()));
                Date date = sdfSource.parse(dateStr);
                SimpleDateFormat sdfDest = new SimpleDateFormat("mm", AppUtils.getCurrentLocale(activity.getResources()));
                mydate = sdfDest.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return mydate;
    }

    public static String getMonth(String dateStr, String format) {
        Date date = DateTimeResolver.resolveDateTimeString(dateStr);
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static long getTimeInMillis(String dateStr, String format) {
        long time = 0;
        // Null or empty input gives 0, as does any exception while resolving.
        if (dateStr != null && !dateStr.isEmpty()) {
            try {
                time = DateTimeResolver.resolveDateTimeString(dateStr).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    public static String getTimeResolvedString(Activity activity, String dateStr) {
        String dateResolverString = "";
        if (activity != null) {
            Resources res = activity.getResources();
            Date date = DateTimeResolver.resolveDateTimeString(dateStr);
            // The age of the date in millis, which the fields below split up for the label.
            long diffInMillis = System.currentTimeMillis() - date.getTime();
            Calendar mCal = Calendar.getInstance();
            mCal.setTimeInMillis(diffInMillis);
            // second, minute and hour are remainders, while day is total days modulo 365, week is
            // total weeks and year is total 365-day years.
            int second = (int) (diffInMillis / 1000) % 60;
            int minute = (int) (diffInMillis / (1000 * 60) % 60);
            int hour = (int) (diffInMillis / (1000 * 60 * 60) % 24);
            int day = (int) (diffInMillis / (1000 * 60 * 60 * 24) % 365);
            // month reads the diff as an instant in the device zone, so it is that instant's
            // 0-based calendar month. In UTC, 40 days falls in the second month and gives 1.
            int month = mCal.get(Calendar.MONTH);
            int week = (int) (diffInMillis / (1000 * 60 * 60 * 24 * 7));
            int year = (int) (diffInMillis / (1000L * 60 * 60 * 24 * 365));
            // The first matching branch wins, largest unit first. Weeks are checked before days,
            // so with the device in UTC, 10 days gives week 1 and the week text, not 10 days; only
            // 2 to 6 days reach the days branch. Minutes count only when day is 0, and seconds
            // only when day and hour are 0. For example, 3 h 20 min gives hour 3 and the hours
            // text with 3.
            if (year > 1) {
                dateResolverString += res.getString(StringResources.years_resolver, year);
            } else if (year == 1) {
                dateResolverString += res.getString(StringResources.year_resolver);
            } else if (year == 0 && month == 1) {
                dateResolverString += res.getString(StringResources.month_resolver);
            } else if (year == 0 && month > 1) {
                dateResolverString += res.getString(StringResources.months_resolver, month);
            } else if (year == 0 && week == 1) {
                dateResolverString += res.getString(StringResources.week_resolver);
            } else if (year == 0 && week > 1 && week < 5) {
                dateResolverString += res.getString(StringResources.weeks_resolver, week);
            } else if (year == 0 && day > 1) {
                dateResolverString += res.getString(StringResources.days_resolver, day);
            } else if (year == 0 && day == 1) {
                dateResolverString += res.getString(StringResources.day_resolver);
            } else if (year == 0 && hour > 1) {
                dateResolverString += res.getString(StringResources.hours_resolver, hour);
            } else if (year == 0 && hour == 1) {
                dateResolverString += res.getString(StringResources.hour_resolver);
            } else if (year == 0 && day == 0 && minute > 1) {
                dateResolverString += res.getString(StringResources.minutes_resolver, minute);
            } else if (year == 0 && day == 0 && minute == 1) {
                dateResolverString += res.getString(StringResources.minute_resolver);
            } else if (year == 0 && day == 0 && hour == 0 && second > 1) {
                dateResolverString += res.getString(StringResources.seconds_resolver, second);
            } else if (year == 0 && day == 0 && hour == 0 && second == 1) {
                dateResolverString += res.getString(StringResources.second_resolver);
            }

            // No branch matched, for example under one second of age, so the now text is used.
            if (dateResolverString.equals("")) {
                dateResolverString = res.getString(StringResources.now);
            }
        }

        // A null activity skips all of the above and returns an empty string.
        return dateResolverString;
    }

    public static String getYear(String dateStr, String format) {
        Date date = DateTimeResolver.resolveDateTimeString(dateStr);
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Reads the timestamp as UTC and returns false only once at least 365 full days have passed,
     * not when the calendar year differs, so 364 days gives true. Future timestamps, parse
     * failures and a null context all give true.
     */
    public static boolean isCurrentYear(Context context, String timeStamp, String timeStampFormat) {
        boolean currentYear = true;
        if (context != null) {
            try {
                SimpleDateFormat sdfSource = new SimpleDateFormat(timeStampFormat, AppUtils.getCurrentLocale(context.getResources()));
                sdfSource.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdfSource.parse(timeStamp);
                long diffInMillis = System.currentTimeMillis() - date.getTime();
                Calendar mCal = Calendar.getInstance();
                mCal.setTimeInMillis(diffInMillis);
                int year = (int) (diffInMillis / (1000L * 60 * 60 * 24 * 365));
                if (year > 0) {
                    currentYear = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return currentYear;
    }

    /**
     * True when the timestamp, read as UTC yyyy-MM-dd'T'HH:mm:ss, lies before now. An empty string
     * or a parse failure gives false, and a null context returns false before timeStamp is read.
     */
    public static boolean isOlderThan(Context context, String timeStamp) {
        boolean olderThan = false;
        if (context != null) {
            if (timeStamp.isEmpty()) {
                return false;
            }

            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", AppUtils.getCurrentLocale(context.getResources()));
            sdfSource.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", AppUtils.getCurrentLocale(context.getResources()));
                sdf.setTimeZone(TimeZone.getDefault());
                Date date = sdfSource.parse(timeStamp);
                olderThan = System.currentTimeMillis() > date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return olderThan;
    }
}
