/*
 * Progress listener for a WSUploadWorker upload; transferred receives the transferred amount and
 * percentage and takes no action on them.
 */
package com.ixlelio.wsutils.tasks.worker;

import com.ixlelio.gntutils.network.ProgressListener;

public final class UploadProgressListener implements ProgressListener {
    final WSUploadWorker worker;
    public UploadProgressListener(WSUploadWorker worker) {
        this.worker = worker;
    }

    @Override
    public void transferred(long num, int percent) {
    }
}
