/*
 * Returns the input times the list's scrollSpeed and ignores the start time: input 0.5 at speed 2
 * gives 1.
 */
package com.mitara.clock.drag;

class ScrollInterpolator implements FloatInterpolator {
    final DragSortListView listView;
    ScrollInterpolator(DragSortListView dragsortlistview) {
        listView = dragsortlistview;
    }
    public float getInterpolation(float input, long startTime) {
        return listView.scrollSpeed * input;
    }
}
