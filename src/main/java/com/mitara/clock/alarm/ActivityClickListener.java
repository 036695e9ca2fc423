/*
 * Opens the more-info screen when a view is clicked; the fragment's host activity must be a
 * ClockActivity, or the cast throws ClassCastException.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.activity.ClockActivity;

class ActivityClickListener implements View.OnClickListener {
    final AlarmFragment fragment;

    ActivityClickListener(AlarmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        ((ClockActivity) this.fragment.getActivity()).openMoreInfo();
    }
}
