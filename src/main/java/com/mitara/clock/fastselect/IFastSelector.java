/*
 * Contract for touch-driven selection: maps motion events to item positions, reads and sets
 * per-item selection, and starts or stops scrolling within reported rectangles.
 */
package com.mitara.clock.fastselect;

import android.graphics.Rect;
import android.view.MotionEvent;

public interface IFastSelector {
    int getItemPositionByMotion(MotionEvent ev);
    boolean isItemSelectorHit(MotionEvent ev);
    boolean isItemSelected(int pos);
    boolean isScrollable(int distance);
    void setItemSelected(int pos, boolean checked);
    void startScroll(int distance, int duration);
    void stopScroll();
    Rect getScrollUpRect();
    Rect getScrollDownRect();
}
