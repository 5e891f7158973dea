/*
 * Callback OfflineThreadPool invokes with itself and the unwrapped cause of a failed task.
 */
package com.ralberel.mobile.offline;

interface TaskFailureListener {
    void onTaskFailed(OfflineThreadPool pool, Throwable error);
}
