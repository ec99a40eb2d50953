/*
 * Drives MainActivity and NotificationWorker under Robolectric against a local clinic HTTP server
 * whose message is read from a file. Each test builds the activity after granting permissions, so
 * the outcome depends on what has been granted so far. Grants add up on the shared application
 * within a test. Tests cover the offer notification and the permission flow, the unique periodic
 * check, the worker's parsing and de-duplication of server messages, the web view setup and its
 * link and download handling, the no-network and exit dialogs, and swipe refresh.
 */
package com.ixsato.pathlabs;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import androidx.work.WorkerParameters;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.*;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import work.ListenableWorkerSuccess;
import workmanager.WorkManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests write the server's message to this file. It is emptied before each test.
     */
    private static final Path MESSAGE = Path.of("target/message");
    private HttpServer server;

    // The app checks the server stand-in, started once Robolectric has set up TLS; it holds a
    // message only in the worker's test.
    @Before
    public void startServer() throws Exception {
        // writeString returns the path, so the server starts serving an empty message.
        server = clinic.ClinicServer.start(Files.writeString(MESSAGE, ""));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test can start it again.
        server.stop(0);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private MainActivity create(String... granted) {
        // Grants add up across calls, so a later create in the same test also sees earlier grants.
        shadowOf(app).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the dialog's posted callbacks, such as finish().
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsOfferWhenAllowedElseAsks() {
        // With notifications not granted, the activity asks with request code 1001 and posts
        // nothing.
        assertEquals(1001, shadowOf(create(WRITE_EXTERNAL_STORAGE)).getLastRequestedPermission().requestCode);
        assertEquals(0, shadowOf(manager).size());
        // WRITE_EXTERNAL_STORAGE is still granted from the call above, so no storage request is
        // made, and the offer is posted with id 100.
        create(POST_NOTIFICATIONS);
        Notification offer = shadowOf(manager).getNotification(100);
        assertEquals("Get ₹300 Bonus!", offer.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(offer.getChannelId()).getImportance());
        assertEquals(R.drawable.banner_1, offer.getSmallIcon().getResId());
        // Masking isolates the auto-cancel bit from any other flags.
        assertEquals(Notification.FLAG_AUTO_CANCEL, offer.flags & Notification.FLAG_AUTO_CANCEL);
        assertNotNull(offer.contentIntent);
    }

    @Test
    public void answersTheNotificationPermissionRequest() {
        MainActivity activity = create();
        String[] asked = {POST_NOTIFICATIONS};
        // Code 7 is not the notification request and has no visible effect. The denied result (-1)
        // and the empty result then raise the two toasts counted below.
        activity.onRequestPermissionsResult(7, asked, new int[]{0});
        activity.onRequestPermissionsResult(1001, asked, new int[]{-1});
        activity.onRequestPermissionsResult(1001, asked, new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Notification permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(manager).size());
        // A grant answering 1001 posts the offer.
        activity.onRequestPermissionsResult(1001, asked, new int[]{0});
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void keepsOneUniquePeriodicCheck() {
        WorkManagerImpl work = WorkManagerImpl.getInstance(create());
        Object first = work.uniqueWork.get("repeating_notification");
        // A second activity creation leaves the same unique-work entry in place.
        create();
        assertSame(first, work.uniqueWork.get("repeating_notification"));
        core.WorkSpec spec = work.uniqueWork.get("repeating_notification").get(0).workSpec;
        assertEquals(NotificationWorker.class.getName(), spec.workerClassName);
        // 82,800,000 ms is 23 hours, and the flex window equals the whole interval.
        assertEquals(82_800_000L, spec.intervalDuration);
        assertEquals(82_800_000L, spec.flexDuration);
    }

    /** What one run of the worker posts while the server holds the message. */
    private List<String> runWorker(String message) throws Exception {
        Files.writeString(MESSAGE, message);
        // Cancelling first means the list holds only what this run posted.
        manager.cancelAll();
        assertTrue(new NotificationWorker(app, new WorkerParameters()).doWork() instanceof ListenableWorkerSuccess);
        // Each notification is rendered as "channel: title / text".
        return shadowOf(manager).getAllNotifications().stream().map(n -> n.getChannelId() + ": "
                + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT)).toList();
    }

    @Test
    public void workerPostsEachNewServerMessageOnce() throws Exception {
        // The text before the first comma becomes the title, and the rest, without its leading
        // space, becomes the text.
        assertEquals(List.of("repeat_channel: Lab report ready / Collect it at the desk"),
                runWorker("Lab report ready, Collect it at the desk"));
        assertNotNull(manager.getNotificationChannel("repeat_channel"));
        assertEquals("Lab report ready, Collect it at the desk",
                app.getSharedPreferences("prefs", 0).getString("last_notification", null));
        // The same message as the stored last_notification is not posted again.
        assertEquals(List.of(), runWorker("Lab report ready, Collect it at the desk"));
        // A message without a comma gets the title "New Notification", with the whole message as
        // the text.
        assertEquals(List.of("repeat_channel: New Notification / Closed \"today\""), runWorker("Closed \"today\""));
        // An empty message posts nothing.
        assertEquals(List.of(), runWorker(""));
        server.stop(0);
        // With the server stopped, the fetch gives null, and the run still succeeds while posting
        // nothing.
        assertNull(NotificationWorker.fetchNotificationFromServer());
        assertEquals(List.of(), runWorker("Open late, till 9"));
    }

    @Test
    public void loadsTheWebApp() {
        WebView web = create().findViewById(R.id.web_view);
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
        assertEquals("https://app.clinic.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof helpers.WebViewClientImpl);
        assertTrue(shadowOf(web).getDownloadListener() instanceof helpers.DownloadListener);
    }

    @Test
    public void withoutNetworkOnlyOffersToClose() {
        // A null active network makes the activity treat itself as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = create();
        assertEquals("No internet connection available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Offline, the web view is never set up. The dialog's positive button finishes the
        // activity.
        assertNull(activity.myWebView);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInHistoryElseAsksToExit() {
        MainActivity activity = create();
        shadowOf(activity.myWebView).setCanGoBack(true);
        // It has no size here to take focus by requestFocus.
        ReflectionHelpers.callInstanceMethod(View.class, activity.myWebView, "handleFocusGainInternal",
                ReflectionHelpers.ClassParameter.from(int.class, View.FOCUS_DOWN),
                ReflectionHelpers.ClassParameter.from(Rect.class, null));
        // With the web view focused and able to go back, Back steps back in the page history.
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.myWebView).getGoBackInvocations());

        activity.myWebView.clearFocus();
        // Without focus, Back opens the EXIT dialog instead.
        activity.onBackPressed();
        assertEquals("EXIT", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The negative button only closes the dialog.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handsDownloadsToTheDownloadManager() {
        WebView web = create().findViewById(R.id.web_view);
        shadowOf(web).getDownloadListener().onDownloadStart("https://app.clinic.example/report", "Agent",
                "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        var request = shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0));
        assertEquals("report.pdf", request.getTitle());
        assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
        // Only User-Agent appears, because the fresh cookie manager holds no cookies for the URL.
        assertEquals("[Pair{User-Agent Agent}]", request.getRequestHeaders().toString());
    }

    @Test
    public void keepsWebLinksAndOpensOtherSchemesOutside() {
        MainActivity activity = create(POST_NOTIFICATIONS, WRITE_EXTERNAL_STORAGE);
        WebView web = activity.myWebView;
        // http and https links stay in the web view.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/"));
        // Any other scheme is handed out as an ACTION_VIEW intent and reported as handled.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:123"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
    }

    @Test
    public void disabledSwipeRefreshReloadsThePage() {
        MainActivity activity = create();
        // The layout is disabled, so the listener is taken from its private field and called
        // directly.
        assertFalse(activity.swipeRefreshLayout.isEnabled());
        ReflectionHelpers.<OnRefreshListener>getField(activity.swipeRefreshLayout, "mListener").onRefresh();
        assertEquals(1, shadowOf(activity.myWebView).getReloadInvocations());
    }

    @Test
    public void asksForStorageOnlyWhileDenied() {
        // With storage not yet granted, storage is requested with code 1.
        assertEquals(1, shadowOf(create(POST_NOTIFICATIONS)).getLastRequestedPermission().requestCode);
        // POST_NOTIFICATIONS from the line above is still granted, so with both granted nothing is
        // requested.
        assertNull(shadowOf(create(WRITE_EXTERNAL_STORAGE)).getLastRequestedPermission());
    }
}
