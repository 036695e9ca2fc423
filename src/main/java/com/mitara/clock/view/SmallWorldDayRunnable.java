/*
 * Runnable that ticks the world clock image, updates the time text and logs a message. It then
 * resets the day label from getRelativeDay, so the label follows a change of date in that time
 * zone.
 */
package com.mitara.clock.view;

import com.mitara.clock.Logger;

class SmallWorldDayRunnable implements Runnable {
    final SmallWorldClockViewGroup viewGroup;

    SmallWorldDayRunnable(SmallWorldClockViewGroup smallWorldClockViewGroup) {
        this.viewGroup = smallWorldClockViewGroup;
    }

    @Override
    public void run() {
        this.viewGroup.clockImage.tickIfNewSecond();
        this.viewGroup.updateTimeText();
        Logger.log("SmallWorldClockViewGroup", "update relative day when second return to 0");
        this.viewGroup.dayText.setText(this.viewGroup.getRelativeDay());
    }
}
