/*
 * Runnable that plays the expand from small-row rectangles into the full clock screen, the reverse
 * of HideAnimationRunnable. It notifies the callback, pauses SecondTimer, and instantly hides the
 * side controls, also disabling the button and the list. It then snaps each view whose bound is
 * present onto that bound by translation and scale. After that it animates all five views back to
 * zero translation and unit scale over 500 ms with a decelerate curve. The background fades in
 * alongside. Its end action, ShowEndRunnable, fades the side controls back in, re-enables them,
 * resumes the timer and reports the end.
 */
package com.mitara.clock.view;

import android.view.animation.DecelerateInterpolator;

import com.mitara.clock.SecondTimer;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.model.AnimationBounds;

class ShowAnimationRunnable implements Runnable {

    /**
     * This callback gets onStart here and onEnd(true) from ShowEndRunnable, which reads it through
     * this field; when it is null, both calls are skipped.
     */
    final AlarmEvent callback;
    /**
     * Start rectangles; a null entry leaves that view at its current transform, from which it
     * still animates to identity below.
     */
    final AnimationBounds params;

    /**
     * Shared with ShowEndRunnable, which reaches the side controls through this field.
     */
    final WorldClockViewGroup viewGroup;

    ShowAnimationRunnable(final WorldClockViewGroup viewGroup,
            final AlarmEvent callback, final AnimationBounds params) {
        this.viewGroup = viewGroup;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onStart();
        }
        // The timer stays paused until ShowEndRunnable runs after the background fade completes.
        SecondTimer.setPaused(true);
        // Pending fades are cancelled before alpha is set to 0, so they cannot raise it again. The
        // button and the list also take no input until ShowEndRunnable re-enables them.
        viewGroup.clock3.animate().cancel();
        viewGroup.clock3.setAlpha(0);
        viewGroup.clock12.animate().cancel();
        viewGroup.clock12.setAlpha(0);
        viewGroup.layoutWeather.animate().cancel();
        viewGroup.layoutWeather.setAlpha(0);
        viewGroup.setButton.animate().cancel();
        viewGroup.setButton.setEnabled(false);
        viewGroup.setButton.setAlpha(0);
        viewGroup.list.animate().cancel();
        viewGroup.list.setEnabled(false);
        viewGroup.list.setAlpha(0);

        // No top compensation is applied on this path, so centers come straight from the bounds.
        // Bounds with top 100 and bottom 300 give center 200; against a clockWhiteView center of
        // 500, layoutClock starts at translationY -300.
        if (params.getClock() != null) {
            int centerY = (params.getClock().top + params.getClock().bottom) /2;
            int currentCenterY = (viewGroup.clockWhiteView.getTop() +
                    viewGroup.clockWhiteView.getBottom()) /2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getClock().left + params.getClock().right) /2;
            int currentCenterX = (viewGroup.clockWhiteView.getLeft() +
                    viewGroup.clockWhiteView.getRight()) /2;
            int testX = centerX - currentCenterX;

