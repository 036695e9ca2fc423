/*
 * Cancels the list's drag whenever the observed data changes or is invalidated while the list is
 * in drag state 4.
 */
package com.mitara.clock.drag;

import android.database.DataSetObserver;

class DragAdapterObserver extends DataSetObserver {
    final DragSortListView listView;
    DragAdapterObserver(DragSortListView dragsortlistview) {
        listView = dragsortlistview;
    }
    private void onDataChanged() {
        if(listView.dragState == 4) {
            listView.cancelDrag();
        }
    }
    public void onChanged () {
        onDataChanged();
    }
    public void onInvalidated() {
        onDataChanged();
    }
}
