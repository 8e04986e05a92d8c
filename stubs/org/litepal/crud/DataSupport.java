// Stand-in for LitePal's org.litepal.crud.DataSupport: base class of the persisted models. A model
// is stored in the table named after its simple class name (created by org.litepal.LitePal from
// assets/litepal.xml). Only the members the app calls are here.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import org.litepal.LitePal;

public class DataSupport {

    /** Row id once saved; 0 means not saved yet. */
    private long baseObjId;

    /** Inserts the object, or updates its row when it was saved before. Returns false on failure. */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columnFields(getClass())) {
                putValue(values, field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = getClass().getSimpleName();
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            if (baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[] {String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /** Forgets that the object was saved, so the next save() inserts a new row. */
    public void clearSavedState() {
        baseObjId = 0;
    }

    /** Deletes every row of the model's table and returns how many were deleted. */
    public static int deleteAll(Class<?> modelClass) {
        // Takes no conditions; LitePal's deleteAll also accepts where conditions that narrow it.
        return LitePal.getDatabase().delete(modelClass.getSimpleName(), null, null);
    }

    /** The model's first row (lowest id) as an object, or null when the table is empty. */
    public static <T> T findFirst(Class<T> modelClass) {
        try (Cursor c = LitePal.getDatabase().query(modelClass.getSimpleName(), null, null, null, null, null, "id", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            T model = modelClass.getDeclaredConstructor().newInstance();
            for (Field field : LitePal.columnFields(modelClass)) {
                int i = c.getColumnIndex(field.getName());
                if (i >= 0 && !c.isNull(i)) {
                    field.set(model, readValue(c, i, field.getType()));
                }
            }
            ((DataSupport) model).baseObjId = c.getLong(c.getColumnIndex("id"));
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object readValue(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        }
        return t == float.class || t == Float.class ? (Object) c.getFloat(i) : (Object) c.getDouble(i);
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }
}
