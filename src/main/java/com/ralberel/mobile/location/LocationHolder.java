/*
 * Immutable wrapper that carries one Location, which may be null, as a single object.
 */
package com.ralberel.mobile.location;

import android.location.Location;

// Wraps a location
public class LocationHolder
{
	private final Location location;

	public LocationHolder(Location location)
	{
		this.location = location;
	}

	public Location getLocation()
	{
		return location;
	}
}
