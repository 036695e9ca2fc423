/*
 * Computes local sunrise and sunset once, in the constructor, for one date and position. It
 * numbers the day, samples the sun's longitude and declination at the start and end of the day,
 * and interpolates across 24 hourly steps. In each step where the sun's altitude against the
 * zenith limit changes sign, a quadratic fit gives the minute. The getters return -1 for a missing
 * event, and isDaytime compares the date's time of day with the parsed event times.
 */
package com.mitara.clock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.floor;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class SunriseSunsetCalculator {
    /**
     * Shared by computeSunTimes and isDaytime. Parsing only hours and minutes puts every parsed
     * Date on the same base day, so the before and after tests compare times of day only.
     */
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat yearFormat;
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat dayFormat;
    private double hourIndex;
    private double hourAngle;
    private double hourFraction;
    private double julianDay;
    private double gregorianCorrection;
    private double riseLon;
    private double riseLonEnd;
    private double sunLon;
    private double riseDec;
    private double midDec;
    private double endDec;
    private double declination;
    private double lonSpan;
    private double decSpan;
    private double startHourAngle;
    private double midHourAngle;
    private double endHourAngle;
    private double startT;
    private double endT;
    private double daysSinceEpoch;
    private double siderealTime;
    private double centuries;
    private double prevAltitude;
    private double midAltitude;
    private double altitude;
    private double monthOffset;
    /**
     * 当地日出时间的小时数
     */
    public double riseHour;
    /**
     * Holds 99 until a rise is found; the getters hide it behind riseFound.
     */
    public double riseMinute;
    /**
     * 当地日落时间的小时数
     */
    public double setHour;
    public double setMinute;
    private int julianDayInt;
    private int year;
    private int month;
    private int day;
    private int iteration;
    private int sign;
    private double sinLat;
    private double cosLat;
    private double latitude;
    private double longitude;
    private double utcOffset;
    private double zenith;
    /**
     * Set when some hourly step has altitude going from negative to positive and the quadratic has
     * a real root.
     */
    private boolean riseFound = false;
    private boolean setFound = false;
    private boolean polarDay = false;
    private boolean polarNight = false;
    private boolean isDay = false;
    private boolean riseCrossing = false;
    private boolean setCrossing = false;
    private boolean gregorian = false;
    private double sunStartLon = 0.0;
    private double sunEndLon = 0.0;
    private double sunStartDec = 0.0;
    private double sunEndDec = 0.0;
    /**
     * The year, month and day are read in GMT, not at the given offset.
     */
    private TimeZone timeZone = TimeZone.getTimeZone("GMT");
    private Date riseTime;
    private Date setTime;
    private Date date;
    /**
     * latitude is in degrees and utcOffset is in hours. All results are computed here, so the
     * getters and isDaytime only read them.
     */
    public SunriseSunsetCalculator(double latitude, double longitude, Date date, double utcOffset)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.date = date;
        this.utcOffset = utcOffset;
        computeSunTimes();
    }

    private void computeSunTimes()
    {
        try
        {
            yearFormat = new SimpleDateFormat("yyyy");
            yearFormat.setLenient(false);
            yearFormat.setTimeZone(timeZone);

            monthFormat = new SimpleDateFormat("M");
            monthFormat.setLenient(false);
            monthFormat.setTimeZone(timeZone);

            dayFormat = new SimpleDateFormat("d");
            dayFormat.setLenient(false);
            dayFormat.setTimeZone(timeZone);

            year = Integer.parseInt(yearFormat.format(date));
            month = Integer.parseInt(monthFormat.format(date));
            day = Integer.parseInt(dayFormat.format(date));

            // After this step, utcOffset is a fraction of a day and longitude a fraction of a
            // turn. The fields are overwritten, so this method must run only once per instance;
            // isDaytime relies on the day fraction.
            utcOffset /= 24;
            longitude /= 360;

            if (year >= 1583)
                gregorian = true;

            // Builds a day number from the year, month and day; from 1583 on, the correction below
            // is added.
            julianDay = -Math.floor(7.0 * (Math.floor((month + 9.0) / 12.0) + year) / 4.0) + Math.floor((275.0 * month) / 9.0) + day
                    + 1721027 + 367.0 * year;

            if (gregorian)
            {
                if (month - 9.0 < 0)
                    sign = -1;
                else
                    sign = 1;

                monthOffset = abs(month - 9.0);
                // Example for month 3, year 2024: sign is -1 and monthOffset is 6, so floor(6/7)
                // is 0. floor(2024/100)+1 gives 21, 21*3/4 is 15.75 and floors to 15, so the
                // correction is -15, and -13 after the +2.
                gregorianCorrection = -Math.floor((Math.floor(Math.floor(year + sign * Math.floor(monthOffset / 7.0)) / 100.0) + 1.0) * 3.0 / 4.0);

                julianDay = julianDay + gregorianCorrection + 2.0;
            }
            julianDayInt = ((int) julianDay) - 1;
            daysSinceEpoch = (double) julianDayInt - 2451545.0 + 0.5;
            centuries = daysSinceEpoch / 36525.0 + 1.0;
            // Sidereal time as a fraction of a day; the next lines keep only the fractional part
            // and turn it into radians.
            siderealTime = 24110.5 + 8640184.813 * daysSinceEpoch / 36525.0 + 86636.6 * utcOffset + 86400.0 * longitude;
            siderealTime = siderealTime / 86400.0;
            siderealTime = siderealTime - Math.floor(siderealTime);
            siderealTime = siderealTime * 2 * PI;

            // The loop samples the sun at this local day start (pass 0) and one day later (pass
            // 1).
            daysSinceEpoch = daysSinceEpoch + utcOffset;
            for (iteration = 0; iteration <= 1; iteration++)
            {
                double meanLon = 0.779072 + 0.00273790931 * daysSinceEpoch;
                double meanLonRad = (meanLon - Math.floor(meanLon)) * 2.0 * PI;
                double meanAnomaly = 0.993126 + 0.0027377785 * daysSinceEpoch;
                double meanAnomalyRad = (meanAnomaly - Math.floor(meanAnomaly)) * 2.0 * PI;
                double sinDec = 0.39785 * Math.sin(meanLonRad)
                        - 0.01 * Math.sin(meanLonRad - meanAnomalyRad)
                        + 0.00333 * Math.sin(meanLonRad + meanAnomalyRad)
                        - 0.00021 * Math.sin(meanLonRad) * centuries;
                double radiusTerm = 1.0 - 0.03349 * Math.cos(meanAnomalyRad)
                        - 0.00014 * Math.cos(2.0 * meanLonRad)
                        + 0.00008 * Math.cos(meanLonRad);
                double lonCorrection = (-0.0001 - 0.04129 * Math.sin(2.0 * meanLonRad)
                        + 0.03211 * Math.sin(meanAnomalyRad)
                        - 0.00104 * Math.sin(2.0 * meanLonRad - meanAnomalyRad)
                        - 0.00035 * Math.sin(2.0 * meanLonRad + meanAnomalyRad)
                        - Math.sin(meanAnomalyRad) * 0.00008 * centuries) / Math.sqrt(radiusTerm - sinDec * sinDec);
                sunLon = meanLonRad + Math.atan(lonCorrection / Math.sqrt(1.0 - lonCorrection * lonCorrection));
                double sinDecNorm = sinDec / Math.sqrt(radiusTerm);
                declination = Math.atan(sinDecNorm / Math.sqrt(1.0 - sinDecNorm * sinDecNorm));

                if (iteration == 0)
                {
                    sunStartLon = sunLon;
                    sunStartDec = declination;
                }
                else
                {
                    sunEndLon = sunLon;
                    sunEndDec = declination;
                }

                daysSinceEpoch = daysSinceEpoch + 1;
            }

            // Unwraps the end longitude past 2π so the day's longitude span stays positive.
            if (sunEndLon < sunStartLon)
                sunEndLon = sunEndLon + 2 * PI;

            // 90°50' in radians
            zenith = 1.5853349194640092;

            sinLat = sin(PI * latitude / 180.0);
            cosLat = cos(PI * latitude / 180.0);

            riseLon = sunStartLon;
            riseDec = sunStartDec;

            lonSpan = sunEndLon - sunStartLon;
            decSpan = sunEndDec - sunStartDec;

            // sidereal rotation per hour, in radians
            hourAngle = 0.26251616834300473;

            // 99 marks "not found"; it is overwritten only when a crossing is computed.
            riseHour = 99;
            riseMinute = 99;
            setHour = 99;
            setMinute = 99;

            prevAltitude = 0.0;
            altitude = 0.0;

            // Each pass covers one hour. The start values come from the previous pass, and the end
            // values are linear interpolation by (hour+1)/24 across the day's span.
            for (iteration = 0; iteration < 24; iteration++)
            {
                hourIndex = (double) iteration;
                hourFraction = (hourIndex + 1) / 24.0;
                riseLonEnd = sunStartLon + hourFraction * lonSpan;
                endDec = sunStartDec + hourFraction * decSpan;
                startT = siderealTime + hourIndex * hourAngle;
                endT = startT + hourAngle;
                startHourAngle = startT - riseLon;
                endHourAngle = endT - riseLonEnd;
                midHourAngle = (endHourAngle + startHourAngle) / 2.0;
                midDec = (endDec + riseDec) / 2.0;
                // The first hour computes its start altitude; later hours reuse the previous end
                // altitude.
                if (iteration == 0)
                    prevAltitude = sinLat * sin(riseDec) + cosLat * cos(riseDec) * cos(startHourAngle) - cos(zenith);
                else
                    prevAltitude = altitude;

                altitude = sinLat * sin(endDec) + cosLat * cos(endDec) * cos(endHourAngle) - cos(zenith);
                // The same sign at both ends means no crossing in this hour, so only the start
                // point advances.
                if (prevAltitude >= 0 && altitude >= 0 || prevAltitude < 0 && altitude < 0)
                {
                    riseLon = riseLonEnd;
                    riseDec = endDec;
                    continue;
                }

                midAltitude = sinLat * sin(midDec) + cosLat * cos(midDec) * cos(midHourAngle) - cos(zenith);
                // The coefficients fit f(t) = a t² + b t + prevAltitude through the altitudes at t
                // = 0, 0.5 and 1; f(1) works out to altitude and f(0.5) to midAltitude.
                double a = 2.0 * altitude - 4.0 * midAltitude + 2.0 * prevAltitude;
                double b = 4.0 * midAltitude - 3.0 * prevAltitude - altitude;
                // A negative discriminant means no real root, so the hour is skipped with no event
                // recorded.
                double D = b * b - 4.0 * a * prevAltitude;
                if (D < 0.0)
                {
                    riseLon = riseLonEnd;
                    riseDec = endDec;
                } else
                {
                    D = sqrt(D);
                    riseCrossing = false;
                    setCrossing = false;

                    // The tests are strict, so an hour ending at exactly 0 records neither event.
                    if (prevAltitude < 0 && altitude > 0)
                    {
                        riseCrossing = true;
                        riseFound = true;
                    }

                    if (prevAltitude > 0 && altitude < 0)
                    {
                        setCrossing = true;
                        setFound = true;
                    }

                    // Prefer the root inside the hour (0..1); otherwise take the other root.
                    double E = (D - b) / (2.0 * a);

                    if (E > 1 || E < 0)
                        E = (-D - b) / (2.0 * a);

                    if (riseCrossing)
                    {
                        // Adding 1/120 hour (half a minute) makes the floor round to the nearest
                        // minute. Example: hourIndex 5 and E 0.495 give 5.5033, so hour 5 and
                        // minute 30. A later crossing of the same kind overwrites an earlier one.
                        riseHour = floor((hourIndex + E + 1.0 / 120.0));
                        riseMinute = floor((hourIndex + E + 1.0 / 120.0 - riseHour) * 60);
                    }

                    if (setCrossing)
                    {
                        setHour = floor(hourIndex + E + 1.0 / 120.0);
                        setMinute = floor((hourIndex + E + 1.0 / 120.0 - setHour) * 60);
                    }

                    riseLon = riseLonEnd;
                    riseDec = endDec;
                }
            }
            // utcOffset is in days here, so this adds twice the offset in hours; an offset of 2
            // hours adds 4.
            riseHour = riseHour + 2.0 * utcOffset * 24.0;
            setHour = setHour + 2.0 * utcOffset * 24.0;

            // With no crossing all day, the sign of the last altitude decides between polar night
            // and polar day.
            if (!riseFound && !setFound)
            {
                if (altitude < 0.0)
                    polarNight = true;
                else
                    polarDay = true;
            }

            timeFormat = new SimpleDateFormat("HH:mm");

            if (riseFound)
            {
                // Parsed after the hour is wrapped into 0..24, so the lenient parser keeps it on
                // the same day.
                if (riseHour < 0)
                    riseHour = riseHour + 24;

                if (riseHour > 24)
                    riseHour = riseHour - 24;
                // The (int) casts truncate the double values before they are formatted as "H:m".
                riseTime = timeFormat.parse((int) riseHour + ":" + (int) (riseMinute));
            }

            if (setFound)
            {
                if (setHour < 0)
                    setHour = setHour + 24;

                if (setHour > 24)
                    setHour = setHour - 24;
                setTime = timeFormat.parse((int) setHour + ":" + (int) (setMinute));
            }
        }
        catch (ParseException ex)
        {
            // A parse failure prints the error and ends the whole process with System.exit(1).
            System.out.println("\nCannot parse date");
            System.out.println(ex);
            System.exit(1);
        }
    }

    /**
     * 获取日出的小时数
     *
     * @return 日出的小时数；没有日出时为 -1
     */
    public int getRiseHour()
    {
        if (!riseFound)
            return -1;
        else
            return (int) riseHour;
    }

    /**
     * 获取日出的分钟数
     *
     * @return 日出的分钟数；没有日出时为 -1
     */
    public int getRiseMinute()
    {
        if (!riseFound)
            return -1;
        else
            return (int) riseMinute;
    }

    /**
     * 获取日落的小时数
     *
     * @return 日落的小时数；没有日落时为 -1
     */
    public int getSetHour()
    {
        if (!setFound)
            return -1;
        else
            return (int) setHour;
    }

    /**
     * 获取日落的分钟数
     *
     * @return 日落的分钟数；没有日落时为 -1
     */
    public int getSetMinute()
    {
        if (!setFound)
            return -1;
        else
            return (int) setMinute;
    }

    /**
     * 当前时间是否为白天
     *
     * @return 白天时为 true
     */
    public boolean isDaytime()
    {
        // Only the time of day of the given date, at the given offset, is compared with the
        // parsed sunrise and sunset times.
        Date date = this.date;
        try
        {
            // utcOffset is in days by now, so multiplying by 86400000 gives milliseconds; 8 hours
            // is 1/3 day, or 28800000 ms.
            SimpleDateFormat nowFormat = new SimpleDateFormat("HH:mm");
            nowFormat.setTimeZone(new SimpleTimeZone((int) Math.round(utcOffset * 86400000.0), "local"));
            date = timeFormat.parse(nowFormat.format(this.date));
        }
        catch (ParseException ex)
        {
            // a formatted "HH:mm" value always parses
        }
        if (riseFound && setFound)
        {
            // Rise before set is an ordinary day: daytime is from sunrise inclusive up to sunset
            // exclusive.
            if (riseTime.before(setTime))
            {
                if ((date.after(riseTime) || date.equals(riseTime)) && date.before(setTime))
                    isDay = true;
                else
                    isDay = false;
            } else
            {
                // Set before rise means daytime wraps past midnight: it is day at or after
                // sunrise, or before sunset.
                if ((date.after(riseTime) || date.equals(riseTime)) || date.before(setTime))
                    isDay = true;
                else
                    isDay = false;
            }
        } else if (polarDay)
            isDay = true;
        else if (polarNight)
            isDay = false;
        else
        {
            // Only one event was found, so that event alone splits the day.
            if (riseFound)
            {
                if (date.before(riseTime)) // before sunrise
                    isDay = false;
                else
                    // after sunrise
                    isDay = true;
            } else if (setFound)
            {
                if (date.before(setTime)) // before sunset
                    isDay = true;
                else
                    // after sunset
                    isDay = false;
            } else
                isDay = false;
        }

        return isDay;
    }
}
