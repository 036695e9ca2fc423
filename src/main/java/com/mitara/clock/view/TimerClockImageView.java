/*
 * Draws a timer dial: a scale and a minute hand at their own alphas, then a hand center at full
 * opacity, all centred on the view. The setters store the hand position in targetTime and
 * minuteHandAngle; setTimeAndUpdateUIIfNotAniming leaves the angle alone while any listed animator
 * runs. The focus methods cancel the running animators and start new ones whose values go to
 * updaters built with this view. Bitmaps are dropped on detach and fetched from BitmapCache again
 * on attach.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draberen.clock.R;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.view.dialog.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class TimerClockImageView extends View implements FocusCallback {

    private static final String tag = TimerClockImageView.class.getSimpleName();

    /**
     * Shared by all instances, so each draw sets its own alpha, and onDraw restores 255 for the
     * center.
     */
    private static Paint paint;

    private Bitmap degreeBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap minuteHandShadowBitmap;
    private Bitmap handCenterBitmap;

    /**
     * Alphas run from 0 to 1. Both start at 0, so only the hand center shows until they are
     * raised.
     */
    float degreeAlpha = 0f;
    float minuteHandAlpha = 0f;
    /**
     * Multiplied by 6 to get degrees: 15 is a quarter turn and 60 a full one.
     */
    float minuteHandAngle = 0f;
    private int shadowDelta;
    private float targetTime = 0f;

    private List<ValueAnimator> animators = new ArrayList<>();

    static {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    public TimerClockImageView(Context context) {
        this(context, null);
    }

    public TimerClockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerClockImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAlpha((int) (degreeAlpha * 255));
        drawHand(canvas, degreeBitmap, 0, 0);
        paint.setAlpha((int) (minuteHandAlpha * 255));
        drawMinuteHand(canvas, minuteHandAngle, shadowDelta);
        paint.setAlpha(255);
        drawHand(canvas, handCenterBitmap, 0, 0);
    }
    
    /**
     * The pivot sits 6.9/8 of the way down the hand bitmap. The shadow offset (sin θ, cos θ) ×
     * shadowDelta is added in the rotated frame, and after rotation it always maps to shadowDelta
     * pixels straight down on screen. At 90 degrees, for example, it is (shadowDelta, 0) before
     * rotation.
     */
    private void drawMinuteHand(Canvas canvas, double degree, double shadowDelta)
    {
        canvas.save();
        float px = (float) (getWidth() / 2.0);
        float py = (float) (getHeight() / 2.0);
        canvas.rotate((float)(degree * 6), px, py);
        float realPx = (float) (px - minuteHandBitmap.getWidth()/2.0);
        float realPy = (float) (py - minuteHandBitmap.getHeight()*6.9/8.0);
        float shadowPx = (float) (realPx + Math.sin(6*degree/180*Math.PI) * shadowDelta);
        float shadowPy = (float) (realPy + Math.cos(6*degree/180*Math.PI) * shadowDelta);
        canvas.drawBitmap(minuteHandShadowBitmap, shadowPx, shadowPy, paint);
        canvas.drawBitmap(minuteHandBitmap, realPx, realPy, paint);
        canvas.restore();
    }

    /**
     * onDraw passes degree 0 and overHead 0, so both bitmaps are drawn unrotated and centred;
     * overHead 1 would put the pivot 6.5/8 down instead.
     */
    private void drawHand(Canvas canvas, Bitmap bitmap, double degree, int overHead) {
        canvas.save();
        float px = (float) (getWidth() / 2.0);
        float py = (float) (getHeight() / 2.0);
        canvas.rotate((float) (6 * degree), px, py);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (1 == overHead) {
            py = (float) (py - height * 6.5 / 8.0);
        } else {
            py = (float) (py - height / 2.0);
        }
        px = (float) (px - width / 2.0);
        canvas.drawBitmap(bitmap, px, py, paint);
        canvas.restore();
    }

    private void init() {
        loadBitmaps();
    }

    private boolean isAnimating() {
        for (int i = 0; i < animators.size(); i++) {
            if (animators.get(i).isRunning())
                return true;
        }
        return false;
    }

    /**
     * Runs from the constructor and on every attach, refilling the fields cleared on detach.
     */
    protected void loadBitmaps() {
        degreeBitmap = BitmapCache.getInstance().getBitmap(R.drawable.degree);
        minuteHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        minuteHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
        shadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_minute_hand_shadow);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadBitmaps();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmaps are reloaded in onAttachedToWindow when the view is attached again.
        degreeBitmap = null;
        minuteHandBitmap = null;
        minuteHandShadowBitmap = null;
        handCenterBitmap = null;
    }

    /**
     * Cancelling first keeps two animation sets from driving the view at once. Bit 0 of flag adds
     * a 400 ms run from targetTime - 5 to just past it: a targetTime of 10 gives 5 to about
     * 10.0067. The 300 ms 0-to-1 animator always runs.
     */
    @Override
    public void onFocusGet(int flag) {
        for(int i=0; i < animators.size(); i++) {
            animators.get(i).cancel();
        }
        animators.clear();
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        if((flag & 1) != 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(targetTime - 5, targetTime + 1f/150);
            animator.setInterpolator(interpolator);
            animator.setDuration(400);
            animator.addUpdateListener(new TimerClockAlphaUpdater2(this));
            animators.add(animator);
            animator.start();
        }

        ValueAnimator animator6 = ValueAnimator.ofFloat(0, 1);
        animator6.setInterpolator(interpolator);
        animator6.setDuration(300);
        animator6.addUpdateListener(new TimerClockRingUpdater(this));
        animators.add(animator6);
        animator6.start();
    }

    /**
     * Bit 0 adds a 400 ms run from minuteHandAngle to 15 more, a quarter turn. The 300 ms run
     * starts at the current minuteHandAlpha rather than 1, so a partly raised value does not jump.
     */
    @Override
    public void onFocusLost(int flag) {
        for(int i=0; i < animators.size(); i++) {
            animators.get(i).cancel();
        }
        animators.clear();

        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        if((flag & 1) != 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(minuteHandAngle, minuteHandAngle+15);
            animator.setInterpolator(interpolator);
            animator.setDuration(400);
            animator.addUpdateListener(new TimerClockAlphaUpdater3(this));
            animators.add(animator);
            animator.start();
        }

        ValueAnimator animator6 = ValueAnimator.ofFloat(minuteHandAlpha, 0);
        animator6.setInterpolator(interpolator);
        animator6.setDuration(300);
        animator6.addUpdateListener(new TimerClockRingUpdater2(this));
        animators.add(animator6);
        animator6.start();
    }

    public void setTimeAndUpdateAnyway(double curT) {
        targetTime = (float)curT;
        minuteHandAngle = (float) curT;
        invalidate();
    }

    /**
     * targetTime is always kept for the next onFocusGet, but the angle waits until no animator
     * runs, so an animation in flight is not overwritten.
     */
    public void setTimeAndUpdateUIIfNotAniming(double curT) {
        targetTime = (float)curT;
        if(!isAnimating()) {
            minuteHandAngle = (float) curT;
            invalidate();
        }
    }

    /**
     * Does not cancel earlier animators. It appends a 400 ms run from the current angle to 0,
     * which also keeps isAnimating true while the run lasts.
     */
    public void resetMinuteHand() {
        ValueAnimator animator6 = ValueAnimator.ofFloat(minuteHandAngle, 0);
        animator6.setInterpolator(new DecelerateInterpolator());
        animator6.setDuration(400);
        animator6.addUpdateListener(new TimerClockAlphaUpdater(this));
        animators.add(animator6);
        animator6.start();
    }
}
