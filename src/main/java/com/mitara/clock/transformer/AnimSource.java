/*
 * Collects the on-screen bounds of named clock and alarm elements for a transform animation,
 * storing each as an ExtRect under a fixed string key. It also keeps top and left compensation
 * offsets and a flag saying whether to apply them. Each typed getter and setter is a thin wrapper
 * over the inherited map get and put with its own key, so the same data can also be read or
 * written as a plain map.
 */
package com.mitara.clock.transformer;

import java.util.HashMap;
import java.util.Map;

/**
 * Because it is a HashMap, a getter returns null for an element never set, and equals and hashCode
 * compare only the keyed bounds, not the compensation fields.
 */
public class AnimSource extends HashMap<String, ExtRect> implements Map<String, ExtRect> {
    private static final long serialVersionUID = 1L;
    /**
     * Keys for the map entries; the alarm keys are not final, but this class never reassigns them,
     * so each getter reads the slot its setter writes.
     */
    private final String city = "city";
    private final String day = "day";
    private final String time = "time";
    private final String timeRelative = "timeRelative";
    private final String clock = "clock";
    private String alarmTimeGroup = "alarm_time_group";
    private String alarmLable = "alarm_lable";
    private String alarmLeftTime = "alarm_left_time";
    private String alarmSwitcher = "alarm_switcher";

    public ExtRect getCity() {
        return get(city);
    }

    public void setCity(ExtRect city) {
        put(this.city, city);
    }

    public ExtRect getDay() {
        return get(day);
    }

    public void setDay(ExtRect day) {
        put(this.day, day);
    }

    public ExtRect getTime() {
        return get(time);
    }

    public void setTime(ExtRect time) {
        put(this.time, time);
    }

    public ExtRect getClock() {
        return get(clock);
    }

    public void setClock(ExtRect clock) {
        put(this.clock, clock);
    }

    public ExtRect getTimeRelative() {
        return get(timeRelative);
    }

    public void setTimeRelative(ExtRect timeRelative) {
        put(this.timeRelative, timeRelative);
    }

    /**
     * Compensation values live in plain fields outside the map, so map iteration never sees them
     * and they are read only through their accessors.
     */
    private int topCompensate;
    private int leftCompensate;
    private boolean needCompensate;

    public int getTopCompensate() {
        return topCompensate;
    }

    public void setTopCompensate(int topCompensate) {
        this.topCompensate = topCompensate;
    }

    public int getLeftCompensate() {
        return leftCompensate;
    }

    public void setLeftCompensate(int leftCompensate) {
        this.leftCompensate = leftCompensate;
    }

    public boolean needCompensate() {
        return needCompensate;
    }

    public void setNeedCompensate(boolean needCompensate) {
        this.needCompensate = needCompensate;
    }

    public ExtRect getAlarmTimeGroup() {
        return get(alarmTimeGroup);
    }

    public ExtRect getAlarmLable() {
        return get(alarmLable);
    }

    public ExtRect getAlarmLeftTime() {
        return get(alarmLeftTime);
    }

    public ExtRect getAlarmSwitcher() {
        return get(alarmSwitcher);
    }

    public void setAlarmTimeGroup(ExtRect bounds) {
        put(alarmTimeGroup, bounds);
    }

    public void setAlarmLable(ExtRect bounds) {
        put(alarmLable, bounds);
    }

    public void setAlarmLeftTime(ExtRect bounds) {
        put(alarmLeftTime, bounds);
    }

    public void setAlarmSwitcher(ExtRect bounds) {
        put(alarmSwitcher, bounds);
    }

    /**
     * Lists only the named entries and compensation fields; any other key put directly into the
     * map is left out.
     */
    @Override
    public String toString() {
        return "AnimSource [city=" + getCity()
                + ", day=" + getDay()
                + ", time=" + getTime()
                + ", timeRelative=" + getTimeRelative()
                + ", clock=" + getClock()
                + ", topCompensate=" + topCompensate
                + ", leftCompensate=" + leftCompensate
                + ", needCompensate=" + needCompensate
                + ",alarmTimeGroup" + getAlarmTimeGroup()
                + ",alarmLable" + getAlarmLable()
                + ",alarmLeftTime" + getAlarmLeftTime()
                + ",alarmSwitcher" + getAlarmSwitcher()
                + "]";
    }
}
