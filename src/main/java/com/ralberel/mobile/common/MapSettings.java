/*
 * Holds fixed setting values: a null default key, ids taken from the map provider and offline
 * status enums, and a catalog id that is 1 in landscape-only mode and -1 otherwise.
 */
package com.ralberel.mobile.common;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.maps.MapsProvider;
import com.ralberel.mobile.offline.OfflineStatus;

/**
 * Default settings values.
 */
public class MapSettings {

    public static final String defaultKey = null;

    public static final int MAP_PROVIDER_GOOGLE = MapsProvider.GOOGLE_MAPS.getId();

    public static final int OFFLINE_DISABLED = OfflineStatus.OFFLINE_DISABLED.getValue();

    public static long getCatalogId() {
        return CatalogApplication.isLandscapeOnly() ? 1L : -1L;
    }

}
