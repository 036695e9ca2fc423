/*
 * Shows the empty-state clock view and the about button, and hides the alarm list, pager, edit
 * button and indicator. It does this either with ViewAnimUtils animations or by setting visibility
 * directly.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ViewAnimUtils;
import com.mitara.clock.view.AlarmViewPager;

class AlarmVisibilityRunnable implements Runnable {
    /**
     * Chooses between fading the views out and switching them off at once.
     */
    final boolean animated;
    final AlarmFragment fragment;
    /**
     * When true, the empty view is focused at index 0, provided an alarm view exists.
     */
    final boolean resetPager;

    AlarmVisibilityRunnable(AlarmFragment alarmFragment, boolean resetPager, boolean animated) {
        this.fragment = alarmFragment;
        this.resetPager = resetPager;
        this.animated = animated;
    }

    public void run() {
        this.fragment.nullClockView.setVisibility(View.VISIBLE);
        this.fragment.aboutButton.setVisibility(View.VISIBLE);
        // Focus is given only if at least one of the pager or the list has been created; with
        // neither present, the empty view is shown without a focus call.
        if (this.resetPager && (this.fragment.alarmViewPager != null || this.fragment.alarmListView != null)) {
            this.fragment.nullClockView.onFocusGet(0);
        }
        if (this.animated) {
            // The list and pager may be absent, so each is checked; the edit button and indicator
            // are used without a check and must exist.
            if (this.fragment.alarmListView != null) {
                ViewAnimUtils.hide(this.fragment.alarmListView, View.INVISIBLE);
            }
            if (this.fragment.alarmViewPager != null) {
                ViewAnimUtils.hide(this.fragment.alarmViewPager, View.INVISIBLE);
            }
            ViewAnimUtils.hide(this.fragment.editButton, View.INVISIBLE);
            ViewAnimUtils.hide(this.fragment.indicateView, View.INVISIBLE);
        } else {
            if (this.fragment.alarmListView != null) {
                this.fragment.alarmListView.setVisibility(View.INVISIBLE);
            }
            if (this.fragment.alarmViewPager != null) {
                this.fragment.alarmViewPager.setVisibility(View.INVISIBLE);
            }
            this.fragment.editButton.setVisibility(View.INVISIBLE);
            this.fragment.indicateView.setVisibility(View.INVISIBLE);
        }
        // Play the intro animation only the first time
        if (!AlarmViewPager.ready) {
            // AlarmViewPager.ready is static, so this branch runs once across all fragment
            // instances, until something else clears the flag.
            AlarmViewPager.ready = true;
            this.fragment.nullClockView.hideHands();
        }
    }
}
