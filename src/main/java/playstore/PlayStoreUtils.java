package playstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens an app's listing in the Play Store. */
public final class PlayStoreUtils {

    private PlayStoreUtils() {
    }

    /**
     * Opens the listing of {@code packageName} in the Play Store app, or in the browser where the
     * store app is missing.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            // The market: scheme is handled by the Play Store app. Without it, starting throws
            // ActivityNotFoundException.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This second start is not guarded: with no app for https either, the exception
            // reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
