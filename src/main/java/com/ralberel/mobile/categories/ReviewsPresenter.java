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

import d.c_2;

/**
 * Loads the reviews of exactly one item, discount or event, chosen by the constructor. It stores
 * them and then re-emits them from the database.
 */
public class ReviewsPresenter {

    private static final Logger log = LoggerFactory.getLogger(ReviewsPresenter.class);

    private d.h.a_2<List<ReviewObject>> reviewsSubject;
    private d.h.a_2<LoadingState> stateSubject;
    private ItemObject item;
    private DiscountObject discount;
    private EventObject event;
    private DatabaseHelper database;

    /**
     * The field is assigned before the null check, but an exception leaves no usable instance.
     */
    public ReviewsPresenter(ItemObject itemObject) {
        this.reviewsSubject = d.h.a_2.h();
        this.stateSubject = d.h.a_2.h();
        this.database = DatabaseManager.getInstance().getDatabaseHelper();
        this.item = itemObject;

        if (item == null) {
            throw new IllegalArgumentException("itemObject must not be null");
        }
    }

    /**
     * Only discount is set, so item and event stay null for the life of this presenter.
     */
    public ReviewsPresenter(DiscountObject discountObject) {
        this.reviewsSubject = d.h.a_2.h();
        this.stateSubject = d.h.a_2.h();
        this.database = DatabaseManager.getInstance().getDatabaseHelper();
        this.discount = discountObject;

        if (discount == null) {
            throw new IllegalArgumentException("discountObject must not be null");
        }
    }

    /**
     * Only event is set. The shown code never reassigns these fields, so the IllegalStateException
     * branches below cannot be reached from these constructors.
     */
    public ReviewsPresenter(EventObject eventObject) {
        this.reviewsSubject = d.h.a_2.h();
        this.stateSubject = d.h.a_2.h();
        this.database = DatabaseManager.getInstance().getDatabaseHelper();
        this.event = eventObject;

        if (event == null) {
            throw new IllegalArgumentException("eventObject must not be null");
        }
    }

    public c_2<List<ReviewObject>> reviews() {
        return reviewsSubject
                .a(EmitReviewsAction.create(this))
                .b();
    }

    public c_2<LoadingState> state() {
        return stateSubject.b();
    }

    /**
     * buildRequest runs immediately when load() is called. The database lookup for reviewschanged
     * therefore reflects the state at that moment, not when the chain runs.
     */
    public c_2<Boolean> load() {
        return	c_2
                .a( buildRequest() ) // entry point
                .b( ReviewsLoadingAction.create( this ) )
                .b( FetchReviewsFunction.get() )
                .f( new RetryWithDelay( 2, 2000 ) ) // retry on failure
                .b( SaveReviewsFunction.create(this) )
                .b( ReviewsSavedAction.create(this) )
                .b( ReviewsIdleAction.create(this) ); // idle event
    }

    final void onLoading( ObjectReviewsIn request )
    {
        stateSubject.a_( new LoadingState( LoadPhase.LOADING, null ) );
    }

    static c_2<ObjectReviewsOut> fetchReviews( ObjectReviewsIn request ) {

        return ApiClient.getAdapter()
                .create( DataApi.class )
                .getObjectReviews( request );
    }

    /**
     * A null result returns false and writes nothing.
     */
    c_2<Boolean> saveReviews( ObjectReviewsOut result ) {

        if (result == null) {
            log.trace("No reviews fetched");
            return c_2.a(false);
        }

        log.trace("Saving reviews");

        // The parents are attached before setupRelations and the save, so both see the owning
        // object.
        attachParents(result);

        result.setupRelations();
        database.getObjectReviewsDao().saveObjectReviewsOut(result);

        // This returns true whenever the reviews list is non-null, even if it is empty. The save
        // above also runs when the list is null.
        return c_2.a(result.reviews != null);
    }

    void onSaved( Boolean hasUpdated )
    {
        if( hasUpdated )
            emitFromDatabase();
    }

    final void onIdle()
    {
        stateSubject.a_( new LoadingState( LoadPhase.IDLE, null ) );
    }

    /**
     * Nothing is published when no stored result exists or its review list is null.
     */
    final void emitFromDatabase()
    {
        log.trace("emitReviewsFromDatabase");

        ObjectReviewsOut objectReviewsOut = findReviewsOut();
        if (objectReviewsOut != null) {
            List<ReviewObject> reviews = database.getReviewDao().getReviewObjectsByReviewsOut(objectReviewsOut);
            if (reviews != null) {
                reviewsSubject.a_(reviews);
            }
        }
    }

    /**
     * Copies all three fields, so the two unused ones are written as null.
     */
    private void attachParents(ObjectReviewsOut result) {
        result.item = item;
        result.discount = discount;
        result.event = event;
    }

    /**
     * reviewschanged is null on the first load, when nothing has been stored yet.
     */
    private ObjectReviewsIn buildRequest() {

        log.trace("Preparing to fetch reviews");

        ObjectReviewsIn request = new ObjectReviewsIn();

        request.objectid = objectId();
        request.reviewschanged = lastReviewsChanged();

        return request;
    }

    /**
     * The order item, then discount, then event matches findReviewsOut.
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

    /**
     * Returns null when no reviews result is stored for this object.
     */
    private Date lastReviewsChanged() {
        ObjectReviewsOut objectReviewsOut = findReviewsOut();
        return objectReviewsOut != null ? objectReviewsOut.reviewschanged : null;
    }

}
