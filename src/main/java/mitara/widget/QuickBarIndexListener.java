/*
 * Sets touchBlocked on an RQuickBar while an animation runs. On end it clears the flag and calls
 * resetState with the index fixed at construction, so each index needs its own listener. Cancel is
 * followed by end, so a cancelled animation also releases the block.
 */
package mitara.widget;

import android.animation.Animator;

class QuickBarIndexListener implements Animator.AnimatorListener {

    final RQuickBar quickBar;
    final int index;

    QuickBarIndexListener(RQuickBar quickBar, int index) {
        this.quickBar = quickBar;
        this.index = index;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        quickBar.touchBlocked = false;
        quickBar.resetState(index);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        quickBar.touchBlocked = true;
    }

}
