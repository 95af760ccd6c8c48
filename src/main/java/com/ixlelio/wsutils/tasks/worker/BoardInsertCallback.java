/*
 * Handles the result of inserting a board upload row; both outcomes continue the worker's upload,
 * so a failed insert never blocks sending the file.
 */
package com.ixlelio.wsutils.tasks.worker;

import com.ixlelio.gntutils.Logger;

import app.data.InsertCallback;
import androidx.collection.ArrayMap;

public final class BoardInsertCallback implements InsertCallback {
    final WSUploadWorker worker;
    final ArrayMap<String, String> options;

    public BoardInsertCallback(WSUploadWorker worker, ArrayMap<String, String> options) {
        this.worker = worker;
        this.options = options;
    }

    @Override
    public void onSuccess(long id) {

        // Replaces the input id with the new row id, so later state changes and the deletion
        // target this row.
        options.put("id", String.valueOf(id));
        WSUploadWorker.resumeBoardUpload(worker, options);
    }

    @Override
    public void onError() {

        Logger.e(WSUploadWorker.getTag(), "Database insertion error");

        //proceed uploading
        WSUploadWorker.resumeBoardUpload(worker, options);
    }
}
