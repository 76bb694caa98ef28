/*
 * Redirects where SQLite database files are placed by wrapping a Context. Every other Context call
 * goes to the wrapped context. The database path and both openOrCreateDatabase forms resolve the
 * name inside dbDirPath.
 */
package com.xh.component.base.db.impl;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Gives a database helper a context whose databases live in a chosen folder instead of the app's
 * own databases folder.
 */
public class ContextWrapperImpl {

    /**
     * @param dbDirPath folder the database files go in; it must exist
     */
    public Context getContextWrapper(Context context, String dbDirPath) {
        return new DatabaseContext(context, dbDirPath);
    }

    private static class DatabaseContext extends ContextWrapper {

        private final String dbDirPath;

        DatabaseContext(Context base, String dbDirPath) {
            super(base);
            this.dbDirPath = dbDirPath;
        }

        @Override
        public File getDatabasePath(String name) {
            // Joins the folder and the name: for example, "words.db" with folder D becomes
            // D/words.db.
            return new File(dbDirPath, name);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            // mode is not used, so the Context mode flags have no effect on a database opened
            // through this wrapper.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                                   DatabaseErrorHandler errorHandler) {
            // Opens the same path as the other overload, but hands the given error handler to
            // SQLite.
            return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
        }
    }
}
