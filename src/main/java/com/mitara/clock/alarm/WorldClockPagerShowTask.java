/*
 * Posted by refreshViews onto the pager when clocks exist and pager mode is chosen. It hides the
 * list and edit button, reveals the pager, indicator and about button, and hides the placeholder
 * if it was inflated.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ViewAnimUtils;

class WorldClockPagerShowTask implements Runnable {
    final WorldClockFragment fragment;
    /**
     * The animate flag: true changes visibility through ViewAnimUtils, while false sets the same
     * visibilities directly.
     */
    final boolean show;

    WorldClockPagerShowTask(WorldClockFragment fragment, boolean b) {
        this.fragment = fragment;
        this.show = b;
    }

    @Override
    public void run() {
        if (show) {
            if (fragment.listView != null) {
                ViewAnimUtils.hide(fragment.listView, View.INVISIBLE);
            }
            ViewAnimUtils.hide(fragment.editButton, View.INVISIBLE);
            if (fragment.viewPager != null) {
                ViewAnimUtils.show(fragment.viewPager);
            }
            ViewAnimUtils.show(fragment.indicateView);
            ViewAnimUtils.show(fragment.aboutButton);
        } else {
            if (fragment.listView != null) {
                fragment.listView.setVisibility(View.INVISIBLE);
            }
            fragment.editButton.setVisibility(View.INVISIBLE);
            if (fragment.viewPager != null) {
                fragment.viewPager.setVisibility(View.VISIBLE);
            }
            fragment.indicateView.setVisibility(View.VISIBLE);
            fragment.aboutButton.setVisibility(View.VISIBLE);
        }

        if (fragment.nullClockView != null) {
            fragment.nullClockView.setVisibility(View.INVISIBLE);
        }
    }
}
