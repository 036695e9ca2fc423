/*
 * Callbacks through which FastSelector reads list geometry and positions, checks items and
 * scrolls, without depending on a specific list view.
 */
package com.mitara.clock.fastselect;

import android.graphics.Rect;
import android.view.MotionEvent;

public interface SelectorListener {

    boolean shouldHandleTouch(MotionEvent event);

    int getPositionAt(MotionEvent event);

    boolean isItemChecked(int position);

    void setItemChecked(int position, boolean newState);

    void smoothScrollBy2(int dis, int duration);

    boolean canScrollBy(int dis);

    Rect getScrollUpRect();

    Rect getScrollDownRect();

    void onSmoothScrollEnd();
}
