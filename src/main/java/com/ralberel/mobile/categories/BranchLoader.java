/*
 * Loads the objects linked to one branch and emits them as database cursors. load() sends the
 * branch's linked ids to the remote data API, writes the returned items, discounts and events into
 * the local database, and re-queries it. events() emits the cursor of the query chosen by the
 * branch type given at construction. Two BehaviorSubjects hold the shared state: one carries the
 * LOADING and IDLE phases, the other the latest cursor, so a late subscriber still gets the last
 * value. Every read goes through loadFromDatabase, which reads the current location and the
 * inherited sortOption at call time.
 */
package com.ralberel.mobile.categories;

import android.database.Cursor;
import android.location.Location;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.RetryWithDelay;
import com.ralberel.mobile.data.BranchDiscountXRef;
import com.ralberel.mobile.data.BranchEventXRef;
import com.ralberel.mobile.data.BranchItemXRef;
import com.ralberel.mobile.data.BranchObject;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.ItemObjectDao;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.object_list.BranchType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BranchLoader extends SortableDataLoader<CursorModel> {

    private static final Logger logger = LoggerFactory.getLogger(BranchLoader.class);

    private final BranchObject branch;
    private final BranchType branchType;
    /**
     * Passed unchanged to whichever DAO query loadFromDatabase picks.
     */
    private final boolean includeExpired;
    /**
     * Not final and read only inside loadFromDatabase, so a new location takes effect at the next
     * subscription, reload or successful save; while it is null, the item query gets null
     * coordinates.
     */
    private Location location;

    /**
     * Starts with no value; load() pushes LOADING when it begins and IDLE when its chain completes
     * or fails.
     */
    private final rx.subjects.BehaviorSubject<LoadingState> stateSubject;
    private final rx.subjects.BehaviorSubject<CursorModel> resultSubject;

    public BranchLoader(BranchObject branch, BranchType type, boolean includeExpired) {
        this.branch = branch;
        this.branchType = type;
        this.includeExpired = includeExpired;

        this.resultSubject = rx.subjects.BehaviorSubject.create();
        this.stateSubject = rx.subjects.BehaviorSubject.create();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public rx.Observable<LoadingState> loadingState() {
        return this.stateSubject.asObservable();
    }

    @Override
    public rx.Observable<CursorModel> events() {
        // The database query is passed in as a callback here rather than run directly inside
        // events().
        return this.resultSubject.doOnSubscribe(() -> {
            loadFromDatabase();
        });
    }

    @Override
    public rx.Observable<Date> lastUpdated() {
        // No fetch time is kept, so this emits a single null.
        return rx.Observable.just((Date) null);
    }

    @Override
    public rx.Observable<Boolean> load() {
        // The source is typed as Object, hence the casts at each step. retryWhen resubscribes
        // everything above it, so a failed fetch pushes LOADING again and rebuilds the ids.
        // doOnTerminate pushes IDLE after completion or after the error that ends the retries.
        return rx.Observable.just((Object) branch)
                .doOnNext(o -> showLoading((BranchObject) o))
                .map(o -> branchIds((BranchObject) o))
                .map(o -> buildRequest((List<String>) o))
                .flatMap(o -> fetchObjects((ObjectsById2In) o))
                .retryWhen(new RetryWithDelay(2, 2000))
                .map(o -> saveFetched((ObjectsById2Out) o))
                .doOnNext(o -> reloadIfSaved((Boolean) o))
                .doOnTerminate(() -> showIdle());
    }

    @Override
    protected void reload() {
        loadFromDatabase();
    }

    /**
     * The argument is ignored; it is there only so the method fits doOnNext.
     */
    final void showLoading(BranchObject o) {
        stateSubject.onNext(new LoadingState(LoadPhase.LOADING, null));
    }

    /**
     * Only the first non-empty list is used, in the order items, discounts, events. For example, a
     * branch with no items and two discount refs yields just those two discount ids. If all three
     * lists are null or empty the result is empty, and load() still builds and sends a request
     * with it.
     */
    static List<String> branchIds(BranchObject branch) {
        final List<String> ids = new ArrayList<>();

        if ((branch.items != null) && (!branch.items.isEmpty())) {
            for (BranchItemXRef ref : branch.items) {
                ids.add(ref.id);
            }
        } else if ((branch.discounts != null) && (!branch.discounts.isEmpty())) {
            for (BranchDiscountXRef ref : branch.discounts) {
                ids.add(ref.id);
            }
        } else if ((branch.events != null) && (!branch.events.isEmpty())) {
            for (BranchEventXRef ref : branch.events) {
                ids.add(ref.id);
            }
        }

        return ids;
    }

    /**
     * Leaves fields null and asks for every supported language; ItemIdsToRequest reuses this
     * method, so both paths send the same request shape.
     */
    static ObjectsById2In buildRequest(List<String> objectsId) {
        logger.trace("Preparing to fetch objects by id");

        final ObjectsById2In inRequest = new ObjectsById2In();
        inRequest.objectsid = objectsId;
        inRequest.fields = null;
        inRequest.supports = new ObjectsById2In.Supports();
        inRequest.supports.languages = Arrays.asList(LocaleUtils.SUPPORTED_LANGUAGES);
        return inRequest;
    }

    static rx.Observable<ObjectsById2Out> fetchObjects(ObjectsById2In request) {
        return ApiClient.getAdapter().create(DataApi.class)
                .getObjectsById2(request);
    }

    /**
     * Returns true when at least one of the three lists has an entry, and load() uses that to
     * decide whether to re-query. A null result writes nothing and returns false. A non-null but
     * empty list is still prepared and handed to its DAO's replace method.
     */
    static Boolean saveFetched(ObjectsById2Out result) {
        boolean saved = false;
        if (result != null) {
            logger.trace("Saving fetched objects");
            final DatabaseHelper helper = DatabaseManager.getInstance().getDatabaseHelper();

            final boolean hasItems = result.items != null && !result.items.isEmpty();
            final boolean hasDiscounts = result.discounts != null && !result.discounts.isEmpty();
            final boolean hasEvents = result.events != null && !result.events.isEmpty();

            saved = hasItems || hasDiscounts || hasEvents;

            // Items get relation setup, location values and the search column before saving;
            // discounts get the first two steps, events only relation setup.
            if (result.items != null) {
                for (ItemObject item : result.items) {
                    item.setupRelations();
                    item.injectLocationValues();
                    item.updateSearchColumn();
                }
                helper.getItemDao().replaceObjectItems(result.items);
            }
            if (result.discounts != null) {
                for (DiscountObject discount : result.discounts) {
                    discount.setupRelations();
                    discount.injectLocationValues();
                }
                helper.getDiscountDao().replaceDiscountObjects(result.discounts);
            }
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
     * Receives the flag from saveFetched, so the database is re-queried only when the response
     * carried data.
     */
    void reloadIfSaved(Boolean saved) {
        if (saved) {
            loadFromDatabase();
        }
    }

    final void showIdle() {
        stateSubject.onNext(new LoadingState(LoadPhase.IDLE, null));
    }

    /**
     * The branch type picks the DAO query. A type outside the three cases leaves the cursor null,
     * and that null is still emitted.
     */
    final void loadFromDatabase() {
        logger.trace("returnBranchFromDatabase");

        final DatabaseHelper db = DatabaseManager.getInstance().getDatabaseHelper();

        CursorModel cursor = null;

        switch (this.branchType) {
            case BRANCH_ITEMS:
                final ItemObjectDao itemsDao = db.getItemDao();
                // Coordinates are narrowed from double to float and become null without a
                // location; only the item query takes location and the inherited sortOption.
                final Float latitude = (location != null) ? (float) location.getLatitude() : null;
                final Float longitude = (location != null) ? (float) location.getLongitude() : null;
                cursor = itemsDao.getItemsByBranch(this.branch, this.includeExpired, sortOption, latitude, longitude);
                break;

            case BRANCH_DISCOUNTS:
                cursor = db.getDiscountDao().getDiscountsByBranch(this.branch, this.includeExpired);
                break;

            case BRANCH_EVENTS:
                cursor = db.getEventDao().getEventsByBranch(this.branch, this.includeExpired);
                break;
        }

        // Run the query now so the cursor is filled before it is emitted
        if (cursor != null) {
            final Cursor dbCursor = cursor.getCursor();
            if (dbCursor != null) {
                dbCursor.getCount();
            }
        }

        // Reaches every current subscriber and stays stored as the latest value for later ones.
        this.resultSubject.onNext(cursor);
    }

}
