/*
 * Posted after a list-mode page switch in onPageFocusLost; it returns the fragment's tab bar
 * selection to tab 0.
 */
package com.mitara.clock.alarm;

class WorldClockTabResetTask implements Runnable {
    final WorldClockFragment fragment;
    
    WorldClockTabResetTask(WorldClockFragment f) {
        fragment = f;
    }
    
    @Override
    public void run() {
        fragment.tabView.setSelect(0);
    }
}
