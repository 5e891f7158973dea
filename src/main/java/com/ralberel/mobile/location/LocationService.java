/*
 * When created, registers itself for updates with every enabled provider and posts one seed event
 * from the newest last-known fix. After that, each update becomes a sticky LocationHolder on the
 * default EventBus. Binding returns a LocationBinder that wraps the service, and destroying the
 * service removes its updates.
 */
package com.ralberel.mobile.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.ralberel.mobile.common.util.AppPreferences;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bound service that follows the device's location through the platform's enabled providers and
 * posts each position as a sticky LocationHolder, which a screen registered later also gets. A mock
 * location saved in the kiosk settings replaces every position.
 */
public class LocationService extends Service implements LocationListener {
  private static final Logger LOG = LoggerFactory.getLogger(LocationService.class);
  /**
   * Updates come at most every 10 seconds, and only after a move of at least 10 metres.
   */
  private static final long MIN_TIME_MS = 10000;
  private static final float MIN_DISTANCE_M = 10;

  private LocationManager locationManager;

  @Override
  public void onCreate() {
    super.onCreate();
    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    Location last = null;
    // Only currently enabled providers are used; one enabled later is not picked up by this loop.
    for (String provider : locationManager.getProviders(true)) {
      try {
        locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
        Location known = locationManager.getLastKnownLocation(provider);
        // The newest last-known fix across providers is kept, compared by its time.
        if (known != null && (last == null || known.getTime() > last.getTime())) {
          last = known;
        }
      } catch (SecurityException e) {
        // A provider refused for lack of permission is logged and skipped; the others are still
        // registered.
        LOG.warn("No location permission for " + provider, e);
      }
    }
    // The seed event is posted when there is a fix or a mock location. With a mock, a null last is
    // replaced in onLocationChanged; with neither, nothing is posted until the first update.
    if (last != null || AppPreferences.getMockLocation() != null) {
      onLocationChanged(last);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return new LocationBinder(this);
  }

  @Override
  public void onDestroy() {
    locationManager.removeUpdates(this);
    super.onDestroy();
  }

  @Override
  public void onLocationChanged(Location location) {
    float[] mock = AppPreferences.getMockLocation();
    if (mock != null) {
      location = new Location("mock");
      // The first array element is the latitude and the second the longitude. The time is set to
      // now so every mock reading looks current.
      location.setLatitude(mock[0]);
      location.setLongitude(mock[1]);
      location.setTime(System.currentTimeMillis());
    }
    // postSticky replaces the previous sticky LocationHolder, so only the latest position is
    // delivered to later subscribers.
    EventBus.getDefault().postSticky(new LocationHolder(location));
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }
}
