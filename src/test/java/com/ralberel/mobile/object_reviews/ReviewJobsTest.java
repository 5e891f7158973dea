/*
 * Exercises reviews, error reports and new-unit proposals under Robolectric, then checks the
 * dialogs shown and what run.catalog stored. Details pages are entered by calling MainActivity's
 * callbacks directly with objects that byId fetches through the app's ApiClient, while the
 * new-unit form is reached through the drawer. submit fills the three inputs, taps send and polls
 * for an AlertDialog, returning its message or null, and clearing ShadowAlertDialog first keeps an
 * older dialog from counting. Stopping run.catalog makes later posts fail, which exercises the
 * error paths.
 */
package com.ralberel.mobile.object_reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.api.ApiClient;
import com.ralberel.mobile.api.DataApi;
import com.ralberel.mobile.common.ConnectionErrorDialogFragment;
import com.ralberel.mobile.data.ObjectsById2In;
import com.ralberel.mobile.data.ObjectsById2Out;
import com.ralberel.mobile.feedback.NewUnitActivity;
import com.ralberel.mobile.main.MainActivity;
import com.ralberel.mobile.theme.DefaultTheme;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs C31–C34 from the program's start: reviews of a unit or event (entered through MainActivity's callbacks that the
 * details pages call), writing one, reporting an error, proposing a unit from the category drawer; then the forms' checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReviewJobsTest {
    /**
     * The rule launches the app, serves the catalog as run.catalog, and yields started activities
     * through next().
     */
    @Rule
    public final ProgramRun run = new ProgramRun();
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Every test begins on MainActivity.
        main = (MainActivity) run.launch();
    }

    /** The second visit asks for what changed since the stored reviews, and still lists them. */
    @Test
    public void readsAUnitsReviewsTwice() throws Exception {
        for (int visit = 0; visit < 2; visit++) {
            // The fetched object's first unit is handed to the callback that a details page would
            // call.
            main.onItemChosen(byId("unit-1").items.get(0));
            assertTrue(awaitText("Вкусный кофе"));
            ProgramRun.idle(500); // the server's answer replaces what the database showed
            // The review must still be listed after the server's answer replaces the stored rows.
            assertTrue(listed().contains("Вкусный кофе"));
            // rows take neutral backgrounds, whatever their vote
            int row = ((ColorDrawable) ((ListView) main.findViewById(R.id.reviews_listView)).getChildAt(0).getBackground()).getColor();
            // Equal red, green and blue channels mean a grey shade. For example, 0xFFEEEEEE passes
            // and any tinted colour fails. The hex string becomes the failure message.
            assertTrue(Integer.toHexString(row), Color.red(row) == Color.green(row) && Color.green(row) == Color.blue(row));
            main.onBackPressed();
        }
        // a unit nobody has reviewed says so
        main.onItemChosen(byId("unit-2").items.get(0));
        // The empty-list text is read once, outside the polled lambda.
        String none = main.getString(R.string.reviews_empty);
        ProgramRun.await(() -> ProgramRun.texts(main.findViewById(R.id.reviews_container)).contains(none));
        assertTrue(ProgramRun.texts(main.findViewById(R.id.reviews_container)).contains(none));
    }

    @Test
    public void writesAReviewOfAnEventThatTheListThenShows() throws Exception {
        // The callback receives the first event of the fetched object.
        main.eventChosen(byId("event-1").events.get(0));
        ProgramRun.idle(500);
        tap(R.string.reviews_write);
        // Back leads from the form to the list, and Write to the form again
        tap(R.string.action_back);
        tap(R.string.reviews_write);
        // click() also asserts that the thumb-up control is shown and has a size.
        click(R.id.review_thumbUp);
        assertEquals(main.getString(R.string.new_review_success), submit("Boris", "boris@example.com", "Fine show"));
        // The positive button closes the success dialog, after which the reviews list must show
        // the new review.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(awaitText("Fine show"));
        assertTrue(listed().contains("Lovely film"));
        JsonArray reviews = run.catalog.stored("reviews");
        // The last stored review is taken as the one just posted.
        JsonObject stored = reviews.get(reviews.size() - 1).getAsJsonObject();
        assertEquals("event-1", stored.get("objectid").getAsString());
        assertTrue(stored.get("good").getAsBoolean());
        // the database marks the review published: a second one is refused
        tap(R.string.reviews_write);
        assertEquals(main.getString(R.string.new_review_already_published), shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void reviewFormRefusesAShortNameOrNoTextAndShowsAFailedPost() throws Exception {
        // This callback opens unit-1's review form directly, which is the form that submit fills.
        main.onResponse("unit-1", new DefaultTheme());
        ProgramRun.idle(300);
        // The count is taken before the refused attempts, so it can show that nothing was posted.
        int reviews = run.catalog.stored("reviews").size();
        // A null result means no dialog came within submit's wait. Here a two-letter name and
        // content of a single space are both refused this way.
        assertNull(submit("Al", "", "Good"));
        assertNull(submit("Alex", "", " "));
        assertEquals(reviews, run.catalog.stored("reviews").size());

        run.catalog.stop();
        // With the server stopped, the post fails and the error message is shown.
        assertEquals(main.getString(R.string.new_review_error), submit("Alex", "", "Good"));
    }

    @Test
    public void reportsAnErrorAboutAUnitOnlyWithText() throws Exception {
        // This callback opens the error report form for unit-1, which uses the same inputs as the
        // review form.
        main.onQuerySubmitted("unit-1", new DefaultTheme());
        ProgramRun.idle(300);
        assertNull(submit("Anna", "anna@example.com", ""));
        // Nothing reached the server's feedback store.
        assertEquals(0, run.catalog.stored("feedback").size());

        assertEquals(main.getString(R.string.new_review_success), submit("Anna", "anna@example.com", "Closed since May"));
        // The first entry is the report, since the empty attempt stored nothing.
        JsonObject stored = run.catalog.stored("feedback").get(0).getAsJsonObject();
        assertEquals("unit-1", stored.get("objectid").getAsString());
        assertEquals("Closed since May", stored.get("content").getAsString());
    }

    @Test
    public void proposesANewUnitFromTheCategoryDrawer() throws Exception {
        NewUnitActivity form = openNewUnitForm();
        text(form, R.id.newUnitBusinessTextBox, "Cafes");
        text(form, R.id.newUnitNameTextBox, "Blue Cup");
        text(form, R.id.newUnitWorkingTimeTextBox, "9-21");
        text(form, R.id.newUnitPhonesTextBox, "+375 17 1234567");
        text(form, R.id.newUnitAddressTextBox, "Lenina 1");
        text(form, R.id.newUnitWebsiteTextBox, "bluecup.by");
        text(form, R.id.newUnitContentTextBox, "Coffee to go");
        // The map toggle reveals the map, and the clicked position is what the stored latitude is
        // later compared with.
        form.findViewById(R.id.mapToggleButton).performClick();
        ProgramRun.idle(300);
        ((SupportMapFragment) form.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().clickMap(new LatLng(53.9, 27.56));
        form.findViewById(R.id.confirmButton).performClick();
        form.findViewById(R.id.newUnitSubmitButton).performClick();
        // The form finishing is the sign that the post succeeded.
        ProgramRun.await(form::isFinishing);

        assertTrue(form.isFinishing());
        JsonArray units = run.catalog.stored("units");
        JsonObject unit = units.get(units.size() - 1).getAsJsonObject();
        assertEquals("Blue Cup", unit.getAsJsonObject("name").get("en").getAsString());
        assertEquals(100, unit.getAsJsonObject("category").get("id").getAsLong());
        // The latitude is compared within 1e-6 of the clicked position.
        assertEquals(53.9, unit.get("latitude").getAsDouble(), 1e-6);
    }

    @Test
    public void newUnitFormNeedsBusinessAndNameAndOffersARetryWhenThePostFails() throws Exception {
        NewUnitActivity form = openNewUnitForm();
        int units = run.catalog.stored("units").size();
        text(form, R.id.newUnitNameTextBox, "Blue Cup");
        // With only a name filled in, the form must stay open and store nothing.
        form.findViewById(R.id.newUnitSubmitButton).performClick();
        ProgramRun.idle(500);
        assertFalse(form.isFinishing());
        assertEquals(units, run.catalog.stored("units").size());

        // Once the server is stopped, a complete form fails to post. A
        // ConnectionErrorDialogFragment tagged "dialog" appears and the form stays open.
        run.catalog.stop();
        text(form, R.id.newUnitBusinessTextBox, "Cafes");
        form.findViewById(R.id.newUnitSubmitButton).performClick();
        ProgramRun.await(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ConnectionErrorDialogFragment);
        assertTrue(form.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ConnectionErrorDialogFragment);
        assertFalse(form.isFinishing());
    }

    /** Home → root category "Catalog" (drawer) → the drawer's "add unit" footer. */
    private NewUnitActivity openNewUnitForm() throws Exception {
        // The category grid fills asynchronously. Its first tile opens a root category and the
        // drawer.
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.category_list);
        ProgramRun.await(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        ProgramRun.idle(300);
        ListView drawer = (ListView) main.findViewById(R.id.navigation_list);
        // The drawer's last child is its footer, whose only text must be the add-unit label.
        View footer = drawer.getChildAt(drawer.getChildCount() - 1);
        assertEquals(Collections.singletonList(main.getString(R.string.add_unit)), ProgramRun.texts(footer));
        footer.performClick();
        // next() returns the NewUnitActivity that the footer started.
        return run.next(NewUnitActivity.class);
    }

    private ObjectsById2Out byId(String id) {
        // The request carries one id. toBlocking().first() waits for the single answer, so the
        // test has the objects before it calls a callback.
        ObjectsById2In in = new ObjectsById2In();
        in.objectsid = Collections.singletonList(id);
        return ApiClient.getAdapter().create(DataApi.class).getObjectsById2(in).toBlocking().first();
    }

    /** Fills the review (or report) form and submits it; returns the message of the dialog it ends in, or null. */
    private String submit(String name, String email, String content) throws Exception {
        // Clearing the earlier dialogs means that only one raised by this submission counts.
        ShadowAlertDialog.reset();
        text(main, R.id.review_nameInput, name);
        text(main, R.id.review_emailInput, email);
        text(main, R.id.review_contentInput, content);
        tap(R.string.review_send);
        // Polls for at most 50 × 20 ms, about one second of idle time.
        for (int i = 0; i < 50 && dialog() == null; i++) ProgramRun.idle(20);
        return dialog() == null ? null : shadowOf(dialog()).getMessage().toString();
    }

    private static void text(android.app.Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private void click(int id) {
        click(main.findViewById(id));
    }

    /** Taps the control, which a finger can reach only when it has a size. */
    private static void click(View control) {
        // The control must be shown and have both sizes above zero. The message gives the size as
        // width x height.
        assertTrue(control.getWidth() + "x" + control.getHeight(), control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
        ProgramRun.idle(300);
    }

    /** Taps the control that shows the label. */
    private void tap(int label) {
        // Only the fragment container is searched, and a miss lists its texts in the message.
        View control = ProgramRun.withText(main.findViewById(R.id.fragment_container), main.getString(label));
        assertTrue(main.getString(label) + " not on " + ProgramRun.texts(main.findViewById(R.id.fragment_container)), control != null);
        click(control);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the reviews list shows the text. */
    private boolean awaitText(String text) throws Exception {
        ProgramRun.await(() -> listed().contains(text));
        // The list is read again after the wait, so the result reflects the screen at that moment.
        return listed().contains(text);
    }

    private String listed() {
        View list = main.findViewById(R.id.reviews_listView);
        // An empty string when the reviews list is not in the layout makes contains checks fail
        // instead of throwing.
        return list == null ? "" : ProgramRun.texts(list).toString();
    }
}
