/*
 * Clears the pager background and starts the list-to-pager animation from the list's transform
 * source, with WorldTransitionListener receiving its start and end.
 */
package com.mitara.clock.alarm;

class WorldTransitionStarter implements Runnable {
    final WorldClockFragment fragment;

    WorldTransitionStarter(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    public void run() {
        this.fragment.viewPager.setBackgroundDrawable(null);
        this.fragment.viewPager.dispatchMapUpdate(this.fragment.listView.getTransformSource(), new WorldTransitionListener(this));
    }
}
