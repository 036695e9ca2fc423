/*
 * Implemented by views that supply their own Animator on request.
 */
package com.mitara.clock.drag;

import android.animation.Animator;

public interface AnimationView {
    Animator getCustomAnimator();
}
