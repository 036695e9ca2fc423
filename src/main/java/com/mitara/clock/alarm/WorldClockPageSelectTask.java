/*
 * Run after a delay by onPageFocusLost in pager mode. It asks the hosting ClockActivity to switch
 * to the given page, then queues WorldClockPageResetTask to select tab 0. Once the fragment is
 * detached it does nothing.
 */
package com.mitara.clock.alarm;

import com.mitara.clock.activity.ClockActivity;

class WorldClockPageSelectTask implements Runnable {
    final WorldClockFragment fragment;
    final int page;
    
    WorldClockPageSelectTask(WorldClockFragment f, int p) {
        fragment = f;
        page = p;
    }
    
    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            ((ClockActivity) fragment.getActivity()).switchPage(page);
            fragment.handler.post(new WorldClockPageResetTask(this));
        }
    }
}
