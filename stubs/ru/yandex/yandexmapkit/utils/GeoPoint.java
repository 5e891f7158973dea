// Stand-in for Yandex MapKit 1.x's GeoPoint (ru.yandex.yandexmapkit.utils.GeoPoint); own code, not the library.
package ru.yandex.yandexmapkit.utils;

public class GeoPoint {
    private final double lat;
    private final double lon;

    public GeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public String toString() {
        return "GeoPoint(" + lat + ", " + lon + ")";
    }
}
