/*
 * Main screen. On create it posts a bonus notification, asking for notification permission first
 * on Android 13 and later. It schedules NotificationWorker as named periodic work, and when a
 * network is present it loads the home page in a JavaScript-enabled WebView. Back presses walk the
 * WebView history or else ask before closing. myWebView stays null when no network was found at
 * start, and onBackPressed and the download-listener setup check for that.
 */
package com.ixsato.pathlabs;

import channels.NotificationChannels;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import listeners.SwipeRefreshListener;

import helpers.DialogClickListener;
import helpers.DownloadListener;
import helpers.WebViewClientImpl;

import compat.CompatActivity;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import work.Logger;
import work.PeriodicWorkRequestBuilder;

import workmanager.WorkEnqueuer;
import workmanager.WorkManagerImpl;

import notifications.NotificationCompatBuilder;

import core.WorkSpec;

public class MainActivity extends CompatActivity {
    public final String homeUrl = "https://app.clinic.example/";
    public WebView myWebView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Creates the channel on Android 8 and later before posting. Tapping opens MainActivity in a
     * cleared new task; the fixed id 100 means a later call replaces the earlier notification
     * instead of adding one.
     */
    public final void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannels.createOfferChannel();
            NotificationChannels.configureChannel(channel);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.splash);
        NotificationCompatBuilder builder = new NotificationCompatBuilder(this, "offer_channel");
        builder.notification.icon = R.drawable.banner_1;
        builder.setLargeIcon(largeIcon);
        builder.contentTitle = NotificationCompatBuilder.limitCharSequenceLength("Get ₹300 Bonus!");
        builder.contentText = NotificationCompatBuilder.limitCharSequenceLength("You will get ₹300 in your wallet if you log in.");
        builder.contentIntent = activity;
        builder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        builder.priority = Notification.PRIORITY_HIGH;
        notificationManager.notify(100, builder.build());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On Android 13 and later, if the permission is not yet granted it is requested with code
        // 1001 and the notification is shown from onRequestPermissionsResult once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1001);
            } else {
                showNotification();
            }
        } else {
            showNotification();
        }
        TimeUnit unit = TimeUnit.HOURS;
        PeriodicWorkRequestBuilder builder = new PeriodicWorkRequestBuilder(1, NotificationWorker.class);
        WorkSpec workSpec = (WorkSpec) builder.statementInUse;
        // Worked through: 23 hours is 82,800,000 ms, above the 900,000 ms interval minimum, so no
        // warning fires and the interval stays 82,800,000; the flex starts at the same value and,
        // being equal to the interval, also stays 82,800,000.
        long toMillis = unit.toMillis(23L);
        // Interval and flex are clamped to the minimum values allowed for periodic work
        String tag = WorkSpec.TAG;
        if (toMillis < 900000L) {
            Logger.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        long intervalMillis = toMillis < 900000L ? 900000L : toMillis;
        if (toMillis < 900000L) {
            toMillis = 900000L;
        }
        if (intervalMillis < 900000L) {
            Logger.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        workSpec.intervalDuration = intervalMillis >= 900000L ? intervalMillis : 900000L;
        if (toMillis < 300000L) {
            Logger.get().warning(tag, "Flex duration lesser than minimum allowed value; Changed to 300000");
        }
        if (toMillis > workSpec.intervalDuration) {
            Logger.get().warning(tag, "Flex duration greater than interval duration; Changed to " + intervalMillis);
        }
        long interval = workSpec.intervalDuration;
        if (300000L > interval) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + interval + " is less than minimum 300000.");
        }
        // Flex is coerced into the range from 300,000 ms up to the interval.
        if (toMillis < 300000L) {
            toMillis = 300000L;
        } else if (toMillis > interval) {
            toMillis = interval;
        }
        workSpec.flexDuration = toMillis;
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(this);
        // copyWithNewId builds the request from the spec set up above and gives the builder a
        // fresh id; the request is enqueued as unique work named repeating_notification.
        new WorkEnqueuer(workManager, "repeating_notification", 2, Collections.singletonList(builder.copyWithNewId())).enqueue();

        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means none is available: the layout is set again, a dialog is
        // shown and the WebView is never set up. When a network exists, the WebView is configured
        // whether or not isConnected reports true, and the two branches below differ only in their
        // log line.
        if (activeNetworkInfo == null) {
            Log.d("z", "no internet connection");
            setContentView(R.layout.activity_main);
            new AlertDialog.Builder(this).setTitle("No internet connection available").setMessage("Please Check you're Mobile data or Wifi network.").setPositiveButton("Ok", new DialogClickListener(this, 0)).show();
        } else {
            if (activeNetworkInfo.isConnected()) {
                Log.d("z", " internet connection available...");
            } else {
                Log.d("z", " internet connection");
            }
            this.myWebView = findViewById(R.id.web_view);
            this.myWebView.getSettings().setJavaScriptEnabled(true);
            this.myWebView.getSettings().setDomStorageEnabled(true);
            this.myWebView.setWebChromeClient(new WebChromeClient());
            this.myWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            this.myWebView.loadUrl(this.homeUrl);
            this.myWebView.setWebViewClient(new WebViewClientImpl(this));
        }
        // Pull-to-refresh is disabled, though a listener is still attached.
        this.swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        this.swipeRefreshLayout.setEnabled(false);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(23, this));
        // Storage permission is requested with code 1; onRequestPermissionsResult acts only on
        // 1001, so this result is not handled there.
        if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
            Log.d("permission", "permission denied to WRITE_EXTERNAL_STORAGE - requesting it");
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
        // The web view is only set up when a network was available
        if (this.myWebView != null) {
            this.myWebView.setDownloadListener(new DownloadListener(this));
        }
    }

    @Override
    public final void onBackPressed() {
        // Goes back in page history only when the WebView exists, has focus and has history; every
        // other case shows the exit confirmation.
        if (this.myWebView == null || !this.myWebView.isFocused() || !this.myWebView.canGoBack()) {
            new AlertDialog.Builder(this).setTitle("EXIT").setMessage("Are you sure. You want to close this app?").setPositiveButton("Yes", new DialogClickListener(this, 1)).setNegativeButton("No", null).show();
        } else {
            this.myWebView.goBack();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showNotification();
            } else {
                Toast.makeText(this, "Notification permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
