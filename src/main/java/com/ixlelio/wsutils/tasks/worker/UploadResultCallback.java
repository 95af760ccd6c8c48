/*
 * Reports the outcome of a WSUploadWorker upload of the file at path. Either result goes out as a
 * "ws_upload_observer" broadcast with a boolean "result_upload" extra, or as an UploadNotification
 * when the worker has no broadcaster. Only on success is the file removed from the gallery and
 * deleted. A null error or a null result returns before anything is logged or reported.
 */
package com.ixlelio.wsutils.tasks.worker;

import android.content.Intent;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.network.ThrowableCallback;

import notification.UploadNotification;

public final class UploadResultCallback implements ThrowableCallback {
    final WSUploadWorker worker;
    final String path;
    public UploadResultCallback(WSUploadWorker worker, String path) {
        this.worker = worker;
        this.path = path;
    }

    @Override
    public void onError(Throwable error) {
        if (error == null) return;
        Logger.error(WSUploadWorker.getTag(), error.toString());

        if (WSUploadWorker.getBroadCaster(worker) != null) {
            Intent intent = new Intent("ws_upload_observer");
            intent.putExtra("result_upload", false);
            WSUploadWorker.getBroadCaster(worker).sendBroadcast(intent);
        } else {
            new UploadNotification(worker.getApplicationContext(), false);
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (result == null) return;
        Logger.info(WSUploadWorker.getTag(), result.toString());

        // remove file from gallery and delete it
        CameraFiles.removeImageFromGallery(path, worker.getApplicationContext());
        CameraFiles.deleteFile(path);

        if (WSUploadWorker.getBroadCaster(worker) != null) {
            Intent intent = new Intent("ws_upload_observer");
            intent.putExtra("result_upload", true);
            WSUploadWorker.getBroadCaster(worker).sendBroadcast(intent);
        } else {
            new UploadNotification(worker.getApplicationContext(), true);
        }
    }
}
