/*
 * Sets a mock location in preferences, starts LocationService under Robolectric, and catches
 * through onEvent the LocationHolder that the service posts on the default EventBus. The
 * subscriber is registered before the service starts, so the posting during startup is seen. It is
 * dropped in finally, so no later test receives events.
 */
package com.ralberel.mobile.location;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.ralberel.mobile.common.util.AppPreferences;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The kiosk's mock location, when set, is the location that the service posts to the screens. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private Location posted;

    public void onEvent(LocationHolder holder) {
        posted = holder.getLocation();
    }

    @Test
    public void mockLocationIsPosted() {
        AppPreferences.setMockLocation(53.9f, 27.5f);
        EventBus.getDefault().register(this);
        try {
            Robolectric.setupService(LocationService.class);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(53.9, posted.getLatitude(), 1e-4);
        assertEquals(27.5, posted.getLongitude(), 1e-4);
    }
}
