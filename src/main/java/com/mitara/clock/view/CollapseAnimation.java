/*
 * Shrinks a view's layout height from a given start height toward zero over the animation's
 * interpolated time, then hides the view.
 */
package com.mitara.clock.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation
{

    final View view;
    final int height;

    CollapseAnimation(View view1, int i1)
    {
        super();
        view = view1;
        height = i1;
    }

    protected void applyTransformation(float f1, Transformation transformation)
    {
        super.applyTransformation(f1, transformation);
        // At the end the height is left at 1 pixel and the view becomes GONE, so it takes no
        // space. Before that, height 200 at progress 0.25 gives 200 - 50 = 150.
        if (f1 == 1.0F)
        {
            view.getLayoutParams().height = 1;
            view.requestLayout();
            view.setVisibility(View.GONE);
        } else
        {
            int i1 = height - (int)((float)height * f1);
            view.getLayoutParams().height = i1;
            view.requestLayout();
        }
    }

    /**
     * Tells the framework that this animation resizes the view.
     */
    public boolean willChangeBounds()
    {
        return true;
    }
}
