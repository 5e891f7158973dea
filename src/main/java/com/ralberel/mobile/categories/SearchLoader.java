/*
 * Runs a keyword search and emits the PerformedSearch recorded for it, going online or offline
 * according to the app's offline preferences. Online, the request goes through DataApi.search and
 * the response is saved by the PerformedSearch DAO with the current time. Offline, an empty
 * PerformedSearch is created and filled by the item, discount, event and category DAOs. If the
 * online stream errors, the loader falls back to the offline path and marks itself failed. One
 * SearchIn is built in the constructor and reused by both paths.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.data.SearchIn;
import com.ralberel.mobile.data.SearchOut;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.offline.OfflineStatus;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchLoader
{
    private static final Logger log = LoggerFactory.getLogger(SearchLoader.class);

    private final SearchIn request = new SearchIn();
    private boolean failed;

    public SearchLoader(String keyword, long cityId)
    {
        request.keyword = keyword;

        // A negative city id, for example -1, leaves request.city at whatever default SearchIn
        // gives it, so the search is not tied to one city.
        if (cityId >= 0)
            request.city = cityId;
    }

    /**
     * This becomes true only after an online search emitted an error during a subscription. It
     * stays false before load() is subscribed to.
     */
    public boolean getFailed()
    {
        return failed;
    }

    public rx.Observable<PerformedSearch> load()
    {
        // Any error from the online stream, including a failure to save the response, is replaced
        // by the offline search through OnlineErrorHandler.
        if (shouldSearchOnline()) {
            return performOnlineSearch()
                    .onErrorResumeNext(OnlineErrorHandler.of(this));
        } else {
            return performOfflineSearch();
        }
    }

    /**
     * Sets the failed flag before the offline stream is built, so getFailed reports the online
     * failure even though callers still receive an offline result.
     */
    rx.Observable onOnlineError(Throwable error)
    {
        failed = true;

        return performOfflineSearch();
    }

    private rx.Observable<PerformedSearch> performOnlineSearch()
    {
        log.info("Performing online search");

        return rx.Observable.just(request)
                .flatMap(OnlineSearchFunc.of())
                .map(RecordResultFunc.of(this));
    }

    static rx.Observable queryOnline(SearchIn request)
    {
        return ApiClient.getAdapter()
                .create(DataApi.class)
                .search(request);
    }

    /**
     * Saves the request together with the API response and a timestamp, and returns the stored
     * PerformedSearch that subscribers receive.
     */
    PerformedSearch recordResult(SearchOut searchOut)
    {
        return DatabaseManager.getInstance().getDatabaseHelper().getPerformedSearchDao()
                .addSearch(request, searchOut, new Date());
    }

    private rx.Observable<PerformedSearch> performOfflineSearch()
    {
        log.info("Performing offline search");

        return rx.Observable.just(request)
                .map(OfflineSearchFunc.of());
    }

    static PerformedSearch queryOffline(SearchIn request)
    {
        DatabaseHelper db = DatabaseManager.getInstance().getDatabaseHelper();

        // The empty search record is created first, and each DAO below then adds its matches for
        // the same request to it.
        PerformedSearch search = db.getPerformedSearchDao().createEmptyPerformedSearch(request, new Date(), true);

        db.getItemDao().searchItems(request, search);
        db.getDiscountDao().searchDiscounts(request, search);
        db.getEventDao().searchEvents(request, search);
        db.getCategoryDao().searchCategories(request, search);

        return search;
    }

    private boolean shouldSearchOnline()
    {
        boolean isOfflineEnabled = AppPreferences.getOfflineStatus() == OfflineStatus.OFFLINE_ENABLED;
        boolean isOfflineAutoupdate = AppPreferences.isOfflineAutoupdate();

        // Online is chosen unless offline mode is enabled with autoupdate off. For example,
        // offline enabled with autoupdate on still searches online, while offline enabled with
        // autoupdate off searches only the local database.
        return !isOfflineEnabled || isOfflineAutoupdate;
    }
}
