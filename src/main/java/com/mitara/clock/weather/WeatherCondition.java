/*
 * Serializable holder for one weather observation. The JSON constructor copies string fields with
 * optString, so missing keys become empty strings. It parses each numeric field only when its key
 * is present, not JSON null and not empty, and otherwise the float stays 0. A non-numeric value
 * throws NumberFormatException to the caller, which fetchWeatherCondition catches. The no-argument
 * constructor leaves every field at its default for callers, such as the cache readers, that set
 * tempC, tempF and icon themselves.
 */
package com.mitara.clock.weather;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class WeatherCondition implements Serializable {
    public String  localTimeRfc822;
    public float    tempC;
    public float   feelsLikeC;
    public float   feelsLikeF;
    public String  icon;
    public String  localEpoch;
    public String  relativeHumidity;
    public String  weather;
    public String  windDir;
    public float   windDegrees;
    public float   windKph;
    public float   tempF;

    public WeatherCondition() {

    }

    /**
     * Expects the object found at data.l in the server response.
     */
    public WeatherCondition(JSONObject weatherCondition) {
        localEpoch = weatherCondition.optString("local_epoch");
        weather = weatherCondition.optString("weather");
        // The has/isNull check stops an explicit JSON null, which optString would turn into the
        // text "null", from reaching parseFloat.
        if (weatherCondition.has("temp_f") && !weatherCondition.isNull("temp_f")) {
            String temp_f = weatherCondition.optString("temp_f");
            if (!TextUtils.isEmpty(temp_f)) {
                tempF = Float.parseFloat(temp_f);
            }
        }
        if (weatherCondition.has("temp_c") && !weatherCondition.isNull("temp_c")) {
            String temp_c = weatherCondition.optString("temp_c");
            if (!TextUtils.isEmpty(temp_c)) {
                tempC = Float.parseFloat(temp_c);
            }
        }
        relativeHumidity = weatherCondition.optString("relative_humidity");
        windDir = weatherCondition.optString("wind_dir");
        if (weatherCondition.has("wind_kph") && !weatherCondition.isNull("wind_kph")) {
            String wind_kph = weatherCondition.optString("wind_kph");
            if (!TextUtils.isEmpty(wind_kph)) {
                windKph = Float.parseFloat(wind_kph);
            }
        }
        if (weatherCondition.has("feelslike_f") && !weatherCondition.isNull("feelslike_f")) {
            String feelslike_f = weatherCondition.optString("feelslike_f");
            if (!TextUtils.isEmpty(feelslike_f)) {
                feelsLikeF = Float.parseFloat(feelslike_f);
            }
        }
        if (weatherCondition.has("feelslike_c") && !weatherCondition.isNull("feelslike_c")) {
            String feelslike_c = weatherCondition.optString("feelslike_c");
            if (!TextUtils.isEmpty(feelslike_c)) {
                feelsLikeC = Float.parseFloat(feelslike_c);
            }
        }
        icon = weatherCondition.optString("icon");
    }

    @Override
    public String toString() {
        return "GroundCondition [local_time_rfc822=" + localTimeRfc822 + ", local_epoch="
                + localEpoch + ", weather=" + weather + ", temp_f=" + tempF + ", temp_c="
                + tempC + ", relative_humidity=" + relativeHumidity + ", wind_dir="
                + windDir + ", wind_degrees=" + windDegrees + ", wind_kph=" + windKph
                + ", feelslike_f=" + feelsLikeF + ", feelslike_c=" + feelsLikeC
                + ", icon=" + icon + "]";
    }

}
