/*
 * Animator listener that sets the quick bar's locked flag while a hide animation runs, then clears
 * it and calls resetState with the index given at construction.
 */
package mitara.widget;

import android.animation.Animator;

class QuickBarHideListener
    implements android.animation.Animator.AnimatorListener
{

    QuickBarHideListener(QuickBar quickbar, int i)
    {
        quickBar = quickbar;
        index = i;
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        // Animator.cancel also calls onAnimationEnd, so a cancelled run still unlocks.
        quickBar.locked = false;
        quickBar.resetState(index);
    }

    @Override
    public void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
        quickBar.locked = true;
    }

    final int index;
    final QuickBar quickBar;
}
