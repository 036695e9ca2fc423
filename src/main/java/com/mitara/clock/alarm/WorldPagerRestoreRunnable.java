/*
 * Returns the world clock fragment from pager mode to list mode, recording the switch and calling
 * onPageSelect; in list mode it does nothing.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.EventTracker;

class WorldPagerRestoreRunnable implements Runnable {
    final WorldClockFragment fragment;

    WorldPagerRestoreRunnable(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    public void run() {
        if (this.fragment.displayMode == WorldViewMode.VIEW_PAGER) {
            EventTracker.trackViewSwitch();
            this.fragment.displayMode = WorldViewMode.LIST_VIEW;
            this.fragment.onPageSelect(null, null);
        }
    }
}
