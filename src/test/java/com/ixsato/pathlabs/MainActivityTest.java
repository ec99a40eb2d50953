package com.ixsato.pathlabs;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Path;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import workmanager.WorkManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static HttpServer server;

    // onCreate starts the periodic check, so the server stand-in runs, holding no message.
    @BeforeClass
    public static void startServer() throws Exception {
        server = clinic.ClinicServer.start(Path.of("target/no-message"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private MainActivity create(String... granted) {
        shadowOf(app).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsOfferWhenAllowedElseAsks() {
        assertEquals(1001, shadowOf(create(WRITE_EXTERNAL_STORAGE)).getLastRequestedPermission().requestCode);
        assertEquals(0, shadowOf(manager).size());
        create(POST_NOTIFICATIONS);
        Notification offer = shadowOf(manager).getNotification(100);
        assertEquals("Get ₹300 Bonus!", offer.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("offer_channel", offer.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("offer_channel").getImportance());
        assertEquals(Notification.FLAG_AUTO_CANCEL, offer.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(R.drawable.banner_1, offer.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(offer.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void answersTheNotificationPermissionRequest() {
        MainActivity activity = create();
        String[] asked = {POST_NOTIFICATIONS};
        activity.onRequestPermissionsResult(7, asked, new int[]{0});
        activity.onRequestPermissionsResult(1001, asked, new int[]{-1});
        activity.onRequestPermissionsResult(1001, asked, new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Notification permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(manager).size());
        activity.onRequestPermissionsResult(1001, asked, new int[]{0});
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void keepsOneUniquePeriodicCheck() {
        WorkManagerImpl work = WorkManagerImpl.getInstance(create());
        Object first = work.uniqueWork.get("repeating_notification");
        create();
        assertEquals(1, work.uniqueWork.size());
        assertSame(first, work.uniqueWork.get("repeating_notification"));
        core.WorkSpec spec = work.uniqueWork.get("repeating_notification").get(0).workSpec;
        assertEquals(NotificationWorker.class.getName(), spec.workerClassName);
        assertEquals(82_800_000L, spec.intervalDuration);
        assertEquals(82_800_000L, spec.flexDuration);
    }

    @Test
    public void loadsTheWebApp() {
        WebView web = create().findViewById(R.id.web_view);
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
        assertEquals(View.OVER_SCROLL_NEVER, web.getOverScrollMode());
        assertEquals("https://app.clinic.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof helpers.WebViewClientImpl);
        assertTrue(shadowOf(web).getDownloadListener() instanceof helpers.DownloadListener);
    }

    @Test
    public void withoutNetworkOnlyOffersToClose() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = create();
        assertEquals("No internet connection available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(activity.myWebView);
        assertNotNull(ReflectionHelpers.getField(activity.swipeRefreshLayout, "mListener"));
        click(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInHistoryElseAsksToExit() {
        MainActivity activity = create();
        shadowOf(activity.myWebView).setCanGoBack(true);
        // The web view has no size here to take focus by requestFocus, so it is given focus.
        ReflectionHelpers.callInstanceMethod(View.class, activity.myWebView, "handleFocusGainInternal",
                ClassParameter.from(int.class, View.FOCUS_DOWN), ClassParameter.from(Rect.class, null));
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.myWebView).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.myWebView.clearFocus();
        activity.onBackPressed();
        assertEquals("EXIT", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handsDownloadsToTheDownloadManager() {
        WebView web = create().findViewById(R.id.web_view);
        String url = "https://app.clinic.example/report";
        CookieManager.getInstance().setCookie(url, "session=42");
        shadowOf(web).getDownloadListener().onDownloadStart(url, "Agent",
                "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        ShadowDownloadManager.ShadowRequest request =
                shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0));
        assertEquals("report.pdf", request.getTitle());
        assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
        assertTrue(request.getRequestHeaders().containsAll(
                List.of(Pair.create("User-Agent", "Agent"), Pair.create("cookie", "session=42"))));
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void keepsWebLinksAndOpensOtherSchemesOutside() {
        MainActivity activity = create(POST_NOTIFICATIONS, WRITE_EXTERNAL_STORAGE);
        WebView web = activity.myWebView;
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://a.example/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:123"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
    }

    @Test
    public void disabledSwipeRefreshReloadsThePage() {
        MainActivity activity = create();
        assertFalse(activity.swipeRefreshLayout.isEnabled());
        ReflectionHelpers.<OnRefreshListener>getField(activity.swipeRefreshLayout, "mListener").onRefresh();
        assertEquals(1, shadowOf(activity.myWebView).getReloadInvocations());
    }

    @Test
    public void asksForStorageOnlyWhileDenied() {
        ShadowActivity.PermissionsRequest request = shadowOf(create(POST_NOTIFICATIONS)).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertNull(shadowOf(create(WRITE_EXTERNAL_STORAGE)).getLastRequestedPermission());
    }
}
