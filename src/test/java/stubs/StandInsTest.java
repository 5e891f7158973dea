package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.enrique.stackblur.StackBlurManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mapswithme.maps.api.MWMPoint;
import com.mapswithme.maps.api.MWMResponse;
import com.mapswithme.maps.api.MapsWithMeApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.balloon.OnBalloonListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/** The stand-ins in stubs/ do the work their callers rely on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInsTest {

    @Test
    public void stackBlurSmoothsAnEdgeAndKeepsTheSource() {
        Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                source.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        StackBlurManager manager = new StackBlurManager(source);
        Bitmap blurred = manager.process(3);
        int nearEdge = Color.red(blurred.getPixel(9, 5));
        assertTrue("blurred edge " + nearEdge, nearEdge > 0 && nearEdge < 128);
        assertEquals(0, Color.red(blurred.getPixel(0, 5)));
        assertEquals(255, Color.red(blurred.getPixel(19, 5)));
        assertEquals(Color.BLACK, source.getPixel(9, 5));
        assertEquals(blurred.getPixel(10, 3), manager.processNatively(3).getPixel(10, 3));
        assertEquals(blurred.getPixel(8, 3), manager.processRenderScript(RuntimeEnvironment.getApplication(), 3).getPixel(8, 3));
        assertNull(new StackBlurManager(null).process(3));
    }

    @Test
    public void supportMapFragmentHandsOverAMapThatKeepsWhatItIsGiven() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment fragment = SupportMapFragment.newInstance();
        final List<GoogleMap> ready = new ArrayList<>();
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                ready.add(map);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.size());
        GoogleMap map = ready.get(0);
        assertSame(map, fragment.getMap());

        final List<Object> heard = new ArrayList<>();
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                heard.add(point);
            }
        });
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                heard.add(marker);
            }
        });
        Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(53.9, 27.56)));
        map.clickMap(new LatLng(1, 2));
        map.clickMarker(marker);
        assertTrue(marker.isInfoWindowShown());
        map.clickInfoWindow();
        assertEquals(new LatLng(1, 2), heard.get(0));
        assertSame(marker, heard.get(1));

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(53.9, 27.56), 14));
        map.animateCamera(CameraUpdateFactory.zoomTo(11));
        assertEquals(new LatLng(53.9, 27.56), map.getCameraPosition().target);
        assertEquals(11f, map.getCameraPosition().zoom, 0f);
        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(53.8, 27.4)).include(new LatLng(54.0, 27.7)).build();
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        assertEquals(53.9, map.getCameraPosition().target.latitude, 1e-9);
        Point west = map.getProjection().toScreenLocation(new LatLng(53.9, 27.4));
        Point east = map.getProjection().toScreenLocation(new LatLng(53.9, 27.7));
        assertTrue(west.x < east.x);
    }

    @Test
    public void apiClientConnectsAndFusedLocationComesFromLocationManager() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.9);
        fix.setLongitude(27.56);
        fix.setTime(1000);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        final List<Location> found = new ArrayList<>();
        final GoogleApiClient[] client = new GoogleApiClient[1];
        client[0] = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle hint) {
                        found.add(LocationServices.FusedLocationApi.getLastLocation(client[0]));
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                    }
                }).build();
        client[0].connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.size());
        assertEquals(53.9, found.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void mapsMeGetsThePointsAndItsReplyIsRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PendingIntent back = PendingIntent.getActivity(activity, 2, new Intent(activity, Activity.class),
                PendingIntent.FLAG_IMMUTABLE);
        MapsWithMeApi.showPointsOnMap(activity, null, back, new MWMPoint(53.9, 27.56, "Cafe", "42"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // no MAPS.ME here: its install page opens
        assertEquals(Uri.parse("market://details?id=com.mapswithme.maps.pro"), sent.getData());

        Intent reply = new Intent().putExtra(MWMResponse.EXTRA_POINT_LAT, 53.9).putExtra(MWMResponse.EXTRA_POINT_LON, 27.56)
                .putExtra(MWMResponse.EXTRA_POINT_ID, "42");
        assertEquals("42", MWMResponse.extractFromIntent(activity, reply).getPoint().getId());
        assertNull(MWMResponse.extractFromIntent(activity, new Intent()));
    }

    @Test
    public void yandexBalloonTapReachesTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        MapView view = new MapView(context, "key");
        MapController controller = view.getMapController();
        controller.setPositionNoAnimationTo(new GeoPoint(53.9, 27.56), 14);
        assertEquals(53.9, controller.getMapCenter().getLat(), 0);
        assertEquals(14f, controller.getZoomCurrent(), 0f);

        final List<String> heard = new ArrayList<>();
        BalloonItem balloon = new BalloonItem(context, new GeoPoint(53.9, 27.56));
        balloon.setOnBalloonListener(new OnBalloonListener() {
            @Override
            public void onBalloonViewClick(BalloonItem item, View v) {
                heard.add("click");
            }

            @Override
            public void onBalloonShow(BalloonItem item) {
                heard.add("show");
            }

            @Override
            public void onBalloonHide(BalloonItem item) {
                heard.add("hide");
            }

            @Override
            public void onBalloonAnimationStart(BalloonItem item) {
            }

            @Override
            public void onBalloonAnimationEnd(BalloonItem item) {
            }
        });
        controller.showBalloon(balloon);
        balloon.getView().performClick();
        controller.hideBalloon();
        assertEquals("[show, click, hide]", heard.toString());
    }
}
