/*
 * Returned by LocationService.onBind so in-process clients get the service instance directly.
 */
package com.ixlelio.gntutils.location;

import android.os.Binder;

final public class LocalBinder extends Binder {
    final LocationService service;

    public LocalBinder(LocationService service) {
        this.service = service;
    }

    public LocationService getService() {
        return service;
    }
}
