/*
 * Turns a fast horizontal fling into a slide-out of the dragged row, but only while sorting is
 * enabled and dragFlag is set. The speed must beat flingThreshold. swipeOffset must not already be
 * a fifth of the list width toward the opposite side. dragFlag is cleared whether or not the row
 * slides.
 */
package com.mitara.clock.drag;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {
    final DragSortController controller;
    FlingListener(DragSortController dragsortcontroller) {
        controller = dragsortcontroller;
    }
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(controller.sortEnabled  && controller.dragFlag) {
            int x = controller.listView.getWidth() / 5;
            if ( velocityX > controller.flingThreshold) {
                if (controller.swipeOffset > -x) {
                    controller.listView.slideOut(true, velocityX);
                }
            } else if (velocityX < -controller.flingThreshold
                    && controller.swipeOffset < x) {
                controller.listView.slideOut(true, velocityX);
            }
            controller.dragFlag = false;
        }
        return false;
    }
}
