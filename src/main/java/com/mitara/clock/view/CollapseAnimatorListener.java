/*
 * Chains two animations. When the property animation it listens to ends, it starts a
 * CollapseAnimation on the stored view from the stored height and passes the stored listener on.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import com.mitara.clock.ClickThrottle;

final class CollapseAnimatorListener implements Animator.AnimatorListener
	{
		final View view;
        final int height;
        final Animation.AnimationListener listener;
		
		CollapseAnimatorListener(View vw, int h, Animation.AnimationListener animationlistener)
        {
            super();
			view = vw;
            height = h;
            listener = animationlistener;
        }
		
		public void onAnimationCancel(Animator animator)
        {
        }

        public void onAnimationEnd(Animator animator)
        {
            // Animator also delivers onAnimationEnd after a cancel, so the collapse starts even if
            // the slide is cancelled.
            ViewAnimations.collapse(view, height, listener);
        }

        public void onAnimationRepeat(Animator animator)
        {
        }

        public void onAnimationStart(Animator animator)
        {
        	// Calls ClickThrottle.isWithinShortInterval() as the animation starts; its return
        	// value is not read here.
        	ClickThrottle.isWithinShortInterval();
        }
	}
