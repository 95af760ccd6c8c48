/*
 * Opens a premium app by starting a new WSWorldShaking activity whose intent carries the given app
 * id and the current style.
 */
package com.ixlelio.wsutils.base;

import android.content.Intent;

import com.google.gson.Gson;
import com.ixlelio.wsutils.billing.PremiumAppListener;

public final class PremiumAppOpenListener implements PremiumAppListener {

    final WSWorldShaking worldShaking;

    public PremiumAppOpenListener(WSWorldShaking worldShaking) {
        this.worldShaking = worldShaking;
    }

    @Override
    public void onOpenPremiumApp(String appID) {
        Intent premiumAppIntent = new Intent(worldShaking.getApplicationContext(), WSWorldShaking.class);
        premiumAppIntent.putExtra("app_id", appID);
        // mSettings must be loaded before this callback. The style is serialised to a JSON string
        // with Gson so it can travel as an intent extra.
        premiumAppIntent.putExtra("app_style", new Gson().toJson(worldShaking.mSettings.getSettings().getStyle()));
        worldShaking.startActivity(premiumAppIntent);
    }
}
