/*
 * Runnable that calls the app work executor's playTimePicker with 0.105; its run method never
 * reads the picker it holds.
 */
package com.mitara.clock.view;

import com.mitara.clock.ClockApp;

class PickerDelayedRunnable implements Runnable {
    final SmartisanNumberPicker picker;

    PickerDelayedRunnable(SmartisanNumberPicker smartisanNumberPicker) {
        this.picker = smartisanNumberPicker;
    }

    @Override
    public void run() {
        ClockApp.getInstance().getWorkExecutor().playTimePicker(0.105F);
    }
}
