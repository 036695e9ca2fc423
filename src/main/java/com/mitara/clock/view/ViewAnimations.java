/*
 * Static helpers for list-item animations: a 200 ms fade-out, a 200 ms height collapse, and a
 * slide-and-fade that collapses another view once the slide ends.
 */
package com.mitara.clock.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class ViewAnimations {
    public static void fadeOut(View view) {
        view.animate().setDuration(200L)
                .setInterpolator(new DecelerateInterpolator(1.5F)).alpha(0.0F);
    }

    public static void collapse(View vw, int mCurrentItemHeight, Animation.AnimationListener listener) {
        CollapseAnimation anim = new CollapseAnimation(vw, mCurrentItemHeight);
        anim.setAnimationListener(listener);
        // Uses the same 200 ms duration and 1.5 deceleration factor as the other helpers.
        anim.setDuration(200L);
        anim.setInterpolator(new DecelerateInterpolator(1.5F));
        vw.startAnimation(anim);
    }

    public static void slideInAndFadeIn(View view, View v, int param, int height, boolean flag, Animation.AnimationListener listener) 
    {
    	// v slides to translationX param and fades in; when that ends, CollapseAnimatorListener
    	// collapses view from height and passes listener on. The flag argument is not read.
    	CollapseAnimatorListener l = new CollapseAnimatorListener(view, height, listener);
    	
        (v.animate()).setDuration(200L).setInterpolator(new DecelerateInterpolator(1.5F)).
        translationX(param).alpha(1.0F).setListener(l);
    }
}
