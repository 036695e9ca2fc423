/*
 * Runnable that restarts the null clock's redraw when a clock image exists. It then switches the
 * alarm3 and alarm12 backgrounds and the black clock overlay to match night mode.
 */
package com.mitara.clock.view;

import android.view.View;

import com.draberen.clock.R;

class NullClockRefreshRunnable implements Runnable {
    final NullClockViewGroup viewGroup;

    NullClockRefreshRunnable(NullClockViewGroup nullClockViewGroup) {
        this.viewGroup = nullClockViewGroup;
    }

    @Override
    public void run() {
        // The clock image can be null, in which case the redraw is skipped while the styling below
        // still runs.
        if (this.viewGroup.clockImage != null) {
            this.viewGroup.clockImage.startRedraw();
        }
        // Night mode takes the white drawables and shows the overlay; the early return keeps the
        // day branch from overwriting them.
        if (this.viewGroup.isNightMode()) {
            this.viewGroup.alarm3.setBackgroundResource(R.drawable.d3_white);
            this.viewGroup.alarm12.setBackgroundResource(R.drawable.d12_white);
            this.viewGroup.blackClockView.setVisibility(View.VISIBLE);
            return;
        }
        this.viewGroup.alarm3.setBackgroundResource(R.drawable.d3);
        this.viewGroup.alarm12.setBackgroundResource(R.drawable.d12);
        this.viewGroup.blackClockView.setVisibility(View.GONE);
    }
}
