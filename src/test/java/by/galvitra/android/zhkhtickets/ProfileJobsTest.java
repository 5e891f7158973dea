/*
 * Each test signs in through TicketsSession.signIn, then taps drawer items or profile buttons on
 * GeneralActivity. It checks the screen, the profile stored in AppPreferences, or what the CRM
 * answers afterwards. Loading and saving the profile reach the CRM asynchronously, so checks first
 * wait with ProgramRun.await rather than reading at once.
 */
package by.galvitra.android.zhkhtickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.rey.material.app.Dialog;

import com.ralberel.mobile.ProgramRun;

import org.junit.Test;
import org.robolectric.Robolectric;

import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.views.activities.GeneralActivity;
import by.galvitra.android.zhkhtickets.views.activities.ManualActivity;
import by.galvitra.android.zhkhtickets.views.activities.LogoActivity;

/** Jobs Z14-Z18, Z20: the profile, its password, about, agreement, manual and logging out, from the program's start, signed in against the CRM stand-in. */
public class ProfileJobsTest extends TicketsSession {
    @Test
    public void z14ProfileIsShownEditedAndSaved() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        tap(general, R.id.menu_item_profile);
        // The city field is read only after the CRM's profile has filled it.
        ProgramRun.await(() -> ((EditText) general.findViewById(R.id.city_input)).getText().length() > 0);
        assertTrue(((EditText) general.findViewById(R.id.city_input)).getText().toString().equals("Минск"));
        // The same button first turns editing on; the second tap below saves the edit.
        tap(general, R.id.ib_edit_profile);
        ((EditText) general.findViewById(R.id.city_input)).setText("Гродно");
        tap(general, R.id.ib_edit_profile);
        ProgramRun.await(() -> "Гродно".equals(AppPreferences.getProfile().getCity())); // the CRM's answer is stored
        // Going to the inquiry list and back builds the profile screen again, so the edited city
        // has to come from what was stored.
        tap(general, R.id.menu_item_inquiry);
        tap(general, R.id.menu_item_profile);
        ProgramRun.await(() -> ((EditText) general.findViewById(R.id.city_input)).getText().toString().equals("Гродно"));
        assertEquals("Гродно", ((EditText) general.findViewById(R.id.city_input)).getText().toString());
    }

    @Test
    public void z14ProfileMadeAgainFromItsSavedStateIsReadOnlyAndThenEdited() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        tap(general, R.id.menu_item_profile);
        // The state is saved from the shown activity, and a new GeneralActivity is set up with
        // that bundle and the same intent.
        Bundle state = new Bundle(); // the screen turned: the activity is made again from its saved state
        new Instrumentation().callActivityOnSaveInstanceState(general, state);
        GeneralActivity turned = Robolectric.buildActivity(GeneralActivity.class, general.getIntent()).setup(state).get();
        ProgramRun.await(() -> ((EditText) turned.findViewById(R.id.city_input)).getText().length() > 0);
        // The rebuilt profile is read-only until the edit button is tapped.
        assertFalse(turned.findViewById(R.id.city_input).isEnabled());
        tap(turned, R.id.ib_edit_profile);
        assertTrue(turned.findViewById(R.id.city_input).isEnabled());
    }

    @Test
    public void z15PasswordIsChangedAndSignsInAfterwards() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        tap(general, R.id.menu_item_profile);
        tap(general, R.id.change_password_button);
        com.rey.material.app.DialogFragment dialog = dialog(general, general.getString(R.string.changing_password));
        ((com.rey.material.widget.EditText) dialog.getDialog().findViewById(R.id.old_pass_input)).setText("newsecret");
        tap(dialog.getDialog().findViewById(Dialog.ACTION_POSITIVE));
        clickDialog(general, general.getString(R.string.success_password));
        // contactLogin returns the contact id on success or the CRM's error description, so
        // "contact-1" shows the new password is accepted.
        assertEquals("contact-1", contactLogin(general, "resident@example.com", "newsecret"));
    }

    @Test
    public void z16z17AboutAndAgreementFromTheDrawer() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        tap(general, R.id.menu_item_about);
        // The first text in the container shows which page the drawer opened.
        assertTrue(ProgramRun.texts(general.findViewById(R.id.container)).get(0).startsWith("About the application"));
        tap(general, R.id.menu_item_license);
        assertTrue(ProgramRun.texts(general.findViewById(R.id.container)).get(0).startsWith("User agreement"));
    }

    @Test
    public void z18ManualFromTheDrawer() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        tap(general, R.id.menu_item_manual);
        ManualActivity manual = run.next(ManualActivity.class);
        // The manual's pager holds four pages.
        assertEquals(4, ((ViewPager) manual.findViewById(R.id.vp_fragments)).getAdapter().getCount());
        tap(manual, R.id.btn_close);
        assertTrue(manual.isFinishing());
    }

    @Test
    public void z20LogoutClearsTheSessionAndOpensTheSplash() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        tap(general, R.id.menu_item_profile);
        tap(general, R.id.exit_button);
        // Logging out finishes the main screen, clears the stored profile and starts LogoActivity.
        assertTrue(general.isFinishing());
        assertNull(AppPreferences.getProfile());
        assertEquals(LogoActivity.class.getName(), shadowOf(general).getNextStartedActivity().getComponent().getClassName());
    }
}
