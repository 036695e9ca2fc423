/*
 * Closes the AddAlarm screen on click, except when ClickThrottle.isWithinLongInterval() returns
 * true, in which case the click does nothing.
 */
package com.mitara.clock.activity;

import android.view.View;

import com.mitara.clock.ClickThrottle;

class CancelClickListener implements View.OnClickListener {
    final AddAlarm owner;

    CancelClickListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.isWithinLongInterval()) {
            owner.finish();
        }
    }
}
