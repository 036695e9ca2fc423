/*
 * Auto-scrolls the list one frame per posted run. start records a direction and the time, then
 * posts itself. A direction of 0 anchors on the first child and stops at the top, and any other
 * value anchors on the last child and stops at the bottom. Each run turns the float view's reach
 * into the edge zone into a velocity through the list's scrollInterpolator. It multiplies that by
 * the milliseconds since the last run and shifts the anchor child by that many pixels.
 */
package com.mitara.clock.drag;

import android.os.SystemClock;
import android.view.View;

class SmoothScroller implements Runnable {
    final DragSortListView listView;

    private long startTime;
    private long currentUptime;
    private float velocity;
    private float elapsed;
    private long lastUptime;

    private int startPosition;
    private int scrollDistance;
    private boolean running;
    private boolean stopRequested;
    public SmoothScroller(DragSortListView dragsortlistview) {
        listView = dragsortlistview;
        running = false;
    }

    /**
     * A second start while running is ignored, so the direction cannot change mid-scroll without a
     * stop.
     */
    public void start(int tartPosition) {
        if(!running) {
            stopRequested = false;
            running = true;
            startTime = SystemClock.uptimeMillis();
            lastUptime = startTime;
            startPosition = tartPosition;
            listView.post(this);
        }
    }

    /**
     * An immediate stop removes the queued run at once. Otherwise the next run sees stopRequested
     * and only clears running.
     */
    public void stop(boolean immediate) {
        if(immediate) {
            listView.removeCallbacks(this);
            running = false;
        } else {
            stopRequested = true;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public int getDirection() {
        return running ? startPosition : -1;
    }

    public void run() {
        if(stopRequested) {
            running = false;
        } else {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            int count = listView.getCount();
            int padTop = listView.getPaddingTop();
            int listHeight = listView.getHeight() - padTop - listView.getPaddingBottom();
            int dragFlag = listView.dragFlag;
            int dragMargin = listView.scrollMargin;
            int upper = Math.min(listView.floatBound, dragFlag + dragMargin);
            int lower = Math.max(listView.floatBound, dragFlag - dragMargin);
            int childPos = 0;
            if(startPosition == 0) {
                View firstView = listView.getChildAt(0);
                // With no child there is nothing to scroll. Clearing running lets a later start
                // post again.
                if(firstView == null) {
                    running = false;
                    return;
                }

                // Already at the top: the first item sits flush with the top padding.
                if(first == 0 && firstView.getTop() == padTop) {
                    running = false;
                    return;
                }
                velocity = listView.scrollInterpolator
                        .getInterpolation((listView.upperEdgeOffset - lower) / listView.upperRange,
                                lastUptime);
            } else {
                View lastView = listView.getChildAt(last - first);
                if (lastView == null) {
                    running = false;
                    return;
                }
                // Already at the bottom: the last item's bottom lies within the padded area.
                if (last == count - 1 && lastView.getBottom() <= padTop + listHeight) {
                    running = false;
                    return;
                }
                velocity = -listView.scrollInterpolator
                        .getInterpolation((upper - listView.lowerEdgeOffset) / listView.lowerRange,
                                lastUptime);
            }
            currentUptime = SystemClock.uptimeMillis();
            // Velocity is in pixels per millisecond: 0.5 over 16 ms rounds to 8 pixels. The shift
            // is clamped to the list's inner height either way.
            elapsed = (float)(currentUptime - lastUptime);
            scrollDistance = Math.round(velocity * elapsed);
            // A non-negative shift moves the first visible child, and a negative one moves the
            // last.
            if(scrollDistance >= 0) {
                scrollDistance = Math.min(listHeight, scrollDistance);
                childPos = first;
            } else {
                scrollDistance = Math.max(-listHeight, scrollDistance);
                childPos = last;
            }

            childPos -= first;
            View child = listView.getChildAt(childPos);

            int endPos = child.getTop() + scrollDistance;
            // Item 0 is never moved below the top padding, so scrolling toward the top cannot open
            // a gap above it.
            if (childPos + first == 0 && endPos > padTop) {
                endPos = padTop;
            }
            // layoutInProgress is true only for the forced relayout. The float view is then moved
            // to follow the new row positions.
            listView.layoutInProgress = true;
            listView.setSelectionFromTop(childPos + first, endPos - padTop);
            listView.layoutChildren();
            listView.invalidate();
            listView.layoutInProgress = false;
            listView.moveFloatView(true);
            // Advancing lastUptime makes the next frame measure only its own elapsed time, and
            // reposting continues the loop until a stop or end condition.
            lastUptime = currentUptime;
            listView.post(this);
        }
    }
}
