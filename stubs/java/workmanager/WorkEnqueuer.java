// Stand-in for androidx.work's enqueueing of unique work with the app's policy, 2 (KEEP): each worker
// is made from its class name and runs after its initial delay, then every interval.
package workmanager;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.List;
import java.util.concurrent.TimeUnit;

import core.WorkSpec;
import work.WorkRequest;

public final class WorkEnqueuer {
    private final WorkManagerImpl manager;
    private final String name;
    private final List<? extends WorkRequest> requests;

    /**
     * The policy argument is ignored, and an existing name always wins, as with KEEP in
     * androidx.work.
     */
    public WorkEnqueuer(WorkManagerImpl manager, String name, int policy,
            List<? extends WorkRequest> requests) {
        this.manager = manager;
        this.name = name;
        this.requests = requests;
    }

    public void enqueue() {
        synchronized (manager) {
            if (manager.uniqueWork.putIfAbsent(name, requests) != null) {
                return;
            }
        }
        for (WorkRequest request : requests) {
            WorkSpec spec = request.workSpec;
            // Constraints in the spec are never checked here, unlike androidx.work, which waits
            // for them.
            manager.executor.scheduleAtFixedRate(() -> run(spec), spec.initialDelay,
                    spec.intervalDuration, TimeUnit.MILLISECONDS);
        }
    }

    private void run(WorkSpec spec) {
        try {
            Worker worker = (Worker) Class.forName(spec.workerClassName)
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(manager.context, new WorkerParameters());
            Log.i("WorkManager", spec.workerClassName + " returned " + worker.doWork());
        } catch (ReflectiveOperationException e) {
            Log.e("WorkManager", "Cannot make " + spec.workerClassName, e);
        }
    }
}
