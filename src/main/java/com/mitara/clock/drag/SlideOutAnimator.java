/*
 * Moves the float view's touch point toward a row edge of the source row, sets drag state 2 at
 * start and calls finishRemove at the end. onStart records the touch point's offsets from the
 * target y and from the left padding. Each update recomputes the target, because rows may shift.
 */
package com.mitara.clock.drag;

import android.view.View;

class SlideOutAnimator extends SlideAnimator {
    final DragSortListView listView2;
    private int toPosition;
    private int fromPosition;
    private float startOffsetX;
    private float startOffsetY;
    public SlideOutAnimator(DragSortListView dragsortlistview, float interval, int endPosition) {
        super(dragsortlistview, interval, endPosition);
        listView2 = dragsortlistview;
    }
    /**
     * The target is the source row's top less half a collapsed row plus divider when fromPosition
     * is below toPosition. When fromPosition is above, it is the bottom plus that half less
     * swipeOffset. When the two are equal, it is the top. If the row is off screen, the animation
     * cancels and -1 is returned.
     */
    private int computeTargetY() {
        int first = listView2.getFirstVisiblePosition();
        int divideHeight = (listView2.collapsedRowHeight + listView2.getDividerHeight()) / 2;
        View srcView = listView2.getChildAt(fromPosition - first);
        int target = -1;
        if (srcView != null) {
            if (fromPosition != toPosition) {
                if (fromPosition < toPosition)
                    target = srcView.getTop() - divideHeight;
                else
                    target = (srcView.getBottom() + divideHeight) - listView2.swipeOffset;
            } else {
                target = srcView.getTop();
            }
        } else {
            cancel();
        }
        return target;
    }
    public void onStart() {
        fromPosition = listView2.srcPosition;
        toPosition = listView2.srcPos;
        listView2.dragState = 2;
        startOffsetY = ((float) listView2.touchPoint.y - computeTargetY());
        startOffsetX = ((float)listView2.touchPoint.x - listView2.getPaddingLeft());
    }

    @Override
    public void onUpdate(float x, float y) {
        int current = computeTargetY();
        int width = listView2.getPaddingLeft();
        float offsetY = (float)listView2.touchPoint.y - current;
        float offsetX = (float)listView2.touchPoint.x - width;
        float remain = 1.0F - y;
        // An offset is only pulled in, never pushed out: with startOffsetY 100 and y 0.4, remain
        // is 0.6, so an offset over 60 is reset to 60.
        if (remain < Math.abs(offsetY / startOffsetY) ||  remain < Math.abs(offsetX / startOffsetX)) {
            listView2.touchPoint.y = (current + (int)(startOffsetY * remain));
            listView2.touchPoint.x = (listView2.getPaddingLeft() + (int)(startOffsetX * remain));
            listView2.moveFloatView(true);
        }
    }

    @Override
    public void onEnd() {
        listView2.finishRemove();
    }
}
