/*
 * Creates, migrates and inserts into the SQLite alarms database at schema version 8. onCreate
 * builds the full table. onUpgrade either rebuilds it for old versions or adds missing columns in
 * steps, and upgradeTo carries each step into the next.
 */
package com.mitara.clock;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

class AlarmDatabaseHelper extends SQLiteOpenHelper {
    public AlarmDatabaseHelper(Context context) {
        // Passing 8 makes SQLiteOpenHelper send any database with a lower stored version through
        // onUpgrade when it is first opened.
        super(context, "alarms.db", null, 8);
    }

    Uri insertAlarm(ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        // Insert the new row, returning the primary key value of the new row
        long rowId = db.insert("alarms", "message", cv);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row");
        }
        // The new row id is appended to the contract URI, so row 12 yields that URI ending in /12.
        return ContentUris.withAppendedId(AlarmContract.CONTENT_URI, rowId);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY,hour INTEGER, minutes INTEGER, "
                + "daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, "
                + "message TEXT, alert TEXT, snoozed INTEGER, reopentime INTEGER, closedinholiday INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade database.
        int upgradeTo = oldVersion;
        // Versions below 5 lose every stored alarm. The table is dropped and recreated with all
        // columns, and upgradeTo jumps to 8 so none of the steps below run.
        if (oldVersion < 5) {
            db.execSQL("DROP TABLE IF EXISTS alarms");
            onCreate(db);
            upgradeTo = 8;
        }
        // Add the snoozed column
        if (oldVersion == 5) {
            // From version 5 all three ALTERs run, from 6 the last two, and from 7 only the last,
            // because each step sets the value the next one tests.
            db.execSQL("ALTER TABLE alarms ADD COLUMN snoozed");
            upgradeTo = 6;
        }
        // Add the reopentime column
        if (upgradeTo == 6) {
            db.execSQL("ALTER TABLE alarms ADD COLUMN reopentime");
            upgradeTo = 7;
        }
        // Add the closedinholiday column
        if (upgradeTo == 7) {
            // This column gets a default of 0, so existing rows read 0 instead of null.
            db.execSQL("ALTER TABLE alarms ADD COLUMN closedinholiday INTEGER DEFAULT 0");
        }
    }

}
