/*
 * Each test signs in with one contact address through signIn, drives the screens through
 * Robolectric and checks the view texts, visibilities and sizes that result. Screens opened by a
 * tap are taken with run.next for the expected activity class. Work that finishes asynchronously
 * is waited for with ProgramRun.await on a condition, and delayed main-thread work is run by
 * idling the main looper for a set time. The contact address chooses the data the session sees:
 * one account with an open and a closed inquiry, one with no inquiries, and one used for the
 * notification test.
 */
package by.galvitra.android.zhkhtickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.ProgramRun;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.networking.CreateQuestionRequest;
import by.galvitra.android.zhkhtickets.notifications.NotificationService;
import by.galvitra.android.zhkhtickets.views.activities.GeneralActivity;
import by.galvitra.android.zhkhtickets.views.activities.PhotoViewingActivity;
import by.galvitra.android.zhkhtickets.views.activities.ReviewQuiryActivity;

/** Jobs Z6-Z8, Z19: the main screen, the inquiry list, one inquiry and the notification of closed ones, from the program's start, signed in against the CRM stand-in. */
public class InquiryListJobsTest extends TicketsSession {
    @Test
    public void z6MainScreenWithDrawerAndActionBar() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        // A width above 0 shows that the title text is laid out in the action bar, not only
        // present in the view tree.
        assertTrue(ProgramRun.withText(general.findViewById(R.id.actionbarView), general.getString(R.string.input_face_feedback_text)).getWidth() > 0);
        // started(...) returns the Intent that starts NotificationService, and z19 passes the same
        // value to buildService. Here it is only checked for null.
        assertTrue(started(general, NotificationService.class) != null);
        tap(general, R.id.ib_navigation);
        tap(general, R.id.menu_item_about);
        assertTrue(ProgramRun.texts(general.findViewById(R.id.actionbarView)).contains(general.getString(R.string.input_face_about_text)));
    }

    @Test
    public void z7InquiryListShowsOnlyOpenOnesOnDemandAndAnEmptyStub() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        List<String> texts = ProgramRun.texts(general.findViewById(R.id.listView));
        assertTrue(texts.toString(), texts.contains("Не работает лифт") && texts.contains("Когда будет отопление?"));
        AtomicBoolean sent = new AtomicBoolean(); // a question sent meanwhile from elsewhere shows after a refresh
        // The question is sent through the request object, not through the screen. The callback
        // sets the flag whatever its arguments are, so the wait ends when the request finishes,
        // whether it succeeded or not.
        new CreateQuestionRequest(general, (e, ok) -> sent.set(true), "Где счётчик?").execute();
        ProgramRun.await(sent::get);
        tap(general, R.id.ib_menu);
        clickPopupItem(general, R.id.menu_refresh);
        ProgramRun.await(() -> ProgramRun.texts(general.findViewById(R.id.listView)).contains("Где счётчик?"));
        assertTrue(ProgramRun.texts(general.findViewById(R.id.listView)).contains("Где счётчик?"));
        tap(general, R.id.ib_menu);
        // Show/hide takes the closed inquiry out of the list while the open one stays. Because the
        // list is still not empty, the empty stub stays GONE.
        clickPopupItem(general, R.id.menu_show_hide);
        ProgramRun.await(() -> !ProgramRun.texts(general.findViewById(R.id.listView)).contains("Когда будет отопление?"));
        assertTrue(ProgramRun.texts(general.findViewById(R.id.listView)).contains("Не работает лифт"));
        assertFalse(ProgramRun.texts(general.findViewById(R.id.listView)).contains("Когда будет отопление?"));
        assertEquals(View.GONE, general.findViewById(R.id.listview_stub).getVisibility());
    }

    @Test
    public void z7ContactWithoutInquiriesSeesTheEmptyStub() throws Exception {
        GeneralActivity general = signIn("empty@example.com");
        // An account with no inquiries gets an empty list, and the stub is shown in its place.
        assertEquals(View.VISIBLE, general.findViewById(R.id.listview_stub).getVisibility());
    }

    @Test
    public void z8OneInquiryWithStatusTextsAndAddress() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        ViewGroup list = general.findViewById(R.id.listView);
        View row = firstRowWith(list, "Не работает лифт");
        // The tap goes to the cardView inside the row, because that view, not the row, is the one
        // that opens the inquiry.
        tap(row.findViewById(R.id.cardView));
        Activity review = run.next(ReviewQuiryActivity.class);
        List<String> texts = ProgramRun.texts(review.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("20.12.2026"));
        assertTrue(texts.toString(), texts.contains("Не работает лифт") && texts.contains("ул. Ленина, 1"));
        TextView message = review.findViewById(R.id.custom_tv_message);
        // The description starts collapsed to two lines. After the tap, idling the looper for one
        // second runs the delayed expansion, and Integer.MAX_VALUE means no line limit.
        assertEquals(2, message.getMaxLines());
        tap((View) message.getParent()); // the description's row opens the details, and the whole description
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Integer.MAX_VALUE, message.getMaxLines());
        for (int detail : new int[] {R.id.custom_tv_message, R.id.custom_tv_date_create, R.id.custom_tv_address, R.id.custom_iv_before})
            assertTrue(review.findViewById(detail).toString(), takesRoom(review.findViewById(detail)));
    }

    @Test
    public void z8z13ClosedInquiryShowsItsResolutionAndAfterPhotoFullScreen() throws Exception {
        GeneralActivity general = signIn("resident@example.com");
        tap(firstRowWith(general.findViewById(R.id.listView), "Когда будет отопление?").findViewById(R.id.cardView));
        Activity review = run.next(ReviewQuiryActivity.class);
        List<String> texts = ProgramRun.texts(review.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("С 1 октября") && texts.contains(review.getString(R.string.inquiry_type_complaint))); // the title its row shows
        // Tapping the after photo opens the viewer, which gets the picture path in the
        // "picture_viewer" extra.
        tap(review, R.id.ivPhotoAfter);
        PhotoViewingActivity viewer = run.next(PhotoViewingActivity.class);
        assertTrue(viewer.getIntent().getStringExtra("picture_viewer").endsWith("tmp.jpg"));
        ImageView photo = viewer.findViewById(R.id.iv_photo);
        RectF shown = new RectF(photo.getDrawable().getBounds());
        // mapRect moves the drawable's bounds into view coordinates. For example, in a 1080x1500
        // view, a picture drawn 1080 wide and 810 tall passes: its top is 0 or more, its bottom is
        // within 1500, and its rounded width equals 1080.
        photo.getImageMatrix().mapRect(shown); // where the picture is drawn: across the view's width, within its height
        assertTrue(shown + " in " + photo.getWidth() + "x" + photo.getHeight(), shown.top >= 0 && shown.bottom <= photo.getHeight() && Math.round(shown.width()) == photo.getWidth());
    }

    @Test
    public void z19ClosedInquiryIsNotifiedAndTheSwitchStopsIt() throws Exception {
        GeneralActivity general = signIn("notified@example.com");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo(); // Ion answers a service only while it runs
        running.service = new ComponentName(general, NotificationService.class);
        // Without this, the ActivityManager shadow would not report NotificationService as
        // running.
        shadowOf((ActivityManager) general.getSystemService(Context.ACTIVITY_SERVICE)).setServices(java.util.Collections.singletonList(running));
        // The service is built with the sign-in's start Intent and started with flags 0 and start
        // id 1.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started(general, NotificationService.class)).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
        ProgramRun.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(general.getString(R.string.new_notifications), shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        // The service is destroyed and all notifications are cleared, so the later empty check
        // sees only what the second run posts.
        service.destroy();
        notifications.cancelAll();

        View toggle = general.findViewById(R.id.notification_switch); // the switch turns under the finger
        // A down at time 0 and an up 50 ms later at the same point (5, 5) make a tap, which turns
        // the switch off and stores false in AppPreferences.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ProgramRun.idle(100);
        assertFalse(AppPreferences.isNotifEnabled());
        // A second service, built without an Intent and given start id 2, must post nothing during
        // 500 ms of idling while notifications are switched off.
        service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 2);
        ProgramRun.idle(500);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        service.destroy();
    }
}
