// Stand-in for androidx.work's WorkManagerImpl: the unique work by name, run on one background thread.
package workmanager;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import work.WorkRequest;

public final class WorkManagerImpl {
    private static WorkManagerImpl instance;

    public final Context context;
    /**
     * Unique work is kept only in memory here, unlike androidx.work, which persists it in a
     * database.
     */
    public final Map<String, List<? extends WorkRequest>> uniqueWork = new HashMap<>();
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private WorkManagerImpl(Context context) {
        this.context = context;
    }

    public static synchronized WorkManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManagerImpl(context.getApplicationContext());
        }
        return instance;
    }
}
