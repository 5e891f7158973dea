/*
 * Gives clients bound in the same process direct access to the LocationService instance that
 * created this binder.
 */
package com.ralberel.mobile.location;

import android.os.Binder;

/**
 * Binder for {@link com.ralberel.mobile.location.LocationService}
 */
public class LocationBinder extends Binder
{
	final LocationService service;

	public LocationBinder(LocationService service)
	{
		this.service = service;
	}

	public LocationService getService()
	{
		return service;
	}
}
