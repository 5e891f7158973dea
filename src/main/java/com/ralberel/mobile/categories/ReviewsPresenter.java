/*
 * Loads the reviews of exactly one item, discount or event: each constructor sets only its own
 * field and rejects null. load() builds a request from the object id and the reviewschanged date
 * of the stored reviews record, publishes LOADING, calls the object-reviews endpoint with retries,
 * saves the response with its parent attached, pushes the stored reviews when the save reports
 * data, and publishes IDLE on termination. reviews() re-reads the stored reviews on each subscribe
 * into a BehaviorSubject, and observeState() exposes the phase stream.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.RetryWithDelay;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectReviewsIn;
import com.ralberel.mobile.data.ObjectReviewsOut;
import com.ralberel.mobile.data.ReviewObject;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.ObjectReviewsOutDao;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

public class ReviewsPresenter {

    private static final Logger log = LoggerFactory.getLogger(ReviewsPresenter.class);

    private rx.subjects.BehaviorSubject<List<ReviewObject>> reviewsSubject;
    private rx.subjects.BehaviorSubject<LoadingState> stateSubject;
    private ItemObject item;
    private DiscountObject discount;
    private EventObject event;
    private DatabaseHelper database;

    /**
     * The field is set before the check, but a null argument still aborts construction with
     * IllegalArgumentException.
     */
    public ReviewsPresenter(ItemObject itemObject) {
        this.reviewsSubject = rx.subjects.BehaviorSubject.create();
        this.stateSubject = rx.subjects.BehaviorSubject.create();
        this.database = DatabaseManager.getInstance().getDatabaseHelper();
        this.item = itemObject;

        if (item == null) {
            throw new IllegalArgumentException("itemObject must not be null");
        }
    }

    public ReviewsPresenter(DiscountObject discountObject) {
        this.reviewsSubject = rx.subjects.BehaviorSubject.create();
        this.stateSubject = rx.subjects.BehaviorSubject.create();
        this.database = DatabaseManager.getInstance().getDatabaseHelper();
        this.discount = discountObject;

        if (discount == null) {
            throw new IllegalArgumentException("discountObject must not be null");
        }
    }

    public ReviewsPresenter(EventObject eventObject) {
        this.reviewsSubject = rx.subjects.BehaviorSubject.create();
        this.stateSubject = rx.subjects.BehaviorSubject.create();
        this.database = DatabaseManager.getInstance().getDatabaseHelper();
        this.event = eventObject;

        if (event == null) {
            throw new IllegalArgumentException("eventObject must not be null");
        }
    }

    public rx.Observable<List<ReviewObject>> reviews() {
        // The database read runs before the subject is subscribed to. When no stored reviews exist
        // nothing is pushed, so a new subscriber gets only a value pushed earlier, if there is
        // one.
        return reviewsSubject
                .doOnSubscribe(EmitReviewsAction.create(this))
                .asObservable();
    }

    public rx.Observable<LoadingState> observeState() {
        return stateSubject.asObservable();
    }

    public rx.Observable<Boolean> load() {
        // buildRequest runs when load() is called, not on subscribe, so the id and reviewschanged
        // date are fixed for this Observable. retryWhen resubscribes only the steps above it,
        // re-running the loading action and the fetch with that same request.
        return	rx.Observable
                .just( buildRequest() ) // entry point
                .doOnNext( ReviewsLoadingAction.create( this ) )
                .flatMap( FetchReviewsFunction.get() )
                .retryWhen( new RetryWithDelay( 2, 2000 ) ) // retry on failure
                .flatMap( SaveReviewsFunction.create(this) )
                .doOnNext( ReviewsSavedAction.create(this) )
                .doOnTerminate( ReviewsIdleAction.create(this) ); // idle event
    }

    final void onLoading( ObjectReviewsIn request )
    {
        stateSubject.onNext( new LoadingState( LoadPhase.LOADING, null ) );
    }

    static rx.Observable<ObjectReviewsOut> fetchReviews( ObjectReviewsIn request ) {

        return ApiClient.getAdapter()
                .create( DataApi.class )
                .getObjectReviews( request );
    }

    rx.Observable<Boolean> saveReviews( ObjectReviewsOut result ) {

        // A null response saves nothing and reports false, so no refresh follows.
        if (result == null) {
            log.trace("No reviews fetched");
            return rx.Observable.just(false);
        }

        log.trace("Saving reviews");

        attachParents(result);

        result.setupRelations();
        database.getObjectReviewsDao().saveObjectReviewsOut(result);

        // True whenever the reviews list is non-null, even if it is empty; a null list reports
        // false although the record has still been saved.
        return rx.Observable.just(result.reviews != null);
    }

    void onSaved( Boolean hasUpdated )
    {
        if( hasUpdated )
            emitFromDatabase();
    }

    final void onIdle()
    {
        stateSubject.onNext( new LoadingState( LoadPhase.IDLE, null ) );
    }

    final void emitFromDatabase()
    {
        log.trace("emitReviewsFromDatabase");

        ObjectReviewsOut objectReviewsOut = findReviewsOut();
        // Emits only when both the stored record and its review list exist; otherwise subscribers
        // keep their last value.
        if (objectReviewsOut != null) {
            List<ReviewObject> reviews = database.getReviewDao().getReviewObjectsByReviewsOut(objectReviewsOut);
            if (reviews != null) {
                reviewsSubject.onNext(reviews);
            }
        }
    }

    /**
     * Links the response to whichever of the three objects this presenter holds; the other two
     * links are set to null.
     */
    private void attachParents(ObjectReviewsOut result) {
        result.item = item;
        result.discount = discount;
        result.event = event;
    }

    private ObjectReviewsIn buildRequest() {

        log.trace("Preparing to fetch reviews");

        ObjectReviewsIn request = new ObjectReviewsIn();

        request.objectid = objectId();
        request.reviewschanged = lastReviewsChanged();

        return request;
    }

    /**
     * Checks item, then discount, then event; each constructor sets exactly one of them, so
     * exactly one branch returns.
     */
    private String objectId() {
        if (item != null) {
            return item.id;
        }
        if (discount != null) {
            return discount.id;
        }
        if (event != null) {
            return event.id;
        }
        throw new IllegalStateException("All object are null");
    }

    /**
     * Looks up the stored record in the same item, discount, event order that objectId uses.
     */
    private ObjectReviewsOut findReviewsOut() {
        ObjectReviewsOutDao objectReviewsOutDao = database.getObjectReviewsDao();
        if (item != null) {
            return objectReviewsOutDao.getObjectReviewsOutByItemObject(item);
        }
        if (discount != null) {
            return objectReviewsOutDao.getObjectReviewsOutByDiscountObject(discount);
        }
        if (event != null) {
            return objectReviewsOutDao.getObjectReviewsOutByEventObject(event);
        }
        throw new IllegalStateException("All object are null");
    }

    private Date lastReviewsChanged() {
        ObjectReviewsOut objectReviewsOut = findReviewsOut();
        // Null when nothing is stored yet, so the first request carries a null reviewschanged.
        return objectReviewsOut != null ? objectReviewsOut.reviewschanged : null;
    }

}
