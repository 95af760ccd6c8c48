/*
 * Listener told whether the login flow was aborted or ended logged in.
 */
package com.ixlelio.wsutils.login;

public interface LoginResultListener {
    void onAborted();
    void onLoggedIn();
}
