package net.tsz.afinal;

import java.util.List;

import android.content.Context;

/**
 * Stand-in for afinal's object store: one SQLite table per class, columns from its fields, keyed
 * by its int id. TODO(afinal helper)
 */
public class FinalDb {

    public static FinalDb create(Context context, String dbName, boolean isDebug) {
        throw new UnsupportedOperationException("TODO");
    }

    public <T> List<T> findAll(Class<T> clazz) {
        throw new UnsupportedOperationException("TODO");
    }

    public void save(Object entity) {
        throw new UnsupportedOperationException("TODO");
    }

    public void update(Object entity) {
        throw new UnsupportedOperationException("TODO");
    }

    /** A null where deletes every row. */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        throw new UnsupportedOperationException("TODO");
    }

    public void dropTable(Class<?> clazz) {
        throw new UnsupportedOperationException("TODO");
    }
}
