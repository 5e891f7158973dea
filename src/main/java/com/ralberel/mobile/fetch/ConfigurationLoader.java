/*
 * Synchronises the app's configuration with the server on a loader background thread.
 * syncConfiguration reads the stored ConfigurationOut and sends its per-collection change
 * timestamps, plus the supported languages and category types, as a ConfigurationIn. If the call
 * fails with an EOFException in its stack trace, it switches endpoint and retries once. Fields the
 * response leaves null are filled from the stored copy, the result is saved and the forced-update
 * preference is cleared. The Boolean result travels through ResultLoader, whose release path ends
 * in the overridable onConfigurationSynced hook.
 */
package com.ralberel.mobile.fetch;

import android.content.Context;
import android.util.Log;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.SwitcherApi;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.ConfigurationIn;
import com.ralberel.mobile.data.ConfigurationOut;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;

import java.util.Arrays;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationLoader extends ResultLoader<Boolean> {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationLoader.class);

    public ConfigurationLoader(Context context) {
        super(context);
    }

    /**
     * Returns true once the request has been answered and any response saved, and false if the
     * fetch, the retry or the save throws; it blocks on network and database, which is why
     * loadInBackground runs it.
     */
    public Boolean syncConfiguration() {
        // Each timestamp stays null when no configuration is stored yet, so the first request
        // carries no dates at all.
        Date categoriesChanged = null;
        Date citiesChanged = null;
        Date groupsChanged = null;
        Date propertiesChanged = null;
        Date languagesChanged = null;
        Date advertDepartmentChanged = null;
        Date catViewDefinitionsChanged = null;
        Date objViewDefinitionsChanged = null;
        Date branchesChanged = null;
        Date showTimeChanged = null;

        DatabaseHelper helper = DatabaseManager.getInstance().getDatabaseHelper();
        ConfigurationOut existingConfiguration = helper.getConfigOutDao().getConfiguration();
        if (existingConfiguration != null) {
            categoriesChanged = existingConfiguration.categorieschanged;
            citiesChanged = existingConfiguration.citieschanged;
            groupsChanged = existingConfiguration.groupschanged;
            propertiesChanged = existingConfiguration.propertieschanged;
            languagesChanged = existingConfiguration.languageschanged;
            advertDepartmentChanged = existingConfiguration.advertdepartmentchanged;
            catViewDefinitionsChanged = existingConfiguration.catviewdefinitionschanged;
            objViewDefinitionsChanged = existingConfiguration.objviewdefinitionschanged;
            branchesChanged = existingConfiguration.brancheschanged;
            showTimeChanged = existingConfiguration.showtimeschanged;
        }

        // The wants block echoes the stored timestamps, one per collection; the stored
        // advertdepartmentchanged goes out under the name advertdepartment2.
        ConfigurationIn requestedConfiguration = new ConfigurationIn();
        requestedConfiguration.wants = new ConfigurationIn.Wants();
        requestedConfiguration.wants.categories = categoriesChanged;
        requestedConfiguration.wants.cities = citiesChanged;
        requestedConfiguration.wants.groups = groupsChanged;
        requestedConfiguration.wants.properties = propertiesChanged;
        requestedConfiguration.wants.languages = languagesChanged;
        requestedConfiguration.wants.advertdepartment2 = advertDepartmentChanged;
        requestedConfiguration.wants.branches = branchesChanged;
        requestedConfiguration.wants.catviewdefinitions = catViewDefinitionsChanged;
        requestedConfiguration.wants.objviewdefinitions = objViewDefinitionsChanged;
        requestedConfiguration.wants.showtimes = showTimeChanged;

        // Supports lists the languages from LocaleUtils and the category view types this app can
        // display.
        requestedConfiguration.supports = new ConfigurationIn.Supports();
        requestedConfiguration.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);
        requestedConfiguration.supports.categorytypes = ViewType.getCategoryTypes();

        try {
            ConfigurationOut loadedConfiguration;
            try {
                loadedConfiguration = fetchConfiguration(requestedConfiguration);
            } catch (RuntimeException e) {
                String stackTrace = Log.getStackTraceString(e);
                // The whole stack trace text, causes included, is searched, so an EOFException
                // wrapped inside the RuntimeException also triggers the retry.
                if (stackTrace.contains("java.io.EOFException")) {
                    // on an EOFException switch the endpoint and do the request once again
                    LogUtils.logError(log, e);
                    log.warn("Doing request again");
                    ApiClient.switchEndpoint();

                    // The retry happens only once; if this second call also throws, the exception
                    // reaches the outer catch and the method returns false.
                    loadedConfiguration = fetchConfiguration(requestedConfiguration);
                } else {
                    // Any other runtime failure goes to the outer catch, which logs it and returns
                    // false.
                    throw e;
                }
            }

            if (loadedConfiguration != null) {
                loadedConfiguration.setupRelations();
                // retain unchanged collections in response
                if (existingConfiguration != null) {
                    // Example: the stored citieschanged is set and the response omits it (null),
                    // so the stored date is copied over and the next request sends that date
                    // again; a date present in the response is kept as is.
                    if (loadedConfiguration.categorieschanged == null && existingConfiguration.categorieschanged != null) {
                        loadedConfiguration.categorieschanged = existingConfiguration.categorieschanged;
                    }
                    if (loadedConfiguration.citieschanged == null && existingConfiguration.citieschanged != null) {
                        loadedConfiguration.citieschanged = existingConfiguration.citieschanged;
                    }
                    if (loadedConfiguration.groupschanged == null && existingConfiguration.groupschanged != null) {
                        loadedConfiguration.groupschanged = existingConfiguration.groupschanged;
                    }
                    if (loadedConfiguration.propertieschanged == null && existingConfiguration.propertieschanged != null) {
                        loadedConfiguration.propertieschanged = existingConfiguration.propertieschanged;
                    }
                    if (loadedConfiguration.languageschanged == null && existingConfiguration.languageschanged != null) {
                        loadedConfiguration.languageschanged = existingConfiguration.languageschanged;
                    }
                    if (loadedConfiguration.advertdepartmentchanged == null && existingConfiguration.advertdepartmentchanged != null) {
                        loadedConfiguration.advertdepartmentchanged = existingConfiguration.advertdepartmentchanged;
                    }
                    // For the view definitions and branches the stored collections themselves, not
                    // their timestamps, are carried over when the response lacks them.
                    if (loadedConfiguration.catviewdefinitions == null && existingConfiguration.catviewdefinitions != null) {
                        loadedConfiguration.catviewdefinitions = existingConfiguration.catviewdefinitions;
                    }
                    if (loadedConfiguration.objviewdefinitions == null && existingConfiguration.objviewdefinitions != null) {
                        loadedConfiguration.objviewdefinitions = existingConfiguration.objviewdefinitions;
                    }
                    if (loadedConfiguration.branches == null && existingConfiguration.branches != null) {
                        loadedConfiguration.branches = existingConfiguration.branches;
                    }
                    if (loadedConfiguration.showtimeschanged == null && existingConfiguration.showtimeschanged != null) {
                        loadedConfiguration.showtimeschanged = existingConfiguration.showtimeschanged;
                    }
                }
                // The merged object is written through the config DAO, and the next sync reads its
                // timestamps back via getConfiguration.
                helper.getConfigOutDao().saveConfiguration(loadedConfiguration);
            }
            // Reached on success and also when the response is null; any exception skips it, so a
            // forced update stays pending.
            AppPreferences.setForceConfigurationUpdate(false);
            return true;
        } catch (Exception e) {
            LogUtils.logError(log, e);
            return false;
        }
    }

    /**
     * Creates a SwitcherApi from ApiClient's adapter on every call, so the retry after
     * switchEndpoint asks ApiClient for the adapter afresh.
     */
    private ConfigurationOut fetchConfiguration(ConfigurationIn requestedConfiguration) {
        return ApiClient.getAdapter().create(SwitcherApi.class).getConfiguration(requestedConfiguration);
    }

    // the loader's background work
    @Override
    public Boolean loadInBackground() {
        return syncConfiguration();
    }

    @Override
    protected void releaseResources(Boolean data) {
        // ResultLoader calls releaseResources when a result is replaced, cancelled, delivered
        // after reset or dropped on reset, and each of those passes the Boolean on here.
        onConfigurationSynced(data);
    }

    /**
     * Empty by default; subclasses override it to react to the Boolean that syncConfiguration
     * returned.
     */
    protected void onConfigurationSynced(Boolean success) {

    }

}
