package com.ralberel.mobile.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralberel.mobile.ProgramRun;
import com.sun.net.httpserver.HttpServer;
import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.data.CategoryOfflineStatus;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.CategoryOfflineStatusDao;
import com.ralberel.mobile.settings.SettingsActivity;
import com.ralberel.mobile.settings.SettingsJobsTest;

import standin.StandIns;
import standin.catalog.CatalogStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Job C45: the offline download, started from the offline settings page, through OfflineFetchService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineDownloadTest {
    @Rule
    public final ProgramRun run = new ProgramRun();
    private SettingsActivity settings;
    private CatalogStandIn restarted;

    @Before
    public void startServers() throws Exception {
        // The order matters: the offline page must be open before its switch can be found. Turning
        // the switch on sets the offline status to enabled, which Start needs.
        settings = SettingsJobsTest.tapCategory(run, run.launch(), "Settings", SettingsActivity.class);
        SettingsJobsTest.tapRow(settings, "Offline mode");
        settings.findViewById(R.id.offline_switch).performClick();
    }

    @After
    public void stopServers() throws Exception {
        if (restarted != null) restarted.stop();
    }

    /** Hands the service the start the program asked for, as Android would. */
    private ServiceController<OfflineFetchService> deliver(ServiceController<OfflineFetchService> service) {
        // startedService drains the whole queue of recorded starts, so each call sees only the
        // starts made since the previous one.
        Intent start = SettingsJobsTest.startedService(settings, OfflineFetchService.class);
        // A null controller means a first start, so the service is built and created. Passing the
        // earlier controller instead delivers an abort or retry to the same running instance, as
        // Android would.
        if (service == null) service = Robolectric.buildService(OfflineFetchService.class, start).create();
        service.withIntent(start).startCommand(0, 1);
        return service;
    }

    private Notification notification(int id) {
        // The shadow manager returns null when nothing is posted under the id, which the await
        // conditions and assertNull rely on.
        return shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void downloadFillsTheDatabase() throws Exception {
        settings.findViewById(R.id.button_start).performClick();
        deliver(null);
        ProgramRun.await(() -> notification(11891) != null);

        assertEquals(OfflineStatus.OFFLINE_ENABLED, AppPreferences.getOfflineStatus());
        assertNotNull(DatabaseManager.getInstance().getDatabaseHelper().getItemDao().getItemObjectById("unit-3"));
        assertEquals(settings.getString(R.string.offline_notification_success), shadowOf(notification(11891)).getContentText());
    }

    @Test
    public void abortStopsTheDownloadAndAStartAfterItCompletes() throws Exception {
        run.catalog.stop();
        // The catalog's address takes the request and doesn't answer while the user aborts.
        try (ServerSocket silent = new ServerSocket(8080, 5, InetAddress.getByName("127.0.0.1"))) {
            settings.findViewById(R.id.button_start).performClick();
            ServiceController<OfflineFetchService> service = deliver(null);
            ProgramRun.await(() -> notification(11890) != null);
            // Sending the abort action's PendingIntent records a service start, which
            // deliver(service) hands to the running instance. Leaving the try block closes the
            // socket and ends the pending request.
            notification(11890).actions[0].actionIntent.send();
            deliver(service);
        }
        // Gives the service time to finish after the socket closed. The asserts show an abort
        // removes the running notification and turns offline mode off, which is why the switch is
        // tapped again before the restart.
        ProgramRun.idle(300);
        assertEquals(settings.getString(R.string.offline_notification_aborted), shadowOf(notification(11893)).getContentText());
        assertNull(notification(11890));
        assertEquals(OfflineStatus.OFFLINE_DISABLED, AppPreferences.getOfflineStatus());

        restarted = new CatalogStandIn(8080, StandIns.data("catalog"));
        settings.findViewById(R.id.offline_switch).performClick();
        settings.findViewById(R.id.button_start).performClick();
        deliver(null);
        ProgramRun.await(() -> notification(11891) != null);
        assertEquals(OfflineStatus.OFFLINE_ENABLED, AppPreferences.getOfflineStatus());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // With nothing on the port the request is refused. Unlike an abort, the offline status
        // stays enabled afterwards.
        run.catalog.stop();
        settings.findViewById(R.id.button_start).performClick();
        ServiceController<OfflineFetchService> service = deliver(null);
        ProgramRun.await(() -> notification(11892) != null);
        Notification failed = notification(11892);
        assertEquals(settings.getString(R.string.offline_result_failed_catalogs), shadowOf(failed).getContentText());
        assertEquals(OfflineStatus.OFFLINE_ENABLED, AppPreferences.getOfflineStatus());

        // The catalog must be back before the retry is sent, or the retried download would fail
        // again.
        restarted = new CatalogStandIn(8080, StandIns.data("catalog"));
        // The second action of the failure notification is the retry. It is delivered to the same
        // service instance.
        failed.actions[1].actionIntent.send();
        deliver(service);
        ProgramRun.await(() -> notification(11891) != null);
        assertNotNull(DatabaseManager.getInstance().getDatabaseHelper().getItemDao().getItemObjectById("unit-3"));
    }

    /**
     * Ids of the categories marked stored, meaning those with a non-null offlineDate. The list is
     * empty when none is stored.
     */
    private static List<Long> storedCategories(CategoryOfflineStatusDao statuses) throws Exception {
        List<Long> stored = new ArrayList<>();
        for (CategoryOfflineStatus status : statuses.queryForAll()) {
            if (status.offlineDate != null) stored.add(status.category.id);
        }
        return stored;
    }

    @Test
    public void aDownloadAfterAnAbortFetchesOnlyTheCategoriesNotYetStored() throws Exception {
        CategoryOfflineStatusDao statuses = DatabaseManager.getInstance().getDatabaseHelper().getCategoryOfflineStatusDao();
        List<Long> stored;
        // While the test holds the stand-in, it answers nothing: the abort comes after the first categories.
        synchronized (run.catalog) {
            settings.findViewById(R.id.button_start).performClick();
            ServiceController<OfflineFetchService> service = deliver(null);
            if (run.catalog.requestsFor(100) == 0) run.catalog.wait(10000);
            // Polls until at least one category is stored and the running notification with the
            // abort action is up.
            ProgramRun.await(() -> !storedCategories(statuses).isEmpty() && notification(11890) != null);
            // the settings page shows how far the download is
            String progress = ((TextView) settings.findViewById(R.id.text_fetch_status)).getText().toString();
            assertTrue(progress, progress.matches("Downloading catalogs: \\d+%"));
            notification(11890).actions[0].actionIntent.send();
            deliver(service);
            ProgramRun.idle(300);
            stored = storedCategories(statuses);
        }
        // The abort turned offline mode off, so the switch is turned on again before Start.
        settings.findViewById(R.id.offline_switch).performClick();
        settings.findViewById(R.id.button_start).performClick();
        deliver(null);
        ProgramRun.await(() -> notification(11891) != null);
        // The categories stored before the abort are not fetched again; the rest are.
        for (long category : stored) assertEquals(1, run.catalog.requestsFor(category));
        assertTrue(statuses.getCategoriesToFetch().isEmpty());
    }

    /** Each category's items answer ends after its first item, inside the array: the download fails and marks no category stored. */
    @Test
    public void itemsAnswerCutOffMidArrayFailsTheDownload() throws Exception {
        run.catalog.stop();
        run.catalog = new CatalogStandIn(8081, StandIns.data("catalog"));
        HttpServer cutting = cuttingItemsAnswers(8081);
        try {
            settings.findViewById(R.id.button_start).performClick();
            deliver(null);
            // Waits for either outcome, so a download that wrongly succeeds makes the assertion
            // fail instead of hanging the wait.
            ProgramRun.await(() -> notification(11892) != null || notification(11891) != null);
            // the failure's notification (whose title names the stage it was posted in), not the success's
            assertNull("the cut download ended as a success", notification(11891));
            assertNotNull(notification(11892));
            assertTrue(storedCategories(DatabaseManager.getInstance().getDatabaseHelper().getCategoryOfflineStatusDao()).isEmpty());
        } finally {
            // Stopped in finally with no delay, so port 8080 is free even when an assertion fails.
            cutting.stop(0);
        }
    }

    /** Stands on the catalog's address, passes each request on to the stand-in at port to, and cuts each items answer off after its first item. */
    private static HttpServer cuttingItemsAnswers(int to) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        server.createContext("/", exchange -> {
            HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + to + exchange.getRequestURI()).openConnection();
            call.setRequestMethod(exchange.getRequestMethod());
            // Only POST bodies are copied across; other methods are forwarded without a body.
            if ("POST".equals(exchange.getRequestMethod())) {
                call.setDoOutput(true);
                call.getOutputStream().write(readAll(exchange.getRequestBody()));
            }
            int code = call.getResponseCode();
            // Codes of 400 and up are read from the error stream. readAll turns a null stream into
            // an empty body.
            byte[] body = readAll(code < 400 ? call.getInputStream() : call.getErrorStream());
            String text = new String(body, StandardCharsets.UTF_8);
            // The marker is 9 characters long, so a missing marker gives -1 + 9 = 8. For text
            // [{"id":1,"items":[{"a":1},{"a":2}]}], the marker is found at 9, so items is 18.
            int items = text.indexOf("\"items\":[") + 9;
            if (items > 8) {
                JsonArray first = JsonParser.parseString(text).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("items");
                // Continuing the example, the first item {"a":1} has length 7, so the body is cut
                // to its first 25 characters, ending inside the array. An empty items array cuts
                // the body right after the opening bracket.
                body = text.substring(0, items + (first.size() > 0 ? first.get(0).toString().length() : 0)).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", call.getContentType());
            // HttpServer takes -1 as a promise of no body; otherwise the exact length is sent.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reading stops at end of stream (-1). A null stream leaves the output empty.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
