package com.ralberel.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.location.LocationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import standin.StandIns;
import standin.catalog.CatalogStandIn;
import standin.crm.CrmStandIn;

/**
 * Test helper, a JUnit rule (`@Rule public final ProgramRun run = new ProgramRun();`): the program as a user starts it, under Robolectric, against the stand-in servers on this machine
 * (the addresses that R.array.endpoints and the build's crm.* settings name).
 */
public final class ProgramRun extends ExternalResource {
    public CatalogStandIn catalog;
    public CrmStandIn crm;

    /** Restarts the catalog stand-in with data of a test's own. */
    public void serveCatalog(JsonObject data) throws Exception {
        catalog.stop();
        catalog = new CatalogStandIn(8080, data);
    }

    @Override
    protected void before() throws Exception {
        // Each test is a new process: the database singleton that an earlier test's process opened goes with it.
        forgetDatabase();
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        catalog = new CatalogStandIn(8080, StandIns.data("catalog"));
        crm = new CrmStandIn(8090, StandIns.data("crm"));
        // A fresh EventBus: screens that earlier tests left resumed stay registered on the old one and would answer this run's events.
        Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Robolectric binds no service by itself: every screen binds the location service.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.setupService(LocationService.class).onBind(null));
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void stop() throws Exception {
        catalog.stop();
        crm.stop();
        // the program holds its database and image loader in statics, which outlive this test (its cache directory
        // and database): the next program's start sets them up anew
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        forgetDatabase();
    }

    private static void forgetDatabase() throws ReflectiveOperationException {
        Field database = DatabaseManager.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null) ((DatabaseManager) database.get(null)).getDatabaseHelper().close();
        database.set(null, null);
    }

    /** Taps the launcher icon: the splash opens the database and hands over; returns the screen it hands over to. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launcher);
        return next(Activity.class);
    }

    /** Opens the activity that the program started last, as Android would, once it has been asked for. */
    public <T extends Activity> T next(Class<T> type) {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("no activity was started");
        T activity = type.cast(open(next));
        idle(300);
        return activity;
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main thread run what the background work (loaders, requests, tasks) posted to it, for ms. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main thread, until the condition holds (at most 10 s). */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) idle(20);
    }

    /** A finger put down on view at (x, y), moved steps times by (dx, dy) every 10 ms, and lifted where it stopped. */
    public static void drag(View view, int x, int y, int dx, int dy, int steps) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * (steps + 1), MotionEvent.ACTION_UP, x + dx * steps, y + dy * steps, 0));
    }

    /** The texts a user sees on the screen, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (View shown : views(view)) {
            if (shown instanceof TextView && ((TextView) shown).getText().length() > 0) texts.add(((TextView) shown).getText().toString());
        }
        return texts;
    }

    /** The first view a user sees under view (itself included) that shows exactly the text, or null. */
    public static View withText(View view, String text) {
        for (View shown : views(view)) {
            if (shown instanceof TextView && text.equals(((TextView) shown).getText().toString())) return shown;
        }
        return null;
    }

    /** The views a user sees under view (itself included), top to bottom. */
    public static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        collect(view, views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) return;
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
        }
    }

    /** Whether the text can be read on the background colour that the view behind it shows in its state now (contrast at least 4.5:1). */
    public static boolean readable(TextView text, View behind) {
        return ColorUtils.calculateContrast(text.getCurrentTextColor(), ((ColorDrawable) behind.getBackground().getCurrent()).getColor()) >= 4.5;
    }

    /** Draws the screen (Robolectric's native graphics) into a PNG file; returns the picture. */
    public static Bitmap screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
