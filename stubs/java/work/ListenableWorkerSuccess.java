// Stand-in for androidx.work's ListenableWorker.Result.Success.
package work;

/**
 * Output data is a public field here, where androidx.work exposes it through getOutputData().
 */
public final class ListenableWorkerSuccess extends ListenableWorkerResult {
    public final Data outputData;

    public ListenableWorkerSuccess(Data outputData) {
        this.outputData = outputData;
    }
}
