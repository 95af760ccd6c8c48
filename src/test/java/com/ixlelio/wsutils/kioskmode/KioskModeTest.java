package com.ixlelio.wsutils.kioskmode;

import static org.junit.Assert.assertSame;

import com.ixlelio.gntutils.LocalSettings;
import com.ixlelio.worldshaking.WorldShaking;
import com.ixlelio.wsutils.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Kiosk mode: the started shell is what the kiosk service brings back when another app is on top. */
@RunWith(RobolectricTestRunner.class)
public class KioskModeTest extends AppRun {

    @Test
    public void theShellIsWhatTheKioskServiceRestores() throws Exception {
        LocalSettings.getInstance().setIsKioskMode(true);   // as a kiosk build's local_settings.json has it
        WorldShaking shell = shell(false);
        // assertSame checks identity: it must be the very shell that was started, not another
        // activity of the same class.
        assertSame("restoreApp brings back the shell", shell, WSKioskService.activityToRestart);
    }
}
