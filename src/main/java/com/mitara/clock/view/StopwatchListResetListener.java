/*
 * When the clearing animation ends, empties the record list and sets the offset, count and elapsed
 * time back to zero. isClearing is cleared last, after all other state is reset.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StopwatchListResetListener extends AnimatorListenerAdapter {
    final StopwatchListView view;

    StopwatchListResetListener(StopwatchListView listView) {
        this.view = listView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.view.scrollOffset = 0.0f;
        this.view.recordList.clear();
        this.view.recordCount = 0;
        this.view.elapsedTime = 0L;
        this.view.isClearing = false;
    }
}
