/*
 * Maps integer ids to positions with a fixed capacity. When a new id arrives and the map is full,
 * the id written longest ago is evicted. insertionOrder holds the ids from oldest write to newest.
 * getPosition returns -1 for any id not held.
 */
package com.mitara.clock.drag;

import android.util.SparseIntArray;

import java.util.ArrayList;

class PositionCache {
    private final SparseIntArray positions;
    private final ArrayList insertionOrder;
    private final int capacity;
    final DragSortListView listView;
    public PositionCache(DragSortListView dragsortlistview, int capacity) {
        listView = dragsortlistview;
        positions = new SparseIntArray(capacity);
        insertionOrder = new ArrayList(capacity);
        this.capacity = capacity;
    }

    public int getPosition(int id) {
        return positions.get(id, -1);
    }

    public void clear() {
        positions.clear();
        insertionOrder.clear();
    }

    public void setPosition(int id, int position) {
        int oldPos = positions.get(id, -1);
        // Writing the same position again changes nothing and does not make the id any newer.
        if(oldPos != position) {
            if(oldPos == -1) {
                if(positions.size() == capacity) {
                    positions.delete(((Integer)insertionOrder.remove(0)).intValue());
                }
            } else {
                insertionOrder.remove(Integer.valueOf(id));
            }
            positions.put(id, position);
            insertionOrder.add(Integer.valueOf(id));
        }
    }
}
