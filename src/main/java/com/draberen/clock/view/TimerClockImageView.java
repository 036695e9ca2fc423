/*
 * Draws a timer dial from BitmapCache bitmaps: a blank face, a degree ring faded by degreeAlpha, a
 * minute hand rotated by angle with its shadow, and a center cap. angle counts sixtieths of a
 * turn, so each unit turns the hand 6 degrees. Value animators started by animateReset,
 * showAnimated and hideAnimated feed listener objects built with this view, and all of them are
 * kept in the animators list. While any of them runs, setAngle only records the target instead of
 * moving the hand. showAnimated and hideAnimated cancel and clear the list before starting new
 * animators.
 */
package com.draberen.clock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.view.cache.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class TimerClockImageView extends View implements FocusListener {
    private static final String TAG = TimerClockImageView.class.getSimpleName();
    /**
     * Static, so every instance shares it; onDraw sets its alpha before each bitmap so that no
     * earlier alpha carries over.
     */
    private static Paint paint = new Paint();
    /**
     * Read by onDraw: degreeAlpha and handAlpha, in 0..1, scale ring and hand opacity; angle is
     * the hand position in sixtieths of a turn.
     */
    float degreeAlpha;
    float handAlpha;
    float angle;
    private int minuteShadowDelta;
    private Bitmap minuteHandShadowBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap degreeBitmap;
    /**
     * Last angle passed to setAngle or setAngleImmediately; showAnimated sweeps toward it.
     */
    private float targetAngle;
    /**
     * Animators started by this view, used both to test whether any is running and to cancel them.
     */
    private List animators;
    private Bitmap handCenterBitmap;
    private Bitmap blankBitmap;

    static {
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    public TimerClockImageView(Context context) {
        this(context, null, 0);
        animators = new ArrayList();
        degreeAlpha = 0.0F;
        handAlpha = 0.0F;
        angle = 0.0F;
        targetAngle = 0.0F;
    }

    public TimerClockImageView(Context context, AttributeSet attrset) {
        this(context, attrset, 0);
    }

    public TimerClockImageView(Context context, AttributeSet attrset, int defStyle) {
        super(context, attrset, defStyle);
        animators = new ArrayList();
        degreeAlpha = 0.0F;
        handAlpha = 0.0F;
        angle = 0.0F;
        targetAngle = 0.0F;
        // Bitmaps are loaded here as well as in onAttachedToWindow, so they are set from
        // construction on.
        blankBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
        degreeBitmap = BitmapCache.getInstance().getBitmap(R.drawable.degree);
        minuteHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        minuteHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
        // The shadow distance is read only here, so unlike the bitmaps it survives a detach.
        minuteShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_minute_hand_shadow);
    }

    /**
     * Places the bitmap's center on the view's center; e.g. a 300-pixel-wide bitmap in a
     * 400-pixel-wide view starts at x = 50. The save/restore pair keeps the rotation call from
     * affecting later draws.
     */
    private void drawCentered(Canvas canvas, Bitmap bitmap) {
        canvas.save();
        float xCenter = (float)((double)getWidth() / 2D);
        float yCenter = (float)((double)getHeight() / 2D);
        canvas.rotate(0.0F, xCenter, yCenter);
        canvas.drawBitmap(bitmap, (float)((double)xCenter - (double)bitmap.getWidth() / 2D), (float)((double)yCenter - (double)bitmap.getHeight() / 2D), paint);
        canvas.restore();
    }

    /**
     * Animates angle from its current value back to 0 over 400 ms. The animator is appended
     * without cancelling the others, and while it runs setAngle only stores targetAngle.
     */
    public final void animateReset() {
        ValueAnimator resetAngleAnimator = ValueAnimator.ofFloat(new float[] {
                angle, 0F
        });
        resetAngleAnimator.setInterpolator(new DecelerateInterpolator());
        resetAngleAnimator.setDuration(400L);
        resetAngleAnimator.addUpdateListener(new ResetAngleListener(this));
        animators.add(resetAngleAnimator);
        resetAngleAnimator.start();
    }

    /**
     * Always records newAngle as the target, but moves the hand and redraws only when no animator
     * is running, so an update arriving mid-animation doesn't make the hand jump. showAnimated
     * later sweeps toward the stored target.
     */
    public final void setAngle(double newAngle) {
        boolean animationRunning = false;
        targetAngle = (float) newAngle;
        for (int i = 0; i < animators.size(); i++) {
            if (((ValueAnimator) animators.get(i)).isRunning()) {
                animationRunning = true;
                break;
            }
        }
        if (!animationRunning) {
            angle = (float)newAngle;
            invalidate();
        }
    }

    /**
     * Cancels and drops earlier animators so their updates stop competing. Only bit 0 of flags is
     * tested. When it is set, a 400 ms sweep runs from 5 units (30 degrees) before targetAngle to
     * just past it; e.g. targetAngle 20 sweeps from 15. A 300 ms 0→1 animator feeding
     * FadeInListener always runs.
     */
    @Override
    public final void showAnimated(int flags) {
        for (int j = 0; j < animators.size(); j++)
            ((ValueAnimator)animators.get(j)).cancel();

        animators.clear();
        DecelerateInterpolator decelerateinterpolator = new DecelerateInterpolator();
        //Show Animation
        if ((flags & 1) != 0) {
            ValueAnimator animator1 = ValueAnimator.ofFloat(new float[] {
                    targetAngle - 5F, targetAngle + 0.006666667F
            });
            animator1.setInterpolator(decelerateinterpolator);
            animator1.setDuration(400L);
            animator1.addUpdateListener(new SweepInListener(this));
            animators.add(animator1);
            animator1.start();
        }
        ValueAnimator animator2 = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
        });
        animator2.setInterpolator(decelerateinterpolator);
        animator2.setDuration(300L);
        animator2.addUpdateListener(new FadeInListener(this));
        animators.add(animator2);
        animator2.start();
    }

    /**
     * Sets target and angle together and redraws without checking for running animators, unlike
     * setAngle.
     */
    public final void setAngleImmediately(double newAngle) {
        targetAngle = (float)newAngle;
        angle = (float)newAngle;
        invalidate();
    }

    /**
     * Cancels and clears earlier animators first. With bit 0 of flags set, a 400 ms sweep carries
     * the hand 15 units (90 degrees) past its current angle; e.g. angle 10 goes to 25. The 300 ms
     * fade starts from the current handAlpha, so hiding a half-faded hand continues from where it
     * is.
     */
    @Override
    public final void hideAnimated(int flags) {
        for (int j = 0; j < animators.size(); j++)
            ((ValueAnimator)animators.get(j)).cancel();

        animators.clear();
        DecelerateInterpolator decelerateinterpolator = new DecelerateInterpolator();
        //Hide Animation
        if ((flags & 1) != 0) {
            ValueAnimator animator1 = ValueAnimator.ofFloat(new float[] {
                    angle, angle + 15F
            });
            animator1.setInterpolator(decelerateinterpolator);
            animator1.setDuration(400L);
            animator1.addUpdateListener(new SweepOutListener(this));
            animators.add(animator1);
            animator1.start();
        }
        ValueAnimator animator2 = ValueAnimator.ofFloat(new float[] {
                handAlpha, 0.0F
        });
        animator2.setInterpolator(decelerateinterpolator);
        animator2.setDuration(300L);
        animator2.addUpdateListener(new FadeOutListener(this));
        animators.add(animator2);
        animator2.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the bitmaps that onDetachedFromWindow cleared; on the first attach they are
        // simply fetched again.
        blankBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
        degreeBitmap = BitmapCache.getInstance().getBitmap(R.drawable.degree);
        minuteHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        minuteHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
    }

    /**
     * Drops the bitmap references. onAttachedToWindow loads them again, so drawing after a
     * reattach has bitmaps to use.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        blankBitmap = null;
        degreeBitmap = null;
        minuteHandBitmap = null;
        minuteHandShadowBitmap = null;
        handCenterBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The face is always opaque. The ring and hand use their alpha fields scaled to 0..255;
        // e.g. handAlpha 0.5 gives 127.
        paint.setAlpha(255);
        drawCentered(canvas, blankBitmap);
        paint.setAlpha((int)(255F * degreeAlpha));
        drawCentered(canvas, degreeBitmap);
        paint.setAlpha((int)(handAlpha * 255F));
        double position = angle;
        double shadowDelta = minuteShadowDelta;
        canvas.save();
        float x = (float)((double)getWidth() / 2D);
        float y = (float)((double)getHeight() / 2D);
        // Rotation is 6 degrees per unit of angle, so angle 15 turns the hand 90 degrees clockwise
        // around the view center.
        canvas.rotate((float)(6D * position), x, y);
        float handLeft = (float)((double)x - (double)minuteHandBitmap.getWidth() / 2D);
        // The hand image is placed so that 6.5/8 of its height lies above the center, the point it
        // rotates around.
        float handTop = (float)((double)y - ((double)minuteHandBitmap.getHeight() * 6.5D) / 8D);
        // In the rotated frame the shadow is offset by (sin θ, cos θ) times the delta; rotating
        // that back by θ gives (0, delta), so the shadow always falls delta pixels straight below
        // the hand on screen. At angle 15 (θ = 90°) the local offset is (delta, 0), which the
        // rotation turns into (0, delta).
        float shadowLeft = (float)((double)handLeft + Math.sin((6D * position / 180D) * 3.1415926535897931D) * shadowDelta);
        float shadowTop = (float)((double)handTop + Math.cos((6D * position / 180D) * 3.1415926535897931D) * shadowDelta);
        canvas.drawBitmap(minuteHandShadowBitmap, shadowLeft, shadowTop, paint);
        canvas.drawBitmap(minuteHandBitmap, handLeft, handTop, paint);
        canvas.restore();
        // The center cap goes last, at full opacity, over the hand.
        paint.setAlpha(255);
        drawCentered(canvas, handCenterBitmap);
    }
}
