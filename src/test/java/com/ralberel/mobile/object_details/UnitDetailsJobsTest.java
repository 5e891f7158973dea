/*
 * Checks a unit's details pager and page against the served catalog data. It covers stepping
 * between pages with the buttons and with a drag, the layout of the bar and the star's state, the
 * details shown and expanded, the distance from a simulated position, the cycling text size of an
 * article, favourites in the database and in their list, the full-description screen, and how a
 * long service value wraps. The tests reach pages through DetailsRun's helpers, and several change
 * the served JSON before opening so the program reads the altered data. The tests that measure
 * text run with native graphics. frames() is the only helper of its own: it advances the pager's
 * scroller frame by frame so a drag can settle.
 */
package com.ralberel.mobile.object_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.object_list.FavoriteUnitListFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ralberel.mobile.ProgramRun.await;
import static com.ralberel.mobile.ProgramRun.withText;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.JsonObject;
import standin.StandIns;

/** Jobs C18, C19, C22–C24: a unit's details pager and page, favourites and their lists, the full description. */
public class UnitDetailsJobsTest extends DetailsRun {
    /** The buttons and the star follow the page shown, whether the buttons or a swipe turned it; a page made anew shows its name. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the title fits its box by real sizes
    public void pagerStepsThroughObjects() throws Exception {
        // Two renamed copies of unit-2 join the served units, giving the pager enough pages that
        // three taps on next from the first page reach the last, where next is disabled.
        serveCopies("units", "unit-2", "Harbour Tea House", "Juniper Bistro");
        ObjectDetailsFragment pager = details("Cafes", "Grain Coffee");
        View previous = pager.getView().findViewById(R.id.object_details_previous);
        View next = pager.getView().findViewById(R.id.object_details_next);
        ImageView star = pager.getView().findViewById(R.id.object_details_favorite);
        // previous, favourite and next sit side by side in one bar
        Rect left = new Rect(), middle = new Rect(), right = new Rect();
        previous.getGlobalVisibleRect(left);
        star.getGlobalVisibleRect(middle);
        next.getGlobalVisibleRect(right);
        // All three views share a vertical centre and do not overlap from left to right; the
        // rectangles go into the failure message.
        assertTrue(left + " " + middle + " " + right, left.centerY() == middle.centerY() && middle.centerY() == right.centerY() && left.right <= middle.left && middle.right <= right.left);
        assertFalse(previous.isEnabled());
        // The star is set on the first page only, so it must show inactive on the second page and
        // active again after the drag back.
        click(star);
        click(next);
        assertTrue(texts(page(pager)).contains("Fortress Cafe"));
        assertTrue(previous.isEnabled());
        assertEquals(View.VISIBLE, star.getVisibility());
        // getCreatedFromResId tells which drawable the star was last given.
        assertEquals(R.drawable.ic_favorite_inactive, shadowOf(star.getDrawable()).getCreatedFromResId());
        // two pages on, to the last, and back: the pager made the second page anew, and it shows its name
        click(next);
        click(next);
        assertFalse(next.isEnabled());
        click(previous);
        click(previous);
        assertTrue(texts(page(pager)).toString(), texts(page(pager)).contains("Fortress Cafe"));
        // a finger drags the page back to the first; the pager makes it primary once it has settled
        ViewPager view = pager.getView().findViewById(R.id.object_details_pager);
        // Frames run before the drag so the pages have settled, and after it so the scroll
        // finishes and the pager can pick the primary page.
        frames(view);
        ProgramRun.drag(view, view.getWidth() / 10, view.getHeight() / 2, view.getWidth() / 10, 0, 8);
        frames(view);
        assertTrue(texts(page(pager)).contains("Grain Coffee"));
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());
        assertEquals(R.drawable.ic_favorite_active, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** Frames of the screen: each draw moves the pager's scroll on, as the clock goes. */
    private static void frames(View view) {
        // 40 frames of 16 ms each advance the clock by 640 ms; computeScroll is called by hand
        // because no real drawing drives the pager's scroller here.
        for (int i = 0; i < 40; i++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void unitPageShowsItsDetails() throws Exception {
        View page = page(details("Cafes", "Grain Coffee")).getView();
        assertTrue(String.join("|", ProgramRun.texts(page)), ProgramRun.texts(page).containsAll(Arrays.asList("Grain Coffee", "Minsk, 10 Independence Ave", "A coffee house in the centre.",
                "Amenities", "Wi-Fi: free, Seats: 40", "Cafes nearby", "2", "Book a table", "Menu")));
        assertFalse(ProgramRun.texts(page).contains("Cards"));
        assertFalse(ProgramRun.texts(page).contains("More photos"));
        click(page.findViewById(R.id.service_expand_icon));
        assertTrue(String.join("|", ProgramRun.texts(page)), ProgramRun.texts(page).containsAll(Arrays.asList("Payment", "Cards")));
        assertEquals("1", ((TextView) page.findViewById(R.id.reviews_count)).getText().toString());
        // Until a position is known, the distance shows a question mark.
        assertEquals("?", ((TextView) page.findViewById(R.id.distance)).getText().toString());
        // The device reports a position about 4 km west of the unit.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.9);
        here.setLongitude(27.5);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ProgramRun.idle(200);
        // The expected text is formatted with the default locale, so its decimal separator matches
        // the program's own formatting.
        assertEquals(String.format("%.2f km", 3.94), ((TextView) page.findViewById(R.id.distance)).getText().toString());
        click(page.findViewById(R.id.working_time));
        List<String> texts = ProgramRun.texts(page);
        // In the text list, each day's label is followed by that day's hours, hence the index plus
        // one.
        assertEquals("8:00–22:00", texts.get(texts.indexOf("Friday") + 1));
        assertEquals("10:00–23:00", texts.get(texts.indexOf("Sunday") + 1));
    }

    @Test
    public void articleTextSizeCycles() throws Exception {
        ObjectDetailsFragment pager = details("Articles", "A walk in the centre");
        TextView description = page(pager).getView().findViewById(R.id.description);
        float size = description.getTextSize();
        Menu menu = ((Toolbar) pager.getView().findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_details_swipe).isVisible());
        menu.performIdentifierAction(R.id.action_details_swipe, 0);
        ProgramRun.idle(200);
        // One tap of the action moves the text from 16 to 20 units, so the size grows by 20/16;
        // the 0.5 px tolerance allows for rounding in scaling by density.
        assertEquals(size * 20 / 16, description.getTextSize(), 0.5);
    }

    @Test
    public void favouriteButtonAddsAndRemoves() throws Exception {
        View star = details("Cafes", "Grain Coffee").getView().findViewById(R.id.object_details_favorite);
        // Each tap toggles the unit's favourite flag in the database: first to one favourite, then
        // back to none.
        click(star);
        assertEquals(1, DatabaseManager.getInstance().getDatabaseHelper().getItemDao().getFavoriteItemCount());
        click(star);
        assertEquals(0, DatabaseManager.getInstance().getDatabaseHelper().getItemDao().getFavoriteItemCount());
    }

    @Test
    public void favouritesListTheirObjects() throws Exception {
        click(details("Cafes", "Grain Coffee").getView().findViewById(R.id.object_details_favorite));
        // Back is pressed until the home tiles show again, idling each time so fragment
        // transactions complete; the loop has no limit.
        while (home.findViewById(R.id.category_list) == null) {
            home.onBackPressed();
            ProgramRun.idle(500);
        }
        RecyclerView tiles = home.findViewById(R.id.category_list);
        // Scrolling to the last tile lays out the favourites tile so it can be found by its text.
        tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
        ProgramRun.idle(300);
        click(withText(tiles, "FAVOURITES"));
        ListView rows = home.findViewById(R.id.navigation_list);
        // Row 1 counts the single favourite place. The discounts row shows no count because no
        // discount was made a favourite.
        assertEquals(Arrays.asList("Places (1)"), ProgramRun.texts(rows.getChildAt(1)));
        assertEquals(Arrays.asList("Discounts"), ProgramRun.texts(rows.getChildAt(2)));
        rows.performItemClick(rows.getChildAt(1), 1, rows.getAdapter().getItemId(1));
        await(() -> texts(content()).contains("Grain Coffee"));
        assertTrue(content() instanceof FavoriteUnitListFragment);
        assertEquals(Arrays.asList("Favourites", "Places"), texts(content()).subList(0, 2));
        // the section's header reads on its band
        TextView header = (TextView) withText(content().getView(), "Cafes");
        assertTrue(ProgramRun.readable(header, header));
        assertTrue(texts(content()).contains("Grain Coffee"));
        // the unit reopened from there shows its services once
        click(withText(content().getView(), "Grain Coffee"));
        View page = page((ObjectDetailsFragment) content()).getView();
        await(() -> ProgramRun.texts(page).contains("Amenities"));
        // An extra idle after the services appear lets a late second fill run, which would show
        // the services line twice.
        ProgramRun.idle(500);
        assertEquals(1, Collections.frequency(ProgramRun.texts(page), "Wi-Fi: free, Seats: 40"));
    }

    @Test
    public void descriptionOpensInFull() throws Exception {
        click(page(details("Cafes", "Grain Coffee")).getView().findViewById(R.id.description));
        assertTrue(content() instanceof ObjectInfoFragment);
        assertTrue(texts(content()).toString(), texts(content()).containsAll(Arrays.asList("Grain Coffee", "A coffee house in the centre.")));
        // a long text scrolls; the unit's two photos are thumbnails side by side in the gallery strip
        ViewParent scroll = content().getView().findViewById(R.id.fragment_object_info_content).getParent();
        while (scroll instanceof View && !(scroll instanceof ScrollView)) scroll = scroll.getParent();
        assertTrue("the text scrolls", scroll instanceof ScrollView);
        ViewGroup strip = content().getView().findViewById(R.id.fragment_object_info_gallery_container);
        // The strip fills asynchronously; the wait ends once both thumbnails exist and the second
        // one has been laid out wider than 2 px.
        await(() -> strip.getChildCount() == 2 && strip.getChildAt(1).getWidth() > 2);
        View first = strip.getChildAt(0), second = strip.getChildAt(1);
        assertTrue(first.getWidth() + "x" + first.getHeight() + " " + second.getWidth() + "x" + second.getHeight(),
                first.getHeight() > 0 && second.getHeight() == first.getHeight() && second.getLeft() >= first.getRight() && second.isShown());
    }

    /** A service value wider than the line stands alone on its own line, and the next value starts the line after it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void wideServiceValueStandsOnItsOwnLine() throws Exception {
        String wide = "free in the hall, on the summer terrace and in the quiet reading room upstairs";
        JsonObject data = StandIns.data("catalog");
        // The first unit's first property value gets the long text, while the second value stays
        // as served.
        data.getAsJsonArray("units").get(0).getAsJsonObject().getAsJsonArray("pvalues").get(0).getAsJsonObject().addProperty("string", wide);
        run.serveCatalog(data);
        View page = page(details("Cafes", "Grain Coffee")).getView();
        await(() -> ProgramRun.texts(page).contains("Amenities"));
        ProgramRun.idle(300);
        // A value that fits joins the next one on the same line after a comma; this wide one is
        // followed by a line break instead.
        assertTrue(String.join("|", ProgramRun.texts(page)), ProgramRun.texts(page).contains("Wi-Fi: " + wide + "\nSeats: 40"));
    }
}
