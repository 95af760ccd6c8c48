/*
 * Handles a user load for WSWorldShaking. Both outcomes clear the reloading flag. On success, the
 * loaded user is passed to the login view setup before setUser runs.
 */
package com.ixlelio.wsutils.base;

import com.ixlelio.wsutils.objects.User;
import com.ixlelio.wsutils.session.UserLoadListener;

public final class UserSessionListener implements UserLoadListener {

    final WSWorldShaking worldShaking;

    public UserSessionListener(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void userLoaded(User user) {
        // Cleared first on both paths, so a failed load does not leave the screen marked as
        // reloading.
        WSWorldShaking.setReloadingUser(worldShaking, false);
        WSWorldShaking.forwardSetupLoginView(worldShaking, user);
        worldShaking.setUser();
    }

    @Override
    public void error() {
        WSWorldShaking.setReloadingUser(worldShaking, false);
    }
}
