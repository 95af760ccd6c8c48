package util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Reads the backend's date strings, whichever of its formats they come in. */
public final class DateTimeResolver {

    /**
     * Longest format first. parse(String) accepts a matching prefix, so a date-only format would
     * read a date-time string and drop the time.
     */
    private static final String[] FORMATS = {
            TimeUtils.WS_DATE_TIME_FORMAT_API2, TimeUtils.WS_DATE_TIME_FORMAT, TimeUtils.WS_DATE_FORMAT};

    private DateTimeResolver() {
    }

    /** The date in the device zone, or null if no known format fits. */
    public static Date resolveDateTimeString(String dateStr) {
        for (String format : FORMATS) {
            try {
                // A new formatter per call, since SimpleDateFormat is not thread-safe.
                return new SimpleDateFormat(format, Locale.getDefault()).parse(dateStr);
            } catch (ParseException | NullPointerException e) {
                // try the next format
            }
        }
        return null;
    }
}
