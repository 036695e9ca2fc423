/*
 * Hides the soft keyboard for whichever view holds focus when the user presses or drags on the
 * view this listener is attached to.
 */
package com.draberen.feedbackhelper;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final FeedbackActivity activity;

    HideKeyboardTouchListener(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Values 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE, so the keyboard is
            // dismissed at touch start and during drags.
            case 0:
            case 2:
                View currentFocus = this.activity.getCurrentFocus();
                if (currentFocus != null) {
                    this.activity.hideKeyboard(currentFocus);
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view still handles its own
        // clicks and scrolling.
        return false;
    }
}
