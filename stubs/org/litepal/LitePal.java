// Stand-in for LitePal (org.litepal.LitePal): a small ORM over android.database.sqlite. The schema
// is read from assets/litepal.xml (dbname, version, mapping classes); each mapped class gets a table
// named after its simple class name, with an auto "id" column and one column per persisted field.
// Only the members the app calls are here, plus columnFields(), which DataSupport uses.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LitePal {

    private static Context context;
    private static Schema schema;

    private LitePal() {
    }

    /** A new application (as each Robolectric test has) gets its own database helper. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        schema = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (schema == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            schema = readSchema(context);
        }
        return schema.getWritableDatabase();
    }

    /**
     * The fields of a model class stored as columns: declared in the class or its superclasses
     * below DataSupport, not static, not transient, not @Column(ignore = true), not named "id"
     * (the id column is automatic), and of a type with a column type.
     */
    public static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                // A model's own id field is skipped and never filled here, unlike LitePal, which
                // sets it after a save.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || (column != null && column.ignore())
                        || field.getName().equalsIgnoreCase("id")
                        || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Date and char fields get no column here, though LitePal stores them.
     */
    private static String columnType(Class<?> t) {
        if (t == String.class) {
            return "text";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "real";
        }
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "integer";
        }
        return null;
    }

    private static Schema readSchema(Context ctx) {
        String name = null;
        int version = 1;
        List<String> classes = new ArrayList<>();
        try (InputStream in = ctx.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "dbname" -> name = parser.getAttributeValue(null, "value").trim();
                    case "version" -> version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                    case "mapping" -> classes.add(parser.getAttributeValue(null, "class").trim());
                    default -> {
                    }
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException("Cannot read assets/litepal.xml", e);
        }
        if (name == null || name.isEmpty()) {
            throw new IllegalStateException("assets/litepal.xml has no dbname");
        }
        if (!name.endsWith(".db")) {
            name = name + ".db";
        }
        return new Schema(ctx, name, version, classes);
    }

    private static final class Schema extends SQLiteOpenHelper {

        private final List<String> classes;

        Schema(Context ctx, String name, int version, List<String> classes) {
            super(ctx, name, null, version);
            this.classes = classes;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String className : classes) {
                Class<?> type = load(className);
                StringBuilder sql = new StringBuilder("create table ").append(type.getSimpleName())
                        .append(" (id integer primary key autoincrement");
                for (Field field : columnFields(type)) {
                    sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
            }
        }

        /** A new version drops the mapped tables and creates them again; old rows are lost. */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String className : classes) {
                db.execSQL("drop table if exists " + load(className).getSimpleName());
            }
            onCreate(db);
        }

        private static Class<?> load(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mapped class not found: " + className, e);
            }
        }
    }
}
