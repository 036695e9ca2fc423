package com.mitara.clock;

import android.content.ContentValues;

/**
 * A row of the world_city table.
 */
public class WorldCity {

    public static ContentValues toValues(String cityId, String cityName, String timeZone, String sort,
            String coor, String weatherId, String country) {
        ContentValues values = new ContentValues();
        values.put("city_id", cityId);
        values.put("city_name", cityName);
        values.put("city_time_zone", timeZone);
        values.put("city_sort", sort);
        values.put("city_coor", coor);
        values.put("weather_id", weatherId);
        values.put("country", country);
        return values;
    }
}
