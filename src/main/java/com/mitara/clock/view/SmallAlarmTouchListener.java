/*
 * Touch listener that swallows a press on the alarm view when ClickThrottle reports a repeat tap
 * for this alarm's id; every other event passes through.
 */
package com.mitara.clock.view;

import android.view.MotionEvent;
import android.view.View;

import com.mitara.clock.ClickThrottle;

class SmallAlarmTouchListener implements View.OnTouchListener {
    final SmallAlarmClockViewGroup viewGroup;

    SmallAlarmTouchListener(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN, and returning true consumes it so the view never
        // sees the press.
        if (event.getAction() == 0 && ClickThrottle.isRepeatTap(this.viewGroup.alarm.id)) {
            return true;
        }
        return false;
    }
}
