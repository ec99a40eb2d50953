// Stand-in for androidx.core's NotificationCompat.Builder: builds through Notification.Builder,
// carrying the icon and flags set on the notification field.
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public final class NotificationCompatBuilder {
    private final Context context;
    private final String channelId;
    private Bitmap largeIcon;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int priority;

    public NotificationCompatBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public NotificationCompatBuilder setLargeIcon(Bitmap icon) {
        largeIcon = icon;
        return this;
    }

    public static CharSequence limitCharSequenceLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public Notification build() {
        Notification built = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .build();
        // Only the icon and flags of the notification field reach the result. The library's
        // builder also carries its other fields, such as sound and vibration.
        built.flags |= notification.flags;
        return built;
    }
}
