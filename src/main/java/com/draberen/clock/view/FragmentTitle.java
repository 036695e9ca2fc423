package com.draberen.clock.view;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * RelativeLayout built with a null context.
 */
public class FragmentTitle extends RelativeLayout {

    private static final TimeInterpolator interpolator = new DecelerateInterpolator();

    protected FragmentTitle() {
        super(null);
    }

}
