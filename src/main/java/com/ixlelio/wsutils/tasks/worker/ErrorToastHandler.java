/*
 * Shows the default error message as a long toast, using the download worker's application
 * context, for each message delivered on the given looper; the message contents are not read.
 */
package com.ixlelio.wsutils.tasks.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ixlelio.wsutils.StringResources;

public final class ErrorToastHandler extends Handler {
    final WSVideoDownloadWorker worker;
    public ErrorToastHandler(WSVideoDownloadWorker worker, Looper looper) {
        super(looper);
        this.worker = worker;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast.makeText(worker.getApplicationContext(), StringResources.default_error_message, Toast.LENGTH_LONG).show();
    }
}
