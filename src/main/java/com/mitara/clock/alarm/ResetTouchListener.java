/*
 * Touch handler for the reset control, button 1, tracking one gesture at a time. When the owner's
 * state is not 2 it only calls moveButtons for button 1. In state 2 it also shows the reset icon
 * on press. On a release that was not dragged away it calls playStopwatchClear and resetIfPaused,
 * then updates the lap list.
 */
package com.mitara.clock.alarm;

import android.view.MotionEvent;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClockApp;

class ResetTouchListener implements View.OnTouchListener {
    /**
     * Press point, so each MOVE can measure the drag from where the finger went down.
     */
    float downX;
    float downY;
    /**
     * Set once a drag passes the right-side limit, so the release skips its action and the restore
     * call is made only once.
     */
    boolean moved;
    final StopwatchFragment owner;

    ResetTouchListener(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
        downX = 0.0F;
        downY = 0.0F;
        moved = false;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // State is read on every event, so DOWN and UP of one gesture can take different branches
        // if state changes in between.
        if(owner.state != 2) {
            switch(motionevent.getAction()) {
            // Unlisted actions, CANCEL included, are not consumed.
            default:
                return false;

            case MotionEvent.ACTION_DOWN:
                owner.moveButtons(1, true, true);
                downX = motionevent.getX();
                downY = motionevent.getY();
                moved = false;
                return true;

            case MotionEvent.ACTION_UP:
                if(!moved)
                    owner.moveButtons(1, true);
                return true;

            case MotionEvent.ACTION_MOVE:
                // The !moved test limits the restore call to one per gesture, although MOVE events
                // keep arriving past the edge.
                if(owner.isDragOutsideRight(downX, downY, motionevent.getX(), motionevent.getY()) && !moved) {
                    owner.moveButtons(1, true);
                    moved = true;
                }
                return true;
            }
        }
        switch(motionevent.getAction()) {
        default:
            return false;

        case MotionEvent.ACTION_DOWN:
            owner.moveButtons(1, true, false);
            downX = motionevent.getX();
            downY = motionevent.getY();
            moved = false;
            owner.stopwatchIcon.setBackgroundResource(R.drawable.icon_reset);
            owner.animateIconIn();
            break;

        case MotionEvent.ACTION_UP:
            // Set before animateIconOut, so when the running icon animation ends,
            // AnimationEndListener calls animateIconOut again and clears the flag.
            owner.lighterReady = true;
            owner.animateIconOut();
            // stopped is a static field, shared by every StopwatchFragment. Either it or a drag
            // blocks the reset, but the icon still animates out above.
            if(!StopwatchFragment.stopped && !moved) {
                ClockApp.getInstance().getWorkExecutor().playStopwatchClear();
                owner.moveButtons(1, false);
                owner.resetIfPaused();
                owner.lapList.setStopWatchState(true);
            }
            break;

        case MotionEvent.ACTION_MOVE:
            if(owner.isDragOutsideRight(downX, downY, motionevent.getX(), motionevent.getY()) && !moved) {
                owner.moveButtons(1, false);
                moved = true;
            }
            break;
        }
        // Only DOWN, UP and MOVE reach here, since the default case returns false, so only those
        // are consumed.
        return true;
    }
}
