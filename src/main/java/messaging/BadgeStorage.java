package messaging;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixlelio.gntutils.AppUtils;

/**
 * Base of the app's push service: hands each message (with the local broadcaster, so open screens
 * update their badges) and each new token to the subclass. It also keeps the unread-message badge
 * counter per app id in the app's preferences.
 */
public abstract class BadgeStorage extends FirebaseMessagingService {

    /**
     * The app id is appended, so each app has its own counter: "badge_counter_" + "42" gives
     * "badge_counter_42".
     */
    private static final String KEY_BADGE_COUNTER = "badge_counter_";

    /**
     * 0 when no counter has been saved for the id yet.
     */
    public static int readBadgeCounter(Context context, String appId) {
        return AppUtils.getDefaultSharedPreferences(context).getInt(KEY_BADGE_COUNTER + appId, 0);
    }

    public static void saveBadgeCounter(Context context, String appId, int counter) {
        // apply() writes to disk in the background, but reads in this process see the new value at
        // once.
        AppUtils.getDefaultSharedPreferences(context).edit().putInt(KEY_BADGE_COUNTER + appId, counter).apply();
    }

    public abstract void createDataNotification(RemoteMessage remoteMessage, LocalBroadcastManager broadcastManager);

    public abstract void handleToken(String token, Context context);

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // The service itself is the context for the local broadcaster.
        createDataNotification(remoteMessage, LocalBroadcastManager.getInstance(this));
    }

    @Override
    public void onNewToken(@NonNull String token) {
        handleToken(token, this);
    }
}
