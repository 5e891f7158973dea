/*
 * Fetches one object's details by id on an AsyncTask background thread, stores them, and then
 * reports success to an ItemDetailsListener on the main thread. fetchDetails picks the field list
 * by whether the object is already in the database. An unknown object is requested in full and
 * inserted via replaceObjectItems. A known one gets only content fields, merged into the stored
 * row, with its property values rewritten. notifyListener reads the success flag that the
 * background work set.
 */
package com.ralberel.mobile.fetch;

import android.os.AsyncTask;
import android.util.Log;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.SwitcherApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectsByIdIn;
import com.ralberel.mobile.data.PropertyValue;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.ItemObjectDao;
import com.ralberel.mobile.db.dao.PropertyValueDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemDetailsTask extends AsyncTask<String, Void, Void> {

    private static final Logger log = LoggerFactory.getLogger(ItemDetailsTask.class);

    private ItemDetailsListener listener;
    /**
     * Starts true and is set false only by the catch in fetchDetails; the error logs for a wrong
     * response size or a missing row leave it true.
     */
    private boolean success = true;


    public ItemDetailsTask(ItemDetailsListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("OnTaskCompletedListener must not be null");
        }
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        return fetchDetails(params);
    }

    /**
     * Expects the object id in params[0]; it is read before the try, so running the task with no
     * arguments throws instead of reporting failure.
     */
    protected Void fetchDetails(String... params) {
        String id = params[0];
        try {
            DatabaseHelper helper = DatabaseManager.getInstance().getDatabaseHelper();
            // True when the object is not stored yet, so the full object is fetched and inserted
            // rather than merged.
            boolean shouldRetainItem = helper.getItemDao().getItemObjectById(id) == null;

            final ObjectsByIdIn requestedObjects = new ObjectsByIdIn();
            requestedObjects.objectsid = Arrays.asList(id);
            if (shouldRetainItem) {
                requestedObjects.fields = Arrays.asList(FieldLists.fullObjectFields);
            } else {
                requestedObjects.fields = Arrays.asList(FieldLists.contentFields);
            }
            requestedObjects.supports = new ObjectsByIdIn.Supports();
            requestedObjects.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);

            List<ItemObject> result;
            try {
                result = requestItems(requestedObjects);
            } catch (RuntimeException e) {
                String stackTrace = Log.getStackTraceString(e);
                // The same single retry as the configuration sync: a second failure goes to the
                // outer catch and marks the task unsuccessful.
                if (stackTrace.contains("java.io.EOFException")) {
                    // on an EOFException switch the endpoint and do the request once again
                    LogUtils.logError(log, e);
                    log.warn("Doing request again");
                    ApiClient.switchEndpoint();

                    result = requestItems(requestedObjects);
                } else {
                    throw e;
                }
            }

            if (result != null) {
                // Only a one-element response is stored; empty or larger lists are logged and
                // skipped, and a null list is skipped without a log.
                if (result.size() == 1) {
                    ItemObject item = result.get(0);

                    item.setupRelations();
                    item.injectLocationValues();
                    item.updateSearchColumn();

                    ItemObjectDao itemDao = helper.getItemDao();
                    if (shouldRetainItem) {
                        itemDao.replaceObjectItems(Collections.singletonList(item));
                    } else {
                        // The row is read again here; if it is missing, the error below is logged
                        // and nothing is written.
                        ItemObject existingItem = itemDao.queryForId(id);
                        PropertyValueDao pvDao = helper.getPropertyValueDao();
                        if (existingItem != null) {
                            existingItem.content_en = item.content_en;
                            existingItem.content_ru = item.content_ru;
                            existingItem.pvalues = item.pvalues;
                            existingItem.reviewscount = item.reviewscount;
                            existingItem.reviewschanged = item.reviewschanged;
                            existingItem.extras = item.extras;
                            existingItem.category = item.category;
                            existingItem.fetched = true;
                            // remove old PropertyValues and insert new
                            DeleteBuilder<PropertyValue, Long> builder = pvDao.deleteBuilder();
                            builder.where().eq("unit_parent_id", existingItem);
                            builder.delete();
                            if (existingItem.pvalues != null) {
                                for (PropertyValue pv: existingItem.pvalues) {
                                    pvDao.create(pv);
                                }
                            }
                            itemDao.update(existingItem);
                        } else {
                            log.error("Fetching details: item {} is null", id);
                        }
                    }
                } else {
                    log.error("Fetching details: there must be exactly one item in response, unit id: {}", id);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(log, e);
            success = false;
        }

        return null;
    }

    private List<ItemObject> requestItems(ObjectsByIdIn requestedObjects) {
        return ApiClient.getAdapter().create(SwitcherApi.class).getObjectsById(requestedObjects);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyListener(result);
    }

    /**
     * Runs on the main thread after doInBackground; the listener gets the success flag, not the
     * Void result.
     */
    protected void notifyListener(Void result) {
        super.onPostExecute(result);
        listener.onTaskCompleted(success);
    }
}
