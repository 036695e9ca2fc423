/*
 * Funnels app usage events (app start, tab and view switches, world clock and alarm changes,
 * stopwatch buttons and timer start) into one four-argument sendEvent, with each helper pairing a
 * Category, Action and Label constant. Because isTrack is a compile-time false constant, sendEvent
 * and the activity lifecycle hooks return at their first check, so every helper currently
 * completes without side effects. The nested classes hold only string constants, and no state is
 * kept between calls.
 */
package com.mitara.clock;

import android.app.Activity;

public final class TrackerUtils {
    /**
     * Compile-time constant checked at the top of sendEvent, activityStart and activityStop; while
     * it is false each of them returns before doing anything.
     */
    public static final boolean isTrack = false;
    /**
     * Default event value passed by the three-argument sendEvent, so every helper reports a value
     * of 1.
     */
    public static final long VALUE_UNIT = 1;

    public static class Category {
        public static final String DEFAULT = "clock";
        public static final String ALARM = "alarm";
        public static final String WORLD_CLOCK = "world clock";
        public static final String TIMER = "timer";
        public static final String STOPWATCH = "stopwatch";
    }

    /**
     * Verbs paired with a Category: BUTTONG_CLICK for direct taps, OTHER for the remaining events
     * such as start_app or add_alarm.
     */
    public static class Action {
        public static final String BUTTONG_CLICK = "button_click";
        public static final String OTHER = "other";
    }

    public static class Label {
        public static final String START_APP = "start_app";
        public static final String TAB_SWITCH = "tab_switch";
        public static final String VIEW_SWITCH_LISTVIEW_VIEWPAGER = "view_switch_listview_viewpager";
        public static final String ADD_WORLD_CLOCK = "add_world_clock";
        public static final String DELETE_WORLD_CLOCK = "delete_world_clock";
        public static final String ADD_ALARM = "add_alarm";
        public static final String SWITCH_ALARM = "switch_alarm";
        public static final String EDIT_ALARM = "edit_alarm";
        public static final String STOPWATCH_LEFT_BUTTON_CLICKED = "stopwatch_left_button_clicked";
        public static final String STOPWATCH_MID_BUTTON_CLICKED = "stopwatch_mid_button_clicked";
        public static final String STOPWATCH_RIGHT_BUTTON_CLICKED = "stopwatch_right_button_clicked";
        public static final String START_TIMER = "start_timer";
    }

    public static void sendEvent(String category, String action,
            String label) {
        // Boxes VALUE_UNIT into a Long to reach the four-argument overload, which is where the
        // isTrack gate sits.
        sendEvent(category, action, label, VALUE_UNIT);
    }

    public static void sendEvent(String category, String action
            , String label, Long value) {
        // With isTrack false this returns on every call, and nothing follows the check, so
        // category, action, label and value are never read.
        if (!isTrack) {
            return;
        }
    }

    public static void appIsStarted() {
        sendEvent(Category.DEFAULT, Action.OTHER, Label.START_APP);
    }

    /**
     * Takes the Activity being started but, like activityStop, returns at the isTrack check
     * without using it.
     */
    public static void activityStart(Activity act) {
        if (!isTrack) {
            return ;
        }
    }

    public static void activityStop(Activity act) {
        if (!isTrack) {
            return;
        }
    }


    public static void tabSwitch() {
        sendEvent(Category.DEFAULT, Action.BUTTONG_CLICK, Label.TAB_SWITCH);
    }

    public static void switchViewPagerAndList() {
        sendEvent(Category.DEFAULT, Action.BUTTONG_CLICK, Label.VIEW_SWITCH_LISTVIEW_VIEWPAGER);
    }

    public static void addWorldClock() {
        sendEvent(Category.WORLD_CLOCK, Action.OTHER, Label.ADD_WORLD_CLOCK);
    }

    public static void deleteWorldClock() {
        sendEvent(Category.WORLD_CLOCK, Action.OTHER, Label.DELETE_WORLD_CLOCK);
    }

    public static void addAlarm() {
        sendEvent(Category.ALARM, Action.OTHER, Label.ADD_ALARM);
    }

    public static void switchAlarm() {
        sendEvent(Category.ALARM, Action.BUTTONG_CLICK, Label.SWITCH_ALARM);
    }

    public static void editAlarm() {
        sendEvent(Category.ALARM, Action.BUTTONG_CLICK, Label.EDIT_ALARM);
    }

    /**
     * The left, mid and right stopwatch buttons each get their own label under Category.STOPWATCH
     * so the three can be told apart.
     */
    public static void stopwatchLeftButtongClicked() {
        sendEvent(Category.STOPWATCH, Action.BUTTONG_CLICK, Label.STOPWATCH_LEFT_BUTTON_CLICKED);
    }

    public static void stopwatchMidButtongClicked() {
        sendEvent(Category.STOPWATCH, Action.BUTTONG_CLICK, Label.STOPWATCH_MID_BUTTON_CLICKED);
    }
    public static void stopwatchRightButtongClicked() {
        sendEvent(Category.STOPWATCH, Action.BUTTONG_CLICK, Label.STOPWATCH_RIGHT_BUTTON_CLICKED);
    }

    public static void startTimer() {
        sendEvent(Category.TIMER, Action.OTHER, Label.START_TIMER);
    }
}
