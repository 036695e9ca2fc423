/*
 * Long-press handler that shows a shortcut hint toast unless the list is editing or its dragState
 * equals 4.
 */
package com.mitara.clock.view;

import android.view.View;
import android.widget.AdapterView;

import com.draberen.clock.R;

class WorldClockItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final WorldClockListView worldListView;

    WorldClockItemLongClickListener(final WorldClockListView worldListView){
        this.worldListView = worldListView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (worldListView.dragState == 4 || worldListView.editing) {
            return true;
        }
        worldListView.showToast(R.string.right_draw_for_shortcuts);
        // Both branches return true, which consumes the long press so no item click follows it.
        return true;
    }
}
