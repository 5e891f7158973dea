/*
 * Opens maps from the catalog under each map provider and checks the markers, balloons, camera,
 * route button, MAPS.ME hand-off and photo screens. Most tests go through openFromCatalog, which
 * launches the program, stores the chosen MapsProvider in AppPreferences, opens the Catalog tile
 * and taps a drawer row; for a list, it also presses the list's map button. The provider is stored
 * before the tap, because the map that opens then depends on it. content() reads whatever fragment
 * fills the content container at that moment.
 */
package com.ralberel.mobile.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.mapswithme.maps.api.MWMResponse;
import com.mapswithme.maps.api.MwmRequest;
import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.main.MainActivity;
import com.ralberel.mobile.object_details.ObjectDetailsFragment;
import com.ralberel.mobile.offline.OfflineStatus;
import com.ralberel.mobile.photo.PhotoGridActivity;
import com.ralberel.mobile.photo.PhotoPagerActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;

/** Jobs C37–C40: the maps, MAPS.ME, the route button and the photos, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapJobsTest {
    @Rule
    public final ProgramRun run = new ProgramRun();
    private MainActivity main;

    @Test
    public void yandexMapOfAListShowsMarkersBalloonsAndTheListToggle() throws Exception {
        // Row 1 is Cafes; its list's map button gives a Yandex map whose first overlay holds one
        // item per cafe.
        YandexMapFragment map = (YandexMapFragment) openFromCatalog(MapsProvider.YANDEX_MAPS, 1, true);
        Overlay overlay = map.mapController.getOverlayManager().getOverlays().get(0);
        assertEquals(2, overlay.getOverlayItems().size());

        OverlayItem marker = overlay.getOverlayItems().get(0);
        // With the balloon shown by hand, its view must contain the title of the object that the
        // fragment maps to that balloon.
        map.mapController.showBalloon(marker.getBalloonItem());
        assertTrue(ProgramRun.texts(marker.getBalloonItem().getView()).contains(map.balloonItems.get(marker.getBalloonItem()).getTitle()));

        map.getView().findViewById(R.id.toggle_button).performClick();
        // The toggle switches to the list: the overlay is hidden, and any open balloon is closed.
        assertFalse(overlay.isVisible());
        assertEquals(null, map.mapController.getShownBalloon());

        map.mapController.showBalloon(marker.getBalloonItem());
        // Clicking a balloon's view opens the object's details page in the content area.
        marker.getBalloonItem().getView().performClick();
        ProgramRun.idle(300);
        assertTrue(content() instanceof ObjectDetailsFragment);
    }

    @Test
    public void mapRowOfTheDrawerShowsTheDefaultArea() throws Exception {
        YandexMapFragment map = (YandexMapFragment) openFromCatalog(MapsProvider.YANDEX_MAPS, 3, false);
        // Row 3 is the map row: with no list, the camera sits at the default location and zoom
        // from string resources, the close button shows, and no object overlay is made.
        assertEquals(Double.parseDouble(main.getString(R.string.default_location_latitude)), map.mapController.getMapCenter().getLat(), 1e-9);
        assertEquals(Float.parseFloat(main.getString(R.string.default_zoom)), map.mapController.getZoomCurrent(), 1e-6);
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.close_view).getVisibility());
        assertEquals(null, map.overlay);
    }

    @Test
    public void googleMapOfAListShowsMarkersMyLocationTheToggleAndOpensTheTappedObject() throws Exception {
        GoogleMapFragment fragment = (GoogleMapFragment) openFromCatalog(MapsProvider.GOOGLE_MAPS, 1, true);
        GoogleMap map = fragment.getMap();
        assertEquals(2, map.getMarkers().size());
        // The Google map gets the same two cafes and the my-location layer.
        assertTrue(map.isMyLocationEnabled());

        Marker marker = map.getMarkers().get(0);
        View toggle = fragment.getView().findViewById(R.id.button_toggle);
        toggle.performClick();
        assertFalse(marker.isVisible());
        // The second press shows the markers again before one is clicked.
        toggle.performClick();
        map.clickMarker(marker);
        assertTrue(ProgramRun.texts(map.getInfoWindowView()).contains(fragment.markerItems.get(marker).getTitle()));
        // Tapping the info window opens the details once the main looper has run for 300 ms.
        map.clickInfoWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(content() instanceof ObjectDetailsFragment);
    }

    @Test
    public void cameraOfSeveralObjectsTakesInAllOfThem() throws Exception {
        YandexMapFragment map = (YandexMapFragment) openFromCatalog(MapsProvider.YANDEX_MAPS, 1, true);
        // Grain Coffee (53.9, 27.56) and Fortress Cafe (52.09, 23.69): the centre is the middle of their bounds.
        assertEquals(52.995, map.mapController.getMapCenter().getLat(), 1e-9);
        assertEquals(25.625, map.mapController.getMapCenter().getLon(), 1e-9);
        // The zoom stays below 14, the zoom used for a single object, so the camera is wider than
        // for one object.
        assertTrue(map.mapController.getZoomCurrent() > 0 && map.mapController.getZoomCurrent() < 14);
    }

    @Test
    public void mapsMeShowsTheListAndItsAnswerOpensTheObjectUnderItsCategoryPath() throws Exception {
        // Registering the MAPS.ME activity lets the mapswithme intent resolve.
        installMapsMe();
        openFromCatalog(MapsProvider.MAPSME_MAPS, 1, true);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mapswithme", request.getData().getScheme());
        // The request URI carries one ll parameter per cafe and an id per point; the first id is
        // answered.
        assertEquals(2, request.getData().getQueryParameters("ll").size());
        String picked = request.getData().getQueryParameters("id").get(0);

        // The answer goes back through the request's pending intent, carrying a picked point's
        // coordinates and id.
        Intent answer = new Intent()
                .putExtra(MWMResponse.EXTRA_POINT_LAT, 53.9).putExtra(MWMResponse.EXTRA_POINT_LON, 27.56)
                .putExtra(MWMResponse.EXTRA_POINT_ID, picked);
        ((PendingIntent) request.getParcelableExtra(MwmRequest.EXTRA_PENDING_INTENT)).send(main, 0, answer);
        main = run.next(MainActivity.class);
        assertTrue(content() instanceof ObjectDetailsFragment);
        // A new MainActivity shows the object's details, with its category Cafes in the drawer.
        assertTrue(ProgramRun.texts(main.getSupportFragmentManager().findFragmentById(R.id.left_drawer).getView()).contains("Cafes"));
    }

    @Test
    public void routeButtonOfTheMapOfOneObjectAsksGoogleMapsForDirectionsOrSaysItIsMissing() throws Exception {
        // Tapping the address on a details page opens a map of that one object.
        openDetails((YandexMapFragment) openFromCatalog(MapsProvider.YANDEX_MAPS, 1, true)).findViewById(R.id.address).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        YandexMapFragment map = (YandexMapFragment) content();
        assertEquals(1, map.balloonItems.size());
        assertEquals(53.9, map.mapController.getMapCenter().getLat(), 1e-9);
        // For one object, the camera centres on it at zoom 14.
        assertEquals(14f, map.mapController.getZoomCurrent(), 0f);

        OverlayItem marker = map.mapController.getOverlayManager().getOverlays().get(0).getOverlayItems().get(0);
        map.mapController.showBalloon(marker.getBalloonItem());
        View route = marker.getBalloonItem().getView().findViewById(R.id.route_button);
        // With activity checking on and Google Maps not installed, the route click cannot start
        // the directions and instead shows a dialog asking for the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        route.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alert_dialog_need_google_maps_message), shadowOf(dialog).getMessage().toString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // With checking off, the directions intent is started toward the Google Maps package, with
        // the coordinates printed to six decimals and the name in parentheses.
        route.performClick();
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
        assertEquals("http://maps.google.com/maps?daddr=53.900000,27.560000 (Grain Coffee)", directions.getData().toString());
    }

    @Test
    public void galleryOfADetailsPageOpensTheGridAndThePager() throws Exception {
        View page = openDetails((YandexMapFragment) openFromCatalog(MapsProvider.YANDEX_MAPS, 1, true));
        RecyclerView gallery = (RecyclerView) page.findViewById(R.id.gallery_list);
        // The first gallery photo opens the grid of both photos, and the second cell opens the
        // pager at that photo.
        gallery.getChildAt(0).performClick();

        PhotoGridActivity grid = run.next(PhotoGridActivity.class);
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.recycler_view);
        assertEquals(2, cells.getAdapter().getItemCount());
        cells.getChildAt(1).performClick();
        PhotoPagerActivity pager = run.next(PhotoPagerActivity.class);
        // The indicator counts from one: photo 2 of 2.
        assertEquals("2 / 2", ProgramRun.texts(pager.findViewById(R.id.page_indicator)).get(0));
    }

    @Test
    public void installedMapsMeTakesOverFromTheChosenInAppMapOnlyInOfflineMode() throws Exception {
        installMapsMe();
        // Outside offline mode, the chosen Yandex map opens even with MAPS.ME installed.
        assertTrue(openFromCatalog(MapsProvider.YANDEX_MAPS, 1, true) instanceof YandexMapFragment);

        AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_ENABLED);
        // Once offline mode is on, the same row and map button start MAPS.ME instead of the in-app
        // map.
        pick(1, true);
        assertFalse(content() instanceof YandexMapFragment);
        assertEquals("mapswithme", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());
    }

    private static void installMapsMe() {
        ComponentName mapsMe = new ComponentName("com.mapswithme.maps.pro", "com.mapswithme.maps.MwmActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mapsMe);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mapswithme");
        // The filter matches the program's request: VIEW, DEFAULT and the mapswithme scheme.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mapsMe, filter);
    }

    /** From home: Catalog, then the drawer's row (1 Cafes, 3 Map), then for a list its map button; the content after. */
    private Fragment openFromCatalog(MapsProvider provider, int row, boolean listMap) throws Exception {
        main = (MainActivity) run.launch();
        AppPreferences.setSelectedMaps(provider);
        ((RecyclerView) main.findViewById(R.id.category_list)).getChildAt(0).performClick();
        // Child 0 of the home grid is the Catalog tile; the catalog's drawer appears later, so the
        // helper waits for it before a row is tapped.
        ProgramRun.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.left_drawer) != null);
        return pick(row, listMap);
    }

    /** Taps the drawer's row, then for a list its map button once the list is there; the content after. */
    private Fragment pick(int row, boolean listMap) throws Exception {
        // The drawer's rows are the first AdapterView in its view tree.
        AdapterView<?> rows = adapterView(main.getSupportFragmentManager().findFragmentById(R.id.left_drawer).getView());
        rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
        if (listMap) {
            // The map button is used only once the list is shown.
            ProgramRun.await(() -> content().getView().findViewById(R.id.list) != null && content().getView().findViewById(R.id.list).isShown());
            ProgramRun.idle(500); // the list's loader may still swap its cursor
            View map = content().getView().findViewById(R.id.button_sort);
            // The list's map button has the id button_sort, and it must be visible and laid out
            // before it is clicked.
            assertTrue("the list's Map button is shown", map.isShown() && map.getHeight() > 0);
            map.performClick();
        }
        // Runs the main looper for 600 ms so that the new content fragment is attached before it
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return content();
    }

    /** Taps the shown marker's balloon and waits for the details page it opens. */
    private View openDetails(YandexMapFragment map) throws Exception {
        // Uses the first marker of the first overlay.
        OverlayItem marker = map.mapController.getOverlayManager().getOverlays().get(0).getOverlayItems().get(0);
        map.mapController.showBalloon(marker.getBalloonItem());
        marker.getBalloonItem().getView().performClick();
        // Waits until the content has become the details page, recognised by its gallery list.
        ProgramRun.await(() -> content().getView().findViewById(R.id.gallery_list) != null);
        return content().getView();
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static AdapterView<?> adapterView(View view) {
        // Depth-first search that checks the view itself before its children and returns the first
        // AdapterView found, or null when there is none; a view that is not a ViewGroup skips the
        // loop.
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = adapterView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
