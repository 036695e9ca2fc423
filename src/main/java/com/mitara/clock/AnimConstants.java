package com.mitara.clock;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The ease-out curve shared by the pickers, lists and the alarm window.
 */
public class AnimConstants {
    public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator();
}
