package logging;

import android.content.Context;

import com.ixlelio.gntutils.Logger;

/** Logs a finished board upload with the camera orientation it was made in (constructing it logs). */
public final class ProducerLog {
    private static final String TAG = ProducerLog.class.getSimpleName();

    public ProducerLog(Context context, int orientation, boolean success) {
        // The orientation is logged as the raw int passed in.
        Logger.i(TAG, "board upload " + (success ? "succeeded" : "failed") + ", orientation " + orientation);
    }
}
