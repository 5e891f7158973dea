/*
 * Downloads one category's items for offline use as a Callable run on the fetch pool. fetch builds
 * a JSON POST naming the category and its stored offline date, checks NetworkPolicy, then streams
 * the response through Gson's JsonReader so items are parsed one at a time. Each parsed ItemObject
 * is prepared and put on the shared BlockingQueue, which OfflineSyncRunnable drains into the
 * database; a full queue makes the task wait. The task returns its CategoryOfflineStatus on
 * success and null when interrupted, while IO failures propagate to the pool's failure handler.
 */
package com.ralberel.mobile.offline;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.common.util.UserAgent;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CategoryOfflineStatus;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectsByCategoriesOut;
import com.ralberel.mobile.data.UnitsByCategoriesIn;
import com.ralberel.mobile.fetch.FieldLists;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Request.Builder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.MediaType;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryFetchTask implements Callable {
    private static final Logger log = LoggerFactory.getLogger(CategoryFetchTask.class);
    public static final com.squareup.okhttp.MediaType JSON_MEDIA_TYPE = com.squareup.okhttp.MediaType.parse("application/json; charset=utf-8");

    private final CategoryObject category;
    private final Date offlineDate;
    private final BlockingQueue<ItemObject> queue;
    private final CategoryOfflineStatus status;
    /**
     * One ObjectsByCategoriesOut shared by every item this task parses; its id starts as the
     * category id and is overwritten by an id field in the response.
     */
    private ObjectsByCategoriesOut categoriesOut = new ObjectsByCategoriesOut();
    /**
     * Assigned at the start of fetch; readItems depends on that assignment happening first.
     */
    private com.google.gson.Gson gson;
    /**
     * Counts items put on the queue, and is read only by the timing log in fetch.
     */
    private int itemCount;
    private NetworkPolicy connectionGuard;

    /**
     * Copies category and offlineDate out of status; the same status object is what fetch returns
     * on success, so the caller can update and persist it.
     */
    public CategoryFetchTask(CategoryOfflineStatus status,
                             BlockingQueue<ItemObject> queue,
                             NetworkPolicy connectionGuard) {
        this.category = status.category;
        this.offlineDate = status.offlineDate;
        this.status = status;
        this.queue = queue;
        this.connectionGuard = connectionGuard;
        categoriesOut.categoryParent = category;
        categoriesOut.id = category.id;
    }

    @Override
    public Object call() throws UnsupportedEncodingException {
        return fetch();
    }

    public CategoryOfflineStatus fetch() throws UnsupportedEncodingException {
        InputStream result = null;
        // build request
        UnitsByCategoriesIn body = new UnitsByCategoriesIn();
        body.categories = new ArrayList<>();
        UnitsByCategoriesIn.Category category = new UnitsByCategoriesIn.Category();
        category.id = this.category.id;
        // The stored offlineDate of the category goes into the request as itemschanged.
        category.itemschanged = offlineDate;
        body.categories.add(category);
        body.fields = Arrays.asList(FieldLists.fullObjectFields);
        body.supports = new UnitsByCategoriesIn.Supports();
        body.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);
        gson = CatalogApplication.getGson();
        String json = gson.toJson(body);
        com.squareup.okhttp.RequestBody requestBody = com.squareup.okhttp.RequestBody.create(JSON_MEDIA_TYPE, json);
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().
                url(ApiClient.getSwitcherUrl() + "?type=objectsbycategories").
                addHeader("User-Agent", UserAgent.getUserAgent()).
                post(requestBody).
                build();
        try {
            // NoWifiException is unchecked and none of the catch clauses below match it, so it
            // leaves call and fails the Future. OfflineThreadPool.afterExecute then hands it to
            // OfflineManager's catalog handler, which posts FAILED_NO_WIFI and stops the sync.
            if (!connectionGuard.isDownloadAllowed()) {
                throw new NoWifiException();
            }
            result = CatalogApplication.getHttpClient().
                    newCall(request).
                    execute().
                    body().
                    byteStream();
            // Decodes the byte stream as UTF-8 and reads it token by token instead of building the
            // whole response as a string.
            final Reader isReader = new InputStreamReader(result, "UTF-8");
            final com.google.gson.stream.JsonReader jsonReader = new com.google.gson.stream.JsonReader(isReader);
            long time = System.currentTimeMillis();
            // Returns only when the whole response is parsed and every item has been accepted by
            // the queue.
            readCategories(jsonReader);
            long delta = System.currentTimeMillis() - time;
            log.trace("Downloading and parsing took {} ms, {} objects", delta, itemCount);
            return status;
        } catch (EOFException e) {
            throw rethrow(e);
        } catch (InterruptedException | InterruptedIOException ignored) {
            log.trace("Category task {} interrupted", this.category.id);
        } catch (com.google.gson.JsonSyntaxException e) {
            // Gson's fromJson wraps IO failures from the reader in JsonSyntaxException, so an
            // interruption while binding an item arrives here and is treated like the case above;
            // real syntax errors are rethrown.
            if (e.getCause() != null && e.getCause() instanceof InterruptedIOException) {
                log.trace("Category task {} interrupted", category.id);
            } else throw e;
        } catch (IOException e) {
            throw rethrow(e);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    LogUtils.logError(log, e);
                }
            }
        }
        // Reached only from the interruption paths; OfflineSyncRunnable skips null results instead
        // of marking the category fetched.
        return null;
    }

    private void readCategories(com.google.gson.stream.JsonReader reader) throws IOException, InterruptedException {
        reader.hasNext();
        com.google.gson.stream.JsonToken token = reader.peek();
        // A JSON null root means there is nothing to read, and fetch still returns status as a
        // success.
        if (token == com.google.gson.stream.JsonToken.NULL) return;
        reader.beginArray();
        while (reader.hasNext()) {
            readCategory(reader);
        }
        reader.endArray();
    }

    private void readCategory(com.google.gson.stream.JsonReader reader) throws IOException, InterruptedException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A null items value fails this test and falls through to skipValue below, which
            // consumes the null.
            if (key.equals("items") && reader.peek() != com.google.gson.stream.JsonToken.NULL) {
                readItems(reader);
            } else if (key.equals("id")) {
                categoriesOut.id = reader.nextLong();
            } else if (key.equals("itemschanged")) {
                // itemschanged arrives as epoch milliseconds.
                categoriesOut.itemschanged = new Date(reader.nextLong());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    private void readItems(com.google.gson.stream.JsonReader reader) throws IOException, InterruptedException {
        reader.beginArray();
        while (reader.hasNext()) {
            // Binds one array element at a time, leaving the reader positioned on the next
            // element.
            ItemObject item = gson.fromJson(reader, ItemObject.class);
            // Links each item to this task's shared categoriesOut and category, then lets the item
            // compute its derived fields before it is queued.
            item.categoriesOutParent = categoriesOut;
            item.category = category;
            item.fetched = true;
            item.setupRelations();
            item.injectLocationValues();
            item.updateSearchColumn();
            itemCount++;
            // Waits while the queue is full (capacity 1000 in OfflineSyncRunnable), so parsing
            // pauses until the sync thread drains items.
            queue.put(item);
        }
        reader.endArray();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Called as throw rethrow(e) so the compiler treats the call as ending the catch block; T
        // is inferred as RuntimeException, the cast is unchecked at runtime, and the original
        // IOException propagates unwrapped.
        throw (T) thrown;
    }
}
