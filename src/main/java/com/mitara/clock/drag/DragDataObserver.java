/*
 * Calls the list's handleDataChanged on each change or invalidation of the observed data, but only
 * while the list's drag state is 4.
 */
package com.mitara.clock.drag;

import android.database.DataSetObserver;

class DragDataObserver extends DataSetObserver {
    final DragSortListView listView;
    DragDataObserver(DragSortListView dragsortlistview) {
        super();
        listView = dragsortlistview;
    }
    private void onDataChanged() {
        if (listView.dragState == 4)
            listView.handleDataChanged();
    }
    public void onChanged() {
        onDataChanged();
    }
    public void onInvalidated() {
        onDataChanged();
    }
}
