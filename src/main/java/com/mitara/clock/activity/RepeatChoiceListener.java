/*
 * Multi-choice dialog handler that writes each tick into AddAlarm.repeatDays as soon as it
 * happens; the item at index 7 is never passed on.
 */
package com.mitara.clock.activity;

import android.content.DialogInterface;

class RepeatChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final AddAlarm owner;

    RepeatChoiceListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index, boolean value) {
        if (index != 7)
            owner.repeatDays.setDay(index, value);
    }
}
