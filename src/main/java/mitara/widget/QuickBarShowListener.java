/*
 * Animator listener for the quick bar's show animation: on start it sets pendingShow and touching
 * and redraws the bar; on end it clears pendingShow and calls showBar.
 */
package mitara.widget;

import android.animation.Animator;

class QuickBarShowListener
    implements android.animation.Animator.AnimatorListener
{

    QuickBarShowListener(QuickBar quickbar)
    {
        bar = quickbar;
    }

    @Override
    public void onAnimationCancel(Animator animator1)
    {
    }

    @Override
    public void onAnimationEnd(Animator animator1)
    {
        bar.pendingShow = false;
        bar.showBar();
    }

    @Override
    public void onAnimationRepeat(Animator animator1)
    {
    }

    @Override
    public void onAnimationStart(Animator animator1)
    {
        bar.pendingShow = true;
        bar.touching = true;
        bar.invalidate();
    }

    final QuickBar bar;
}
