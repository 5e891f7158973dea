/*
 * Stores app settings and debug switches as typed key-value pairs in the application's default
 * SharedPreferences, which each call fetches again from CatalogApplication.instance, so that field
 * must be set before any getter or setter runs. Each setting has a private key constant, a getter
 * that supplies a default when the key is absent, and a setter that writes through an editor and
 * calls apply(). apply() updates the in-memory values at once and writes to disk in the
 * background. setOfflineStatus also clears two other offline flags when offline mode is disabled,
 * then posts an event on the default EventBus. Monitoring is kept as a marker file on external
 * storage rather than as a preference.
 */
package com.ralberel.mobile.common.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.common.MapSettings;
import com.ralberel.mobile.maps.MapsProvider;
import com.ralberel.mobile.offline.OfflineStatus;
import com.ralberel.mobile.offline.OfflineStatusChangedEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * All members are static and the class has no fields besides key constants, so every value lives
 * in the shared preferences file and is read fresh on each call.
 */
public class AppPreferences
{
	/*------------------------------------------------------------------
	 Catalog
	------------------------------------------------------------------*/

	private static final String PREF__SELECTED_CITY_ID = "selected_city_id";

	/**
	 * Falls back to MapSettings.getCatalogId() when no city has been chosen, so a value is always
	 * returned; the fallback argument is evaluated on every call, even when a stored id exists.
	 */
	public static long getSelectedCityId() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		return prefs.getLong(PREF__SELECTED_CITY_ID, MapSettings.getCatalogId());
	}

	public static void setSelectedCityId(long selectedCityId) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putLong(PREF__SELECTED_CITY_ID, selectedCityId);

		// apply() makes the new value visible to later getters immediately, while the disk write
		// runs asynchronously and its failure is not reported to the caller.
		prefs.apply();
	}

	/*------------------------------------------------------------------
	 Application info
	------------------------------------------------------------------*/

	private static final String PREF__LAST_USED_APP_VERSION = "last_used_app_version";

	public static int getLastUsedAppVersion() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		// Returns 0 when no version has been stored, which compares as lower than any positive
		// version number.
		return prefs.getInt(PREF__LAST_USED_APP_VERSION, 0);
	}

	public static void setLastUsedAppVersion(int lastUsedAppVersion) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putInt(PREF__LAST_USED_APP_VERSION, lastUsedAppVersion);

		prefs.apply();
	}

	/*------------------------------------------------------------------
	 Common settings
	------------------------------------------------------------------*/

	private static final String PREF__ARTICLE_FONT_SIZE = "article_font_size";

	public static int getArticleFontSize() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		// Defaults to 1 when unset; the setter stores any int without a range check, so readers
		// get back whatever was written.
		return prefs.getInt(PREF__ARTICLE_FONT_SIZE, 1);
	}

	public static void setArticleFontSize(int articleFontSize) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putInt(PREF__ARTICLE_FONT_SIZE, articleFontSize);

		prefs.apply();
	}

	private static final String PREF__SELECTED_LOCALE = "selected_locale";

	public static String getSelectedLocale() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		// Falls back to MapSettings.defaultKey when nothing is stored.
		return prefs.getString(PREF__SELECTED_LOCALE, MapSettings.defaultKey);
	}

	public static void setSelectedLocale(String locale) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		// Putting a null string is treated by SharedPreferences as removing the key, after which
		// the getter returns the default again.
		prefs.putString(PREF__SELECTED_LOCALE, locale);

		prefs.apply();
	}

	/*------------------------------------------------------------------
	 Map settings
	------------------------------------------------------------------*/

	private static final String PREF__SELECTED_MAPS = "selected_maps";

	public static MapsProvider getSelectedMaps() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		// The provider is persisted as its int id and rebuilt through MapsProvider.fromId; without
		// a stored id, the MAP_PROVIDER_GOOGLE id is used.
		return MapsProvider.fromId(prefs.getInt(PREF__SELECTED_MAPS, MapSettings.MAP_PROVIDER_GOOGLE));
	}

	public static void setSelectedMaps(MapsProvider maps) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		// Only the id is written, so a provider's id must stay stable for a stored choice to map
		// back to the same provider; a null argument throws before anything is written.
		prefs.putInt(PREF__SELECTED_MAPS, maps.getId());

		prefs.apply();
	}

	/*------------------------------------------------------------------
	 Offline settings
	------------------------------------------------------------------*/

	private static final String PREF__OFFLINE_STATUS = "offline_status";

	public static OfflineStatus getOfflineStatus() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		// Stored as the status's int value and rebuilt with OfflineStatus.fromValue, defaulting to
		// MapSettings.OFFLINE_DISABLED.
		return OfflineStatus.fromValue(prefs.getInt(PREF__OFFLINE_STATUS, MapSettings.OFFLINE_DISABLED));
	}

	public static void setOfflineStatus(OfflineStatus status) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		// A null status throws here, before anything is written or posted.
		prefs.putInt(PREF__OFFLINE_STATUS, status.getValue());

		prefs.apply();

		// Disabling offline mode also switches off auto-update and online operations, so
		// re-enabling later starts with both off; each of these calls runs its own apply().
		if (status == OfflineStatus.OFFLINE_DISABLED) {
			setOfflineAutoupdate(false);
			setOfflineAllowOnlineOperations(false);
		}

		// Posted only after every write, so a subscriber that reads these preferences in its
		// handler already sees the new status and the cleared flags, because apply() updates the
		// in-memory values synchronously.
		EventBus.getDefault().post(new OfflineStatusChangedEvent(status));
	}

	private static final String PREF__OFFLINE_DATE = "offline_date";

	public static Date getOfflineDate() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		long offlineDate = prefs.getLong(PREF__OFFLINE_DATE, 0);
		// With nothing stored this is new Date(0), the epoch, never null, so callers can compare
		// it without a null check.
		return new Date(offlineDate);
	}

	public static void setOfflineDate(Date offlineDate) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		// Kept as epoch milliseconds; a null date throws before anything is written.
		prefs.putLong(PREF__OFFLINE_DATE, offlineDate.getTime());

		prefs.apply();
	}

	private static final String PREF__OFFLINE_AUTOUPDATE = "offline_autoupdate";

	public static boolean isOfflineAutoupdate() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		return prefs.getBoolean(PREF__OFFLINE_AUTOUPDATE, false);
	}

	public static void setOfflineAutoupdate(boolean autoupdate) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putBoolean(PREF__OFFLINE_AUTOUPDATE, autoupdate);

		prefs.apply();
	}

	private static final String PREF__OFFLINE_UPDATE_ONLY_ON_WIFI = "offline_update_only_on_wifi";

	public static boolean isOfflineUpdateOnlyOnWifi() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		return prefs.getBoolean(PREF__OFFLINE_UPDATE_ONLY_ON_WIFI, false);
	}

	public static void setOfflineUpdateOnlyOnWifi(boolean onlyOnWifi) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putBoolean(PREF__OFFLINE_UPDATE_ONLY_ON_WIFI, onlyOnWifi);

		prefs.apply();
	}

	private static final String PREF__OFFLINE_ALLOW_ONLINE_OPERATIONS = "offline_allow_online_operations";

	/**
	 * setOfflineStatus calls this with false when offline mode is disabled.
	 */
	public static void setOfflineAllowOnlineOperations(boolean allowOnlineOperations) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putBoolean(PREF__OFFLINE_ALLOW_ONLINE_OPERATIONS, allowOnlineOperations);

		prefs.apply();
	}

	/*------------------------------------------------------------------
	 Weather preferences
	------------------------------------------------------------------*/

	private static final String PREF__WEATHER_DATE = "weather_date_";

	/**
	 * Each city has its own key made from the prefix plus the id, e.g. city 42 reads
	 * "weather_date_42"; returns 0 when that city has no stored value.
	 */
	public static long getWeatherDate(long cityId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		return prefs.getLong(PREF__WEATHER_DATE + cityId, 0);
	}

	public static void setWeatherDate(long cityId, long weatherDate) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		// Every distinct city id adds another key, and nothing in this class removes them.
		prefs.putLong(PREF__WEATHER_DATE + cityId, weatherDate);

		prefs.apply();
	}

	private static final String DEBUG_PREF__FORCE_CONFIGURATION_UPDATE = "force_configuration_update";

	public static boolean isForceConfigurationUpdate() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		return prefs.getBoolean(DEBUG_PREF__FORCE_CONFIGURATION_UPDATE, false);
	}

	public static void setForceConfigurationUpdate(boolean forceConfigurationUpdate) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putBoolean(DEBUG_PREF__FORCE_CONFIGURATION_UPDATE, forceConfigurationUpdate);

		prefs.apply();
	}

	private static final String DEBUG_PREF__DELETE_CONFIGURATION = "delete_configuration";

	public static boolean isDeleteConfiguration() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		return prefs.getBoolean(DEBUG_PREF__DELETE_CONFIGURATION, false);
	}

	public static void setDeleteConfiguration(boolean deleteConfiguration) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putBoolean(DEBUG_PREF__DELETE_CONFIGURATION, deleteConfiguration);

		prefs.apply();
	}

	private static final String DEBUG_PREF__LICENSE_ACCEPTED = "license_accepted";

	public static boolean isLicenseAccepted() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		return prefs.getBoolean(DEBUG_PREF__LICENSE_ACCEPTED, false);
	}

	public static void setLicenseAccepted(boolean isLicenseAccepted) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putBoolean(DEBUG_PREF__LICENSE_ACCEPTED, isLicenseAccepted);

		prefs.apply();
	}

	private static final String DEBUG_PREF__MOCK_LATITUDE = "mock_latitude";

	private static final String DEBUG_PREF__MOCK_LONGITUDE = "mock_longitude";

	// Returns null when no mock location has been stored (both coordinates are 0).
	public static float[] getMockLocation() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		float[] mockLocation = {
			prefs.getFloat(DEBUG_PREF__MOCK_LATITUDE, 0),
			prefs.getFloat(DEBUG_PREF__MOCK_LONGITUDE, 0)
		};
		// Only an exact pair of zeros counts as unset; a point with a single zero coordinate, such
		// as (0, 12.5), is still returned.
		if (mockLocation[0] == 0 && mockLocation[1] == 0) {
			mockLocation = null;
		}
		return mockLocation;
	}

	/**
	 * Both coordinates go into one editor and one apply(), so a reader never sees a new latitude
	 * paired with an old longitude; storing (0, 0) makes the getter return null.
	 */
	public static void setMockLocation(float latitude, float longitude) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putFloat(DEBUG_PREF__MOCK_LATITUDE, latitude);
		prefs.putFloat(DEBUG_PREF__MOCK_LONGITUDE, longitude);

		prefs.apply();
	}

    private static final String DEBUG_PREF__STANDBY_DELAY = "standby_delay";

    public static int getStandbyDelay() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
        return prefs.getInt(DEBUG_PREF__STANDBY_DELAY, 300);
    }

    public static void setStandbyDelay(int standbyDelay) {
        Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

        prefs.putInt(DEBUG_PREF__STANDBY_DELAY, standbyDelay);

        prefs.apply();
    }

    private static final String DEBUG_PREF__STANDBY_ENABLED = "standby_enabled";

    public static boolean isStandbyEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
        return prefs.getBoolean(DEBUG_PREF__STANDBY_ENABLED, false);
    }

    public static void setStandbyEnabled(boolean value) {
        Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

        prefs.putBoolean(DEBUG_PREF__STANDBY_ENABLED, value);

        prefs.apply();
    }

    // Monitoring is switched by a marker file on external storage.
    public static boolean isMonitoringEnabled() {
        // The marker sits at the top of the external storage directory, outside the preferences
        // file, and its existence is checked on disk on every call.
        File sdcard = Environment.getExternalStorageDirectory();
        File monitorSwitch = new File(sdcard, "monitoring_enabled");
        return monitorSwitch.exists();
    }

    public static void setMonitoringEnabled(boolean value) {
        File sdcard = Environment.getExternalStorageDirectory();
        File monitorSwitch = new File(sdcard, "monitoring_enabled");
        if (value) {
            try {
                // createNewFile leaves an existing file untouched, so enabling twice does nothing
                // extra; an IOException, such as unwritable storage, is printed and swallowed, and
                // the caller is not told.
                monitorSwitch.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The boolean result of delete() is ignored, so the caller gets no signal if the file
            // remains.
            monitorSwitch.delete();
        }
    }

	private static final String DEBUG_PREF__DELETE_DATABASE = "delete_database";

	public static boolean isDeleteDatabase() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance);
		return prefs.getBoolean(DEBUG_PREF__DELETE_DATABASE, false);
	}

	public static void setDeleteDatabase(boolean deleteDatabase) {
		Editor prefs = PreferenceManager.getDefaultSharedPreferences(CatalogApplication.instance).edit();

		prefs.putBoolean(DEBUG_PREF__DELETE_DATABASE, deleteDatabase);

		prefs.apply();
	}

}
