/*
 * Completion callback; the sun update posts a call to onDone after it sets the sun position.
 */
package com.mitara.clock.view;

public interface WorldClockCallback {
    void onDone();
}
