/*
 * Scroll listener for the hour picker that calls the time picker's notifyTimeChanged whenever the
 * hour value moves; it does not change the minute picker.
 */
package com.mitara.clock.view;

class TimePickerHourListener implements PickerScrollListener {
    final SmartisanTimePicker timePicker;

    TimePickerHourListener(SmartisanTimePicker smartisanTimePicker) {
        this.timePicker = smartisanTimePicker;
    }

    @Override
    public void onValuesChanged(SmartisanNumberPicker picker, int oldVal, int newVal) {
        int minValue = this.timePicker.minutePicker.getMinValue();
        int maxValue = this.timePicker.minutePicker.getMaxValue();
        this.timePicker.notifyTimeChanged();
    }
}
