/*
 * On any change in a number picker's value, focuses that picker, flips the AM/PM flag, refreshes
 * the AM/PM control and reports the new time.
 */
package com.mitara.clock.view;

class TimePickerValueChangeListener implements PickerScrollListener {
    final SmartisanTimePicker picker;

    TimePickerValueChangeListener(SmartisanTimePicker timePicker) {
        this.picker = timePicker;
    }

    @Override
    public void onValuesChanged(SmartisanNumberPicker picker, int oldVal, int newVal) {
        // Here picker is the parameter, which is the scrolled number picker, not the time picker
        // field it shadows.
        picker.requestFocus();
        this.picker.isAm = !this.picker.isAm;
        this.picker.updateAmPmControl();
        this.picker.notifyTimeChanged();
    }
}
