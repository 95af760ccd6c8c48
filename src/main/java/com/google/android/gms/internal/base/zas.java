/*
 * Builds a two-thread pool over an unbounded queue whose idle threads time out, wrapped so callers
 * cannot reconfigure it.
 */
package com.google.android.gms.internal.base;

import com.google.android.gms.common.util.concurrent.NumberedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class zas implements zaq {
    public zas() {
    }

    @Override // com.google.android.gms.internal.base.zaq
    public final ExecutorService zac(NumberedThreadFactory numberedThreadFactory) {
        // Core and maximum are both 2 and the queue is unbounded, so extra tasks wait in the queue
        // rather than starting more threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), numberedThreadFactory);
        // Lets even the two core threads exit after 60 idle seconds, so an unused pool holds no
        // threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
}
