// Stand-in for androidx.work's Constraints: the device conditions a piece of work waits for.
package work;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public final class Constraints {
    public final Set<Uri> contentUriTriggers = new HashSet<>();
    public boolean requiresBatteryNotLow;
    public boolean requiresCharging;
    public boolean requiresDeviceIdle;

    public Constraints() {
    }

    public Constraints(Constraints other) {
        contentUriTriggers.addAll(other.contentUriTriggers);
        requiresBatteryNotLow = other.requiresBatteryNotLow;
        requiresCharging = other.requiresCharging;
        requiresDeviceIdle = other.requiresDeviceIdle;
    }
}
