/*
 * Keeps the locally stored favorite events in step with the remote API. load() reads the favorite
 * event ids from the favourite-status table, fetches those events by id, replaces the stored
 * copies and re-queries. events() emits the favorite-event model, sorted by the option given to
 * the constructor. The state subject carries the LOADING and IDLE phases, and the result subject
 * keeps the latest model for late subscribers; all queries run through loadFromDatabase.
 */
package com.ralberel.mobile.categories;

import android.database.Cursor;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.RetryWithDelay;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.EventModel;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FavoriteEventsLoader extends SortableDataLoader<CursorModel> {

    private final rx.subjects.BehaviorSubject<LoadingState> stateSubject;
    private final rx.subjects.BehaviorSubject<CursorModel> resultSubject;

    public FavoriteEventsLoader(ObjectSortOption sortOption) {
        // Sets the field inherited from SortableDataLoader, which loadFromDatabase reads each
        // time.
        this.sortOption = sortOption;
        this.resultSubject = rx.subjects.BehaviorSubject.create();
        this.stateSubject = rx.subjects.BehaviorSubject.create();
    }

    @Override
    protected void reload() {
        loadFromDatabase();
    }

    @Override
    public rx.Observable<LoadingState> loadingState() {
        return this.stateSubject.asObservable();
    }

    @Override
    public rx.Observable<CursorModel> events() {
        // Every subscription re-runs the query, and the subject's stored value delivers that
        // result to the subscriber being attached.
        return this.resultSubject.doOnSubscribe(() -> {
            loadFromDatabase();
        });
    }

    @Override
    public rx.Observable<Date> lastUpdated() {
        return rx.Observable.just((Date) null);
    }

    @Override
    public rx.Observable<Boolean> load() {
        return buildPipeline();
    }

    private rx.Observable<Boolean> buildPipeline() {
        // A null id list is dropped by filter, which ends the chain with no value and no request,
        // though IDLE is still pushed. An empty list is still sent. retryWhen restarts from the
        // top, repeating LOADING and the id read.
        return rx.Observable.just((Object)null)
                .doOnNext(o -> showLoading(o))
                .flatMap(o -> fetchFavoriteEventIds(o))
                .filter(o -> isLoaded((List<String>)o))
                .map(o -> buildRequest((List<String>) o))
                .flatMap(o -> fetchObjects((ObjectsById2In) o))
                .retryWhen(new RetryWithDelay(2, 2000))
                .map(o -> saveFetchedOrEmpty((ObjectsById2Out) o))
                .doOnNext(o -> reloadIfSaved((Boolean) o))
                .doOnTerminate(() -> showIdle());
    }

    private void showLoading(Object arg) {
        stateSubject.onNext(new LoadingState(LoadPhase.LOADING, null));
    }

    /**
     * Returns a raw type wrapping the id list, so later steps cast the value back to List<String>.
     */
    private static rx.Observable fetchFavoriteEventIds(Object arg) {
        final List<String> ids = DatabaseManager.getInstance()
                .getDatabaseHelper().getFavouriteStatusDao().getFavoriteEventIds();
        return rx.Observable.just((Object) ids);
    }

    static Boolean isLoaded(List<String> ids) {
        return ids != null;
    }

    private static ObjectsById2In buildRequest(List<String> objectsId) {
        final ObjectsById2In inRequest = new ObjectsById2In();
        inRequest.objectsid = objectsId;
        inRequest.fields = null;
        inRequest.supports = new ObjectsById2In.Supports();
        inRequest.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);
        return inRequest;
    }

    private static rx.Observable<ObjectsById2Out> fetchObjects(ObjectsById2In request) {
        return ApiClient.getAdapter().create(DataApi.class)
                .getObjectsById2(request);
    }

    /**
     * True only when the response contains at least one event; events get only relation setup
     * before replacing the stored rows, and a null response writes nothing.
     */
    private static Boolean saveFetchedOrEmpty(ObjectsById2Out result) {
        boolean saved = false;
        if (result != null) {
            final DatabaseHelper helper = DatabaseManager.getInstance().getDatabaseHelper();

            final boolean hasEvents = result.events != null && !result.events.isEmpty();

            saved = hasEvents;

            if (result.events != null) {
                for (EventObject event : result.events) {
                    event.setupRelations();
                }
                helper.getEventDao().replaceEventObjects(result.events);
            }
        }
        return saved;
    }

    /**
     * Re-queries only after a response that carried events.
     */
    void reloadIfSaved(Boolean saved) {
        if (saved) {
            loadFromDatabase();
        }
    }

    final void showIdle() {
        stateSubject.onNext(new LoadingState(LoadPhase.IDLE, null));
    }

    final void loadFromDatabase() {
        // A null model is emitted as it is.
        final EventModel eventModel = DatabaseManager.getInstance().getDatabaseHelper().getEventDao()
                .getFavoriteEvents(sortOption, true);
        // Run the query now so the cursor is filled before it is emitted
        if (eventModel != null) {
            final Cursor cursor = eventModel.getCursor();
            if (cursor != null) {
                cursor.getCount();
            }
        }
        this.resultSubject.onNext(eventModel);
    }


}
