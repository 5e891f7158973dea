/*
 * Sets up process-wide services once in onCreate and exposes them through static getters, which
 * return null or false until onCreate has run. Startup order matters. The static instance is
 * assigned before anything that calls getInstance. The image loader is configured before the
 * upgrade check, which may clear its disk cache. That check runs before the stored offline and map
 * preferences are repaired. Crash reporting starts first, so later startup failures can be
 * reported.
 */
package com.ralberel.mobile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import io.fabric.sdk.android.Fabric;

import by.galvitra.android.zhkhtickets.App;
import com.ralberel.mobile.analytics.AnalyticsManager;
import com.ralberel.mobile.common.MapAppDetector;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.json.JsonString;
import com.ralberel.mobile.image.SharedImageLoader;
import com.ralberel.mobile.image.UserAgentImageDownloader;
import com.ralberel.mobile.maps.MapsProvider;
import com.ralberel.mobile.offline.OfflineStatus;
import com.ralberel.mobile.serialization.DateAdapter;
import com.ralberel.mobile.serialization.EntityIdAdapter;
import com.ralberel.mobile.serialization.ViewTypeAdapter;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder;
import com.squareup.okhttp.OkHttpClient;
import com.google.gson.Gson;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.danlew.android.joda.JodaTimeAndroid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main application entry point.
 */

public class CatalogApplication extends MultiDexApplication {
    private static final Logger log = LoggerFactory.getLogger(CatalogApplication.class);

    public static CatalogApplication instance;
    private static com.squareup.okhttp.OkHttpClient httpClient;
    private static com.google.gson.Gson gson;
    private static boolean isTablet;
    private static boolean isLandscapeOnly;
    private static UserAgentImageDownloader imageCache;

