package com.mitara.clock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.draberen.clock.R;

public final class ViewAnimUtils {

    /**
     * A view id is reused as the tag key; it only has to be a unique resource id.
     */
    private static final int FADE_STATE_KEY = R.id.view_pager;

    private static final int ANIMATION_DURATION = 123;

    private static final String FADING_OUT = "fading_out";

    public static void show(final View view) {
        show(view, ANIMATION_DURATION);
    }

    public static void show(final View view, int duration) {
        // Also restarts a view that is mid fade-out, so a show right after hide still wins.
        if (view.getVisibility() != View.VISIBLE || isFadingOut(view)) {
            view.animate().cancel();
            view.setTag(FADE_STATE_KEY, null);
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .setDuration(duration)
                    .setInterpolator(new DecelerateInterpolator())
                    .alpha(1);
        }
    }

    public static void hide(final View view, final int visibility) {
        hide(view, visibility, ANIMATION_DURATION);
    }

    public static void hide(final View view, final int visibility, int duration) {
        if (view.getVisibility() == View.VISIBLE && (visibility == View.INVISIBLE
                || visibility == View.GONE)) {
            // Tagged before the animation starts so isFadingOut is true for its whole run.
            view.setTag(FADE_STATE_KEY, FADING_OUT);
            view.animate().cancel();
            view.animate()
                    .setDuration(duration)
                    .setInterpolator(new DecelerateInterpolator())
                    .alpha(0)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(visibility);
                            // Alpha goes back to 1 once hidden so a later plain setVisibility
                            // shows the view opaque.
                            view.setAlpha(1);
                            // The listener is cleared because the view's animator is shared
                            // and would otherwise fire for later animations.
                            view.animate().setListener(null);
                            view.setTag(FADE_STATE_KEY, null);
                        }
                    });
        }
    }

    public static boolean isFadingOut(View view) {
        // Identity comparison works because only the FADING_OUT constant is ever stored under
        // this key.
        return view.getTag(FADE_STATE_KEY) == FADING_OUT;
    }

    private static final int ANIM_DURA_2 = 400;
    public static void showToRight(View view) {
        view.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 
                -1f, TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0.0f, TranslateAnimation.ABSOLUTE, 0f);
        animation.setDuration(ANIM_DURA_2);
        view.startAnimation(animation);
    }

    public static void hideToLeft(final View view) {
        Animation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.ABSOLUTE,
                0.0f, TranslateAnimation.ABSOLUTE, 0f);
        animation.setDuration(ANIM_DURA_2);
        final Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        };
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

}
