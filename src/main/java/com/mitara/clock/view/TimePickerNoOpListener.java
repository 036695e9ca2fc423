/*
 * Time-change listener whose callback ignores every change.
 */
package com.mitara.clock.view;

final class TimePickerNoOpListener implements OnTimePickerChangedListener {
    TimePickerNoOpListener() {
    }

    @Override
    public void onTimeChanged(SmartisanTimePicker view, int hour, int minute) {
    }
}
