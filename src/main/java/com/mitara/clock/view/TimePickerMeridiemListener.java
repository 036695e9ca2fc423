/*
 * Scroll listener that, in 12-hour mode, flips isAm and updates the AM/PM control when the hour
 * crosses between 11 and 12. It then calls notifyTimeChanged in every case.
 */
package com.mitara.clock.view;

class TimePickerMeridiemListener implements PickerScrollListener {
    final SmartisanTimePicker timePicker;

    TimePickerMeridiemListener(SmartisanTimePicker smartisanTimePicker) {
        this.timePicker = smartisanTimePicker;
    }

    @Override
    public void onValuesChanged(SmartisanNumberPicker picker, int oldVal, int newVal) {
        if (!this.timePicker.is24HourView()) {
            // crossing between 11 and 12 flips AM/PM in 12-hour mode
            if ((oldVal == 11 && newVal == 12) || (oldVal == 12 && newVal == 11)) {
                // For example, scrolling from 11 to 12 while isAm is true makes it false, and
                // scrolling from 12 back to 11 restores it.
                this.timePicker.isAm = !this.timePicker.isAm;
                this.timePicker.updateAmPmControl();
            }
        }
        // The notification comes after any flip, so the time it reports already has the new half
        // of the day.
        this.timePicker.notifyTimeChanged();
    }
}
