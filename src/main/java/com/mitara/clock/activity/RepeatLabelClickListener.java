/*
 * Chooses the text for the label dialog and stores it in owner.label, then calls the time picker's
 * prepare() and opens dialog 3.
 */
package com.mitara.clock.activity;

import android.view.View;

import com.draberen.clock.R;

class RepeatLabelClickListener implements View.OnClickListener {
    final AddAlarm owner;

    RepeatLabelClickListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(View view) {
        // marker label means the alarm still carries its default label
        if ("#*##1024#".equals(owner.alarm.label)) {
            // With the marker label, the default shown depends on whether any repeat day is set.
            if (owner.alarm.daysOfWeek.hasRepeat()) {
                owner.label = owner.getString(R.string.default_repeat_label);
            } else {
                owner.label = owner.getString(R.string.default_label);
            }
        } else {
            // Any other label is offered for editing as it stands.
            owner.label = owner.alarm.label;
        }
        owner.timePicker.prepare();
        owner.showDialog(3);
    }
}
