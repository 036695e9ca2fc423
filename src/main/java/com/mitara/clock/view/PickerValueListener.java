/*
 * Notified with a picker and a single int value when that value changes.
 */
package com.mitara.clock.view;

public interface PickerValueListener {
    void onValueChanged(SmartisanNumberPicker smartisanNumberPicker, int i);
}
