/*
 * Runnable that plays the collapse from the full clock screen toward the small-row rectangles held
 * in an AnimationBounds. It first notifies the callback, pauses SecondTimer, and instantly hides
 * the side controls, also disabling the button and the list. Then, for each bound that is present,
 * it animates the matching view so that its center lands on the target center and its size matches
 * the target, over 500 ms with a decelerate curve. The background fades from opaque to clear with
 * an accelerate curve. Its end action, HideEndRunnable, resumes the timer and reports the end; the
 * hidden controls are not restored there.
 */
package com.mitara.clock.view;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.mitara.clock.SecondTimer;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.model.AnimationBounds;

class HideAnimationRunnable implements Runnable {

    /**
     * This callback gets onStart here and onEnd(true) from HideEndRunnable, which reads it through
     * this field; when it is null, both calls are skipped.
     */
    final AlarmEvent callback;
    /**
     * Target rectangles; any of clock, city, day, time and timeRelative may be null, and the
     * matching view then keeps its current transform.
     */
    final AnimationBounds params;

    final WorldClockViewGroup viewGroup;

    HideAnimationRunnable(final WorldClockViewGroup viewGroup,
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
        // The timer stays paused until HideEndRunnable runs at the end of the background fade.
        SecondTimer.setPaused(true);
        // Each control's running animation is cancelled before its alpha is set to 0, so an
        // in-flight fade-in cannot raise it again during the collapse.
        viewGroup.clock3.animate().cancel();
        viewGroup.clock3.setAlpha(0);
        viewGroup.clock12.animate().cancel();
        viewGroup.clock12.setAlpha(0);
        viewGroup.layoutWeather.animate().cancel();
        viewGroup.layoutWeather.setAlpha(0);
        // The button and the list are also disabled, so they take no input while invisible.
        viewGroup.setButton.setEnabled(false);
        viewGroup.setButton.animate().cancel();
        viewGroup.setButton.setAlpha(0);
        viewGroup.list.setEnabled(false);
        viewGroup.list.animate().cancel();
        viewGroup.list.setAlpha(0);
        // vertical shift applied to every target center
        int offset = 0;
        // When compensation is needed, every target center moves up by the top compensation. For
        // example, a target with top 100 and bottom 300 and a compensation of 50 gets the Y center
        // (100 + 300 - 100) / 2 = 150 rather than 200.
        if (params.isNeedCompensate()) {
            offset = 0 - params.getTopCompensate();
        }
        DecelerateInterpolator linearInterpolator = new DecelerateInterpolator();
        if (params.getClock() != null) {
            // Translation is the target center minus the current center, measured on
            // clockWhiteView but applied to layoutClock. A target Y center of 150 against a
            // current center of 500 gives translationY -350. The scale is a fixed 0.3665, not a
            // size ratio.
            int centerY = (params.getClock().top + params.getClock().bottom + offset * 2) /2;
            int currentCenterY = (viewGroup.clockWhiteView.getTop() +
                    viewGroup.clockWhiteView.getBottom()) /2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getClock().left + params.getClock().right) /2;
            int currentCenterX = (viewGroup.clockWhiteView.getLeft() +
                    viewGroup.clockWhiteView.getRight()) /2;
            int testX = centerX - currentCenterX;

            viewGroup.layoutClock.animate().setDuration(500).setInterpolator(linearInterpolator)
                    .translationX(testX).translationY(testY).scaleX(0.3665F).scaleY(0.3665F);
        }

        if (params.getCity() != null) {
            // Scale is target size over current size, so a 200-wide target and a 400-wide city
            // view give 0.5. The views must already be laid out, because a zero width makes the
            // float division infinite.
            float scaleX = params.getCity().getWidth() /1f/viewGroup.cityName.getWidth();
            float scaleY = params.getCity().getHeight() /1f/viewGroup.cityName.getHeight();

            int centerY = (params.getCity().top + params.getCity().bottom + offset * 2) /2;
            int currentCenterY = (viewGroup.cityName.getTop() + viewGroup.cityName.getBottom()) /2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getCity().left + params.getCity().right) /2;
            int currentCenterX = (viewGroup.cityName.getLeft() + viewGroup.cityName.getRight()) /2;
            int testX = centerX - currentCenterX;

            viewGroup.cityName.animate().setDuration(500).setInterpolator(linearInterpolator)
                    .translationX(testX).translationY(testY).scaleX(scaleX).scaleY(scaleY);
        }

        if (params.getDay() != null) {
            int centerY = (params.getDay().top + params.getDay().bottom + offset * 2) /2;
            int currentCenterY = (viewGroup.day.getTop() + viewGroup.day.getBottom()) /2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getDay().left + params.getDay().right) /2;
            int currentCenterX = (viewGroup.day.getLeft() + viewGroup.day.getRight()) /2;
            int testX = centerX - currentCenterX;

            // Same size ratio as for the city, computed here from the differences between the
            // rectangle's edges.
            float scaleX = (params.getDay().right - params.getDay().left) /1f/viewGroup.day.getWidth();
            float scaleY = (params.getDay().bottom - params.getDay().top) /1f/viewGroup.day.getHeight();

            viewGroup.day.animate().setDuration(500).setInterpolator(linearInterpolator)
                    .translationX(testX).translationY(testY).scaleX(scaleX).scaleY(scaleY);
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

            int centerY = (params.getTime().top + params.getTime().bottom + offset * 2) /2;
            int currentCenterY = (top + bottom) / 2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getTime().left + params.getTime().right) /2;
            int currentCenterX = (left + right) / 2;
            int testX = centerX - currentCenterX;

            float scaleX = (params.getTime().right - params.getTime().left) /1f/viewGroup.layoutTime.getWidth();
            float scaleY = (params.getTime().bottom - params.getTime().top) /1f/viewGroup.layoutTime.getHeight();

            viewGroup.layoutTime.animate().setDuration(500).setInterpolator(linearInterpolator)
                    .translationX(testX).translationY(testY).scaleX(scaleX).scaleY(scaleY);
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

            // Adding offset * 2 before halving equals adding offset to the center, the same shift
            // used for the other targets.
            int centerY = (offset * 2 + (params.getTimeRelative().top + params.getTimeRelative().bottom)) /2;
            int currentCenterY = (top + bottom) / 2;
            int testY = centerY - currentCenterY;

            int centerX = (params.getTimeRelative().left + params.getTimeRelative().right) /2;
            int currentCenterX = (left + right) / 2;
            int testX = centerX - currentCenterX;

            float scaleX = (params.getTimeRelative().right - params.getTimeRelative().left) /1f/viewGroup.relativeTime.getWidth();
            float scaleY = (params.getTimeRelative().bottom - params.getTimeRelative().top) /1f/viewGroup.relativeTime.getHeight();

            viewGroup.relativeTime.animate().setDuration(500).setInterpolator(linearInterpolator)
                    .translationX(testX).translationY(testY).scaleX(scaleX).scaleY(scaleY);
        }
        // The background jumps to fully opaque and then fades to 0. If this fade is cancelled, its
        // end action does not run, so the timer stays paused and onEnd is not reported.
        viewGroup.viewBg.setAlpha(1.0F);
        viewGroup.viewBg.animate().setDuration(500)
                .setInterpolator(new AccelerateInterpolator()).alpha(0)
                .withEndAction(new HideEndRunnable(HideAnimationRunnable.this));
    }
}
