/*
 * Reacts to the on/off switch of a small alarm view. It records the toggle, pushes the new checked
 * state into the view group and its alarm, and clears the alarm's reopen time. It then dismisses
 * any repeat dialog that is still showing. When a repeating alarm has just been switched off, it
 * asks the group for the reopen text and shows the repeat-alarm dialog with that text and the
 * alarm's reopen time.
 */
package com.mitara.clock.view;

import android.text.format.Time;
import android.widget.CompoundButton;

import com.mitara.clock.ClickThrottle;
import com.mitara.clock.EventTracker;

import java.util.Calendar;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SmallAlarmClockViewGroup viewGroup;

    CheckedChangeListener(SmallAlarmClockViewGroup smallAlarmClockViewGroup) {
        this.viewGroup = smallAlarmClockViewGroup;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        EventTracker.trackSwitchAlarm();
        ClickThrottle.isWithinShortInterval();
        this.viewGroup.setAlarmEnabled(isChecked);
        this.viewGroup.alarm.enabled = isChecked;
        this.viewGroup.setSwitchChecked(isChecked);
        // The reopen time is cleared here; getReopenText below sets it again for the dialog.
        this.viewGroup.alarm.reopenTime = 0;
        // Dismissing a dialog left open by an earlier toggle comes before the possible new dialog
        // below, so the two are not stacked.
        if (this.viewGroup.repeatDialog != null && this.viewGroup.repeatDialog.isShowing()) {
            this.viewGroup.repeatDialog.dismiss();
        }
        // The dialog is offered only for the off direction and only when some repeat day is set;
        // enabling, or disabling a one-off alarm, ends here.
        if (!this.viewGroup.alarm.enabled && this.viewGroup.alarm.daysOfWeek.hasRepeat()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // Calendar field 7 is DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, so adding 5
            // modulo 7 makes Monday 0 and Sunday 6; for example, Wednesday gives (4 + 5) % 7 = 2.
            int todayIndex = (c.get(7) + 5) % 7;
            Time now = new Time();
            now.setToNow();
            int currentHour = now.hour;
            c.get(12);
            String reopenText = this.viewGroup.getReopenText();
            this.viewGroup.showRepeatAlarmDialog(reopenText, this.viewGroup.alarm.reopenTime);
        }
    }
}
