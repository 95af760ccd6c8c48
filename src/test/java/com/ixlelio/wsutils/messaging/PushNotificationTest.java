/*
 * Hands a RemoteMessage straight to the messaging service's onMessageReceived and follows what it
 * causes. The checks are one posted notification with the pushed title, a badge of 1 on the shell,
 * the pushed content opened through the notification's saved intent, and the history opened from
 * the toolbar bell. The payload's content_id 113 selects the content whose title the opened screen
 * must show. That screen is then recreated to check that its detail fragment keeps it.
 */
package com.ixlelio.wsutils.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.ixlelio.schlagerradio.R;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.base.WSWorldShaking;
import com.ixlelio.wsutils.fcm.GNTFirebaseMessagingServiceImpl;
import com.ixlelio.wsutils.fragments.multiitems.WSNotificationDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message posts a notification whose tap opens the pushed content; the bell lists it in the history. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends AppRun {

    @Test
    public void pushOpensContentAndIsListedInHistory() throws Exception {
        WorldShaking shell = shell(false);
        RemoteMessage push = new RemoteMessage.Builder("1001@fcm.googleapis.com")
                .addData("title", "Fan-Reise").addData("body", "Jetzt buchen")
                .addData("payload", "{\"content_id\":\"113\",\"pushid\":\"p1\"}").build();
        // The service is built and created but not bound; the message is delivered by a direct
        // call.
        Robolectric.buildService(GNTFirebaseMessagingServiceImpl.class).create().get().onMessageReceived(push);
        // A condition that never holds makes waitFor take its 300 ms, giving the service's work
        // time before notifications are counted.
        waitFor(() -> false, 300);

        NotificationManager manager = (NotificationManager) shell.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Fan-Reise", shadowOf(posted).getContentTitle().toString());
        // After the single push, the badge on the shell shows 1.
        assertEquals("1", ((TextView) shell.findViewById(R.id.badge_notification)).getText().toString());

        // the tap starts the intent of the notification's PendingIntent
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // The saved intent builds a WSWorldShaking activity, which must in turn start the content
        // screen, hence the wait for a started activity.
        WSWorldShaking opened = Robolectric.buildActivity(WSWorldShaking.class, tap).setup().get();
        waitFor(() -> shadowOf(opened).peekNextStartedActivity() != null, 20000);
        WSFragmentActivity content = next(opened, WSFragmentActivity.class);
        waitFor(() -> texts(content.getWindow().getDecorView()).contains("Fan-Reise nach Mallorca"), 20000);
        assertTrue(texts(content.getWindow().getDecorView()).toString(), texts(content.getWindow().getDecorView()).contains("Fan-Reise nach Mallorca"));
        // recreated by the system (rotation, process restore), the content stays
        WSFragmentActivity recreated = Robolectric.buildActivity(WSFragmentActivity.class, content.getIntent()).setup().recreate().get();
        // Only WSNotificationDetailFragment instances are checked; other restored fragments are
        // skipped.
        for (Fragment f : recreated.getSupportFragmentManager().getFragments())
            if (f instanceof WSNotificationDetailFragment) assertTrue("the recreated content shows its title: " + texts(f.getView()), texts(f.getView()).contains("Fan-Reise nach Mallorca"));

        // the toolbar bell opens the history, which lists the push
        shell.findViewById(R.id.badge_notification_button).performClick();
        // The history is the next activity the shell starts, and it must list the push by its body
        // text.
        WSFragmentActivity history = next(shell, WSFragmentActivity.class);
        waitFor(() -> texts(history.getWindow().getDecorView()).contains("Jetzt buchen"), 20000);
        assertTrue(texts(history.getWindow().getDecorView()).toString(), texts(history.getWindow().getDecorView()).contains("Jetzt buchen"));
    }
}
