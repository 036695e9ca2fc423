/*
 * Callback interface for the start, end and cancel of an animation.
 */
package mitara.widget;

public interface AnimationCallbacks
{

    public abstract void onAnimationCancel();

    public abstract void onAnimationEnd();

    public abstract void onAnimationStart();
}
