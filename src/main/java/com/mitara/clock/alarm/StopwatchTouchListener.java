/*
 * Touch handler for the main stopwatch control. A press lowers the top middle element and, outside
 * state 0, shows the pause or start icon. A release that was not dragged away raises it again,
 * toggles the owner's state and refreshes the lap list. A drag past the cancel distance raises it
 * early and marks the gesture, so the release only animates the icon out.
 */
package com.mitara.clock.alarm;

import android.view.MotionEvent;
import android.view.View;

import com.draberen.clock.R;

class StopwatchTouchListener implements View.OnTouchListener {
    float downX;
    float downY;
    boolean moved;
    final StopwatchFragment owner;

    StopwatchTouchListener(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
        downX = 0.0F;
        downY = 0.0F;
        moved = false;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // While limitReached is set, every event is consumed and nothing happens.
        if(owner.limitReached)
            return true;
        switch(motionevent.getAction()) {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            owner.setTopMidLow();
            downX = motionevent.getX();
            downY = motionevent.getY();
            moved = false;
            // In state 0 no icon is shown, though the press point is still recorded.
            if(owner.state == 0)
                break;
            if(owner.state == 1)
                owner.stopwatchIcon.setBackgroundResource(R.drawable.icon_pause);
            else
                owner.stopwatchIcon.setBackgroundResource(R.drawable.icon_start);
            owner.animateIconIn();
            break;

        case MotionEvent.ACTION_UP:
            // Set first, so AnimationEndListener calls animateIconOut again once the current icon
            // animation ends.
            owner.lighterReady = true;
            owner.animateIconOut();
            if(!StopwatchFragment.stopped && !moved) {
                owner.setTopMidHigh();
                owner.toggleState();
                owner.lapList.refreshStopWatchState(false);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // isDragCancelled compares the current point with the press point. The !moved test
            // keeps setTopMidHigh to one call per gesture.
            if(owner.isDragCancelled(downX, downY, motionevent.getX(), motionevent.getY()) && !moved) {
                owner.setTopMidHigh();
                moved = true;
            }
            break;
        }
        return true;
    }
}
