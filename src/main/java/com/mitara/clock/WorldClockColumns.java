/*
 * Names the world clock content URI, its default projection and its table, plus the SQL that
 * creates the table and joins it with world_city.
 */
package com.mitara.clock;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WorldClockColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.draberen.clock.worldclock/worldclock");

    public static final String[] PROJECTION = { _ID, "city_id", "city_name",
            "city_time_zone", "time", "sort_order", "city_coor", "weather_id", "country" };

    public static String TABLE_NAME = "world_clock";
    /**
     * An inner join on city_id, written as a parenthesized subquery so it can stand where a table
     * name goes. Clock rows whose city is missing from world_city drop out, and _id, time and
     * sort_order come from the clock row.
     */
    public static String JOIN_TABLE_QUERY = "(select b._id as _id, b.city_id as city_id, a.city_name as city_name,"
            + "a.city_coor as city_coor,a.city_time_zone as city_time_zone, b.time as time,"
            + "a.city_sort as city_sort, b.sort_order as sort_order,a.weather_id as weather_id,"
            + " a.country as country from world_city a, world_clock b where a.city_id = b.city_id)";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "(_id INTEGER PRIMARY KEY,city_id"
            + " TEXT,time INTEGER,sort_order INTEGER);";
}
