/*
 * Parcelable record of one saved world clock city. It can be built from explicit values, from a
 * Parcel, or from a cursor row whose columns 0 to 8 are read as id, city id, name, time zone id,
 * time, sort order, coordinates, weather id and country. writeToParcel and the Parcel constructor
 * must keep the same field order. Equality and hashCode use only the numeric id, so clocks built
 * from values keep id 0 and compare equal until setId is called.
 */
package com.mitara.clock;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.TimeZone;

public final class WorldClock implements Parcelable {
    public static final Parcelable.Creator CREATOR = new WorldClockCreator();
    private int id;
    private String cityId;
    private String cityName;
    private String cityTimeZone, coor;
    private TimeZone timeZone;
    private long time;
    private int sortOrder;
    private String weatherId;
    private String country;


    public WorldClock(String id, String name, String timeZone, long time, String coor1) {
        cityId = id;
        cityName = name;
        cityTimeZone = timeZone;
        this.time = time;
        // Per TimeZone.getTimeZone, an unknown zone id yields the GMT zone instead of failing.
        this.timeZone = TimeZone.getTimeZone(cityTimeZone);
        coor = coor1;
    }

    public WorldClock(String id, String name, String timeZone, String coor1) {
        // Stamps the clock with the current time in milliseconds.
        this(id, name, timeZone, System.currentTimeMillis(), coor1);
    }

    public WorldClock(Parcel p) {
        id = p.readInt();
        cityId = p.readString();
        cityName = p.readString();
        cityTimeZone = p.readString();
        time = p.readLong();
        // The TimeZone travels as a Serializable, matching writeSerializable in writeToParcel.
        timeZone = (TimeZone)(p.readSerializable());
        sortOrder = p.readInt();
        coor = p.readString();
        weatherId = p.readString();
        country = p.readString();
    }

    public WorldClock(Cursor c) {
        id = c.getInt(0);
        cityId = c.getString(1);
        cityName = c.getString(2);
        cityTimeZone = c.getString(3);
        time = c.getLong(4);
        // The zone object is not stored in the row; it is rebuilt from the zone id column.
        timeZone = TimeZone.getTimeZone(cityTimeZone);
        sortOrder = c.getInt(5);
        coor = c.getString(6);
        weatherId = c.getString(7);
        country = c.getString(8);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof WorldClock) && (((WorldClock)obj).id == id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCityId() {
        return cityId;
    }

    public int getId() {
        return id;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public long getTime() {
        return time;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in WorldClock(Parcel).
        dest.writeInt(id);
        dest.writeString(cityId);
        dest.writeString(cityName);
        dest.writeString(cityTimeZone);
        dest.writeLong(time);
        dest.writeSerializable(timeZone);
        dest.writeInt(sortOrder);
        dest.writeString(coor);
        dest.writeString(weatherId);
        dest.writeString(country);
    }

    public void setSortOrder(int t) {
        sortOrder = t;
    }

    @Override
    public String toString() {
        return "WorldClock [id=" + id + ", cityId=" 
                + cityId + ", cityName=" + cityName 
                + ", cityTimeZone=" + cityTimeZone + ", time=" + time 
                + ", timeZone=" + timeZone + ", sortOrder=" + sortOrder
                + ", coor=" + coor+", weatherId="+weatherId +", country="+country+"]";
    }

    public String getCoor(){
        return coor;
    }
}
