/*
 * Static helpers for the clock screens: language and default-ringtone preferences, and text for
 * durations, countdowns and time-zone differences. Others give current wall-clock fields for a
 * zone given as an hour offset from UTC, day/night tests, coordinates per zone id from an XML
 * resource, a fade-swap image animation and a network check. Several fields are mutable statics
 * shared app-wide: appContext, set by init, and the sun times that setSuntimeForAlarm stores for
 * isNightForAlarm, where -3 means not yet set. When no sun times are known, night falls back to
 * whole hours from dfSunsetH round to dfSunriseH.
 */
package com.mitara.clock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.draberen.clock.R;
import com.mitara.clock.view.ClockTypefaces;

import org.xmlpull.v1.XmlPullParser;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class ClockUtils {
    /**
     * Seeded once from the current time when the class loads.
     */
    public static Random random = new Random(System.currentTimeMillis());
    public static boolean isAlarmInList = false;
    public static boolean isWorldInList= false;

    /**
     * Fallback sunset and sunrise hours: without real sun times, hours 18 to 23 and 0 to 5 count
     * as night.
     */
    public static int dfSunsetH = 18;
    public static int dfSunriseH = 6;

    /**
     * Added to the second hand on each tick and taken off again a moment later, so the hand
     * overshoots a little and springs back.
     */
    public static final float secondOffset = 0.2f;

    /** The application context, set once by ClockApp. */
    public static Context appContext;

    /** The app's language choices by index; 0 follows the system. */
    private static final Locale[] LANGUAGES = {null, Locale.ENGLISH, Locale.JAPANESE, Locale.KOREAN,
            Locale.SIMPLIFIED_CHINESE, Locale.TAIWAN};

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getLanguage(Context context) {
        return getPreferences(context).getInt("language", 0);
    }

    public static void setLanguageIndex(Context context, int index) {
        getPreferences(context).edit().putInt("language", index).apply();
    }

    /**
     * Puts the chosen language into the configuration of the given context's resources.
     */
    public static void applyLanguage(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        int index = getLanguage(context);
        // Index 0, or any value outside the array, uses Locale.getDefault(). For example, stored 2
        // gives Japanese and stored 9 gives the default locale.
        config.locale = index > 0 && index < LANGUAGES.length ? LANGUAGES[index] : Locale.getDefault();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * The ringtone for new alarms as a uri string, "null" for silent; the system alarm sound until
     * one is saved.
     */
    public static String getDefaultRingtone(Context context) {
        return getPreferences(context).getString("default_ringtone",
                Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
    }

    public static void setDefaultRingtone(Context context, String ringtone) {
        getPreferences(context).edit().putString("default_ringtone", ringtone).apply();
    }

    /** Drag selection across the repeat days is on. */
    public static boolean isFastSelectDisabled() {
        return false;
    }

    /** World clocks show their difference from local time. */
    public static boolean shouldShowRelativeTime(Context context) {
        return true;
    }

    /**
     * Platform toasts: the app's own window toast takes a text toast's view, which Android gives
     * no more from API 30, so it would never show.
     */
    public static boolean useCustomToast() {
        return false;
    }

    /**
     * hours is the signed difference in hours; its absolute value is split by truncation into
     * whole hours and minutes. For -5.5, hourFrac is 5 and minuteFrac 30, so the hours and minutes
     * texts are joined and wrapped by after_us. Positive values use before_us, and exactly 0
     * returns eaqul_us with no numbers. A difference under one minute, such as 0.01 hours, leaves
     * an empty duration inside the before/after text.
     */
    public static String getTimeZoneHintString(Context context, double hours) {
        double timeDiff = hours;
        int hourFrac = (int) (Math.abs(timeDiff));
        int minuteFrac = (int) ((Math.abs(timeDiff) - hourFrac) * 60);
        String hintString = "";
        if (hourFrac == 1) {
            hintString = hintString + context.getString(R.string.hour);
        } else if (hourFrac > 1) {
            hintString = hintString + 
                    String.format(context.getString(R.string.hours), hourFrac);
        }
        if (minuteFrac > 0) {
            hintString = "" + hintString;
            if (minuteFrac == 1) {
                hintString = hintString + context.getString(R.string.minute);
            } else if (minuteFrac > 1)
                hintString =   hintString + 
                    String.format(context.getString(R.string.minutes), minuteFrac);
        }
        if (timeDiff > 0)
            hintString = String.format(
                    context.getString(R.string.before_us), hintString);
        else if (timeDiff < 0)
            hintString = String.format(
                    context.getString(R.string.after_us), hintString);
        else
            hintString = context.getString(R.string.eaqul_us);
        return hintString;
    }

    /**
     * time is in milliseconds. From one hour up the text is h:mm:ss, and below that it is mm:ss.hh
     * with hundredths. For example, 3,723,450 gives "1:02:03" and 83,450 gives "01:23.45". Hours
     * are not wrapped at 24.
     */
    public static String getFormattedDisplayByTime(long time) {
        int hundreds = (int) (time / 10 % 100);
        int seconds = (int) (time / 1000 % 60);
        int minutes = (int) (time / 1000 / 60 % 60);
        int hour = (int) (time / 1000 / 60 / 60);
        String hh = hour >= 1 ? (getFormattedStringForHour(hour) 
            + getFormattedString(minutes) + ":" + getFormattedString(seconds)) : (
            getFormattedStringForHour(hour) 
            + getFormattedString(minutes) + ":" 
            + getFormattedString(seconds) + "." + getFormattedString(hundreds));
        return hh;
    }

    private static String getFormattedStringForHour(int hour) {
        return hour == 0 ? "" : hour + ":";
    }

    /**
     * Negative values print as "00"; values of 100 or more keep all their digits.
     */
    private static String getFormattedString(int i) {
        if (i < 0) {
            i = 0;
        }
        return i >= 10 ? "" + i : ("0" + i);
    }

    /**
     * leftMinutes is whole minutes remaining, and 0 gives the under-a-minute text. The branches
     * pick a resource by singular or plural hours and minutes: 60 uses left_time_1hour, 120
     * left_time_1hours, 61 left_time, 119 left_times_mins, 121 left_times_hours and 125
     * left_times.
     */
    public static String getAlarmLeftTimeString(Context context, long leftMinutes) {
        String hh;
        if (leftMinutes == 0) {
            hh = context.getString(R.string.left_time_lt_1min);
        } else {
            if (leftMinutes / 60 > 0) {
                String pattern;
                if (leftMinutes % 60 == 0) {
                    if (leftMinutes == 60) {
                        pattern = String.format(context
                                .getString(R.string.left_time_1hour), leftMinutes / 60,
                                leftMinutes % 60);
                    } else {
                        pattern = String.format(context
                                .getString(R.string.left_time_1hours), leftMinutes / 60,
                                leftMinutes % 60);
                    }
                } else if (leftMinutes / 60 == 1 && leftMinutes % 60 == 1) {
                    pattern = String.format(context
                            .getString(R.string.left_time), leftMinutes / 60,
                            leftMinutes % 60);

                } else if (leftMinutes / 60 == 1 && leftMinutes % 60 > 1) {
                    pattern = String.format(context
                            .getString(R.string.left_times_mins), leftMinutes / 60,
                            leftMinutes % 60);

                } else if (leftMinutes / 60 > 1 && leftMinutes % 60 == 1) {
                    pattern = String.format(context
                            .getString(R.string.left_times_hours), leftMinutes / 60,
                            leftMinutes % 60);

                } else {
                    pattern = String.format(context
                            .getString(R.string.left_times), leftMinutes / 60,
                            leftMinutes % 60);
                }
                // The already formatted resource is formatted again with the same hour and minute
                // arguments, so a %% escape in the resource becomes a specifier that this second
                // pass fills.
                hh = String.format(pattern, leftMinutes / 60,
                        leftMinutes % 60);
            } else {
                String pattern;
                // Under an hour the resource is chosen only by singular or plural minutes, then
                // formatted twice in the same way. For positive values, leftMinutes % 60 equals
                // leftMinutes here.
                if (leftMinutes == 1) {
                    pattern = String.format(context.getString(
                            R.string.left_time_less_1hour), leftMinutes % 60);
                } else {
                    pattern = String.format(context.getString(
                            R.string.left_time_less_1hours), leftMinutes % 60);
                }
                hh = String.format(pattern, leftMinutes / 60,
                        leftMinutes % 60);
            }
        }
        return hh;
    }

    /**
     * True from API 19 upward.
     */
    public static boolean isKitKatOrLater() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            return true;
        else
            return false;
    }

    public static int getCurrentHourBySystemTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinuteBySystemTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.MINUTE);
    }

    public static int getCurrentSecondBySystemTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.SECOND);
    }

    /**
     * offset is the target zone's hours from UTC, and defaultOffset is the device zone's current
     * offset in hours, daylight saving included. Shifting now by their difference and reading the
     * device calendar gives the target zone's wall clock. For a device at UTC+1 and offset 9 the
     * shift is 8 hours, and 5.5 works as five and a half. The target offset is taken as fixed,
     * with no daylight-saving change of its own.
     */
    public static int getSecondByOffset(float offset) {
        double defaultOffset = TimeZone.getDefault().getOffset(
                System.currentTimeMillis()) * (1.0000d) / 1000 / 3600;
        long l = (long) ((offset - defaultOffset) * 3600 * 1000);
        long aLong = System.currentTimeMillis() + l;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(aLong);
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Same shift as getSecondByOffset, returning the minute.
     */
    public static int getMinuteByOffset(float offset) {
        double defaultOffset = TimeZone.getDefault().getOffset(
                System.currentTimeMillis()) * (1.0000d) / 1000 / 3600;
        long l = (long) ((offset - defaultOffset) * 3600 * 1000);
        long aLong = System.currentTimeMillis() + l;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(aLong);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Same shift as getSecondByOffset, returning the hour from 0 to 23.
     */
    public static int getHourByOffset(float offset) {
        double defaultOffset = TimeZone.getDefault().getOffset(
                System.currentTimeMillis()) * (1.0000d) / 1000 / 3600;
        long l = (long) ((offset - defaultOffset) * 3600 * 1000);
        long aLong = System.currentTimeMillis() + l;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(aLong);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * hasZero true prints the number as is; false pads values below 10 with a leading zero. So (7,
     * false) gives "07" and (7, true) gives "7".
     */
    public static String intToString(int itemP, boolean hasZero) {
        String s;
        if (!hasZero && itemP < 10) {
            s = "0" + itemP;
        } else {
            s = (itemP + "");
        }
        return s;
    }

    /**
     * The hour is left unpadded and the minute padded: (9, 5) gives "9:05".
     */
    public static String formatTime(int hour, int minute) {
        return intToString(hour, true) + ":" + intToString(minute, false);
    }

     /**
      * 3725 seconds gives "1:02:05"; hours are not wrapped at 24.
      */
     public static String intToTime(int totalSeconds) {
        int hour = totalSeconds / 60 / 60;
        int minute = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        return intToString(hour, true) + ":" + intToString(minute, false) + ":"
                + intToString(seconds, false);
    }

    /**
     * Only the hour is compared with the default bounds: 17.9 is day, while 18 and 5.9 are night.
     */
    public static boolean isNight(float sun_Set_Hour, float sun_Set_Minute) {
        boolean res = false;
        if ((sun_Set_Hour >= dfSunsetH || sun_Set_Hour < dfSunriseH)) {
            res = true;
        }
        return res;
    }

    /**
     * Returns the latitude and longitude stored for the given time zone id,<br>
     * or null if none is found.<br>
     *
     * */
    public static double[] getCoordinates(Context mContext, String mTimeZoneID) {
        double[] result = null;
        String sLatiAndLong = null;
        XmlResourceParser xmlParse = mContext.getResources().getXml(R.xml.coordinates);
        if (xmlParse == null) {
            Logger.log("ClockUtils", "xmlParse = null");
        } else {
            try {
                // Walks the parser events until the first start tag whose name ends with
                // "coordinate" and whose first attribute equals the zone id; its second attribute
                // is the "lat,lon" text. Any parser exception is printed and ends the search,
                // which then gives null.
                while (xmlParse.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if ((xmlParse.getEventType() == XmlPullParser.START_TAG)
                            && xmlParse.getName().endsWith("coordinate")
                            && xmlParse.getAttributeValue(0).equals(mTimeZoneID)) {
                        sLatiAndLong = xmlParse.getAttributeValue(1);
                        break;
                    }
                    xmlParse.next();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sLatiAndLong != null)
                result = getCoorFromString(sLatiAndLong);

        }

        return result;
    }

    /**
     * Expects exactly two comma-separated numbers: "35.68,139.69" gives {35.68, 139.69}. A string
     * with one or three parts gives null, and a non-numeric part throws NumberFormatException from
     * Double.parseDouble.
     */
    public static double[] getCoorFromString(String text) {
        String[] tempS = text.split(",");
        if (tempS.length != 2) {
            return null;
        }
        double[] tempD = new double[2];
        for (int i = 0; i < tempD.length; i++) {
            tempD[i] = Double.parseDouble(tempS[i]);
        }
        return tempD;
    }

    /**
     * -3 marks a field as not yet set; until all four are set, isNightForAlarm uses the default
     * hours.
     */
    private static int sunRiseHAlarm = -3;
    private static int sunRiseMAlarm = -3;
    private static int sunSetHAlarm = -3;
    private static int sunSetMAlarm = -3;
    /**
     * Markers stored in the sunrise hour slot: ALL_DAY means no night at all, and ALL_NIGHT means
     * night all day.
     */
    public static final int ALL_DAY = -1;
    public static final int ALL_NIGHT = -2;
    /**
     * Expects at least four entries in this order: sunrise hour, sunrise minute, sunset hour,
     * sunset minute.
     */
    public static void setSuntimeForAlarm(int[] sunTime) {
        sunRiseHAlarm = sunTime[0];
        sunRiseMAlarm = sunTime[1];
        sunSetHAlarm = sunTime[2];
        sunSetMAlarm = sunTime[3];
    }

    /**
     * With sun times set, a time is night when its hour lies outside sunrise hour to sunset hour,
     * is on the sunset hour after the sunset minute, or is on the sunrise hour before the sunrise
     * minute. For sunrise 6:30 and sunset 18:15, 6:10 and 18:20 are night, while 6:30, 12:00 and
     * 18:15 are day. A sunrise hour of -1 forces day and -2 forces night.
     */
    public static boolean isNightForAlarm(int hour, int minute) {
        boolean result = false;
        if (sunRiseHAlarm != -3 && sunRiseMAlarm != -3 
                && sunSetHAlarm != -3 && sunSetMAlarm != -3) {
            if(sunRiseHAlarm == -1) {
            } else if(sunRiseHAlarm == -2) {
                result = true;
            } else if (hour <= sunSetHAlarm && hour >= sunRiseHAlarm) {
                if (hour == sunSetHAlarm) {
                    if (minute > sunSetMAlarm) {
                        result = true;
                    }
                } else if (hour == sunRiseHAlarm) {
                    if (minute < sunRiseMAlarm) {
                        result = true;
                    }
                }
            } else {
                result = true;
            }
        } else {
            // Without all four sun values only the hour matters: 18 through 23 and 0 through 5 are
            // night.
            if (hour >= dfSunsetH || hour < dfSunriseH) {
                result = true;
            }
        }
        return result;
    }
     
    /**
     * Builds a calculator for today at the given coordinates, passing the zone's current offset in
     * hours with daylight saving included. A null coordinate array gives null.
     */
    public static SunriseSunsetCalculator getSunriseSunset(double[] mCoor, TimeZone mTimeZone) {
        long current = System.currentTimeMillis();
        Date aDate = new Date(current);
        double zOffset = mTimeZone.getOffset(current) * (1.0000d) / 1000 / 3600;
        return mCoor != null ? new SunriseSunsetCalculator(mCoor[0], mCoor[1], aDate, zOffset) : null;
    }

    /**
     * Same rule as isNightForAlarm, but applied to the sun times passed in. The parameters shadow
     * the static fields, so no stored value plays a part except the default hours.
     */
    public static boolean isNightIm(int hour, int minute,
            int sunRiseHAlarm, int sunRiseMAlarm, int sunSetHAlarm, int sunSetMAlarm) {
        boolean result = false;
        if (sunRiseHAlarm != -3 && sunRiseMAlarm != -3
                && sunSetHAlarm != -3 && sunSetMAlarm != -3) {
            if (sunRiseHAlarm == -1) {
            } else if (sunRiseHAlarm == -2) {
                result = true;
            } else if (hour <= sunSetHAlarm && hour >= sunRiseHAlarm) {
                if (hour == sunSetHAlarm) {
                    if (minute > sunSetMAlarm) {
                        result = true;
                    }
                } else if (hour == sunRiseHAlarm) {
                    if (minute < sunRiseMAlarm) {
                        result = true;
                    }
                }
            } else {
                result = true;
            }
        } else {
            if (hour >= dfSunsetH || hour < dfSunriseH) {
                result = true;
            }
        }
        return result;
    }

    public static void ViewGoIn(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void ViewGoout(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Fades the view out over out milliseconds, swaps in image sr, then fades back to full alpha
     * over in milliseconds.
     */
    public static void setImageSrcByAnim(final ImageView view, final int sr,
            final int in, final int out) {

        view.animate()
                .setDuration(out)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setImageResource(sr);
                        // The listener is cleared first because a ViewPropertyAnimator keeps its
                        // listener across animations. Without that, the fade-in's end would run
                        // this handler again.
                        view.animate()
                                .setListener(null)
                                .setDuration(in)
                                .setInterpolator(new DecelerateInterpolator())
                                .alpha(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // On cancel the new image is still set.
                        super.onAnimationCancel(animation);
                        view.setImageResource(sr);
                    }
                }).alpha(0);
    }

    /**
     * time is in milliseconds, and the result is rounded down to a whole minute: 125,500 gives
     * 120,000.
     */
    public static int removeSecondFromTime(int time) {
        int realM = time / 1000 % 60;
        int realMilli = (time / 1000 - realM);
        realMilli *= 1000;
        return realMilli;
    }

    public static boolean is24HourMode(final Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * True only when an active network is available and the system automatic-time setting is on. A
     * missing service, no active network or any exception gives false.
     */
    public static boolean isNetActive(Context context) {
        boolean result = false;
        try {
            final ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                final NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isAvailable()) {
                        if (Settings.System.getInt(context.getContentResolver(),
                                Settings.System.AUTO_TIME, 0) != 0) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("ClockUtil", "isNetActive error", e);
        }
        return result;
    }

    public static Typeface getNormalNumberTypeface() {
        return ClockTypefaces.regularTypeface;
    }

    /**
     * Chooses the empty world-clock text by isNetActive, so the choice also depends on the
     * automatic-time setting.
     */
    public static String getNullClockTextView(Context context) {
        String alterString = null;
        if (!ClockUtils.isNetActive(context))
            alterString = context.getResources().getString(R.string.no_worldclock);
        else
            alterString = context.getResources().getString(
                    R.string.no_worldclock_net_active);
        return alterString;
    }
    
    // SharedPreferences
    public static final String LAST_ACT_PREF_NAME = "LastActivity";
    public static final int LAST_ACT_INVALID_STATUS = -1;
    public static final int LAST_ACT_LIST_VIEW = -2;
}
