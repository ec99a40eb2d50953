// Stand-in for androidx.work's WorkerParameters, of which the app reads nothing.
package androidx.work;

public final class WorkerParameters {
}
