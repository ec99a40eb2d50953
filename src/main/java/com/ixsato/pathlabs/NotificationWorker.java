/*
 * Background worker that fetches a JSON notification from the server and posts it only when its
 * text differs from the last one shown, keeping that text in shared preferences. doWork drives the
 * flow: fetchNotificationFromServer returns the raw body or null, doWork parses it and compares it
 * with the stored value, and showNotification builds and posts the notification. A fetch error
 * becomes null inside the fetch and still ends in success, while a JSON error or missing key ends
 * in failure.
 */
package com.ixsato.pathlabs;

import channels.NotificationChannels;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import work.Data;
import work.ListenableWorkerFailure;
import work.ListenableWorkerResult;
import work.ListenableWorkerSuccess;

import notifications.NotificationCompatBuilder;

public class NotificationWorker extends Worker {

    public NotificationWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final ListenableWorkerResult doWork() {
        try {
            // Expected body shape: {"success": true, "notification": {"Notification": "..."}};
            // success false or a null body skips posting but still returns success.
            String response = fetchNotificationFromServer();
            if (response != null) {
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("success")) {
                    String notification = json.getJSONObject("notification")
                            .getString("Notification");

                    // Check saved notification
                    String lastSaved = mAppContext.getSharedPreferences("prefs",
                                    Context.MODE_PRIVATE)
                            .getString("last_notification", "");

                    if (!notification.equals(lastSaved)) {
                        showNotification(notification);

                        // The text is saved only after showNotification returns, so if posting
                        // throws, the same text is tried again on the next run; apply writes the
                        // preference asynchronously.
                        mAppContext.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                                .edit()
                                .putString("last_notification", notification)
                                .apply();
                    }
                }
            }
            return new ListenableWorkerSuccess(Data.EMPTY);
        } catch (Exception e) {
            Log.e("NotificationWorker", "Error fetching notification", e);
            return new ListenableWorkerFailure();
        }
    }

    /**
     * The \A delimiter matches only at the start of input, so next returns the whole body as one
     * token and an empty body yields null; finally disconnects on both success and error.
     */
    public static String fetchNotificationFromServer() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://app.clinic.example/api/notifications");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            InputStream stream = connection.getInputStream();
            Scanner scanner = new Scanner(stream);
            scanner.useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : null;
        } catch (Exception e) {
            Log.e("NotificationWorker", "Error in fetchNotificationFromServer", e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public final void showNotification(String message) {
        Context context = mAppContext;
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannels.createRepeatChannel());
        }

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash);

        String title = "New Notification";
        String content = message;

        // Splits at the first comma only: "Sale, 20% off, today" gives title "Sale" and content
        // "20% off, today"; without a comma the whole text is the content under the default title.
        if (message.contains(",")) {
            String[] parts = message.split(",", 2);
            title = parts[0].trim();
            content = parts[1].trim();
        }

        NotificationCompatBuilder builder = new NotificationCompatBuilder(context, "repeat_channel");
        builder.notification.icon = R.drawable.banner_1;
        builder.setLargeIcon(largeIcon);
        builder.contentTitle = NotificationCompatBuilder.limitCharSequenceLength(title);
        builder.contentText = NotificationCompatBuilder.limitCharSequenceLength(content);
        builder.contentIntent = pendingIntent;
        builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        builder.priority = Notification.PRIORITY_HIGH;


        // The id is the current time cast to int, keeping its low 32 bits, so each post normally
        // gets a new id and sits beside earlier ones instead of replacing them.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
