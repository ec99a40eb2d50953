// Stand-in for androidx.work's PeriodicWorkRequest.Builder, in this library a SharedWorkQuery
// whose statementInUse holds the WorkSpec being built and database its id.
package work;

import java.util.Map;
import java.util.UUID;

import app.db.work.SharedWorkQuery;
import core.WorkSpec;

public final class PeriodicWorkRequestBuilder extends SharedWorkQuery {
    /** kind: the library's request kind, 1 for periodic work, the only kind here. */
    public PeriodicWorkRequestBuilder(int kind, Class<?> workerClass) {
        UUID id = UUID.randomUUID();
        database = id;
        statementInUse = new WorkSpec(id.toString(), workerClass.getName());
    }

    @Override
    public WorkRequest createWorkRequest() {
        return new WorkRequest((UUID) database, (WorkSpec) statementInUse);
    }

    // A builder has no statement, table or list.
    @Override public String createSql() { throw new UnsupportedOperationException(); }
    @Override public int indexOfItem(Object item) { throw new UnsupportedOperationException(); }
    @Override public int lastIndexOfItem(Object item) { throw new UnsupportedOperationException(); }
    @Override public Object replaceAt(int index, Object value) { throw new UnsupportedOperationException(); }
    @Override public Map getTableMap() { throw new UnsupportedOperationException(); }
    @Override public int getColumnCount() { throw new UnsupportedOperationException(); }
    @Override public Object getColumnValue(int index, int offset) { throw new UnsupportedOperationException(); }
    @Override public void setItem(Object key, Object value) { throw new UnsupportedOperationException(); }
    @Override public void removeAt(int index) { throw new UnsupportedOperationException(); }
    @Override public void clearItems() { throw new UnsupportedOperationException(); }
}
