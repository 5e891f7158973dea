/*
 * Drives the app under Robolectric as a user would, starting from the MainActivity that the
 * ProgramRun rule launches, and checks what the drawer, dialogs and fragment container show for
 * categories, units, discounts, emergency phones and events. Each step taps by visible text.
 * tap(String) first waits until findOnTop finds the text in some attached window, and then
 * tap(View) clicks the nearest clickable ancestor or list row and idles. Lists load
 * asynchronously, so assertions come after ProgramRun.await on an expected text rather than right
 * after a tap. content() and shown() read whichever fragment currently sits in fragment_container,
 * so they follow each navigation.
 */
package com.ralberel.mobile.object_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.DistanceFormatter;
import com.ralberel.mobile.feedback.NewUnitActivity;
import com.ralberel.mobile.main.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** Jobs C7–C17 (browsing categories and lists), reached from the home screen as a user does, against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseJobsTest {
    /**
     * The rule provides launch(), the catalog server as run.catalog, and next(), which yields the
     * activity that a tap starts.
     */
    @Rule
    public final ProgramRun run = new ProgramRun();
    private MainActivity home;

    @Before
    public void start() throws Exception {
        // The cast means every test starts on the home screen.
        home = (MainActivity) run.launch();
    }

    /** C8 with C57: the device's last fix comes before the list is opened, and each row shows its distance from there. */
    @Test
    public void drawerLeadsToUnitListWithDistancesSortedByName() throws Exception {
        // The fix is simulated before any tap, so a last known location already exists when the
        // unit list loads and measures its distances.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.95);
        here.setLongitude(27.66);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        tap("CATALOG");
        assertTrue(screen().containsAll(Arrays.asList("Cafes", "Museums", "Map")));
        assertDrawerReadable();
        tap("Cafes");
        // The unit list loads asynchronously, so this waits for a row instead of reading shown()
        // at once.
        ProgramRun.await(() -> shown().contains("Fortress Cafe"));
        assertTrue(content() instanceof UnitListFragment);
        List<String> shown = shown();
        // Beside both units and their cities, the header texts show the category and the default
        // city filter.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Cafes", "All cities", "Grain Coffee", "Minsk", "Fortress Cafe", "Brest")));
        // The expected distances come from the same DistanceFormatter, using the simulated fix and
        // each unit's coordinates, so the check does not depend on the formatter's units or
        // rounding.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(DistanceFormatter.formatDistance(home.getResources(), 53.95, 27.66, 53.9, 27.56),
                DistanceFormatter.formatDistance(home.getResources(), 53.95, 27.66, 52.09, 23.69))));

        tap("By name");
        // The re-sort may land after the tap, so the order is awaited before it is asserted.
        ProgramRun.await(() -> shown().indexOf("Fortress Cafe") < shown().indexOf("Grain Coffee"));
        assertTrue(shown().indexOf("Fortress Cafe") < shown().indexOf("Grain Coffee"));

        // the list's "add a place" header proposes a unit (C34)
        View add = ProgramRun.withText(content().getView(), home.getString(R.string.add_unit));
        // A height above zero shows that the header was laid out and not only inflated. The
        // message prints the snapshot taken before sorting.
        assertTrue(shown.toString(), add != null && add.getHeight() > 0);
        tap(add);
        // next() checks that the header's tap started NewUnitActivity.
        run.next(NewUnitActivity.class);
    }

    @Test
    public void drawerHeaderPicksAnotherRootCategory() throws Exception {
        tap("CATALOG");
        // Once a root is open, the drawer header shows the root's name, and tapping it opens the
        // dialog of root categories.
        tap("Catalog");
        // the root categories marked for fast switching
        assertEquals(Arrays.asList("Catalog", "Events", "Discounts"), ProgramRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        tap("Events");
        // No new text is awaited here, so a fixed 500 ms idle lets the root switch finish before
        // content() is read.
        ProgramRun.idle(500);
        // The message names the fragment that actually appeared.
        assertTrue(String.valueOf(content()), content() instanceof EventRootFragment);
        assertDrawerReadable();
    }

    @Test
    public void unitListKeepsToTheChosenCity() throws Exception {
        // The city is chosen on the home screen before the catalog opens, so the unit list is
        // expected to load already filtered.
        tap("SELECT A CITY");
        tap("BREST");
        tap("CATALOG");
        tap("Cafes");
        ProgramRun.await(() -> shown().contains("Fortress Cafe"));
        assertTrue(shown().contains("Brest"));
        // The other city's unit from the first test must not be listed.
        assertTrue(!shown().contains("Grain Coffee"));
    }

    @Test
    public void emergencyPhonesByCity() throws Exception {
        tap("EMERGENCY");
        ProgramRun.await(() -> shown().contains("Ambulance"));
        // The emergency entry opens its own list fragment, whose rows pair a service with its
        // phone number.
        assertTrue(content() instanceof SosObjectListFragment);
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("Ambulance", "103")));
    }

    /** The home stores its discount first, and the category's list stores it again with the category's other one. */
    @Test
    public void discountsHomeLeadsToCategoryDiscounts() throws Exception {
        tap("DISCOUNTS");
        assertTrue(content() instanceof DiscountsRootFragment);
        assertDrawerReadable();
        // The discounts root shows its own discount before any category is opened.
        ProgramRun.await(() -> shown().contains("-20%"));
        tap("Restaurants");
        ProgramRun.await(() -> shown().contains("-15%"));
        assertTrue(content() instanceof DiscountListFragment);
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("-20%", "-15%")));
    }

    /** A discount whose end passed a few hours ago shows as expired in the list, not with zero days left. */
    @Test
    public void discountEndedHoursAgoShowsExpired() throws Exception {
        // The catalog data is changed and served again before the first tap, so the discount list
        // loads the changed version.
        JsonObject data = StandIns.data("catalog");
        // The end time is in Unix seconds: now/1000 − 3 × 3600, that is 10800 s, three hours ago.
        // This is under a day, the case where a count of remaining days would come out as zero.
        data.getAsJsonArray("discounts").get(1).getAsJsonObject().addProperty("endtime", System.currentTimeMillis() / 1000 - 3 * 3600);
        run.serveCatalog(data);
        tap("DISCOUNTS");
        tap("Restaurants");
        ProgramRun.await(() -> shown().contains("-15%"));
        // withText returns the text view itself. The loop below climbs to the view whose parent is
        // the RecyclerView, which is the whole row, so all of the row's texts are read.
        View row = ProgramRun.withText(content().getView(), "-15%");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        List<String> texts = ProgramRun.texts(row);
        assertTrue(texts.toString(), texts.contains("Expired") && !texts.contains("0 days left"));
    }

    @Test
    public void discountsHomeShowsItsConnections() throws Exception {
        tap("DISCOUNTS");
        // The wait is for the list's discount, which appears only after the root's branches have
        // loaded.
        ProgramRun.await(() -> shown().contains("-20%"));
        // the expanded branch is the list, the other connection a slide
        assertTrue(shown().toString(), content() instanceof DiscountsRootFragment && shown().containsAll(Arrays.asList("Hot offers", "Where to eat", "-20%")));
    }

    @Test
    public void eventsHomeShowsItsExpandedBranch() throws Exception {
        tap("EVENTS");
        ProgramRun.await(() -> shown().contains("Evening Jazz"));
        // Both events appear under the expanded "Premieres" branch on the events root.
        assertTrue(shown().toString(), content() instanceof EventRootFragment && shown().containsAll(Arrays.asList("Premieres", "Winter Tale", "Evening Jazz")));
    }

    @Test
    public void connectionOpensTheBranchList() throws Exception {
        tap("DISCOUNTS");
        tap("Where to eat");
        ProgramRun.await(() -> shown().contains("Fortress Cafe"));
        // The exact class is compared, so a subclass of BranchFragment would fail.
        assertEquals(BranchFragment.class, content().getClass());
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("Grain Coffee", "Fortress Cafe")));
    }

    /** The home stores its events first, and the category's list stores them again with the category's other one. */
    @Test
    public void eventsHomeLeadsToEventsGroupedByDate() throws Exception {
        tap("EVENTS");
        assertTrue(content() instanceof EventRootFragment);
        ProgramRun.await(() -> shown().contains("Evening Jazz"));
        tap("Cinema");
        ProgramRun.await(() -> shown().contains("Evening Jazz"));
        assertTrue(content() instanceof EventListFragment);
        // The date tabs must show each label at full height.
        assertUncut(content().getView().findViewById(R.id.tabs));
        List<String> shown = shown();
        // showtimes on 31 December (event-1) and 1 January (event-1, event-2)
        int first = shown.indexOf("Thursday, 31 December"), second = shown.indexOf("Friday, 1 January");
        // The 31 December header must exist and come before the first "Winter Tale", which in turn
        // comes before the 1 January header.
        assertTrue(shown.toString(), first >= 0 && first < shown.indexOf("Winter Tale") && shown.indexOf("Winter Tale") < second);
        // lastIndexOf finds the second showing of "Winter Tale", which must fall under 1 January,
        // as "Evening Jazz" must.
        assertTrue(second < shown.lastIndexOf("Winter Tale") && second < shown.indexOf("Evening Jazz"));
        // at the end of the list, 2 January's event, which only the list stores
        RecyclerView list = content().getView().findViewById(R.id.list);
        // RecyclerView creates views only for the rows near the viewport, so scrolling to the last
        // adapter position is what brings the final row into shown().
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ProgramRun.await(() -> shown().contains("Silent Night"));
        assertTrue(shown().toString(), shown().contains("Silent Night"));
    }

    @Test
    public void unreachableServerKeepsTheStoredListOrShowsTheConnectionError() throws Exception {
        tap("EMERGENCY");
        ProgramRun.await(() -> shown().contains("Ambulance"));
        // The list is loaded once while the server runs, so it ends up stored, and then the server
        // is stopped before the list is opened again.
        home.onBackPressed();
        run.catalog.stop();
        // a list loaded before comes from the database, with the date it was last updated
        tap("EMERGENCY");
        // "Last updated" appears only in the stored fallback, so waiting for it rules out the
        // earlier screen.
        ProgramRun.await(() -> shown().toString().contains("Last updated"));
        assertTrue(shown().toString(), shown().contains("Ambulance") && shown().toString().contains("Last updated"));
        // dialogTitle() is null when no dialog was shown, and equals(null) is false, so this also
        // passes when no dialog appeared at all.
        assertTrue(!home.getString(R.string.title_no_connection).equals(dialogTitle()));
        // a category without discounts has nothing stored: the connection error
        home.onBackPressed();
        tap("DISCOUNTS");
        tap("Beauty");
        // The wait is repeated at most three times, and the loop stops as soon as the latest
        // dialog carries the no-connection title.
        for (int i = 0; i < 3 && !home.getString(R.string.title_no_connection).equals(dialogTitle()); i++) {
            ProgramRun.await(() -> home.getString(R.string.title_no_connection).equals(dialogTitle()));
        }
        assertEquals(home.getString(R.string.title_no_connection), dialogTitle());
    }

    @Test
    public void eventPlacesLeadToAPlaceScheduleByDay() throws Exception {
        tap("EVENTS");
        tap("Cinema");
        ProgramRun.await(() -> shown().contains("Evening Jazz"));
        // The event list's header opens the places where the events are shown.
        content().getView().findViewById(R.id.header_text_view).performClick();
        ProgramRun.await(() -> shown().contains("October Cinema"));
        assertTrue(content() instanceof EventPlacesListFragment);
        tap("October Cinema");
        ProgramRun.await(() -> shown().contains("Evening Jazz"));
        assertTrue(content() instanceof PlaceScheduleFragment);
        // The day tabs of the place schedule must not clip their text.
        assertUncut(content().getView().findViewById(R.id.schedule_tabs_tab_layout));
        List<String> shown = shown();
        // The chain needs the 31 December header, then "Winter Tale", then the 1 January header,
        // then "Evening Jazz", then a "Price: 15" text after it.
        int first = shown.indexOf("Thursday, 31 December"), second = shown.indexOf("Friday, 1 January");
        // each showtime with its lowest price
        assertTrue(shown.toString(), first >= 0 && first < shown.indexOf("Winter Tale") && shown.indexOf("Winter Tale") < second
                && second < shown.indexOf("Evening Jazz") && shown.indexOf("Evening Jazz") < shown.indexOf("Price: 15"));
    }

    @Test
    public void eventMenuLeadsToTheEventScheduleByDate() throws Exception {
        tap("EVENTS");
        tap("Cinema");
        ProgramRun.await(() -> shown().contains("Evening Jazz"));
        // The title's ancestors are climbed to the first one holding a menu view, so the menu of
        // this event's row is clicked and not another's.
        View row = ProgramRun.withText(content().getView(), "Evening Jazz");
        while (row.findViewById(R.id.menu) == null) row = (View) row.getParent();
        row.findViewById(R.id.menu).performClick();
        // The idle lets the popup's window attach. findOnTop then locates it by one of its
        // entries, and the texts of its root view must be exactly the three entries in order.
        ProgramRun.idle(300);
        // the entries say what they do: add to the calendar, share, open the schedule
        assertEquals(Arrays.asList("Add to calendar", "Share", "Schedule"), ProgramRun.texts(findOnTop(home.getString(R.string.storage_add_new)).getRootView()));
        tap("Schedule");
        ProgramRun.await(() -> shown().contains("October Cinema"));
        assertTrue(content() instanceof EventScheduleFragment);
        assertUncut(content().getView().findViewById(R.id.tab_layout));
        List<String> shown = shown();
        // The schedule starts with the event's title, followed by its "Schedule" heading.
        assertEquals(Arrays.asList("Evening Jazz", "Schedule"), shown.subList(0, 2));
        // Each place is listed under its date header, here 1 January, together with a showtime
        // text.
        assertTrue(shown.toString(), shown.indexOf("Friday, 1 January") < shown.indexOf("October Cinema") && shown.contains("11:00 AM"));
    }

    /** Each row of the drawer reads against its background, at rest and pressed. */
    private void assertDrawerReadable() {
        // Only the laid-out children of the ListView are checked, and rows without a title view
        // are skipped.
        ListView rows = home.findViewById(R.id.navigation_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            for (int j = 0; title != null && j < 2; j++) {
                // With j = 0 the row is at rest and with j = 1 it is pressed, so the title is
                // checked against both background states.
                rows.getChildAt(i).setPressed(j == 1);
                assertTrue(title.getText() + (j == 1 ? " pressed" : ""), ProgramRun.readable(title, rows.getChildAt(i)));
            }
        }
    }

    /** Each text in the bar shows whole: none is cut by the bar. */
    private static void assertUncut(View bar) {
        for (View view : ProgramRun.views(bar)) {
            // Views that are not text views and empty text views have nothing to clip.
            if (!(view instanceof TextView) || ((TextView) view).length() == 0) continue;
            Rect shown = new Rect();
            // getGlobalVisibleRect clips to every ancestor, so a text that the bar cuts has a
            // shorter rect. For example, a 40 px text layout shown in a 30 px rect fails.
            view.getGlobalVisibleRect(shown);
            assertTrue(((TextView) view).getText() + " cut to " + shown, shown.height() >= ((TextView) view).getLayout().getHeight());
        }
    }

    private static String dialogTitle() {
        // The first text in the latest dialog's decor view is taken as its title. The result is
        // null when no dialog has been shown.
        return ShadowDialog.getLatestDialog() == null ? null : ProgramRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0);
    }

    private Fragment content() {
        // The container holds one screen fragment at a time, which each navigation replaces.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private List<String> shown() {
        return ProgramRun.texts(content().getView());
    }

    private List<String> screen() {
        return ProgramRun.texts(home.getWindow().getDecorView());
    }

    /** Taps the visible view that shows the text. */
    private void tap(String text) throws Exception {
        // The view is looked up again after the wait. A miss throws with every text on the screen
        // in the message.
        ProgramRun.await(() -> findOnTop(text) != null);
        View view = findOnTop(text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + screen());
        tap(view);
    }

    /** Taps the view as a finger would: its clickable ancestor, or its row in a list. */
    private static void tap(View view) {
        // Climbs until a parent is no longer a View, which is the root of the window.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A child of an AdapterView is a row whose click the list delivers through
            // performItemClick with its position and id, so this case is tried before any click
            // listener.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
        // The app is given 300 ms after every tap, even when nothing was clicked.
        ProgramRun.idle(300);
    }

    /** The view showing the text in the topmost window that has one (popups over the screen). */
    private static View findOnTop(String text) throws Exception {
        // The hidden WindowManagerGlobal is reached by reflection to list every attached window,
        // which covers dialogs and popups outside the activity's decor view.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object windows = global.getMethod("getInstance").invoke(null);
        String[] names = (String[]) global.getMethod("getViewRootNames").invoke(windows);
        // Windows are searched from the last added to the first, so a popup over the activity wins
        // when both show the text.
        for (int i = names.length - 1; i >= 0; i--) {
            View found = ProgramRun.withText((View) global.getMethod("getRootView", String.class).invoke(windows, names[i]), text);
            if (found != null) return found;
        }
        // Null means that no attached window shows the text.
        return null;
    }
}
