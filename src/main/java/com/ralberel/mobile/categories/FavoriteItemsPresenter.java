/*
 * Lists favorite items from the database, sorted by the given ObjectSortOption, and refreshes them
 * from the server. load() reports LOADING, reads the stored favorite ids, builds an ObjectsById2In
 * request, fetches with retries through RetryWithDelay, saves the items and re-queries when
 * anything was saved, then reports IDLE. Results reach subscribers as a CursorModel through a
 * BehaviorSubject that events() refills on each subscribe.
 */
package com.ralberel.mobile.categories;

import android.database.Cursor;
import android.location.Location;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.RetryWithDelay;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.PlaceModel;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class FavoriteItemsPresenter
	extends SortableDataLoader<CursorModel>
{
	private final rx.subjects.BehaviorSubject<CursorModel> itemsSubject;
	private final rx.subjects.BehaviorSubject<LoadingState> loadingSubject;
	
	/**
	 * Read only by emitFromDatabase; nothing in this class assigns it, so the query receives 0f,
	 * 0f as coordinates.
	 */
	private Location location;
	
	public FavoriteItemsPresenter( ObjectSortOption sortOption )
	{
		this.sortOption		= sortOption;
		this.itemsSubject	= rx.subjects.BehaviorSubject.create();
		this.loadingSubject	= rx.subjects.BehaviorSubject.create();
	}
	
	@Override
	protected void reload()
	{
		emitFromDatabase();
	}
	
	@Override
	public rx.Observable<LoadingState> loadingState()
	{
		return loadingSubject.asObservable();
	}
	
	@Override
	public rx.Observable<CursorModel> events()
	{
		// The database query runs before the subject is subscribed to, so the subject's replay
		// delivers the new model to the subscriber that triggered it.
		return itemsSubject
				.doOnSubscribe( FavoriteItemsRefreshAction.create( this ) );
	}
	
	@Override
	public rx.Observable<Boolean> load()
	{
		return buildItemsLoad();
	}
	
	private rx.Observable<Boolean> buildItemsLoad()
	{
		// Starts from a null trigger cast to Object. The filter drops a null id list, and load()
		// then completes without emitting, so only the idle step runs. retryWhen resubscribes
		// everything above it, so each retry publishes LOADING again and re-reads the favorite ids
		// before fetching.
		return	rx.Observable.just( (Object) null )							// entry point
				.doOnNext( FavoriteItemsLoadingAction.create( this ) )	// notify about loading
				.flatMap( FavoriteIdsFunction.get() )				// get list of favorite ids from database
				.filter( NonNullListFunction.get() )				// expect list no null
				.map( ItemRequestFunction.get() )				// prepare request for items
				.flatMap( FetchItemsFunction.get() )				// fetch items
				.retryWhen( new RetryWithDelay( 2, 2000 ) )					// retry on failure
				.map( SaveItemsFunction.get() )					// save items
				.doOnNext( RefreshIfSavedAction.create( this ) )	// refresh
				.doOnTerminate( FavoriteItemsIdleAction.create( this ) );	// finish
	}
	
	/**
	 * The argument is ignored; only the phase change is published.
	 */
	void onLoading( Object obj )
	{
		loadingSubject.onNext( new LoadingState( LoadPhase.LOADING, null ) );
	}
	
	/**
	 * The argument is ignored; the id list is wrapped as Object so it passes through the raw Func1
	 * chain.
	 */
	static rx.Observable loadFavoriteIds( Object obj )
	{
		return rx.Observable.just( (Object) DatabaseManager.getInstance().getDatabaseHelper().getFavouriteStatusDao().getFavoriteUnitIds() );
	}
	
	static Boolean isNonNull( List ids )
	{
		return ids != null;
	}
	
	static ObjectsById2In buildRequest( List ids )
	{
		ObjectsById2In request = new ObjectsById2In();
		request.objectsid 			= ids;
		request.fields				= null;
		request.supports			= new ObjectsById2In.Supports();
		request.supports.languages  = Arrays.asList( LocaleUtils.SUPPORTED_LANGUAGES );

		return request;
	}
	
	static rx.Observable<ObjectsById2Out> fetchItems( ObjectsById2In request )
	{
		return	ApiClient.getAdapter()
				.create( DataApi.class )
				.getObjectsById2( request );
	}
	
	static Boolean saveItems( ObjectsById2Out result )
	{
		if( result == null )
			return false;
		
		DatabaseHelper database = DatabaseManager.getInstance().getDatabaseHelper();
		
		// Example: items = [] still calls replaceObjectItems with the empty list but returns
		// false; one item returns true; a null list writes nothing.
		boolean hasUpdates = result.items != null && ! result.items.isEmpty();

		if( result.items != null ) {
			for( ItemObject item : result.items ) {
				item.setupRelations();
				item.injectLocationValues();
				item.updateSearchColumn();
			}
			database.getItemDao().replaceObjectItems( result.items );
		}

		return hasUpdates;
	}
	
	void onSaved( Boolean hasUpdated )
	{
		if( hasUpdated )
			emitFromDatabase();
	}
	
	final void onIdle()
	{
		loadingSubject.onNext( new LoadingState( LoadPhase.IDLE, null ) );
	}
	
	final void emitFromDatabase()
	{
		float latitude	= ( location != null ) ? (float) location.getLatitude()  : 0f;
		float longitude	= ( location != null ) ? (float) location.getLongitude() : 0f;
		
		PlaceModel model = DatabaseManager.getInstance().getDatabaseHelper().getItemDao()
				.getFavoriteItems( sortOption, true, latitude, longitude, null );

		if( model != null )
		{
			Cursor cursor = model.getCursor();

			if( cursor != null ) {
				cursor.getCount();
			}
		}
		
		// A null model is still pushed to subscribers.
		itemsSubject.onNext( model );
	}
	
	@Override
	public rx.Observable<Date> lastUpdated()
	{
		return rx.Observable.just( (Date) null );
	}
}
