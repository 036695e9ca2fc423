/*
 * Static helpers that read and write world clock rows through the content provider at
 * WorldClock.Columns.CONTENT_URI, plus two that work on a raw SQLiteDatabase. Writes build
 * ContentValues from a WorldClock, and reads build a WorldClock from each cursor row. Every reader
 * except getWorldClocksCursor closes its cursor before returning. Adding a clock first asks for
 * the largest sort_order so the new row sorts last, and list reads order by sort_order.
 * updateV20131208 rewrites stored city ids inside one database transaction, using two parallel
 * string-array resources.
 */
package com.mitara.clock;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.draberen.clock.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WorldClocks {
    public static final String TAG = "WorldClocks";
    public static final boolean DBG = false;

    private static void log(String msg) {
        if (DBG) DebugLog.log(TAG, msg);
    }

    private static void log(String msg, Throwable th) {
        if (DBG) DebugLog.log(TAG, msg, th);
    }

    /**
     * Only city_id, time and sort_order are written. The id is left out so the provider assigns it
     * on insert, and addWorldClock copies it back afterwards.
     */
    private static ContentValues createContentValues(WorldClock worldclock) {
        ContentValues values = new ContentValues(3); // mapped columns
        values.put("city_id", worldclock.getCityId());
        values.put("time", worldclock.getTime());
        values.put("sort_order", worldclock.getSortOrder());
        return values;
    }

    private static Cursor query(Context context, String[] projection, String selection, String[] selectionArgs, String sortBy) {
        return context.getContentResolver().query(
                WorldClock.Columns.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortBy);
    }

    public static int addWorldClock(Context context, WorldClock worldClock) {
        TrackerUtils.addWorldClock();
        // The sort order must be set before createContentValues reads it. With existing orders 0,
        // 1 and 4, the new clock gets 5.
        worldClock.setSortOrder(getNextSortOrder(context));
        ContentValues values = createContentValues(worldClock);
        Uri uri = context.getContentResolver().insert(
                WorldClock.Columns.CONTENT_URI,
                values);
        // parseId reads the numeric last path segment of the returned URI, which is narrowed to
        // int to match the WorldClock id.
        int id = (int) ContentUris.parseId(uri);
        worldClock.setId(id);
        return id;
    }

    public static void deleteWorldClock(Context context, int id) {
        TrackerUtils.deleteWorldClock();
        ContentResolver contentResolver = context.getContentResolver();
        // The row is addressed by the id in the URI itself, so no real selection is passed.
        Uri worldClockURI = ContentUris.withAppendedId(WorldClock.Columns.CONTENT_URI, id);
        contentResolver.delete(worldClockURI, "", null);
    }

    public static int deleteWorldClock(Context context, Collection<Integer> ids) {
        // Null or empty input returns 0 without contacting the provider.
        if (ids == null || ids.size() <= 0) {
            return 0;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(ids.size());
        for (Integer id : ids) {
            Uri uri = ContentUris.withAppendedId(WorldClock.Columns.CONTENT_URI, id);
            operations.add(ContentProviderOperation.newDelete(uri).build());
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderResult[] resultArray = null;
        int ret = 0;
        try {
            // All deletes go to the provider as one batch. The return value counts entries in the
            // result array, one per operation, not rows actually removed, and any exception during
            // the batch is reported as 0.
            resultArray = contentResolver.applyBatch("com.draberen.clock.worldclock", operations);
            if (resultArray == null) {
                ret = 0;
            } else {
                ret = resultArray.length;
            }
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    /**
     * Rows come back ordered by sort_order, and the caller owns the cursor and must close it.
     */
    public static Cursor getWorldClocksCursor(ContentResolver contentResolver) {
        return contentResolver.query(
                WorldClock.Columns.CONTENT_URI,
                WorldClock.Columns.QUERY_COLUMNS,
                null, null,
                "sort_order");
    }

    public static List<WorldClock> getWorldClocks(ContentResolver contentResolver) {
        // This starts as an immutable empty list, so callers must not add to the result when no
        // rows were found.
        List<WorldClock> ret = Collections.emptyList();
        Cursor cursor = getWorldClocksCursor(contentResolver);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = new ArrayList<WorldClock>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    // WorldClock reads its fields from the current cursor row.
                    ret.add(new WorldClock(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            cursor = null;
        }
        return ret;
    }

    public static List<String> getSelectedCityIds(Context context) {
        List<String> ret = Collections.emptyList();
        // The projection is an SQL expression, giving one row per distinct city id with no
        // ordering requested.
        String[] projection = new String[] {"distinct(city_id)"};
        Cursor cursor = query(context, projection, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    ret = new ArrayList<String>(cursor.getCount());
                    while (!cursor.isAfterLast()) {
                        ret.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
            cursor = null;
        }
        return ret;
    }

    public static int getSelectedCityCounts(Context context) {
        // count(*) counts rows, not cities, so two clocks for the same city count twice.
        String[] projection = new String[] {"count(*)"};
        Cursor cursor = query(context, projection, null, null, null);
        int ret = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
            cursor.close();
            cursor = null;
        }
        return ret;
    }

    /**
     * This runs the same distinct-city query as getSelectedCityIds, but on a database handle
     * directly, which is how updateV20131208 calls it.
     */
    public static List<String> getSelectedCityIdsSingle(SQLiteDatabase db) {
        List<String> ret = Collections.emptyList();
        String[] projection = new String[] {"distinct(city_id)"};
        Cursor cursor = db.query(
                WorldClock.Columns.TABLE,
                projection,
                null,
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    ret = new ArrayList<String>(cursor.getCount());
                    while (!cursor.isAfterLast()) {
                        ret.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
            cursor = null;
        }
        return ret;
    }

    /**
     * Reads column 0 of the first row, falling back to defaultValue when the cursor is null, empty
     * or has no columns. It closes any non-null cursor, so callers must not reuse it.
     */
    public static int getSingleValue(Cursor cursor, int defaultValue) {
        int ret = defaultValue;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getColumnCount() > 0) {
                    ret = cursor.getInt(0);
                }
            }
            cursor.close();
        }
        return ret;
    }

    public static int getNextSortOrder(Context context) {
        // The query itself computes max(sort_order)+1, returning a single value for getSingleValue
        // to read.
        String[] projection = new String[] {"max(sort_order)+1"};
        Cursor cursor = query(context, projection, null, null, null);
        int ret = getSingleValue(cursor, 0);
        return ret;
    }

    public static int move(Context context, int from, int fromId, int to, int toId) {
        // The move is encoded as query parameters on the table URI with action=move, and the
        // provider's update handles it. No values or selection are sent.
        Uri moveUri = WorldClock.Columns.CONTENT_URI.buildUpon()
                .appendQueryParameter("action", "move")
                .appendQueryParameter("from", "" + from)
                .appendQueryParameter("fromId", "" + fromId)
                .appendQueryParameter("to", "" + to)
                .appendQueryParameter("toId", "" + toId)
            .build();
        return context.getContentResolver().update(moveUri, null, null, null);
    }

    public static int updateV20131208(Context context, SQLiteDatabase db) {
        int total = 0;
        // Distinct ids are read straight from db rather than through the provider.
        List<String> old_cityids = WorldClocks.getSelectedCityIdsSingle(db);
        DebugLog.log(TAG, "update cityids:" + old_cityids.toString());
        if (old_cityids == null || old_cityids.size() <= 0) {
            return total;
        }
        // The two resource arrays are read in parallel by index. Entry i of the second supplies
        // the key and entry i of the first its replacement, so the second array must be at least
        // as long as the first.
        String[] newcityids = context.getResources().getStringArray(R.array.old_cities_id);
        String[] oldcityids = context.getResources().getStringArray(R.array.wonder_weather_id);
        // maps old weather ids to the new city ids
        HashMap<String, String> cityhashmap = new HashMap<String, String>();
        for (int i = 0, count = newcityids.length; i < count; i++) {
            String oldid = oldcityids[i];
            // Blank keys are skipped, so an empty entry in the second array leaves that city
            // unmapped.
            if (!TextUtils.isEmpty(oldid)) {
                cityhashmap.put(oldid, newcityids[i]);
            }
        }
        db.beginTransaction();
        try {
            for (String oldkey : old_cityids) {
                // Only stored ids that have a mapping are touched; all others keep their value.
                if (cityhashmap.containsKey(oldkey)) {
                    String value = cityhashmap.get(oldkey);
                    DebugLog.log(TAG, "update key:" + oldkey + ",value:" + value);
                    ContentValues values = new ContentValues(1);
                    values.put("city_id", value);
                    String where = "city_id=?";
                    String[] whereArgs = new String[] {oldkey};
                    // Every row holding the old id is rewritten, so two clocks for the same city
                    // both change and add 2 to total.
                    total += db.update(WorldClock.Columns.TABLE, values, where, whereArgs);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugLog.log(TAG, "updateV20131208", e);
            total = -1;
        } finally {
            db.endTransaction();
        }
        return total;
    }
}
