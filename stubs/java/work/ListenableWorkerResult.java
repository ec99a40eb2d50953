// Stand-in for androidx.work's ListenableWorker.Result: how a run of a worker ended.
package work;

public abstract class ListenableWorkerResult {
}
