/*
 * Item click handler for the world clock list. Repeat taps are dropped. Otherwise the tapped
 * position and view are recorded on the list. For a drag-sort row that holds a
 * SmallWorldClockViewGroup, the tap then toggles that clock's selection in edit mode, or reports
 * the clock through notifyItemMoved outside it.
 */
package com.mitara.clock.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.mitara.clock.ClickThrottle;
import com.mitara.clock.WorldClock;
import com.mitara.clock.drag.DragSortItemView;

class WorldClockItemClickListener implements AdapterView.OnItemClickListener {

    final WorldClockListView worldListView;

    WorldClockItemClickListener(final WorldClockListView worldListView){
        this.worldListView = worldListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
           long id) {
        if (ClickThrottle.isRepeatTap(position)) {
            return;
        }
        // Position and view are stored before the row-type checks, so they update even when the
        // click goes no further.
        worldListView.selectPosition = position;
        worldListView.transformView = view;
        if (!(view instanceof DragSortItemView)) {
            return;
        }
        DragSortItemView itemView = (DragSortItemView) view;
        if (itemView.getChildCount() <= 0 ||
                !(itemView.getChildAt(0) instanceof SmallWorldClockViewGroup)) {
            return;
        }
        SmallWorldClockViewGroup smallView = (SmallWorldClockViewGroup)itemView.getChildAt(0);
        WorldClock clock = smallView.worldClock;
        // Outside edit mode, the view, position and clock id go to notifyItemMoved.
        if (worldListView.editing) {
            CheckBox check = smallView.checkBox;
            // The checkbox state and selectedIds are flipped together so the adapter can restore
            // the check on recycled rows.
            if (check.isChecked()) {
                check.setChecked(false);
                worldListView.selectedIds.remove(clock.getId());
            } else {
                check.setChecked(true);
                worldListView.selectedIds.add(clock.getId());
            }
            worldListView.notifySelectionChanged();
        } else {
            worldListView.notifyItemMoved(view, position, clock.getId());
        }
    }
}
