/*
 * Fixed-size executor that reports each task failure to a TaskFailureListener. Tasks passed to
 * submit are wrapped in a Future that captures their exceptions, so afterExecute reads the
 * completed Future to recover the cause and passes it on together with this pool.
 */
package com.ralberel.mobile.offline;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.ralberel.mobile.common.util.LogUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineThreadPool extends ThreadPoolExecutor {
    private static final Logger LOG = LoggerFactory.getLogger(OfflineThreadPool.class);
    private TaskFailureListener errorHandler;

    public OfflineThreadPool(int size, TaskFailureListener errorHandler) {
        // Core and maximum sizes are equal and the queue is unbounded, so at most size threads run
        // and extra tasks wait in order.
        super(size, size, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        this.errorHandler = errorHandler;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // t is null for submitted tasks because the Future captured the exception; get returns at
        // once since the task has completed, and its ExecutionException carries the real cause.
        if (t == null && r instanceof Future) {
            try {
                ((Future<?>) r).get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            LOG.warn("Caught exception in afterExecute");
            LogUtils.logError(LOG, t);
            // Called on the worker thread that ran the task, so the listener runs concurrently
            // with other tasks in this pool.
            errorHandler.onTaskFailed(this, t);
        }
    }
}
