/*
 * Draws a ruler bitmap that slides vertically with offset, kept in thousandths of a unit, where
 * 3600 units span rulerLength pixels, and turns vertical drags and upward flings into
 * RulerScrollListener calls. onTouchEvent converts finger travel into offset, setOffset and the
 * animate methods set it from outside, and onDraw maps the current offset back to a bitmap
 * position. One ValueAnimator is kept: each animate method cancels the previous one first, and
 * touches are ignored while it runs. The bitmap is recycled on detach and decoded again on attach.
 */
package com.draberen.clock.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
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

import com.draberen.clock.ClockUtils;
import com.draberen.clock.R;

public class RulerView extends View
{

    static final Handler handler;
    private ValueAnimator animator;
    protected Bitmap rulerBitmap;
    /**
     * Pixels covered by the full 3600-unit range; init replaces the 480 default from resources.
     */
    private int rulerLength = 480;
    /**
     * Rows at the top of the bitmap that are never drawn; srcRect starts below them.
     */
    private int rulerOffset;
    private RulerScrollListener listener;
    private Rect srcRect;
    private Rect dstRect;
    private double touchStartY;
    /**
     * offset at ACTION_DOWN, the base a drag adds to.
     */
    private int startOffset;
    private boolean locked = false;
    /**
     * Time of ACTION_DOWN; moves within the next 200 ms never start a drag.
     */
    private long touchTime = 0L;
    /**
     * True once a move has started dragging; only then does ACTION_UP snap and report an offset.
     */
    private boolean dragged = false;
    private int maxFlingVelocity = 0;
    /**
     * Ten times the system minimum; an upward release faster than this is treated as a fling.
     */
    private int minFlingVelocity = 0;
    private VelocityTracker velocityTracker;
    ImageView imageView;
    /**
     * Position in thousandths of a unit, 0 to 3,600,000 after clampOffset.
     */
    int offset = 0;

    public RulerView(Context context)
    {
        super(context, null);
        init();
    }

    public RulerView(Context context, AttributeSet attr)
    {
        this(context, attr, 0);
        init();
    }

