/*
 * Runs one full offline sync on the thread OfflineManager.start creates. With Wi-Fi and wake locks
 * held, it syncs configuration, fans category downloads out to a four-thread pool of
 * CategoryFetchTasks, and on its own thread saves the queued items in batches and marks finished
 * categories in the database. It then downloads avatar crops missing from the image disk cache
 * through a second pool and reports FINISHED. Between steps it checks manager.stopped so a cancel
 * or task failure ends the run, and finally releases the locks and restores the previous offline
 * status unless the run reached OFFLINE_ENABLED.
 */
package com.ralberel.mobile.offline;

import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CategoryOfflineStatus;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ObjectsByCategoriesOut;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.CategoryOfflineStatusDao;
import com.ralberel.mobile.db.dao.ItemObjectDao;
import com.ralberel.mobile.db.dao.MediaUnitDao;
import com.ralberel.mobile.db.dao.ObjectsByCategoriesOutDao;
import com.ralberel.mobile.fetch.ConfigurationLoader;
import com.ralberel.mobile.image.ImageUrls;
import com.ralberel.mobile.image.SharedImageLoader;
import com.j256.ormlite.dao.CloseableIterator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

class OfflineSyncRunnable implements Runnable {
    final OfflineManager manager;

    OfflineSyncRunnable(OfflineManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Both locks are released in finally, so every early return below still releases them.
        WifiManager.WifiLock wifiLock = manager.wifiManager.createWifiLock(
                WifiManager.WIFI_MODE_FULL_HIGH_PERF, "offline_wifi_lock");
        wifiLock.acquire();
        PowerManager.WakeLock wakeLock = manager.powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "offline_wake_lock");
        wakeLock.acquire();
        // Captured before switching to OFFLINE_FETCHING so finally can restore it if the run does
        // not complete.
        OfflineStatus status = AppPreferences.getOfflineStatus();
        try {
            AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_FETCHING);
            manager.stage = OfflineFetchStep.FETCH_CATALOGS;
            de.greenrobot.event.EventBus.getDefault().postSticky(new OfflineProgressEvent(manager.stage, OfflineEventStage.PENDING));
            OfflineManager.LOG.trace("Loading configuration");
            // The NetworkPolicy is built from this preference and shared by every fetch and image
            // task, each of which checks it before downloading.
            boolean connectionAllowed = AppPreferences.isOfflineUpdateOnlyOnWifi();
            manager.connectionGuard = new NetworkPolicy(manager.connectivityManager, connectionAllowed);
            if (manager.wifiOnly && !manager.connectionGuard.isDownloadAllowed()) {
                manager.reportNoWifi();
                return;
            }
            // A false result skips all fetching and posts FAILED.
            boolean success = new ConfigurationLoader(CatalogApplication.instance).syncConfiguration();
            if (manager.stopped) {
                manager.reportInterrupted();
                return;
            }
            if (success) {
                // fetch catalogs
                DatabaseHelper helper = DatabaseManager.getInstance().getDatabaseHelper();
                ItemObjectDao itemDao = helper.getItemDao();
                MediaUnitDao mediaUnitDao = helper.getMediaUnitDao();
                ObjectsByCategoriesOutDao objectsDao = helper.getObjectsByCategoriesDao();
                CategoryOfflineStatusDao statusDao = helper.getCategoryOfflineStatusDao();
                List<CategoryOfflineStatus> categories = statusDao.getCategoriesToFetch();
                if (manager.stopped) {
                    manager.reportInterrupted();
                    return;
                }
                // A null list counts as empty, which skips the catalog phase and goes straight to
                // avatars.
                int progressMax = categories != null ? categories.size() : 0;
                if (progressMax > 0) {
                    // Posts 0 of 1, that is 0 percent, before any task is submitted.
                    manager.reportProgress(0, 1);
                    // create tasks
                    long startTime = System.currentTimeMillis();
                    // Bounded to 1000 items so fetch tasks wait in put when this thread falls
                    // behind on database writes.
                    BlockingQueue<ItemObject> queue = new LinkedBlockingQueue<>(1000);
                    manager.fetchPool = new OfflineThreadPool(4, manager.catalogErrorHandler);
                    List<Future<CategoryOfflineStatus>> futures = new LinkedList<>();
                    for (CategoryOfflineStatus it : categories) {
                        CategoryFetchTask task = new CategoryFetchTask(it, queue, manager.connectionGuard);
                        try {
                            // Submission is rejected once a cancel or task failure has shut the
                            // pool down; the remaining categories are then not submitted.
                            futures.add(manager.fetchPool.submit(task));
                        } catch (RejectedExecutionException rejected) {
                            LogUtils.logError(OfflineManager.LOG, rejected);
                            break;
                        }
                    }
                    ArrayList<ItemObject> buffer = new ArrayList<>();
                    // Loops while tasks are queued or running, while items remain to be saved, or,
                    // when not stopped, while futures remain unprocessed. After a stop the pool is
                    // shut down, so the loop runs only until the queue is seen empty.
                    while (manager.hasPendingCategories() || !queue.isEmpty() || !manager.stopped && !futures.isEmpty()) {
                        if (!manager.stopped) {
                            // Progress uses the pool's own counts, so 5 completed of 12 categories
                            // reports about 41.7 percent.
                            int finished = (int) manager.fetchPool.getCompletedTaskCount();
                            int total = (int) manager.fetchPool.getTaskCount();
                            manager.reportProgress(finished, total);
                            Iterator<Future<CategoryOfflineStatus>> iter = futures.iterator();
                            int runningFutures = 0;
                            // Scanning stops after four unfinished futures, so done futures
                            // further down the list are handled on a later pass.
                            while (iter.hasNext() && runningFutures < 4) {
                                Future<CategoryOfflineStatus> future = iter.next();
                                if (future.isDone()) {
                                    try {
                                                        // get does not wait here because isDone was checked;
                                                        // a null result means the task was interrupted, and
                                                        // the category is left unmarked.
                                                        CategoryOfflineStatus result = future.get();
                                                        if (result != null) {
                                                            OfflineManager.LOG.info("Marking category {} as fetched", result.category.id);
                                                            // The category counts as fetched up to its changed
                                                            // date, which becomes the offlineDate the next task
                                                            // for it sends as itemschanged.
                                                            result.offlineDate = result.category.changed;
                                                            statusDao.update(result);
                                                            ObjectsByCategoriesOut objectsByCategoriesOut = new ObjectsByCategoriesOut();
                                                            objectsByCategoriesOut.categoryParent = result.category;
                                                            objectsByCategoriesOut.itemschanged = result.offlineDate;
                                                            objectsByCategoriesOut.id = result.category.id;
                                                            objectsDao.saveObjectsByCategoriesOut(objectsByCategoriesOut);
                                                        }
                                                    } catch (InterruptedException | ExecutionException e) {
                                        LogUtils.logError(OfflineManager.LOG, e);
                                    }
                                    // Removed whatever the outcome, so a failed category is not
                                    // retried in this run.
                                    iter.remove();
                                } else {
                                    runningFutures++;
                                }
                            }
                        }

                        buffer.clear();
                        // At most 100 items per pass are written, keeping each replaceObjectItems
                        // batch small while the 10 ms sleep below paces the polling.
                        queue.drainTo(buffer, 100);
                        if (!buffer.isEmpty()) {
                            OfflineManager.LOG.trace("Saving {} items in database", buffer.size());
                            itemDao.replaceObjectItems(buffer);
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            LogUtils.logError(OfflineManager.LOG, e);
                        }
                    }
                    if (!manager.stopped) {
                        long delta = System.currentTimeMillis() - startTime;
                        OfflineManager.LOG.error("All categories loaded and saved in {} ms", delta);
                    }
                }
                // FETCH AVATARS
                manager.stage = OfflineFetchStep.FETCH_AVATARS;
                if (!manager.stopped) {
                    manager.reportPending();
                    CloseableIterator<MediaUnit> itemObjectCloseableIterator = mediaUnitDao.getAvatarsForAllItemObjects();
                    if (itemObjectCloseableIterator != null) {
                        com.nostra13.universalimageloader.cache.disc.DiskCache diskCache = SharedImageLoader.getInstance().getDiskCache();
                        List<ImageDownloadTask> imageTasks = new LinkedList<>();
                        while (itemObjectCloseableIterator.hasNext()) {
                            MediaUnit mediaUnit = itemObjectCloseableIterator.next();
                            String url = ImageUrls.getCropUrlForId(mediaUnit.id);
                            File imageFile = diskCache.get(url);
                            // Only crops missing from the disk cache are downloaded, so a rerun
                            // skips images already saved.
                            if (!imageFile.exists()) {
                                imageTasks.add(new ImageDownloadTask(url, imageFile, manager.connectionGuard));
                            }
                        }
                        if (!imageTasks.isEmpty()) {
                            manager.avatarPool = new OfflineThreadPool(4, manager.avatarErrorHandler);
                            List<Future<?>> futures = new LinkedList<>();
                            for (ImageDownloadTask task : imageTasks) {
                                try {
                                    futures.add(manager.avatarPool.submit(task));
                                } catch (RejectedExecutionException rejected) {
                                    LogUtils.logError(OfflineManager.LOG, rejected);
                                    break;
                                }
                            }
                            // Counts only the tasks actually submitted, which can be fewer than
                            // imageTasks if the pool rejected some.
                            int totalTasks = futures.size();
                            // Waits on futures in submission order, reporting i of total before
                            // waiting on task i; a stop ends this wait, leaving running downloads
                            // to the shutdownNow in cancel.
                            for (int i = 0; i < totalTasks; i++) {
                                if (manager.stopped) break;
                                int finishedTasks = i;
                                manager.reportProgress(finishedTasks, totalTasks);
                                Future<?> it = futures.get(i);
                                try {
                                    it.get();
                                } catch (InterruptedException | ExecutionException e) {
                                    LogUtils.logError(OfflineManager.LOG, e);
                                }
                            }
                        }
                    }
                }
                // FINISHED and OFFLINE_ENABLED are set only when no cancel or failure occurred,
                // and that status keeps finally from restoring the old one.
                if (!manager.stopped) {
                    manager.reportFinished();
                    AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_ENABLED);
                }
                // Cleared so the manager no longer holds this finished thread.
                manager.thread = null;
            } else {
                manager.reportFailed();
                manager.thread = null;
            }
        } finally {
            wifiLock.release();
            wakeLock.release();
            // Any run that did not reach OFFLINE_ENABLED, including the early returns, goes back
            // to the status read at the start; for example a run begun from OFFLINE_DISABLED that
            // fails leaves OFFLINE_DISABLED.
            if (AppPreferences.getOfflineStatus() == OfflineStatus.OFFLINE_FETCHING) {
                OfflineManager.LOG.info("Restoring offline status {}", status.toString());
                AppPreferences.setOfflineStatus(status);
            }
        }
    }
}
