/*
 * Names the two sync phases OfflineSyncRunnable runs: catalogs, then avatars.
 */
package com.ralberel.mobile.offline;

public enum OfflineFetchStep {
    FETCH_CATALOGS, FETCH_AVATARS
}
