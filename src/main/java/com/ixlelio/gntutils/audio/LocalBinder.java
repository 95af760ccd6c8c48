/*
 * Binder that carries a GNTAudioService reference and returns it from getService.
 */
package com.ixlelio.gntutils.audio;

import android.os.Binder;

public final class LocalBinder extends Binder {

    final GNTAudioService service;

    public LocalBinder(GNTAudioService audioService){
        super();
        service = audioService;
    }

    public GNTAudioService getService() {
        return service;
    }

}
