/*
 * On click, saves the alarm through saveAlarm(null) and then closes the screen, unless
 * ClickThrottle.isWithinLongInterval() returns true.
 */
package com.mitara.clock.activity;

import android.view.View;

import com.mitara.clock.ClickThrottle;

class SaveClickListener implements View.OnClickListener {
    final AddAlarm owner;

    SaveClickListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.isWithinLongInterval()) {
            owner.saveAlarm(null);
            owner.finish();
        }
    }
}
