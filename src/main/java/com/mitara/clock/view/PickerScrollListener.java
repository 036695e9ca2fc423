/*
 * Notified with a picker and two ints, its old and new values, when they change.
 */
package com.mitara.clock.view;

public interface PickerScrollListener {
    void onValuesChanged(SmartisanNumberPicker smartisanNumberPicker, int i, int i2);
}
