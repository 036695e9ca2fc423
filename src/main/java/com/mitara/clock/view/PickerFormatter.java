/*
 * Turns a picker's int value into the string shown for it.
 */
package com.mitara.clock.view;

public interface PickerFormatter {
    String formatValue(int i);
}
