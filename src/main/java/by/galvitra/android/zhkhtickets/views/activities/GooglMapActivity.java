/*
 * Lets the user pick a location on a map and returns it to the calling screen. The caller passes
 * tint colors and an optional start point through newIntent; onCreate tints the hint and pin,
 * loads a Google map asynchronously (or a Yandex map view when useGoogleMap is false) and connects
 * a Google API client for the device location. The camera is positioned when the map becomes ready
 * and again when the client connects, each time preferring the start point, then the last known
 * device location, then a fixed default. Choosing reads the map centre and returns it under the
 * same lat and lng keys as the input.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.c.AppUtils;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class GooglMapActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient apiClient;
    @Bind(R.id.tvUserHint) TextView tvUserHint;

    /**
     * Google map component.
     */
    GoogleMap googleMap;

    /**
     * Yandex map component.
     */
    private MapController yandexMapController;

    /**
     * Location source of user device.
     */
    private Location lastLocation;
    @Bind(R.id.pin) ImageView pin;
    /**
     * These hold color resource ids, not color values, because onCreate passes them to getColor.
     */
    private int actionBarColor;
    private int statusBarColor;
    private MapFragment mapFragment;

    /**
     * Callers must pass color resource ids; a lat or lng of zero is read by the camera methods as
     * no start point.
     */
    public static Intent newIntent(Context context, int actionBarColor, int statusBarColor, double lat, double lng) {
        Intent intent = new Intent(context, GooglMapActivity.class);
        intent.putExtra("actionbar_background", actionBarColor);
        intent.putExtra("status_bar_background", statusBarColor);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        return intent;
    }

    private double initialLat;
    private double initialLng;

    /**
     * Picks the map branch in onCreate; it starts true, so the Google map branch runs.
     */
    private boolean useGoogleMap = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        ButterKnife.bind(this);

        actionBarColor = getIntent().getIntExtra("actionbar_background", R.color.colorPrimary);
        statusBarColor = getIntent().getIntExtra("status_bar_background", R.color.colorPrimaryDark);
        // getDoubleExtra falls back to 0.0 when no start point was passed, and the camera methods
        // treat that as absent.
        initialLat = getIntent().getDoubleExtra("lat", 0.0);
        initialLng = getIntent().getDoubleExtra("lng", 0.0);
        tvUserHint.setBackgroundColor(getResources().getColor(actionBarColor));
        AppUtils.setStatusBarColor(this, statusBarColor);

        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.pin_icon));
        DrawableCompat.setTint(drawable, getResources().getColor(actionBarColor));
        pin.setImageDrawable(drawable);


        if (useGoogleMap) {
            // for google maps
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            // After recreation the fragment manager has already restored the map fragment, so a
            // new one is added only when none is found, which keeps two maps out of the container.
            if (mapFragment == null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                mapFragment = MapFragment.newInstance();
                ft.add(R.id.map, mapFragment);
                ft.commit();
            }
            // The map arrives asynchronously, so googleMap stays null until this callback, and
            // moveGoogleCamera and onSaveLocationClick skip it until then.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    googleMap = map;
                    googleMap.setMyLocationEnabled(true);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    moveGoogleCamera();
                    // The pin is raised again once the map is ready, so it stays drawn above the
                    // map.
                    pin.bringToFront();
                }
            });
        } else {
            // for yandex maps
            RelativeLayout mapContainer = (RelativeLayout) findViewById(R.id.map);
            String API_KEY = "YOUR_YANDEX_MAPKIT_API_KEY";
            MapView mapView = new MapView(this, API_KEY);
            mapView.showFindMeButton(true);
            mapView.showScaleView(true);
            mapView.showZoomButtons(true);
            mapView.showJamsButton(false);
            mapContainer.addView(mapView);
            yandexMapController = mapView.getMapController();
            moveYandexCamera();
        }

        buildApiClient();
        pin.bringToFront();
    }

    @OnClick(R.id.tvCancel)
    public void onCancelClick() {
        finish();
    }

    @OnClick(R.id.tvChoose)
    public void onSaveLocationClick(final View view) {
        // The chosen point is the camera target, the centre of the visible map, not a tapped
        // point; when neither map is ready nothing is returned and the screen stays open.
        if (googleMap != null) {
            LatLng center = googleMap.getCameraPosition().target;
            returnLocation(center.latitude, center.longitude);
        }

        if (yandexMapController != null) {
            GeoPoint geoPoint = yandexMapController.getMapCenter();
            returnLocation(geoPoint.getLat(), geoPoint.getLon());
        }
    }

    /**
     * This method is used to init google api client.
     */
    protected synchronized void buildApiClient() {
        // Registers this activity for both callbacks; connect returns at once and the outcome
        // arrives later in onConnected or onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    /**
     * This method is used to move google maps camera to user device location
     * source.
     */
    public void moveGoogleCamera() {
        if (googleMap != null) {
            // The target is chosen in order: the intent point when both coordinates are non-zero,
            // else the last device location, else the default; for example, lat 53.9 with lng 0.0
            // counts as no start point, so the camera goes to lastLocation if it is known.
            if (initialLat == 0.0 || initialLng == 0.0) {
                if (lastLocation == null) {
                    // default location to BY (Minsk city in by).
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(53.9021685, 27.56183)));
                    // The move is instant and the zoom is animated, so the camera jumps to the
                    // point and then zooms to level 11.
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(11));
                } else {
                    // user google location
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(11));

                    // A Yandex controller, when one exists, is moved to the same device location
                    // as well.
                    if (yandexMapController != null) {
                        yandexMapController.setPositionAnimationTo(new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude()));
                        yandexMapController.setZoomCurrent(11f);
                    }

                }
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(initialLat, initialLng)));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(11));
            }
        }
    }

    /**
     * This method is used to move yandex maps camera to user device location
     * source.
     */
    public void moveYandexCamera() {
        if (yandexMapController != null) {
            // Uses the same order of choice as moveGoogleCamera, applied to the Yandex controller.
            if (initialLat == 0.0 || initialLng == 0.0) {
                if (lastLocation == null) {
                    yandexMapController.setPositionAnimationTo(new GeoPoint(53.9021685, 27.56183));
                    yandexMapController.setZoomCurrent(11f);
                    yandexMapController.getMapCenter();
                } else {
                    yandexMapController.setPositionAnimationTo(new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude()));
                    yandexMapController.setZoomCurrent(11f);
                    yandexMapController.getMapCenter();
                }
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(initialLat, initialLng)));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(11));
            }

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation can return null when no fix is cached, and both move methods then use
        // the default point; both are called because either map may be active, and each one
        // returns early when its map is absent.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        moveGoogleCamera();
        moveYandexCamera();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        if (apiClient != null) {
            // Releases the client connection made in buildApiClient together with the activity.
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The point is returned with RESULT_OK under the same lat and lng keys that newIntent uses for
     * the start point.
     */
    public void returnLocation(double latitude, double longitude) {
        Intent source = new Intent();
        source.putExtra("lat", latitude);
        source.putExtra("lng", longitude);
        setResult(RESULT_OK, source);
        finish();
    }

}
