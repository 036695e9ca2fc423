/*
 * Draws an analog clock face from bitmaps held in BitmapCache, with hour, minute and second hands
 * whose angles and opacities live in fields that onDraw reads on each frame. animateIn and
 * animateOut cancel whatever ValueAnimators are running and start six new ones, an angle and an
 * alpha animator per hand, each with an update listener built around this view. Both methods keep
 * those animators in one list so the next call can cancel them. updateTimeIfIdle copies the
 * wall-clock time into the angle fields only when none of the listed animators is running, so the
 * time is never written while an animation is in progress. Bitmap references are dropped on detach
 * and fetched again on attach.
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

import com.draberen.clock.ClockUtils;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.view.cache.BitmapCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NullClockImageView extends View implements FocusListener {
    /**
     * Shared by every instance; each draw step sets the alpha it needs before drawing, so one
     * hand's opacity does not carry over to the next bitmap.
     */
    private static Paint sPaint;
    private boolean enabled;
    /**
     * Holds the ValueAnimators started by the latest animateIn or animateOut; each of those
     * methods cancels and clears it before refilling it, and updateTimeIfIdle scans it.
     */
    private List animators;
    private Bitmap blankClockBitmap;
    private Bitmap blankCircleBitmap;
    private Bitmap handCenterBitmap;
    private Bitmap handCenterBlackBitmap;
    private Bitmap handCenterMiddleBitmap;
    private Bitmap hourHandBitmap;
    private Bitmap hourHandBlackBitmap;
    private Bitmap hourHandShadowBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap minuteHandBlackBitmap;
    private Bitmap minuteHandShadowBitmap;
    private Bitmap secHandBitmap;
    private Bitmap secHandShadowBitmap;
    /**
     * Shadow offsets in pixels, from dimension resources; onDraw uses each one to shift a hand's
     * shadow by that many pixels on screen.
     */
    private int secondShadowDelta;
    private int hourShadowDelta;
    private int minuteShadowDelta;
    /**
     * Set by updateTimeIfIdle and cleared by onDraw once the 0.15 second offset has been taken
     * back, so the offset is subtracted only once per update.
     */
    private boolean secondOffsetPending;
    /**
     * Angles are kept in clock units rather than degrees: updateTimeIfIdle stores the hour of day
     * (0 to 23), the minute and the second, and onDraw converts them.
     */
    float hourAngle;
    float minuteAngle;
    float secondAngle;
    /**
     * Opacities from 0 to 1, scaled by 255 for the paint; a hand whose alpha is 0 or below is not
     * drawn at all.
     */
    float hourAlpha;
    float minuteAlpha;
    float secondAlpha;
    
    static {
        NullClockImageView.sPaint = new Paint();
        NullClockImageView.sPaint.setAntiAlias(true);
        // setFlags replaces the whole flag set (1 is Paint.ANTI_ALIAS_FLAG), so setFilterBitmap
        // has to come after it or its flag would be wiped.
        NullClockImageView.sPaint.setFlags(1);
        NullClockImageView.sPaint.setFilterBitmap(true);
    }
    
    public NullClockImageView(final Context context) {
        this(context, null);
    }
    
    public NullClockImageView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }
    
    public NullClockImageView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        // The hands start fully opaque, so the clock is visible before any animation has run.
        this.enabled = true;
        this.hourAlpha = 1.0f;
        this.minuteAlpha = 1.0f;
        this.secondAlpha = 1.0f;
        this.animators = new ArrayList();
        // The same thirteen lookups are repeated in onAttachedToWindow; a bitmap added or renamed
        // here must be changed there as well.
        this.blankClockBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
        this.blankCircleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_circle);
        this.hourHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand);
        this.hourHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_black);
        this.hourHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_shadow);
        this.minuteHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        this.minuteHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_black);
        this.minuteHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        this.secHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
        this.secHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand_shadow);
        this.handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
        this.handCenterBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_black);
        this.handCenterMiddleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_middle);
        // getDimensionPixelSize rounds each dimension to whole pixels.
        this.hourShadowDelta = this.getResources().getDimensionPixelSize(R.dimen.delta_for_hour_hand_shadow);
        this.minuteShadowDelta = this.getResources().getDimensionPixelSize(R.dimen.delta_for_minute_hand_shadow);
        this.secondShadowDelta = this.getResources().getDimensionPixelSize(R.dimen.delta_for_second_hand_shadow);
    }
    
    /**
     * Puts the bitmap's centre on the view's centre, for example a 100-pixel bitmap in a 400-pixel
     * view lands at x = 200 - 50 = 150, and draws with whatever alpha sPaint currently holds.
     */
    private void drawCentered(final Canvas canvas, final Bitmap bitmap) {
        canvas.drawBitmap(bitmap, (float)(this.getWidth() / 2.0 - bitmap.getWidth() / 2.0), (float)(this.getHeight() / 2.0 - bitmap.getHeight() / 2.0), NullClockImageView.sPaint);
    }
    
    @Override
    public final void animateIn(final int n) {
        final String message = "onFocusLost(),flag:" + n;
        // Cancelling first keeps earlier animators from updating the view alongside the new ones;
        // clearing afterwards leaves the list holding only the six started below.
        for (int i = 0; i < this.animators.size(); ++i) {
            ((ValueAnimator)this.animators.get(i)).cancel();
        }
        this.animators.clear();
        // One decelerating interpolator is shared by all six animators.
        final DecelerateInterpolator fullLineAnimateIn = new DecelerateInterpolator();
        // The hour value runs from 2 units below ClockUtils' current hour up to it in 700 ms, the
        // minute from 15 below in 900 ms and the second from 20 below in 1000 ms, so the three
        // sweeps finish one after another.
        final ValueAnimator listener = ValueAnimator.ofFloat(new float[] {ClockUtils.getCurrentHour() - 2.0f, ClockUtils.getCurrentHour()});
        listener.setInterpolator(fullLineAnimateIn);
        listener.setDuration(700L);
        listener.addUpdateListener(new HourShowListener(this));
        this.animators.add(listener);
        listener.start();
        final ValueAnimator listener2 = ValueAnimator.ofFloat(new float[] {0.0f, 1.0f});
        listener2.setInterpolator(fullLineAnimateIn);
        listener2.setDuration(700L);
        listener2.addUpdateListener(new HourAlphaShowListener(this));
        this.animators.add(listener2);
        listener2.start();
        final ValueAnimator listener3 = ValueAnimator.ofFloat(new float[] { ClockUtils.getCurrentMinute() - 15.0f, ClockUtils.getCurrentMinute()});
        listener3.setInterpolator(fullLineAnimateIn);
        listener3.setDuration(900L);
        listener3.addUpdateListener(new MinuteShowListener(this));
        this.animators.add(listener3);
        listener3.start();
        final ValueAnimator listener4 = ValueAnimator.ofFloat(new float[] {0.0f, 1.0f});
        listener4.setInterpolator(fullLineAnimateIn);
        listener4.setDuration(900L);
        listener4.addUpdateListener(new MinuteAlphaShowListener(this));
        this.animators.add(listener4);
        listener4.start();
        final ValueAnimator listener5 = ValueAnimator.ofFloat(new float[] { ClockUtils.getCurrentSecond() - 20.0f, ClockUtils.getCurrentSecond()});
        listener5.setInterpolator(fullLineAnimateIn);
        listener5.setDuration(1000L);
        listener5.addUpdateListener(new SecondShowListener(this));
        this.animators.add(listener5);
        listener5.start();
        final ValueAnimator listener6 = ValueAnimator.ofFloat(new float[] {0.0f, 1.0f});
        listener6.setInterpolator(fullLineAnimateIn);
        listener6.setDuration(1000L);
        listener6.addUpdateListener(new SecondAlphaShowListener(this));
        this.animators.add(listener6);
        // Only this animator carries ShowEndListener; at 1000 ms it is the longest of the six, so
        // it ends no earlier than any of the others.
        listener6.addListener(new ShowEndListener(this));
        listener6.start();
    }
    
    protected final boolean isNightTime() {
        // enabled starts true and enable() sets it; while it is false the day bitmaps are used.
        if (!this.enabled) {
            return false;
        }
        final Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE; each call reads the clock afresh,
        // and onDraw calls this up to four times per frame.
        return ClockUtils.isNightTime(instance.get(11), instance.get(12));
    }
    
    public final void enable() {
        this.enabled = true;
    }
    
    @Override
    public final void animateOut(final int n) {
        final String message = "onFocusLost(),flag:" + n;
        for (int i = 0; i < this.animators.size(); ++i) {
            ((ValueAnimator)this.animators.get(i)).cancel();
        }
        this.animators.clear();
        final DecelerateInterpolator fullLineAnimateOut = new DecelerateInterpolator();
        // Every hide animator starts from the current field value, so a hide begun halfway through
        // a show continues from where the hands are; the angles move on by 1, 10 and 15 units
        // while the alphas fall to 0 in 300 ms.
        final ValueAnimator fullLine9 = ValueAnimator.ofFloat(new float[] { this.hourAngle, this.hourAngle + 1.0f });
        fullLine9.setInterpolator(fullLineAnimateOut);
        fullLine9.setDuration(300L);
        fullLine9.addUpdateListener(new HourHideListener(this));
        this.animators.add(fullLine9);
        fullLine9.start();
        final ValueAnimator listener27 = ValueAnimator.ofFloat(new float[] { this.hourAlpha, 0.0f });
        listener27.setInterpolator(fullLineAnimateOut);
        listener27.setDuration(300L);
        listener27.addUpdateListener(new HourAlphaHideListener(this));
        this.animators.add(listener27);
        listener27.start();
        final ValueAnimator listener28 = ValueAnimator.ofFloat(new float[] { this.minuteAngle, this.minuteAngle + 10.0f });
        listener28.setInterpolator(fullLineAnimateOut);
        listener28.setDuration(300L);
        listener28.addUpdateListener(new MinuteHideListener(this));
        this.animators.add(listener28);
        listener28.start();
        final ValueAnimator listener29 = ValueAnimator.ofFloat(new float[] { this.minuteAlpha, 0.0f });
        listener29.setInterpolator(fullLineAnimateOut);
        listener29.setDuration(300L);
        listener29.addUpdateListener(new MinuteAlphaHideListener(this));
        this.animators.add(listener29);
        listener29.start();
        final ValueAnimator listener31 = ValueAnimator.ofFloat(new float[] { this.secondAngle, this.secondAngle + 15.0f });
        listener31.setInterpolator(fullLineAnimateOut);
        listener31.setDuration(300L);
        listener31.addUpdateListener(new SecondHideListener(this));
        this.animators.add(listener31);
        listener31.start();
        final ValueAnimator listener32 = ValueAnimator.ofFloat(new float[] { this.secondAlpha, 0.0f });
        listener32.setInterpolator(fullLineAnimateOut);
        listener32.setDuration(300L);
        listener32.addUpdateListener(new SecondAlphaHideListener(this));
        this.animators.add(listener32);
        listener32.start();
    }
    
    public final boolean updateTimeIfIdle() {
        boolean running = false;
        // One running animator is enough to return false and leave the angles alone.
        for (int i = 0; i < this.animators.size(); ++i) {
            if (((ValueAnimator)this.animators.get(i)).isRunning()) {
                running = true;
                break;
            }
        }
        if (running) {
            return false;
        }
        final Calendar instance = Calendar.getInstance();
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, all whole numbers, so
        // between calls the hands stay where they are.
        this.hourAngle = instance.get(11);
        this.minuteAngle = instance.get(12);
        this.secondAngle = instance.get(13);
        // offset is taken back after the second hand is drawn
        this.secondAngle += 0.15f;
        this.secondOffsetPending = true;
        // The immediate redraw shows the second hand 0.15 s (0.9 degrees) ahead; onDraw removes
        // that offset, and the redraw posted 50 ms later shows the exact second.
        this.invalidate();
        this.postInvalidateDelayed(50L);
        return true;
    }
    
    public final void resetAlphas() {
        // With all three alphas at 0, onDraw skips every hand but still draws the face and the
        // centre caps.
        this.hourAlpha = 0.0f;
        this.minuteAlpha = 0.0f;
        this.secondAlpha = 0.0f;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the references that onDetachedFromWindow set to null.
        this.blankClockBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
        this.blankCircleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_circle);
        this.hourHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand);
        this.hourHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_black);
        this.hourHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_shadow);
        this.minuteHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        this.minuteHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_black);
        this.minuteHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        this.secHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
        this.secHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand_shadow);
        this.handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
        this.handCenterBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_black);
        this.handCenterMiddleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_middle);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the references are dropped here, and the cache keeps its bitmaps. They are fetched
        // again in onAttachedToWindow.
        this.blankClockBitmap = null;
        this.blankCircleBitmap = null;
        this.hourHandBitmap = null;
        this.hourHandBlackBitmap = null;
        this.hourHandShadowBitmap = null;
        this.minuteHandBitmap = null;
        this.minuteHandBlackBitmap = null;
        this.minuteHandShadowBitmap = null;
        this.secHandBitmap = null;
        this.secHandShadowBitmap = null;
        this.handCenterBitmap = null;
        this.handCenterBlackBitmap = null;
        this.handCenterMiddleBitmap = null;
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The static paint may still hold the alpha of the last hand from the previous frame, so
        // it is reset first.
        NullClockImageView.sPaint.setAlpha(255);
        this.drawCentered(canvas,this.blankClockBitmap);
        // At night the circle bitmap is laid over the plain face.
        if (this.isNightTime()) {
            NullClockImageView.sPaint.setAlpha(255);
            this.drawCentered(canvas, this.blankCircleBitmap);
        }
        if (this.hourAlpha > 0.0f) {
            NullClockImageView.sPaint.setAlpha((int)(this.hourAlpha * 255.0f));
            // Converts the hour onto the 60-unit dial: at 15:30, (3 + 30/60) / 12 * 60 = 17.5,
            // which the rotation below turns into 17.5 * 6 = 105 degrees.
            final double n2 = (this.hourAngle % 12.0f + this.minuteAngle * 1.0 / 60.0) * 1.0 / 12.0 * 60.0;
            final double n3 = hourShadowDelta;
            canvas.save();
            final float n4 = (float)(this.getWidth() / 2.0);
            final float n5 = (float)(this.getHeight() / 2.0);
            // Rotating the canvas about the view centre lets the hand bitmap be placed upright and
            // still point at its angle.
            canvas.rotate((float)(n2 * 6.0), n4, n5);
            final float n6 = (float)(n4 - this.hourHandBitmap.getWidth() / 2.0);
            // Positions the bitmap so the point 6.9/8 of the way down its height lies on the view
            // centre, the point the rotation turns about.
            final float n7 = (float)(n5 - 6.9 * this.hourHandBitmap.getHeight() / 8.0);
            // The offset (d·sinθ, d·cosθ) in the rotated frame maps back to (0, d) on screen for
            // any angle θ, so the shadow always sits d pixels straight below the hand; at θ = 90°
            // the offset (d, 0) is carried by the 90° clockwise turn to (0, d).
            final float n8 = (float)(n6 + 1.0 * n3 * Math.sin(6.0 * n2 / 180.0 * 3.141592653589793));
            final float n9 = (float)(n7 + n3 * Math.cos(n2 * 6.0 / 180.0 * 3.141592653589793));
            // The shadow is drawn first so the hand covers it.
            canvas.drawBitmap(this.hourHandShadowBitmap, n8, n9, NullClockImageView.sPaint);
            Bitmap hourHandBitmap;
            // At night the black variants of the hand and centre bitmaps are used.
            if (this.isNightTime()) {
                hourHandBitmap = this.hourHandBlackBitmap;
            }
            else {
                hourHandBitmap = this.hourHandBitmap;
            }
            canvas.drawBitmap(hourHandBitmap, n6, n7, NullClockImageView.sPaint);
            // Undoes the rotation so the next hand starts from an unrotated canvas.
            canvas.restore();
        }
        if (this.minuteAlpha > 0.0f) {
            NullClockImageView.sPaint.setAlpha((int)(this.minuteAlpha * 255.0f));
            // Adds the seconds as a fraction of a minute: 20 min 30 s gives 20.5, which the
            // rotation turns into 123 degrees.
            final double n10 = this.minuteAngle + 1.0 * this.secondAngle / 60.0;
            final double n11 = minuteShadowDelta;
            canvas.save();
            final float n12 = (float)(this.getWidth() / 2.0);
            final float n13 = (float)(this.getHeight() / 2.0);
            canvas.rotate((float)(n10 * 6.0), n12, n13);
            final float n14 = (float)(n12 - this.minuteHandBitmap.getWidth() / 2.0);
            final float n15 = (float)(n13 - 6.9 * this.minuteHandBitmap.getHeight() / 8.0);
            final float n16 = (float)(n14 + 1.0 * n11 * Math.sin(6.0 * n10 / 180.0 * 3.141592653589793));
            final float n17 = (float)(n15 + n11 * Math.cos(n10 * 6.0 / 180.0 * 3.141592653589793));
            canvas.drawBitmap(this.minuteHandShadowBitmap, n16, n17, NullClockImageView.sPaint);
            Bitmap minuteHandBitmap;
            if (this.isNightTime()) {
                minuteHandBitmap = this.minuteHandBlackBitmap;
            }
            else {
                minuteHandBitmap = this.minuteHandBitmap;
            }
            canvas.drawBitmap(minuteHandBitmap, n14, n15, NullClockImageView.sPaint);
            canvas.restore();
        }
        // The centre cap is drawn at full opacity between the minute and second hands, so the
        // second hand lies above it.
        NullClockImageView.sPaint.setAlpha(255);
        Bitmap bitmap;
        if (this.isNightTime()) {
            bitmap = this.handCenterBlackBitmap;
        }
        else {
            bitmap = this.handCenterBitmap;
        }
        this.drawCentered(canvas, bitmap);
        if (this.secondAlpha > 0.0f) {
            NullClockImageView.sPaint.setAlpha((int)(this.secondAlpha * 255.0f));
            final double secondAngle = this.secondAngle;
            final double secondShadowDelta = this.secondShadowDelta;
            canvas.save();
            final float n18 = (float)(this.getWidth() / 2.0);
            final float n19 = (float)(this.getHeight() / 2.0);
            canvas.rotate((float)(secondAngle * 6.0), n18, n19);
            final float n20 = (float)(n18 - this.secHandBitmap.getWidth() / 2.0);
            // The second-hand artwork is placed with its pivot 6.5/8 of the way down its height
            // rather than 6.9/8.
            final float n21 = (float)(n19 - 6.5 * this.secHandBitmap.getHeight() / 8.0);
            final float n22 = (float)(n20 + 1.0 * secondShadowDelta * Math.sin(6.0 * secondAngle / 180.0 * 3.141592653589793));
            final float n23 = (float)(n21 + secondShadowDelta * Math.cos(secondAngle * 6.0 / 180.0 * 3.141592653589793));
            canvas.drawBitmap(this.secHandShadowBitmap, n22, n23, NullClockImageView.sPaint);
            canvas.drawBitmap(this.secHandBitmap, n20, n21, NullClockImageView.sPaint);
            canvas.restore();
            // Because this sits inside the alpha check, a hidden second hand leaves the offset
            // pending until a frame actually draws the hand.
            if (this.secondOffsetPending) {
                this.secondAngle -= 0.15f;
                this.secondOffsetPending = false;
            }
        }
        NullClockImageView.sPaint.setAlpha(255);
        // The middle cap is drawn last so it covers the base of the second hand.
        this.drawCentered(canvas, this.handCenterMiddleBitmap);
    }
    
}
