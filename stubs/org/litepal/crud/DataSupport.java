// Stand-in for LitePal's org.litepal.crud.DataSupport: base class of the persisted models. A model
// is stored in the table named after its simple class name (created by org.litepal.LitePal from
// assets/litepal.xml). Only the members the app calls are here.
package org.litepal.crud;

import android.content.ContentValues;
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
        return LitePal.getDatabase().delete(modelClass.getSimpleName(), null, null);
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
