/*
 * Brackets a hide animation on an RQuickBar. On start it sets interactionLocked and forceDraw and
 * calls invalidate; on end it clears interactionLocked and calls showClosed. A cancelled Animator
 * still reports end, so the lock is released either way.
 */
package mitara.widget;

import android.animation.Animator;

class QuickBarHideListener2 implements Animator.AnimatorListener {

    final RQuickBar quickBar;

    QuickBarHideListener2(RQuickBar quickBar) {
        this.quickBar = quickBar;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        quickBar.interactionLocked = false;
        quickBar.showClosed();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        quickBar.interactionLocked = true;
        quickBar.forceDraw = true;
        quickBar.invalidate();
    }

}
