/*
 * Holds one city row for a sectioned pick-city list, with a section key taken from the sort
 * string.
 */
package com.mitara.clock.pickcity;

public class SectionListItem {
    public String cityId;
    public String cityName;
    public String cityTimezone;
    public boolean isAdded;
    public String citySort;

	public String section;
	public String country;
	public SectionListItem(String cityId, String cityName, String citySort, String cityTimezone, boolean isAdded, String country) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.citySort = citySort;
		this.cityTimezone = cityTimezone;
		this.isAdded = isAdded;
        // section is the upper-cased first character of citySort, so "paris" gives "P". It stays
        // null when citySort is null or empty, which is always the case for the five-argument
        // constructor.
        if (citySort != null && citySort.length() > 0) {
		    this.section = citySort.substring(0, 1).toUpperCase();
        }
		this.country = country;
	}

    public SectionListItem(String cityId, String cityName, String cityTimezone, boolean isAdded, String country) {
        this(cityId,cityName,null,cityTimezone,isAdded,country);
    }

	@Override
	public String toString() {
		return cityName;
	}
}
