// Stand-in for androidx.work's WorkSpec: the stored description of one piece of work.
package core;

import work.Constraints;
import work.Data;

public final class WorkSpec {
    public static final String TAG = "WorkSpec";

    public final String id;
    public String workerClassName, inputMergerClassName;
    public Data input, output;
    public long initialDelay, intervalDuration, flexDuration, backoffDelayDuration, lastEnqueueTime,
            minimumRetentionDuration, scheduleRequestedAt, nextScheduleTimeOverride;
    public int state, runAttemptCount, backoffPolicy, outOfQuotaPolicy, periodCount,
            nextScheduleTimeOverrideGeneration, stopReason;
    public Constraints constraints;
    public boolean expedited;

    /** The last argument, the library's default-arguments mask, names no field kept here. */
    public WorkSpec(String id, int state, String workerClassName, String inputMergerClassName,
            Data input, Data output, long initialDelay, long intervalDuration, long flexDuration,
            Constraints constraints, int runAttemptCount, int backoffPolicy,
            long backoffDelayDuration, long lastEnqueueTime, long minimumRetentionDuration,
            long scheduleRequestedAt, boolean expedited, int outOfQuotaPolicy, int periodCount,
            long nextScheduleTimeOverride, int nextScheduleTimeOverrideGeneration, int stopReason,
            int defaultsMask) {
        // Each argument is stored as passed, and the mask is ignored. The library's
        // default-arguments constructor instead puts default values in place of the masked
        // arguments.
        this.id = id;
        this.state = state;
        this.workerClassName = workerClassName;
        this.inputMergerClassName = inputMergerClassName;
        this.input = input;
        this.output = output;
        this.initialDelay = initialDelay;
        this.intervalDuration = intervalDuration;
        this.flexDuration = flexDuration;
        this.constraints = constraints;
        this.runAttemptCount = runAttemptCount;
        this.backoffPolicy = backoffPolicy;
        this.backoffDelayDuration = backoffDelayDuration;
        this.lastEnqueueTime = lastEnqueueTime;
        this.minimumRetentionDuration = minimumRetentionDuration;
        this.scheduleRequestedAt = scheduleRequestedAt;
        this.expedited = expedited;
        this.outOfQuotaPolicy = outOfQuotaPolicy;
        this.periodCount = periodCount;
        this.nextScheduleTimeOverride = nextScheduleTimeOverride;
        this.nextScheduleTimeOverrideGeneration = nextScheduleTimeOverrideGeneration;
        this.stopReason = stopReason;
    }
}
