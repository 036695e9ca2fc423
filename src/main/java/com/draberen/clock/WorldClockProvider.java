/*
 * Serves world clock data through a content provider with four URI patterns under one authority:
 * the clock list, a single clock by numeric id, a city index table and a world city table. Each
 * public method matches the URI, picks the table and runs the operation on the database from the
 * helper created in onCreate. Every insert, update and delete notifies observers, and query
 * cursors register for notification on their URI so they refresh after those changes. An update on
 * the clock list with action=move reorders sort positions instead of writing the given values.
 */
package com.draberen.clock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class WorldClockProvider extends ContentProvider {
    private static final int CODE_WORLD_CLOCK = 1;
    private static final int CODE_WORLD_CLOCK_ID = 2;
    private static final int CODE_CITY_INDEX = 3;
    private static final int CODE_WORLD_CITY = 4;
    private static final UriMatcher URI_MATCHER;
    private WorldClockDbHelper dbHelper;

    static {
        // The root code is -1, the same value UriMatcher reports for no match, so unmatched URIs
        // fall to each switch's default branch.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.draberen.clock.worldclock", "worldclock",
                CODE_WORLD_CLOCK);
        // # matches only a numeric segment, so the id read later from path segment 1 is all
        // digits.
        URI_MATCHER.addURI("com.draberen.clock.worldclock", "worldclock/#",
                CODE_WORLD_CLOCK_ID);
        URI_MATCHER.addURI("com.draberen.clock.worldclock", "city_index",
                CODE_CITY_INDEX);
        URI_MATCHER.addURI("com.draberen.clock.worldclock", "worldcity",
                CODE_WORLD_CITY);
    }

    /**
     * Moves the clock given by the "fromId" parameter from sort position "from" to "to",
     * shifting the clocks in between by one.
     */
    private static boolean moveItem(SQLiteDatabase database, Uri uri) {
        String clause;
        String logMessage = "moveWorldClock," + uri;
        boolean moved = true;
        // A missing or non-numeric from or to makes parseInt throw before the transaction starts,
        // so the exception reaches the caller instead of turning into false.
        int from = Integer.parseInt(uri.getQueryParameter("from"));
        String fromId = uri.getQueryParameter("fromId");
        int to = Integer.parseInt(uri.getQueryParameter("to"));
        uri.getQueryParameter("toId");
        database.beginTransaction();
        try {
            // Moving down, e.g. from 1 to 3: rows at 2 and 3 drop to 1 and 2, then the moved clock
            // takes 3. The moved row itself is outside sort_order>from, so it is not shifted.
            if(from < to) {
                clause = "sort_order>" + from + " and sort_order<=" + to;
                database.execSQL("UPDATE " + WorldClockContract.TABLE_NAME + " set sort_order=sort_order-1" + " where " + clause);
                clause = "sort_order=" + to;
                String idClause = "_id=?";
                database.execSQL("UPDATE " + WorldClockContract.TABLE_NAME + " set " + clause + " where " + idClause,
                        new Object[] {fromId});
            } else {
                // Moving up, e.g. from 3 to 1: rows at 1 and 2 rise to 2 and 3, then the moved
                // clock takes 1. When from equals to, the range is empty and the row keeps its
                // position.
                clause = "sort_order>=" + to + " and sort_order<" + from;
                database.execSQL("UPDATE " + WorldClockContract.TABLE_NAME + " set sort_order=sort_order+1" + " where " + clause);
                clause = "sort_order=" + to;
                String idClause = "_id=?";
                database.execSQL("UPDATE " + WorldClockContract.TABLE_NAME + " set " + clause + " where " + idClause,
                        new Object[] {fromId});
            }

            // Without this mark, endTransaction rolls back both updates, so a failure never leaves
            // positions half shifted.
            database.setTransactionSuccessful();
        }
        catch(Exception e) {
            moved = false;
        }
        finally {
            database.endTransaction();
        }

        return moved;
    }

    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table;
        // Nothing is opened or inserted for an empty batch.
        if(values == null || values.length == 0) {
            return 0;
        }

        int count = 0;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // Single-clock URIs are rejected; only whole tables accept batches.
        switch(URI_MATCHER.match(uri)) {
            case 1: {
                table = WorldClockContract.TABLE_NAME;
                break;
            }
            case 3: {
                table = "city_index";
                break;
            }
            case 4: {
                table = "world_city";
                break;
            }
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }

        // One transaction covers the whole batch: either every insert commits or, after an
        // exception, none do.
        db.beginTransaction();
        try {
            int index = 0;
            while(index < values.length) {
                ContentValues row = values[index];
                // Null entries are skipped and not counted.
                if (row != null) {
                    db.insert(table, null, row);
                    ++count;
                }
                ++index;
            }

            db.setTransactionSuccessful();
        }
        catch(Exception e) {
            // the transaction is rolled back; the rows counted so far are returned
        }
        finally {
            db.endTransaction();
        }

        return count;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case 1:
                deleted = db.delete(WorldClockContract.TABLE_NAME, selection,
                                selectionArgs);
                break;
            case 2:
                // Segment 1 is the numeric id after worldclock/. With selection city_id=? and id 7
                // the clause becomes _id=7 AND (city_id=?); the parentheses stop an OR in the
                // caller's selection from widening the delete.
                String id = (String) uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id=" + id;
                } else {
                    selection = "_id=" + id + " AND (" +
                                selection + ")";
                }
                deleted = db.delete(WorldClockContract.TABLE_NAME, selection,
                                selectionArgs);
                break;
            case 3:
                deleted = db.delete("city_index", selection,
                                selectionArgs);
                break;
            case 4:
                deleted = db.delete("world_city", selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " +
                                                   uri);
        }
        // Observers are notified on the request URI even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }

    public String getType(Uri uri) {
        String type;
        // Code 1 names a directory of clocks and codes 2 to 4 name single items; unknown URIs
        // throw.
        switch(URI_MATCHER.match(uri)) {
            case 1: {
                type = "vnd.android.cursor.dir/worldclocks";
                break;
            }
            case 2: {
                type = "vnd.android.cursor.item/worldclocks";
                break;
            }
            case 3: {
                type = "vnd.android.cursor.item/city_index";
                break;
            }
            case 4: {
                type = "vnd.android.cursor.item/world_city";
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URL");
        }

        return type;
    }

    public Uri insert(Uri uri, ContentValues values) {
        String table;
        Uri inserted;
        switch(URI_MATCHER.match(uri)) {
            case 1: {
                table = WorldClockContract.TABLE_NAME;
                break;
            }
            case 3: {
                table = "city_index";
                break;
            }
            case 4: {
                table = "world_city";
                break;
            }
            default:
                throw new UnsupportedOperationException("Cannot insert URL: " + uri);
        }

        // The helper writes the row, and observers are notified on the URI it returns rather than
        // on the request URI.
        inserted = this.dbHelper.insertRow(values, table);
        this.getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    public boolean onCreate() {
        this.dbHelper = new WorldClockDbHelper(this.getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs
                        , String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch(URI_MATCHER.match(uri)) {
            case 1: {
                // Clock queries read from the contract's joined tables rather than from the clock
                // table alone.
                qb.setTables(WorldClockContract.TABLE_JOIN);
                break;
            }
            case 2: {
                qb.setTables(WorldClockContract.TABLE_JOIN);
                // SQLiteQueryBuilder ANDs this id restriction with any selection the caller passes
                // to query.
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            }
            case 3: {
                // No join condition is added here, so any link between the aliased tables a and b
                // has to come from the caller's selection.
                qb.setTables("world_city a, city_index b");
                break;
            }
            case 4: {
                qb.setTables("world_city");
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        Cursor c = qb.query(this.dbHelper.getReadableDatabase(), projection, selection,
                          selectionArgs, null, null, sortOrder);
        if (c != null) {
            // Registering the request URI lets the cursor see notifyChange calls on that URI, such
            // as those made by update and delete.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updated;
        int match = URI_MATCHER.match(uri);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        switch(match) {
            case 1: {
                String action = uri.getQueryParameter("action");
                if("move".equals(action)) {
                    // A move ignores values and selection, reads its positions from query
                    // parameters, and reports 1 on success or 0 when the transaction was rolled
                    // back.
                    updated = WorldClockProvider.moveItem(db, uri) ? 1 : 0;
                }
                else {
                    updated = db.update(WorldClockContract.TABLE_NAME, values, selection, selectionArgs);
                }

                break;
            }
            case 2: {
                // The # pattern guarantees digits, so parseLong succeeds; the id goes straight
                // into the where clause, and the caller's selection is ignored.
                long rowId = Long.parseLong(uri.getPathSegments().get(1));
                updated = db.update(WorldClockContract.TABLE_NAME, values, "_id=" + rowId, null);
                break;
            }
            case 3: {
                updated = db.update("city_index", values, selection, selectionArgs);
                break;
            }
            case 4: {
                updated = db.update("world_city", values, selection, selectionArgs);
                break;
            }
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }

        this.getContext().getContentResolver().notifyChange(uri, null);
        return updated;
    }
}
