package com.ralberel.mobile.categories;

import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a single event and its favourite status from the local database, using the id given at
 * construction. Nothing here makes a network request.
 */
public class EventDetailRepository {

    private static final Logger log = LoggerFactory.getLogger(EventDetailRepository.class);

    private final d.h.a_2<LoadingState> stateSubject = d.h.a_2.h();
    private final DatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();

    private String eventId;

    public EventDetailRepository(String eventId) {

        this.eventId = eventId;
    }

    public d.c_2<EventObject> observeEvent() {
        return d.c_2.a(eventId).c(new d.c.f<String, EventObject>() {
            @Override
            public EventObject a(String id) {

                return loadEvent(id);
            }
        });
    }

    /**
     * Returns whatever the event DAO returns for the id, including a missing event.
     */
    final EventObject loadEvent(String id) {

        log.trace("Return event object by id");

        return database.getEventDao().getEventObjectById(id);
    }

    public d.c_2<LoadingState> observeState() {

        return stateSubject.b();
    }

    public d.c_2<Boolean> observeFavourite() {

        return d.c_2.a(eventId).c(new d.c.f<String, Boolean>() {
            @Override
            public Boolean a(String id) {

                return checkFavourite(id);
            }
        });
    }

    /**
     * The status comes only from the database, so it shows the last locally stored value.
     */
    final Boolean checkFavourite(String id) {

        log.trace("Return favorite status of event object");

        return database.getFavouriteStatusDao().isEventFavourite(id);
    }

}
