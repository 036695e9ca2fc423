/*
 * On tap, enters or leaves alarm edit mode depending on the fragment's editing flag.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ClickThrottle;

class AlarmEditClickListener implements View.OnClickListener {
    final AlarmFragment fragment;

    AlarmEditClickListener(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    public void onClick(View v) {
        AlarmFragment.log("edit OnClickListener");
        // Does nothing in pager mode or for repeat taps inside the short throttle interval, so a
        // double tap does not toggle twice.
        if (this.fragment.viewMode != ViewMode.VIEW_PAGER && !ClickThrottle.isWithinShortInterval()) {
            if (this.fragment.editing) {
                this.fragment.exitEditMode();
            } else {
                this.fragment.enterEditMode();
            }
        }
    }
}
