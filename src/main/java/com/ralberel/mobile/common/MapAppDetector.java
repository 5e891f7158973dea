/*
 * Reports whether any package in MAP_APP_PACKAGES is installed, asking the package manager of the
 * application-wide context for each name in array order and stopping at the first one found.
 */
package com.ralberel.mobile.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralberel.mobile.CatalogApplication;

/**
 * Utility class for detecting installed map apps.
 */
public class MapAppDetector {

    public static final String[] MAP_APP_PACKAGES = new String[] {
            "com.mapswithme.maps.pro",
            "com.mapswithme.maps"
    };

    public static boolean hasInstalledMapApp() {
        boolean result = false;

        for (String packageName : MAP_APP_PACKAGES) {
            if (MapAppDetector.isPackageInstalled(packageName, CatalogApplication.instance)) {
                result = true;
                break;
            }
        }

        return result;
    }

    private static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // An absent package makes this lookup throw NameNotFoundException, which is turned
            // into false instead of being passed on.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
