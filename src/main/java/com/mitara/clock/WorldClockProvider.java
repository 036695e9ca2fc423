/*
 * Content provider over three tables: worldclock rows (code 1 for the table, 2 for one row by
 * numeric id), city_index (3) and world_city (4). Each entry point maps the URI to a table through
 * uriMatcher, runs on the helper's database and notifies observers of the URI. Queries on
 * city_index join world_city as a with city_index as b and leave the join condition to the
 * caller's selection. An update on the worldclock table URI with action=move reorders clocks by
 * shifting sort_order in one transaction instead of applying the given values.
 */
package com.mitara.clock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class WorldClockProvider extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Created in onCreate; every other method uses it.
     */
    private WorldClockDatabaseHelper dbHelper;

    static {
        uriMatcher.addURI("com.draberen.clock.worldclock", "worldclock", 1);
        uriMatcher.addURI("com.draberen.clock.worldclock", "worldclock/#", 2);
        uriMatcher.addURI("com.draberen.clock.worldclock", "city_index", 3);
        uriMatcher.addURI("com.draberen.clock.worldclock", "worldcity", 4);
    }

    private void log(String msg) {
    }

    private void logError(String msg, Throwable tr) {
    }

    /**
     * Moves the clock identified by fromId from position from to position to and closes the gap.
     * Moving from 1 to 3: rows at 2 and 3 become 1 and 2, then the moved row gets 3. Moving from 3
     * to 1: rows at 1 and 2 become 2 and 3, then the moved row gets 1. Returns false when a step
     * throws and the transaction rolls back.
     */
    private boolean moveWorldClock(SQLiteDatabase db, Uri uri) {
        log("moveWorldClock,"+uri);
        String showing;
        // parseInt runs before the try, so a missing or non-numeric from or to throws
        // NumberFormatException out of update.
        int from = Integer.parseInt(uri.getQueryParameter("from"));
        String fromId = uri.getQueryParameter("fromId");
        int to = Integer.parseInt(uri.getQueryParameter("to"));
        String toId = uri.getQueryParameter("toId");
        String sql;
        boolean success = true;
        db.beginTransaction();
        try {
            if (from < to) {
                // Both shift ranges exclude the moved row's own position, so only its neighbours
                // change before the row itself is set.
                showing = "sort_order>" + from
                        + " and sort_order<=" + to;
                sql = "UPDATE " + WorldClockColumns.TABLE_NAME
                        + " set sort_order=sort_order-1 where "
                        + showing;
                log(sql);
                db.execSQL(sql);
                showing = "sort_order=" + to;
                String target = "_id=?";
                sql = "UPDATE " + WorldClockColumns.TABLE_NAME + " set "
                        + showing + " where " + target;
                log(sql);
                db.execSQL(sql, new Object[] {fromId});
            } else {
                showing = "sort_order>=" + to
                        + " and sort_order<" + from;
                sql = "UPDATE " + WorldClockColumns.TABLE_NAME
                        + " set sort_order=sort_order+1 where "
                        + showing;
                log(sql);
                db.execSQL(sql);
                showing = "sort_order=" + to;
                String target = "_id=?";
                sql = "UPDATE " + WorldClockColumns.TABLE_NAME + " set "
                        + showing + " where " + target;
                log(sql);
                db.execSQL(sql, new Object[] {fromId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            success = false;
            logError("moveWorldClock", e);
        } finally {
            db.endTransaction();
        }
        return success;
    }

    public int bulkInsert(Uri url, ContentValues[] values) {
        int rt = 0;
        // Null or empty input returns 0 without opening the database.
        if (values==null || values.length==0) {
            return rt;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(url);
        String table;
        switch (match) {
            case 1:
                table = WorldClockColumns.TABLE_NAME;
                break;
            case 3:
                table = "city_index";
                break;
            case 4:
                table = "world_city";
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        db.beginTransaction();
        try {
            // Null entries are skipped, which lets CitySearchIndex pass its fixed slot array with
            // empty variants left null. rt counts the values handed to insert.
            for (ContentValues v : values) {
                if(v != null) {
                    db.insert(table, null, v);
                    rt++;
                }
            }
            db.setTransactionSuccessful();
            // Observers are notified only after every insert has run without throwing.
            getContext().getContentResolver().notifyChange(url, null);
        } catch (Exception e) {
            logError("bulk insert error", e);
        } finally {
            db.endTransaction();
        }
        return rt;
    }

    public int delete(Uri url, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(url);
        switch (match) {
            case 1: {
                count = db.delete(WorldClockColumns.TABLE_NAME, where, whereArgs);
                break;
            }
            case 2: {
                // Segment 1 is the number after worldclock/, which the # pattern guarantees is
                // numeric. A caller's where clause is ANDed on in parentheses.
                String segment = url.getPathSegments().get(1);
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete(WorldClockColumns.TABLE_NAME, where, whereArgs);
                break;
            }
            case 3:
                count = db.delete("city_index", where, whereArgs);
                break;
            case 4:
                count = db.delete("world_city", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    public String getType(Uri url) {
        String type;
        int match = uriMatcher.match(url);
        switch (match) {
            case 1:
                type = "vnd.android.cursor.dir/worldclocks";
                break;
            case 2:
                type = "vnd.android.cursor.item/worldclocks";
                break;
            case 3:
                type = "vnd.android.cursor.item/city_index";
                break;
            case 4:
                type = "vnd.android.cursor.item/world_city";
                break;
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
        return type;
    }

    public Uri insert(Uri url, ContentValues initialValues) {
        Uri newUrl = null;
        int match = uriMatcher.match(url);
        String table;
        switch (match) {
            case 1:
                table = WorldClockColumns.TABLE_NAME;
                break;
            case 3:
                table = "city_index";
                break;
            case 4:
                table = "world_city";
                break;
            default:
                throw new UnsupportedOperationException("Cannot insert URL: " + url);
        }
        // dbHelper.insertRow creates the row and returns its URI. Observers are notified on that
        // new URI, not on the table URI.
        newUrl = dbHelper.insertRow(initialValues, table);
        getContext().getContentResolver().notifyChange(newUrl, null);
        return newUrl;
    }

    @Override
    public boolean onCreate() {
        log("onCreate()...");
        dbHelper = new WorldClockDatabaseHelper(getContext());
        return true;
    }

    public Cursor query(Uri url, String[] projectionIn, String selection,
            String[] selectionArgs, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = uriMatcher.match(url);
        switch (match) {
            case 1:
                qb.setTables(WorldClockColumns.JOIN_TABLE_QUERY);
                break;
            case 2: {
                qb.setTables(WorldClockColumns.JOIN_TABLE_QUERY);
                qb.appendWhere("_id=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            }
            case 3:
                // No join condition is set here; CitySearchIndex.searchCities supplies it,
                // together with a group by, in its selection.
                qb.setTables("world_city a, city_index b");
                break;
            case 4:
                qb.setTables("world_city");
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // groupBy and having are passed as null, so any grouping has to arrive inside the
        // selection.
        Cursor ret = qb.query(dbHelper.getReadableDatabase(), projectionIn, selection, selectionArgs, null, null, sort);
        if (ret == null) {
            log("Alarms.query: failed");
        } else {
            // Registering the URI lets this cursor's observers see the notifyChange calls from
            // insert, update and delete.
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }

        return ret;
    }

    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int match = uriMatcher.match(url);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        boolean success;
        switch (match) {
            case 1:
                String action = url.getQueryParameter("action");
                // A move ignores values and where. The count is 1 on success and 0 after a
                // rollback.
                if ("move".equals(action)) {
                    success = moveWorldClock(db, url);
                    count = success?1:0;
                } else {
                    count = db.update(WorldClockColumns.TABLE_NAME, values, where, whereArgs);
                }
                break;
            case 2: {
                String segment = url.getPathSegments().get(1);
                long rowId = Long.parseLong(segment);
                // For a row URI, only the id restricts the update; the caller's where and
                // whereArgs are ignored.
                count = db.update(WorldClockColumns.TABLE_NAME, values, "_id=" + rowId, null);
                break;
            }
            case 3:
                count = db.update("city_index", values, where, whereArgs);
                break;
            case 4:
                count = db.update("world_city", values, where, whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }
}
