/*
 * Exercises search from the program's start on a phone-sized screen. A pull down on the home grid
 * opens the search panel, queries run with the keyboard's search key, and results appear in the
 * left drawer as NavigationInSearchFragment. Helpers find views by the texts that ProgramRun
 * collects and wait with ProgramRun.await, and the number of stored search rows tells how many
 * searches ran. Every test begins with the panel already pulled down by openTheSearchPanel.
 */
package com.ralberel.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.navigation.NavigationInSearchFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs C35–C36 from the program's start: the search panel pulled down over the home screen or opened from its search
 * category, the online search and its offline fallback, recent searches, and the results by type and by category in
 * the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest {
    @Rule
    public final ProgramRun run = new ProgramRun();
    private MainActivity main;

    /** The program's home with the search panel pulled down from the top of its grid. */
    @Before
    public void openTheSearchPanel() throws Exception {
        main = (MainActivity) run.launch();
        pullDown();
    }

    @Test
    public void pullingDownTheHomeGridOpensThePanelOverTheRecentSearches() {
        View panel = main.findViewById(R.id.search_panel);
        View overlay = main.findViewById(R.id.overlay_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The panel takes its full height from the top, and the content's top moves down by
        // exactly that height.
        assertEquals(panel.getHeight(), main.findViewById(R.id.content_view).getTop());
        // the recent searches cover the home below the panel
        assertEquals(panel.getBottom(), overlay.getTop());
        // An opaque background hides the home beneath the recent searches.
        assertEquals(PixelFormat.OPAQUE, overlay.getBackground().getOpacity());
    }

    @Test
    public void searchesOnlineAndShowsTheResultsInTheDrawer() throws Exception {
        search("coffee");
        // One place matched coffee, and the search was stored once.
        assertTrue(drawer().toString(), drawer().contains("Places (1)"));
        assertEquals(1, searches());
    }

    @Test
    public void opensTheResultsOfATypeAndOfACategory() throws Exception {
        search("coffee");
        // Places (1) lists the unit; Categories (1) leads to the category row Cafes, which lists
        // it too.
        tapDrawer("Places (1)");
        assertTrue(awaitListed("Grain Coffee"));

        tapDrawer("Categories (1)");
        tapDrawer("Cafes");
        assertTrue(awaitListed("Grain Coffee"));
    }

    @Test
    public void searchesTheDatabaseWhenTheServerFails() throws Exception {
        // With the catalog server stopped, the query goes to the local database, and a toast
        // reports the fallback.
        run.catalog.stop();
        search("cafes");
        assertTrue(drawer().toString(), drawer().contains("Categories (1)"));
        assertEquals(main.getString(R.string.alternative_database_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runsARecentSearchAgainFromTheHistory() throws Exception {
        search("coffee");
        // Reopening the panel through the Search tile shows the history with coffee in it.
        openSearch();
        ListView recent = (ListView) overlay().findViewById(R.id.list);
        ProgramRun.await(() -> recent.getChildCount() > 0);
        assertTrue(ProgramRun.texts(recent).toString(), ProgramRun.texts(recent).toString().contains("coffee"));

        // Tapping the first history row runs coffee again and stores a second row, so the count
        // reaches 2.
        recent.performItemClick(recent.getChildAt(0), 0, 0);
        ProgramRun.await(() -> searches() == 2);
        assertEquals(2, searches());
        assertTrue(drawer().toString(), drawer().contains("Places (1)"));
    }

    @Test
    public void ignoresAnEmptyQuery() throws Exception {
        // A blank query starts no search: no results drawer appears, and nothing is stored.
        type("   ");
        ProgramRun.idle(500);
        assertFalse(currentDrawer() instanceof NavigationInSearchFragment);
        assertEquals(0, searches());
    }

    /** A finger drags down from the top of the home grid: the panel slides down. */
    private void pullDown() throws Exception {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.category_list);
        ProgramRun.await(() -> grid.getChildCount() > 0);
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        // Starts 100 px right of and 50 px below the grid's top-left corner, in window
        // coordinates.
        ProgramRun.drag(main.getWindow().getDecorView(), at[0] + 100, at[1] + 50, 0, 30, 20);
        // Gives the panel's slide time to finish.
        ProgramRun.idle(800);
    }

    /** Home → root category "Search": the panel slides down. */
    private void openSearch() throws Exception {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.category_list);
        ProgramRun.await(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to first because RecyclerView has a view holder only for
            // laid-out positions; otherwise findViewHolderForAdapterPosition returns null.
            grid.scrollToPosition(i);
            ProgramRun.idle(20);
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            // The tile shows its title as SEARCH.
            if (ProgramRun.texts(tile).contains("SEARCH")) {
                tile.performClick();
                break;
            }
        }
        ProgramRun.idle(800);
    }

    /** Types the query in the panel and presses the keyboard's search key. */
    private void search(String query) throws Exception {
        type(query);
        // The query counts as run once the drawer holds the search results fragment; the extra
        // idle lets its list fill.
        ProgramRun.await(() -> currentDrawer() instanceof NavigationInSearchFragment);
        ProgramRun.idle(300);
    }

    private void type(String query) {
        // The search field is the panel's first child.
        EditText field = (EditText) ((SearchPanel) main.findViewById(R.id.search_panel)).getChildAt(0);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The searches the database holds. */
    private static long searches() throws Exception {
        // Counts every stored search row through the app's database helper.
        return DatabaseManager.getInstance().getDatabaseHelper().getPerformedSearchDao().countOf();
    }

    private Fragment currentDrawer() {
        return main.getSupportFragmentManager().findFragmentById(R.id.left_drawer);
    }

    private java.util.List<String> drawer() {
        // Texts of the drawer's navigation list, used for checks and failure messages.
        return ProgramRun.texts(currentDrawer().getView().findViewById(R.id.navigation_list));
    }

    private void tapDrawer(String text) {
        ListView drawer = (ListView) currentDrawer().getView().findViewById(R.id.navigation_list);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (ProgramRun.texts(drawer.getChildAt(i)).contains(text)) {
                // Clicks the first row whose texts contain the label, passing the adapter's id; a
                // missing label fails with the drawer's texts.
                drawer.performItemClick(drawer.getChildAt(i), i, drawer.getAdapter().getItemId(i));
                ProgramRun.idle(500);
                return;
            }
        }
        throw new AssertionError(text + " not in the drawer: " + drawer());
    }

    private View overlay() {
        // The view of the fragment in the search overlay container, which holds the recent
        // searches.
        return main.getSupportFragmentManager().findFragmentById(R.id.search_overlay_container).getView();
    }

    private boolean awaitListed(String text) throws Exception {
        // The results list is looked up inside the content fragment's view; the method waits for
        // the text and then reports whether it is there.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_container).findViewById(R.id.list);
        ProgramRun.await(() -> ProgramRun.texts(list).contains(text));
        return ProgramRun.texts(list).contains(text);
    }
}
