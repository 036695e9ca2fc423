/*
 * Completion callback that restyles the large clock face for night or day once a
 * WorldClockCallback reports done. At night it switches the clock12 and clock3 markers and the
 * bomb logo to white drawables and shows the black overlay. By day it uses the dark drawables and
 * hides the overlay. The logo is changed only while bombShown is set.
 */
package com.mitara.clock.view;

import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ViewAnimUtils;

class ClockFaceCallback implements WorldClockCallback {

    final WorldClockViewGroup viewGroup;

    ClockFaceCallback(WorldClockViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void onDone() {
        if (viewGroup.isNight(viewGroup.worldClock.getTimeZone())) {
            viewGroup.clock12.setBackgroundResource(R.drawable.d12_white);
            viewGroup.clock3.setBackgroundResource(R.drawable.d3_white);
            if (viewGroup.bombShown) {
                viewGroup.clockBombLogo.setBackgroundResource(R.drawable.bomb_logo_white);
            }
            // Visibility is checked first, so an overlay that is already visible is not set again.
            if(viewGroup.clockBlackView.getVisibility() != View.VISIBLE) {
                viewGroup.clockBlackView.setVisibility(View.VISIBLE);
            }
        } else {
            viewGroup.clock12.setBackgroundResource(R.drawable.d12);
            viewGroup.clock3.setBackgroundResource(R.drawable.d3);
            if (viewGroup.bombShown) {
                viewGroup.clockBombLogo.setBackgroundResource(R.drawable.bomb_logo_black);
            }
            // The fade through ViewAnimUtils runs only when the overlay is currently visible, so
            // an overlay that is already hidden is not animated again.
            if(viewGroup.clockBlackView.getVisibility() == View.VISIBLE) {
                ViewAnimUtils.hide(viewGroup.clockBlackView, View.GONE, 700);
                viewGroup.clockBlackView.setVisibility(View.GONE);
            }
        }
    }
}
