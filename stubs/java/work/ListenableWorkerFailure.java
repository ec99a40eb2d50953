// Stand-in for androidx.work's ListenableWorker.Result.Failure.
package work;

public final class ListenableWorkerFailure extends ListenableWorkerResult {
}
