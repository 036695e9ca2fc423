/*
 * The two kinds of timer; createTimer takes one as its ordinal, 0 for STOPWATCH and 1 for
 * COUNTDOWN.
 */
package com.mitara.clock;

public enum TimerType {
    STOPWATCH,
    COUNTDOWN
}
