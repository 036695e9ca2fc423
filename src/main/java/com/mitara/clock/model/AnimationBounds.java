/*
 * Holds named RectBounds for a view's parts as entries of a String-keyed HashMap: city, day, time,
 * relative time and clock, and an alarm row's time group, label, left time and switcher. It also
 * holds top and left compensation values and a flag for whether to apply them. Each getter and
 * setter reads or writes one fixed key, so a part never set reads back as null. Entries put
 * through the plain Map methods under the same key strings are seen by the getters.
 */
package com.mitara.clock.model;

import java.util.HashMap;
import java.util.Map;

public class AnimationBounds extends HashMap<String, RectBounds> implements Map<String, RectBounds> {
    private final String cityKey = "city";
    private final String dayKey = "day";
    private final String timeKey = "time";
    private final String timeRelativeKey = "timeRelative";
    private final String clockKey = "clock";

    /**
     * These offsets are only stored here, and applying them is left to callers.
     */
    private int topCompensate;
    private int leftCompensate;

    private boolean needCompensate;

    private String alarmTimeGroupKey = "alarm_time_group";
    private String alarmLabelKey = "alarm_lable";
    private String alarmLeftTimeKey = "alarm_left_time";
    private String alarmSwitcherKey = "alarm_switcher";

    /**
     * Starts empty, with both compensations 0 and needCompensate false.
     */
    public AnimationBounds() {
    }

    public RectBounds getCity() {
        return get(cityKey);
    }

    public void setTopCompensate(int topCompensate) {
        this.topCompensate = topCompensate;
    }

    public void setCity(RectBounds city) {
        put(cityKey, city);
    }

    public void setNeedCompensate(boolean needCompensate) {
        this.needCompensate = needCompensate;
    }

    public RectBounds getDay() {
        return get(dayKey);
    }

    public void setLeftCompensate(int leftCompensate) {
        this.leftCompensate = leftCompensate;
    }

    public void setDay(RectBounds day) {
        put(dayKey, day);
    }

    public RectBounds getTime() {
        return get(timeKey);
    }

    public void setTime(RectBounds time) {
        put(timeKey, time);
    }

    public RectBounds getClock() {
        return get(clockKey);
    }

    public void setClock(RectBounds source) {
        put(clockKey, source);
    }

    public RectBounds getTimeRelative() {
        return get(timeRelativeKey);
    }

    public void setTimeRelative(RectBounds timeRelative) {
        put(timeRelativeKey, timeRelative);
    }

    public int getTopCompensate() {
        return topCompensate;
    }

    public void setAlarmTimeGroup(RectBounds rectBounds) {
        put(alarmTimeGroupKey, rectBounds);
    }

    public void setAlarmLabel(RectBounds rectBounds) {
        put(alarmLabelKey, rectBounds);
    }

    public boolean isNeedCompensate() {
        return needCompensate;
    }

    public RectBounds getAlarmTimeGroup() {
        return get(alarmTimeGroupKey);
    }

    public void setAlarmLeftTime(RectBounds rectBounds) {
        put(alarmLeftTimeKey, rectBounds);
    }

    public RectBounds getAlarmLabel() {
        return get(alarmLabelKey);
    }

    public void setAlarmSwitcher(RectBounds rectBounds) {
        put(alarmSwitcherKey, rectBounds);
    }

    public RectBounds getAlarmLeftTime() {
        return get(alarmLeftTimeKey);
    }

    public RectBounds getAlarmSwitcher() {
        return get(alarmSwitcherKey);
    }

    /**
     * The text starts with AnimSource. From alarmTimeGroup on, name and value are joined with no
     * equals sign. The parts are read through the getters, so missing ones print as null.
     */
    @Override
    public String toString() {
        return "AnimSource [city=" + getCity() + ", day=" + getDay() + ", time=" + getTime() + ", timeRelative="
                + getTimeRelative() + ", clock=" + getClock() + ", topCompensate=" + topCompensate + ", leftCompensate="
                + leftCompensate + ", needCompensate=" + needCompensate + ",alarmTimeGroup" + getAlarmTimeGroup()
                + ",alarmLable" + getAlarmLabel() + ",alarmLeftTime" + getAlarmLeftTime() + ",alarmSwitcher"
                + getAlarmSwitcher() + "]";
    }

}
