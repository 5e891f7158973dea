package com.ralberel.mobile.object_details;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.main.MainActivity;
import com.ralberel.mobile.unit_contacts.ContactsFragment;

import java.util.List;

import static com.ralberel.mobile.ProgramRun.await;
import static com.ralberel.mobile.ProgramRun.withText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIns;

/** The program started against the catalog stand-in, with the steps that jobs C18–C30 take to an object's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class DetailsRun {
    @Rule
    public final ProgramRun run = new ProgramRun();
    MainActivity home;

    @Before
    public void start() throws Exception {
        home = (MainActivity) run.launch();
    }

    /** Taps the unit in the list of a catalog category (C8) and waits for its page. */
    ObjectDetailsFragment details(String category, String unit) throws Exception {
        openListed(0, category, unit);
        ObjectDetailsFragment pager = (ObjectDetailsFragment) content();
        await(() -> texts(page(pager)).size() > 1);
        return pager;
    }

    /** Data of one's own: the catalog stand-in serves, besides its data, a copy of the section's item of that id under each name. */
    void serveCopies(String section, String id, String... names) throws Exception {
        JsonObject data = StandIns.data("catalog");
        JsonArray items = data.getAsJsonArray(section);
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).getAsJsonObject().get("id").getAsString().equals(id)) continue;
            for (String name : names) {
                JsonObject copy = items.get(i).getAsJsonObject().deepCopy();
                copy.addProperty("id", id + "-" + name.hashCode());
                copy.getAsJsonObject("name").addProperty("en", name);
                items.add(copy);
            }
            break;
        }
        run.serveCatalog(data);
    }

    Fragment content() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static List<String> texts(Fragment fragment) {
        return ProgramRun.texts(fragment.getView());
    }

    /** Taps the home tile, the drawer's row and then the item in the list of that category. */
    void openListed(int tile, String row, String item) throws Exception {
        RecyclerView tiles = home.findViewById(R.id.category_list);
        tiles.getChildAt(tile).performClick();
        ProgramRun.idle(500);
        ListView rows = home.findViewById(R.id.navigation_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ProgramRun.texts(rows.getChildAt(i)).contains(row)) rows.performItemClick(rows.getChildAt(i), i, rows.getAdapter().getItemId(i));
        }
        await(() -> texts(content()).contains(item));
        click(withText(content().getView(), item));
    }

    /** The intent the share action offers to the share sheet (the support library keeps it in the history file's model). */
    Intent shared() throws Exception {
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        java.lang.reflect.Method get = model.getMethod("get", Context.class, String.class);
        java.lang.reflect.Method intent = model.getMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        return (Intent) intent.invoke(get.invoke(null, home, "event_share_history.xml"));
    }

    /** The page the pager shows now. */
    static Fragment page(ObjectDetailsFragment pager) {
        ViewPager view = pager.getView().findViewById(R.id.object_details_pager);
        return ((ObjectDetailsPagerAdapter) view.getAdapter()).getPrimaryFragment();
    }

    /** Taps the view, or the row that holds it. */
    void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        ProgramRun.idle(500);
    }

    Intent sent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the unit's contacts (C25) from its page's phone row. */
    ContactsFragment contacts() throws Exception {
        click(page(details("Cafes", "Grain Coffee")).getView().findViewById(R.id.phone));
        return (ContactsFragment) content();
    }

}
