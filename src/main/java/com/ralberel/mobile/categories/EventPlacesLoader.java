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

/**
 * Loads the places of an event on a given date. They are emitted as section records read from the
 * database after the server fetch.
 */
public class EventPlacesLoader extends SortableDataLoader<List<SectionRecord>> {

    private static final Logger log = LoggerFactory.getLogger(EventPlacesLoader.class);

    private final d.h.a_2<List<SectionRecord>> placesSubject;
    private final d.h.a_2<LoadingState> stateSubject;
    private final DatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();

    private final EventObject event;
    private final org.a.a.s date;

    /**
     * The sort option is never set here, so it stays null until setSortOption is called.
     */
    public EventPlacesLoader(EventObject event, org.a.a.s date) {

        this.event = event;
        this.date = date;
        this.placesSubject = d.h.a_2.h();
        this.stateSubject = d.h.a_2.h();
    }

    @Override
    public d.c_2<LoadingState> observeState() {

        return stateSubject;
    }

    @Override
    public d.c_2<List<SectionRecord>> observePlaces() {

        return placesSubject.a(new d.c.a_2() {
            @Override
            public void a() {

                returnPlacesFromDatabase();
            }
        });
    }

    @Override
    public d.c_2<Boolean> loadPlaces() {

        return buildPipeline();
    }

    @Override
    public d.c_2<Date> observeDate() {

        return d.c_2.a((Date) null);
    }

    /**
     * Fetches the places of the event from the server, stores them and re-emits them from the database.
     */
    private d.c_2<Boolean> buildPipeline() {

        // The order matches the category loader: loading state, item ids for this event and date,
        // server fetch, save, a re-read only after a successful save, then setIdle.
        return d.c_2.a(event)
                .b(new d.c.b_2<EventObject>() {
                    @Override
                    public void call(EventObject event) {

                        showLoading(event);
                    }
                })
                .b(new d.c.f<EventObject, d.c_2<List<Integer>>>() {
                    @Override
                    public d.c_2<List<Integer>> a(EventObject event) {

                        return fetchItemIds(event);
                    }
                })
                .c(new d.c.f<List<Integer>, ObjectsByIdIn>() {
                    @Override
                    public ObjectsByIdIn a(List<Integer> objectsid) {
                        return buildPlacesRequest(objectsid);
                    }
                })
                .b(new d.c.f<ObjectsByIdIn, d.c_2<List<ItemObject>>>() {
                    @Override
                    public d.c_2<List<ItemObject>> a(ObjectsByIdIn param) {
                        return fetchPlaces(param);
                    }
                })
                .c(new d.c.f<List<ItemObject>, Boolean>() {
                    @Override
                    public Boolean a(List<ItemObject> places) {

                        return savePlaces(places);
                    }
                })
                .b(new d.c.b_2<Boolean>() {
                    @Override
                    public void call(Boolean success) {

                        reloadIfSaved(success);
                    }
                })
                .b(new d.c.a_2() {
                    @Override
                    public void a() {

                        setIdle();
                    }
                });
    }

    private void showLoading(EventObject event) {

        stateSubject.a_(new LoadingState(LoadPhase.LOADING, null));
    }

    private d.c_2<List<Integer>> fetchItemIds(EventObject event) {

        // Ids are limited to showtimes of this event on the loader's date.
        return d.c_2.a(database.getShowTimeDao().getItemIdsForEvent(event, date));
    }

    static ObjectsByIdIn buildPlacesRequest(List<Integer> objectsid) {

        log.trace("Preparing to fetch places of event");

        ObjectsByIdIn request = new ObjectsByIdIn();
        request.objectsid = objectsid;
        request.fields = Arrays.asList(FieldLists.objectFieldsWithCategory);
        request.supports = new ObjectsByIdIn.Supports();
        request.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);
        return request;
    }

    private static d.c_2<List<ItemObject>> fetchPlaces(ObjectsByIdIn param) {

        DataApi api = ApiClient.getAdapter().create(DataApi.class);
        return api.getObjectsById(param);
    }

    /**
     * Static, and it reaches the database through the manager, so no loader instance is needed. A
     * null or empty response returns false and leaves the stored items untouched.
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

        // success is unboxed; savePlaces only ever returns true or false.
        if (success) {
            returnPlacesFromDatabase();
        }
    }

    final void setIdle() {

        stateSubject.a_(new LoadingState(LoadPhase.IDLE, null));
    }

    final void returnPlacesFromDatabase() {

        log.trace("returnPlacesFromDatabase");

        List<SectionRecord> items = database.getItemDao().getItemsByEvent(event, date);
        placesSubject.a_(items);
    }

    @Override
    protected void reload() {

        // getItemsByEvent receives no sort option, so a sort change re-runs the same query.
        returnPlacesFromDatabase();
    }
}
