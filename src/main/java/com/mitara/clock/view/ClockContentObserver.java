/*
 * Content observer tied to a NullClockViewGroup. On every reported change it rewrites the group's
 * label with the text built by ClockUtils.getNullClockTextView, except while the group is in alarm
 * mode.
 */
package com.mitara.clock.view;

import android.database.ContentObserver;
import android.os.Handler;

import com.mitara.clock.ClockUtils;

class ClockContentObserver extends ContentObserver {
    final NullClockViewGroup viewGroup;

    ClockContentObserver(NullClockViewGroup nullClockViewGroup, Handler handler) {
        super(handler);
        this.viewGroup = nullClockViewGroup;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        NullClockViewGroup.log("content oberver onChange");
        // In alarm mode the label is left exactly as it is.
        if (!this.viewGroup.isAlarm) {
            this.viewGroup.label.setText(ClockUtils.getNullClockTextView(this.viewGroup.getContext()));
        }
    }
}
