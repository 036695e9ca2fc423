/*
 * Sets the play button to the stop selector. showRunningUi posts this 1 ms after setting its plain
 * stop image.
 */
package com.mitara.clock.alarm;

import com.draberen.clock.R;

class SetStopIconRunnable implements Runnable {
    final TimerFragment fragment;
    SetStopIconRunnable(TimerFragment frag) { fragment = frag; }
    @Override
    public void run() {
        fragment.playButton.setImageResource(R.drawable.button_selector_stop);
    }
}
