/*
 * Loads the places linked to one category's showtimes, refreshes them from the server and
 * publishes them from the local database. The query takes the city, sort option, position,
 * includeAll flag and date. Two BehaviorSubjects hold the shared state: one for the place list and
 * one for the loading phase. events() emits the stored list on each subscription. load() runs the
 * network refresh: it writes the fetched places to the database and, when something was saved,
 * queries again so subscribers see the new rows. Changing the sort option or calling refreshList()
 * re-runs only the database query.
 */
package com.ralberel.mobile.categories;

import android.location.Location;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.ObjectsByIdIn;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.fetch.FieldLists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryPlacesLoader extends SortableDataLoader<List<ItemObject>> {

    private static final Logger log = LoggerFactory.getLogger(CategoryPlacesLoader.class);

    /**
     * Holds the latest place list; as a BehaviorSubject it replays that list to each new
     * subscriber, so a late subscriber sees the last query result at once.
     */
    private final rx.subjects.BehaviorSubject<List<ItemObject>> placesSubject;
    /**
     * Receives LOADING when a refresh starts and IDLE when the refresh chain completes or fails.
     */
    private final rx.subjects.BehaviorSubject<LoadingState> stateSubject;
    private final DatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();

    private final CategoryObject category;
    private final CityObject city;
    private final boolean includeAll;
    private final org.joda.time.LocalDate date;

    /**
     * Optional position passed to the query as latitude and longitude. It is read on each query,
     * so setting it does not re-emit by itself; the new value applies from the next reload,
     * refresh or subscription.
     */
    private Location location;

    public CategoryPlacesLoader(CategoryObject category, CityObject city, ObjectSortOption sortOption,
                                boolean includeAll, org.joda.time.LocalDate date) {
        this.category = category;
        this.city = city;
        this.includeAll = includeAll;
        // sortOption is the protected field inherited from SortableDataLoader. It is assigned
        // directly rather than through setSortOption, which calls reload() and would push into
        // placesSubject before that subject is created below.
        this.sortOption = sortOption;
        this.date = date;
        this.placesSubject = rx.subjects.BehaviorSubject.create();
        this.stateSubject = rx.subjects.BehaviorSubject.create();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public rx.Observable<LoadingState> loadingState() {

        return stateSubject;
    }

    @Override
    public rx.Observable<List<ItemObject>> events() {

        // doOnSubscribe runs the query for every subscription and pushes the result into the
        // shared subject, so all current subscribers receive the fresh list, not only the new one.
        return placesSubject.doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {

                returnPlacesFromDatabase();
            }
        });
    }

    @Override
    public rx.Observable<Boolean> load() {

        return buildPipeline();
    }

    @Override
    public rx.Observable<Date> lastUpdated() {

        // No update time is tracked, so a single null is emitted.
        return rx.Observable.just((Date) null);
    }

    /**
     * Fetches the places of the category from the server, stores them and re-emits them from the database.
     */
    private rx.Observable<Boolean> buildPipeline() {

        // The chain is cold: nothing, not even the LOADING state, happens until the Observable
        // returned by load() is subscribed. It emits one Boolean, which is true only when the
        // server returned at least one place and it was stored.
        return rx.Observable.just(category)
                .doOnNext(new rx.functions.Action1<CategoryObject>() {
                    @Override
                    public void call(CategoryObject category) {

                        showLoading(category);
                    }
                })
                .flatMap(new rx.functions.Func1<CategoryObject, rx.Observable<List<String>>>() {
                    @Override
                    public rx.Observable<List<String>> call(CategoryObject category) {

                        return fetchPlaceIds(category);
                    }
                })
                .map(new rx.functions.Func1<List<String>, ObjectsByIdIn>() {
                    @Override
                    public ObjectsByIdIn call(List<String> objectsid) {
                        return buildPlacesRequest(objectsid);
                    }
                })
                .flatMap(new rx.functions.Func1<ObjectsByIdIn, rx.Observable<List<ItemObject>>>() {
                    @Override
                    public rx.Observable<List<ItemObject>> call(ObjectsByIdIn param) {
                        return fetchPlaces(param);
                    }
                })
                .map(new rx.functions.Func1<List<ItemObject>, Boolean>() {
                    @Override
                    public Boolean call(List<ItemObject> places) {

                        return savePlaces(places);
                    }
                })
                .doOnNext(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {

                        reloadIfSaved(success);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    // doOnTerminate runs after both completion and error, so the phase goes back
                    // to IDLE either way; an error still reaches the subscriber.
                    @Override
                    public void call() {

                        setIdle();
                    }
                });
    }

    private void showLoading(CategoryObject category) {

        stateSubject.onNext(new LoadingState(LoadPhase.LOADING, null));
    }

    private rx.Observable<List<String>> fetchPlaceIds(CategoryObject category) {

        // The id lookup runs synchronously when the flatMap reaches this step and is wrapped in
        // just. An empty id list still goes on to build and send a request.
        return rx.Observable.just(database.getShowTimeDao().getEventPlacesIdsForCategory(category));
    }

    /**
     * Builds the request body from three parts: the ids to fetch, the object field list that
     * includes the category, and the languages the app supports.
     */
    static ObjectsByIdIn buildPlacesRequest(List<String> objectsid) {

        log.trace("Preparing to fetch places in category");

        ObjectsByIdIn request = new ObjectsByIdIn();
        request.objectsid = objectsid;
        request.fields = Arrays.asList(FieldLists.objectFieldsWithCategory);
        request.supports = new ObjectsByIdIn.Supports();
        request.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);
        return request;
    }

    private static rx.Observable<List<ItemObject>> fetchPlaces(ObjectsByIdIn param) {

        // A DataApi instance is created from the shared adapter on each call, and the request is
        // made through the returned Observable.
        DataApi api = ApiClient.getAdapter().create(DataApi.class);
        return api.getObjectsById(param);
    }

    private Boolean savePlaces(List<ItemObject> places) {

        boolean success;
        // A null or empty response counts as failure and writes nothing, so the pipeline emits
        // false and no re-query follows.
        if (places == null || places.isEmpty()) {

            log.trace("No places fetched");
            success = false;
        } else {

            log.trace("Save fetched places in database");

            // Each fetched object goes through these three setup steps before the batch is
            // written.
            for (ItemObject object : places) {
                object.setupRelations();
                object.injectLocationValues();
                object.updateSearchColumn();
            }

            // The whole batch is written in one call; reloadIfSaved then reads it back through the
            // sorted query.
            database.getItemDao().replaceObjectItems(places);
            success = true;
        }
        return success;
    }

    private void reloadIfSaved(Boolean success) {

        // savePlaces only returns true or false, so unboxing here always has a value to read.
        if (success) {
            returnPlacesFromDatabase();
        }
    }

    final void setIdle() {

        stateSubject.onNext(new LoadingState(LoadPhase.IDLE, null));
    }

    /**
     * Shared by events(), reload() and the refresh pipeline. It runs the query on the calling
     * thread and pushes the result to every subscriber. Without a location, both coordinates reach
     * the query as null.
     */
    final void returnPlacesFromDatabase() {

        log.trace("returnPlacesFromDatabase");

        Double latitude = null;
        Double longitude = null;

        if (location != null) {

            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        List<ItemObject> objects = database.getItemDao().getItemsByEventCategory(category, city, sortOption,
                latitude, longitude, includeAll, date);

        placesSubject.onNext(objects);
    }

    @Override
    protected void reload() {

        returnPlacesFromDatabase();
    }

}
