/*
 * Runnable that subtracts ClockUtils.secondOffset from the image view's second field and then
 * invalidates, so the view redraws with the adjusted value.
 */
package com.mitara.clock.view;

import com.mitara.clock.ClockUtils;

class SmallAlarmFlashRunnable implements Runnable {
    final SmallAlarmClockImageView imageView;

    SmallAlarmFlashRunnable(SmallAlarmClockImageView smallAlarmClockImageView) {
        this.imageView = smallAlarmClockImageView;
    }

    @Override
    public void run() {
        this.imageView.second = this.imageView.second - ClockUtils.secondOffset;
        this.imageView.invalidate();
    }
}
