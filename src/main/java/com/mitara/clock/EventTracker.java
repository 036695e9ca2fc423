package com.mitara.clock;

import android.app.Activity;

/**
 * Every tracking call ends in trackEventWithValue, so events go nowhere until that body is filled
 * in.
 */
public final class EventTracker {

    /**
     * This method currently does nothing.
     */
    public static void trackActivityStart(Activity activity) {
    }

    /**
     * This method currently does nothing.
     */
    public static void trackActivityStop(Activity activity) {
    }

    /**
     * Tracking App start
     */
    public static void trackAppStart() {
        EventTracker.trackEvent("clock", "other", "start_app");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to switch between tabs/viewpages
     */
    public static void trackTabSwitch() {
        EventTracker.trackEvent("clock", "button_click", "tab_switch");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to switch between list/pager view for world clock page
     */
    public static void trackViewSwitch() {
        EventTracker.trackEvent("clock", "button_click",
                "view_switch_listview_viewpager");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to add a new clock
     */
    public static void trackAddWorldClock() {
        EventTracker.trackEvent("world clock", "other",
                "add_world_clock");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to delete a clock
     */
    public static void trackDeleteWorldClock() {
        EventTracker.trackEvent("world clock", "other",
                "delete_world_clock");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to add a new alarm
     */
    public static void trackAddAlarm() {
        EventTracker.trackEvent("alarm", "other", "add_alarm");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to enable/disable an alarm
     */
    public static void trackSwitchAlarm() {
        EventTracker.trackEvent("alarm", "button_click", "switch_alarm");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to edit an alarm
     */
    public static void trackEditAlarm() {
        EventTracker.trackEvent("alarm", "button_click", "edit_alarm");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to use the action that in the left of stopwatch page
     */
    public static void trackStopwatchLeft() {
        EventTracker.trackEvent("stopwatch", "button_click",
                "stopwatch_left_button_clicked");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to use the action that in the middle of stopwatch page
     */
    public static void trackStopwatchMid() {
        EventTracker.trackEvent("stopwatch", "button_click",
                "stopwatch_mid_button_clicked");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to use the action that in the right of stopwatch page
     */
    public static void trackStopwatchRight() {
        EventTracker.trackEvent("stopwatch", "button_click",
                "stopwatch_right_button_clicked");
    }

    /**
     * Include a button in your views that calls this method when it is clicked
     * to start timer
     */
    public static void trackStartTimer() {
        EventTracker.trackEvent("timer", "other", "start_timer");
    }

    /**
     * Every event is recorded with a value of 1.
     */
    public static void trackEvent(String category, String action, String label) {
        trackEventWithValue(category, action, label, 1L);
    }

    /**
     * This is the single sink for all events, and it currently discards them.
     */
    public static void trackEventWithValue(String category, String action, String label, Long value) {
    }
}
