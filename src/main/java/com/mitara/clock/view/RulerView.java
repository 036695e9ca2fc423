/*
 * Vertical ruler picker for a countdown of up to one hour, holding its value in currentTime as
 * milliseconds. Vertical finger travel becomes time at getWei seconds per pixel, so the full ruler
 * length covers 3600 seconds, and onDraw shifts the ruler bitmap to follow currentTime. On release
 * the value is rounded through ClockUtils and clamped, then reported to the PickerCallback. After
 * a real drag it is also saved under TIMER_COUNTDOWN_KEY in the "CountDownData" preferences. The
 * animate methods run ValueAnimators whose update listeners are given this view, and touches are
 * refused while one runs.
 */
package com.mitara.clock.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.draberen.clock.R;
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockUtils;

public class RulerView extends View {
    static final Handler handler = new Handler();
    public static String TIMER_COUNTDOWN_KEY = "timer_countdown";

    protected Bitmap ruler;
    /**
     * Milliseconds, kept within 0..3600000 by clampTime except during snapBackToEnd, which starts
     * below zero.
     */
    int currentTime = 0;
    /**
     * Pixel length that stands for one hour; init replaces this value with the ruler_length
     * dimension.
     */
    private int rulerLength = 480;
    private boolean timeLocked = false;
    private long downTime = 0;
    private double touchStartY;
    private boolean dragged = false;
    private boolean cancelled = false;
    private boolean longPressed = false;
    private PickerCallback listener;

    private int startValue;
    private int rulerOffset;
    private Rect srcRect;
    private Rect dstRect;
    /**
     * Last value set by a release or by setTime; setCur leaves it as it is.
     */
    long displayTime = 0;

    private int maxFlingVelocity = 0;
    private int minFlingVelocity = 0;
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    ImageView animView;
    float scale = 0.1F;

    /**
     * Called from every constructor; the two-argument one reaches it twice, once through the
     * three-argument constructor. srcRect skips the top rulerOffset rows of the bitmap, and
     * dstRect is reset on every draw.
     */
    private void init() {
        loadRuler();
        rulerLength = getResources().getDimensionPixelSize(R.dimen.ruler_length);
        maxFlingVelocity = ViewConfiguration.get(
                ClockApp.getInstance().getApplicationContext()).getScaledMaximumFlingVelocity();
        // A release counts as a fling only above ten times the platform's minimum fling speed.
        minFlingVelocity = ViewConfiguration.get(
                ClockApp.getInstance().getApplicationContext()).getScaledMinimumFlingVelocity() * 10;
        rulerOffset = getResources().getDimensionPixelSize(R.dimen.ruler_offset);
        srcRect = new Rect(0, rulerOffset, ruler.getWidth(), ruler.getHeight());
        dstRect = new Rect(srcRect);
    }

    public RulerView(Context context) {
        super(context, null);
        init();
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void loadRuler() {
        ruler = BitmapFactory.decodeResource(getResources(), R.drawable.ruler);
    }

    /**
     * Touch limit in pixels: the current time converted to pixels plus the part of the bitmap
     * beyond the ruler length. For example, 600000 ms at 7.5 s/px is 80 px, and a 600 px bitmap
     * with length 480 adds 120, giving 200. A touch that goes down below that line is refused.
     */
    private int getAvailableLengthByTime() {
        return (int)(currentTime / 1000 / getWei() + 0.5) + (ruler.getHeight() - getLength());
    }

    private int getLength() {
        return rulerLength;
    }

    private int getRulerHeight() {
        return ruler == null ? 0 : ruler.getHeight() - rulerOffset;
    }

    /**
     * Seconds per pixel, 3600 / length, e.g. 7.5 for a length of 480.
     */
    private double getWei() {
        return 60 * 60.0 / getLength();
    }

    /**
     * Animates currentTime back to 0 in 255 ms. removeAllListeners drops only AnimatorListeners,
     * so the update listener added just before stays and the end listener becomes the only
     * lifecycle listener.
     */
    public void animateToStart() {
        cancelAnimator(animator);
        animator = ValueAnimator.ofInt(currentTime, 0);
        animator.addUpdateListener(new RulerViewValueListener(RulerView.this));
        animator.setDuration(255);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.removeAllListeners();
        animator.addListener(new RulerAnimationEndListener(RulerView.this));
        animator.start();
    }

    public void animateTo(int from, int to, int duration, TimeInterpolator interpolator) {
        cancelAnimator(animator);
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new RulerViewScrollUpdater(RulerView.this));
        animator.start();
    }

    /**
     * Starts the value below zero by the bitmap's extra pixels, e.g. -120 px times 7.5 s times
     * 1000 = -900000 ms, then overshoots to 0 in 412 ms so the ruler springs into place.
     */
    public void snapBackToEnd() {
        cancelAnimator(animator);
        currentTime = (int) (-(ruler.getHeight() - getLength()) * getWei() * 1000);
        animator = ValueAnimator.ofInt(currentTime, 0);
        animator.addUpdateListener(new RulerViewAnimatorUpdater(RulerView.this));
        animator.setDuration(412);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }

    /**
     * Stripping all listeners after cancel keeps an old animation's end or update callbacks from
     * acting on the view once a new one starts.
     */
    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * Bounds to one hour: -5 gives 0 and 4000000 gives 3600000.
     */
    private int clampTime(int time) {
        time = time > 0 ? time : 0;
        time = time > 3600000 ? 3600000 : time;
        return time;
    }

