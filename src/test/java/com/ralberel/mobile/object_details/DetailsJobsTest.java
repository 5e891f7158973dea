package com.ralberel.mobile.object_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.content.Intent;
import android.provider.ContactsContract;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.main.MainActivity;
import com.ralberel.mobile.object_list.FavoriteUnitListFragment;
import com.ralberel.mobile.unit_contacts.ContactsFragment;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ralberel.mobile.ProgramRun.await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs C18–C30: an object's details pages and what they lead to, from the program's start against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailsJobsTest {
    private ProgramRun run;
    private MainActivity home;

    @Before
    public void start() throws Exception {
        // Another run of the suite on this machine may hold the stand-ins' ports for a while.
        for (int i = 0; run == null; i++) {
            try {
                run = new ProgramRun();
            } catch (BindException e) {
                if (i > 300) throw e;
                Thread.sleep(1000);
            }
        }
        home = (MainActivity) run.launch();
    }

    @After
    public void stop() throws Exception {
        run.stop();
        // The program keeps its database in a static; the next test (of any class) starts with a fresh one.
        DatabaseManager.getInstance().getDatabaseHelper().close();
        java.lang.reflect.Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the details of the objects as a list's item tap does (MainActivity.openObjectDetails), on the first. */
    private ObjectDetailsFragment details(ViewType type, String... ids) throws Exception {
        ObjectDetailsInput input = new ObjectDetailsInput();
        for (String id : ids) input.addItem(id, type);
        home.openObjectDetails(input, 0);
        ProgramRun.idle(500);
        ObjectDetailsFragment pager = (ObjectDetailsFragment) content();
        await(() -> texts(page(pager)).size() > 1);
        return pager;
    }

    private Fragment content() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<String> texts(Fragment fragment) {
        return ProgramRun.texts(fragment.getView());
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the home tile and the drawer's row: the list of that category, whose objects the details pages read. */
    private void listed(int tile, String row) throws Exception {
        RecyclerView tiles = home.findViewById(R.id.category_list);
        tiles.getChildAt(tile).performClick();
        ProgramRun.idle(500);
        ListView rows = home.findViewById(R.id.navigation_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ProgramRun.texts(rows.getChildAt(i)).contains(row)) rows.performItemClick(rows.getChildAt(i), i, rows.getAdapter().getItemId(i));
        }
        ProgramRun.idle(2000);
    }

    /** The intent the share action offers to the share sheet (the support library keeps it in the history file's model). */
    private Intent shared() throws Exception {
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        java.lang.reflect.Method get = model.getMethod("get", Context.class, String.class);
        java.lang.reflect.Method intent = model.getMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        return (Intent) intent.invoke(get.invoke(null, home, "event_share_history.xml"));
    }

    /** The page the pager shows now. */
    private static Fragment page(ObjectDetailsFragment pager) {
        ViewPager view = pager.getView().findViewById(R.id.object_details_pager);
        return ((ObjectDetailsPagerAdapter) view.getAdapter()).getPrimaryFragment();
    }

    /** Taps the view, or the row that holds it. */
    private void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        ProgramRun.idle(500);
    }

    private Intent sent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the unit's contacts (C25) from its page's phone row. */
    private ContactsFragment contacts() throws Exception {
        click(page(details(ViewType.CATALOG, "unit-1")).getView().findViewById(R.id.phone));
        return (ContactsFragment) content();
    }

    @Test
    public void pagerStepsThroughObjects() throws Exception {
        ObjectDetailsFragment pager = details(ViewType.CATALOG, "unit-1", "unit-2");
        View previous = pager.getView().findViewById(R.id.object_details_previous);
        View next = pager.getView().findViewById(R.id.object_details_next);
        assertFalse(previous.isEnabled());
        click(next);
        assertTrue(texts(page(pager)).contains("Fortress Cafe"));
        assertTrue(previous.isEnabled());
        assertFalse(next.isEnabled());
        assertEquals(View.VISIBLE, pager.getView().findViewById(R.id.object_details_favorite).getVisibility());
    }

    @Test
    public void unitPageShowsItsDetails() throws Exception {
        View page = page(details(ViewType.CATALOG, "unit-1")).getView();
        assertTrue(ProgramRun.texts(page).containsAll(Arrays.asList("Grain Coffee", "Minsk, 10 Independence Ave", "A coffee house in the centre.", "More photos")));
        assertEquals("1", ((TextView) page.findViewById(R.id.reviews_count)).getText().toString());
        assertEquals("?", ((TextView) page.findViewById(R.id.distance)).getText().toString());
        // The device reports a position about 4 km west of the unit.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.9);
        here.setLongitude(27.5);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ProgramRun.idle(200);
        assertEquals(String.format("%.2f km", 3.94), ((TextView) page.findViewById(R.id.distance)).getText().toString());
        click(page.findViewById(R.id.working_time));
        List<String> texts = ProgramRun.texts(page);
        assertEquals("8:00–22:00", texts.get(texts.indexOf("Friday") + 1));
        assertEquals("10:00–23:00", texts.get(texts.indexOf("Sunday") + 1));
    }

    @Test
    public void articleTextSizeCycles() throws Exception {
        ObjectDetailsFragment pager = details(ViewType.SOS, "unit-5");
        TextView description = page(pager).getView().findViewById(R.id.description);
        float size = description.getTextSize();
        Menu menu = ((Toolbar) pager.getView().findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_details_swipe).isVisible());
        menu.performIdentifierAction(R.id.action_details_swipe, 0);
        ProgramRun.idle(200);
        assertEquals(size * 20 / 16, description.getTextSize(), 0.5);
    }

    @Test
    public void favouriteButtonAddsAndRemoves() throws Exception {
        View star = details(ViewType.CATALOG, "unit-1").getView().findViewById(R.id.object_details_favorite);
        click(star);
        assertEquals(1, DatabaseManager.getInstance().getDatabaseHelper().getItemDao().getFavoriteItemCount());
        click(star);
        assertEquals(0, DatabaseManager.getInstance().getDatabaseHelper().getItemDao().getFavoriteItemCount());
    }

    @Test
    public void favouritesListTheirObjects() throws Exception {
        click(details(ViewType.CATALOG, "unit-1").getView().findViewById(R.id.object_details_favorite));
        home.onBackPressed();
        ProgramRun.idle(500);
        RecyclerView tiles = home.findViewById(R.id.category_list);
        tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
        ProgramRun.idle(300);
        click(withText(tiles, "FAVOURITES"));
        ListView rows = home.findViewById(R.id.navigation_list);
        assertEquals(Arrays.asList("Places (1)"), ProgramRun.texts(rows.getChildAt(1)));
        assertEquals(Arrays.asList("Discounts"), ProgramRun.texts(rows.getChildAt(2)));
        rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
        ProgramRun.idle(1500);
        assertTrue(content() instanceof FavoriteUnitListFragment);
        assertTrue(texts(content()).contains("Grain Coffee"));
    }

    @Test
    public void descriptionOpensInFull() throws Exception {
        click(page(details(ViewType.CATALOG, "unit-1")).getView().findViewById(R.id.description));
        assertTrue(content() instanceof ObjectInfoFragment);
        assertTrue(texts(content()).containsAll(Arrays.asList("Grain Coffee", "A coffee house in the centre.")));
    }

    @Test
    public void contactsCallAndSave() throws Exception {
        ContactsFragment contacts = contacts();
        assertTrue(texts(contacts).containsAll(Arrays.asList("Minsk, 10 Independence Ave", "+375 17 200-00-01 (bar)", "http://127.0.0.1:8080/")));
        click(withText(contacts.getView(), "+375 17 200-00-01 (bar)"));
        ListView phones = ((android.support.v4.app.DialogFragment) home.getSupportFragmentManager().getFragments().get(1)).getDialog().findViewById(R.id.list_container);
        phones.performItemClick(phones.getChildAt(1), 1, 1);
        Intent dial = sent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+375172000001", dial.getDataString());
        Contacts book = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        phones.performItemClick(phones.getChildAt(0), 0, 0);
        assertEquals("Grain Coffee", book.rows.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("+375172000001", book.rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals("content://com.android.contacts/raw_contacts/1", sent().getDataString());
    }

    /** The phone book: keeps the rows the program inserts. */
    public static class Contacts extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsAddToCalendarAndOpenWebsite() throws Exception {
        ContactsFragment contacts = contacts();
        click(withText(contacts.getView(), "Add to calendar"));
        Intent calendar = sent();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Grain Coffee (Cafes)", calendar.getStringExtra("title"));
        assertEquals("10 Independence Ave", calendar.getStringExtra("eventLocation"));
        click(withText(contacts.getView(), "http://127.0.0.1:8080/"));
        Intent browser = sent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8080/", browser.getDataString());
    }

    @Test
    public void eventPageSharesAndAddsToCalendar() throws Exception {
        listed(1, "Cinema");
        click(withText(content().getView(), "Evening Jazz"));
        ObjectDetailsFragment pager = (ObjectDetailsFragment) content();
        click(pager.getView().findViewById(R.id.object_details_previous));
        await(() -> texts(page(pager)).contains("Show all reviews (3)"));
        List<String> texts = texts(page(pager));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Winter Tale", "fairy tale", "A winter story", "Anna Belaya", "PETR", "OLGA", "Show all reviews (3)")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("October Cinema\nPrice: 8–12\n31 December 2026")));
        // The two latest reviews, newest first.
        assertTrue(texts.indexOf("PETR") < texts.indexOf("OLGA") && !texts.contains("IVAN"));
        Menu menu = ((Toolbar) pager.getView().findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.share, 0);
        Intent share = shared();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Event: Winter Tale", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Winter Tale\nA family film\n"));
        menu.performIdentifierAction(R.id.add_to_calendar, 0);
        assertEquals("Winter Tale (Cinema)", sent().getStringExtra("title"));
    }

    @Test
    public void discountPageOpensItsLink() throws Exception {
        listed(2, "Restaurants");
        click(withText(content().getView(), "-20%"));
        Fragment page = page((ObjectDetailsFragment) content());
        assertTrue(texts(page).containsAll(Arrays.asList("Lunch discount", "-20%", "15 days left")));
        click(page.getView().findViewById(R.id.link_button));
        assertTrue(content() instanceof WebViewFragment);
        assertEquals("http://127.0.0.1:8080/lunch", shadowOf((WebView) content().getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void discountLinkNeedsNetwork() throws Exception {
        listed(2, "Restaurants");
        click(withText(content().getView(), "-20%"));
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(page((ObjectDetailsFragment) content()).getView().findViewById(R.id.link_button));
        assertTrue(content() instanceof ObjectDetailsFragment);
    }
}
