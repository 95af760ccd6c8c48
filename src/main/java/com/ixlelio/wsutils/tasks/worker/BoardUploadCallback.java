/*
 * Handles the server result of a board image upload. On success with options, it removes the image
 * from the gallery, deletes the file, sets the row state to 0 and deletes the row; on error, it
 * sets the row state to 1. Either way it uses the worker's local broadcaster when there is one,
 * and otherwise an upload notification. A null result or throwable ends the call with no effect.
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

public final class BoardUploadCallback implements ResultCallback<String> {
    final WSUploadWorker worker;

    public BoardUploadCallback(WSUploadWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onSuccess(String result, ArrayMap<String, String> options) {

        if (result == null) {

            return;
        }

        Logger.d(result);

        if (options != null) {

            // The path is read from options twice, once for the gallery entry and once for the
            // file itself.
            CameraFiles.removeImageFromGallery((String) options.getOrDefault("ws_file_path", null), worker.getApplicationContext());

            //delete file
            CameraFiles.deleteFile((String) options.getOrDefault("ws_file_path", null));

            // "id" must hold a decimal integer, as set by setupBoardUpload or BoardInsertCallback;
            // Integer.parseInt throws on null or other text.
            int id = Integer.parseInt((String) options.getOrDefault("id", null));
            WSUploadWorker.setUploadState(worker, 0, id);

            //remove from database
            DataRepository.getInstance((Application) worker.getApplicationContext()).deleteById(id);
        }

        if (WSUploadWorker.getBroadCaster(worker) != null) {

            Intent intent = new Intent("ws_upload_observer");
            intent.putExtra("upload_actions", true);
            // The "board" extra is set only on this success broadcast.
            intent.putExtra("board", true);
            WSUploadWorker.getBroadCaster(worker).sendBroadcast(intent);

        } else {

            new UploadNotification(worker.getApplicationContext(), true);
        }
    }

    @Override
    public void onError(Throwable throwable, ArrayMap<String, String> options) {

        if (throwable == null) {

            return;
        }

        Logger.e(throwable.toString());

        if (WSUploadWorker.getBroadCaster(worker) != null) {

            Intent intent = new Intent("ws_upload_observer");
            intent.putExtra("upload_actions", false);
            WSUploadWorker.getBroadCaster(worker).sendBroadcast(intent);

        } else {

            new UploadNotification(worker.getApplicationContext(), false);
        }

        if (options != null) {

            // On error the row stays in place; only its state changes.
            WSUploadWorker.setUploadState(worker, 1, Integer.parseInt((String) options.getOrDefault("id", null)));
        }
    }
}
