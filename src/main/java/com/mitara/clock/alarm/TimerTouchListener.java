/*
 * Touch handler for button 0, working like ResetTouchListener but against the left edge. In state
 * 1 with limitReached clear, a press shows the dot icon. A release not dragged past the left limit
 * calls lapIfRunning. In every other case it only calls moveButtons for button 0. Each gesture's
 * press point and moved flag are kept in the fields.
 */
package com.mitara.clock.alarm;

import android.view.MotionEvent;
import android.view.View;

import com.draberen.clock.R;

class TimerTouchListener implements View.OnTouchListener {
    float downX;
    float downY;
    boolean moved;
    final StopwatchFragment owner;

    TimerTouchListener(StopwatchFragment stopwatchfragment) {
        owner = stopwatchfragment;
        downX = 0.0F;
        downY = 0.0F;
        moved = false;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        // Checked on every event, so DOWN and UP of one gesture may take different branches if
        // state or limitReached changes in between.
        if(owner.state == 1 && !owner.limitReached) {
            switch(motionevent.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                // The third argument is false here, while the other branch passes true on press.
                owner.moveButtons(0, true, false);
                downX = motionevent.getX();
                downY = motionevent.getY();
                moved = false;
                owner.stopwatchIcon.setBackgroundResource(R.drawable.icon_dot);
                owner.animateIconIn();
                break;

            case MotionEvent.ACTION_UP:
                owner.lighterReady = true;
                owner.animateIconOut();
                // A drag skips the lap, but button 0 still gets one moveButtons(0, false) call,
                // either here or in MOVE.
                if(!StopwatchFragment.stopped && !moved) {
                    owner.lapIfRunning();
                    owner.moveButtons(0, false);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if(owner.isDragOutsideLeft(downX, downY, motionevent.getX(), motionevent.getY()) && !moved) {
                    owner.moveButtons(0, false);
                    moved = true;
                }
                break;
            }
        } else {
            // Here no icon is shown and no lap is taken; press, release and drag only call
            // moveButtons with true.
            switch(motionevent.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                owner.moveButtons(0, true, true);
                downX = motionevent.getX();
                downY = motionevent.getY();
                moved = false;
                break;

            case MotionEvent.ACTION_UP:
                if(!moved)
                    owner.moveButtons(0, true);
                break;

            case MotionEvent.ACTION_MOVE:
                if(owner.isDragOutsideLeft(downX, downY, motionevent.getX(), motionevent.getY()) && !moved) {
                    owner.moveButtons(0, true);
                    moved = true;
                }
                break;
            }
        }

        // Every event is consumed, unlike in ResetTouchListener, where unlisted actions return
        // false.
        return true;
    }
}
