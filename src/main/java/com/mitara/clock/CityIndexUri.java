/*
 * Holds the content URI of the city_index table that WorldClockProvider serves.
 */
package com.mitara.clock;

import android.net.Uri;

public class CityIndexUri {
    public static final Uri cityIndexUri = Uri.parse("content://com.draberen.clock.worldclock/city_index");
}
