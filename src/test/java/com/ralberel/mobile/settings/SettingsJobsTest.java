/*
 * Reaches the settings pages the way a user does: tapCategory scrolls the home grid to a category
 * cell and taps it, then tapRow and tapListRow tap rows by their text. Each helper matches through
 * ProgramRun.texts and throws AssertionError when nothing matches. startedService drains the
 * application's recorded service starts and keeps the last one for the given class.
 * OfflineDownloadTest reuses these public helpers.
 */
package com.ralberel.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.CompoundButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.AppUtils;
import com.ralberel.mobile.maps.MapsProvider;
import com.ralberel.mobile.offline.OfflineFetchService;
import com.ralberel.mobile.offline.OfflineStatus;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs C41–C47: the settings menu, reached from the home screen's Settings category, and its pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {
    @Rule
    public final ProgramRun run = new ProgramRun();

    /** Home → the root category of that title → the activity it opens. */
    public static <T extends Activity> T tapCategory(ProgramRun run, Activity home, String title, Class<T> type) {
        RecyclerView grid = home.findViewById(R.id.category_list);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // A cell exists only once scrolled into view and laid out. Without the scroll and the
            // short idle, findViewHolderForAdapterPosition gives null for rows off screen.
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            // The grid cells show titles in upper case, so "Settings" is matched as "SETTINGS".
            // contains needs an exact text, not a substring.
            if (ProgramRun.texts(cell).contains(title.toUpperCase())) {
                cell.performClick();
                // With a null type the tap still happens, but no next activity is taken.
                return type == null ? null : run.next(type);
            }
        }
        throw new AssertionError(title + " not in the home grid");
    }

    /** The settings row of that title, tapped. */
    public static void tapRow(Activity settings, String title) {
        ViewGroup rows = settings.findViewById(R.id.container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ProgramRun.texts(rows.getChildAt(i)).contains(title)) {
                rows.getChildAt(i).performClick();
                // Lets the page the row opens be shown before the caller looks for its views.
                ProgramRun.idle(100);
                return;
            }
        }
        throw new AssertionError(title + " not in " + ProgramRun.texts(rows));
    }

    /** Taps the list row of that text on the settings page shown. */
    static void tapListRow(Activity settings, int listId, String text) {
        ListView list = settings.findViewById(listId);
        // Only rows laid out as children are searched. The child index is passed as the adapter
        // position, and its item id is looked up from the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ProgramRun.texts(list.getChildAt(i)).contains(text)) {
                // performItemClick calls the list's item listener as a real tap would. The 200 ms
                // idle lets what the listener posts run.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return;
            }
        }
        throw new AssertionError(text + " not in " + ProgramRun.texts(list));
    }

    /** The last start of that service the program asked for. */
    public static Intent startedService(Activity screen, Class<?> type) {
        Intent last = null;
        // Each getNextStartedService call removes a start from the queue, so this consumes starts
        // of every service. For starts A, Fetch1, Fetch2, the loop returns Fetch2 and leaves the
        // queue empty, or returns null if the class never started.
        for (Intent i = shadowOf(screen.getApplication()).getNextStartedService(); i != null; i = shadowOf(screen.getApplication()).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(type.getName())) last = i;
        }
        return last;
    }

    private SettingsActivity openSettings() {
        return tapCategory(run, run.launch(), "Settings", SettingsActivity.class);
    }

    private static List<String> texts(Activity screen) {
        return ProgramRun.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void settingsMenuListsItsPages() {
        SettingsActivity settings = openSettings();
        List<String> rows = texts(settings);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Language", "Map app", "Offline mode", "Advertising", "Licence agreement")));
        // The system settings row is expected to be absent from the menu.
        assertFalse(rows.contains("System settings"));
        // a row's title and its value are drawn apart
        Rect title = new Rect(), value = new Rect();
        ProgramRun.withText(settings.getWindow().getDecorView(), "Language").getGlobalVisibleRect(title);
        ProgramRun.withText(settings.getWindow().getDecorView(), "System language").getGlobalVisibleRect(value);
        assertFalse(title + " " + value, Rect.intersects(title, value));
    }

    @Test
    public void languageRestartsTheScreenInIt() {
        SettingsActivity settings = openSettings();
        tapRow(settings, "Language");
        tapListRow(settings, R.id.list, "русский");
        // Choosing a language finishes this page. The next SettingsActivity is the restarted one,
        // whose rows must appear in Russian.
        assertTrue(settings.isFinishing());
        SettingsActivity restarted = run.next(SettingsActivity.class);
        assertEquals("ru", AppPreferences.getSelectedLocale());
        assertTrue(texts(restarted).toString(), texts(restarted).contains("Отдел рекламы"));
    }

    @Test
    public void mapProviderIsStored() {
        SettingsActivity settings = openSettings();
        tapRow(settings, "Map app");
        tapListRow(settings, R.id.list, "Yandex Maps");
        assertEquals(MapsProvider.YANDEX_MAPS, AppPreferences.getSelectedMaps());
        // The reopened settings page shows the chosen provider's name.
        assertTrue(texts(run.next(SettingsActivity.class)).contains("Yandex Maps"));
    }

    @Test
    public void offlineSwitchAndStartButtonStartTheDownload() {
        SettingsActivity settings = openSettings();
        tapRow(settings, "Offline mode");
        // while offline mode is off, a note says what it is for
        TextView note = settings.findViewById(R.id.offline_disabled);
        // Checks the note is visible, not empty, and laid out with a height.
        assertTrue(note.isShown() && note.getText().length() > 0 && note.getHeight() > 0);
        ((CompoundButton) settings.findViewById(R.id.offline_switch)).performClick();
        assertEquals(OfflineStatus.OFFLINE_ENABLED, AppPreferences.getOfflineStatus());
        assertFalse(note.isShown());
        // the switch labelled "Update automatically" starts a download and offers "Wi-Fi only"
        ProgramRun.withText(settings.getWindow().getDecorView(), "Update automatically").performClick();
        // Reading the starts here also drains them, so the later check after Start sees only the
        // start the button made.
        assertEquals("ACTION_FETCH", startedService(settings, OfflineFetchService.class).getAction());
        assertTrue(texts(settings).toString(), texts(settings).contains("Wi-Fi only"));
        settings.findViewById(R.id.button_start).performClick();
        Intent fetch = startedService(settings, OfflineFetchService.class);
        assertEquals("ACTION_FETCH", fetch.getAction());
    }

    @Test
    public void advertisingContactOpensItsLink() {
        SettingsActivity settings = openSettings();
        tapRow(settings, "Advertising");
        tapListRow(settings, R.id.list_view, "Write to us");
        // The tap on "Write to us" must have started an ACTION_VIEW activity with the mailto
        // address as its data.
        Intent link = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("mailto:ads@example.com", link.getDataString());
    }

    @Test
    public void licenceShowsItsText() {
        SettingsActivity settings = openSettings();
        tapRow(settings, "Licence agreement");
        String licence = ((TextView) settings.findViewById(R.id.license_text)).getText().toString();
        assertEquals(AppUtils.readRawResource(settings.getResources(), R.raw.license), licence);
        // Without this check, an empty resource and an empty view would pass the equality above.
        assertFalse(licence.isEmpty());
    }
}
