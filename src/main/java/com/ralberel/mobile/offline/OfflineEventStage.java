/*
 * Status values carried by OfflineProgressEvent, from PENDING to FINISHED or failure.
 */
package com.ralberel.mobile.offline;

public enum OfflineEventStage {
    PENDING, RUNNING, INTERRUPTED, FAILED, FAILED_NO_WIFI, FINISHED
}
