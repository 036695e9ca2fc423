package com.mitara.clock.view;

import java.util.Locale;

/**
 * Shows a picker value with two digits, e.g. 5 as "05", for minutes and 24-hour hours.
 */
class TwoDigitFormatter implements PickerFormatter {

    @Override
    public String formatValue(int value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }
}
