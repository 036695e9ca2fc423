/*
 * When the dialog appears, posts a TimeUpShowRunnable on the minutes view to run 300 ms later;
 * that runnable arms TimeUpReceiver by setting isClosing.
 */
package com.mitara.clock;

import android.content.DialogInterface;

class TimeUpShowListener implements DialogInterface.OnShowListener {
    final TimeUp timeUp;

    TimeUpShowListener(TimeUp timeUp) {
        this.timeUp = timeUp;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        timeUp.minutesView.postDelayed(new TimeUpShowRunnable(this), 300L);
    }
}
