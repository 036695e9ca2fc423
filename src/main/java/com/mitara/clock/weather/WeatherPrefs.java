/*
 * Stores per-location weather cache entries in the private "world_clock_weather" preferences file.
 * The last weather string goes under last_weather_ plus the id, and the fetch time under
 * last_update_time_ plus the id. The SharedPreferences instance is looked up once and kept in a
 * static field.
 */
package com.mitara.clock.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitara.clock.ClockApp;

public class WeatherPrefs {
    private static SharedPreferences prefs;

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = ClockApp.getInstance().getSharedPreferences("world_clock_weather",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static String getLastWeather(String cityId) {
        // Returns an empty string when nothing is stored.
        return getPrefs().getString("last_weather_" + cityId, "");
    }

    public static void saveUpdateTime(String cityId, long time) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong("last_update_time_" + cityId, time);
        // commit writes synchronously, and its success flag is ignored.
        editor.commit();
    }

    public static void saveWeather(String cityId, String weather) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("last_weather_" + cityId, weather);
        editor.commit();
    }

    public static long getUpdateTime(String cityId) {
        // Defaults to 0, which the weather readers treat as older than an hour.
        return getPrefs().getLong("last_update_time_" + cityId, 0L);
    }

}
