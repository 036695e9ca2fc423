/*
 * Posted after the pager is set to a clock. It records the switch, sets pager mode, then has the
 * fragment update through onPageReady.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.EventTracker;

class WorldListSwitchRunnable implements Runnable {
    final WorldListItemClickListener listener;

    WorldListSwitchRunnable(WorldListItemClickListener worldListItemClickListener) {
        this.listener = worldListItemClickListener;
    }

    public void run() {
        EventTracker.trackViewSwitch();
        this.listener.fragment.displayMode = WorldViewMode.VIEW_PAGER;
        this.listener.fragment.onPageReady(null, null);
    }
}
