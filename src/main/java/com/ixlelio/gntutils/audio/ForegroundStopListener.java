package com.ixlelio.gntutils.audio;

/**
 * Listener that takes the {@link GNTAudioService} out of the foreground when the stream fails.
 */
public final class ForegroundStopListener implements PlayerListener {

    final GNTAudioService service;

    public ForegroundStopListener(GNTAudioService audioService){
        service = audioService;
    }

    @Override
    public void onError(int PlayerError, int errorDetail) {
        service.stopForeground(true);
    }

    @Override
    public void onGotStreamInfo(StreamInfo s) {

    }

    @Override
    public void onInfo(int info, int extra) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {

    }
}
