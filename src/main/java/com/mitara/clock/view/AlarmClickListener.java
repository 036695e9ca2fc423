/*
 * On click, opens the view group's alarm editor, unless ClickThrottle.isWithinShortInterval()
 * returns true, in which case the click is dropped with no effect.
 */
package com.mitara.clock.view;

import android.view.View;

import com.mitara.clock.ClickThrottle;

class AlarmClickListener implements View.OnClickListener {
    final AlarmClockViewGroup viewGroup;

    AlarmClickListener(AlarmClockViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.isWithinShortInterval()) {
            return;
        }

        viewGroup.openAlarmEditor();
    }
}
