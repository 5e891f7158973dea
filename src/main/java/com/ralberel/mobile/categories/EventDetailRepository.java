/*
 * Reads one event and its favourite flag from the local database for a fixed event id and exposes
 * each as an Observable, next to a loading-state stream.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDetailRepository {

    private static final Logger log = LoggerFactory.getLogger(EventDetailRepository.class);

    private final rx.subjects.BehaviorSubject<LoadingState> stateSubject = rx.subjects.BehaviorSubject.create();
    private final DatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();

    private String eventId;

    public EventDetailRepository(String eventId) {

        this.eventId = eventId;
    }

    public rx.Observable<EventObject> observeEvent() {
        // The lookup runs inside map, so it happens on each subscription rather than when
        // observeEvent() is called. Each subscriber gets the database state as of its own
        // subscription.
        return rx.Observable.just(eventId).map(new rx.functions.Func1<String, EventObject>() {
            @Override
            public EventObject call(String id) {

                return loadEvent(id);
            }
        });
    }

    final EventObject loadEvent(String id) {

        log.trace("Return event object by id");

        return database.getEventDao().getEventObjectById(id);
    }

    public rx.Observable<LoadingState> observeState() {

        // asObservable hides the subject, so callers can observe the state but cannot push values
        // into it.
        return stateSubject.asObservable();
    }

    public rx.Observable<Boolean> observeFavourite() {

        return rx.Observable.just(eventId).map(new rx.functions.Func1<String, Boolean>() {
            @Override
            public Boolean call(String id) {

                return checkFavourite(id);
            }
        });
    }

    final Boolean checkFavourite(String id) {

        log.trace("Return favorite status of event object");

        return database.getFavouriteStatusDao().isEventFavourite(id);
    }

}
