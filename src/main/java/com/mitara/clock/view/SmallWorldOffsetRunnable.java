/*
 * Runnable that subtracts ClockUtils.secondOffset from the image view's second field and
 * invalidates, so the view redraws at the shifted value.
 */
package com.mitara.clock.view;

import com.mitara.clock.ClockUtils;

class SmallWorldOffsetRunnable implements Runnable {
    final SmallWorldClockImageView imageView;

    SmallWorldOffsetRunnable(SmallWorldClockImageView smallWorldClockImageView) {
        this.imageView = smallWorldClockImageView;
    }

    @Override
    public void run() {
        this.imageView.second = this.imageView.second - ClockUtils.secondOffset;
        this.imageView.invalidate();
    }
}
