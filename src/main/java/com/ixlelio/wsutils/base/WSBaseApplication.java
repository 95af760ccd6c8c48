package com.ixlelio.wsutils.base;

import androidx.work.e_2;

import com.ixlelio.gntutils.LocalSettings;

import kiosk.KioskReceiver;

/**
 * Supplies its own WorkManager configuration through getWorkManagerConfiguration.
 */
public class WSBaseApplication extends g1.b_2 implements androidx.work.d_2 {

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
            // Currently a no-op; only the screen-off receiver is set up for kiosk mode.
            startKioskService();
        }
    }

    private void startKioskService() {
    }

    /*
    * The WorkManager configuration of WSBase
    * */
    @Override
    public e_2 getWorkManagerConfiguration() {
        // Default builder with no options set, so the configuration uses library defaults.
        androidx.work.c_2 configurationBuilder = new androidx.work.c_2();
        return new e_2(configurationBuilder);
    }

}
