/*
 * Wraps one writable SQLite database file as a lazily created singleton. The connection is a
 * static field shared by the class, and getInstance opens it through the nested helper, which
 * creates the address and place tables on first open. The exec methods log SQL errors and carry
 * on, while rawQuery lets errors propagate. After close, callers must go through getInstance
 * again.
 */
package com.melvaza.stalls;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvaza.stalls.util.VLog;

import java.util.List;

public final class DB {

    private static final String DB_NAME = "db_fruit.db";
    public static final int DATABASE_VERSION = 1;
    private static final String TAG = "DB";
    private static SQLiteDatabase sqLiteDatabase;
    private static DB db;

    private DB(Context context) {
        // Opening the database for writing runs onCreate the first time the file is used.
        SQLiteOpenHelper sqLite = new SQLite(context, DATABASE_VERSION);
        sqLiteDatabase = sqLite.getWritableDatabase();
    }

    /**
     * Closes the shared connection and drops the instance, so the next getInstance opens it again.
     */
    public synchronized static void close() {
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
            sqLiteDatabase = null;
        }
        db = null;
    }

    /**
     * Returns null instead of throwing when opening fails, so callers must check the result.
     */
    public synchronized static DB getInstance(Context context) {
        try {
            if (db == null)
                db = new DB(context);
            return db;
        } catch (Exception e) {
            VLog.e(TAG, e.getMessage());
            db = null;
            return db;
        }
    }

    /**
     * Errors are logged, not thrown, so the caller cannot tell whether the statement ran.
     */
    public void execSQL(String sql) {
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (SQLException e) {
            VLog.e(TAG, e.getMessage());
        }
    }

    /**
     * All statements commit together or not at all. The first failing statement skips
     * setTransactionSuccessful, and endTransaction then rolls the whole batch back. The error is
     * logged, not rethrown; false tells the caller that nothing was saved.
     */
    public boolean execTransactionSQL(List<String> sqls) {
        sqLiteDatabase.beginTransaction();
        try {
            for (String sql : sqls) {
                sqLiteDatabase.execSQL(sql);
            }
            sqLiteDatabase.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            VLog.e(TAG, e.getMessage());
            return false;
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * bindArgs fill the ? placeholders in order.
     */
    public void execSQL(String sql, Object[] bindArgs) {
        try {
            sqLiteDatabase.execSQL(sql, bindArgs);
        } catch (SQLException e) {
            VLog.e(TAG, e.getMessage());
        }
    }

    /**
     * The caller owns the returned cursor and must close it. Because no selection arguments are
     * passed, the SQL must not contain placeholders.
     */
    public Cursor rawQuery(String sql) {
        return sqLiteDatabase.rawQuery(sql, null);
    }

    private class SQLite extends SQLiteOpenHelper {

        public SQLite(Context context, int version) {
            super(context, DB_NAME, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqliteDatabase) {
            // The code, name and countryCode columns have no declared type, so SQLite keeps each
            // value in the type it was given.
            sqliteDatabase.execSQL("create table if not exists tb_address(_id integer primary key autoincrement , code , name)");
            sqliteDatabase.execSQL("create table if not exists tb_place(_id integer primary key autoincrement ,countryCode, code , name)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        }
    }
}
