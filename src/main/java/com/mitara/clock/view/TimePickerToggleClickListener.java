package com.mitara.clock.view;

import android.view.View;

/**
 * Click handler for the AM/PM control of SmartisanTimePicker; every click flips the half-day once.
 */
class TimePickerToggleClickListener implements View.OnClickListener {
    final SmartisanTimePicker picker;

    TimePickerToggleClickListener(SmartisanTimePicker timePicker) {
        this.picker = timePicker;
    }

    @Override
    public void onClick(View view) {
        // Focus moves first so any pending edit in another field is committed before the change is
        // reported.
        view.requestFocus();
        // Switch between AM and PM, then refresh the control and report the new time
        picker.isAm = !picker.isAm;
        picker.updateAmPmControl();
        picker.notifyTimeChanged();
    }
}
