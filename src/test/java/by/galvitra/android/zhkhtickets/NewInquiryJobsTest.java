/*
 * Each test signs in through the TicketsSession helpers and opens CreateInquiryActivity from a
 * floating-button id. It then fills fields and either expects the send to succeed and the text to
 * appear in the refreshed list, or expects a refusal dialog that leaves the form open. The camera
 * and gallery tests answer the form's outgoing picker intent themselves with receiveResult, after
 * writing a small JPEG so that the form has a real file to attach. The map test runs
 * GooglMapActivity and hands that activity's own result code and intent back to the form, as a
 * device returns an activity result.
 */
package by.galvitra.android.zhkhtickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rey.material.app.Dialog;

import com.ralberel.mobile.ProgramRun;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.views.activities.CreateInquiryActivity;
import by.galvitra.android.zhkhtickets.views.activities.GooglMapActivity;
import by.galvitra.android.zhkhtickets.views.activities.PhotoViewingActivity;

/** Jobs Z9-Z13: a question, a complaint or an accident with photo and map point, and the photo full screen, from the program's start, signed in against the CRM stand-in. */
public class NewInquiryJobsTest extends TicketsSession {
    @Test
    public void z9QuestionIsSentAndShownInTheList() throws Exception {
        // The e-mail signs in as the contact the CRM holds, and the menu item id chooses which
        // kind of inquiry form opens.
        CreateInquiryActivity create = openForm("resident@example.com", R.id.menu_item_question);
        ((EditText) create.findViewById(R.id.etQuestion)).setText("Где счётчик?");
        assertSentAndListed(create, "Где счётчик?");
    }

    @Test
    public void z9EmptyQuestionIsRefused() throws Exception {
        // Nothing is typed, so sending must raise the description_required dialog and keep the
        // form open.
        assertRefused(openForm("resident@example.com", R.id.menu_item_question), R.string.description_required);
    }

    @Test
    public void z10AccidentWithoutAddressOrPointIsRefused() throws Exception {
        // Only the description is filled: no address and no map point are given, so the form asks
        // for a contact instead of sending.
        CreateInquiryActivity create = openForm("resident@example.com", R.id.menu_item_accident);
        ((EditText) create.findViewById(R.id.etInput)).setText("Прорвало трубу");
        assertRefused(create, R.string.contact_required);
    }

    @Test
    public void z11z13PhotoFromTheCameraIsAttachedAndShownFullScreen() throws Exception {
        CreateInquiryActivity create = openForm("resident@example.com", R.id.menu_item_complaint);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This registers an activity for ACTION_IMAGE_CAPTURE, so the package manager reports a
        // camera that can take the intent.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "camera.app";
        app.activityInfo.name = "Camera";
        shadowOf(create.getPackageManager()).addResolveInfoForIntent(camera, app);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs(); // the device's Pictures folder
        // MediaScanner answers calls on the media authority with an empty Bundle, so the form's
        // hand-off of the new photo finds a provider.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        tap(create, R.id.view_photo);
        // The positive action of the source dialog chooses the camera; the gallery test taps the
        // negative one.
        tap(dialog(create, create.getString(R.string.camera)).getDialog().findViewById(Dialog.ACTION_POSITIVE));
        Intent sent = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.getAction());
        File photo = new File(AppPreferences.getTempPhotoPath());
        // The JPEG is written at the form's temporary photo path before the result arrives,
        // because the form reads that file once RESULT_OK comes back.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo); // what the camera takes
        // The data is null because the camera writes to the path it was given rather than
        // returning a Uri.
        shadowOf(create).receiveResult(sent, Activity.RESULT_OK, null);
        ProgramRun.idle(200);
        // The attached photo's view lists the file's name among its texts.
        assertTrue(ProgramRun.texts(create.findViewById(R.id.ivPhoto)).contains(photo.getName()));
        tap(create, R.id.single_photo_container_photo);
        PhotoViewingActivity viewer = run.next(PhotoViewingActivity.class);
        // The viewer receives the same path under the "picture_viewer" extra.
        assertEquals(photo.getPath(), viewer.getIntent().getStringExtra("picture_viewer"));
    }

    @Test
    public void z10z11PhotoFromTheGalleryIsAttachedAndSentWithTheComplaint() throws Exception {
        CreateInquiryActivity create = openForm("resident@example.com", R.id.menu_item_complaint);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        tap(create, R.id.view_photo);
        tap(dialog(create, create.getString(R.string.camera)).getDialog().findViewById(Dialog.ACTION_NEGATIVE));
        Intent sent = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, sent.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(create).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ProgramRun.idle(200);
        List<String> texts = ProgramRun.texts(create.findViewById(R.id.ivPhoto));
        // The attachment's first text starts with "zhkh_" rather than "picked", so the form
        // attached the picked image under a name of its own.
        assertTrue(texts.toString(), texts.get(0).startsWith("zhkh_"));
        ((EditText) create.findViewById(R.id.etInput)).setText("Сломана дверь");
        ((EditText) create.findViewById(R.id.etAdress)).setText("resident@example.com");
        // An e-mail in etAdress supplies the contact that an accident or complaint needs.
        assertSentAndListed(create, "Сломана дверь");
    }

    @Test
    public void z12PointPickedOnTheMapIsSentWithTheAccident() throws Exception {
        CreateInquiryActivity create = openForm("resident@example.com", R.id.menu_item_accident);
        ((EditText) create.findViewById(R.id.etInput)).setText("Упало дерево");
        tap(create, R.id.ivMap);
        // Peek, unlike the get used in the photo tests, leaves the intent queued; it is kept to
        // return the map's result to the form.
        Intent sent = shadowOf(create).peekNextStartedActivityForResult().intent;
        GooglMapActivity map = run.next(GooglMapActivity.class);
        assertTrue(((TextView) map.findViewById(R.id.tvUserHint)).getText().length() > 0);
        // The pin's centre and the map's centre are compared in window coordinates.
        int[] pin = centre(map.findViewById(R.id.pin)), centre = centre(map.findViewById(R.id.map)); // the pin marks the point Choose returns
        // A one-pixel tolerance absorbs the integer halving in centre.
        assertEquals(centre[0], pin[0], 1);
        assertEquals(centre[1], pin[1], 1);
        tap(map, R.id.tvChoose);
        assertEquals(53.9021685, shadowOf(map).getResultIntent().getDoubleExtra("lat", 0), 1e-6);
        shadowOf(create).receiveResult(sent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertSentAndListed(create, "Упало дерево"); // the map point stands for the missing address
    }

    /** The view's centre on the screen. */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Integer halving rounds down: for a view at (0, 100) that is 359 by 540, the result is
        // (179, 370).
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }
}
