/*
 * Adapts a ListAdapter for DragSortListView. Every query goes straight to the inner adapter,
 * except getView, which wraps each row in a DragSortItemView container. The constructor registers
 * a WrapperDataObserver on the inner adapter, so its change and invalidation notices are raised
 * again by this wrapper. Each built or reused container is handed to the list's adjustItem before
 * it is returned.
 */
package com.mitara.clock.drag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListAdapter;

class DragSortAdapterWrapper extends BaseAdapter {
    final DragSortListView listView;
    private final ListAdapter adapter;
    public DragSortAdapterWrapper(DragSortListView dragsortlistview, ListAdapter list) {
        super();
        listView = dragsortlistview;
        adapter = list;
        list.registerDataSetObserver(new WrapperDataObserver(this, dragsortlistview));
    }

    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    public int getCount() {
        return adapter.getCount();
    }

    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View convert;
        DragSortItemView converted;
        if(null != convertView) {
            // A recycled view is cast to DragSortItemView, and its first child, the previous inner
            // row, is offered to the inner adapter for reuse.
            converted = (DragSortItemView)convertView;
            convert = converted.getChildAt(0);
            View result = adapter.getView(position, convert, listView);
            // If the adapter built a new view instead of reusing the old one, the old child is
            // removed first, so the container keeps a single child.
            if(result != convert) {
                if(convert != null) {
                    converted.removeViewAt(0);
                }
                converted.addView(result);
            }
        } else {
            convert = adapter.getView(position, null, listView);
            // Rows that implement Checkable get the checkable container variant.
            if(convert instanceof Checkable) {
                converted = new DragSortItemViewCheckable(listView.getContext());
            } else {
                converted = new DragSortItemView(listView.getContext());
            }

            AbsListView.LayoutParams para = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            converted.setLayoutParams(para);
            converted.addView(convert);
        }

        // adjustItem takes list positions, which count header views, so the adapter position is
        // shifted by the header count.
        listView.adjustItem(position + listView.getHeaderViewsCount(), converted, true);
        return converted;
    }

    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }
}
