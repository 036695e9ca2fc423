/*
 * Animates the float view's offset from its value at start toward the list's scrollMargin, and
 * moves the float view to match on each update. It cancels itself once the list leaves drag state
 * 4.
 */
package com.mitara.clock.drag;

class CollapseAnimator extends SlideAnimator {
    DragSortListView listView3;
    private float startOffset;
    private float startHeight;


    @Override
    public void onStart() {
        startOffset = listView3.currentOffset;
        startHeight = listView3.scrollMargin;
    }

    @Override
    public void onUpdate(float x, float y) {
        if (listView3.dragState != 4) {
            cancel();
        } else {
            // y blends the two values: y 0.25 with a start offset of 100 and a margin of 20 gives
            // 0.25*20 + 0.75*100 = 80.
            listView3.currentOffset = (int) (y * startHeight + (1.0F - y) * startOffset);
            listView3.touchPoint.y = (listView3.floatBound - listView3.currentOffset);
            listView3.moveFloatView(true);
        }
    }

    protected CollapseAnimator(DragSortListView listView, float pivot, int duration) {
        super(listView, pivot, duration);
        listView3 = listView;
    }
}
