/*
 * Finishes removing a world clock row once its animation ends. The row is tagged true, its clock
 * is deleted from WorldClockDb by id, and the list's deleting flag is cleared 25 ms later.
 */
package com.mitara.clock.view;

import android.view.animation.Animation;

import com.mitara.clock.ClickThrottle;
import com.mitara.clock.WorldClockDb;

class WorldClockListItemAnimationListener implements Animation.AnimationListener {
    final SmallWorldClockViewGroup group;
    final WorldClockListView listView;

    WorldClockListItemAnimationListener(WorldClockListView listView, SmallWorldClockViewGroup smallClockView) {
        this.listView = listView;
        this.group = smallClockView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.group.setTag(Boolean.valueOf(true));
        WorldClockDb.deleteClock(this.listView.getContext(), this.group.worldClock.getId());
        // The flag is cleared by a delayed runnable and not right away, so it stays set for 25 ms
        // after the delete.
        this.listView.postDelayed(new WorldClockItemDelayRunnable(this), 25L);
        ClickThrottle.isWithinShortInterval();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // ClickThrottle.isWithinShortInterval is called at both the start and the end of the
        // animation.
        ClickThrottle.isWithinShortInterval();
    }
}
