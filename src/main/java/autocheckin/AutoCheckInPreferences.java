package autocheckin;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlelio.gntutils.AppUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The auto check-ins the user has turned on, kept as a set of tags ("appstart", "covid", ...)
 * in the app's preferences.
 */
public final class AutoCheckInPreferences {

    private static final String KEY_ACTIVATED = "auto_checkin_activated";

    private AutoCheckInPreferences() {
    }

    private static Set<String> readActivated(Context context) {
        // A copy: the set returned by the preferences must not be changed.
        return new HashSet<>(AppUtils.getDefaultSharedPreferences(context).getStringSet(KEY_ACTIVATED, new HashSet<>()));
    }

    private static void saveActivated(Context context, Set<String> tags) {
        // apply saves in the background, but the in-memory value changes at once, so a read right
        // after sees the new set.
        AppUtils.getDefaultSharedPreferences(context).edit().putStringSet(KEY_ACTIVATED, tags).apply();
    }

    /**
     * Writes only when the tag was new, so adding the same tag twice stores nothing.
     */
    public static void addActivatedAutoCheckIn(Context context, String tag) {
        Set<String> tags = readActivated(context);
        if (tags.add(tag)) {
            saveActivated(context, tags);
        }
    }

    /**
     * Writes only when the tag was present; removing an unknown tag does nothing.
     */
    public static void removeActivatedAutoCheckIn(Context context, String tag) {
        Set<String> tags = readActivated(context);
        if (tags.remove(tag)) {
            saveActivated(context, tags);
        }
    }

    /**
     * A tag never added reads as false, never null.
     */
    public static Boolean isAutoCheckInActivated(Context context, String tag) {
        return readActivated(context).contains(tag);
    }
}
