// Stand-in for androidx.work's Worker: a job that the work manager runs.
package androidx.work;

import android.content.Context;

import work.ListenableWorkerResult;

public abstract class Worker {
    public final Context mAppContext;

    public Worker(Context context, WorkerParameters params) {
        mAppContext = context;
    }

    public abstract ListenableWorkerResult doWork();
}
