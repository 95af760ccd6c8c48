/*
 * After a successful login, has WSWorldShaking run its start-up step through
 * forwardStartUpAppWhenAllIsDone. An aborted login does nothing.
 */
package com.ixlelio.wsutils.base;

import com.ixlelio.wsutils.login.LoginResultListener;

public final class LoginReloadListener implements LoginResultListener {

    final WSWorldShaking worldShaking;

    public LoginReloadListener(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onLoggedIn() {
        WSWorldShaking.forwardStartUpAppWhenAllIsDone(worldShaking);
    }

    @Override
    public void onAborted() {

    }
}
