package com.ixsato.pathlabs;

import static org.junit.Assert.*;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.WorkDatabase;
import app.db.work.SharedWorkQuery;
import app.migration.Migration;
import core.WorkSpec;
import java.util.*;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import work.PeriodicWorkRequestBuilder;
import work.WorkRequest;

@RunWith(RobolectricTestRunner.class)
public class SharedWorkQueryTest {
    // A caller's schema step, query and database.
    private static final Migration ADD_NOTES = new Migration(1, 2) {
        @Override public void migrate(SupportSQLiteDatabase db) { db.execSQL("CREATE TABLE note (text TEXT)"); }
    };

    private static class InsertNote extends SharedWorkQuery {
        InsertNote(WorkDatabase database) { super(database); }
        @Override public String createSql() { return "INSERT INTO note VALUES (?)"; }
        @Override public int getColumnCount() { return 3; }
        @Override public Object getColumnValue(int index, int offset) { return index + offset; }
        @Override public WorkRequest createWorkRequest() { return null; }
        @Override public int indexOfItem(Object item) { return 0; }
        @Override public int lastIndexOfItem(Object item) { return 0; }
        @Override public Object replaceAt(int index, Object value) { return null; }
        @Override public Map getTableMap() { return null; }
        @Override public void setItem(Object key, Object value) {}
        @Override public void removeAt(int index) {}
        @Override public void clearItems() {}
    }

    private final WorkDatabase database = new WorkDatabase(RuntimeEnvironment.getApplication(), "work.db",
            new SupportSQLiteOpenHelper.Callback(2) {
                @Override public void onCreate(SupportSQLiteDatabase db) { ADD_NOTES.migrate(db); }
                @Override public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {}
            });

    @Test
    public void migrationCreatesItsTableOnARealDatabase() {
        database.b();
        assertEquals(1, database.h().getReadableDatabase().query("SELECT * FROM sqlite_master WHERE name = 'note'").getCount());
    }

    @Test
    public void sharesOneCachedStatementOffTheMainThread() throws Exception {
        InsertNote query = new InsertNote(database);
        assertThrows(IllegalStateException.class, query::acquire);
        Executors.newSingleThreadExecutor().submit(() -> {
            SupportSQLiteStatement cached = query.acquire();
            cached.bindString(1, "first");
            assertEquals(1, cached.executeInsert());
            SupportSQLiteStatement extra = query.acquire();
            assertNotSame(cached, extra);
            query.release(extra);
            assertNotSame(cached, query.acquire());
            query.release(cached);
            assertSame(cached, query.acquire());
            return null;
        }).get();
    }

    @Test
    public void comparesSetsAndFillsArraysAsToArrayDoes() {
        Set<Integer> set = new TreeSet<>(Set.of(1, 2));
        assertTrue(SharedWorkQuery.setEquals(set, set) && SharedWorkQuery.setEquals(set, Set.of(2, 1)));
        for (Object other : List.of(Set.of(1), Set.of(1, 3), List.of(1, 2), Set.of("a", "b"))) {
            assertFalse(SharedWorkQuery.setEquals(set, other));
        }
        Object[] grown = new InsertNote(database).getValues(new Integer[1], 10);
        assertArrayEquals(new Integer[]{10, 11, 12}, grown);
        assertEquals(Integer[].class, grown.getClass());
        Object[] longer = {0, 0, 0, 0, "kept"};
        new InsertNote(database).getValues(longer, 10);
        assertArrayEquals(new Object[]{10, 11, 12, null, "kept"}, longer);
    }

    @Test
    public void copiesTheSpecUnderANewIdButNotDelayedOrConstrainedExpeditedWork() {
        PeriodicWorkRequestBuilder builder = new PeriodicWorkRequestBuilder(1, NotificationWorker.class);
        WorkSpec spec = (WorkSpec) builder.statementInUse;
        spec.intervalDuration = 900_000L;
        WorkRequest request = builder.copyWithNewId();
        assertSame(spec, request.workSpec);
        assertEquals(spec.id, request.id.toString());
        WorkSpec copy = (WorkSpec) builder.statementInUse;
        assertEquals(builder.database.toString(), copy.id);
        assertNotEquals(spec.id, copy.id);
        assertEquals(900_000L, copy.intervalDuration);
        assertNotSame(spec.constraints, copy.constraints);

        copy.expedited = true;
        builder.copyWithNewId();
        copy = (WorkSpec) builder.statementInUse;
        copy.initialDelay = 1;
        assertEquals("Expedited jobs cannot be delayed",
                assertThrows(IllegalArgumentException.class, builder::copyWithNewId).getMessage());
        copy.initialDelay = 0;
        copy.constraints.requiresCharging = true;
        assertEquals("Expedited jobs only support network and storage constraints",
                assertThrows(IllegalArgumentException.class, builder::copyWithNewId).getMessage());
    }
}
