/*
 * Callback run when a video recording ends, such as when its max duration is reached.
 */
package com.ixlelio.gntutils.camera;

public interface OnFinishListener {

    void onFinish();

}
