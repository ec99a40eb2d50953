package helpers;

import android.app.Activity;
import android.content.DialogInterface;

/** MainActivity's dialog buttons: 0 the no-network Ok, 1 the exit Yes; both close the app. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int id;

    public DialogClickListener(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (id) {
            case 0:
            case 1:
                activity.finish();
                break;
        }
    }
}
