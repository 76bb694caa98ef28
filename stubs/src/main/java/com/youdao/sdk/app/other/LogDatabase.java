// Stand-in for Youdao's pending-log table used by LogUploader (same package): one row per log, oldest first.
package com.youdao.sdk.app.other;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

class LogDatabase {

    private static final String TABLE = "logs";

    private final SQLiteDatabase db;

    LogDatabase(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT NOT NULL)");
    }

    int getCount() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    /** The newest row's id, the upper end of a flush: queryLogs and deleteLogs take every row up to it. 0 when empty. */
    long getFirstId() {
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(id), 0) FROM " + TABLE, null);
    }

    /** Column 0 is the log text; rows with id <= lastId, oldest first. */
    Cursor queryLogs(long lastId) {
        return db.rawQuery("SELECT log FROM " + TABLE + " WHERE id <= ? ORDER BY id", new String[]{String.valueOf(lastId)});
    }

    void deleteLogs(long lastId) {
        db.delete(TABLE, "id <= ?", new String[]{String.valueOf(lastId)});
    }

    long insertLog(String log) {
        ContentValues values = new ContentValues();
        values.put("log", log);
        return db.insert(TABLE, null, values);
    }

    void clearAll() {
        db.delete(TABLE, null, null);
    }
}
