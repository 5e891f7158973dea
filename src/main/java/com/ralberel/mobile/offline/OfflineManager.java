/*
 * Controls one offline sync: start launches OfflineSyncRunnable on a new thread, and cancel stops
 * it from any thread. The runnable and the two thread pools share this object's state: the
 * runnable creates connectionGuard and the pools, reads stopped between steps, and sets stage,
 * which is stamped on every progress event. Progress is posted as sticky OfflineProgressEvents on
 * the default EventBus, so a subscriber that registers for sticky events later still receives the
 * latest state. A failing catalog task stops the whole sync through catalogErrorHandler, while
 * avatar failures are ignored.
 */
package com.ralberel.mobile.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.ralberel.mobile.common.util.AppPreferences;

import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineManager {
    final ConnectivityManager connectivityManager;
    final WifiManager wifiManager;
    final PowerManager powerManager;
    /**
     * When true, the runnable aborts with FAILED_NO_WIFI before any download if NetworkPolicy
     * disallows downloading.
     */
    final boolean wifiOnly;
    static final Logger LOG = LoggerFactory.getLogger(OfflineManager.class);

    NetworkPolicy connectionGuard;
    /**
     * Volatile because cancel and the catalog failure handler set it on other threads while the
     * sync thread polls it.
     */
    volatile boolean stopped;

    ThreadPoolExecutor fetchPool;
    OfflineThreadPool avatarPool;

    /**
     * Set by cancel(true) to suppress the INTERRUPTED event that reportInterrupted would otherwise
     * post.
     */
    private volatile boolean interruptRequested;

    Thread thread;

    /**
     * Current phase, written by the sync thread and included in each event posted by the report
     * methods.
     */
    OfflineFetchStep stage;

    public OfflineManager(Context context, boolean wifiOnly) {
        connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        powerManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        this.wifiOnly = wifiOnly;
    }

    public void start() {
        thread = new Thread(new OfflineSyncRunnable(this));
        thread.start();
    }

    /**
     * shutdownNow interrupts running fetch and download tasks and drops queued ones; the sync
     * thread notices stopped at its next check. reportInterrupted runs immediately here and may
     * run again from the sync thread.
     */
    public void cancel(boolean interrupt) {
        interruptRequested = interrupt;
        stopped = true;
        if (fetchPool != null && !fetchPool.isShutdown()) {
            fetchPool.shutdownNow();
        }
        if (avatarPool != null && !avatarPool.isShutdown()) {
            avatarPool.shutdownNow();
        }
        reportInterrupted();
    }

    /**
     * Valid only after fetchPool is assigned. Task counts are approximate; for example 10
     * submitted and 7 completed gives 3 remaining. Returns false once the pool is shut down,
     * whatever the count.
     */
    final boolean hasPendingCategories() {
        long remainingTaskCount = remainingTaskCount();
        LOG.info("Remaining categories: {}", remainingTaskCount);
        return !fetchPool.isShutdown() && remainingTaskCount != 0;
    }

    private long remainingTaskCount() {
        return fetchPool.getTaskCount() - fetchPool.getCompletedTaskCount();
    }

    /**
     * Runs on the failing worker thread via afterExecute. Shutting down the pool interrupts the
     * other category tasks, and stopped ends progress reporting and future handling in the sync
     * loop.
     */
    TaskFailureListener catalogErrorHandler = new TaskFailureListener() {
        @Override
        public void onTaskFailed(OfflineThreadPool pool, Throwable error) {
            stopped = true;
            pool.shutdownNow();
            if (error instanceof NoWifiException) {
                reportNoWifi();
            } else {
                reportFailed();
            }
            thread = null;
        }
    };
    /**
     * Avatar download failures are dropped here; the avatar loop only logs the failed future.
     */
    TaskFailureListener avatarErrorHandler = new TaskFailureListener() {
        @Override public void onTaskFailed(OfflineThreadPool pool, Throwable error) {}
    };

    final void reportNoWifi() {
        LOG.error("Aborting update: no Wi-Fi");
        de.greenrobot.event.EventBus.getDefault().postSticky(new OfflineProgressEvent(stage, OfflineEventStage.FAILED_NO_WIFI));
    }

    final void reportFailed() {
        de.greenrobot.event.EventBus.getDefault().postSticky(new OfflineProgressEvent(stage, OfflineEventStage.FAILED));
    }

    /**
     * reportPending and reportFinished both record the current time as the offline date; pending
     * is posted when the avatar phase begins.
     */
    final void reportPending() {
        AppPreferences.setOfflineDate(new Date());
        de.greenrobot.event.EventBus.getDefault().postSticky(new OfflineProgressEvent(stage, OfflineEventStage.PENDING));
    }

    final void reportFinished() {
        AppPreferences.setOfflineDate(new Date());
        de.greenrobot.event.EventBus.getDefault().postSticky(new OfflineProgressEvent(stage, OfflineEventStage.FINISHED));
    }

    final void reportProgress(int finishedTasks, int totalTasks) {
        OfflineProgressEvent event = new OfflineProgressEvent(stage, OfflineEventStage.RUNNING, finishedTasks, totalTasks);
        de.greenrobot.event.EventBus.getDefault().postSticky(event);
    }

    final void reportInterrupted() {
        if (!interruptRequested) {
            de.greenrobot.event.EventBus.getDefault().postSticky(new OfflineProgressEvent(stage, OfflineEventStage.INTERRUPTED));
        }
    }
}
