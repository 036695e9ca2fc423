/*
 * Keeps the page indicator in step with the alarm pager, and pauses SecondTimer while a page
 * scroll is settling.
 */
package com.mitara.clock.alarm;

import android.support.v4.view.ViewPager;

import com.mitara.clock.SecondTimer;

class AlarmPagerPageListener implements ViewPager.OnPageChangeListener {
    final AlarmFragment fragment;

    AlarmPagerPageListener(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    @Override
    public void onPageSelected(int arg0) {
        // The indicator receives the pager's current page count together with the new index, for
        // example count 4 and index 2.
        this.fragment.indicateView.setCountAndIndex(this.fragment.alarmViewPager.getCount(), arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Pause the second ticker while the pager is settling
        if (arg0 != 2) {
            // State 2 is ViewPager.SCROLL_STATE_SETTLING; idle (0) and dragging (1) resume the
            // timer.
            SecondTimer.setPaused(false);
        } else {
            SecondTimer.setPaused(true);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
}
