/*
 * Fetches and caches the current weather for a location string. getWeatherMap uses a stored entry
 * under an hour old and otherwise calls fetchWeatherCondition. That call builds a signed query
 * URL, downloads it with retries and parses the data.l object. Each successful fetch is saved
 * through WeatherPrefs as "tempC,icon,tempF" with a timestamp. getCachedWeatherMap reads that
 * cache with no network call, and both maps use the keys temp_c, code and temp_f.
 */
package com.mitara.clock.weather;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.mitara.clock.ClockApp;
import com.mitara.clock.Logger;
import com.mitara.clock.StatsReporter;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class CityMapHelper {

    public static float celsiusToFahrenheit(float celsiusTemp) {
        // US symbols keep '.' as the decimal separator so Float.valueOf can parse the text; 21.3
        // °C gives 70.34, formatted as "70.3".
        DecimalFormat df = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        float fahrenheitTemp = 32 + celsiusTemp * 1.8F;
        return Float.valueOf(df.format(fahrenheitTemp));
    }

    public static WeatherCondition fetchWeatherCondition(String cityAndLatAndLon) {
        WeatherCondition weather = null;
        // Returns null without a request when the string is empty or the location preference is
        // off.
        if (!TextUtils.isEmpty(cityAndLatAndLon) && isLocationEnabled()) {
            StatsReporter.refreshStat();
            // Splits at the last comma, so "31.2,121.5" gives lat "31.2" and lon "121.5";
            // everything before that comma becomes lat.
            String lat = cityAndLatAndLon.substring(0,cityAndLatAndLon.lastIndexOf(","));
            String lon = cityAndLatAndLon.substring(cityAndLatAndLon.lastIndexOf(",") + 1);
            String url = buildWeatherUrl(lat, lon);
            Logger.log("WeatherUtil", "get weather from server, url:" + url);

            WeatherHttpClient httpClient = new WeatherHttpClient();
            InputStream inputStream = null;
            try {
                String data = httpClient.fetchWithRetry(url);
                Logger.log("WeatherUtil", "data:" + data);
                JSONObject json = new JSONObject(data);
                weather = new WeatherCondition(json.getJSONObject("data").getJSONObject("l"));
                Logger.log("WeatherUtil", "condition:" + weather.toString());
            } catch (Exception e) {
                Logger.log("WeatherUtil", "getGroundWeatherConditionByKey error", e);
                weather = null;
            } finally {
                try {
                    if (null != inputStream) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return weather;
    }

    public static String buildWeatherUrl(String lat, String lon) {
        StringBuilder url = new StringBuilder();
        StringBuilder client = new StringBuilder();
        // The signature covers "latitude=Xlongitude=Y", which is the query pair with '&' removed,
        // followed by the token.
        String latlon = "latitude=" + lat + "&longitude=" + lon;
        client.append(latlon);
        client.append("&key=");
        client.append(md5Sign(latlon.replaceAll("&", ""), "YOUR_WEATHER_API_SECRET"));
        url.append("http://api-weather.example/other_observe.php?").append(client);
        return url.toString();
    }

    public static boolean isLocationEnabled() {
        // Stays false until the preference has been set.
        return ClockApp.getInstance()
                .getSharedPreferences("ClockLocationManager", Context.MODE_PRIVATE)
                .getBoolean("PREFERENCE_KEY_LOCATION", false);
    }

    private static String md5Sign(String url, String token) {
        String md5Sign = "";
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            Logger.log("BusinessUtil", "md5 error", e);
            // An empty signature is returned when MD5 is unavailable.
            return md5Sign;
        }
        String signStr = url + token;
        char[] charArray = signStr.toCharArray();
        // Each char is cast to a byte, which keeps only its low 8 bits, so only chars up to 0xFF
        // hash as their own value.
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            // Single-digit bytes are padded so every byte gives two lowercase hex digits, 0x0a
            // becoming "0a", for 32 characters in all.
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        md5Sign = hexValue.toString();
        return md5Sign;
    }

    public static HashMap getWeatherMap(String cityAndLatAndLon) {
        HashMap weatherMap = new HashMap();
        if (!TextUtils.isEmpty(cityAndLatAndLon)) {
            long currentTime = System.currentTimeMillis();
            WeatherCondition weatherCondition;
            long lastUpdateTime = WeatherPrefs
                    .getUpdateTime(cityAndLatAndLon);
            // A stored time of 0 (never fetched) or one in the future (negative interval) forces a
            // fetch.
            long interval = currentTime - lastUpdateTime;
            // cached weather stays valid for an hour
            boolean shouldUpdate = interval > DateUtils.HOUR_IN_MILLIS || interval < 0;
            if (!shouldUpdate) {
                String lastWeather = WeatherPrefs
                        .getLastWeather(cityAndLatAndLon);
                weatherCondition = new WeatherCondition();
                if (!TextUtils.isEmpty(lastWeather) && lastWeather.contains(",")) {
                    String[] weatherArray = lastWeather.split(",");
                    weatherCondition.tempC = Float.parseFloat(weatherArray[0]);
                    weatherCondition.icon = weatherArray[1];

                    // Entries with only two fields get Fahrenheit derived from Celsius, so a
                    // stored 21 gives 69.8.
                    if (weatherArray.length == 3) {
                        weatherCondition.tempF = Float.parseFloat(weatherArray[2]);
                    } else {
                        weatherCondition.tempF = CityMapHelper.celsiusToFahrenheit(weatherCondition.tempC);
                    }
                }
                Logger.log("WeatherUtil", "get weather from preference");
            } else {
                weatherCondition = CityMapHelper
                        .fetchWeatherCondition(cityAndLatAndLon);
                // A failed fetch saves nothing, so the old timestamp stays, the next call tries
                // again and the returned map is empty.
                if (null != weatherCondition) {
                    // Temperatures are truncated to whole degrees before they are stored.
                    WeatherPrefs.saveWeather(cityAndLatAndLon, (int) weatherCondition.tempC
                            + "," + weatherCondition.icon + "," + (int) weatherCondition.tempF);
                    WeatherPrefs.saveUpdateTime(cityAndLatAndLon, currentTime);
                }
                Logger.log("WeatherUtil", "get weather from server");
            }
            if (null != weatherCondition) {
                // Values are put in the map as strings; (int) truncates toward zero, so -3.7
                // becomes "-3".
                weatherMap.put("temp_c", "" + (int) weatherCondition.tempC);
                weatherMap.put("code", weatherCondition.icon);
                weatherMap.put("temp_f", "" + (int) weatherCondition.tempF);
            }
        }
        return weatherMap;
    }

    public static HashMap getCachedWeatherMap(String cityAndLatAndLon) {
        HashMap weatherMap = new HashMap();
        if (!TextUtils.isEmpty(cityAndLatAndLon)) {
            long currentTime = System.currentTimeMillis();
            long lastUpdateTime = WeatherPrefs
                    .getUpdateTime(cityAndLatAndLon);
            // An interval of exactly one hour, or of 0, counts as stale here. A stale entry, or
            // one without a comma, returns an empty map and nothing is fetched.
            long interval = currentTime - lastUpdateTime;
            // only a cache entry younger than an hour is used
            boolean shouldUpdate = interval >= DateUtils.HOUR_IN_MILLIS || interval <= 0;
            if (!shouldUpdate) {
                String lastWeather = WeatherPrefs
                        .getLastWeather(cityAndLatAndLon);
                float tempC = 0, tempF = 0;
                String icon = "";
                if (!TextUtils.isEmpty(lastWeather) && lastWeather.contains(",")) {
                    String[] weatherArray = lastWeather.split(",");
                    tempC = Float.parseFloat(weatherArray[0]);
                    icon = weatherArray[1];

                    if (weatherArray.length == 3) {
                        tempF = Float.parseFloat(weatherArray[2]);
                    } else {
                        tempF = CityMapHelper.celsiusToFahrenheit(tempC);
                    }
                    weatherMap.put("temp_c", "" + (int) tempC);
                    weatherMap.put("code", icon);
                    weatherMap.put("temp_f", "" + (int) tempF);
                }
            }
        }
        return weatherMap;
    }
}
