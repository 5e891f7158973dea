package com.ralberel.mobile.main;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.ralberel.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The catalog's home: MainActivity opens with the main menu in its content area. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithTheMainMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(home), home instanceof MainMenuFragment);
    }
}
