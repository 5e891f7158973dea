/*
 * Checks what the Application's start does with the preferences an earlier run left, and what the
 * home does with the licence dialog, the city list and the weather panel. The ProgramRun rule
 * gives each test its own database, servers and EventBus. Start tests write AppPreferences and
 * then call restart, so that onCreate reads them; screen tests go through run.launch and drive
 * views by clicks, idling the main thread so that loaders, requests and dialogs finish before the
 * asserts.
 */
package com.ralberel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.maps.MapsProvider;
import com.ralberel.mobile.offline.OfflineStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs C1 and C4–C6: the Application's start, the first-run licence, choosing a city, the weather (C2–C3: ProgramStart). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Rule
    public final ProgramRun run = new ProgramRun();

    /** The process starts again, with what the last run left in the preferences. */
    private static CatalogApplication restart() {
        // Robolectric's Application has already run onCreate once for this test; running it again
        // repeats the start against what the test just wrote to AppPreferences, while statics such
        // as the database singleton stay as they are.
        CatalogApplication app = (CatalogApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    @Test
    public void upgradeFromAnOldVersionAsksForANewConfigurationAndTurnsOfflineModeOff() {
        // The stored version 140 is set against the 200 that the start is expected to write back,
        // and offline mode is turned on first so that its switch-off can be seen.
        AppPreferences.setLastUsedAppVersion(140);
        AppPreferences.setOfflineStatus(OfflineStatus.OFFLINE_ENABLED);
        restart();

        assertTrue(AppPreferences.isDeleteConfiguration());
        assertTrue(AppPreferences.isForceConfigurationUpdate());
        assertEquals(OfflineStatus.OFFLINE_DISABLED, AppPreferences.getOfflineStatus());
        // ShadowToast keeps the text of the latest toast, which is how the offline switch-off
        // message is checked.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.offline_mode_not_supported), ShadowToast.getTextOfLatestToast());
        assertEquals(200, AppPreferences.getLastUsedAppVersion());
    }

    @Test
    public void aDatabaseThatFailedToOpenIsDeletedOnceOnTheNextStart() {
        // Opening the writable database makes the helper create catalog.db, so that its deletion
        // can be seen afterwards.
        DatabaseManager.getInstance().getDatabaseHelper().getWritableDatabase();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("catalog.db").exists());
        // The start is expected both to delete the file and to clear this flag.
        AppPreferences.setDeleteDatabase(true);
        restart();

        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("catalog.db").exists());
        assertFalse(AppPreferences.isDeleteDatabase());
    }

    @Test
    public void aMapProviderThatIsNotInstalledGivesWayToTheFirstUsableOne() {
        // MAPSME_MAPS is expected to give way to GOOGLE_MAPS, while YANDEX_MAPS, set next, must
        // come through a restart unchanged.
        AppPreferences.setSelectedMaps(MapsProvider.MAPSME_MAPS);
        restart();
        assertEquals(MapsProvider.GOOGLE_MAPS, AppPreferences.getSelectedMaps());

        AppPreferences.setSelectedMaps(MapsProvider.YANDEX_MAPS);
        restart();
        assertEquals(MapsProvider.YANDEX_MAPS, AppPreferences.getSelectedMaps());
    }

    @Test
    public void agreeingToTheLicenceKeepsTheProgramOpenAndIsRemembered() {
        // In a fresh test the licence is not yet accepted, so the home opens with the licence
        // dialog, which ShadowAlertDialog returns as its latest.
        Activity home = run.launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.custom_text)).getText().length() > 0);

        // The idle lets the click's work that was posted to the main thread run before the
        // preference is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramRun.idle(50);
        assertTrue(AppPreferences.isLicenseAccepted());
        assertFalse(home.isFinishing());
    }

    @Test
    public void cancellingTheLicenceClosesTheProgram() {
        // The negative button must leave the licence unaccepted and finish the home.
        Activity home = run.launch();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProgramRun.idle(50);
        assertFalse(AppPreferences.isLicenseAccepted());
        assertTrue(home.isFinishing());
    }

    @Test
    public void choosingACityShowsItsNameAndItsWeather() throws Exception {
        // Accepting the licence first keeps the dialog from opening over the home, so that its
        // views can be clicked.
        AppPreferences.setLicenseAccepted(true);
        Activity home = run.launch();
        // The drawable that is shown now is kept by reference, so the later await can compare
        // identities.
        Drawable before = shownBackground(home);
        home.findViewById(R.id.city_name).performClick();
        ProgramRun.idle(100);
        clickText(home.findViewById(R.id.city_list), "Brest");

        final TextView temperature = (TextView) home.findViewById(R.id.temperature);
        // The weather is shown some time after the choice, so the test waits for the temperature
        // text; with the catalog server's data, Brest is city 2 at 1°C and its name is shown in
        // capitals.
        ProgramRun.await(() -> temperature.getText().length() > 0);
        assertEquals(2, AppPreferences.getSelectedCityId());
        assertEquals("BREST", ((TextView) home.findViewById(R.id.city_name)).getText().toString());
        assertEquals("1°C", temperature.getText().toString());
        // the city's own background replaces the one shown before
        ProgramRun.await(() -> shownBackground(home) != before);
        assertNotNull(shownBackground(home));
    }

    @Test
    public void theWeatherPanelOpensTheCitysWeatherDetails() throws Exception {
        AppPreferences.setLicenseAccepted(true);
        Activity home = run.launch();
        AppPreferences.setSelectedCityId(1); // as a city chosen on another screen: the preference listener reloads the home
        final TextView description = (TextView) home.findViewById(R.id.weather_text);
        ProgramRun.await(() -> description.getText().length() > 0);
        assertEquals("snow", description.getText().toString());
        View panel = home.findViewById(R.id.weather_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The table's texts are joined with | so that a failure message shows all of them.
        panel.performClick();
        ProgramRun.idle(100);
        View table = home.findViewById(R.id.weather_table);
        String details = String.join("|", ProgramRun.texts(table));
        assertTrue(details, details.contains("-3°C") && details.contains("86"));
        // the white rows stand over the city background: nothing between them paints the screen over
        for (View v = table; v.getId() != R.id.monitor_layout; v = (View) v.getParent()) {
            // Walking up from the table to monitor_layout, each view must have no background or
            // one that is not opaque, or it would cover the city background.
            assertTrue(v.toString(), v.getBackground() == null || v.getBackground().getOpacity() != PixelFormat.OPAQUE);
        }
    }

    private static Drawable shownBackground(Activity home) {
        // getCurrentView gives the ImageView of the switcher that is on screen; its drawable is
        // the background a user sees.
        return ((ImageView) ((ImageSwitcher) home.findViewById(R.id.background_image)).getCurrentView()).getDrawable();
    }

    /**
     * Clicks the first visible text under root that matches, ignoring case. The click goes to that
     * view if it is clickable, else to its nearest clickable ancestor, or to the outermost view
     * reached if none is.
     */
    private static void clickText(View root, String text) {
        for (View view : ProgramRun.views(root)) {
            if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
                View row = view;
                while (!row.isClickable() && row.getParent() instanceof View) row = (View) row.getParent();
                row.performClick();
                ProgramRun.idle(100);
                return;
            }
        }
        // The visible texts go into the message to show what the screen held instead.
        throw new AssertionError("no " + text + " in " + ProgramRun.texts(root));
    }
}
