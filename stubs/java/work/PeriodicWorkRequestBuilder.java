// Stand-in for androidx.work's PeriodicWorkRequest.Builder, in this library a SharedWorkQuery
// whose statementInUse holds the WorkSpec being built and database its id.
package work;

import java.util.Map;
import java.util.UUID;

import app.db.work.SharedWorkQuery;
import core.WorkSpec;

public final class PeriodicWorkRequestBuilder extends SharedWorkQuery {
    /** kind 1: periodic work, the only kind. */
    public PeriodicWorkRequestBuilder(int kind, Class<?> workerClass) {
        UUID id = UUID.randomUUID();
        database = id;
        statementInUse = new WorkSpec(id.toString(), 0, workerClass.getName(), null, Data.EMPTY, Data.EMPTY,
                0, 0, 0, new Constraints(), 0, 0, 30000, -1, 0, -1, false, 0, 0, Long.MAX_VALUE, 0, -256, 0);
    }

    @Override
    public WorkRequest createWorkRequest() {
        return new WorkRequest((UUID) database, (WorkSpec) statementInUse);
    }

    // A builder has no statement, table or list.
    private static RuntimeException refused() {
        return new UnsupportedOperationException();
    }

    @Override public String createSql() { throw refused(); }
    @Override public int indexOfItem(Object item) { throw refused(); }
    @Override public int lastIndexOfItem(Object item) { throw refused(); }
    @Override public Object replaceAt(int index, Object value) { throw refused(); }
    @Override public Map getTableMap() { throw refused(); }
    @Override public int getColumnCount() { throw refused(); }
    @Override public Object getColumnValue(int index, int offset) { throw refused(); }
    @Override public void setItem(Object key, Object value) { throw refused(); }
    @Override public void removeAt(int index) { throw refused(); }
    @Override public void clearItems() { throw refused(); }
}
