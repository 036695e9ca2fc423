/*
 * Runs when the ruler's scroll animation ends. It picks a frame animation and a scale from the
 * displayed time in minutes, and shows that animation in place of the ruler. It calls
 * playRulerBack with the scale, then posts two runnables after a delay: one calls playRulerRing
 * and the other restores the ruler. The scale is stored on the ruler, so the posted runnables read
 * the same value later.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClockApp;

class RulerAnimationEndListener implements Animator.AnimatorListener {
    final RulerView rulerView;

    RulerAnimationEndListener(RulerView rulerView) {
        this.rulerView = rulerView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // displayTime is divided by 60000, so it is in milliseconds; the division truncates to
        // whole minutes, for example 1,500,000 ms gives 25.
        int minute = (int) (this.rulerView.displayTime / 60000);
        int delay;
        // Under 10 minutes nothing is shown or scheduled.
        if (minute >= 10) {
            // Thresholds: above 40 minutes uses the long animation at scale 1.0; under 25 uses the
            // short one at 0.2 with a 400 ms delay; 25 to 40 uses the mid one at 0.5. For example,
            // 30 minutes takes the mid branch with a 448 ms delay.
            if (minute > 40) {
                this.rulerView.animView.setBackgroundResource(R.drawable.ruler_animation_for_long);
                this.rulerView.scale = 1.0f;
                delay = 448;
            } else if (minute < 25) {
                this.rulerView.animView.setBackgroundResource(R.drawable.ruler_animation_for_short);
                this.rulerView.scale = 0.2f;
                delay = 400;
            } else {
                this.rulerView.animView.setBackgroundResource(R.drawable.ruler_animation_for_mid);
                delay = 448;
                this.rulerView.scale = 0.5f;
            }
            this.rulerView.animView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) this.rulerView.animView.getBackground()).start();
            // The ruler is hidden while animView plays in its place; RulerDelayedShowRunnable
            // reverses this swap.
            this.rulerView.setVisibility(View.INVISIBLE);
            ClockApp.getInstance().getWorkExecutor().playRulerBack(this.rulerView.scale);
            // Both runnables share one delay, so the ring call and the swap back happen together
            // once the frame animation has had that many milliseconds.
            RulerView.handler.postDelayed(new RulerDelayedHideRunnable(this), (long) delay);
            RulerView.handler.postDelayed(new RulerDelayedShowRunnable(this), (long) delay);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
