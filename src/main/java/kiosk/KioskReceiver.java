package kiosk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import receivers.ScreenOffReceiver;

/**
 * Kiosk mode: the app-wide screen-off receiver, registered once when the application starts.
 */
public final class KioskReceiver {

    private KioskReceiver() {
    }

    public static void registerKioskModeScreenOffReceiver(Context context) {
        // SCREEN_OFF reaches only receivers registered in code; each call registers another
        // receiver.
        context.registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
