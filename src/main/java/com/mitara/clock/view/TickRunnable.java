/*
 * Each run moves the view's second value back by ClockUtils.secondOffset and asks the view to
 * redraw.
 */
package com.mitara.clock.view;

import com.mitara.clock.ClockUtils;

class TickRunnable implements Runnable {
    final NullClockImageView view;

    TickRunnable(final NullClockImageView view) {
        this.view = view;
    }

    public void run() {
        view.second = view.second - ClockUtils.secondOffset;
        view.invalidate();
    }
}
