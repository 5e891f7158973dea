// Stand-in for Google Play services Maps' GoogleMap (com.google.android.gms.maps.GoogleMap) and the listener
// interfaces the program sets on it; own code, not the library. Nothing is rendered: the map keeps the markers,
// camera, settings and listeners it is given, so that they can be read back, and clickMap, clickMarker and
// clickInfoWindow play a user's tap through the listeners the program set.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.location.LastKnownLocation;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private View view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private final int[] padding = new int[4];

    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private Location sourceLocation;

    GoogleMap() {
    }

    /**
     * Called by the map fragments each time they create the map's view.
     */
    void attach(View view) {
        this.view = view;
    }

    /**
     * Hands the map to the callback on the main thread, as the fragments' getMapAsync promises.
     */
    void deliverTo(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Removes every marker (and the info window).
     */
    public void clear() {
        markers.clear();
        showInfoWindow(null);
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            zoom = zoomToFit(update.bounds, update.padding);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    /**
     * Moves at once: the stand-in draws nothing to animate.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Turns the my-location layer on or off; it activates the LocationSource set on the map, if any.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                activateSource();
            } else {
                locationSource.deactivate();
            }
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * A null source goes back to the platform's LocationManager.
     */
    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        sourceLocation = null;
        if (source != null && myLocationEnabled) {
            activateSource();
        }
    }

    private void activateSource() {
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                sourceLocation = location;
            }
        });
    }

    /**
     * Null while the my-location layer is off. Otherwise the last location from the LocationSource
     * set on the map, or without one the newest last-known fix of the platform's LocationManager.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        if (locationSource != null) {
            return sourceLocation;
        }
        return view == null ? null : LastKnownLocation.newest(view.getContext());
    }

    /**
     * The markers on the map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /**
     * The view the InfoWindowAdapter built for the shown window, or null.
     */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /**
     * Shows the marker's info window (null hides it), built by the adapter as the real map does:
     * getInfoWindow, and getInfoContents when that gives null.
     */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = null;
        infoWindowView = null;
        if (marker == null || !marker.isVisible() || !markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindowView = window;
    }

    /**
     * A user's tap on the map at the point: the info window closes and the OnMapClickListener hears it.
     */
    public void clickMap(LatLng point) {
        showInfoWindow(null);
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /**
     * A user's tap on the marker: the OnMarkerClickListener hears it, and unless it returns true
     * the marker's info window opens and the camera centres on the marker.
     */
    public void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        showInfoWindow(marker);
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /**
     * A user's tap on the shown info window: the OnInfoWindowClickListener hears it.
     */
    public void clickInfoWindow() {
        if (infoWindowMarker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    private float zoomToFit(LatLngBounds bounds, int boundsPadding) {
        float density = density();
        double width = (viewWidth() - padding[0] - padding[2] - 2.0 * boundsPadding) / density;
        double height = (viewHeight() - padding[1] - padding[3] - 2.0 * boundsPadding) / density;
        if (width <= 0 || height <= 0) {
            // no laid-out view yet: fit into one 256 dp tile
            width = 256;
            height = 256;
        }
        double spanX = mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude);
        double spanY = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double fit = Math.min(spanX > 0 ? width / (256 * spanX) : Double.MAX_VALUE,
                spanY > 0 ? height / (256 * spanY) : Double.MAX_VALUE);
        return (float) (Math.log(fit) / Math.log(2));
    }

    float density() {
        return view == null ? 1f : view.getResources().getDisplayMetrics().density;
    }

    private int viewWidth() {
        return view == null ? 0 : view.getWidth();
    }

    private int viewHeight() {
        return view == null ? 0 : view.getHeight();
    }

    /**
     * The pixel column the camera target is drawn at: the middle of the view less its padding.
     */
    float centerX() {
        return padding[0] + (viewWidth() - padding[0] - padding[2]) / 2f;
    }

    float centerY() {
        return padding[1] + (viewHeight() - padding[1] - padding[3]) / 2f;
    }

    /**
     * The world's width in dp at the zoom level.
     */
    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /**
     * Web Mercator x of the longitude, 0 at 180 W to 1 at 180 E.
     */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * Web Mercator y of the latitude, 0 at the top of the world to 1 at its bottom.
     */
    static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
