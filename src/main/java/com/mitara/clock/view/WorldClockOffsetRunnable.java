/*
 * Moves the world clock's realSecond back by ClockUtils.secondOffset, then invalidates so the hand
 * is redrawn at that value.
 */
package com.mitara.clock.view;

import com.mitara.clock.ClockUtils;

class WorldClockOffsetRunnable implements Runnable {
    final WorldClockImageView view;

    WorldClockOffsetRunnable(WorldClockImageView clockImage) {
        this.view = clockImage;
    }

    @Override
    public void run() {
        this.view.realSecond = this.view.realSecond - ClockUtils.secondOffset;
        this.view.invalidate();
    }
}
