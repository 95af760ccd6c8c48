/*
 * Progress listener for a WSVideoUploadWorker upload; transferred receives the transferred amount
 * and percentage and takes no action on them.
 */
package com.ixlelio.wsutils.tasks.worker;

import com.ixlelio.gntutils.network.ProgressListener;

public final class VideoUploadProgressListener implements ProgressListener {
    final WSVideoUploadWorker worker;
    public VideoUploadProgressListener(WSVideoUploadWorker worker) {
        this.worker = worker;
    }

    @Override
    public void transferred(long num, int percent) {
    }
}
