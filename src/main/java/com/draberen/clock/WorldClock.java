/*
 * Holds one world clock entry: row id, city id and name, time zone id, a timestamp and a sort
 * position, plus a TimeZone resolved from the zone id. Instances come from a database cursor, from
 * a Parcel, or from the public three-argument constructor that stamps the current time.
 * writeToParcel and the Parcel constructor must handle the same seven fields in the same order.
 * Equality and hashing use only the row id.
 */
package com.draberen.clock;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.TimeZone;

public final class WorldClock implements Parcelable{
    private int id;
    private String cityName;
    private String cityId;
    private String cityTimeZoneId;
    private long time;
    private TimeZone timeZone;
    private int sortOrder;

    private WorldClock(String cityId, String cityName, String cityTimeZone, long time) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.cityTimeZoneId = cityTimeZone;
        this.time = time;

        // TimeZone.getTimeZone falls back to GMT when the id is not recognised, so timeZone is
        // never null here.
        this.timeZone = TimeZone.getTimeZone(cityTimeZone);
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; the zone arrives as a
     * serialized TimeZone rather than being rebuilt from its id.
     */
    public WorldClock(Parcel in) {
        id = in.readInt();
        cityId = in.readString();
        cityName = in.readString();
        cityTimeZoneId = in.readString();
        time = in.readLong();
        timeZone = (TimeZone) in.readSerializable();
        sortOrder = in.readInt();
    }
    
    /**
     * Expects columns in this order: row id, city id, city name, zone id, time, sort order; the
     * zone is rebuilt from the id.
     */
    public WorldClock(Cursor cursor) {
        this.id = cursor.getInt(0);
        this.cityId = cursor.getString(1);
        this.cityName = cursor.getString(2);
        this.cityTimeZoneId = cursor.getString(3);
        this.time = cursor.getLong(4);
        this.timeZone = TimeZone.getTimeZone(cityTimeZoneId);
        this.sortOrder = cursor.getInt(5);
    }
    
    public final String getCityId() {
        return cityId;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getCityName() {
        return cityName;
    }
    
    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final int getId() {
        return id;
    }

    public final long getTime() {
        return time;
    }

    public static final Parcelable.Creator CREATOR = new WorldClockCreator();

    public final int describeContents() {
        return 0;
    }

    public final TimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public final boolean equals(Object o) {
        // Two clocks with the same id are equal even if every other field differs, and id stays 0
        // until it is set.
        if (o instanceof WorldClock) {
            WorldClock wd = (WorldClock) o;
            return (wd.id == this.id);
        } else {
            return false;
        }
    }
    
    public final int getSortOrder() {
        return sortOrder;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    @Override
    public final String toString() {
        return "WorldClock [id=" + id + ", cityId=" + cityId + ", cityName=" + cityName
                + ", cityTimeZone=" + cityTimeZoneId + ", time=" + time + 
                ", sortOrder=" + sortOrder + "]";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeString(cityTimeZoneId);
        dest.writeLong(time);
        dest.writeSerializable(timeZone);
        dest.writeInt(sortOrder);
    }

    /**
     * Leaves id and sortOrder at 0; callers assign them with setId and setSortOrder.
     */
    public WorldClock(String cityId, String cityName, String cityTimeZone) {
        this(cityId, cityName, cityTimeZone, System.currentTimeMillis());
    }
}