    public RulerView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        init();
    }

    /**
     * Cancels a running animator, then drops its listeners so a replaced animation makes no later
     * callbacks.
     */
    private static void cancelAnimator(ValueAnimator valueanimator)
    {
        if(valueanimator != null)
        {
            if(valueanimator.isRunning())
                valueanimator.cancel();
            valueanimator.removeAllListeners();
            valueanimator.removeAllUpdateListeners();
        }
    }

    /**
     * Limits to 0..3,600,000, i.e. 0 to 3600 units; negative input gives 0.
     */
    private static int clampOffset(int i)
    {
        int result;
        if(i > 0)
            result = i > 3600000 ? 3600000 : i;
        else
            result = 0;
        return result;
    }

    private void init()
    {
        rulerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ruler);
        rulerLength = getResources().getDimensionPixelSize(R.dimen.ruler_length);
        rulerOffset = getResources().getDimensionPixelSize(R.dimen.ruler_offset);
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        minFlingVelocity = 10 * ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        // The source skips the top rulerOffset rows; dstRect is overwritten in every onDraw.
        srcRect = new Rect(0, rulerOffset, rulerBitmap.getWidth(), rulerBitmap.getHeight());
        dstRect = new Rect(srcRect);
    }

    /**
     * Units per pixel, 3600 / rulerLength, e.g. 7.5 for 480 px.
     */
    private double degreesPerPixel()
    {
        return 3600D / (double)rulerLength;
    }

    private void releaseVelocityTracker()
    {
        if(velocityTracker != null)
        {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Height of the drawn part of the bitmap, below rulerOffset; 0 when there is no bitmap.
     */
    private int maxScrollOffset()
    {
        int i;
        if(rulerBitmap == null)
            i = 0;
        else
            i = rulerBitmap.getHeight() - rulerOffset;
        return i;
    }

    public final int getOffset()
    {
        return offset;
    }

    public final void setOffset(int i)
    {
        if(!locked)
        {
            offset = clampOffset(i);
            invalidate();
        }
    }

    /**
     * Animates from i to j over k ms with the given interpolator; RulerAnimationUpdateListener
     * receives each value.
     */
    public final void animateOffset(int i, int j, int k, TimeInterpolator timeinterpolator)
    {
        cancelAnimator(animator);
        animator = ValueAnimator.ofInt(i, j);
        animator.setDuration(k);
        animator.setInterpolator(timeinterpolator);
        animator.addUpdateListener(new RulerAnimationUpdateListener(this));
        animator.start();
    }

    public final void setImageView(ImageView imageview)
    {
        imageView = imageview;
    }

    public final void setListener(RulerScrollListener rulerscrolllstnr)
    {
        listener = rulerscrolllstnr;
    }

    public final void cancelAnimation()
    {
        cancelAnimator(animator);
    }

    /**
     * Runs offset down to 0 over 255 ms with deceleration; RulerResetAnimatorListener is its only
     * listener.
     */
    public final void animateToZero()
    {
        cancelAnimator(animator);
        animator = ValueAnimator.ofInt(new int[] {
            offset, 0
        });
        animator.addUpdateListener(new RulerResetUpdateListener(this));
        animator.setDuration(255L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.removeAllListeners();
        animator.addListener(new RulerResetAnimatorListener(this));
        animator.start();
    }

    public final void animateOvershoot()
    {
        cancelAnimator(animator);
        // The start value is negative and bypasses clampOffset: the drawn height beyond
        // rulerLength in thousandths, e.g. (960 - 480) px × 7.5 × 1000 = -3,600,000, animated up
        // past 0 and back over 412 ms.
        offset = (int)(-((double)(maxScrollOffset() - rulerLength) * degreesPerPixel() * 1000D));
        animator = ValueAnimator.ofInt(new int[] {
            offset, 0
        });
        animator.addUpdateListener(new RulerOvershootUpdateListener(this));
        animator.setDuration(412L);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if(rulerBitmap == null || rulerBitmap.isRecycled())
            rulerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ruler);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The bitmap is recycled here and decoded again in onAttachedToWindow when the view is
        // reattached to a window.
        rulerBitmap.recycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Whole units, converted to pixels with rounding and capped at rulerLength: offset
        // 1,800,000 with rulerLength 480 gives 1800 / 7.5 = 240 px.
        int i = offset / 1000;
        int j = rulerBitmap.getWidth();
        int k = Math.min((int)(0.5D + (double)i / degreesPerPixel()), rulerLength);
        // Centres the bitmap horizontally.
        int l = (getWidth() - j) / 2;
        // Reduces to k - rulerLength: at offset 0 the bitmap top sits rulerLength pixels above the
        // view, and at the full offset it sits at 0; k 240 with rulerLength 480 puts it at -240.
        int i1 = k + (maxScrollOffset() - rulerLength) - maxScrollOffset();
        int j1 = rulerBitmap.getWidth() + l;
        // The destination height equals maxScrollOffset, the source height, so the bitmap is drawn
        // unscaled.
        int k1 = maxScrollOffset() + i1;
        dstRect.set(l, i1, j1, k1);
        canvas.drawBitmap(rulerBitmap, srcRect, dstRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        boolean handled = false;
        String s = (new StringBuilder("onTouchEvent(")).append(motionevent).append(")").toString();
        // While an animation runs or the view is disabled, nothing is tracked and false is
        // returned.
        if((animator == null || !animator.isRunning()) && isEnabled())
        {
            if(velocityTracker == null)
                velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(motionevent);
            switch(motionevent.getAction())
            {
            case 0:
                touchStartY = motionevent.getY();
                // Touches below the visible end of the ruler are not handled
                if(touchStartY > (int)((double)(offset / 1000) / degreesPerPixel() + 0.5D) + (maxScrollOffset() - rulerLength))
                    return handled;
                startOffset = offset;
                touchTime = System.currentTimeMillis();
                dragged = false;
                break;

            case 1:
                // Only an upward release, ending above the down point, can fling; velocity is in
                // pixels per second capped at maxFlingVelocity, and a fling skips the drag end
                // below.
                if(listener != null && motionevent.getY() - touchStartY < 0.0D)
                {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int i = (int)velocityTracker.getYVelocity();
                    String s1 = (new StringBuilder("current velocityY:")).append(i).append(", maxVelocityX:").append(minFlingVelocity).toString();
                    if(Math.abs(i) > minFlingVelocity)
                    {
                        listener.onFling();
                        break;
                    }
                }
                releaseVelocityTracker();
                // Taps and short moves never set dragged, so they leave offset unchanged.
                if(dragged)
                {
                    // Same displacement formula as a move, then snapped by ClockUtils.snapOffset
                    // and clamped again.
                    offset = (int)((double)startOffset + (motionevent.getY() - touchStartY) * degreesPerPixel() * 1000D);
                    offset = ClockUtils.snapOffset(offset);
                    offset = clampOffset(offset);
                    if(listener != null)
                        listener.onDragEnd(offset);
                    invalidate();
                }
                break;

            case 2:
                // A drag starts only after 200 ms and once the finger has moved 45 /
                // degreesPerPixel() pixels (6 px for rulerLength 480); after that every move
                // follows.
                if(System.currentTimeMillis() - touchTime >= 200L && (dragged || !(Math.abs(motionevent.getY() - touchStartY) < 45D / degreesPerPixel())))
                {
                    // Moving down raises offset: 40 px with 7.5 units per pixel adds 40 × 7.5 ×
                    // 1000 = 300,000.
                    offset = (int)((double)startOffset + (motionevent.getY() - touchStartY) * degreesPerPixel() * 1000D);
                    offset = clampOffset(offset);
                    // onDragStart fires once, on the move that starts the drag.
                    if(!dragged && listener != null)
                    {
                        RulerScrollListener rulerscrolllstnr = listener;
                        int j = offset;
                        rulerscrolllstnr.onDragStart();
                    }
                    dragged = true;
                    if(listener != null)
                        listener.onDrag(offset);
                    invalidate();
                }
                break;

            // A cancel only releases the tracker; offset keeps its last dragged value.
            case 3:
                releaseVelocityTracker();
                break;

            default:
                break;
            }
            handled = true;
        }
        return handled;
    }

    static 
    {
        handler = new Handler();
    }
}
