/*
 * Runs after the float window has been laid out. It sets the ear's rotation pivot to the clock
 * centre relative to the ear's top-left corner, starts the ear loop, and records the drag range.
 */
package com.mitara.clock.view;

import com.mitara.clock.Logger;

class LayoutReadyRunnable implements Runnable {
    final FloatAlarmWindow floatAlarm;

    LayoutReadyRunnable(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void run() {
        int clockCenterX = (floatAlarm.clockLayout.getLeft() + floatAlarm.clockLayout
                .getRight()) / 2;
        int clockCenterY = (floatAlarm.clockLayout.getTop() + floatAlarm.clockLayout
                .getBottom()) / 2;
        // Example: a clock spanning x 100 to 500 has centre 300, so an ear with left 250 gets
        // pivotX 50.
        floatAlarm.pivotX = clockCenterX - floatAlarm.earView.getLeft();
        floatAlarm.pivotY = clockCenterY - floatAlarm.earView.getTop();
        Logger.log(FloatAlarmWindow.TAG, "clockCenterX:" + clockCenterX
                + ",clockCenterY:" + clockCenterY + ",mClockCenterX:"
                + floatAlarm.pivotX + ",mClockCenterY:" + floatAlarm.pivotY);
        floatAlarm.rotateEar(true);
        floatAlarm.dragRange = floatAlarm.rootView.getHeight()
                - floatAlarm.touchLayout.getTop();
    }
}
