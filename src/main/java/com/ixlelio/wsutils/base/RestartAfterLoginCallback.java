/*
 * Login result listener that restarts the app through AppSettingsManager once login succeeds. An
 * aborted login leaves everything as it is.
 */
package com.ixlelio.wsutils.base;

import android.app.Activity;

import com.ixlelio.wsutils.AppSettingsManager;
import com.ixlelio.wsutils.login.LoginResultListener;

public final class RestartAfterLoginCallback implements LoginResultListener
{
    final Activity activity;

    @Override
    public void onAborted()
    {

    }

    @Override
    public void onLoggedIn()
    {
        AppSettingsManager.restartApp(activity);
    }

    public RestartAfterLoginCallback(Activity activity)
    {
        this.activity = activity;
    }
}
