/*
 * Snooze button handler: dismisses the float window, but only while its clickEnabled flag is true.
 */
package com.mitara.clock.view;

import android.view.View;

class SnoozeClickListener implements View.OnClickListener {
    final FloatAlarmWindow floatAlarm;

    SnoozeClickListener(FloatAlarmWindow f) {
        floatAlarm = f;
    }

    public void onClick(View v) {
        if (floatAlarm.clickEnabled) {
            floatAlarm.dismiss();
        }
    }
}
