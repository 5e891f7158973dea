// Stand-in for the MAPS.ME API's MWMPoint (com.mapswithme.maps.api.MWMPoint); own code, not the library.
package com.mapswithme.maps.api;

import java.io.Serializable;

/**
 * A point shown in MAPS.ME, or picked there: position, name and the caller's own id.
 */
public final class MWMPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double lat;
    private final double lon;
    private final String name;
    private final String id;

    public MWMPoint(double lat, double lon, String name, String id) {
        this.lat = lat;
        this.lon = lon;
        this.name = name;
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "MWMPoint(" + lat + ", " + lon + ", " + name + ", " + id + ")";
    }
}
