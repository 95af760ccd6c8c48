package helpers;

import android.content.Context;

import com.ixlelio.gntutils.AppUtils;

/**
 * How often the sponsor info view loads and shows sponsors: at most once an hour, counted from
 * the stored time of the last load.
 */
public final class InfoViewHelper {

    private static final String KEY_TIMESTAMP = "ws_info_view_timestamp";
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    private static final long INTERVAL_MS = 60L * 60 * 1000;

    private InfoViewHelper() {
    }

    public static boolean showInfoView(Context context) {
        // With no stored time last is 0, so the first check shows the view.
        long last = AppUtils.getDefaultSharedPreferences(context).getLong(KEY_TIMESTAMP, 0L);
        // A clock set back makes the difference negative, so nothing shows until the hour passes
        // again.
        return System.currentTimeMillis() - last >= INTERVAL_MS;
    }

    public static void saveTimeStamp(Context context) {
        // apply writes in the background; the new value can be read at once.
        AppUtils.getDefaultSharedPreferences(context).edit().putLong(KEY_TIMESTAMP, System.currentTimeMillis()).apply();
    }
}
