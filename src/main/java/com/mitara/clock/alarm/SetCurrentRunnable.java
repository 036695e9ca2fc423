/*
 * Points the world clock pager and list, whichever of them exist, at the same clock id, so both
 * views agree on the current item.
 */
package com.mitara.clock.alarm;

class SetCurrentRunnable implements Runnable {
    final WorldClockFragment fragment;
    final int position;

    SetCurrentRunnable(WorldClockFragment worldClockFragment, int i) {
        this.fragment = worldClockFragment;
        this.position = i;
    }

    public void run() {
        if (this.fragment.viewPager != null) {
            this.fragment.viewPager.setCurById(this.position);
        }
        if (this.fragment.listView != null) {
            this.fragment.listView.setCurByID(this.position);
        }
    }
}
