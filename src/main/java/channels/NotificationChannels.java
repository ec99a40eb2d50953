/*
 * Builds two high-importance notification channels: an offers channel, and a "repeat_channel" for
 * clinic notifications. Registering them with the system is left to callers.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Channels for MainActivity's offers and NotificationWorker's server messages. */
public final class NotificationChannels {
    public static NotificationChannel createOfferChannel() {
        return new NotificationChannel("offer_channel", "Offers", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * This only sets the description. It changes neither the channel's importance nor its
     * registration.
     */
    public static void configureChannel(NotificationChannel channel) {
        channel.setDescription("Offers and bonuses for your wallet");
    }

    public static NotificationChannel createRepeatChannel() {
        return new NotificationChannel("repeat_channel", "Clinic notifications",
                NotificationManager.IMPORTANCE_HIGH);
    }
}
