/*
 * On click, calls the time picker's prepare() and then opens the AddAlarm dialog with id 2 through
 * showDialog.
 */
package com.mitara.clock.activity;

import android.view.View;

class RepeatClickListener implements View.OnClickListener {
    final AddAlarm owner;

    RepeatClickListener(AddAlarm alarm) {
        owner = alarm;
    }

    @Override
    public void onClick(View view) {
        owner.timePicker.prepare();
        owner.showDialog(2);
    }
}
