/*
 * Static helpers for the world clock table. Most go through the content resolver to insert,
 * delete, move, count and query clocks. updateCityIds works on a raw SQLiteDatabase to rewrite
 * stored city ids. insertClock takes its sort order from nextSortOrder, which reads
 * max(sort_order)+1 through getIntOrDefault. The list-building queries close their cursors and
 * return an immutable empty list when no rows come back.
 */
package com.mitara.clock;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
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
import java.util.Map;

public class WorldClockDb {
    public static int moveClock(Context context, final int oldPosition, final int from, final int toPosition,
            final int to) {
        // Both positions and both ids travel as query parameters on the table URI for the
        // provider's update to read; the result is the row count the provider reports.
        Uri uri = WorldClockColumns.CONTENT_URI.buildUpon()
                .appendQueryParameter("action", "move")
                .appendQueryParameter("from", "" + oldPosition)
                .appendQueryParameter("fromId", "" + from)
                .appendQueryParameter("to", "" + toPosition)
                .appendQueryParameter("toId", "" + to).build();
        return context.getContentResolver().update(uri, null, null, null);
    }

    /**
     * Inside one transaction, each non-empty entry of wonder_weather_id is paired with the
     * old_cities_id entry at the same index. Every row whose city_id equals a key gets that paired
     * value. It returns the rows changed, or -1 if any update throws, in which case the
     * transaction rolls back.
     */
    public static int updateCityIds(Context context, SQLiteDatabase db) {
        int updateItems = 0;
        List<String> id5Vlues = queryCityIdsFromDb(db);
        Logger.log("WorldClocks", "update cityids:" + id5Vlues.toString());
        // An empty id list skips the resources and the transaction and returns 0.
        if (null != id5Vlues && id5Vlues.size() > 0) {
            Resources resources = context.getResources();
            String[] id3Values = resources.getStringArray(R.array.old_cities_id);
            String[] id5Keys = resources.getStringArray(R.array.wonder_weather_id);
            Map<String, String> id3WithId5 = new HashMap<String, String>();
            // The loop is bounded by old_cities_id, so wonder_weather_id must have at least as
            // many entries.
            int sz = id3Values.length;
            for (int i = 0; i < sz; i++) {
                // Blank keys are left out so they never match a stored id; a repeated key keeps
                // the pairing seen last.
                if (!TextUtils.isEmpty(id5Keys[i])) {
                    id3WithId5.put(id5Keys[i], id3Values[i]);
                }
            }
            db.beginTransaction();
            try {
                for (String id5 : id5Vlues) {
                    if (id3WithId5.containsKey(id5)) {
                        String id3 = id3WithId5.get(id5);
                        Logger.log("WorldClocks", "update key:" + id5 + ",value:" + id3);
                        ContentValues values = new ContentValues(1);
                        values.put("city_id", id3);
                        String[] whereArgs = new String[1];
                        whereArgs[0] = id5;
                        // With A paired to B, every row holding city_id A becomes B, and updated
                        // adds how many there were.
                        int updated = db.update(WorldClockColumns.TABLE_NAME, values, "city_id=?", whereArgs);
                        updateItems += updated;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.log("WorldClocks", "updateV20131208", e);
                updateItems = -1;
            } finally {
                db.endTransaction();
            }
        }
        return updateItems;
    }

    /**
     * The clock gets the next sort order before its values are built, so it sorts after the
     * existing clocks. The new row id is parsed from the returned URI and written back onto the
     * clock.
     */
    public static int insertClock(Context context, WorldClock clock) {
        EventTracker.trackAddWorldClock();
        clock.setSortOrder(nextSortOrder(context));
        ContentValues values = toContentValues(clock);
        int newId = (int)ContentUris.parseId(context.getContentResolver().insert(
                WorldClockColumns.CONTENT_URI, values));
        clock.setId(newId);
        return newId;
    }

    /**
     * Builds one delete per id against that clock's row URI and applies them as a single batch.
     * Null or empty input, or a batch that throws, returns 0. Otherwise it returns one result per
     * operation, so three ids give 3, and duplicate ids each count.
     */
    public static int deleteClocks(Context context, Collection<Integer> clockIds) {
        if (null == clockIds || clockIds.size() <= 0) return 0;
        final ArrayList<ContentProviderOperation> operationList =
                new ArrayList<ContentProviderOperation>(clockIds.size());
        ContentProviderOperation.Builder builder = null;
        for (final int clockId : clockIds) {
            builder = ContentProviderOperation.newDelete(
                    ContentUris.withAppendedId(WorldClockColumns.CONTENT_URI, clockId));
            operationList.add(builder.build());
        }
        final ContentResolver cr = context.getContentResolver();
        try {
            ContentProviderResult[] results = cr.applyBatch(
                    "com.draberen.clock.worldclock", operationList);
            return (results == null ? 0 : results.length);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads column 0 of the first row and closes the cursor. defaultValue is returned when the
     * cursor is null, has no rows or no columns. The cursor must not be used after this call.
     */
    public static int getIntOrDefault(Cursor cursor, int defaultValue) {
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                defaultValue = cursor.getInt(0);
            }
            cursor.close();
        }
        return defaultValue;
    }

    /**
     * Only city id, time and sort order are written, so the provider assigns the row id.
     */
    private static ContentValues toContentValues(WorldClock clock) {
        ContentValues values = new ContentValues(3);
        values.put("city_id", clock.getCityId());
        values.put("time", clock.getTime());
        values.put("sort_order", clock.getSortOrder());
        return values;
    }

    /**
     * The cursor comes back open and sorted by ascending sort_order; the caller must close it, as
     * queryWorldClocks does.
     */
    public static Cursor queryAllClocks(ContentResolver cr) {
        Cursor cursor = cr.query(WorldClockColumns.CONTENT_URI,
                WorldClockColumns.PROJECTION, null, null, "sort_order");
        return cursor;
    }

    private static Cursor queryClocks(Context context, String[] columns, String selection, String[] selectionArgs,
            String sortOrder) {
        return context.getContentResolver().query(WorldClockColumns.CONTENT_URI, columns,
                selection, selectionArgs, sortOrder);
    }

    /**
     * distinct(city_id) lists a city once even when several clocks share it. A list is allocated
     * only when rows exist, so an empty result is the immutable empty list and must not be added
     * to.
     */
    public static List<String> queryCityIds(Context context) {
        List<String> city_ids = Collections.emptyList();
        Cursor cursor = queryClocks(context,
                new String[] {"distinct(city_id)"}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                city_ids = new ArrayList<String>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    city_ids.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return city_ids;
    }

    /**
     * Same reading as queryCityIds, but it queries the table straight from the given database,
     * which lets updateCityIds use its own handle.
     */
    public static List<String> queryCityIdsFromDb(SQLiteDatabase db) {
        List<String> city_ids = Collections.emptyList();
        String[] columns = new String[] {"distinct(city_id)"};
        Cursor cursor = db.query(WorldClockColumns.TABLE_NAME,
                columns, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                city_ids = new ArrayList<String>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    city_ids.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return city_ids;
    }

    /**
     * The row URI alone picks the clock. The event is tracked before the delete, and the
     * provider's row count is discarded.
     */
    public static void deleteClock(Context context, int clockId) {
        EventTracker.trackDeleteWorldClock();
        context.getContentResolver().delete(
                ContentUris.withAppendedId(WorldClockColumns.CONTENT_URI, clockId), "", null);
    }

    /**
     * A count(*) projection returns one row; 0 is returned only if the cursor is null or empty.
     */
    public static int countClocks(Context context) {
        int count = 0;
        Cursor cursor = queryClocks(context, new String[] {"count(*)"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Builds one WorldClock per row, in sort_order, each read from the cursor at its current
     * position.
     */
    public static List<WorldClock> queryWorldClocks(ContentResolver cr) {
        List<WorldClock> items = Collections.emptyList();
        Cursor cursor = queryAllClocks(cr);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items = new ArrayList<WorldClock>(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    items.add(new WorldClock(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return items;
    }

    /**
     * The result is one above the largest stored order, so gaps are not reused: orders 0, 1 and 4
     * give 5.
     */
    public static int nextSortOrder(Context context) {
        int maxSortOrder = getIntOrDefault(queryClocks(context,
                new String[] {"max(sort_order)+1"}, null, null, null), 0);
        return maxSortOrder;
    }
}
