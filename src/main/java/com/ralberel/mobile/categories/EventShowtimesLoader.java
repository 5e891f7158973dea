/*
 * Refreshes the places that show one event and publishes, for each place, the showtimes stored for
 * the event. loadShowtimes() reads the event's showtimes from the database and sends the ids of
 * their places to the server. It then stores the returned places and rebuilds the
 * place-with-showtimes list from the database into a BehaviorSubject, while a second subject
 * carries the loading phase. The rebuild also runs when the request fails, so stored data is still
 * emitted, and the error still reaches the subscriber.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectsByIdIn;
import com.ralberel.mobile.data.ShowTimeObject;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.ItemObjectDao;
import com.ralberel.mobile.fetch.FieldLists;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventShowtimesLoader {

    private static final Logger log = LoggerFactory.getLogger(EventShowtimesLoader.class);

    private EventObject event;

    private rx.subjects.BehaviorSubject<List<ItemWithShowTimes>> placesSubject;
    private rx.subjects.BehaviorSubject<LoadingState> stateSubject;

    public EventShowtimesLoader(EventObject event) {
        this.event = event;
        this.placesSubject = rx.subjects.BehaviorSubject.create();
        this.stateSubject = rx.subjects.BehaviorSubject.create();
    }

    public rx.Observable<LoadingState> observeState() {

        return stateSubject.asObservable();
    }

    public rx.Observable<List<ItemWithShowTimes>> observePlaces() {

        return placesSubject.asObservable();
    }

    /**
     * Refreshes the places showing the event from the server and emits their showtimes,
     * also when the request fails.
     */
    public rx.Observable<Boolean> loadShowtimes() {

        // collectPlaces() is evaluated when loadShowtimes() is called, not when its result is
        // subscribed, so the place set reflects the database at call time. The remaining steps run
        // on subscription.
        return rx.Observable.just(collectPlaces())
                .doOnNext(new rx.functions.Action1<Set<ItemObject>>() {
                    @Override
                    public void call(Set<ItemObject> places) {

                        showLoading(places);
                    }
                })
                .map(new rx.functions.Func1<Set<ItemObject>, List<String>>() {
                    @Override
                    public List<String> call(Set<ItemObject> objects) {

                        return collectIds(objects);
                    }
                })
                .map(new rx.functions.Func1<List<String>, ObjectsByIdIn>() {
                    @Override
                    public ObjectsByIdIn call(List<String> ids) {

                        return buildPlacesRequest(ids);
                    }
                })
                .flatMap(new rx.functions.Func1<ObjectsByIdIn, rx.Observable<List<ItemObject>>>() {
                    @Override
                    public rx.Observable<List<ItemObject>> call(ObjectsByIdIn request) {

                        return fetchPlaces(request);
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
                .doOnError(new rx.functions.Action1<Throwable>() {
                    // doOnError only observes the failure: the list is rebuilt from the database,
                    // and the error still continues to the subscriber.
                    @Override
                    public void call(Throwable throwable) {

                        onError(throwable);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    // Runs after completion or error, so the phase returns to IDLE in both cases.
                    @Override
                    public void call() {

                        setIdle();
                    }
                });
    }

    private void showLoading(Set<ItemObject> places) {

        stateSubject.onNext(new LoadingState(LoadPhase.LOADING, null));
    }

    /**
     * The id order follows the set's iteration order, which is unspecified for the HashSet from
     * collectPlaces. An empty set yields an empty id list, which is still sent.
     */
    private static List<String> collectIds(Set<ItemObject> places) {

        List<String> ids = new ArrayList<String>();
        for (ItemObject object : places) {
            ids.add(object.id);
        }
        return ids;
    }

    static ObjectsByIdIn buildPlacesRequest(List<String> objectsid) {

        log.trace("Preparing to fetch event places");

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

    private static Boolean savePlaces(List<ItemObject> places) {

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

    /**
     * When nothing was fetched, nothing is stored or emitted, so subscribers keep the previous
     * list.
     */
    void reloadIfSaved(Boolean success) {

        if (success) {
            emitShowtimes();
        }
    }

    void onError(Throwable throwable) {

        emitShowtimes();
    }

    final void setIdle() {

        stateSubject.onNext(new LoadingState(LoadPhase.IDLE, null));
    }

    /**
     * Groups the event's showtimes by place. The LinkedHashSet keeps places in the order they
     * first appear in the showtime list. Example: showtimes A1, B1, A2 give places A then B, with
     * A holding A1 and A2 and B holding B1.
     */
    private void emitShowtimes() {

        log.trace("emitShowtimeInfos");

        DatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();

        List<ShowTimeObject> showTimeObjects = database.getShowTimeDao().getEventShowTimes(event);

        Set<ItemObject> objects = new LinkedHashSet<>();
        for (ShowTimeObject showTimeObject : showTimeObjects) {
            objects.add(showTimeObject.item);
        }

        ItemObjectDao dao = database.getItemDao();

        List<ItemWithShowTimes> ws = new ArrayList<>();

        for (ItemObject object : objects) {

            try {
                // Reloads the place from the database. On SQLException the method logs and returns
                // without emitting anything, so subscribers keep the last list and any places
                // grouped so far are dropped.
                dao.refresh(object);
            } catch (SQLException e) {
                LogUtils.logError(log, e);
                return;
            }

            ItemWithShowTimes w = new ItemWithShowTimes(this);
            w.item = object;
            w.showTimes = new ArrayList<>();
            // Each place scans the whole showtime list and matches by ItemObject.equals, so the
            // work grows with places times showtimes.
            for (ShowTimeObject showTimeObject : showTimeObjects) {
                if (showTimeObject.item.equals(object)) {
                    w.showTimes.add(showTimeObject);
                }
            }

            ws.add(w);
        }

        placesSubject.onNext(ws);
    }

    /**
     * The HashSet removes duplicate places by ItemObject equality, so a place with several
     * showtimes is requested once; the showtime order is not kept.
     */
    private Set<ItemObject> collectPlaces() {

        log.trace("getPlaces");

        DatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();

        List<ShowTimeObject> showTimeObjects = database.getShowTimeDao().getEventShowTimes(event);

        Set<ItemObject> objects = new HashSet<>();

        for (ShowTimeObject showTimeObject : showTimeObjects) {
            objects.add(showTimeObject.item);
        }

        return objects;
    }
}
