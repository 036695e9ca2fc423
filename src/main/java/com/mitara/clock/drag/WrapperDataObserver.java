/*
 * Relays each change or invalidation of the inner adapter as the same notice from the
 * DragSortAdapterWrapper, so observers registered on the wrapper hear it too.
 */
package com.mitara.clock.drag;

import android.database.DataSetObserver;

class WrapperDataObserver extends DataSetObserver{
    final DragSortAdapterWrapper wrapper;
    final DragSortListView listView;
    WrapperDataObserver(DragSortAdapterWrapper dragsortadapterwrapper, DragSortListView dragsortlistview) {
        super();
        wrapper = dragsortadapterwrapper;
        listView = dragsortlistview;
    }

    public void onChanged() {
        wrapper.notifyDataSetChanged();
    }

    public void onInvalidated() {
        wrapper.notifyDataSetInvalidated();
    }
}
