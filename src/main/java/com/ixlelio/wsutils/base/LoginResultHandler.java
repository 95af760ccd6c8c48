/*
 * Handles the outcome of a login for WSWorldShaking. On success it closes the drawer if it is open
 * and flags the screen's intent for reload. On abort, a branded app that requires login falls back
 * to the default app id. A screen opened from an invitation instead clears the login requirement
 * and finishes.
 */
package com.ixlelio.wsutils.base;

import android.view.Gravity;

import com.ixlelio.wsutils.StringResources;
import com.ixlelio.wsutils.invitation.InvitationHelper;
import com.ixlelio.wsutils.login.LoginResultListener;
import com.ixlelio.wsutils.login.WSLoginActivity;
import com.ixlelio.wsutils.objects.App;

public final class LoginResultHandler implements LoginResultListener {

    final WSWorldShaking worldShaking;

    public LoginResultHandler(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onLoggedIn() {
        // Drawer errors, including a null drawer, are caught, so the reload flag below is still
        // set.
        try {
            if (worldShaking.mDrawer.isDrawerOpen(Gravity.START))
                worldShaking.mDrawer.closeDrawer(Gravity.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
        worldShaking.getIntent().putExtra("reload", true);
    }

    @Override
    public void onAborted() {
        if (worldShaking.mIsBranded && worldShaking.mSettings != null && (worldShaking.mSettings.getSettings().getWorldShaking().isLogin_required())) {
            InvitationHelper.deleteBrandingAppId(worldShaking.getBaseContext());
            WSLoginActivity.saveLoginRequired(worldShaking.getBaseContext(), false);
            // The default app id comes from the string resources and is saved with App.saveAppID,
            // and the style is cleared, so the screen drops the branded app for the default one.
            worldShaking.mAppId = worldShaking.getString(StringResources.app_id);
            worldShaking.mStyle = null;
            App.saveAppID(worldShaking.getBaseContext(), worldShaking.mAppId);
            worldShaking.mIsBranded = false;
        } else if (worldShaking.mFromInviteApp) {
            WSLoginActivity.saveLoginRequired(worldShaking.getBaseContext(), false);
            worldShaking.finish();
        }
    }
}
