/*
 * Runnable that switches the list into edit mode. It clears earlier selections, sets editMode and
 * calls enterEdit(true) on each child view that implements EditableItem.
 */
package com.mitara.clock.view;

import com.mitara.clock.EditableItem;

class EnterSelectionModeTask implements Runnable {
    final AlarmListView list;

    EnterSelectionModeTask(AlarmListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        // Clearing first means edit mode always starts with nothing selected.
        list.selectedIds.clear();
        list.editMode = true;
        for (int i=0; i < list.getChildCount(); i++) {
            // Only child views attached at this moment are switched; other children are skipped.
            if (list.getChildAt(i) instanceof EditableItem) {
                EditableItem itemView = (EditableItem) list.getChildAt(i);
                if (itemView != null) {
                    itemView.enterEdit(true);
                }
            }
        }
    }
}
