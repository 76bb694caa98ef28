package com.xh.component.base.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级：brings each table to the columns of its current DAO and keeps its rows. For each
 * DAO the old table is copied to a temporary table, all tables are dropped and created anew, and
 * the rows are copied back through the columns the old and new tables share. A new NOT NULL
 * column without a default gets 0 (or '' for text) in the restored rows.
 */
public class DbVersionHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    private DbVersionHelper() {
    }

    public static void update(Database db, List<Class<? extends AbstractDao<?, ?>>> daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            tables.add(new DaoConfig(db, daoClass).tablename);
        }
        for (String table : tables) {
            // A table new in this version has no old copy, so it is skipped here and only created
            // below.
            if (tableExists(db, table)) {
                // A leftover temporary table of the same name would make CREATE TEMP TABLE fail,
                // so it is dropped first.
                db.execSQL("DROP TABLE IF EXISTS " + quote(table + TEMP_SUFFIX));
                // CREATE TABLE AS copies the rows and column names but not constraints or
                // defaults. That is enough, because only the names are read back from the copy.
                db.execSQL("CREATE TEMP TABLE " + quote(table + TEMP_SUFFIX) + " AS SELECT * FROM " + quote(table));
            }
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            invokeTableMethod(daoClass, "dropTable", db);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            invokeTableMethod(daoClass, "createTable", db);
        }
        for (String table : tables) {
            String tempTable = table + TEMP_SUFFIX;
            if (!tableExists(db, tempTable)) {
                continue;
            }
            List<String> oldColumns = new ArrayList<>();
            for (Column column : getColumns(db, tempTable)) {
                oldColumns.add(column.name);
            }
            StringBuilder insertColumns = new StringBuilder();
            StringBuilder selectValues = new StringBuilder();
            for (Column column : getColumns(db, table)) {
                String value;
                // For example, old columns (_id, WORD) and a new NOT NULL INTEGER column COUNT
                // without a default build INSERT INTO "T" ("_id","WORD","COUNT") SELECT
                // "_id","WORD",0 FROM "T_TEMP". An old column missing from the new table is simply
                // not copied.
                if (oldColumns.contains(column.name)) {
                    value = quote(column.name);
                } else if (column.notNull && column.defaultValue == null) {
                    // Only a type name containing TEXT gets ''. VARCHAR, INTEGER or REAL columns
                    // get 0.
                    value = column.type.toUpperCase().contains("TEXT") ? "''" : "0";
                } else {
                    // A nullable column, or one with a default, is left out of the insert, so
                    // SQLite fills it with NULL or its default.
                    continue;
                }
                if (insertColumns.length() > 0) {
                    insertColumns.append(',');
                    selectValues.append(',');
                }
                insertColumns.append(quote(column.name));
                selectValues.append(value);
            }
            // When no column is shared, nothing is inserted, but the temporary table is still
            // dropped.
            if (insertColumns.length() > 0) {
                db.execSQL("INSERT INTO " + quote(table) + " (" + insertColumns + ") SELECT "
                        + selectValues + " FROM " + quote(tempTable));
            }
            db.execSQL("DROP TABLE " + quote(tempTable));
        }
    }

    /**
     * Looks in both the main and the temporary schema.
     */
    private static boolean tableExists(Database db, String table) {
        // CREATE TEMP TABLE puts the copies in sqlite_temp_master, so both catalogues are counted.
        // The name is bound as a parameter.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM (SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?"
                + " UNION ALL SELECT name FROM sqlite_temp_master WHERE type = 'table' AND name = ?)", new String[]{table, table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<Column> getColumns(Database db, String table) {
        List<Column> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                columns.add(new Column(cursor.getString(nameIndex), cursor.getString(typeIndex),
                        cursor.getInt(notNullIndex) == 1, cursor.getString(defaultIndex)));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /**
     * Calls the generated DAO's static dropTable(db, true) or createTable(db, false).
     */
    private static void invokeTableMethod(Class<?> daoClass, String methodName, Database db) {
        try {
            Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
            // The generated dropTable takes ifExists and createTable takes ifNotExists. Passing
            // true for drop means a missing table is not an error. Passing false for create works
            // because every table was just dropped. The null receiver works because both methods
            // are static.
            method.invoke(null, db, "dropTable".equals(methodName));
        } catch (Exception e) {
            throw new IllegalStateException(methodName + " failed for " + daoClass.getName(), e);
        }
    }

    private static String quote(String name) {
        // Double quotes make SQLite treat the name as an identifier, so a table or column named
        // like a keyword still works.
        return "\"" + name + "\"";
    }

    private static class Column {
        final String name;
        final String type;
        final boolean notNull;
        final String defaultValue;

        Column(String name, String type, boolean notNull, String defaultValue) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.defaultValue = defaultValue;
        }
    }
}
