/*
 * Wraps the SQLite contact table with insert, query, update, delete and existence-check calls for
 * ContactCard objects. The constructor opens a writable database through MyDatabaseHelper, which
 * creates the table on first open. Every method then runs its statement inside its own transaction
 * on that one shared handle. Statements address columns by position or by name, so they depend on
 * the column order fixed in the helper's CREATE TABLE.
 */
package com.selneto.yaoleme.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.selneto.yaoleme.beans.ContactCard;
import com.selneto.yaoleme.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MyDatabase {
    private static final String TAG = "MyDatabase";
    private static final String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/yaoleme/" ;
    private static final String DATABASE_NAME = "yaoleme.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Table name used by every statement below; it must match the name MyDatabaseHelper creates.
     */
    private static final String TABLE_CONTACT = "contact";
    private Context mContext;
    /**
     * Single writable handle opened once in the constructor and reused by every method; nothing in
     * this class closes it.
     */
    private SQLiteDatabase mDB;
    private MyDatabaseHelper mHelper;

    public MyDatabase(Context context) {
        mContext = context;
        mHelper = new MyDatabaseHelper(mContext);
        // getWritableDatabase creates or opens the database file, and on the first open the
        // helper's onCreate builds the contact table, so the table exists before any method below
        // runs.
        mDB = mHelper.getWritableDatabase();
    }

    public void addContact(ContactCard contactCard) {
        // Each method follows begin, setTransactionSuccessful, then endTransaction in finally; if
        // execSQL throws, the success mark is skipped and endTransaction rolls the change back.
        mDB.beginTransaction();
        try {
            // SQL: INSERT INTO contact VALUES(null, ?, ?, ?, ?, ?, ?)
            String insert_SQL = "INSERT INTO " + TABLE_CONTACT + " VALUES(null, ?, ?, ?, ?, ?, ?)";
            mDB.execSQL(
                    insert_SQL,
                    new Object[]{
                            contactCard.getName(),
                            contactCard.getApplyId(),
                            contactCard.getType(),
                            contactCard.getMetric(),
                            contactCard.getBeginDate(),
                            contactCard.getLicence()
                    });
            mDB.setTransactionSuccessful();
            Log.d(TAG, "Add contact successfully!");
        } finally {
            mDB.endTransaction();
        }
    }

    public List<ContactCard> getContact() {
        List<ContactCard> contactCardList = new ArrayList<>();
        mDB.beginTransaction();
        try {
            // SQL: SELECT * FROM contact ORDER BY _id DESC
            String select_SQL = "SELECT * FROM " + TABLE_CONTACT + " ORDER BY _id DESC";
            Cursor cursor = mDB.rawQuery(select_SQL, null);
            while (cursor.moveToNext()) {
                // Columns are read by position, 0 for _id through 6 for licence, matching SELECT *
                // over the order declared in MyDatabaseHelper; reordering the table would scramble
                // the fields.
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String applyId = cursor.getString(2);
                String type = cursor.getString(3);
                String metric = cursor.getString(4);
                String beginDate = cursor.getString(5);
                String licence = cursor.getString(6);
                ContactCard contactCard = new ContactCard(id, name, applyId, type, metric, beginDate, licence);
                contactCardList.add(contactCard);
            }
            cursor.close();
            mDB.setTransactionSuccessful();
            Log.d(TAG, "Get contacts successfully!");
        } finally {
            mDB.endTransaction();
        }
        // Returns an empty list, not null, when the table has no rows.
        return contactCardList;
    }

    public void updateContact(ContactCard contactCard) {
        mDB.beginTransaction();
        try {
            // SQL: UPDATE contact SET name = ?, applyId = ?, type = ?, metric = ?, beginDate = ? WHERE _id = ?
            String update_SQL = "UPDATE " + TABLE_CONTACT +
                    " SET name = ?, applyId = ?, type = ?, metric = ?, beginDate = ? " +
                    "WHERE _id = ? ";
            // Edits the five descriptive columns of the row whose _id matches the card. Licence is
            // left as is and changes only through updateLicence. An id that matches no row updates
            // nothing and raises no error.
            mDB.execSQL(
                    update_SQL,
                    new Object[]{contactCard.getName(),
                            contactCard.getApplyId(),
                            contactCard.getType(),
                            contactCard.getMetric(),
                            contactCard.getBeginDate(),
                            contactCard.getId()
                    });
            mDB.setTransactionSuccessful();
            Log.d(TAG, "Update contact successfully!");
        } finally {
            mDB.endTransaction();
        }
    }

    public void deleteContact(ContactCard contactCard) {
        mDB.beginTransaction();
        try {
            // SQL: DELETE FROM contact WHERE _id = ?
            String delete_SQL = "DELETE FROM " + TABLE_CONTACT + " WHERE _id = ?";
            // Removes at most one row, since _id is the primary key.
            mDB.execSQL(delete_SQL, new Object[]{contactCard.getId()});
            mDB.setTransactionSuccessful();
            Log.d(TAG, "Delete contact successfully!");
        } finally {
            mDB.endTransaction();
        }
    }

    public void deleteContact(String applyId) {
        mDB.beginTransaction();
        try {
            // SQL: DELETE FROM contact WHERE applyId = ?
            String delete_SQL = "DELETE FROM " + TABLE_CONTACT + " WHERE applyId = ?";
            // Removes every row sharing this applyId, since the column has no unique constraint;
            // zero matches is not an error.
            mDB.execSQL(delete_SQL, new Object[]{applyId});
            mDB.setTransactionSuccessful();
            Log.d(TAG, "Delete contact by applyId successfully!");
        } finally {
            mDB.endTransaction();
        }
    }

    public void updateLicence(ContactCard contactCard, String licence) {
        mDB.beginTransaction();
        try {
            // SQL: UPDATE contact SET licence = ? WHERE _id = ?
            String update_SQL = "UPDATE " + TABLE_CONTACT +
                    " SET licence = ? WHERE _id = ? ";
            // Only licence changes; the card supplies just its _id, so its other fields do not
            // matter here.
            mDB.execSQL(
                    update_SQL,
                    new Object[]{licence,
                            contactCard.getId()}
                    );
            mDB.setTransactionSuccessful();
            Log.d(TAG, "Update licence successfully!");
        } finally {
            mDB.endTransaction();
        }
    }

    public boolean checkExist(ContactCard person) {
        mDB.beginTransaction();
        try {
            // SQL: SELECT * FROM contact WHERE applyId = ?
            String find_SQL = "SELECT * FROM " + TABLE_CONTACT +
                    " WHERE applyId = ?";
            // String.valueOf turns the getter's value into the text bound as the single selection
            // argument and compared with the applyId column.
            Cursor cursor = mDB.rawQuery(find_SQL, new String[]{String.valueOf(person.getApplyId())});
            // moveToFirst is true when at least one row matches. The early return still passes
            // through the finally block, so the transaction is always ended.
            if (cursor.moveToFirst()) {
                cursor.close();
                return true;
            }
            cursor.close();
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
        // Reached only when no row matched.
        return false;
    }
}
