/*
 * Finishes a WSVideoUploadWorker upload once the server has answered. Both outcomes first report
 * to the UI, through a "ws_upload_observer" broadcast with a boolean "upload_actions" extra, or
 * through an UploadNotification when there is no broadcaster. When params are present, the
 * compressed video is then deleted, an upload state is written for the row named by "id", and that
 * row is deleted from DataRepository. The state written is 0 on success and 1 on error.
 */
package com.ixlelio.wsutils.tasks.worker;

import android.app.Application;
import android.content.Intent;

import com.ixlelio.gntutils.Logger;
import com.ixlelio.gntutils.camera.CameraFiles;
import com.ixlelio.gntutils.network.ResultCallback;

import app.data.DataRepository;
import notification.UploadNotification;
import androidx.collection.ArrayMap;

public final class VideoUploadCallback implements ResultCallback<String> {
    final WSVideoUploadWorker worker;
    public VideoUploadCallback(WSVideoUploadWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onSuccess(String response, ArrayMap params) {
        if (response != null) {
            Logger.debug(response);
        }

        if (WSVideoUploadWorker.getBroadCaster(worker) != null) {
            Intent intent = new Intent("ws_upload_observer");
            intent.putExtra("upload_actions", true);
            WSVideoUploadWorker.getBroadCaster(worker).sendBroadcast(intent);
        } else {
            new UploadNotification(worker.getApplicationContext(), true);
        }

        if (params != null) {
            // delete the compressed video
            CameraFiles.deleteFile((String) params.getOrDefault("compressed_video_path", null));

            // The "id" param goes through Integer.parseInt, so it has to be a decimal string: "42"
            // gives row 42. State 0 is written for that row before the row itself is deleted.
            int row_id = Integer.parseInt((String) params.getOrDefault("id", null));
            WSVideoUploadWorker.setUploadState(worker, 0, row_id);
            DataRepository.getInstance((Application) worker.getApplicationContext())
                    .deleteById(row_id);
        }
    }

    @Override
    public void onError(Throwable error, ArrayMap params) {
        if (error != null) {
            Logger.error(error.toString());
        }

        if (WSVideoUploadWorker.getBroadCaster(worker) != null) {
            Intent intent = new Intent("ws_upload_observer");
            intent.putExtra("upload_actions", false);
            WSVideoUploadWorker.getBroadCaster(worker).sendBroadcast(intent);
        } else {
            new UploadNotification(worker.getApplicationContext(), false);
        }

        if (params != null) {
            CameraFiles.deleteFile((String) params.getOrDefault("compressed_video_path", null));
            // On error state 1 is written, and the row is still deleted afterwards, the same as on
            // success.
            WSVideoUploadWorker.setUploadState(worker, 1, Integer.parseInt((String) params.getOrDefault("id", null)));
            int row_id = Integer.parseInt((String) params.getOrDefault("id", null));
            DataRepository.getInstance((Application) worker.getApplicationContext())
                    .deleteById(row_id);
        }
    }
}
