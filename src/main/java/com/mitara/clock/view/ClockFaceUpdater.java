/*
 * Runnable that refreshes the large clock face from its current city: the night or day drawables
 * and overlay, the relative day label and the digital time. Unlike ClockFaceCallback, it sets the
 * overlay's visibility directly, with no fade. Time text is written only when clockImage reports
 * time data. It is formatted in 24-hour or 12-hour form according to the device setting, read
 * through ClockUtils.
 */
package com.mitara.clock.view;

import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClockUtils;

class ClockFaceUpdater implements Runnable {

    final WorldClockViewGroup viewGroup;

    ClockFaceUpdater(final WorldClockViewGroup viewGroup){
        this.viewGroup = viewGroup;
    }

    @Override
    public void run() {
        boolean hasTime = viewGroup.clockImage.hasTimeData();
        if (viewGroup.isNight(viewGroup.worldClock.getTimeZone())) {
            viewGroup.clock12.setBackgroundResource(R.drawable.d12_white);
            viewGroup.clock3.setBackgroundResource(R.drawable.d3_white);
            viewGroup.clockBlackView.setVisibility(View.VISIBLE);
            if (viewGroup.bombShown) {
                viewGroup.clockBombLogo.setBackgroundResource(R.drawable.bomb_logo_white);
            }
        } else {
            viewGroup.clock12.setBackgroundResource(R.drawable.d12);
            viewGroup.clock3.setBackgroundResource(R.drawable.d3);
            viewGroup.clockBlackView.setVisibility(View.GONE);
            if (viewGroup.bombShown) {
                viewGroup.clockBombLogo.setBackgroundResource(R.drawable.bomb_logo_black);
            }
        }

        viewGroup.day.setText(viewGroup.getRelativeDay());
        // With no time data, the previous time text and AM/PM label are left unchanged.
        if(hasTime) {
            boolean is24 = ClockUtils.is24HourMode(viewGroup.getContext());
            // Hour and minute are cast to int, which drops any fractional part the clock image
            // returns.
            int realHour = (int) viewGroup.clockImage.getRealHourForCurrentCity();
            int realMinute = (int) viewGroup.clockImage.getRealMinuteForCurrentCity();
            if (is24) {
                viewGroup.clockTime.setText(ClockUtils
                                .intToString(realHour, true) + ":" +
                        ClockUtils.intToString(realMinute, false));
                // In 24-hour mode the AM/PM label is hidden; the 12-hour branch shows it again.
                viewGroup.amPm.setVisibility(View.GONE);
            } else {
                // The 12-hour conversion maps hour 0 to AM 12, 12 to PM 12, 13 to PM 1 and 23 to
                // PM 11.
                String amPm = (realHour >= 12) ? "PM" : "AM";
                realHour = realHour % 12;
                if (realHour == 0) {
                    realHour = 12;
                }
                viewGroup.clockTime.setText(ClockUtils
                                .intToString(realHour, true) + ":" +
                        ClockUtils.intToString(realMinute, false));
                viewGroup.amPm.setVisibility(View.VISIBLE);
                viewGroup.amPm.setText(amPm);
            }
        }
    }
}
