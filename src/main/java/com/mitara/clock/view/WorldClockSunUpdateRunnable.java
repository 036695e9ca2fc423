/*
 * When the view has a time zone, parses its coordinates string into the sun position and then
 * posts the completion callback to the view. Any exception is printed and swallowed, and in that
 * case the callback is not posted.
 */
package com.mitara.clock.view;

import com.mitara.clock.ClockUtils;

class WorldClockSunUpdateRunnable implements Runnable {
    final WorldClockImageView view;

    WorldClockSunUpdateRunnable(WorldClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void run() {
        try {
            if (this.view.timeZone != null) {
                this.view.setSun(ClockUtils.getCoorFromString(this.view.coordinates));
                this.view.post(new WorldClockSunPostRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