            viewGroup.clockImage.resetAnimation();
            viewGroup.layoutClock.setTranslationY(testY);
            viewGroup.layoutClock.setTranslationX(testX);
            // The start scale is a fixed 0.3665, the same end scale HideAnimationRunnable animates
            // the clock layout to.
            viewGroup.layoutClock.setScaleX(0.3665F);
            viewGroup.layoutClock.setScaleY(0.3665F);
        }

        if (params.getCity() != null) {
            int centerY = (params.getCity().top + params.getCity().bottom) / 2;
            int currentCenterY = (viewGroup.cityName.getTop() + viewGroup.cityName.getBottom()) / 2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getCity().left + params.getCity().right) / 2;
            int currentCenterX = (viewGroup.cityName.getLeft() + viewGroup.cityName.getRight()) / 2;
            int testX = centerX - currentCenterX;

            // Start scale is target size over current size, so a 200-wide bound on a 400-wide city
            // view starts at 0.5 and grows to 1. The views need a laid-out, non-zero size.
            float scaleX = params.getCity().getWidth() /1f/viewGroup.cityName.getWidth();
            float scaleY = params.getCity().getHeight() /1f/viewGroup.cityName.getHeight();

            viewGroup.cityName.setTranslationX(testX);
            viewGroup.cityName.setTranslationY(testY);
            viewGroup.cityName.setScaleX(scaleX);
            viewGroup.cityName.setScaleY(scaleY);
        }

        if (params.getDay() != null) {
            int centerY = (params.getDay().top + params.getDay().bottom) /2;
            int currentCenterY = (viewGroup.day.getTop() + viewGroup.day.getBottom()) /2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getDay().left + params.getDay().right) /2;
            int currentCenterX = (viewGroup.day.getLeft() + viewGroup.day.getRight()) /2;
            int testX = centerX - currentCenterX;

            float scaleX = (params.getDay().right - params.getDay().left) /1f/viewGroup.day.getWidth();
            float scaleY = (params.getDay().bottom - params.getDay().top) /1f/viewGroup.day.getHeight();

            viewGroup.day.setTranslationX(testX);
            viewGroup.day.setTranslationY(testY);
            viewGroup.day.setScaleX(scaleX);
            viewGroup.day.setScaleY(scaleY);
        }

        if (params.getTime() != null) {
            // The time block's top is the sum of its own top and the tops of the layouts around
            // it, for example 400 + 100 + 20 + 10 = 530. Its bottom adds the block's height.
            int top = viewGroup.viewHolder.getTop() +
                    viewGroup.layoutBottom.getTop() +
                    viewGroup.layoutRight.getTop() +
                    viewGroup.layoutTime.getTop();
            int bottom = top + viewGroup.layoutTime.getHeight();

            int left = viewGroup.viewHolder.getLeft() +
                    viewGroup.clockTime.getLeft() +
                    viewGroup.layoutRight.getLeft() +
                    viewGroup.layoutTime.getLeft();
            int right = left + viewGroup.layoutTime.getWidth();

            int centerY = (params.getTime().top + params.getTime().bottom) /2;
            int currentCenterY = (top + bottom) / 2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getTime().left + params.getTime().right) /2;
            int currentCenterX = (left + right) / 2;
            int testX = centerX - currentCenterX;

            float scaleX = (params.getTime().right - params.getTime().left) /1f/viewGroup.layoutTime.getWidth();
            float scaleY = (params.getTime().bottom - params.getTime().top) /1f/viewGroup.layoutTime.getHeight();

            viewGroup.layoutTime.setTranslationX(testX);
            viewGroup.layoutTime.setTranslationY(testY);
            viewGroup.layoutTime.setScaleX(scaleX);
            viewGroup.layoutTime.setScaleY(scaleY);
        }

        if (params.getTimeRelative() != null) {
            // The relative-time row gets its box from the same summed offsets, using
            // relativeTime's own position and size.
            int top = viewGroup.viewHolder.getTop() +
                    viewGroup.layoutBottom.getTop() +
                    viewGroup.layoutRight.getTop() +
                    viewGroup.relativeTime.getTop();
            int bottom = top + viewGroup.relativeTime.getHeight();

            int left = viewGroup.viewHolder.getLeft() +
                    viewGroup.layoutBottom.getLeft() +
                    viewGroup.layoutRight.getLeft() +
                    viewGroup.relativeTime.getLeft();
            int right = left + viewGroup.relativeTime.getWidth();

            int centerY = (params.getTimeRelative().top + params.getTimeRelative().bottom) /2;
            int currentCenterY = (top + bottom) / 2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getTimeRelative().left + params.getTimeRelative().right) /2;
            int currentCenterX = (left + right) / 2;
            int testX = centerX - currentCenterX;

            float scaleX = (params.getTimeRelative().right - params.getTimeRelative().left) /1f/viewGroup.relativeTime.getWidth();
            float scaleY = (params.getTimeRelative().bottom - params.getTimeRelative().top) /1f/viewGroup.relativeTime.getHeight();

            viewGroup.relativeTime.setTranslationX(testX);
            viewGroup.relativeTime.setTranslationY(testY);
            viewGroup.relativeTime.setScaleX(scaleX);
            viewGroup.relativeTime.setScaleY(scaleY);
        }

        // Every view animates to identity whether or not its bound was set, so any translation or
        // scale left over from an earlier hide is undone here.
        DecelerateInterpolator linearInterpolator = new DecelerateInterpolator();
        viewGroup.layoutClock.animate().setDuration(500).setInterpolator(linearInterpolator)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);

        viewGroup.cityName.animate().setDuration(500).setInterpolator(linearInterpolator)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);

        viewGroup.day.animate().setDuration(500).setInterpolator(linearInterpolator)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);

        viewGroup.layoutTime.animate().setDuration(500).setInterpolator(linearInterpolator)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);

        viewGroup.relativeTime.animate().setDuration(500).setInterpolator(linearInterpolator)
                .translationX(0).translationY(0).scaleX(1).scaleY(1);

        // The background starts clear and fades in with the same decelerate curve. Its end action
        // runs only if the fade completes, not if it is cancelled.
        viewGroup.viewBg.setAlpha(0);
        viewGroup.viewBg.animate().setDuration(500)
                .setInterpolator(linearInterpolator).alpha(1.0F)
                .withEndAction(new ShowEndRunnable(ShowAnimationRunnable.this));
    }
}
