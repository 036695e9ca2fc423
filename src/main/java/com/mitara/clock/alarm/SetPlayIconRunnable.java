/*
 * Sets the play button to the play selector. showStoppedUi posts this 1 ms after setting its plain
 * play image.
 */
package com.mitara.clock.alarm;

import com.draberen.clock.R;

class SetPlayIconRunnable implements Runnable {
    final TimerFragment fragment;
    SetPlayIconRunnable(TimerFragment frag) { fragment = frag; }
    @Override
    public void run() {
        fragment.playButton.setImageResource(R.drawable.button_selector_play);
    }
}
