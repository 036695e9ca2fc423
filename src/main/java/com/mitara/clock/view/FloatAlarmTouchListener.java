/*
 * Drags a floating alarm window up and down and decides on release whether to dismiss it or put it
 * back. Every event goes to the owner's velocity tracker first. ACTION_DOWN records the raw touch
 * point and the window's start position. ACTION_MOVE moves the window by the vertical distance
 * through setWindowY. ACTION_UP reads the fling speed, recycles the tracker, then calls
 * dismissAnimated or restorePosition. Horizontal positions are recorded but never move the window.
 */
package com.mitara.clock.view;

import android.view.MotionEvent;
import android.view.View;

import com.mitara.clock.Logger;

public class FloatAlarmTouchListener implements View.OnTouchListener {

    final FloatAlarmWindow owner;
    /**
     * Window position and raw touch point at ACTION_DOWN; every later move is measured from these.
     */
    int startX;
    int startY;
    int downRawX;
    int downRawY;

    public FloatAlarmTouchListener(FloatAlarmWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean r = true;
        float dy = 0;
        int curVelocityY = 0;
        // Tracked before the clickEnabled check, so velocity data is gathered even while touches
        // are ignored.
        owner.trackVelocity(event);
        if (!owner.clickEnabled) {
            // Returning false leaves the event unconsumed while clicks are disabled.
            r = false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = (int)event.getRawX();
                    downRawY = (int)event.getRawY();
                    startX = owner.layoutParams.x;
                    startY = owner.layoutParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dy = event.getRawY() - downRawY;
                    if (dy > 0) {
                        // dragging down is damped and stops at half the drag range
                        float offset = 2 * (dy / (owner.dragRange));
                        // Example with dragRange 400: dy 100 gives offset 0.5 and moves the window
                        // 50 px, while dy 200 gives showRate 0 and puts the window back at startY.
                        float showRate = 1 - offset;
                        if (showRate < 0){
                            showRate = 0;
                        }
                        Logger.log("FloatAlarmAlert", "before:" + offset + ",after:" + showRate);
                        owner.layoutParams.y = startY + (int)(dy * showRate);
                    } else {
                        // Upward drags follow the finger one to one.
                        owner.layoutParams.y = startY + (int)dy;
                    }
                    owner.setWindowY(owner.rootView, owner.layoutParams.y);
                    break;
                case MotionEvent.ACTION_UP:
                    dy = (int)event.getRawY() - downRawY;
                    // A unit of 1000 gives pixels per second, capped at maxFlingVelocity. The
                    // velocity is read before the tracker is recycled.
                    owner.velocityTracker.computeCurrentVelocity(1000, owner.maxFlingVelocity);
                    curVelocityY = (int)owner.velocityTracker.getYVelocity();
                    owner.recycleVelocityTracker();
                    if (dy < 0) {
                        Logger.log("FloatAlarmAlert", "curVelocityY:" + curVelocityY + ",minVelocityY:"
                                + owner.minFlingVelocity);
                    }
                    // An upward release dismisses when it is faster than minFlingVelocity. A
                    // slower one dismisses only past half the root height: with height 600, dy
                    // must be below -300. Any downward release restores the position.
                    if (dy < 0 && Math.abs(curVelocityY) > owner.minFlingVelocity) {
                        owner.dismissAnimated();
                    } else if(dy < -owner.rootView.getHeight()/2) {
                        owner.dismissAnimated();
                    } else {
                        owner.restorePosition();
                    }
                    break;
            }
        }
        return r;
    }



}
