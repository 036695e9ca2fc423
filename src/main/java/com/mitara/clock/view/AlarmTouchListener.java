/*
 * Swallows a touch on an alarm row when it starts too soon after the previous click, as judged by
 * ClickThrottle.
 */
package com.mitara.clock.view;

import android.view.MotionEvent;
import android.view.View;

import com.mitara.clock.ClickThrottle;

class AlarmTouchListener implements View.OnTouchListener {
    AlarmTouchListener(AlarmClockViewGroup alarmClockViewGroup) {
        group = alarmClockViewGroup;
    }
    final AlarmClockViewGroup group;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean consume = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN keeps the gesture from the view, so no click
                // fires; other actions fall through.
                consume = ClickThrottle.isWithinShortInterval();
                break;
        }
        return consume;
    }

}
