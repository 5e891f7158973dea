/*
 * Holds an item of type MO and receives location updates.
 */
package com.ralberel.mobile.object_list.adapter;

import android.location.Location;

public interface LocationAware<MO> {

    MO getItem();

    void setItem(MO item);

    void onLocationUpdate(Location location);
}
