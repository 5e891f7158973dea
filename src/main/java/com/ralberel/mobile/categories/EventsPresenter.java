/*
 * Keeps the stored department records for one item and one LocalDate, and refreshes the events
 * behind them from the server. load() returns a cold chain that reports LOADING, reads the event
 * ids stored for the item and date, wraps them in an ObjectsById2In request, calls the
 * objects-by-id endpoint, writes any returned events, and passes the Boolean result on to the
 * refresh and finish steps. events() and reload() both re-query the database and push the list
 * into a BehaviorSubject, which replays its latest value to new subscribers.
 */
package com.ralberel.mobile.categories;

import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dto.DepartmentRecord;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class EventsPresenter
	extends SortableDataLoader<List<DepartmentRecord>>
{
	private final DatabaseHelper database;
	private final rx.subjects.BehaviorSubject<List<DepartmentRecord>> eventsSubject;
	private final rx.subjects.BehaviorSubject<LoadingState> loadingSubject;

	private final ItemObject item;
	private final org.joda.time.LocalDate zone;
	
	public EventsPresenter( ItemObject item, org.joda.time.LocalDate zone )
	{
		this.database 		= DatabaseManager.getInstance().getDatabaseHelper();
		this.item	 		= item;
		this.zone			= zone;
		this.eventsSubject	= rx.subjects.BehaviorSubject.create();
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
		return loadingSubject;
	}
	
	@Override
	public rx.Observable<List<DepartmentRecord>> events()
	{
		// doOnSubscribe runs before the subject itself is subscribed to, so the fresh query lands
		// in the subject first and its replay hands it to the new subscriber; existing subscribers
		// receive it too.
		return eventsSubject
				.doOnSubscribe( EventsEmitAction.create( this ) );
	}
	
	@Override
	public rx.Observable<Boolean> load()
	{
		return buildLoad();
	}

    private rx.Observable<Boolean> buildLoad()
    {
        // Nothing runs until this Observable is subscribed, and each subscription repeats the
        // whole chain. There is no retry step, so a failed fetch ends in onError, and
        // doOnTerminate still runs on that path.
        return    rx.Observable.just( item )                         // entry point
                .doOnNext( EventsLoadingAction.create( this ) )    // notify about loading
                .flatMap( EventIdsFunction.create( this ) )           // get list of event ids from database
                .map( EventRequestFunction.get()    )         // prepare request for events
                .flatMap( FetchEventsFunction.get() )                // fetch events
                .map( SaveEventsFunction.create(this))        // save events
                .doOnNext( BooleanForwarder.of(this))   // refresh
                .doOnTerminate( PresenterIdleRunner.of(this ));    // finish
    }
	
	void onLoading( ItemObject obj )
	{
		loadingSubject.onNext( new LoadingState( LoadPhase.LOADING, null ) );
	}
	
	rx.Observable fetchEventIds( ItemObject obj )
	{
		// No null check follows this step, so a null id list becomes a request whose objectsid is
		// null.
		return rx.Observable.just( (Object) database.getShowTimeDao().getEventIdsForPlaceItem( obj, zone ) );
	}
	
	static ObjectsById2In buildRequest( List ids )
	{
		ObjectsById2In request = new ObjectsById2In();
		request.objectsid 			= ids;
		request.supports			= new ObjectsById2In.Supports();
		request.supports.languages  = Arrays.asList( LocaleUtils.SUPPORTED_LANGUAGES );
		
		return request;
	}
	
	static rx.Observable<ObjectsById2Out> fetchEvents( ObjectsById2In request )
	{
		return	ApiClient.getAdapter()
				.create( DataApi.class )
				.getObjectsById2( request );
	}
	
	Boolean saveEvents( ObjectsById2Out result )
	{
		Boolean hasUpdates = false;
		
		// A null response, null events or an empty list returns false and writes nothing; one or
		// more events are linked and written, and the method returns true.
		if( result != null && result.events != null && ! result.events.isEmpty() )
		{
			for( EventObject event : result.events )
				event.setupRelations();

			database.getEventDao().replaceEventObjects( result.events );
			
			hasUpdates = true;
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
		List<DepartmentRecord> records = database.getEventDao()
				.getEventsByPlaceItem( item, zone );
		
		eventsSubject.onNext( records );
	}
	
	@Override
	public rx.Observable<Date> lastUpdated()
	{
		return rx.Observable.just( (Date) null );
	}
}
