package com.mitara.clock;

import android.content.ContentValues;

/**
 * A row of the city_index search table: one search word of a city and its priority, 0 best.
 */
public class CitySearchValues {

    public static ContentValues create(String cityId, String word, int priority) {
        ContentValues values = new ContentValues();
        values.put("city_id", cityId);
        values.put("content", word);
        values.put("priority", priority);
        return values;
    }
}
