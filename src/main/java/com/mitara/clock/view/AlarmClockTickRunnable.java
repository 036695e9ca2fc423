/*
 * Runnable that moves the view's second value back by ClockUtils.secondOffset, then invalidates
 * the view so it redraws with that value.
 */
package com.mitara.clock.view;

import com.mitara.clock.ClockUtils;

class AlarmClockTickRunnable implements Runnable {
    final AlarmClockImageView view;

    AlarmClockTickRunnable(AlarmClockImageView alarmClockImage) {
        this.view = alarmClockImage;
    }

    @Override
    public void run() {
        this.view.second = this.view.second - ClockUtils.secondOffset;
        this.view.invalidate();
    }
}
