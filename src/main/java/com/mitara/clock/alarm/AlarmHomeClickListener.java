/*
 * Opens the activity's more-info screen on tap; the fragment's activity must be a ClockActivity,
 * or the cast throws ClassCastException.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.activity.ClockActivity;

class AlarmHomeClickListener implements View.OnClickListener {
    final WorldClockFragment fragment;

    AlarmHomeClickListener(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    public void onClick(View arg0) {
        ((ClockActivity) this.fragment.getActivity()).openMoreInfo();
    }
}
