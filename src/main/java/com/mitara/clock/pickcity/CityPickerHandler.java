/*
 * Handles delayed messages for CityPicker on the thread that created it, as a field of the
 * activity. Code 1, posted by onResume, re-enters search mode, and every other code is ignored.
 */
package com.mitara.clock.pickcity;

import android.os.Handler;
import android.os.Message;

class CityPickerHandler extends Handler {
    final CityPicker picker;

    CityPickerHandler(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;
        case 1:
            picker.enterSearchMode();
        }
    }
}
