/*
 * Builds and queries a full-text search index of city names. insertSearchWords and
 * rebuildSearchWords both read seven parallel string-array resources and turn each city into up to
 * six city_index rows, one per name variant, with a priority number that records the variant. The
 * first writes straight to a SQLiteDatabase in one transaction; the second goes through the
 * provider at CityIndexUri. searchCities joins world_city with city_index through that provider
 * and ranks each city by its best-matching variant.
 */
package com.mitara.clock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.draberen.clock.R;
import com.mitara.clock.pickcity.CityItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySearchIndex {
    public static int deleteAll(Context ctx) {
        int affect = ctx.getContentResolver().delete(CityIndexUri.cityIndexUri, null, null);
        return affect;
    }

    public static int insertSearchWords(Context ctx, SQLiteDatabase db) {
        // Every name array must be at least as long as cities_id, because each one is indexed by
        // the same i. A shorter array throws ArrayIndexOutOfBoundsException.
        String[] ids = ctx.getResources().getStringArray(R.array.cities_id);
        String[] full = ctx.getResources().getStringArray(R.array.search_full);
        String[] abb = ctx.getResources().getStringArray(R.array.search_abb);
        String[] sub = ctx.getResources().getStringArray(R.array.search_sub);
        String[] full_country = ctx.getResources().getStringArray(R.array.search_full_country);
        String[] abb_country = ctx.getResources().getStringArray(R.array.search_abb_country);
        String[] sub_country = ctx.getResources().getStringArray(R.array.search_sub_country);
        final int cityCount = ids.length;
        final int columns = 6;
        // Fixed slot layout: city i owns slots i*6 to i*6+5, and each offset equals the priority.
        // For i=2, the full name goes in slot 12 with priority 0 and the abbreviated country in
        // slot 16 with priority 4. Empty variants leave their slot null.
        ContentValues[] values = new ContentValues[cityCount * columns];
        // make values
        for(int i=0; i < cityCount; i++) {
            int j = i * columns;
            // The full name is indexed without an emptiness check, so every city gets at least one
            // row.
            values[j] = CitySearchValues.create(ids[i], full[i], 0);
            if (!TextUtils.isEmpty(abb[i])) {
                values[j+1] = CitySearchValues.create(ids[i], abb[i], 1);
            }
            if (!TextUtils.isEmpty(sub[i])) {
                values[j+2] = CitySearchValues.create(ids[i], sub[i], 2);
            }
            if (!TextUtils.isEmpty(full_country[i])) {
                values[j+3] = CitySearchValues.create(ids[i], full_country[i], 3);
            }
            if (!TextUtils.isEmpty(abb_country[i])) {
                values[j+4] = CitySearchValues.create(ids[i], abb_country[i], 4);
            }
            if (!TextUtils.isEmpty(sub_country[i])) {
                values[j+5] = CitySearchValues.create(ids[i], sub_country[i], 5);
            }
        }

        int affect = 0;
        // The delete and the inserts share one transaction, so a failure rolls back to the
        // previous index instead of leaving it empty.
        db.beginTransaction();
        try {
            affect = db.delete("city_index", null, null);
            log("delete all,affect:" + affect);
            // Reset so the returned count covers inserted rows only, not the rows just deleted.
            affect = 0;
            for (int j = 0; j < values.length; j++) {
                ContentValues v = values[j];
                // Null slots are the empty variants that were skipped while building the array.
                if (v != null) {
                    db.insert("city_index", null, v);
                    affect++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Nothing was committed, so report zero rows.
            affect = 0;
        } finally {
            db.endTransaction();
        }
        log("insert search words,affect:" + affect);
        return affect;
    }

    /**
     * Matches the input as a prefix against every indexed variant and returns one CityItem per
     * city. It returns an immutable empty list when the cursor is null or has no rows. search must
     * not be null.
     */
    public static List searchCities(Context ctx, String search) {
        List result = Collections.emptyList();
        final String group = "group by (a.city_id";
        // One string holding all six column expressions. The cursor reads them back by index 0 to
        // 5 in this order.
        String[] returnColumns = {"a.city_id, a.city_name, a.city_time_zone, a.city_sort, min(priority) as MIN_PRI, a.country"};
        // Doubling each double quote keeps it literal inside the MATCH expression, and the
        // trailing * makes it a prefix query: ab"c becomes ab""c*.
        String searchInput = search.replaceAll("\"", "\"\"");
        String[] sqlArgs = {searchInput + "*"};
        // The selection closes the WHERE parenthesis so that a GROUP BY can follow
        String[] fromTables = {"a.city_id = b.city_id and b.content match ?) " + group};
        // Rows are grouped per city with min(priority), so a city matched by its full name
        // (priority 0) sorts ahead of one matched only by an abbreviated country (priority 4).
        // Ties fall back to city_sort.
        String orderBy = "MIN_PRI, a.city_sort";
        Cursor c = ctx.getContentResolver().query(CityIndexUri.cityIndexUri, returnColumns, fromTables[0], sqlArgs, orderBy);
        // Each item's boolean is whether its id appears in the list returned by
        // WorldClockDb.queryCityIds.
        List bookmarks = WorldClockDb.queryCityIds(ctx);
        if (c != null) {
            if (c.getCount() > 0 && c.moveToFirst()) {
                result = new ArrayList(c.getCount());
                for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    String id = c.getString(0);
                    String name = c.getString(1);
                    String timeZone = c.getString(2);
                    String country = c.getString(5);
                    // For id CD a prefix match is not enough. The row is kept only when the input,
                    // or the input with each 一 replaced by 1, equals the city name exactly.
                    if(id.equals("CD")) {
                        String match = "一";
                        String match1 = "1";
                        String optimizeSearch = searchInput.replaceAll(match, match1);
                        if(searchInput.equals(name) || optimizeSearch.equals(name)) {
                            result.add(new CityItem(id, name, timeZone, bookmarks.contains(id), country));
                        }
                    }else {
                        result.add(new CityItem(id, name, timeZone, bookmarks.contains(id), country));
                    }
                }
            }

            c.close();
        }

        return result;
    }

    private static void log(String s) {
    }

    /**
     * Uses the same row layout as insertSearchWords but goes through the ContentResolver. It
     * deletes everything and then bulk inserts as two separate calls that share no transaction,
     * and the provider skips the null slots.
     */
    public static void rebuildSearchWords(Context ctx) {
        int affect = deleteAll(ctx);
        log("delete all,affect:" + affect);
        String[] ids = ctx.getResources().getStringArray(R.array.cities_id);
        String[] full = ctx.getResources().getStringArray(R.array.search_full);
        String[] abb = ctx.getResources().getStringArray(R.array.search_abb);
        String[] sub = ctx.getResources().getStringArray(R.array.search_sub);
        String[] full_country = ctx.getResources().getStringArray(R.array.search_full_country);
        String[] abb_country = ctx.getResources().getStringArray(R.array.search_abb_country);
        String[] sub_country = ctx.getResources().getStringArray(R.array.search_sub_country);
        final int cityCount = ids.length;
        final int columns = 6;
        ContentValues[] values = new ContentValues[cityCount * columns];
        for(int i=0; i < cityCount; i++) {
            int j = i * columns;
            values[j] = CitySearchValues.create(ids[i], full[i], 0);
            if (!TextUtils.isEmpty(abb[i])) {
                values[j+1] = CitySearchValues.create(ids[i], abb[i], 1);
            }
            if (!TextUtils.isEmpty(sub[i])) {
                values[j+2] = CitySearchValues.create(ids[i], sub[i], 2);
            }
            if (!TextUtils.isEmpty(full_country[i])) {
                values[j+3] = CitySearchValues.create(ids[i], full_country[i], 3);
            }
            if (!TextUtils.isEmpty(abb_country[i])) {
                values[j+4] = CitySearchValues.create(ids[i], abb_country[i], 4);
            }
            if (!TextUtils.isEmpty(sub_country[i])) {
                values[j+5] = CitySearchValues.create(ids[i], sub_country[i], 5);
            }
        }
        affect = ctx.getContentResolver().bulkInsert(CityIndexUri.cityIndexUri, values);
        log("insert search words,affect:" + affect);
    }
}