    @Override
    public void onCreate() {
        super.onCreate();
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        instance = this;
        // The flag is cleared before the wipe, so one request deletes the database on this start
        // only, whatever deleteDatabase returns.
        if (AppPreferences.isDeleteDatabase()) {
            AppPreferences.setDeleteDatabase(false);
            deleteOldDatabase();
        }
        App.init(this);
        // This must follow the instance assignment, because the analytics constructor and the
        // category labels read string resources through getInstance.
        AnalyticsManager.getInstance();
        LocaleUtils.applyLocale();
        initImageLoader(getApplicationContext());
        checkAppVersion();
        DatabaseManager.init(this);
        initHttpClient();
        JodaTimeAndroid.init(this);
        gson = createGson();
        // Both flags are read once from boolean resources for the starting configuration;
        // onConfigurationChanged does not refresh them.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        isLandscapeOnly = getResources().getBoolean(R.bool.isLandscapeOnly);
        updateOfflineMode();
        updateMapProvider();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static CatalogApplication getInstance() {
        return instance;
    }

    private void deleteOldDatabase() {
        log.info("Deleting old database");
        instance.deleteDatabase("catalog.db");
    }

    private void checkAppVersion() {
        // A stored version of 0 or less skips upgrade work; otherwise a newer installed code
        // triggers upgradeApp, e.g. stored 140 and installed 200. The stored value is then set to
        // the installed code, so each upgrade runs once. A failed package lookup leaves the stored
        // value unchanged.
        int lastVersion = AppPreferences.getLastUsedAppVersion();
        try {
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if ((lastVersion > 0) && (currentVersion > lastVersion)) {
                upgradeApp(lastVersion, currentVersion);
            }
            AppPreferences.setLastUsedAppVersion(currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError(log, e);
        }
    }

    private void upgradeApp(int oldVersion, int newVersion) {
        log.info("Upgrading app from version {} to version {}", oldVersion, newVersion);
        // The thresholds compare against the old version code. From below 150 the image disk cache
        // is cleared. From below 198 the configuration is marked for deletion and forced update,
        // and offline mode is switched off with a toast.
        if (oldVersion < 150) {
            log.trace("Clearing disk cache");
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
            log.trace("Disk cache cleared");
        }
        if (oldVersion < 198) {
            AppPreferences.setDeleteConfiguration(true);
            AppPreferences.setForceConfigurationUpdate(true);
            if (AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED) {
                Toast.makeText(this, R.string.offline_mode_not_supported, Toast.LENGTH_LONG).show();
                AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_DISABLED);
            }
        }
    }

    /**
     * One shared client is used: it allows 5 seconds to connect and 20 seconds per read before
     * timing out.
     */
    private static void initHttpClient() {
        httpClient = new com.squareup.okhttp.OkHttpClient();
        httpClient.setConnectTimeout(5L, TimeUnit.SECONDS);
        httpClient.setReadTimeout(20L, TimeUnit.SECONDS);
    }

    /**
     * The global ImageLoader and SharedImageLoader each get their own identical configuration but
     * share one downloader, the one getImageCache returns. Each runs two load threads at priority
     * 3, below the normal 5, and names disk cache files by the MD5 of the image URI.
     */
    public static void initImageLoader(Context context) {
        imageCache = new UserAgentImageDownloader(context);
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfiguration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .imageDownloader(imageCache)
                .threadPriority(3)
                .threadPoolSize(2)
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(imageLoaderConfiguration);
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration sharedConfiguration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .imageDownloader(imageCache)
                .threadPriority(3)
                .threadPoolSize(2)
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .build();
        SharedImageLoader.getInstance().init(sharedConfiguration);
    }

    /**
     * Null fields are written out rather than omitted; Date, JsonString and ViewType go through
     * the serialization adapters.
     */
    private static com.google.gson.Gson createGson() {
        return new com.google.gson.GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .registerTypeAdapter(JsonString.class, new EntityIdAdapter())
            .registerTypeAdapter(ViewType.class, new ViewTypeAdapter())
            .create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log.trace("onConfigurationChanged");
        LocaleUtils.applyLocale();
    }

    private void updateOfflineMode() {
        // A FETCHING status found at start becomes ENABLED when auto-update is on and DISABLED
        // otherwise; other statuses stay as stored.
        if (AppPreferences.getOfflineStatus() == OfflineStatus.OFFLINE_FETCHING) {
            if (!AppPreferences.isOfflineAutoupdate()) {
                AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_DISABLED);
            } else {
                AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_ENABLED);
            }
        }
    }

    private void updateMapProvider() {
        // Starts from all providers in enum order, then drops MAPSME_MAPS when no map app is
        // detected and GOOGLE_MAPS when Play services are unavailable. A selection still in the
        // list is kept; otherwise the first remaining provider is stored, and if none remain
        // GOOGLE_MAPS is stored regardless. Example: a selected GOOGLE_MAPS with no Play services
        // switches to the first other provider left.
        List<MapsProvider> enabledProviders = new ArrayList<>(Arrays.asList(MapsProvider.values()));
        if (!MapAppDetector.hasInstalledMapApp()) {
            enabledProviders.remove(MapsProvider.MAPSME_MAPS);
        }
        // 0 means Google Play services are available
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != 0) {
            enabledProviders.remove(MapsProvider.GOOGLE_MAPS);
        }
        MapsProvider selectedProvider = AppPreferences.getSelectedMaps();
        if(enabledProviders.contains(selectedProvider)) return;
        if (!enabledProviders.isEmpty()) {
            AppPreferences.setSelectedMaps(enabledProviders.get(0));
        } else {
            AppPreferences.setSelectedMaps(MapsProvider.GOOGLE_MAPS);
        }
    }

    public static com.squareup.okhttp.OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static com.google.gson.Gson getGson() {
        return gson;
    }

    public static boolean isTablet() {
        return isTablet;
    }

    public static boolean isLandscapeOnly() { return isLandscapeOnly; }

    public static UserAgentImageDownloader getImageCache() {
        return imageCache;
    }

}
