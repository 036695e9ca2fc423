/*
 * Leaves world clock edit mode on tap while the list is showing.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ClickThrottle;

class WorldAddClickListener implements View.OnClickListener {
    final WorldClockFragment fragment;

    WorldAddClickListener(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    public void onClick(View arg0) {
        if (this.fragment.displayMode != WorldViewMode.VIEW_PAGER && this.fragment.listView != null) {
            // Skipped while the list's dragState is 4, or when the tap falls inside the short
            // throttle interval.
            if (this.fragment.listView.dragState != 4 && !ClickThrottle.isWithinShortInterval()) {
                this.fragment.exitEditMode();
            }
        }
    }
}
