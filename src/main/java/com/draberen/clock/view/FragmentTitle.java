/*
 * Adds to RelativeLayout only the constructor used for XML inflation and a decelerating
 * interpolator shared by all instances.
 */
package com.draberen.clock.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * RelativeLayout for a page title.
 */
public class FragmentTitle extends RelativeLayout {

    private static final TimeInterpolator interpolator = new DecelerateInterpolator();

    public FragmentTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
