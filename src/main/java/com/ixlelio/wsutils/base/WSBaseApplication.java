package com.ixlelio.wsutils.base;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.work.Configuration;

import com.google.android.play.core.splitcompat.SplitCompatApplication;

import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.wsutils.kioskmode.WSKioskService;

import kiosk.KioskReceiver;

/**
 * Supplies its own WorkManager configuration through getWorkManagerConfiguration. Its base installs
 * SplitCompat, which BaseWSActivity.attachBaseContext extends to each activity.
 */
public class WSBaseApplication extends SplitCompatApplication implements Configuration.Provider {

    private static final String TAG = WSBaseApplication.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
        // init LocalSettings
        LocalSettings.init(this);

        // Kiosk mode is read only after LocalSettings.init, which must come first.
        if (LocalSettings.getInstance().isKioskMode()) {
            // and start the global ScreenOffReceiver
            KioskReceiver.registerKioskModeScreenOffReceiver(getApplicationContext());
            startKioskService();
        }
    }

    private void startKioskService() {
        ContextCompat.startForegroundService(this, new Intent(this, WSKioskService.class));
    }

    /*
    * The WorkManager configuration of WSBase
    * */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Default builder with no options set, so the configuration uses library defaults.
        Configuration.Builder configurationBuilder = new Configuration.Builder();
        return configurationBuilder.build();
    }

}
