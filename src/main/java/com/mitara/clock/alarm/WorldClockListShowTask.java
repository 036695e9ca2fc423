/*
 * Posted by WorldClockFragment.refreshViews onto the list view when clocks exist and list mode is
 * chosen, so it runs on the main thread after the list has been inflated and attached.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ViewAnimUtils;

/**
 * Shows the list and, outside edit mode, the edit button, and hides pager, indicator, about button
 * and placeholder; the flag picks fading over instant change.
 */
class WorldClockListShowTask implements Runnable {
    final WorldClockFragment fragment;
    /**
     * Despite its name this is the animate flag: true changes visibility through ViewAnimUtils,
     * while false sets the same visibilities at once.
     */
    final boolean show;

    WorldClockListShowTask(WorldClockFragment f, boolean b) {
        fragment = f;
        show = b;
    }

    @Override
    public void run() {
        if (show) {
            if (fragment.viewPager != null) ViewAnimUtils.hide(fragment.viewPager, View.INVISIBLE);
            if (fragment.listView != null) ViewAnimUtils.show(fragment.listView);
            // The edit button is revealed only outside edit mode, matching updateTitleBar, which
            // keeps it hidden while editing.
            if (!fragment.editMode) ViewAnimUtils.show(fragment.editButton);
            ViewAnimUtils.hide(fragment.indicateView, View.INVISIBLE);
            ViewAnimUtils.hide(fragment.aboutButton, View.INVISIBLE);
        } else {
            if (fragment.viewPager != null) fragment.viewPager.setVisibility(View.INVISIBLE);
            if (fragment.listView != null) fragment.listView.setVisibility(View.VISIBLE);
            if (!fragment.editMode) fragment.editButton.setVisibility(View.VISIBLE);
            fragment.indicateView.setVisibility(View.INVISIBLE);
            fragment.aboutButton.setVisibility(View.INVISIBLE);
        }

        // The placeholder is hidden in both branches whenever it has been inflated, since list
        // mode means at least one clock exists.
        if (fragment.nullClockView != null) fragment.nullClockView.setVisibility(View.INVISIBLE);
    }
}
