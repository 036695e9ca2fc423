/*
 * In list mode, opens the world clock pager at the clock id given by the callback, creating the
 * pager if needed and posting WorldListSwitchRunnable to change modes.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.view.OnItemDragListener;

class WorldListItemClickListener implements OnItemDragListener {
    final WorldClockFragment fragment;

    WorldListItemClickListener(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    @Override
    public void onItemMoved(View view, int position, int id) {
        if (this.fragment.displayMode == WorldViewMode.LIST_VIEW) {
            if (this.fragment.viewPager == null) {
                this.fragment.initViewPager();
            }
            // The page is chosen by id, not position, and the mode change waits for the posted
            // runnable.
            this.fragment.viewPager.setCurById(id);
            this.fragment.viewPager.post(new WorldListSwitchRunnable(this));
        }
    }
}
