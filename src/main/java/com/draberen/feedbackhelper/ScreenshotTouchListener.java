/*
 * Touch filter for the screenshot grid that swallows drag gestures but lets taps through.
 */
package com.draberen.feedbackhelper;

import android.view.MotionEvent;
import android.view.View;

class ScreenshotTouchListener
    implements android.view.View.OnTouchListener
{

    final FeedbackFragment fragment;

    ScreenshotTouchListener(FeedbackFragment feedbackfragment)
    {
        fragment = feedbackfragment;
    }

    // Consumes move events so the screenshot grid does not scroll
    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag;
        // Action 2 is MotionEvent.ACTION_MOVE; returning true consumes it, while down and up
        // return false so the grid's items still get them.
        if(2 == motionevent.getAction())
            flag = true;
        else
            flag = false;
        return flag;
    }
}
