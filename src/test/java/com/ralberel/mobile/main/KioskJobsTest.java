/*
 * Runs the admin jobs of the kiosk build on a large landscape screen. A long press on the weather
 * cloud asks for the admin password: the correct one opens SettingsActivity, and a wrong one shows
 * a toast. The settings tests then tap rows and check what lands in AppPreferences, the started
 * system settings and the monitor marker file. The last two tests cover idle timeouts, which open
 * the slideshow or restart the program through SplashActivity; openSettings is the only path the
 * tests use to reach the settings screen.
 */
package com.ralberel.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.MotionEvent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.DistanceFormatter;
import com.ralberel.mobile.settings.SettingsActivity;
import com.ralberel.mobile.settings.SettingsJobsTest;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Kiosk jobs C48–C53 in the landscape-only build (its resources: large landscape screens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land-mdpi")
public class KioskJobsTest {
    @Rule
    public final ProgramRun run = new ProgramRun();
    private Activity home;

    @Before
    public void startServers() throws Exception {
        home = run.launch();
    }

    /** The weather page's cloud, long-pressed, asks for the admin password; this one is typed and entered. */
    private void enterAdminPassword(String password) {
        // The cloud lives on the weather page, so the panel is opened first; each step idles so
        // that the next view or dialog exists.
        home.findViewById(R.id.weather_panel).performClick();
        ProgramRun.idle(100);
        home.findViewById(R.id.weather_cloud).performLongClick();
        ProgramRun.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView()).setText(password);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramRun.idle(100);
    }

    private SettingsActivity openSettings() {
        // The accepted password is the app's own password string resource.
        enterAdminPassword(home.getString(R.string.password));
        // run.next returns the SettingsActivity that the accepted password starts.
        return run.next(SettingsActivity.class);
    }

    @Test
    public void adminPasswordOpensTheSettings() {
        List<String> rows = ProgramRun.texts(openSettings().getWindow().getDecorView());
        // All four admin rows must be shown; the collected texts are printed on failure.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("System settings", "Test location", "Standby period", "Kiosk monitor")));
    }

    @Test
    public void wrongAdminPasswordIsRefused() {
        enterAdminPassword("guess");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // Nothing is started after the refusal.
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
    }

    @Test
    public void systemSettingsOpen() {
        SettingsActivity settings = openSettings();
        SettingsJobsTest.tapRow(settings, "System settings");
        // System settings are started for a result with the platform's ACTION_SETTINGS.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void mockLocationIsSaved() {
        SettingsActivity settings = openSettings();
        SettingsJobsTest.tapRow(settings, "Test location");
        ((EditText) settings.findViewById(R.id.mock_location_latitude_input)).setText("53.9");
        ((EditText) settings.findViewById(R.id.mock_location_longitude_input)).setText("27.5");
        settings.findViewById(R.id.button_mock_location_save).performClick();
        // The two fields' texts end up stored as the latitude and longitude pair read back here.
        assertEquals(53.9f, AppPreferences.getMockLocation()[0], 1e-4);
        assertEquals(27.5f, AppPreferences.getMockLocation()[1], 1e-4);
        // Saving closes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void standbyPeriodIsSavedAndTooShortOneRefused() {
        SettingsActivity settings = openSettings();
        SettingsJobsTest.tapRow(settings, "Standby period");
        EditText period = settings.findViewById(R.id.standby_period);
        period.setText("10");
        settings.findViewById(R.id.save).performClick();
        // A period of 10 is refused: the stored delay still reads 300, so the short value never
        // reaches the preferences.
        assertEquals(300, AppPreferences.getStandbyDelay());
        period.setText("45");
        ((SwitchCompat) settings.findViewById(R.id.standby_switch)).setChecked(true);
        settings.findViewById(R.id.save).performClick();
        // 45 with the switch on is accepted, and both settings are stored.
        assertEquals(45, AppPreferences.getStandbyDelay());
        assertTrue(AppPreferences.isStandbyEnabled());
        // the corrected period clears the error that the too short one showed
        TextInputLayout layout = settings.findViewById(R.id.standby_period_layout);
        assertFalse(String.valueOf(layout.getError()), layout.isErrorEnabled() || layout.getError() != null);
    }

    @Test
    public void monitoringSwitchLeavesTheMarkerFile() {
        SettingsActivity settings = openSettings();
        SettingsJobsTest.tapRow(settings, "Kiosk monitor");
        settings.findViewById(R.id.monitor_app_switch).performClick();
        // Turning the switch on creates monitoring_enabled in external storage; the second click
        // deletes it.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "monitoring_enabled").exists());
        settings.findViewById(R.id.monitor_app_switch).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "monitoring_enabled").exists());
    }

    /**
     * Sends one ACTION_DOWN at (10, 10) to the screen, as a finger touching it; the idle tests use
     * it to start or end an idle period.
     */
    private static void touch(Activity screen) {
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /** C53 with C57: the idle home opens the slideshow, whose units carry their distance from the device. */
    @Test
    public void idleHomeShowsTheSlideshowWithDistancesAndATouchLeavesIt() throws Exception {
        AppPreferences.setStandbyEnabled(true);
        // A delay of 1 keeps the wait within the polling below, and the touch then starts the idle
        // period.
        AppPreferences.setStandbyDelay(1);
        touch(home);
        Intent started = null;
        // Polls up to 200 times, idling 20 ms each time, until the home starts the standby screen.
        for (int i = 0; i < 200 && started == null; i++) {
            ProgramRun.idle(20);
            started = shadowOf(home.getApplication()).getNextStartedActivity();
        }
        // The standby activity is built from the started intent, so it gets the same extras.
        StandbyActivity standby = Robolectric.buildActivity(StandbyActivity.class, started).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.91);
        here.setLongitude(27.56);
        here.setTime(System.currentTimeMillis());
        // A GPS fix at 53.91, 27.56 is fed to the location manager so that the slideshow can work
        // out distances.
        shadowOf((LocationManager) standby.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        TextView name = standby.findViewById(R.id.name);
        ProgramRun.await(() -> name.getText().length() > 0);
        assertEquals("Grain Coffee", name.getText().toString());
        // The expected text comes from the same formatter, from the device to the unit at 53.9,
        // 27.56, which is 0.01° of latitude away, roughly 1.1 km.
        assertEquals(DistanceFormatter.formatDistance(standby.getResources(), 53.91, 27.56, 53.9, 27.56),
                ((TextView) standby.findViewById(R.id.distance)).getText().toString());
        touch(standby);
        // Touching the slideshow starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(standby.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void idleScreenWithoutStandbyRestartsTheProgramButTheHomeMenuStays() {
        AppPreferences.setStandbyDelay(1);
        touch(home);
        ProgramRun.idle(1500);
        // The standby switch is never turned on here, and the idle home starts nothing.
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        SettingsActivity settings = openSettings();
        touch(settings);
        // On the settings screen, the same idle delay restarts the program through SplashActivity.
        assertTrue(run.next(Activity.class) instanceof SplashActivity);
    }
}
