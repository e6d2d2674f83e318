/*
 * Creates the contact table the first time SQLiteOpenHelper opens yaoleme.db; MyDatabase uses this
 * helper to get its writable handle.
 */
package com.selneto.yaoleme.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.selneto.yaoleme.utils.Log;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "MyDatabaseHelper";
    private static final String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/yaoleme/" ;
    private static final String DATABASE_NAME = "yaoleme.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CONTACT = "contact";

    public MyDatabaseHelper(Context context) {
        // Passing only a file name places the database in the app's default database directory.
        // SQLiteOpenHelper compares version 1 with the stored version to decide whether onUpgrade
        // runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e(TAG, "create a database " + DATABASE_NAME);
        // 联系人对象表
        String sql = "CREATE TABLE IF NOT EXISTS "+ TABLE_CONTACT +" (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT NOT NULL, " +
                "applyId TEXT NOT NULL, " +
                "type TEXT NOT NULL, " +
                "metric TEXT NOT NULL, " +
                "beginDate TEXT NOT NULL, " +
                "licence TEXT NOT NULL" +
                ")";
        // This column order, _id then name, applyId, type, metric, beginDate and licence, is what
        // MyDatabase's positional INSERT and cursor reads rely on. Every text column is NOT NULL,
        // so inserting a card with a null field fails.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
