/*
 * Continues a paused video upload once its database insert finishes: either outcome calls
 * WSVideoUploadWorker.resumeUpload with the same options map.
 */
package com.ixlelio.wsutils.tasks.worker;

import com.ixlelio.gntutils.Logger;

import app.data.InsertCallback;
import androidx.collection.ArrayMap;

public final class DatabaseInsertCallback implements InsertCallback {
    final WSVideoUploadWorker worker;
    final ArrayMap options;
    public DatabaseInsertCallback(WSVideoUploadWorker worker, ArrayMap options) {
        this.worker = worker;
        this.options = options;
    }

    @Override
    public void onError() {
        Logger.error(WSVideoUploadWorker.getTag(), "Database insertion error");
        WSVideoUploadWorker.resumeUpload(worker, options);
    }

    @Override
    public void onSuccess(long id) {
        // The new row id is stored as a decimal string under "id", for example 42 becomes "42".
        options.put("id", String.valueOf(id));
        WSVideoUploadWorker.resumeUpload(worker, options);
    }
}
