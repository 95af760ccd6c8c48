/*
 * Callback interface with one no-argument method, invoked when a surface changes.
 */
package com.ixlelio.gntutils.camera.base;

public interface OnSurfaceChangedListener {

    void onSurfaceChanged();

}
