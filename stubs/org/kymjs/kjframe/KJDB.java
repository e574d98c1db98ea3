/** Stand-in for KJFrame's KJDB (org.kymjs.kjframe, not served by any registry): reflection-mapped entities over Android SQLite. */
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One table per entity class, named after its simple name, created on first use (missing
 * columns are added). Columns are the simple fields (int/long/double/float/boolean/String,
 * non-static, non-transient, including inherited ones); other fields are not stored. An int
 * field named id is the INTEGER PRIMARY KEY AUTOINCREMENT, never written by save.
 */
public final class KJDB {
    private static final String DB_NAME = "kjdb.db";
    private static KJDB instance;
    private final Context appContext;
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> checked = new HashSet<>();

    private KJDB(Context appContext) {
        this.appContext = appContext;
        helper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized KJDB create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) instance = new KJDB(app);
        return instance;
    }

    /** All rows of the entity's table, in insertion order. */
    public synchronized <T> List<T> findAll(Class<T> clazz) {
        SQLiteDatabase db = table(clazz);
        List<Field> fields = fields(clazz);
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(quote(clazz.getSimpleName()), null, null, null, null, null, "rowid")) {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T obj = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == int.class) f.setInt(obj, c.getInt(i));
                    else if (t == long.class) f.setLong(obj, c.getLong(i));
                    else if (t == double.class) f.setDouble(obj, c.getDouble(i));
                    else if (t == float.class) f.setFloat(obj, c.getFloat(i));
                    else if (t == boolean.class) f.setBoolean(obj, c.getInt(i) != 0);
                    else f.set(obj, c.getString(i));
                }
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + clazz.getName(), e);
        }
        return list;
    }

    /** Inserts the entity as a new row, as KJFrame does with an int id (autoincrement: its value is not written); the generated id is set back on it. */
    public synchronized void save(Object entity) {
        Class<?> clazz = entity.getClass();
        SQLiteDatabase db = table(clazz);
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : fields(clazz)) {
                Object v = f.get(entity);
                if (isId(f)) {
                    idField = f;
                    continue;
                }
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof String) values.put(f.getName(), (String) v);
                else if (v instanceof Integer || v instanceof Long) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), ((Number) v).doubleValue());
            }
            long rowId = db.insertWithOnConflict(quote(clazz.getSimpleName()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) throw new IllegalStateException("insert failed for " + clazz.getName());
            if (idField != null) idField.setInt(entity, (int) rowId);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the entity's row by id (by all simple columns when the class has no id). */
    public synchronized void delete(Object entity) {
        Class<?> clazz = entity.getClass();
        SQLiteDatabase db = table(clazz);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        try {
            List<Field> fields = fields(clazz);
            for (Field f : fields) if (isId(f)) {
                db.delete(quote(clazz.getSimpleName()), "id=?", new String[]{String.valueOf(f.getInt(entity))});
                return;
            }
            for (Field f : fields) {
                Object v = f.get(entity);
                if (v instanceof Boolean) v = (Boolean) v ? 1 : 0;
                where.append(where.length() > 0 ? " AND " : "").append(quote(f.getName())).append(v == null ? " IS NULL" : "=?");
                if (v != null) args.add(String.valueOf(v));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (where.length() > 0) db.delete(quote(clazz.getSimpleName()), where.toString(), args.toArray(new String[0]));
    }

    /** Opens the database and makes sure the class's table has all its columns. */
    private SQLiteDatabase table(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (checked.contains(clazz)) return db;
        String table = quote(clazz.getSimpleName());
        List<Field> fields = fields(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean hasId = false;
        for (Field f : fields) hasId |= isId(f);
        if (hasId) sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT");
        else sql.append("_rowid_kjdb INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) if (!isId(f)) sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        db.execSQL(sql.append(')').toString());
        Set<String> columns = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) columns.add(c.getString(c.getColumnIndexOrThrow("name")));
        }
        for (Field f : fields)
            if (!columns.contains(f.getName()))
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(f.getName()) + " " + sqlType(f.getType()));
        checked.add(clazz);
        return db;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        return list;
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id") && f.getType() == int.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == boolean.class) return "INTEGER";
        if (t == double.class || t == float.class) return "REAL";
        if (t == String.class) return "TEXT";
        return null;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
