/*
 * Long-press listener that shows a shortcut hint toast only when the slide panel is closed and
 * edit mode is off.
 */
package com.mitara.clock.view;

import android.view.View;
import android.widget.AdapterView;

import com.draberen.clock.R;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    final AlarmListView list;

    ItemLongClickHandler(AlarmListView list) {
        this.list = list;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
            if (!list.isSlideOpen && !list.editMode) {
                list.showToast(R.string.right_draw_for_shortcuts);
            }
        // Returning true consumes every long press, so no item click follows it.
        return true;
    }
}
