/*
 * Runs Robolectric checks on helper classes against real resources and a real SQLite file. The
 * theme checks wrap a context in a material overlay and read the line height that ThemedTextView
 * takes from text appearances. The database checks use InsertNote, a SharedWorkQuery on a
 * WorkDatabase whose creation callback runs the note-table migration. They check that a statement
 * is refused on the main thread and cached on a worker thread, and test the set and array helpers.
 * A further test copies a periodic request's WorkSpec and checks the limits on expedited work.
 */
package com.ixsato.pathlabs;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.WorkDatabase;
import app.db.work.SharedWorkQuery;
import app.migration.Migration;
import app.theme.ThemeOverlayHelper;
import app.widget.ThemedTextView;
import core.WorkSpec;
import java.util.*;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.AttributeSetBuilder;
import themes.ThemeContextWrapper;
import work.PeriodicWorkRequestBuilder;
import work.WorkRequest;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {
    /**
     * The test application. Every context, resource lookup and database here is built from it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    // A caller's schema step, query and database; styles in src/test/res.
    private static final Migration ADD_NOTES = new Migration(1, 2) {
        // This creates the only table that InsertNote writes to.
        @Override public void migrate(SupportSQLiteDatabase db) { db.execSQL("CREATE TABLE note (text TEXT)"); }
    };

    private static class InsertNote extends SharedWorkQuery {
        InsertNote(WorkDatabase database) { super(database); }
        @Override public String createSql() { return "INSERT INTO note VALUES (?)"; }
        /**
         * Three columns with values index + offset give getValues its worked numbers, such as 10,
         * 11, 12 for offset 10. The other overrides return dummies that these tests never read.
         */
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

    /**
     * Version 2 matches ADD_NOTES' target, so a fresh file gets the note table from onCreate, and
     * onUpgrade is never needed.
     */
    private final WorkDatabase database = new WorkDatabase(app, "work.db", new SupportSQLiteOpenHelper.Callback(2) {
        @Override public void onCreate(SupportSQLiteDatabase db) { ADD_NOTES.migrate(db); }
        @Override public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {}
    });
    private final InsertNote query = new InsertNote(database);

    /**
     * This looks up a test style by name. getIdentifier gives 0 when no such style exists.
     */
    private int style(String name) {
        return app.getResources().getIdentifier(name, "style", app.getPackageName());
    }

    /**
     * This adds materialThemeOverlay pointing at the framework Material theme to the given
     * attributes, with no default attribute or style.
     */
    private static Context wrap(Context context, AttributeSetBuilder themes) {
        return ThemeOverlayHelper.wrapContext(context, themes
                .addAttribute(R.attr.materialThemeOverlay, "@android:style/Theme.Material").build(), 0, 0);
    }

    private static AttributeSetBuilder appTheme() {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.theme, "@style/LineHeightDisabledTheme");
    }

    /**
     * True when the context's theme resolves the attribute, following references.
     */
    private static boolean defines(Context context, int attr) {
        return context.getTheme().resolveAttribute(attr, new TypedValue(), true);
    }

    @Test
    public void wrapsInTheOverlayOnceWithTheThemeAttrOnTop() {
        // With no overlay attribute, the same context comes back unwrapped.
        assertSame(app, ThemeOverlayHelper.wrapContext(app, Robolectric.buildAttributeSet().build(), 0, 0));
        Context wrapped = wrap(app, appTheme());
        assertEquals(android.R.style.Theme_Material, ((ThemeContextWrapper) wrapped).themeResource);
        // Only LineHeightDisabledTheme, named by the app theme attribute, can supply this
        // attribute, so the theme attribute is applied on top of the overlay.
        assertTrue(defines(wrapped, R.attr.textAppearanceLineHeightEnabled));
        // Wrapping an already wrapped context returns it unchanged, so the overlay is applied
        // once.
        assertSame(wrapped, wrap(wrapped, appTheme()));
        // With android:theme also set, the result has lineHeight but loses the attribute the
        // app-theme-only wrap had.
        wrapped = wrap(app, appTheme().addAttribute(android.R.attr.theme, "@style/LineHeightTheme"));
        assertTrue(defines(wrapped, R.attr.lineHeight));
        assertFalse(defines(wrapped, R.attr.textAppearanceLineHeightEnabled));
    }

    @Test
    public void takesTheLineHeightOfTheTextAppearanceWhenEnabled() {
        ThemedTextView view = new ThemedTextView(new ContextThemeWrapper(app, style("LineHeightTheme")), null, 0);
        view.setTextAppearance(app, style("AppLineHeightAppearance"));
        // The view's theme enables text-appearance line heights, so the appearance's own value of
        // 20 applies.
        assertEquals(20, view.getLineHeight());
        // android:lineHeight="?attr/lineHeight", 40px in the view's theme
        view.setTextAppearance(app, style("LineHeightRefAppearance"));
        assertEquals(40, view.getLineHeight());
        // The framework appearance sets no line height, so 40 stays. The next call then passes a
        // context whose theme disables the feature.
        view.setTextAppearance(app, android.R.style.TextAppearance);
        view.setTextAppearance(new ContextThemeWrapper(app, style("LineHeightDisabledTheme")),
                style("AppLineHeightAppearance"));
        // Still 40: with the feature disabled in that context's theme, the appearance's 20 is not
        // applied.
        assertEquals(40, view.getLineHeight());
    }

    @Test
    public void sharesOneCachedStatementOffTheMainThread() throws Exception {
        // The test thread is Robolectric's main looper thread, where acquiring a statement throws.
        assertThrows(IllegalStateException.class, query::acquire);
        // get() rethrows any failed assertion from the worker thread, wrapped in
        // ExecutionException, so it fails the test.
        Executors.newSingleThreadExecutor().submit(() -> {
            SupportSQLiteStatement cached = query.acquire();
            cached.bindString(1, "first");
            // The first row of a fresh table gets rowid 1.
            assertEquals(1, cached.executeInsert());
            // While the cached statement is out, acquire compiles a separate one. Releasing that
            // extra one does not make it the cached statement.
            SupportSQLiteStatement extra = query.acquire();
            query.release(extra);
            // The cached one is still in use here, so another new statement is handed out.
            assertNotSame(cached, query.acquire());
            query.release(cached);
            // Once released, the cached statement is handed out again.
            assertSame(cached, query.acquire());
            assertNotSame(cached, extra);
        }).get();
    }

    @Test
    public void comparesSetsAndFillsArraysAsToArrayDoes() {
        Set<Integer> set = new TreeSet<>(Set.of(1, 2));
        // True for the same object, and for equal members in another order or in another Set type.
        assertTrue(SharedWorkQuery.setEquals(set, set) && SharedWorkQuery.setEquals(set, Set.of(2, 1)));
        // These cases check a missing member, a different member, a List with equal members and
        // other element types.
        for (Object other : List.of(Set.of(1), Set.of(1, 3), List.of(1, 2), Set.of("a", "b"))) {
            assertFalse(SharedWorkQuery.setEquals(set, other));
        }
        // An array of length 1 is too short for three columns, so a new Integer array of length 3
        // is filled with 0+10, 1+10 and 2+10.
        assertArrayEquals(new Integer[]{10, 11, 12}, (Integer[]) query.getValues(new Integer[1], 10));
        Object[] longer = {0, 0, 0, 0, "kept"};
        query.getValues(longer, 10);
        // A longer array is filled in place: the slot after the last value becomes null, and the
        // later slots keep their contents, as Collection.toArray does.
        assertArrayEquals(new Object[]{10, 11, 12, null, "kept"}, longer);
    }

    @Test
    public void copiesTheSpecUnderANewIdButNotDelayedOrConstrainedExpeditedWork() {
        PeriodicWorkRequestBuilder builder = new PeriodicWorkRequestBuilder(1, NotificationWorker.class);
        // statementInUse holds the WorkSpec the builder is working on.
        WorkSpec spec = (WorkSpec) builder.statementInUse;
        spec.flexDuration = 9;
        // The built request carries the old spec. The builder keeps a copy for further changes.
        assertSame(spec, builder.copyWithNewId().workSpec);
        WorkSpec copy = (WorkSpec) builder.statementInUse;
        // The copy's id is the text of the builder's database field, so it differs from the old
        // id, while other fields such as flexDuration carry over.
        assertEquals(builder.database.toString(), copy.id);
        assertNotEquals(spec.id, copy.id);
        assertEquals(9, copy.flexDuration);
        // The constraints are copied into a new object, so changes to the copy leave the built
        // request's constraints alone.
        assertNotSame(spec.constraints, copy.constraints);

        copy.expedited = true;
        copy.initialDelay = 1;
        // An expedited spec with an initial delay of 1 is rejected before any copy.
        assertEquals("Expedited jobs cannot be delayed",
                assertThrows(IllegalArgumentException.class, builder::copyWithNewId).getMessage());
        copy.initialDelay = 0;
        // With no delay the copy succeeds, and its fresh constraints are then given a charging
        // requirement.
        builder.copyWithNewId();
        ((WorkSpec) builder.statementInUse).constraints.requiresCharging = true;
        assertEquals("Expedited jobs only support network and storage constraints",
                assertThrows(IllegalArgumentException.class, builder::copyWithNewId).getMessage());
    }

    @Test
    public void migrationCreatesItsTableOnARealDatabase() {
        // b() opens the helper. The readable database then creates the file, and onCreate runs the
        // migration, so one 'note' entry exists in sqlite_master.
        database.b();
        assertEquals(1, database.h().getReadableDatabase().query("SELECT * FROM sqlite_master WHERE name = 'note'").getCount());
    }
}
