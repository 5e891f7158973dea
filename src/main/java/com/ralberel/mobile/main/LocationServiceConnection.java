/*
 * Receives binding callbacks for BaseActivity and writes the bound LocationService and the
 * connected flag straight into the activity's package-private fields.
 */
package com.ralberel.mobile.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralberel.mobile.location.LocationBinder;

class LocationServiceConnection implements ServiceConnection
{
	final BaseActivity activity;

	LocationServiceConnection(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		// The cast holds only for the binder LocationService returns within this process.
		LocationBinder binder = (LocationBinder) service;
		activity.locationService = binder.getService();
		activity.serviceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName className)
	{
		activity.serviceBound = false;
	}
}
