/*
 * Lets an object supply its own Animator through one getter.
 */
package com.mitara.clock.drag;

import android.animation.Animator;

public interface CustomAnimatorProvider {
    public Animator getCustomAnimator();
}
