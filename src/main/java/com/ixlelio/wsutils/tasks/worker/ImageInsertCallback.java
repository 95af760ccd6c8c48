/*
 * Receives the result of inserting an image row and starts the upload worker in both outcomes. It
 * passes the new row id on success and 0 on failure, along with the stored description, screen
 * name, tag and path.
 */
package com.ixlelio.wsutils.tasks.worker;

import com.ixlelio.gntutils.Logger;

import app.data.InsertCallback;

public final class ImageInsertCallback implements InsertCallback {
    final WSImageProcessingWorker worker;
    final String description, screenName, tag, path;

    public ImageInsertCallback(WSImageProcessingWorker worker, String description, String screenName, String tag, String path) {

        this.worker = worker;
        this.description = description;
        this.screenName = screenName;
        this.tag = tag;
        this.path = path;
    }

    @Override
    public void onSuccess(long id) {

        // The long row id is cast to int for the worker input.
        WSImageProcessingWorker.startUploadWorker(worker, (int) id, description, screenName, tag, path);
    }

    @Override
    public void onError() {

        Logger.e(WSImageProcessingWorker.getTag(), "Database insertion error");

        WSImageProcessingWorker.startUploadWorker(worker, 0, description, screenName, tag, path);
    }
}
