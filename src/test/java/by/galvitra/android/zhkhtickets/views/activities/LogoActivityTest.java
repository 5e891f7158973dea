/*
 * LogoActivity is built alone on a bare Application while the active network is null. The test
 * checks that exactly one non-cancelable dialog shows serverError, that no activity is started and
 * that the splash stays open.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;

import by.galvitra.android.zhkhtickets.R;

import com.ralberel.mobile.ProgramRun;
import com.rey.material.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Z1: the module's splash opens a CRM session; with no network it offers the server-error dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the splash needs no more of the program
public class LogoActivityTest {

    @Test
    public void withoutNetworkShowsServerErrorAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);

        // setup() takes the activity through create, start and resume, so the network check runs
        // before the assertions.
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();

        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // Only one fragment may be present, and it must be the error dialog.
        assertEquals(1, shown.size());
        DialogFragment dialog = (DialogFragment) shown.get(0);
        // The dialog cannot be cancelled, so the user cannot dismiss it and carry on without a
        // session.
        assertFalse(dialog.isCancelable());
        assertTrue(dialog.getDialog().isShowing());
        assertNotNull(ProgramRun.withText(dialog.getDialog().getWindow().getDecorView(), activity.getString(R.string.serverError)));
        assertNull(shadowOf(activity).getNextStartedActivity()); // login is not opened
        assertFalse(activity.isFinishing());
    }
}
