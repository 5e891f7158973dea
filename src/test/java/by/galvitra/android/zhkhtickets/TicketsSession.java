package by.galvitra.android.zhkhtickets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.rey.material.app.Dialog;

import com.ralberel.mobile.ProgramRun;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import java.util.concurrent.atomic.AtomicReference;

import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;
import by.galvitra.android.zhkhtickets.networking.ContactLoginRequest;
import by.galvitra.android.zhkhtickets.networking.GetContactProfileRequest;
import by.galvitra.android.zhkhtickets.networking.LoginRequest;
import by.galvitra.android.zhkhtickets.views.activities.CreateInquiryActivity;
import by.galvitra.android.zhkhtickets.views.activities.GeneralActivity;

/** The tickets part from the program's start, signed in against the CRM stand-in (jobs Z6-Z20), and a user's taps on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class TicketsSession {
    @Rule
    public final ProgramRun run = new ProgramRun();
    GeneralActivity general;

    /** The device's media provider as far as SDK 35 asks it when a program of target 22 sends a file Uri: it scans nothing and keeps the Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The service the program started of this type. */
    static Intent started(Activity activity, Class<?> type) {
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; )
            if (intent.getComponent().getClassName().equals(type.getName())) return intent;
        return null;
    }

    /** Signs in and opens the new inquiry form under the list's floating button. */
    CreateInquiryActivity openForm(String email, int fab) throws Exception {
        general = signIn(email);
        tap(general, fab);
        CreateInquiryActivity create = run.next(CreateInquiryActivity.class);
        new Instrumentation().callActivityOnStop(general); // the form covers the list, as on a device
        return create;
    }

    /** Sends the form: the CRM takes the inquiry, and the refreshed list shows its text. */
    void assertSentAndListed(CreateInquiryActivity create, String text) throws Exception {
        tap(create, R.id.btn_send);
        clickDialog(create, create.getString(R.string.job_created));
        assertTrue(create.isFinishing());
        new Instrumentation().callActivityOnStart(general);
        ProgramRun.await(() -> ProgramRun.texts(general.findViewById(R.id.listView)).contains(text));
        assertTrue(ProgramRun.texts(general.findViewById(R.id.listView)).contains(text));
    }

    /** Sends the form: the form refuses it with the message and stays. */
    static void assertRefused(CreateInquiryActivity create, int message) throws Exception {
        tap(create, R.id.btn_send);
        clickDialog(create, create.getString(message));
        assertFalse(create.isFinishing());
    }

    /** Signs in as SignInPresenter does (session, contact id, stored profile), then opens the main screen as LoginActivity does. */
    GeneralActivity signIn(String email) throws Exception {
        Activity home = run.launch();
        AtomicReference<Object> result = new AtomicReference<>();
        new LoginRequest(home, (e, id) -> result.set(id)).execute();
        ProgramRun.await(() -> result.get() != null);
        AppPreferences.setContactId(contactLogin(home, email, "secret"));
        result.set(null);
        new GetContactProfileRequest(home, (e, list) -> result.set(list)).execute();
        ProgramRun.await(() -> result.get() != null);
        AppPreferences.saveProfile((ProfileModel) ((ArrayList<?>) result.get()).get(0));
        home.startActivity(GeneralActivity.newIntent(home));
        return run.next(GeneralActivity.class);
    }

    /** The contact id the CRM gives for the e-mail and password, hashed as SignInPresenter hashes it. */
    static String contactLogin(Activity activity, String email, String password) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        String salted = new String(Hex.encodeHex(DigestUtils.sha1(activity.getString(R.string.salt) + password)));
        new ContactLoginRequest(activity, email, salted, (e, id) -> result.set(e != null ? e.getDescription() : id)).execute();
        ProgramRun.await(() -> result.get() != null);
        return result.get();
    }

    /** A user's tap; the tapped views' debouncing is let go (as the looper does) before the next one. */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        assertTrue(view + " takes no room on the screen", takesRoom(view));
        view.performClick();
        ProgramRun.idle(100);
    }

    /** Whether a user can see and tap the view: it has a width and a height. */
    static boolean takesRoom(View view) {
        return view.getWidth() > 0 && view.getHeight() > 0;
    }

    static View firstRowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (ProgramRun.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not in " + ProgramRun.texts(list));
    }

    static void clickPopupItem(Activity activity, int id) {
        // the support PopupMenu's list shows in a popup window; its rows carry the items in order
        Object global = org.robolectric.util.ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        for (View root : org.robolectric.util.ReflectionHelpers.<List<View>>getField(global, "mViews")) {
            if (root instanceof ViewGroup) {
                android.widget.ListView list = findList(root);
                if (list != null && list.getAdapter().getItem(0) instanceof android.view.MenuItem) {
                    for (int i = 0; i < list.getAdapter().getCount(); i++) {
                        if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                            list.performItemClick(list.getChildAt(i), i, id);
                            return;
                        }
                    }
                }
            }
        }
        throw new AssertionError("no popup item");
    }

    static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        return null;
    }

    /** The shown dialog (of the activity or one of its fragments) that holds the text. */
    static com.rey.material.app.DialogFragment dialog(AppCompatActivity activity, String text) throws Exception {
        AtomicReference<com.rey.material.app.DialogFragment> found = new AtomicReference<>();
        ProgramRun.await(() -> {
            found.set(find(activity.getSupportFragmentManager(), text));
            return found.get() != null;
        });
        if (found.get() == null) throw new AssertionError("no dialog with " + text);
        return found.get();
    }

    static com.rey.material.app.DialogFragment find(FragmentManager manager, String text) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof com.rey.material.app.DialogFragment && fragment.isAdded() && ((com.rey.material.app.DialogFragment) fragment).getDialog() != null
                    && ProgramRun.texts(((com.rey.material.app.DialogFragment) fragment).getDialog().getWindow().getDecorView()).contains(text))
                return (com.rey.material.app.DialogFragment) fragment;
            if (fragment.isAdded()) {
                com.rey.material.app.DialogFragment inner = find(fragment.getChildFragmentManager(), text);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** Waits for the dialog with the text and taps its positive button. */
    static void clickDialog(AppCompatActivity activity, String text) throws Exception {
        tap(dialog(activity, text).getDialog().findViewById(Dialog.ACTION_POSITIVE));
    }
}
