/*
 * Drives the running program through the detail pages of units, events and discounts, and checks
 * where their actions lead: the contacts screen, the dialer, the phone book, the calendar, the
 * share sheet, the in-app web view and the external browser. Each test inherits from DetailsRun
 * the launched activity and the helpers that open a listed item, find the pager's current page,
 * tap a view or its clickable parent, and take the next started activity. sent() removes one
 * intent from the application's queue of started activities each time, so the tests call it right
 * after the tap that should fire one. Contacts, a content provider registered under the contacts
 * authority, records what the program inserts so the phone-book save can be checked.
 */
package com.ralberel.mobile.object_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;

import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.ItemWithShowTimes;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.object_list.BranchFragment;
import com.ralberel.mobile.unit_contacts.CallPhoneFragmentDialog;
import com.ralberel.mobile.unit_contacts.ContactsFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ralberel.mobile.ProgramRun.await;
import static com.ralberel.mobile.ProgramRun.withText;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import standin.StandIns;

/** Jobs C20, C21, C25–C30: event and discount pages, and where the details lead (contacts, dialer, phone book, calendar, share, web page, external link). */
public class DetailsLeadsJobsTest extends DetailsRun {
    @Test
    public void contactsCallAndSave() throws Exception {
        ContactsFragment contacts = contacts();
        assertTrue(texts(contacts).containsAll(Arrays.asList("Minsk, 10 Independence Ave", "+375 17 200-00-01 (bar)", "http://127.0.0.1:8080/")));
        click(withText(contacts.getView(), "+375 17 200-00-01 (bar)"));
        // The dialog is looked up among the activity's fragments; get() throws if the phone tap
        // opened no CallPhoneFragmentDialog.
        Fragment dialog = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CallPhoneFragmentDialog).findFirst().get();
        ListView phones = ((CallPhoneFragmentDialog) dialog).getDialog().findViewById(R.id.list_container);
        // Row 1 of the dialog dials. The tel: URI keeps only the plus sign and the digits of the
        // shown number, without the spaces, the dash or the label in parentheses.
        phones.performItemClick(phones.getChildAt(1), 1, 1);
        Intent dial = sent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+375172000001", dial.getDataString());
        // The provider is set up only now, after the dial and before the save, so every row it
        // holds comes from the tap on row 0.
        Contacts book = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        phones.performItemClick(phones.getChildAt(0), 0, 0);
        // The inserts arrive in order. Row 0 is the first insert, which is not checked here, row 1
        // holds the display name and row 2 the phone number.
        assertEquals("Grain Coffee", book.rows.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("+375172000001", book.rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // The program then opens the contact whose URI the first insert returned: the list held
        // one row at that point, so the id is 1.
        assertEquals("content://com.android.contacts/raw_contacts/1", sent().getDataString());
    }

    /** The phone book: keeps the rows the program inserts. */
    public static class Contacts extends ContentProvider {
        /**
         * Holds every inserted ContentValues in order of arrival; the test reads the list directly
         * from the instance that Robolectric set up.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned id is the list size after the add, so the first insert gets 1 and the
            // second 2, appended to whatever URI the caller passed.
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * The other operations hold nothing: query gives no cursor, and delete and update report
         * zero rows, so only inserts reach the test.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The calendar intent's title is the unit's name followed by its category in parentheses. The
     * location is the street part of the address that the contacts list shows with its city.
     */
    @Test
    public void contactsAddToCalendarAndOpenWebsite() throws Exception {
        ContactsFragment contacts = contacts();
        click(withText(contacts.getView(), "Add to calendar"));
        Intent calendar = sent();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Grain Coffee (Cafes)", calendar.getStringExtra("title"));
        assertEquals("10 Independence Ave", calendar.getStringExtra("eventLocation"));
        // The website row goes to the external browser through ACTION_VIEW, unlike a discount's
        // link button, which opens the in-app web view.
        click(withText(contacts.getView(), "http://127.0.0.1:8080/"));
        Intent browser = sent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8080/", browser.getDataString());
    }

    @Test
    public void eventPageSharesAndAddsToCalendar() throws Exception {
        openListed(1, "Cinema", "Evening Jazz");
        ObjectDetailsFragment pager = (ObjectDetailsFragment) content();
        // Previous steps from the listed concert to the event before it in the pager, which is
        // read asynchronously; the wait on the review count line makes sure its reviews are in
        // before the texts are collected.
        click(pager.getView().findViewById(R.id.object_details_previous));
        await(() -> texts(page(pager)).contains("Show all reviews (3)"));
        List<String> texts = texts(page(pager));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Winter Tale", "fairy tale", "A winter story", "Anna Belaya", "PETR", "OLGA", "Show all reviews (3)")));
        // The place line starts with the place name and the price range; only the prefix is
        // checked, since the rest of the line follows the show times.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("October Cinema\nPrice: 8–12\n")));
        // The two latest reviews, newest first.
        assertTrue(texts.indexOf("PETR") < texts.indexOf("OLGA") && !texts.contains("IVAN"));
        Menu menu = ((Toolbar) pager.getView().findViewById(R.id.toolbar)).getMenu();
        // The share intent never reaches the started-activity queue: shared() reads it from the
        // support library's chooser model for the share history file.
        menu.performIdentifierAction(R.id.share, 0);
        Intent share = shared();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Event: Winter Tale", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Winter Tale\nA family film\n"));
        // The toolbar's calendar action builds the same title form as the contacts screen: the
        // name with the category in parentheses.
        menu.performIdentifierAction(R.id.add_to_calendar, 0);
        assertEquals("Winter Tale (Cinema)", sent().getStringExtra("title"));
        // all its reviews, after the page stored them (C31)
        click(page(pager).getView().findViewById(R.id.more_reviews));
        // The full review list loads asynchronously, and its loading view turns GONE once the rows
        // are set.
        await(() -> home.findViewById(R.id.reviews_loadingView).getVisibility() == View.GONE);
        assertTrue(ProgramRun.texts(home.findViewById(R.id.reviews_listView)).containsAll(Arrays.asList("Old review", "Lovely film", "Too long")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the title fits its box by real sizes
    public void discountPageOpensItsLink() throws Exception {
        // One copy of the discount with id discount-2, renamed, is added to the served data before
        // the program reads it, so the list has more discounts to step through.
        serveCopies("discounts", "discount-2", "Spa discount");
        openListed(2, "Restaurants", "-20%");
        ObjectDetailsFragment pager = (ObjectDetailsFragment) content();
        // two pages on and back: the first page, made anew, shows its name
        for (int button : new int[] {R.id.object_details_next, R.id.object_details_next, R.id.object_details_previous, R.id.object_details_previous}) {
            click(pager.getView().findViewById(button));
        }
        Fragment page = page(pager);
        assertTrue(texts(page).containsAll(Arrays.asList("Lunch discount", "-20%", "Open link")));
        // The link button replaces the content with a WebViewFragment; Robolectric's WebView
        // shadow records the URL it was last asked to load.
        click(page.getView().findViewById(R.id.link_button));
        assertTrue(content() instanceof WebViewFragment);
        assertEquals("http://127.0.0.1:8080/lunch", shadowOf((WebView) content().getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void unitConnectionsLeadToBranchPageAndLink() throws Exception {
        View page = page(details("Cafes", "Grain Coffee")).getView();
        // The first connection opens the external browser; the second one below opens the in-app
        // web view.
        click(withText(page, "Menu"));
        Intent browser = sent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8080/menu", browser.getDataString());
        click(withText(page, "Book a table"));
        assertTrue(content() instanceof WebViewFragment);
        assertEquals("http://127.0.0.1:8080/table", shadowOf((WebView) content().getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // Back returns to the details pager. The page is looked up again afterwards, because the
        // content is a fragment restored from the back stack.
        home.onBackPressed();
        ProgramRun.idle(500);
        click(withText(page((ObjectDetailsFragment) content()).getView(), "Cafes nearby"));
        // The branch list loads asynchronously; another unit's name showing means its rows have
        // arrived.
        await(() -> texts(content()).contains("Fortress Cafe"));
        assertEquals(BranchFragment.class, content().getClass());
    }

    @Test
    public void discountLinkNeedsNetwork() throws Exception {
        openListed(2, "Restaurants", "-20%");
        // A null active network info makes the device look offline. The tap then keeps the details
        // screen and only shows a toast.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(page((ObjectDetailsFragment) content()).getView().findViewById(R.id.link_button));
        assertTrue(content() instanceof ObjectDetailsFragment);
        assertEquals("No internet connection: the link can't be opened", ShadowToast.getTextOfLatestToast());
    }

    /** An event page that gets its places before the event itself: the places wait, and show with the event once it is read. */
    @Test
    public void eventPlacesBeforeTheEventShowWithIt() throws Exception {
        // Opening the event first lets the program store its show times, which are read back from
        // the database below.
        openListed(1, "Cinema", "Evening Jazz");
        await(() -> texts(page((ObjectDetailsFragment) content())).stream().anyMatch(t -> t.startsWith("October Cinema\n")));
        DatabaseHelper db = DatabaseManager.getInstance().getDatabaseHelper();
        ItemWithShowTimes cinema = new ItemWithShowTimes(null);
        // The places are built by hand as the page would receive them: the show times of event-2,
        // and the item of the first one as their place.
        cinema.showTimes = db.getShowTimeDao().getEventShowTimes(db.getEventDao().getEventObjectById("event-2"));
        cinema.item = cinema.showTimes.get(0).item;
        // Refresh loads the item's stored fields before it is handed to the page.
        db.getItemDao().refresh(cinema.item);
        // the page made anew: its event is still being read when the places come
        EventDetailsPageFragment page = EventDetailsPageFragment.newInstance("event-2");
        // commitNow attaches the page at once, so setPlaces runs while the page is still reading
        // its event; that order is the case under test.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commitNow();
        page.setPlaces(Arrays.asList(cinema));
        await(() -> texts(page).contains("Evening Jazz"));
        // The price on the place line comes from event-2's show times, so it tells these places
        // apart from the ones the listed event showed earlier.
        assertTrue(texts(page).toString(), texts(page).stream().anyMatch(t -> t.startsWith("October Cinema\nPrice: 15")));
    }

    /** The facts opened and the page left at once: the scroll to them, due 300 ms later, finds no page and does nothing. */
    @Test
    public void discountFactsOpenedAndLeftAtOnce() throws Exception {
        JsonObject data = StandIns.data("catalog");
        JsonObject terms = new JsonObject();
        terms.addProperty("en", "Weekdays 12:00-15:00");
        // The first discount gets an English terms text, so its facts section has something to
        // expand.
        data.getAsJsonArray("discounts").get(0).getAsJsonObject().add("terms", terms);
        run.serveCatalog(data);
        openListed(2, "Restaurants", "-20%");
        View page = page((ObjectDetailsFragment) content()).getView();
        click(page.findViewById(R.id.info_title_text));
        assertTrue(ProgramRun.texts(page).toString(), ProgramRun.texts(page).contains("Weekdays 12:00-15:00"));
        home.onBackPressed();
        // 500 ms of main-looper time pass beyond the 300 ms delay, so the postponed scroll runs
        // after the page has gone; the list showing again means nothing failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(texts(content()).toString(), texts(content()).contains("-20%"));
    }
}
