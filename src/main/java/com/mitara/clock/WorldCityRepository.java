/*
 * Builds the world city catalogue from six parallel string-array resources, keeps the first row
 * for each non-empty city id, and stores the result in the world_city table. populateWorldCities
 * writes straight to an open database inside one transaction, and it is the path the database
 * helper's onCreate uses. refreshWorldCities does the same replacement through the content
 * resolver. getWorldCities reads the table back through the provider as CityItem objects, marking
 * the cities that already have a clock.
 */
package com.mitara.clock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.draberen.clock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class WorldCityRepository {

    public static void log(String text) {
    }

    /**
     * Entries are matched by index, so every array must be at least as long as cities_names.
     */
    public static int populateWorldCities(Context context, SQLiteDatabase db) {
        String[] cityNames = context.getResources().getStringArray(
                R.array.cities_names);
        String[] cityIds = context.getResources().getStringArray(
                R.array.cities_id);
        String[] initialLetters = context.getResources().getStringArray(
                R.array.cities_sort_order);
        String[] timeZones = context.getResources().getStringArray(
                R.array.cities_tz);

        String[] coorValues = context.getResources().getStringArray(
                R.array.cities_coor);
        String[] countryCodes = context.getResources().getStringArray(
                R.array.cities_country);

        ContentValues[] values = new ContentValues[cityNames.length];
        HashSet<String> cityIdSet = new HashSet<String>(cityNames.length);
        for (int i = 0; i < values.length; i++) {
            String city_id = cityIds[i];
            // Rows with an empty id, or with an id already seen, are skipped and leave a null
            // slot. For example, ids {A, A, B} give {v0, null, v2}.
            if (TextUtils.isEmpty(city_id) ||
                    cityIdSet.contains(city_id)) {
                continue;
            }
            values[i] = WorldCity.toValues(cityIds[i], cityNames[i],
                    timeZones[i], initialLetters[i], coorValues[i], null, countryCodes[i]);
            cityIdSet.add(city_id);
        }

        int rowCount = 0;
        // The delete and the inserts share one transaction. If an exception skips
        // setTransactionSuccessful, endTransaction rolls back and the old rows remain. The
        // exception is logged, not rethrown.
        db.beginTransaction();
        try {
            int deleteCount = db.delete("world_city", null, null);
            log("updateWorldCity, delete:" + deleteCount);
            for (int i = 0; i < values.length; i++) {
                db.insert("world_city", null, values[i]);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log("WorldCities", "updateWorldCity error", e);
        } finally {
            db.endTransaction();
        }

        log("updateWorldCity, bulkInsert count:" + rowCount);

        return rowCount;
    }

    public static int refreshWorldCities(Context context) {
        // The delete runs as its own resolver call, before the new rows are built.
        int deleteCount = deleteAllWorldCities(context);
        log("updateWorldCity, delete:" + deleteCount);

        String[] cityNames = context.getResources().getStringArray(
                R.array.cities_names);
        String[] cityIds = context.getResources().getStringArray(
                R.array.cities_id);
        String[] initialLetters = context.getResources().getStringArray(
                R.array.cities_sort_order);
        String[] timeZones = context.getResources().getStringArray(
                R.array.cities_tz);

        String[] coorValues = context.getResources().getStringArray(
                R.array.cities_coor);
        String[] countryCodes = context.getResources().getStringArray(
                R.array.cities_country);

        ContentValues[] values = new ContentValues[cityNames.length];
        HashSet<String> cityIdSet = new HashSet<String>(cityNames.length);
        for (int i = 0; i < values.length; i++) {
            String city_id = cityIds[i];
            if (TextUtils.isEmpty(city_id) ||
                    cityIdSet.contains(city_id)) {
                continue;
            }
            values[i] = WorldCity.toValues(cityIds[i], cityNames[i],
                    timeZones[i], initialLetters[i], coorValues[i], null, countryCodes[i]);
            cityIdSet.add(city_id);
        }

        // Returns the count that the provider's bulkInsert reports.
        int rowCount = bulkInsertWorldCities(context, values);
        log("updateWorldCity, bulkInsert count:" + rowCount);

        return rowCount;
    }

    /**
     * Passes the query through to the resolver on the world city URI; the result may be null, so
     * callers must check for it.
     */
    public static Cursor queryWorldCities(Context context, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(
                WorldCityColumns.CONTENT_URI, projection, selection, selectionArgs,
                sortOrder);
    }

    public static int bulkInsertWorldCities(Context context,
            ContentValues[] values) {
        return context.getContentResolver().bulkInsert(
                WorldCityColumns.CONTENT_URI, values);
    }

    /**
     * A null selection with null args matches every row, which deleteAllWorldCities relies on.
     */
    public static int deleteWorldCities(Context context, String selection,
            String[] selectionArgs) {
        return context.getContentResolver().delete(
                WorldCityColumns.CONTENT_URI, selection, selectionArgs);
    }

    public static int deleteAllWorldCities(Context context) {
        return deleteWorldCities(context, null, null);
    }

    public static List getWorldCities(Context context) {
        // The column indices read below follow this projection order, and rows come back sorted by
        // city_sort.
        Cursor cursor = WorldCityRepository.queryWorldCities(context,
                new String[] { "city_id", "city_name", "city_time_zone", "city_sort", "country" }, null, null,
                "city_sort");
        // Stays the immutable empty list when the cursor is null or has no rows.
        List cities = Collections.emptyList();
        // Ids of the cities that already have a clock, used to flag each item.
        List<String> addedClocks = WorldClockDb.queryCityIds(context);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                cities = new ArrayList(cursor.getCount());
                while (!cursor.isAfterLast()) {
                    String cityId = cursor.getString(0);
                    String cityName = cursor.getString(1);
                    String timeZone = cursor.getString(2);
                    String sortString = cursor.getString(3);
                    String countrycode = cursor.getString(4);
                    // The city with id CD is left out of the list.
                    if (!cityId.equals("CD")) {
                        com.mitara.clock.pickcity.CityItem city = new com.mitara.clock.pickcity.CityItem(
                                cityId, cityName, sortString, timeZone,
                                addedClocks.contains(cityId), countrycode);
                        cities.add(city);
                    }
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whether or not it had any rows.
            cursor.close();
        }
        return cities;
    }
}
