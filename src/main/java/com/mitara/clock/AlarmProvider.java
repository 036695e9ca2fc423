/*
 * Serves the alarms table through a content provider. Queries, updates and deletes on a single-row
 * address are narrowed to that id by putting an _id condition in front of the caller's clause and
 * its argument in front of the caller's arguments. Inserts go only to the whole-table address, and
 * the helper returns the new row's address. Updates and deletes notify the address they were given
 * only when some row changed.
 */
package com.mitara.clock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The alarms table of alarms.db (AlarmDatabaseHelper) at AlarmContract.CONTENT_URI: path "alarm"
 * for all rows, "alarm/#" for one. Every change notifies the changed address.
 */
public class AlarmProvider extends ContentProvider {
    /**
     * Codes 1 and 2 below stand for the whole table and one row, and every method dispatches on
     * them through match.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private AlarmDatabaseHelper dbHelper;

    static {
        uriMatcher.addURI(AlarmContract.AUTHORITY, "alarm", 1);
        uriMatcher.addURI(AlarmContract.AUTHORITY, "alarm/#", 2);
    }

    /**
     * Narrows a caller's where clause to the row of a single-row address; the id is a parameter.
     */
    private static String rowWhere(String where) {
        return TextUtils.isEmpty(where) ? "_id=?" : "_id=? AND (" + where + ")";
    }

    /**
     * Puts the id from the address first, to fill the leading _id=? of rowWhere, then the caller's
     * arguments; for example, alarm/7 with args {"1"} gives {"7","1"}.
     */
    private static String[] rowArgs(Uri url, String[] whereArgs) {
        int count = whereArgs == null ? 0 : whereArgs.length;
        String[] args = new String[count + 1];
        args[0] = url.getPathSegments().get(1);
        if (count > 0) {
            System.arraycopy(whereArgs, 0, args, 1, count);
        }
        return args;
    }

    private int match(Uri url) {
        int match = uriMatcher.match(url);
        // UriMatcher returns NO_MATCH (-1) for an unknown authority or path, so such a call fails
        // here before the database is opened.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URL " + url);
        }
        return match;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new AlarmDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
            String[] selectionArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(AlarmContract.TABLE_NAME);
        if (match(url) == 2) {
            selection = rowWhere(selection);
            selectionArgs = rowArgs(url, selectionArgs);
        }
        Cursor ret = qb.query(dbHelper.getReadableDatabase(), projectionIn, selection,
                selectionArgs, null, null, sort);
        if (ret != null) {
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public String getType(Uri url) {
        // Any matched address other than the table is a single row, so the item type covers code
        // 2.
        return match(url) == 1 ? "vnd.android.cursor.dir/alarms" : "vnd.android.cursor.item/alarms";
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (match(url) != 1) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        // The helper builds the new row's address, and observers of that address hear of the
        // insert.
        Uri newUrl = dbHelper.insertAlarm(initialValues);
        getContext().getContentResolver().notifyChange(newUrl, null);
        return newUrl;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        if (match(url) == 2) {
            where = rowWhere(where);
            whereArgs = rowArgs(url, whereArgs);
        }
        int count = dbHelper.getWritableDatabase().update(AlarmContract.TABLE_NAME, values,
                where, whereArgs);
        // A where that matches nothing, such as an update of an id already deleted, sends no
        // notification.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(url, null);
        }
        return count;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        if (match(url) == 2) {
            where = rowWhere(where);
            whereArgs = rowArgs(url, whereArgs);
        }
        int count = dbHelper.getWritableDatabase().delete(AlarmContract.TABLE_NAME, where,
                whereArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(url, null);
        }
        return count;
    }
}
