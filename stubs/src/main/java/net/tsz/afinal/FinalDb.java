package net.tsz.afinal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Stand-in for afinal's object store: one SQLite table per class, columns from its fields, keyed
 * by its int id.
 */
public class FinalDb {
    private SQLiteDatabase db;
    private boolean debug;
    private final Set<String> tables = new HashSet<String>();

    /**
     * Each call returns a new instance over its own connection, whereas afinal's create hands back
     * one cached FinalDb per database name.
     */
    public static FinalDb create(Context context, String dbName, boolean isDebug) {
        FinalDb fd = new FinalDb();
        fd.db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        fd.debug = isDebug;
        return fd;
    }

    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        try (Cursor cur = db.query(table(clazz), null, null, null, null, null, null)) {
            Constructor<T> make = clazz.getDeclaredConstructor();
            make.setAccessible(true);
            while (cur.moveToNext()) {
                T obj = make.newInstance();
                for (Field f : fields(clazz)) {
                    int col = cur.getColumnIndex(f.getName());
                    if (col >= 0 && !cur.isNull(col))
                        f.set(obj, read(cur, col, f.getType()));
                }
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public void save(Object entity) {
        ContentValues cv = values(entity);
        Object id = cv.get("id");
        if (id instanceof Number && ((Number) id).longValue() == 0)
            cv.remove("id");
        db.insert(table(entity.getClass()), null, cv);
    }

    /** Writes every column of the row with the entity's id; an unsaved entity changes nothing. */
    public void update(Object entity) {
        ContentValues cv = values(entity);
        Object id = cv.get("id");
        cv.remove("id");
        db.update(table(entity.getClass()), cv, "id = ?", new String[] { String.valueOf(id) });
    }

    /** A null where deletes every row. */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        db.delete(table(clazz), strWhere, null);
    }

    public void dropTable(Class<?> clazz) {
        String name = clazz.getName().replace('.', '_');
        exec("DROP TABLE IF EXISTS \"" + name + "\"");
        tables.remove(name);
    }

    /** The class's table name, creating the table on first use. */
    private String table(Class<?> clazz) {
        String name = clazz.getName().replace('.', '_');
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
            String sep = "";
            for (Field f : fields(clazz)) {
                sql.append(sep).append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (isId(f))
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                sep = ", ";
            }
            exec(sql.append(')').toString());
        }
        return name;
    }

    private void exec(String sql) {
        if (debug)
            Log.d("FinalDb", sql);
        db.execSQL(sql);
    }

    private static boolean isId(Field f) {
        // Only a field named id of type int or Integer becomes the autoincrement key here; afinal
        // also takes _id or a field marked with its @Id annotation.
        return f.getName().equals("id") && (f.getType() == int.class || f.getType() == Integer.class);
    }

    /** The stored fields: not static, not transient, of a type with a column type. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Fields are left out by Java's transient modifier and by type, so a Date field is
                // never stored; afinal leaves out fields carrying its @Transient annotation and
                // does store dates.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null)
                    continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class)
            return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class)
            return "REAL";
        return t == String.class ? "TEXT" : null;
    }

    private static ContentValues values(Object entity) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                String k = f.getName();
                if (v == null)
                    cv.putNull(k);
                else if (v instanceof Boolean)
                    cv.put(k, (Boolean) v ? 1 : 0);
                else if (v instanceof Integer)
                    cv.put(k, (Integer) v);
                else if (v instanceof Long)
                    cv.put(k, (Long) v);
                else if (v instanceof Float)
                    cv.put(k, (Float) v);
                else if (v instanceof Double)
                    cv.put(k, (Double) v);
                else
                    cv.put(k, (String) v);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static Object read(Cursor cur, int col, Class<?> t) {
        if (t == int.class || t == Integer.class)
            return cur.getInt(col);
        if (t == long.class || t == Long.class)
            return cur.getLong(col);
        if (t == boolean.class || t == Boolean.class)
            return cur.getInt(col) != 0;
        if (t == float.class || t == Float.class)
            return cur.getFloat(col);
        if (t == double.class || t == Double.class)
            return cur.getDouble(col);
        return cur.getString(col);
    }
}
