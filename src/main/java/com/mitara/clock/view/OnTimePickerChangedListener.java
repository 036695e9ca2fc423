/*
 * Callback that reports the picker's new hour of day and minute.
 */
package com.mitara.clock.view;

public interface OnTimePickerChangedListener {
    void onTimeChanged(SmartisanTimePicker view, int hourOfDay, int minute);
}
