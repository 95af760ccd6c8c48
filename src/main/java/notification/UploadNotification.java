/*
 * Constructing the object posts the notification. The constructor makes sure the channel exists,
 * then posts a notification titled with the app's label, with success or failure text, which goes
 * away when tapped.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixlelio.wsutils.R;

/**
 * Posts the result of a background upload as a system notification; used when no screen is
 * there to show the upload banner.
 */
public final class UploadNotification {

    private static final String CHANNEL_ID = "ws_upload_channel_id";
    /**
     * A single fixed id, so each new result replaces the notification of the previous upload
     * instead of adding another.
     */
    private static final int NOTIFY_ID = 4711;

    public UploadNotification(Context context, boolean success) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Channels exist only from Android 8 on; creating the channel again on every call is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.upload_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_icon_notification)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(context.getString(success ? R.string.upload_notification_success : R.string.upload_notification_failure))
                .setAutoCancel(true);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
