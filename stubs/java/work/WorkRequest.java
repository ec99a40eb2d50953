// Stand-in for androidx.work's WorkRequest: an id and the spec of the work to run.
package work;

import java.util.UUID;

import core.WorkSpec;

public class WorkRequest {
    public final UUID id;
    public final WorkSpec workSpec;

    public WorkRequest(UUID id, WorkSpec workSpec) {
        this.id = id;
        this.workSpec = workSpec;
    }
}
