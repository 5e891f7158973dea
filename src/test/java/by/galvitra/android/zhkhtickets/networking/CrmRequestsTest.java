/*
 * The request classes run directly with an application context and no activity, against a
 * CrmStandIn that starts on port 8090 before each test and stops after it. Each request reports
 * through an ErrorListener built by listener, which fails the test on any error and otherwise puts
 * the value into a shared AtomicReference. await runs the main looper until a value appears and
 * then clears the reference, so one reference serves requests made one after another.
 */
package by.galvitra.android.zhkhtickets.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.models.InquiryModel;
import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;
import standin.StandIns;
import standin.crm.CrmStandIn;

/** The tickets part's CRM requests (Ion) against the CRM stand-in: sign-in, inquiries, a new case, and a renewed session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the requests need only a context and the key-value store
public class CrmRequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CrmStandIn crm;

    @Before
    public void start() throws Exception {
        // Hawk is set up on this test's application before any AppPreferences call reads or writes
        // it.
        com.orhanobut.hawk.Hawk.init(context).build();
        crm = new CrmStandIn(8090, StandIns.data("crm")); // the address the build's crm.*.api.prefix settings name
    }

    @After
    public void stop() throws Exception {
        crm.stop();
    }

    @Test
    public void signedInContactSeesItsInquiriesAndANewOne() {
        AtomicReference<Object> result = new AtomicReference<>();
        // LoginRequest comes first so that the later requests have a session; its value is waited
        // for and dropped.
        new LoginRequest(context, listener(result)).execute();
        await(result);
        // sha1 hex of R.string.salt + "secret", as SignInPresenter sends it
        new ContactLoginRequest(context, "resident@example.com", "f782c70ab2af4857f71ce0d1cb554c9208071fbd", listener(result)).execute();
        assertEquals("contact-1", await(result));
        // The contact id is stored as sign-in would store it, so the following requests act for
        // contact-1.
        AppPreferences.setContactId("contact-1");

        // description and contact in the order TicketPresenter passes them
        new CreateCaseRequest(context, "Water leak", "resident@example.com", 53.9, 27.56, null, 3, listener(result)).execute();
        assertEquals(true, await(result));
        new GetInquiriesRequest(context, listener(result)).execute();
        ArrayList<?> inquiries = (ArrayList<?>) await(result);
        // Three inquiries come back, and the new case is the last one, at index 2, with type 3 as
        // passed to CreateCaseRequest and status 0.
        assertEquals(3, inquiries.size());
        InquiryModel created = (InquiryModel) inquiries.get(2);
        assertEquals(3, created.getType());
        assertEquals(0, created.getStatus());
        assertEquals("Water leak", created.getMessage());
    }

    @Test
    public void expiredSessionIsRenewedAndTheRequestRepeated() {
        // An "expired" session id is stored, yet the profile request must still return the
        // contact's profile.
        AppPreferences.setSessionId("expired");
        AppPreferences.setContactId("contact-1");
        AtomicReference<Object> result = new AtomicReference<>();
        new GetContactProfileRequest(context, listener(result)).execute();
        ProfileModel profile = (ProfileModel) ((ArrayList<?>) await(result)).get(0);
        assertEquals("Иванов", profile.getLastName());
        assertEquals("resident@example.com", profile.getEmail());
    }

    private static <T> ErrorListener<T> listener(AtomicReference<Object> result) {
        return (ErrorResponseModel error, T value) -> {
            // The error's description is the assertion message, so a failure shows the CRM's
            // reason.
            assertNull(error == null ? null : error.getDescription(), error);
            result.set(value);
        };
    }

    private static Object await(AtomicReference<Object> result) {
        // The loop allows at most 1000 rounds of 10 ms, about ten seconds, and returns null if
        // nothing arrived by then.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result.getAndSet(null);
    }
}
