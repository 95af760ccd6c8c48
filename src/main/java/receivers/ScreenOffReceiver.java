/*
 * Broadcast receiver that opens the lock-screen activity on screen-off, but only while the shared
 * audio service is playing. The current stream and stream list are serialised to JSON with Gson
 * and passed as extras. Any exception is caught and its stack trace printed.
 */
package receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.wsutils.base.BaseWSActivity;
import com.ixlelio.wsutils.lockscreen.WSLockScreenActivity;

public final class ScreenOffReceiver extends BroadcastReceiver {

    private static final String TAG =
            ScreenOffReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Intent mainActivityLaunchIntent = new Intent(context, WSLockScreenActivity.class);
            // CLEAR_TOP closes activities above an existing lock-screen instance rather than
            // stacking a new one.
            mainActivityLaunchIntent.addFlags(Intent
                    .FLAG_ACTIVITY_CLEAR_TOP);
            // Each extra is added only when its static field is set, so the lock screen may
            // receive neither.
            if (BaseWSActivity.STREAM != null) {
                mainActivityLaunchIntent.putExtra("content", new Gson().toJson(BaseWSActivity.STREAM));
            }
            if (BaseWSActivity.STREAM_LIST != null) {
                mainActivityLaunchIntent.putExtra("content_list", new Gson().toJson(BaseWSActivity.STREAM_LIST));
            }
            String strIntentAction = intent.getAction();
            if (strIntentAction != null) {
                if (strIntentAction.equals(Intent.ACTION_SCREEN_OFF)) {
                    GNTAudioService audioService = GNTAudioService.mAudioService;
                    // The context must be an Activity for the cast below; any other context fails
                    // the cast, and the catch below swallows that failure.
                    if (audioService != null && audioService.isPlaying()) {
                        ((Activity) context).startActivityForResult(mainActivityLaunchIntent, 10);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
