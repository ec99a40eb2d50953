/*
 * Runs the app as a console demo rather than a check. It serves a sample message from a local
 * clinic server, plays out the splash, starts MainActivity from the intent the splash sent, and
 * prints the loaded URL and every notification posted, then stops the server.
 */
package com.ixsato.pathlabs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

/** The start command's driver: Robolectric plays Android, beside the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        // Android log output goes to the console.
        ShadowLog.stream = System.out;
        Path message = Files.writeString(Path.of("target/start-message"), "Lab report ready, Collect it at the desk");
        var server = clinic.ClinicServer.start(message);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of main-looper time let the splash timer finish and send its intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("Shows MainActivity with " + main.myWebView.getUrl());
        // This waits three seconds of real time before listing the notifications posted so far.
        Thread.sleep(3000);
        for (Notification n : shadowOf(main.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            System.out.println("Notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
        }
        server.stop(0);
    }
}
