/*
 * Resumes a notification toggle after login: a successful login runs the button's status update,
 * while an aborted login leaves the status untouched.
 */
package com.ixlelio.wsutils.widgets;

import com.ixlelio.wsutils.login.LoginResultListener;

public final class NotificationLoginListener implements LoginResultListener {
    final WSNotificationStatiButton button;

    public NotificationLoginListener(WSNotificationStatiButton button) {
        this.button = button;
    }

    @Override
    public void onLoggedIn() {
        WSNotificationStatiButton.callUpdateStatus(button);
    }

    @Override
    public void onAborted() {

    }
}
