/*
 * Tests start from the launcher's last tile (openLogo), pass through LogoActivity and reach
 * LoginActivity. The CRM held by the ProgramRun rule (run.crm) serves them, and a Wiser mail
 * server on port 3465 runs around each test. They fill the login, registration and recovery
 * dialogs with confirm, then check the next started activity with assertOpened, the stored
 * profile, the received mail, or the top dialog's text with shows. top takes the last
 * DialogFragment in the support fragment manager, so every check reads the most recently shown
 * dialog. ProgramRun.idle(100) between clicks lets dialogs appear before the next step.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.c.AppPreferences;

import com.google.gson.JsonObject;
import com.ralberel.mobile.ProgramRun;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.subethamail.wiser.Wiser;

import standin.StandIns;
import standin.crm.CrmStandIn;
import standin.mail.MailStandIn;

/** Jobs Z1-Z5 (jobs.md): the tickets part from the home tile, against the CRM and mail stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which takes the mail stand-in's test certificate and cipher suites
public class SignInJobsTest {
    @Rule
    public final ProgramRun run = new ProgramRun();
    private Wiser mail;

    @Before
    public void startServers() throws Exception {
        mail = MailStandIn.start(3465);
    }

    @After
    public void stopServers() throws Exception {
        mail.stop();
    }

    @Test
    public void z1z2SessionThenIntroPagesAndSignInLoadProfile() throws Exception {
        LoginActivity login = openLogin();
        // The splash stored a CRM session id before the login screen opened.
        assertNotNull(AppPreferences.getSessionId());
        assertEquals(4, login.viewPager.getAdapter().getCount());
        // btnLogin opens the sign-in dialog, which confirm fills and submits.
        login.btnLogin.performClick();
        confirm(login, "resident@example.com", "secret");
        assertOpened(GeneralActivity.class);
        // The stored profile was loaded from the CRM for the signed-in contact.
        assertEquals("Иванов", AppPreferences.getProfile().getLastName());
    }

    @Test
    public void z3z4AgreementReadThenRegisteringCreatesContact() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_registration).performClick();
        ProgramRun.idle(100);
        // The agreement link inside the registration dialog opens UserAgreementActivity.
        top(login).getDialog().findViewById(R.id.tv_user_agreement).performClick();
        UserAgreementActivity agreement = run.next(UserAgreementActivity.class);
        assertTrue(ProgramRun.texts(agreement.getWindow().getDecorView()).get(0).startsWith("User agreement:"));
        agreement.findViewById(R.id.btn_close).performClick();
        assertTrue(agreement.isFinishing());

        // The agreement is ticked before confirming; without it registration is refused with
        // error_terms, as the check test shows.
        top(login).getDialog().findViewById(R.id.rb_user_agreement).performClick();
        confirm(login, "new@example.com", "secret2");
        assertOpened(GeneralActivity.class);
        assertEquals("new@example.com", AppPreferences.getProfile().getEmail());
    }

    @Test
    public void z5RecoveryMailsTheCodeThatSignsIn() throws Exception {
        LoginActivity login = openLogin();
        RestoreUserPasswordActivity restore = openRecovery(login);
        restore.etEmail.setText("resident@example.com");
        restore.findViewById(R.id.btn_action_send).performClick();
        ProgramRun.await(() -> !mail.getMessages().isEmpty());

        // The raw message is decoded as UTF-8 text so that its headers and body can be matched.
        String text = new String(mail.getMessages().get(0).getData(), "UTF-8");
        assertTrue(text.contains("To: resident@example.com"));
        // The code is six letters or digits; group(1) later serves as the password.
        Matcher code = Pattern.compile("recovery code: ([0-9A-Za-z]{6})").matcher(text);
        assertTrue(text, code.find());
        assertTrue(shows(restore, restore.getString(R.string.changes_saved)));
        // The positive button of the success dialog closes the recovery screen.
        top(restore).getDialog().findViewById(Dialog.ACTION_POSITIVE).performClick();
        assertTrue(restore.isFinishing());
        confirm(login, "resident@example.com", code.group(1)); // back on the login form, the mailed code signs in
        assertOpened(GeneralActivity.class);
    }

    @Test
    public void signInChecksEmailPasswordAndAgreement() throws Exception {
        LoginActivity login = openLogin();
        login.btnLogin.performClick();
        ProgramRun.idle(100);
        android.app.Dialog form = top(login).getDialog();
        // An empty e-mail sets error_field_required on the e-mail field, and nothing is started.
        confirm(login, "", "secret");
        assertEquals(login.getString(R.string.error_field_required), ((com.rey.material.widget.EditText) form.findViewById(R.id.ed_captcha)).getError());
        // Peek checks the queue without taking the intent from it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        confirm(login, "resident@example.com", "wrong-secret");
        assertTrue(shows(login, "Логин или пароль введены неверно"));

        // The registration dialog is opened without ticking the agreement.
        login.findViewById(R.id.btn_registration).performClick(); // agreement not ticked
        confirm(login, "new@example.com", "secret2");
        assertTrue(shows(login, login.getString(R.string.error_terms)));
        // The refused registration leaves no contact id stored.
        assertNull(AppPreferences.getContactId());
    }

    @Test
    public void recoveryChecksEmail() throws Exception {
        RestoreUserPasswordActivity restore = openRecovery(openLogin());
        // The address has no dot in its domain, so the field's error is set before anything is
        // sent.
        restore.etEmail.setText("resident@example");
        restore.findViewById(R.id.btn_action_send).performClick();
        assertEquals(restore.getString(R.string.valid_email_hint), restore.etEmail.getError());
        ProgramRun.idle(100); // the button takes one click at a time
        restore.etEmail.setText("nobody@example.com");
        restore.findViewById(R.id.btn_action_send).performClick();
        // An unknown address yields the not-found message, and no mail is sent.
        assertTrue(shows(restore, restore.getString(R.string.lbl_email_not_found)));
        assertTrue(mail.getMessages().isEmpty());
    }

    @Test
    public void recoveryTellsWhenTheMailCannotBeSent() throws Exception {
        RestoreUserPasswordActivity restore = openRecovery(openLogin());
        // Wiser is stopped after the recovery screen opens, so only sending the mail fails.
        mail.stop(); // the mail server is down: nothing listens on its port
        restore.etEmail.setText("resident@example.com");
        restore.findViewById(R.id.btn_action_send).performClick();
        assertTrue(shows(restore, restore.getString(R.string.error_message)));
        TextView message = (TextView) ProgramRun.withText(top(restore).getDialog().getWindow().getDecorView(), restore.getString(R.string.error_message));
        assertTrue(Color.alpha(message.getCurrentTextColor()) > 0); // the message is drawn, not transparent
        // Only one fragment remains: the progress dialog was removed and the error dialog kept.
        assertEquals(1, restore.getSupportFragmentManager().getFragments().size()); // the progress is gone, the error stays
    }

    @Test
    public void signInAndRegisterButtonsSayWhatTheyDo() throws Exception {
        LoginActivity login = openLogin();
        login.btnLogin.performClick();
        ProgramRun.idle(100);
        // The sign-in dialog's positive button reads action_auth; the negative one then closes it
        // before registration is opened.
        assertEquals(login.getString(R.string.action_auth), ((TextView) top(login).getDialog().findViewById(Dialog.ACTION_POSITIVE)).getText().toString());
        top(login).getDialog().findViewById(Dialog.ACTION_NEGATIVE).performClick();
        ProgramRun.idle(100);
        login.findViewById(R.id.btn_registration).performClick();
        ProgramRun.idle(100);
        assertEquals(login.getString(R.string.action_register), ((TextView) top(login).getDialog().findViewById(Dialog.ACTION_POSITIVE)).getText().toString());
    }

    @Test
    public void refusedCrmLoginShowsServerError() throws Exception {
        JsonObject data = StandIns.data("crm");
        data.getAsJsonObject("user").addProperty("password", "changed"); // the CRM no longer takes the program's account
        // The running CRM is stopped first so that port 8090 is free for the one built from the
        // changed data.
        run.crm.stop();
        run.crm = new CrmStandIn(8090, data);
        LogoActivity logo = openLogo();
        assertTrue(shows(logo, logo.getString(R.string.serverError)));
        // No activity is started after the refused CRM login, so the login screen never opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** From the home screen's FAKE_HOUSING tile through the module's splash (Z1) to the login screen. */
    private LoginActivity openLogin() {
        LogoActivity logo = openLogo();
        LoginActivity login = run.next(LoginActivity.class);
        assertTrue(logo.isFinishing());
        return login;
    }

    private LogoActivity openLogo() {
        RecyclerView grid = run.launch().findViewById(com.ralberel.mobile.R.id.category_list);
        RecyclerView.Adapter tiles = grid.getAdapter();
        // A holder of view type 0 is created and bound by hand to the last position, since that
        // tile is not laid out on screen.
        RecyclerView.ViewHolder tile = tiles.createViewHolder(grid, 0);
        tiles.bindViewHolder(tile, tiles.getItemCount() - 1); // below the screen's fold
        // The tile's first text is checked to be HOUSING before it is clicked.
        assertEquals("HOUSING", ProgramRun.texts(tile.itemView).get(0));
        tile.itemView.performClick();
        return run.next(LogoActivity.class);
    }

    private RestoreUserPasswordActivity openRecovery(LoginActivity login) {
        login.btnLogin.performClick();
        ProgramRun.idle(100);
        top(login).getDialog().findViewById(R.id.tv_forgot_password).performClick();
        return run.next(RestoreUserPasswordActivity.class);
    }

    /** Fills the shown login or registration dialog and presses its positive action. */
    private static void confirm(AppCompatActivity activity, String email, String password) {
        // Idling first lets the dialog opened by the previous click appear before its fields are
        // looked up.
        ProgramRun.idle(100);
        android.app.Dialog form = top(activity).getDialog();
        ((com.rey.material.widget.EditText) form.findViewById(R.id.ed_captcha)).setText(email);
        ((com.rey.material.widget.EditText) form.findViewById(R.id.ed_password)).setText(password);
        form.findViewById(Dialog.ACTION_POSITIVE).performClick();
        ProgramRun.idle(100);
    }

    private static void assertOpened(Class<? extends Activity> type) throws Exception {
        // The wait only peeks; the get that follows takes the started intent from the queue.
        ProgramRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    /** The dialog shown last. */
    private static DialogFragment top(AppCompatActivity activity) {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // Searching from the end returns the most recently added DialogFragment, or null when none
        // is shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment) return (DialogFragment) shown.get(i);
        }
        return null;
    }

    /** Whether the dialog shown last shows the text (waits for it). */
    private static boolean shows(AppCompatActivity activity, String text) throws Exception {
        // The condition looks up the top dialog anew on every call, because the shown dialog can
        // change while waiting.
        Callable<Boolean> shown = () -> top(activity) != null && top(activity).getDialog() != null
                && ProgramRun.texts(top(activity).getDialog().getWindow().getDecorView()).contains(text);
        ProgramRun.await(shown);
        // The condition is checked once more after the wait, and that value is what the caller
        // asserts.
        return shown.call();
    }
}
