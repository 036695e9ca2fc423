/*
 * Toggles the world clock list's edit mode. The click is ignored in pager mode, before the list is
 * inflated, while the list is in drag state 4, and when ClickThrottle reports a click within a
 * short interval.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ClickThrottle;

class WorldClockEditClickListener implements View.OnClickListener {
    final WorldClockFragment fragment;

    WorldClockEditClickListener(WorldClockFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        WorldClockFragment.log("mEdit onClick");
        if (fragment.displayMode != WorldViewMode.VIEW_PAGER && fragment.listView != null && fragment.listView.dragState != 4 && !ClickThrottle.isWithinShortInterval()) {
            if (fragment.editMode)
                fragment.exitEditMode();
            else
                fragment.enterEditMode();
        }
    }
}
