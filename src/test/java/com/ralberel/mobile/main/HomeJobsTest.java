/*
 * Drives the launched program from the home screen: the Share category's dialog and the intents
 * its items start, the Housing category opening the tickets activity, screen hits reaching the
 * analytics libraries, and the background set by the blur service. Each test starts from
 * startServers, which makes bindService to BlurRemoteService answer with that service's binder
 * before the home is launched through the ProgramRun rule.
 */
package com.ralberel.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.content.Intent;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.ralberel.mobile.ProgramRun;
import com.ralberel.mobile.R;
import com.ralberel.mobile.blur.BlurRemoteService;
import com.ralberel.mobile.settings.SettingsActivity;
import com.ralberel.mobile.settings.SettingsJobsTest;

import by.galvitra.android.zhkhtickets.views.activities.LogoActivity;
import io.fabric.sdk.android.Fabric;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs of the home screen's special categories and of the whole program: C54 share, C55 tickets, C57 location, C58 analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {
    @Rule
    public final ProgramRun run = new ProgramRun();
    private Activity home;

    @Before
    public void startServers() throws Exception {
        // Robolectric binds no service by itself: the home binds the blur service.
        Application app = RuntimeEnvironment.getApplication();
        // Set up before launch, because the home binds this service while starting; the binder
        // comes from a service built directly and handed to the shadow application.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BlurRemoteService.class),
                new ComponentName(app, BlurRemoteService.class), Robolectric.setupService(BlurRemoteService.class).onBind(null));
        home = run.launch();
    }

    /**
     * Taps Share, finds the dialog item whose text equals the given label, clicks it and returns
     * the next started activity intent; an absent label fails the test.
     */
    private Intent shareThrough(String item) {
        SettingsJobsTest.tapCategory(run, home, "Share", null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i).toString())) {
                shadowOf(items).performItemClick(i);
                // Gives the click's handling time to run before the started intent is read.
                ProgramRun.idle(50);
                return shadowOf(home.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void shareOffersTheOtherAppsChooser() {
        Intent chooser = shareThrough("Other apps");
        // Other apps goes through the system chooser, which wraps an ACTION_SEND intent carrying
        // the share text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(home.getString(R.string.app_share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareThroughAMessengerOrANetworkSendsTheStoreLink() {
        // The link is built from the running package name, so it matches whatever application id
        // the build uses.
        String store = "http://play.google.com/store/apps/details?id=" + home.getPackageName();
        Intent view = shareThrough("WhatsApp");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The messenger gets a VIEW intent whose text query parameter is the store link.
        assertEquals(store, view.getData().getQueryParameter("text"));
        // the network's share page takes the link in st._surl
        view = shareThrough("Odnoklassniki");
        // Clearing the query leaves only the share page's base address to compare.
        assertEquals("https://ok.ru/dk", view.getData().buildUpon().clearQuery().toString());
        assertEquals(store, view.getData().getQueryParameter("st._surl"));
    }

    @Test
    public void housingOpensTheTicketsPart() {
        SettingsJobsTest.tapCategory(run, home, "Housing", null);
        Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
        // Housing starts LogoActivity directly, with no dialog in between.
        assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void screensReachTheAnalyticsTrackers() {
        SettingsJobsTest.tapCategory(run, home, "Settings", SettingsActivity.class);
        String screen = home.getString(R.string.screen_settings);
        boolean flurry = false;
        // The settings screen's name must appear as the Screen parameter of some Flurry event.
        for (FlurryAgent.Event e : FlurryAgent.getEvents()) flurry |= screen.equals(e.parameters.get("Screen"));
        assertTrue(flurry);
        boolean google = false;
        for (com.google.android.gms.analytics.Tracker t : GoogleAnalytics.getInstance(home).getTrackers()) {
            // It must also appear as the &cd field of some hit from any Google Analytics tracker.
            for (Map<String, String> hit : t.getHits()) google |= screen.equals(hit.get("&cd"));
        }
        assertTrue(google);
        // Crashlytics must be the first kit registered with Fabric.
        assertTrue(Fabric.with(home).getKits().get(0) instanceof Crashlytics);
    }

    @Test
    public void homeBackgroundIsBlurredByTheBlurService() throws Exception {
        ImageSwitcher blur = home.findViewById(R.id.background_blur);
        // The blurred image arrives later, so the test waits until the switcher's current image
        // holds a bitmap.
        ProgramRun.await(() -> ((ImageView) blur.getCurrentView()).getDrawable() instanceof BitmapDrawable);
        Bitmap blurred = ((BitmapDrawable) ((ImageView) blur.getCurrentView()).getDrawable()).getBitmap();
        // A positive width shows that a real bitmap was produced.
        assertTrue(blurred.getWidth() > 0);
    }
}
