/*
 * Content URI and BaseColumns _ID for the world city provider table.
 */
package com.mitara.clock;

import android.net.Uri;
import android.provider.BaseColumns;

public class WorldCityColumns implements BaseColumns{
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.draberen.clock.worldclock/worldcity");
}
