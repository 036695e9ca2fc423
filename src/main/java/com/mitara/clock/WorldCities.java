/*
 * Manages the world city table. Thin wrappers send query, bulk insert and delete through the
 * ContentResolver at WorldCity.Columns.uri. Two updateWorldCity variants rebuild the table from
 * six parallel string-array resources: one goes through the resolver, and the other, given an open
 * SQLiteDatabase, does the delete and the inserts inside a single transaction. getSectionList
 * reads the table back in city_sort order and turns each row into a SectionListItem, flagged by
 * whether WorldClocks already lists that city as selected.
 */
package com.mitara.clock;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.draberen.clock.R;
import com.mitara.clock.pickcity.SectionListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class WorldCities {
    public static final String TAG = "WorldCities";
    public static final boolean DBG = false;

    // Query world city DB.
    public static Cursor query(Context ctx, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        ContentResolver cr = ctx.getContentResolver();
        return cr.query(WorldCity.Columns.uri, projection, selection, selectionArgs, sortOrder);
    }

    // Insert world cities.
    public static int bulkInsert(Context ctx, ContentValues[] inserts) {
        ContentResolver cr = ctx.getContentResolver();
        int insertCount = cr.bulkInsert(WorldCity.Columns.uri, inserts);
        return insertCount;
    }

    // Delete world cities matching the selection.
    public static int delete(Context ctx, String selection, String[] selectionArgs) {
        ContentResolver cr = ctx.getContentResolver();
        return cr.delete(WorldCity.Columns.uri, selection, selectionArgs);
    }

    /**
     * A null selection and null arguments match every row, so this clears the whole table and
     * returns the resolver's delete count.
     */
    public static int deleteAll(Context ctx) {
        return delete(ctx, null, null);
    }

    public static int updateWorldCity(Context ctx) {
        // Deletes before re-inserting so the table ends up holding only the cities in the current
        // resources.
        int delCount = deleteAll(ctx);
        log("updateWorldCity, delete:" + delCount);
        String[] citieNames = ctx.getResources().getStringArray(R.array.cities_names);
        String[] cityIDs = ctx.getResources().getStringArray(R.array.cities_id);
        String[] citySortOrder = ctx.getResources().getStringArray(R.array.cities_sort_order);
        String[] timezones = ctx.getResources().getStringArray(R.array.cities_tz);
        String[] cityCoor = ctx.getResources().getStringArray(R.array.cities_coor);
        String[] countrys = ctx.getResources().getStringArray(R.array.cities_country);

        // All six arrays are indexed by the same i, so each must have at least as many entries as
        // cities_names, or the loop throws ArrayIndexOutOfBoundsException.
        int citySize = citieNames.length;
        ContentValues[] inserts = new ContentValues[citySize];
        HashSet<String> cityIDHash = new HashSet<String>(citySize);
        String cityId;
        for (int i = 0; i < citySize; i++) {
            cityId = cityIDs[i];
            // Skips empty IDs and repeats of an ID already seen; for IDs [A, B, A] only slots 0
            // and 1 get values and slot 2 stays null, because inserts keeps its full length.
            if (!TextUtils.isEmpty(cityId) && !cityIDHash.contains(cityId)) {
                inserts[i] = WorldCity.getContentValues(
                        cityIDs[i], citieNames[i], timezones[i], citySortOrder[i],
                        cityCoor[i], null, countrys[i]);
                cityIDHash.add(cityId);
            }
        }
        // Sends the whole array, including any null slots left by skipped IDs, in one resolver
        // call; the count it returns is what this method returns.
        int insertCount = bulkInsert(ctx, inserts);
        log("updateWorldCity, bulkInsert count:" + insertCount);
        return insertCount;
    }

    public static int updateWorldCity(Context ctx, SQLiteDatabase db) {
        String[] citieNames = ctx.getResources().getStringArray(R.array.cities_names);
        String[] cityIDs = ctx.getResources().getStringArray(R.array.cities_id);
        String[] citySortOrder = ctx.getResources().getStringArray(R.array.cities_sort_order);
        String[] timezones = ctx.getResources().getStringArray(R.array.cities_tz);
        String[] cityCoor = ctx.getResources().getStringArray(R.array.cities_coor);
        String[] countrys = ctx.getResources().getStringArray(R.array.cities_country);

        int citySize = citieNames.length;
        ContentValues[] inserts = new ContentValues[citySize];
        HashSet<String> cityIDHash = new HashSet<String>(citySize);
        String cityId;
        for (int i = 0; i < citySize; i++) {
            cityId = cityIDs[i];
            if (!TextUtils.isEmpty(cityId) && !cityIDHash.contains(cityId)) {
                inserts[i] = WorldCity.getContentValues(
                        cityIDs[i], citieNames[i], timezones[i], citySortOrder[i],
                        cityCoor[i], null, countrys[i]);
                cityIDHash.add(cityId);
            }
        }
        int insertCount = 0;
        // The delete and all the inserts share one transaction, so they commit or roll back
        // together.
        db.beginTransaction();
        try {
            int delCount = db.delete("world_city", null, null);
            log("updateWorldCity, delete:" + delCount);
            for (int i = 0; i < inserts.length; i++) {
                db.insert("world_city", null, inserts[i]);
            }
            db.setTransactionSuccessful();
        }  catch (Exception e) {
            DebugLog.log(TAG, "updateWorldCity error", e);
            insertCount = 0;
        } finally {
            // Runs on both paths, and commits only when setTransactionSuccessful was reached.
            db.endTransaction();
        }
        log("updateWorldCity, bulkInsert count:" + insertCount);
        return insertCount;
    }

    public static void log(String message) {
        // DBG is a compile-time false constant, so these messages are not written to the log.
        if (DBG) Log.i(TAG, message);
    }

    public static List<SectionListItem> getSectionList(Context ofContext) {
        String[] sourceColums = {
                "city_id", "city_name", "city_time_zone",
                "city_sort", "country"
        };
        String sortBy = "city_sort";
        // Rows arrive ordered by city_sort, and the projection order fixes the column indexes read
        // below, from 0 for city_id through 4 for country.
        final Cursor sourceCursor = WorldCities.query(ofContext, sourceColums, null, null, sortBy);
        // Stays as the immutable empty list when the cursor is null or has no rows, so callers
        // must not add to the result in that case.
        List<SectionListItem> sectionList = Collections.emptyList();
        // Fetched once before the loop; each row's selected flag is a contains check against this
        // list.
        List<String> addedCities = WorldClocks.getSelectedCityIds(ofContext);
        if (null != sourceCursor) {
            int sourceCount = sourceCursor.getCount();
            // moveToFirst positions the cursor before the first read; the loop then advances with
            // moveToNext until isAfterLast.
            if (sourceCount > 0 && sourceCursor.moveToFirst()) {
                sectionList = new ArrayList<SectionListItem>(sourceCursor.getCount());
                while(!sourceCursor.isAfterLast()) {
                    String cityId = sourceCursor.getString(0);
                    String cityName = sourceCursor.getString(1);
                    String cityTz = sourceCursor.getString(2);
                    String cityIndex = sourceCursor.getString(3);
                    String country = sourceCursor.getString(4);

                    // Rows whose ID is exactly CD are left out of the list.
                    if (!cityId.equals("CD")) {
                        sectionList.add(new SectionListItem(
                                cityId, cityName, cityIndex, cityTz, addedCities.contains(cityId), country));
                    }

                    sourceCursor.moveToNext();
                }
            }
            // Closed whether or not any rows were read; a null cursor skips this block entirely.
            sourceCursor.close();
        }
        return sectionList;
    }
}