    public int getCur() {
        return currentTime;
    }

    public int getTime() {
        return currentTime;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ruler == null || ruler.isRecycled()) {
            loadRuler();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is unusable after this; onAttachedToWindow loads it again.
        ruler.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int time = currentTime / 1000;
        final int rulerWidth = ruler.getWidth();
        int selectorPositon = 0;
        // The top edge works out to selectorPositon - getLength(). At 0 ms the ruler is drawn a
        // full length above the view's top, and 30 minutes at 7.5 s/px gives 240, so top is -240.
        // The position is capped at the length, but negative times move it further up.
        selectorPositon = (int) (time / getWei() + 0.5);
        selectorPositon = Math.min(selectorPositon, getLength());
        // Centres the bitmap horizontally.
        int left = (getWidth() - rulerWidth) / 2;
        int top = selectorPositon + (getRulerHeight() - getLength()) - getRulerHeight();
        int right = ruler.getWidth() + left;
        int bottom = getRulerHeight() + top;
        dstRect.set(left, top, right, bottom);
        canvas.drawBitmap(ruler, srcRect, dstRect, null);
    }

    /**
     * Obtained lazily; it is released on an up without fling or on cancel.
     */
    private void trackVelocity(MotionEvent event) {
        logDebug("acquireVelocityTracker");
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        logDebug("onTouchEvent(" + event + ")");
        // While an animation runs, or the view is disabled, no event of the gesture is taken.
        final boolean isRunning = animator != null && animator.isRunning();
        if (isRunning) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }

        trackVelocity(event);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchStartY = event.getY();
            // Returning false from down means no further events of this gesture reach this view.
            if (touchStartY > getAvailableLengthByTime()) {
                return false;
            }
            startValue = currentTime;
            downTime = System.currentTimeMillis();
            dragged = false;
            cancelled = false;
            longPressed = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!cancelled) {
                // A move left of the view is consumed but changes nothing.
                if (event.getX() < 0) {
                    return true;
                }
                long timeElapsed = System.currentTimeMillis() - downTime;
                // Any move within 200 ms after down sets longPressed and changes nothing; on up
                // that flag keeps the last dragged value instead of recomputing it from the final
                // y.
                if (timeElapsed < 200) {
                    longPressed = true;
                    break;
                }
                // Discard trivial moves only when not yet dragged
                if (dragged || Math.abs(event.getY() - touchStartY) >= 45 / getWei()) {
                    currentTime = (int) (startValue + (event.getY() - touchStartY) * getWei()
                            * 1000);
                    currentTime = clampTime(currentTime);
                    // onStart fires once, at the first real drag movement, before onChange.
                    if (!dragged && listener != null) {
                        listener.onStart(currentTime);
                    }
                    dragged = true;
                    if (listener != null) {
                        listener.onChange(currentTime);
                    }
                    invalidate();
                }
            } else {
                return false;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!cancelled) {
                if (!longPressed) {
                    currentTime = (int) (startValue + (event.getY() - touchStartY) * getWei()
                            * 1000);
                }
                // Seconds are dropped first; the local clamp then bounds the value to one hour.
                currentTime = ClockUtils.removeSecondFromTime(currentTime);
                currentTime = clampTime(currentTime);
                displayTime = currentTime;

                if (listener != null) {
                    float deltaY = (float) (event.getY() - touchStartY);
                    // Only an upward release is tested as a fling. Above the speed limit, onFinish
                    // is called and the break skips the tracker release, onStop and the saved
                    // value.
                    boolean shouldFling = listener != null && deltaY < 0;
                    if (shouldFling) {
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int yVelocity = (int) velocityTracker.getYVelocity();
                        if (Math.abs(yVelocity) > minFlingVelocity) {
                            listener.onFinish(currentTime);
                            break;
                        }
                    }
                }
                releaseVelocityTracker();

                if (dragged) {
                    if (listener != null) {
                        listener.onStop(currentTime);
                    }

                    // commit writes synchronously; the stored value is the rounded, clamped time.
                    SharedPreferences preference = ClockApp.getInstance().getSharedPreferences(
                            "CountDownData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preference.edit();
                    edit.putLong(TIMER_COUNTDOWN_KEY, currentTime);
                    edit.commit();
                    invalidate();
                }
            } else {
                return false;
            }
            break;
        // Cancel only releases the tracker; currentTime keeps whatever the moves set.
        case MotionEvent.ACTION_CANCEL:
            releaseVelocityTracker();
            break;
        default:
            break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        logDebug("releaseVelocityTracker");
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void logDebug(String message) {
    }

    public void setAnimView(ImageView imageView) {
        animView = imageView;
    }

    /**
     * While true, move and up events return false and change nothing; the next down sets it back
     * to false.
     */
    public void setCancelClick(boolean flag) {
        cancelled = flag;
    }

    /**
     * Clamps and redraws without touching displayTime, unlike setTime.
     */
    public void setCur(int cur) {
        currentTime = clampTime(cur);
        invalidate();
    }

    public void setListener(PickerCallback pickerCallback) {
        listener = pickerCallback;
    }

    /**
     * Ignored while timeLocked is set; otherwise clamps, redraws and records displayTime.
     */
    public void setTime(int time) {
        if (!timeLocked) {
            currentTime = clampTime(time);
            invalidate();
            displayTime = currentTime;
        }
    }
}
