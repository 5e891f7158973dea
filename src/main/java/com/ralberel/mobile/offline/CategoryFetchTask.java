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
import com.g.a.ab;
import com.g.a.ac;
import com.g.a.ad;
import com.g.a.y;
import com.google.a.d.a_2;
import com.google.a.d.b_2;
import com.google.a.f;
import com.google.a.v;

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

/**
 * Downloads the items of one category and hands each parsed item to the shared queue. It returns
 * the status it was built with, or null when interrupted, in which case the caller leaves that
 * category unmarked.
 */
public class CategoryFetchTask implements Callable {
    private static final Logger log = LoggerFactory.getLogger(CategoryFetchTask.class);
    public static final y JSON_MEDIA_TYPE = y.a("application/json; charset=utf-8");

    private final CategoryObject category;
    private final Date offlineDate;
    private final BlockingQueue<ItemObject> queue;
    private final CategoryOfflineStatus status;
    private ObjectsByCategoriesOut categoriesOut = new ObjectsByCategoriesOut();
    private f gson;
    private int itemCount;
    private NetworkPolicy connectionGuard;

    public CategoryFetchTask(CategoryOfflineStatus status,
                             BlockingQueue<ItemObject> queue,
                             NetworkPolicy connectionGuard) {
        this.category = status.category;
        this.offlineDate = status.offlineDate;
        this.status = status;
        this.queue = queue;
        this.connectionGuard = connectionGuard;
        // Every item of this task shares this object as categoriesOutParent; readCategory
        // overwrites id and itemschanged with the values from the response.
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
        // One request per task, carrying only this task's category and its stored offlineDate.
        UnitsByCategoriesIn.Category category = new UnitsByCategoriesIn.Category();
        category.id = this.category.id;
        category.itemschanged = offlineDate;
        body.categories.add(category);
        body.fields = Arrays.asList(FieldLists.fullObjectFields);
        body.supports = new UnitsByCategoriesIn.Supports();
        body.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);
        gson = CatalogApplication.getGson();
        String json = gson.a(body);
        ad requestBody = ad.create(JSON_MEDIA_TYPE, json);
        ab request = new ac().
                a(ApiClient.getSwitcherUrl() + "?type=objectsbycategories").
                b("User-Agent", UserAgent.getUserAgent()).
                a(requestBody).
                a();
        try {
            // Each task checks this as it starts, so a network change mid-sync stops every task
            // still queued in the pool. NoWifiException is unchecked, so it passes all the catches
            // below and reaches catalogErrorHandler through the pool.
            if (!connectionGuard.isDownloadAllowed()) {
                throw new NoWifiException();
            }
            result = CatalogApplication.getHttpClient().
                    a(request).
                    a().
                    g().
                    c();
            // UTF-8 matches the charset the request declares. The declared
            // UnsupportedEncodingException comes from this constructor.
            final Reader isReader = new InputStreamReader(result, "UTF-8");
            final a_2 jsonReader = new a_2(isReader);
            long time = System.currentTimeMillis();
            readCategories(jsonReader);
            long delta = System.currentTimeMillis() - time;
            log.trace("Downloading and parsing took {} ms, {} objects", delta, itemCount);
            return status;
        } catch (EOFException ignore) {
            return status;
        } catch (InterruptedException | InterruptedIOException ignored) {
            log.trace("Category task {} interrupted", this.category.id);
        } catch (v e) {
            // Treated as an interrupt only when the cause is an InterruptedIOException; any other
            // cause propagates as a task failure.
            if (e.getCause() != null && e.getCause() instanceof InterruptedIOException) {
                log.trace("Category task {} interrupted", category.id);
            } else throw e;
        } catch (IOException e) {
            // Other I/O errors leave call() unchecked, so the pool sees them through the Future
            // and reports FAILED.
            throw rethrow(e);
        } finally {
            // Closed on every path, including failures, once the response stream was obtained.
            if (result != null) {
                try {
                    result.close();
                } catch (IOException e) {
                    LogUtils.logError(log, e);
                }
            }
        }
        // Reached only from the interrupt branches.
        return null;
    }

    private void readCategories(a_2 reader) throws IOException, InterruptedException {
        reader.e();
        b_2 token = reader.f();
        // A NULL response yields no items; the task still returns its status.
        if (token == b_2.NULL) return;
        reader.a();
        while (reader.e()) {
            readCategory(reader);
        }
        reader.b();
    }

    private void readCategory(a_2 reader) throws IOException, InterruptedException {
        reader.c();
        while (reader.e()) {
            String key = reader.g();
            // An items value of NULL falls through to the last branch.
            if (key.equals("items") && reader.f() != b_2.NULL) {
                readItems(reader);
            } else if (key.equals("id")) {
                categoriesOut.id = reader.l();
            } else if (key.equals("itemschanged")) {
                categoriesOut.itemschanged = new Date(reader.l());
            } else {
                reader.n();
            }
        }
        reader.d();
    }

    private void readItems(a_2 reader) throws IOException, InterruptedException {
        reader.a();
        while (reader.e()) {
            ItemObject item = gson.a(reader, ItemObject.class);
            item.categoriesOutParent = categoriesOut;
            item.category = category;
            item.fetched = true;
            item.setupRelations();
            item.injectLocationValues();
            item.updateSearchColumn();
            itemCount++;
            // Blocks while the queue holds 1000 items, pausing this download until the sync loop
            // drains it.
            queue.put(item);
        }
        reader.b();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns normally; the declared return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
