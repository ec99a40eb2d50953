package com.ixsato.pathlabs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import androidx.work.WorkerParameters;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import work.ListenableWorkerSuccess;

@RunWith(RobolectricTestRunner.class)
public class NotificationWorkerTest {
    private static final Path MESSAGE = Path.of("target/message");
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /** What one run of the worker posts while the server holds the message. */
    private List<Notification> run(String message) throws Exception {
        Files.writeString(MESSAGE, message);
        manager.cancelAll();
        assertTrue(new NotificationWorker(app, new WorkerParameters()).doWork() instanceof ListenableWorkerSuccess);
        return shadowOf(manager).getAllNotifications();
    }

    private static void assertPosted(List<Notification> posted, String title, String text) {
        assertEquals(1, posted.size());
        assertEquals("repeat_channel", posted.get(0).getChannelId());
        assertEquals(title, posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void postsEachNewServerMessageOnce() throws Exception {
        HttpServer server = clinic.ClinicServer.start(MESSAGE);
        try {
            assertPosted(run("Lab report ready, Collect it at the desk"), "Lab report ready", "Collect it at the desk");
            assertEquals("Lab report ready, Collect it at the desk",
                    app.getSharedPreferences("prefs", 0).getString("last_notification", null));
            assertEquals(List.of(), run("Lab report ready, Collect it at the desk"));
            assertPosted(run("Clinic closed \"today\""), "New Notification", "Clinic closed \"today\"");
            assertEquals(List.of(), run(""));
        } finally {
            server.stop(0);
        }
        assertNull(NotificationWorker.fetchNotificationFromServer());
        assertEquals(List.of(), run("Open late, till 9"));
    }
}
