/*
 * Closes the city picker when its cancel button is clicked, subject to the ClickThrottle check;
 * the result stays RESULT_CANCELED as set in onCreate.
 */
package com.mitara.clock.pickcity;

import android.view.View;

import com.mitara.clock.ClickThrottle;

class CancelClickListener implements View.OnClickListener {
    final CityPicker picker;

    CancelClickListener(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public void onClick(View view) {
        // The picker only closes when ClickThrottle.isWithinLongInterval() is false.
        if (!ClickThrottle.isWithinLongInterval()) {
            // Goes through CityPicker.finish, so the screen slides down.
            picker.finish();
        }
    }
}
