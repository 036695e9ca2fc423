/*
 * Per-tick refresh for the float window. It updates the clock image and the time text. It then
 * shows white ear drawables and the black clock circle when the clock image reports an alarm set,
 * and plain ears with the circle GONE otherwise.
 */
package com.mitara.clock.view;

import android.view.View;

import com.draberen.clock.R;

class RefreshRunnable implements Runnable {
    final FloatAlarmWindow floatAlarm;

    RefreshRunnable(FloatAlarmWindow w) {
        floatAlarm = w;
    }

    public void run() {
        if (floatAlarm.clockImage != null) {
            floatAlarm.clockImage.updateTime();
        }
        floatAlarm.updateTime();
        // Both branches set all three views, so the two looks are never mixed.
        if (floatAlarm.isClockOn()) {
            floatAlarm.ear3View.setBackgroundResource(R.drawable.d3_white);
            floatAlarm.ear12View.setBackgroundResource(R.drawable.d12_white);
            floatAlarm.clockBlackView.setVisibility(View.VISIBLE);
        } else {
            floatAlarm.ear3View.setBackgroundResource(R.drawable.d3);
            floatAlarm.ear12View.setBackgroundResource(R.drawable.d12);
            floatAlarm.clockBlackView.setVisibility(View.GONE);
        }
    }
}
