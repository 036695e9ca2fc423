/*
 * Runnable that refreshes an alarm clock view group. When a clock image exists, it updates the
 * image's time and calls refreshLeftTime. It then switches the 3 and 12 markers between their
 * white and plain drawables, and shows or hides the black overlay, according to isRedrawing().
 */
package com.mitara.clock.view;

import android.view.View;

import com.draberen.clock.R;

class AlarmClockRefreshTask implements Runnable {
    final AlarmClockViewGroup viewGroup;

    AlarmClockRefreshTask(AlarmClockViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void run() {
        // Both time updates are skipped together when no clock image is set, but the marker and
        // overlay styling below still runs.
        if (viewGroup.clockImage != null) {
            viewGroup.clockImage.updateTime();
            viewGroup.refreshLeftTime();
        }

        if (viewGroup.isRedrawing()) {
            viewGroup.alarm3.setBackgroundResource(R.drawable.d3_white);
            viewGroup.alarm12.setBackgroundResource(R.drawable.d12_white);
            viewGroup.clockBlackView.setVisibility(View.VISIBLE);
        } else {
            viewGroup.alarm3.setBackgroundResource(R.drawable.d3);
            viewGroup.alarm12.setBackgroundResource(R.drawable.d12);
            viewGroup.clockBlackView.setVisibility(View.GONE);
        }
    }
}
