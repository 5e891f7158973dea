/*
 * Assembles one user agent string when the class is first loaded, from the app name with version
 * name and code, the device maker and model, and the Android release and API level, shaped as
 * "name / version.code (device; Android release / API level)". Also offers a check for an active
 * network.
 */
package com.ralberel.mobile.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAgent {

    private static final Logger LOG = LoggerFactory.getLogger(UserAgent.class);

    /**
     * Declared after LOG so that LOG exists if buildAppName logs during class setup;
     * CatalogApplication.instance must already be set when this class loads.
     */
    private static final String USER_AGENT = String.format("%s (%s; %s)",
            buildAppName(), buildDeviceName(), buildSystemInfo());

    public static String getUserAgent() {
        return USER_AGENT;
    }

    private static String buildAppName() {
        String appName;
        try {
            Context context = CatalogApplication.instance;

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageManager.getApplicationInfo(context.getPackageName(), 0);
            int buildVersion = packageInfo.versionCode;
            String versionName = packageInfo.versionName;

            appName = String.format("%s / %s.%d",
                    context.getString(R.string.client_name),
                    versionName, buildVersion);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(LOG, e);
            // The app part is then empty and the string begins with " (".
            appName = "";
        }

        return appName;
    }

    private static String buildDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String deviceName;
        // Skips repeating the maker when the model already starts with it: maker "M" and model "M
        // 1" give "M 1", while model "X" gives "M X".
        if (model.startsWith(manufacturer)) {
            deviceName = model;
        } else {
            deviceName = manufacturer + " " + model;
        }

        return deviceName;
    }

    private static String buildSystemInfo() {
        return String.format("Android %s / API %d", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

}
