/*
 * Holds a lazily built shared SQLite statement that callers take with acquire and hand back with
 * release, a path that copies a work request under a new id, and abstract list- and map-style
 * hooks for subclasses. The three fields are typed Object, and each method casts them to the type
 * it needs. acquire, release and createStatement read them as an AtomicBoolean flag, a
 * WorkDatabase and a Lazy provider. copyWithNewId reads statementInUse as a WorkSpec and stores a
 * UUID in database. Subclasses supply the SQL through createSql and the request through
 * createWorkRequest.
 */
package app.db.work;

import androidx.lifecycle.StatementSupplier;
import androidx.work.impl.WorkDatabase;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.sqlite.db.SupportSQLiteStatement;

import work.Constraints;
import work.Data;
import work.WorkRequest;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import core.WorkSpec;

public abstract class SharedWorkQuery {
    public Object statementInUse;
    public Object database;
    public Object statementProvider;

    public abstract int indexOfItem(Object item);

    public abstract int lastIndexOfItem(Object item);

    public abstract Object replaceAt(int index, Object value);

    public abstract Map getTableMap();

    public abstract int getColumnCount();

    public abstract Object getColumnValue(int index, int offset);

    public abstract void setItem(Object key, Object value);

    public abstract void removeAt(int index);

    public abstract void clearItems();

    /**
     * Starts with the flag cleared so the first acquire claims the shared statement; the provider
     * comes from LazyKt.lazy, so its value is only built when first read.
     */
    public SharedWorkQuery(WorkDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        this.database = database;
        this.statementInUse = new AtomicBoolean(false);
        this.statementProvider = LazyKt.lazy(new StatementSupplier(1, this));
    }

    /**
     * Set equality by size plus containsAll. Identical references are equal at once and non-Set
     * objects never are. A NullPointerException or ClassCastException from containsAll counts as
     * not equal.
     */
    public static boolean setEquals(Set set, Object object) {
        if (set == object)
            return true;
        if (object instanceof Set) {
            Set other = (Set) object;
            try {
                return set.size() == other.size() && set.containsAll(other);
            } catch (NullPointerException nullPointerException) {
                return false;
            } catch (ClassCastException classCastException) {
                return false;
            }
        }
        return false;
    }

    /**
     * Only the caller that flips the flag from false to true gets the shared statement; a caller
     * that finds it taken gets a freshly compiled one, so two callers never hold the shared
     * instance at once.
     */
    public SupportSQLiteStatement acquire() {
        ((WorkDatabase) this.database).a();
        return ((AtomicBoolean) this.statementInUse).compareAndSet(false, true) ?
                (SupportSQLiteStatement) ((Lazy) this.statementProvider).getValue() : createStatement();
    }

    /**
     * Builds the request from the current spec first, then swaps in a copy of that spec under a
     * new random id, so the next build from this object gets a different id.
     */
    public WorkRequest copyWithNewId() {
        WorkRequest request = createWorkRequest();

        Constraints constraints = ((WorkSpec) this.statementInUse).constraints;
        boolean hasUnsupportedConstraints = false;
        // Any content URI trigger, or a battery-not-low, charging or idle requirement, counts as
        // unsupported for expedited work.
        if (!(constraints.contentUriTriggers.isEmpty() && !constraints.requiresBatteryNotLow
                && !constraints.requiresCharging && !constraints.requiresDeviceIdle))
            hasUnsupportedConstraints = true;
        WorkSpec workSpec = (WorkSpec) this.statementInUse;
        if (workSpec.expedited) {
            if (hasUnsupportedConstraints)
                throw new IllegalArgumentException(
                        "Expedited jobs only support network and storage constraints");
            if (workSpec.initialDelay > 0L)
                throw new IllegalArgumentException("Expedited jobs cannot be delayed");
        }
        UUID uuid = UUID.randomUUID();
        this.database = uuid;
        String id = uuid.toString();
        WorkSpec other = (WorkSpec) this.statementInUse;
        Intrinsics.checkNotNullParameter(other, "other");
        // The last argument is the default-values mask of the copy constructor
        this.statementInUse = new WorkSpec(id, other.state, other.workerClassName, other.inputMergerClassName,
                new Data(other.input),
                new Data(other.output),
                other.initialDelay, other.intervalDuration, other.flexDuration,
                new Constraints(other.constraints),
                other.runAttemptCount, other.backoffPolicy, other.backoffDelayDuration, other.lastEnqueueTime,
                other.minimumRetentionDuration, other.scheduleRequestedAt, other.expedited, other.outOfQuotaPolicy,
                other.periodCount, other.nextScheduleTimeOverride, other.nextScheduleTimeOverrideGeneration,
                other.stopReason, 524288);

        return request;
    }

    public SupportSQLiteStatement createStatement() {
        String str = createSql();
        WorkDatabase workDatabase = (WorkDatabase) this.database;
        workDatabase.a();
        workDatabase.b();
        return workDatabase.h().getWritableDatabase().compileStatement(str);
    }

    /**
     * Only the shared statement clears the flag; a statement made by createStatement during
     * acquire leaves the flag as it was.
     */
    public void release(SupportSQLiteStatement statement) {
        Intrinsics.checkNotNullParameter(statement, "statement");
        if (statement == ((Lazy) this.statementProvider).getValue())
            ((AtomicBoolean) this.statementInUse).set(false);
    }

    /**
     * Follows the toArray(T[]) pattern: with 3 columns, a length-2 array is replaced by a new
     * length-3 array of the same component type, while a length-5 array gets slots 0 to 2 filled,
     * slot 3 set to null and slot 4 left untouched.
     */
    public Object[] getValues(Object[] objects, int offset) {
        int count = getColumnCount();
        if (objects.length < count) {
            objects = (Object[]) Array
                    .newInstance(objects.getClass().getComponentType(), count);
        }
        int index = 0;
        for (; index < count; index++)
            objects[index] = getColumnValue(index, offset);
        if (objects.length > count)
            objects[count] = null;
        return objects;
    }

    public abstract String createSql();

    public abstract WorkRequest createWorkRequest();

    public SharedWorkQuery() {}
}
