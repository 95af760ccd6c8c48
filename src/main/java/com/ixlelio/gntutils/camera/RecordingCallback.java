/*
 * Callback with one method for a failed recording and one for a successful one.
 */
package com.ixlelio.gntutils.camera;

public interface RecordingCallback {

    void onError();

    void onSuccess();

}
