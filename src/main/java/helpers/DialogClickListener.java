package helpers;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Button handler of MainActivity's dialogs: id 0 is the no-network dialog's Ok, id 1 the exit
 * dialog's Yes; both close the app.
 */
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
