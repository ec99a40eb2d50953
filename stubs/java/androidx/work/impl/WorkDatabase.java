// Stand-in for androidx.work's WorkDatabase (a Room database) over a real SQLite file.
package androidx.work.impl;

import android.content.Context;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class WorkDatabase {
    private final SupportSQLiteOpenHelper.Configuration configuration;
    private SupportSQLiteOpenHelper openHelper;

    public WorkDatabase(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
        configuration = SupportSQLiteOpenHelper.Configuration.builder(context).name(name)
                .callback(callback).build();
    }

    /** Refuses the main thread, as Room does. */
    public void a() {
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread");
        }
    }

    /** Opens the helper on first use. */
    public synchronized void b() {
        if (openHelper == null) {
            openHelper = new FrameworkSQLiteOpenHelperFactory().create(configuration);
        }
    }

    public SupportSQLiteOpenHelper h() {
        return openHelper;
    }
}
