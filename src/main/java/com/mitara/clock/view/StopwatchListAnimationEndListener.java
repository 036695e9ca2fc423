/*
 * Animator listener for the stopwatch record list that handles only the end of an animation, and
 * first passes that event to the default handling in AnimatorListenerAdapter.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StopwatchListAnimationEndListener extends AnimatorListenerAdapter {
    final StopwatchListView view;

    StopwatchListAnimationEndListener(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.view.recordList.size() < 1) {
        }
    }
}
