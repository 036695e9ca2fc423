/*
 * Holds one city row for both list adapters. sectionKey groups cities into lettered sections, and
 * toString returns the display name.
 */
package com.mitara.clock.pickcity;

public class CityItem {
    public boolean disabled;
    public String cityId;
    public String cityName;
    public String pinyin;
    public String timeZone;
    public String sectionKey;
    public String region;

    public CityItem(String cityId, String cityName, String timeZone, boolean disabled,
                    String region) {
        // Passes a null pinyin, so a city built this way gets a null sectionKey.
        this(cityId, cityName, null, timeZone, disabled, region);
    }

    public CityItem(String cityId, String cityName, String pinyin, String timeZone, boolean disabled, String region) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.pinyin = pinyin;
        this.timeZone = timeZone;
        this.disabled = disabled;
        // A null or empty pinyin leaves sectionKey null; for example, pinyin "beijing" gives
        // sectionKey "B".
        if (pinyin != null && pinyin.length() > 0) {
            this.sectionKey = pinyin.substring(0, 1).toUpperCase();
        }
        this.region = region;
    }

    @Override
    public String toString() {
        return cityName;
    }
}
