/*
 * Loads one category's units, discounts or events, depending on the CatalogObjectType, by reading
 * the cached category row, calling the matching remote API, and storing the reply through the
 * objects-by-categories DAO. Subscribers never receive network data directly: the list always
 * comes from a local database query, which is pushed into objectsSubject. That query runs on
 * subscribe, on city change, on reload and after a successful save. stateSubject reports LOADING
 * and IDLE around each load. lastChanged holds the newest change date seen for the chosen type,
 * taken from both the cached row and the fetched rows.
 */
package com.ralberel.mobile.categories;

import android.database.Cursor;
import android.location.Location;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.RetryWithDelay;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.DiscountsByCategoriesIn;
import com.ralberel.mobile.data.DiscountsByCategoriesIn.Category;
import com.ralberel.mobile.data.DiscountsByCategoriesIn.Supports;
import com.ralberel.mobile.data.EventsByCategoriesIn;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.ObjectsByCategoriesOut;
import com.ralberel.mobile.data.UnitsByCategoriesIn;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.fetch.FieldLists;

import rx.Observable;
import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryObjectsLoader extends SortableDataLoader<CursorModel> {

    private static final Logger log = LoggerFactory.getLogger(CategoryObjectsLoader.class);

    protected final CategoryObject category;
    private final CatalogObjectType type;

    /**
     * BehaviorSubject keeps the latest cursor, so late subscribers still get the last query
     * result.
     */
    private final rx.subjects.BehaviorSubject<CursorModel> objectsSubject;
    private final rx.subjects.BehaviorSubject<LoadingState> stateSubject;

    protected CityObject city;
    private Location location;
    /**
     * Volatile so a date written while loading is visible to threads calling lastUpdated.
     */
    private volatile Date lastChanged;

    public CategoryObjectsLoader(CategoryObject category,
                                 CatalogObjectType type,
                                 CityObject loadCity,
                                 ObjectSortOption sortOption) {

        this.category = category;
        this.type = type;
        this.city = loadCity;
        this.sortOption = sortOption;

        objectsSubject = rx.subjects.BehaviorSubject.create();
        stateSubject = rx.subjects.BehaviorSubject.create();
    }

    /**
     * No query runs here; the new position only affects ordering on the next publishFromDatabase.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public void setCity(CityObject city) {
        this.city = city;
        publishFromDatabase();
    }

    @Override
    public rx.Observable<LoadingState> loadingState() {
        return stateSubject.asObservable();
    }

    @Override
    public rx.Observable<CursorModel> events() {
        // doOnSubscribe pushes a fresh query into the subject before the subscriber attaches, so a
        // new subscriber receives that result as the replayed latest value, and existing
        // subscribers see it too.
        return
            objectsSubject
                .doOnSubscribe(this::publishFromDatabase);
    }

    @Override
    public rx.Observable<Boolean> load() {

        return buildLoadPipeline();
    }

    private rx.Observable<Boolean> buildLoadPipeline() {

        // retryWhen resubscribes from just(category), so each retry shows loading again, re-reads
        // the cache and rebuilds the request. doOnTerminate sets IDLE after both completion and a
        // final error.
        return
            rx.Observable
                .just(category)
                .doOnNext(this::showLoading)
                .flatMap(CategoryObjectsLoader::fetchCachedObjects)
                .doOnNext(this::saveChangeDate)
                .compose(this::fetchObjects)
                .retryWhen(new RetryWithDelay(2, 2000))
                .map(this::saveObjects)
                .doOnNext(this::refreshIfSaved)
                .doOnTerminate(this::setIdle);
    }

    private void showLoading(CategoryObject category) {
        stateSubject.onNext(new LoadingState(LoadPhase.LOADING, null));
    }

    /**
     * The DAO is queried when flatMap handles the category, not when load() is called. Any null
     * result is passed on, and saveChangeDate and the request builders accept a null row.
     */
    private static rx.Observable<ObjectsByCategoriesOut> fetchCachedObjects(CategoryObject category) {

        return
            rx.Observable
                .just(DatabaseManager.getInstance().getDatabaseHelper().getObjectsByCategoriesDao()
                    .getObjectsByCategoriesOutById(category.id));
    }

    /**
     * Returns true only when a non-empty reply was stored. A null or empty list gives false, so
     * refreshIfSaved skips the database republish.
     */
    private Boolean saveObjects(List<ObjectsByCategoriesOut> objectsByCategoriesOuts) {

        Boolean objectSaved = null;

        if (objectsByCategoriesOuts != null && !objectsByCategoriesOuts.isEmpty()) {

            log.trace("Saving fetched catalog objects");

            for (ObjectsByCategoriesOut objectsByCategoriesOut : objectsByCategoriesOuts) {

                // Save changeDate for corresponding type.
                saveChangeDate(objectsByCategoriesOut);

                // Each row gets its relations and its parent category set before the DAO saves it.
                objectsByCategoriesOut.setupRelations();
                objectsByCategoriesOut.setCategoryParent(category);
                DatabaseManager.getInstance().getDatabaseHelper().getObjectsByCategoriesDao()
                    .saveObjectsByCategoriesOut(objectsByCategoriesOut);
            }

            objectSaved = true;
        }
        else {
            log.trace("No catalog objects to save");
            objectSaved = false;
        }

        return objectSaved;
    }

    private void refreshIfSaved(Boolean isSaved) {
        // saveObjects never returns null, so the unboxing here cannot hit a null.
        if (isSaved) publishFromDatabase();
    }

    final void setIdle() {
        stateSubject.onNext(new LoadingState(LoadPhase.IDLE, null));
    }

    /**
     * Picks the change date field that matches type, for example eventschanged for EVENT. A null
     * item or null date leaves lastChanged unchanged, so an earlier date is never cleared.
     */
    private void saveChangeDate(ObjectsByCategoriesOut item) {

        log.trace("Saving date");

        Date changeDate = null;

        if (item != null) {

            switch (type) {
                case UNIT:
                    changeDate = item.itemschanged;
                    break;

                case DISCOUNT:
                    changeDate = item.discountschanged;
                    break;

                case EVENT:
                    changeDate = item.eventschanged;
                    break;
            }
            if (changeDate != null) {
                lastChanged = changeDate;
            }
        }
    }

    /**
     * compose calls this once, when the pipeline is built, so the type switch is decided at load()
     * time rather than per emission.
     */
    private rx.Observable<List<ObjectsByCategoriesOut>> fetchObjects(rx.Observable<ObjectsByCategoriesOut> cachedObjects) {

        log.trace("Preparing to fetch catalog objects");

        rx.Observable<List<ObjectsByCategoriesOut>> fetchRequest = null;

        switch (type) {
            case UNIT:
                fetchRequest = fetchUnits(cachedObjects);
                break;

            case DISCOUNT:
                fetchRequest = fetchDiscounts(cachedObjects);
                break;

            case EVENT:
                fetchRequest = fetchEvents(cachedObjects);
                break;
            default:
                throw new IllegalStateException("Unknown catalog object type: " + type);
        }

        return fetchRequest;
    }

    private rx.Observable<List<ObjectsByCategoriesOut>> fetchUnits(rx.Observable<ObjectsByCategoriesOut> cachedObjects) {

        return
            cachedObjects
                .map(this::buildUnitsRequest)
                .flatMap(CategoryObjectsLoader::requestUnits);
    }

    /**
     * The request names only this loader's category and carries the cached itemschanged date, or
     * null when nothing is cached. Unlike the discount and event requests, it also lists the
     * object fields to return.
     */
    private UnitsByCategoriesIn buildUnitsRequest(ObjectsByCategoriesOut oldOut) {

        UnitsByCategoriesIn unitsRequest = new UnitsByCategoriesIn();

        unitsRequest.categories = new ArrayList<>();

        UnitsByCategoriesIn.Category category = new UnitsByCategoriesIn.Category();
        category.id = this.category.id;
        category.itemschanged = oldOut != null ? oldOut.itemschanged : null;
        unitsRequest.categories.add(category);

        unitsRequest.fields = Arrays.asList(FieldLists.objectFields);

        unitsRequest.supports = new UnitsByCategoriesIn.Supports();
        unitsRequest.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);

        return unitsRequest;
    }

    /**
     * The raw Observable is what lets flatMap in fetchUnits produce List<ObjectsByCategoriesOut>
     * without a declared element type.
     */
    private static rx.Observable requestUnits(UnitsByCategoriesIn r) {

        return
            ApiClient
                .getAdapter()
                .create(DataApi.class)
                .getUnitsByCategories(r);
    }

    private rx.Observable<List<ObjectsByCategoriesOut>> fetchDiscounts(rx.Observable<ObjectsByCategoriesOut> cachedObjects) {

        return
            cachedObjects
                .map(this::buildDiscountsRequest)
                .flatMap(CategoryObjectsLoader::requestDiscounts);
    }

    /**
     * Same shape as the units request, but with the discountschanged date and no field list.
     */
    private DiscountsByCategoriesIn buildDiscountsRequest(ObjectsByCategoriesOut oldOut) {

        DiscountsByCategoriesIn request = new DiscountsByCategoriesIn();

        request.categories = new ArrayList<>();

        Category category = new Category();
        category.id = this.category.id;
        category.discountschanged = oldOut != null ? oldOut.discountschanged : null;
        request.categories.add(category);

        request.supports = new Supports();
        request.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);

        return request;
    }

    private static rx.Observable requestDiscounts(DiscountsByCategoriesIn r) {

        return ApiClient
            .getAdapter()
            .create(DataApi.class)
            .getDiscountsByCategories(r);
    }

    private rx.Observable<List<ObjectsByCategoriesOut>> fetchEvents(rx.Observable<ObjectsByCategoriesOut> cachedObjects) {

        return
            cachedObjects
                .map(this::buildEventsRequest)
                .flatMap(CategoryObjectsLoader::requestEvents);
    }

    /**
     * Same shape as the units request, but with the eventschanged date and no field list.
     */
    private EventsByCategoriesIn buildEventsRequest(ObjectsByCategoriesOut oldOut) {

        EventsByCategoriesIn request = new EventsByCategoriesIn();

        request.categories = new ArrayList<>();

        com.ralberel.mobile.data.EventsByCategoriesIn.Category category = new EventsByCategoriesIn.Category();
        category.id = this.category.id;
        category.eventschanged = oldOut != null ? oldOut.eventschanged : null;
        request.categories.add(category);

        request.supports = new EventsByCategoriesIn.Supports();
        request.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);

        return request;
    }

    private static rx.Observable requestEvents(EventsByCategoriesIn r) {

        return ApiClient
            .getAdapter()
            .create(DataApi.class)
            .getEventsByCategories(r);
    }

    /**
     * Runs the query on the calling thread and emits the result, which may be null, to all current
     * subscribers.
     */
    final void publishFromDatabase() {

        log.trace("returnCatalogObjectsFromDatabase");

        objectsSubject.onNext(queryDatabase());
    }

    protected CursorModel queryDatabase() {

        CursorModel result = null;

        // When no location is set, latitude and longitude fall back to 0.
        float lat = location != null ? (float) location.getLatitude() : 0;
        float lng = location != null ? (float) location.getLongitude() : 0;

        DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();

        switch (type) {
            case UNIT:

                result =
                    databaseHelper
                        .getItemDao()
                        .getItemsByCategory(
                            category,
                            city,
                            sortOption,
                            lat,
                            lng,
                            null);

                break;


            case DISCOUNT:

                result =
                    databaseHelper
                        .getDiscountDao()
                        .getDiscountsByCategory
                        (
                            category,
                            city,
                            sortOption,
                            lat,
                            lng);

                break;


            case EVENT:

                // Only events take a date, today's local date from Joda-Time, passed together with
                // the sort option and coordinates.
                result =
                    databaseHelper
                        .getEventDao()
                        .getEventsByCategory(
                            category,
                            city,
                            org.joda.time.LocalDate.now(),
                            sortOption,
                            lat,
                            lng
                        );

                break;
        }

        if (result != null) {
            Cursor c = result.getCursor();

            // For a lazily filled cursor such as Android's SQLiteCursor, getCount runs the query
            // here, on the publishing thread, instead of at the subscriber's first read.
            if (c != null) {
                c.getCount();
            }
        }

        return result;
    }

    @Override
    public rx.Observable<Date> lastUpdated() {

        // just captures lastChanged when this method is called, not at subscription. The value is
        // null until a load has seen a non-null date.
        return rx.Observable.just(lastChanged);
    }

    @Override
    protected void reload() {

        publishFromDatabase();
    }

    public void refreshList() {

        log.trace("refreshList");

        publishFromDatabase();
    }
}
