/*
 * Runnable that loads the stored notification history for the current app id. It clears the
 * new-badge flag on every entry whose object id equals the given id, then saves the list back.
 * Nothing is written when readNotificationHistory returns null.
 */
package com.ixlelio.wsutils.helper;

import android.os.Process;

import com.ixlelio.gntutils.Menu2;
import com.ixlelio.wsutils.fragments.WSNotificationHistoryFragment;
import com.ixlelio.wsutils.objects.App;

import java.util.ArrayList;

public final class MarkNotificationReadTask implements Runnable {
    final ObjectOpener objectOpener;
    private final String mId;

    public MarkNotificationReadTask(ObjectOpener objectOpener, String id) {
        this.objectOpener = objectOpener;
        mId = id;
    }

    @Override
    public void run() {
        // setThreadPriority with one argument changes the thread running this task, so running it
        // on the main thread would lower the UI thread's priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        String wsID = App.readAppID(objectOpener.mActivity);

        // Clear the "new" badge of every stored notification that points to this object
        ArrayList<Menu2> notificationList = WSNotificationHistoryFragment.readNotificationHistory(objectOpener.mActivity, wsID);
        if (notificationList != null) {
            for (Menu2 menu : notificationList) {
                if (ObjectOpener.getObjectId(objectOpener, menu).equals(mId)) {
                    menu.setBadgeStateNew(false);
                }

            }
            // The whole list is saved back even when no entry matched the id.
            WSNotificationHistoryFragment.saveNotificationHistory(objectOpener.mActivity, wsID, notificationList);

        }
    }
}
