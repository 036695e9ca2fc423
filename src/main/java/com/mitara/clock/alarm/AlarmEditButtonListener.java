/*
 * Toggles the alarm fragment between edit mode and normal mode on each tap, using the fragment's
 * editing flag to pick the direction.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ClickThrottle;

class AlarmEditButtonListener implements View.OnClickListener {
    final AlarmFragment fragment;

    AlarmEditButtonListener(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    public void onClick(View arg0) {
        AlarmFragment.log("edit OnClickListener");
        // Ignored while the pager is showing, or when the tap falls inside the short throttle
        // interval.
        if (this.fragment.viewMode != ViewMode.VIEW_PAGER && !ClickThrottle.isWithinShortInterval()) {
            if (this.fragment.editing) {
                this.fragment.exitEditMode();
            } else {
                this.fragment.enterEditMode();
            }
        }
    }
}
