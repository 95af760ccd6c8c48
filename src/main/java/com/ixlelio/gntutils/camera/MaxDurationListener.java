/*
 * When the MediaRecorder reports that its max duration was reached, calls the owning
 * VideoRecorder's finish listener if one is set; other info codes are ignored.
 */
package com.ixlelio.gntutils.camera;

import android.media.MediaRecorder;

public final class MaxDurationListener implements MediaRecorder.OnInfoListener {

    public MaxDurationListener(
            final VideoRecorder vr ) {
        this.vr = vr;
    }

    @Override
    public void onInfo(final MediaRecorder recorder, final int anWhat, final int extra) {
        // The listener is read from the recorder on each event, so one set after construction is
        // still used.
        if (( anWhat == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED )
                && ( vr.getOnFinishListener() != null )) {
            vr.getOnFinishListener().onFinish();
        }
    }

    final VideoRecorder vr;

}
