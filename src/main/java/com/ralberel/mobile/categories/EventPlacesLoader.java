/*
 * Loads the places where one event is shown on a given date, refreshes them from the server and
 * publishes them from the local database as section records. A place-list subject and a
 * loading-state subject hold the shared state. events() emits the stored list on each
 * subscription. load() fetches the places by id, replaces them in the database and, if anything
 * was stored, queries again so subscribers get the update. reload() and refreshList() re-run only
 * the database query.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectsByIdIn;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dto.SectionRecord;
import com.ralberel.mobile.fetch.FieldLists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventPlacesLoader extends SortableDataLoader<List<SectionRecord>> {

    private static final Logger log = LoggerFactory.getLogger(EventPlacesLoader.class);

    /**
     * As a BehaviorSubject it replays the latest section list to each new subscriber.
     */
    private final rx.subjects.BehaviorSubject<List<SectionRecord>> placesSubject;
    private final rx.subjects.BehaviorSubject<LoadingState> stateSubject;
    private final DatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();

    private final EventObject event;
    /**
     * The same date is passed to both the item-id lookup before a refresh and the query that
     * builds the emitted sections.
     */
    private final org.joda.time.LocalDate date;

    public EventPlacesLoader(EventObject event, org.joda.time.LocalDate date) {

        this.event = event;
        this.date = date;
        this.placesSubject = rx.subjects.BehaviorSubject.create();
        this.stateSubject = rx.subjects.BehaviorSubject.create();
    }

    @Override
    public rx.Observable<LoadingState> loadingState() {

        return stateSubject;
    }

    @Override
    public rx.Observable<List<SectionRecord>> events() {

        // The query runs for every subscription and its result goes through the shared subject, so
        // all subscribers receive it.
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

        // No update time is kept; one null is emitted.
        return rx.Observable.just((Date) null);
    }

    /**
     * Fetches the places of the event from the server, stores them and re-emits them from the database.
     */
    private rx.Observable<Boolean> buildPipeline() {

        // Cold chain: the LOADING state, the id lookup and the request run only once the
        // Observable returned by load() is subscribed. It emits true only when at least one place
        // came back and was stored.
        return rx.Observable.just(event)
                .doOnNext(new rx.functions.Action1<EventObject>() {
                    @Override
                    public void call(EventObject event) {

                        showLoading(event);
                    }
                })
                .flatMap(new rx.functions.Func1<EventObject, rx.Observable<List<String>>>() {
                    @Override
                    public rx.Observable<List<String>> call(EventObject event) {

                        return fetchItemIds(event);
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
                    // doOnTerminate resets the phase to IDLE after both completion and error.
                    @Override
                    public void call() {

                        setIdle();
                    }
                });
    }

    private void showLoading(EventObject event) {

        stateSubject.onNext(new LoadingState(LoadPhase.LOADING, null));
    }

    private rx.Observable<List<String>> fetchItemIds(EventObject event) {

        // The id lookup for the event and date runs synchronously at this step. An empty result
        // still produces a request.
        return rx.Observable.just(database.getShowTimeDao().getItemIdsForEvent(event, date));
    }

    static ObjectsByIdIn buildPlacesRequest(List<String> objectsid) {

        log.trace("Preparing to fetch places of event");

        ObjectsByIdIn request = new ObjectsByIdIn();
        request.objectsid = objectsid;
        request.fields = Arrays.asList(FieldLists.objectFieldsWithCategory);
        request.supports = new ObjectsByIdIn.Supports();
        request.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);
        return request;
    }

    private static rx.Observable<List<ItemObject>> fetchPlaces(ObjectsByIdIn param) {

        DataApi api = ApiClient.getAdapter().create(DataApi.class);
        return api.getObjectsById(param);
    }

    /**
     * Static, so it reaches the database through DatabaseManager rather than the instance field.
     * Null or empty input returns false and writes nothing. Otherwise every object is prepared,
     * the batch is replaced and the method returns true.
     */
    static Boolean savePlaces(List<ItemObject> places) {

        boolean success;
        if (places == null || places.isEmpty()) {

            log.trace("No places fetched");
            success = false;
        } else {

            log.trace("Saving event places");

            for (ItemObject object : places) {
                object.setupRelations();
                object.injectLocationValues();
                object.updateSearchColumn();
            }

            DatabaseManager.getInstance().getDatabaseHelper().getItemDao().replaceObjectItems(places);
            success = true;
        }
        return success;
    }

    private void reloadIfSaved(Boolean success) {

        // Only a successful save triggers the re-query; on false the subject keeps its previous
        // list.
        if (success) {
            returnPlacesFromDatabase();
        }
    }

    final void setIdle() {

        stateSubject.onNext(new LoadingState(LoadPhase.IDLE, null));
    }

    final void returnPlacesFromDatabase() {

        log.trace("returnPlacesFromDatabase");

        // Runs on the calling thread; the result is pushed to all subscribers of the subject.
        List<SectionRecord> items = database.getItemDao().getItemsByEvent(event, date);
        placesSubject.onNext(items);
    }

    @Override
    protected void reload() {

        returnPlacesFromDatabase();
    }
}
