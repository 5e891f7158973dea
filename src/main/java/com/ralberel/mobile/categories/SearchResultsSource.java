/*
 * Serves the objects of one type found by an earlier PerformedSearch. It fetches their full data
 * from the API, stores them locally and republishes a database cursor. load() emits a LOADING
 * state, builds an id request for the search type, fetches it, and retries the fetch step on
 * error. It then stores the response, republishes results if anything non-empty arrived, and
 * finally emits IDLE. events() and reload() re-query only the local database, so results can be
 * shown before or without a network fetch. Results and loading state go through BehaviorSubjects,
 * which hand their latest value to each new subscriber.
 */
package com.ralberel.mobile.categories;

import android.database.Cursor;
import android.location.Location;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.RetryWithDelay;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.data.SearchedDiscountId;
import com.ralberel.mobile.data.SearchedEventId;
import com.ralberel.mobile.data.SearchedUnitId;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.model.CursorModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class SearchResultsSource extends SortableDataLoader<CursorModel>
{
    private final PerformedSearch search;
    private final CatalogObjectType searchType;

    /**
     * Holds the most recent cursor model, which publishResults replaces. A late subscriber still
     * receives the last published results.
     */
    private final rx.subjects.BehaviorSubject<CursorModel> resultsSubject;
    private final rx.subjects.BehaviorSubject<LoadingState> stateSubject;

    /**
     * Used only for distance-related queries in loadItems. When it is null, coordinates 0,0 are
     * used.
     */
    private Location location;

    public SearchResultsSource(PerformedSearch search, CatalogObjectType searchType,
                               ObjectSortOption sortOption)
    {
        this.search = search;
        this.searchType = searchType;
        this.sortOption = sortOption;

        resultsSubject = rx.subjects.BehaviorSubject.create();
        stateSubject = rx.subjects.BehaviorSubject.create();
    }

    public void setLocation(Location location)
    {
        this.location = location;
    }

    @Override
    protected void reload()
    {
        publishResults();
    }

    /**
     * This source keeps no timestamp, so it always emits a single null.
     */
    @Override
    public rx.Observable<Date> lastUpdated()
    {
        return rx.Observable.just(null);
    }

    @Override
    public rx.Observable<LoadingState> loadingState()
    {
        return stateSubject.asObservable();
    }

    @Override
    public rx.Observable<CursorModel> events()
    {
        // Each new subscriber triggers a fresh database query through ResultsRefreshRunner, so it
        // gets current rows and not only the replayed value.
        return resultsSubject
                .doOnSubscribe(ResultsRefreshRunner.of(this));
    }

    @Override
    public rx.Observable<Boolean> load()
    {
        return buildLoadPipeline();
    }

    private rx.Observable<Boolean> buildLoadPipeline()
    {
        // retryWhen resubscribes to everything above it, so a retry emits LOADING again and
        // rebuilds the request. doOnTerminate sets IDLE after either completion or a final error.
        return rx.Observable.just(search)
                .doOnNext(LoadingStateSetter.of(this))
                .map(RequestBuilderFunc.of(this))
                .flatMap(FetchByIdFunc.of())
                .retryWhen(new RetryWithDelay(2, 2000))
                .map(ResultProcessorFunc.of())
                .doOnNext(RefreshOnTrueConsumer.of(this))
                .doOnTerminate(StateIdleRunner.of(this));
    }

    void setLoadingState(PerformedSearch search)
    {
        stateSubject.onNext(new LoadingState(LoadPhase.LOADING, null));
    }

    /**
     * Collects the ids that belong to this source's type from the search, in their stored order.
     * For example, a UNIT source whose search holds units 5 and 9 requests [5, 9]. Any other type
     * sends an empty id list.
     */
    ObjectsById2In buildRequest(PerformedSearch search)
    {
        ObjectsById2In request = new ObjectsById2In();
        request.objectsid = new ArrayList<>();

        switch (searchType) {

            case UNIT:
                for (SearchedUnitId id: search.unitIds) {
                    request.objectsid.add(id.unitId);
                }
                break;

            case DISCOUNT:
                for (SearchedDiscountId id: search.discountIds) {
                    request.objectsid.add(id.discountId);
                }
                break;

            case EVENT:
                for (SearchedEventId id: search.eventIds) {
                    request.objectsid.add(id.eventId);
                }
                break;

            default:
                break;
        }

        // Fields are left null, and every language in LocaleUtils.SUPPORTED_LANGUAGES is
        // advertised as supported.
        request.fields = null;

        request.supports = new ObjectsById2In.Supports();
        request.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);

        return request;
    }

    static rx.Observable fetchItems(ObjectsById2In request)
    {
        return ApiClient.getAdapter()
                .create(DataApi.class)
                .getObjectsById2(request);
    }

    /**
     * Returns true only if at least one of items, discounts or events is a non-empty list. For
     * example, empty items with two events gives true, and a null result gives false and stores
     * nothing.
     */
    static Boolean storeItems(ObjectsById2Out result)
    {
        boolean refresh = false;

        if (result != null) {
            DatabaseHelper db = DatabaseManager.getInstance().getDatabaseHelper();

            boolean hasItems = result.items != null && !result.items.isEmpty();
            boolean hasDiscounts = result.discounts != null && !result.discounts.isEmpty();
            boolean hasEvents = result.events != null && !result.events.isEmpty();

            refresh = hasItems || hasDiscounts || hasEvents;

            // A non-null but empty list is still passed to its replace call, even though it does
            // not trigger a refresh.
            if (result.items != null) {
                // Each item gets its relations, location values and search column set before it is
                // written. Discounts below get relations and location values, and events get
                // relations only.
                for (ItemObject obj: result.items) {
                    obj.setupRelations();
                    obj.injectLocationValues();
                    obj.updateSearchColumn();
                }

                db.getItemDao().replaceObjectItems(result.items);
            }

            if (result.discounts != null) {
                for (DiscountObject obj : result.discounts) {
                    obj.setupRelations();
                    obj.injectLocationValues();
                }

                db.getDiscountDao().replaceDiscountObjects(result.discounts);
            }

            if (result.events != null) {
                for (EventObject obj : result.events) {
                    obj.setupRelations();
                }

                db.getEventDao().replaceEventObjects(result.events);
            }
        }

        return refresh;
    }

    /**
     * Called with the store step's result. False leaves the current cursor in place, which avoids
     * a needless database query.
     */
    void reloadIfChanged(Boolean refresh)
    {
        if (refresh) {
            publishResults();
        }
    }

    final void setIdleState()
    {
        stateSubject.onNext(new LoadingState(LoadPhase.IDLE, null));
    }

    final void publishResults()
    {
        resultsSubject.onNext(loadItems());
    }

    /**
     * Queries the DAO that matches the search type with the current sort option. Without a
     * location, latitude and longitude are 0. Any other search type yields null, which is
     * published as is.
     */
    protected CursorModel loadItems()
    {
        CursorModel items = null;
        float latitude = location != null ? (float) location.getLatitude() : 0;
        float longitude = location != null ? (float) location.getLongitude() : 0;

        DatabaseHelper db = DatabaseManager.getInstance().getDatabaseHelper();

        switch (searchType) {

            case UNIT:
                items = db.getItemDao().getItemsByPerformedSearch(search, sortOption, false, latitude, longitude, null);
                break;

            case DISCOUNT:
                items = db.getDiscountDao().getDiscountsByPerformedSearch(search, sortOption, false);
                break;

            case EVENT:
                items = db.getEventDao().getEventsByPerformedSearch(search, sortOption, latitude, longitude);
                break;

            default:
                break;
        }

        // Counting the cursor runs the query here, on the thread that called publishResults, and
        // not later on the subscriber.
        if (items != null) {
            Cursor cursor = items.getCursor();
            if (cursor != null)
                cursor.getCount(); // Peek
        }

        return items;
    }
}
