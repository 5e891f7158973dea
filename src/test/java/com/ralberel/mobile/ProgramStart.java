package com.ralberel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralberel.mobile.main.MainActivity;
import com.ralberel.mobile.main.MainMenuFragment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README: `mvn -B test -Dtest=ProgramStart`): the launcher opens the splash, which opens the
 * database and hands over to the home screen; the screen it reaches is left in target/start.png and its texts printed.
 * It is also the test of jobs C2 (splash, database) and C3 (the home grid of root categories).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @Rule
    public final ProgramRun run = new ProgramRun();

    @Test
    public void start() throws Exception {
        Activity screen = run.launch();
        // the Catalog tile's icon comes from the stand-in as a large picture
        RecyclerView grid = screen.findViewById(R.id.category_list);
        ProgramRun.await(() -> grid.getChildCount() > 2 && ((ImageView) grid.getChildAt(0).findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
        ProgramRun.idle(300);
        Bitmap shown = ProgramRun.screenshot(screen, new File("target/start.png"));
        List<String> texts = ProgramRun.texts(screen.getWindow().getDecorView());
        for (String text : texts) System.out.println(text);

        assertTrue(screen instanceof MainActivity);
        assertTrue(((MainActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainMenuFragment);
        // the home grid: the root categories of the configuration that the catalog stand-in serves
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("CATALOG", "EVENTS", "DISCOUNTS", "EMERGENCY")));
        // a tile with an icon is as tall as one with the placeholder, its label within it
        View catalog = grid.getChildAt(0);
        assertEquals(grid.getChildAt(2).getHeight(), catalog.getHeight());
        assertTrue(catalog.findViewById(R.id.title).getBottom() <= catalog.getHeight());
        // the search panel rests out of sight above the screen until a pull or the Search tile brings it in
        View panel = screen.findViewById(R.id.search_panel);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(-panel.getHeight(), ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin);
        // the city background shows behind the home (its bottom-left corner, beside the grid), dark enough for its white texts
        assertTrue(Color.luminance(shown.getPixel(0, shown.getHeight() - 1)) < 0.2f);
    }
}
