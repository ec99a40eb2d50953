/*
 * Acts as a lazy value's initializer chosen by id: id 1 casts the target to SharedWorkQuery and
 * returns what its createStatement() gives, and any other id throws IllegalStateException naming
 * that id.
 */
package androidx.lifecycle;

import app.db.work.SharedWorkQuery;

import kotlin.jvm.functions.Function0;

/** A lazy value's initializer; id 1 compiles a SharedWorkQuery's statement. */
public final class StatementSupplier implements Function0<Object> {
    private final int id;
    private final Object target;

    public StatementSupplier(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public Object invoke() {
        if (id == 1) {
            return ((SharedWorkQuery) target).createStatement();
        }
        throw new IllegalStateException("No supplier with id " + id);
    }
}
