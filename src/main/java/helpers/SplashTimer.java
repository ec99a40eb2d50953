/*
 * Counts three seconds on the splash screen, then starts MainActivity and finishes the splash
 * activity so that Back cannot return to it.
 */
package helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import com.ixsato.pathlabs.MainActivity;

/** Opens MainActivity after 3 s of splash. */
public final class SplashTimer extends CountDownTimer {
    private final Activity activity;

    public SplashTimer(Activity activity) {
        // The timer runs 3000 ms in total with a tick every 1000 ms. The ticks are ignored.
        super(3000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
