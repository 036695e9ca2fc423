/*
 * Updates the world clock page indicator with the pager's count and the selected page, and pauses
 * SecondTimer while the pager settles.
 */
package com.mitara.clock.alarm;

import android.support.v4.view.ViewPager;

import com.mitara.clock.SecondTimer;

class WorldPagerPageListener implements ViewPager.OnPageChangeListener {
    final WorldClockFragment fragment;

    WorldPagerPageListener(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    @Override
    public void onPageSelected(int arg0) {
        this.fragment.indicateView.setCountAndIndex(this.fragment.viewPager.getCount(), arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Pause the second ticker while the pager is settling
        if (arg0 != 2) {
            // Only state 2, ViewPager.SCROLL_STATE_SETTLING, pauses the timer; idle (0) and
            // dragging (1) resume it.
            SecondTimer.setPaused(false);
        } else {
            SecondTimer.setPaused(true);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
}
