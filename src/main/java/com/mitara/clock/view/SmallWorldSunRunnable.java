/*
 * Runnable that looks up coordinates for the image view's time zone ID through ClockUtils and
 * passes them to setSun. Any exception is printed, and if the lookup throws, setSun is skipped.
 */
package com.mitara.clock.view;

import com.mitara.clock.ClockUtils;

class SmallWorldSunRunnable implements Runnable {
    final SmallWorldClockImageView imageView;

    SmallWorldSunRunnable(SmallWorldClockImageView smallWorldClockImageView) {
        this.imageView = smallWorldClockImageView;
    }

    @Override
    public void run() {
        try {
            this.imageView.setSun(ClockUtils.getCoordinates(this.imageView.getContext(), this.imageView.timeZone.getID()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
