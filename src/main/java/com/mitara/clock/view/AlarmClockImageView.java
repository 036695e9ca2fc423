/*
 * Draws the hands of an analog clock (hour, minute, second and an alarm pointer), each as a bitmap
 * rotated about the view center with a shadow bitmap beneath it. updateTime reads the wall clock
 * into the hour, minute and second fields, invalidates, and posts tickRunnable 100 ms ahead, while
 * onDraw turns those fields into angles at 6 degrees per minute unit. onFocusGet and onFocusLost
 * cancel the current animators and start eight new ValueAnimators whose listeners are built with
 * this view; while any of them runs, updateTime returns at once. Bitmaps are loaded at
 * construction and on attach and are dropped on detach.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draberen.clock.R;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.view.dialog.BitmapCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmClockImageView extends View implements FocusCallback {

    /**
     * Shared by every instance; onDraw changes its alpha before most draws, so an alpha left by
     * one draw carries into the next unless reset.
     */
    private static Paint paint = new Paint();

    static {
        paint.setAntiAlias(true);
        // setFlags replaces the whole flag set, so it has to come before setFilterBitmap, or the
        // filter flag would be cleared.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    private int alarmShadowDelta;

    private Bitmap alarmPointer;

    private Bitmap alarmPointerShadow;

    /**
     * Alarm time in fractional hours from setAlarmTime; updateTime copies it into alarmAngle, and
     * onFocusGet animates toward it.
     */
    private float alarmTime;

    private int hourShadowDelta;

    private int minuteShadowDelta;

    private int secondShadowDelta;

    private Bitmap hourHand;

    private Bitmap hourHandShadow;
    
    private Bitmap hourHandBlack;

    private Bitmap minuteHand;

    private Bitmap minuteHandShadow;

    private Bitmap minuteHandBlack;
    
    private Bitmap secondHand;

    private Bitmap secondHandShadow;

    private Bitmap handCenter;

    private Bitmap handCenterBlack;
    
    private Bitmap handCenterMiddle;

    /**
     * -1 means no alarm time has been given yet; isAlarmSet tests for it.
     */
    private int alarmHour = -1;

    private int alarmMinute = -1;

    /**
     * Places the top-left corner at the view center minus half the bitmap size, so the bitmap's
     * middle sits on the center.
     */
    private void drawCenteredBitmap(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, (float) (getWidth() / 2.0 - bitmap.getWidth() / 2.0),
                (float) (getHeight()/ 2.0 - bitmap.getHeight() / 2.0), paint);
    }

    private void trace(String message) {
    }

    /**
     * time is in minute units at 6 degrees each, so 15 points to three o'clock (90 degrees).
     */
    private void drawAlarmPointer(Canvas canvas, double time, double shadowDelta) {
        canvas.save();
        float x = (float) (getWidth() / 2.0);
        float y = (float) (getHeight()/ 2.0);
        float d = (float) (6.0 * time);
        canvas.rotate(d, x, y);
        x = (float) ((getWidth() / 2.0) - (alarmPointer.getWidth() / 2.0));
        // Lifts the bitmap so that the point 152/184 of its height from the top sits on the pivot.
        y = y - (alarmPointer.getHeight() * 152.0f / 184.0f);
        // The offset is applied inside the rotated canvas, and rotating (sin θ, cos θ) by θ gives
        // (0, 1), so on screen the shadow always lies shadowDelta pixels straight below the
        // pointer, whatever its angle.
        float shadowX = (float) (x + Math.sin(6 * time / 180.0 * Math.PI) * shadowDelta);
        float shadowY = (float) (y + Math.cos(6 * time / 180.0 * Math.PI) * shadowDelta);
        canvas.drawBitmap(alarmPointerShadow, shadowX, shadowY, paint);
        canvas.drawBitmap(alarmPointer, x, y, paint);
        canvas.restore();
    }

    private void drawHourHand(Canvas canvas, double mTime, double shadowDelta) {
        canvas.save();
        float x = (float) (getWidth() / 2.0);
        float y = (float) (getHeight()/ 2.0);
        float d = (float) (6.0 * mTime);
        canvas.rotate(d, x, y);
        x = (float) ((getWidth() / 2.0) - (hourHand.getWidth() / 2.0));
        // Puts 6.9/8 of the hand's height above the pivot, as drawMinuteHand does; the shadow
        // offset works as in drawAlarmPointer.
        y = (float) (y - (hourHand.getHeight() * 6.9 / 8.0));
        float shadowX = (float) (x + Math.sin(6 * mTime / 180.0 * Math.PI) * shadowDelta);
        float shadowY = (float) (y + Math.cos(6 * mTime / 180.0 * Math.PI) * shadowDelta);
        canvas.drawBitmap(hourHandShadow, shadowX, shadowY, paint);
        // getHourBitmap picks the black variant when useBlackHands holds; the shadow bitmap is the
        // same either way.
        canvas.drawBitmap(getHourBitmap(), x, y, paint);
        canvas.restore();
    }

    private void drawMinuteHand(Canvas canvas, double mTime, double shadowDelta) {
        canvas.save();
        float x = (float) (getWidth() / 2.0);
        float y = (float) (getHeight()/ 2.0);
        float d = (float) (6.0 * mTime);
        canvas.rotate(d, x, y);
        x = (float) ((getWidth() / 2.0) - (minuteHand.getWidth() / 2.0));
        y = (float) (y - (minuteHand.getHeight() * 6.9 / 8.0));
        float shadowX = (float) (x + Math.sin(6 * mTime / 180.0 * Math.PI) * shadowDelta);
        float shadowY = (float) (y + Math.cos(6 * mTime / 180.0 * Math.PI) * shadowDelta);
        canvas.drawBitmap(minuteHandShadow, shadowX, shadowY, paint);
        canvas.drawBitmap(getMinuteBitmap(), x, y, paint);
        canvas.restore();
    }

    private void drawSecondHand(Canvas canvas, double mTime, double shadowDelta) {
        canvas.save();
        float x = (float) (getWidth() / 2.0);
        float y = (float) (getHeight()/ 2.0);
        float d = (float) (6.0 * mTime);
        canvas.rotate(d, x, y);
        x = (float) ((getWidth() / 2.0) - (secondHand.getWidth() / 2.0));
        // The second hand puts 6.5/8 of its height above the pivot.
        y = (float) (y - (secondHand.getHeight() * 6.5 / 8.0));
        float shadowX = (float) (x + Math.sin(6 * mTime / 180.0 * Math.PI) * shadowDelta);
        float shadowY = (float) (y + Math.cos(6 * mTime / 180.0 * Math.PI) * shadowDelta);
        canvas.drawBitmap(secondHandShadow, shadowX, shadowY, paint);
        // The second hand has no black variant.
        canvas.drawBitmap(secondHand, x, y, paint);
        canvas.restore();
    }

    private void loadBitmaps() {
        hourHand = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand);
        hourHandBlack = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_black);
        hourHandShadow = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_shadow);
        minuteHand = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        minuteHandBlack = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_black);
        minuteHandShadow = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        secondHand = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
        secondHandShadow = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand_shadow);
        alarmPointer = BitmapCache.getInstance().getBitmap(R.drawable.alarmpointer);
        alarmPointerShadow = BitmapCache.getInstance().getBitmap(R.drawable.alarmpointer_shadow);
        handCenter = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
        handCenterBlack = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_black);
        handCenterMiddle = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_middle);

        // Shadow offsets are read as whole pixels for the current screen density.
        alarmShadowDelta = this.getResources().getDimensionPixelSize(
                R.dimen.delta_for_alarm_hand_shadow);
        hourShadowDelta = this.getResources().getDimensionPixelSize(
                R.dimen.delta_for_hour_hand_shadow);
        minuteShadowDelta = this.getResources().getDimensionPixelSize(
                R.dimen.delta_for_minute_hand_shadow);
        secondShadowDelta = this.getResources().getDimensionPixelSize(
                R.dimen.delta_for_second_hand_shadow);
    }

    public AlarmClockImageView(Context context) {
        this(context, null);
    }

    public AlarmClockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmClockImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // loadBitmaps runs here and again on every attach, because detaching nulls the bitmap
        // fields.
        init();
    }

    private void init() {
        loadBitmaps();
    }

    /**
     * True if any animator in the list is still running; an empty list gives false.
     */
    private boolean hasRunningAnimator() {
        boolean hasRunningAnimator = false;
        for (int i = 0; i < animators.size(); i++) {
            if (((ValueAnimator) animators.get(i)).isRunning()) {
                hasRunningAnimator = true;
                break;
            }
        }
        return hasRunningAnimator;
    }

    private Bitmap getCenter() {
        return useBlackHands() ? handCenterBlack : handCenter;
    }
    
    private Bitmap getHourBitmap() {
        return useBlackHands() ? hourHandBlack : hourHand;
    }
    
    private Bitmap getMinuteBitmap() {        
        return useBlackHands() ? minuteHandBlack : minuteHand;
    }

    /**
     * Black hands and center show only while enabled is true and isAlarmSet holds.
     */
    private boolean useBlackHands() {
        if (!enabled) {
            return false;
        }
        
        return isAlarmSet();
    }

    float hour;

    float minute;

    float second;

    float alarmAngle;

    float hourAlpha = 1f;

    float minuteAlpha = 1f;
    
    float secondAlpha = 1f;
    
    float alarmAlpha = 1f;
    
    private boolean enabled = true;

    private boolean hidden = false;

    /**
     * Holds the ValueAnimators started by the latest onFocusGet or onFocusLost; each of those
     * cancels and clears it first.
     */
    private List animators = new ArrayList();

    /**
     * Compared with uptimeMillis / 1000; calls at 5200 ms and 5900 ms share second 5, so only the
     * first reads the clock.
     */
    private long lastUpdateSecond = 0;

    private Runnable tickRunnable = new AlarmClockTickRunnable(this);

    /**
     * Recomputes and redraws at most once per uptime second, with the second hand a step ahead;
     * 100 ms later tickRunnable takes the step back. It does nothing while an animation runs.
     */
    public void updateTime() {
        if (hasRunningAnimator()) return;            
    
        // Runs before the throttle check, so once animations stop, any angle a focus animation
        // left in alarmAngle is replaced by the alarm time.
        alarmAngle = alarmTime;

        long elapsedSecond = SystemClock.uptimeMillis() / 1000;
        if (lastUpdateSecond >= elapsedSecond) {
            // tickRunnable is posted on both paths, 100 ms ahead.
            postDelayed(tickRunnable, 100);
            return;
        }
        lastUpdateSecond = elapsedSecond;
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);

        // second is shifted by ClockUtils.secondOffset, and onDraw uses the shifted value at 6
        // degrees per unit.
        second += ClockUtils.secondOffset;

        invalidate();
        postDelayed(tickRunnable, 100);
    }

    @Override
    public void onFocusGet(int hour) {
        // Cancels and forgets the previous animations, so a new focus change never competes with
        // an old one.
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator anim = (ValueAnimator) animators.get(i);
            anim.cancel();
        }
        animators.clear();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        // Each hand gets a pair: one animator sweeping from behind up to its current value (hour
        // from 2 hours back, minute 15, second 20, alarm 8 hours) and a 0-to-1 animator. The pairs
        // run 700, 900 and 1000 ms, and updateTime stays suppressed until all of them finish.
        final ValueAnimator astep1 = ValueAnimator.ofFloat(
                ClockUtils.getCurrentHourBySystemTime() - 2f,
                ClockUtils.getCurrentHourBySystemTime());
        astep1.setInterpolator(decelerateInterpolator);
        astep1.setDuration(700);
        astep1.addUpdateListener(new AlarmImageTintListener(this));

        animators.add(astep1);
        astep1.start();

        final ValueAnimator astep0 = ValueAnimator.ofFloat(0f, 1f);
        astep0.setInterpolator(decelerateInterpolator);
        astep0.setDuration(700);
        astep0.addUpdateListener(new AlarmImageZoomListener(this));

        animators.add(astep0);
        astep0.start();

        final ValueAnimator step1 = ValueAnimator.ofFloat(
                ClockUtils.getCurrentMinuteBySystemTime() - 15f,
                ClockUtils.getCurrentMinuteBySystemTime());
        step1.setInterpolator(decelerateInterpolator);
        step1.setDuration(900);
        step1.addUpdateListener(new AlarmImageSpinListener(this));

        animators.add(step1);
        step1.start();

        final ValueAnimator step0 = ValueAnimator.ofFloat(0f, 1f);
        step0.setInterpolator(decelerateInterpolator);
        step0.setDuration(900);
        step0.addUpdateListener(new AlarmImageBounceListener(this));

        animators.add(step0);
        step0.start();

        final ValueAnimator l1step1 = ValueAnimator.ofFloat(
                ClockUtils.getCurrentSecondBySystemTime() - 20f,
                ClockUtils.getCurrentSecondBySystemTime());
        l1step1.setInterpolator(decelerateInterpolator);
        l1step1.setDuration(1000);
        l1step1.addUpdateListener(new AlarmImageShiftListener(this));

        animators.add(l1step1);
        l1step1.start();

        final ValueAnimator l1step0 = ValueAnimator.ofFloat(0f, 1f);
        l1step0.setInterpolator(decelerateInterpolator);
        l1step0.setDuration(1000);
        l1step0.addUpdateListener(new AlarmImageDropListener(this));

        animators.add(l1step0);
        l1step0.start();

        final ValueAnimator l2step1 = ValueAnimator.ofFloat(alarmTime - 8f,
                alarmTime);
        l2step1.setInterpolator(decelerateInterpolator);
        l2step1.setDuration(1000);
        l2step1.addUpdateListener(new AlarmImageWobbleListener(this));

        animators.add(l2step1);
        l2step1.start();

        final ValueAnimator l2step0 = ValueAnimator.ofFloat(0f, 1f);
        l2step0.setInterpolator(decelerateInterpolator);
        l2step0.setDuration(1000);
        l2step0.addUpdateListener(new AlarmImageFlashListener(this));

        animators.add(l2step0);

        // Only this animator gets an AlarmClockAlertListener; at 1000 ms it is among the longest
        // of the set.
        l2step0.addListener(new AlarmClockAlertListener(this));

        l2step0.start();

    }

    public void setAlarmTime(int hour, int minute) {
        // Hour 7, minute 30 gives 7.5, which onDraw maps to 37.5 minute units, or 225 degrees.
        alarmTime = hour + minute * 1.0f / 60;
        this.alarmHour = hour;
        this.alarmMinute = minute;
    }

    @Override
    public void onFocusLost(int hour) {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator anim = (ValueAnimator) animators.get(i);
            anim.cancel();
        }
        animators.clear();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        // Each hand again gets a 300 ms pair: one moving its value forward and one taking its
        // alpha from the present value to 0, so a hand caught mid-fade does not jump back to full.
        // In onDraw's units the forward steps are 30 degrees for hour +1, 60 for minute +10, 90
        // for second +15 and 40 for alarm +4/3 hours.
        final ValueAnimator astep1 = ValueAnimator.ofFloat(this.hour, this.hour + 1);
        astep1.setInterpolator(decelerateInterpolator);
        astep1.setDuration(300);
        astep1.addUpdateListener(new AlarmIconAnimatorUpdateListener(this));

        animators.add(astep1);
        astep1.start();

        final ValueAnimator astep0 = ValueAnimator.ofFloat(hourAlpha, 0f);
        astep0.setInterpolator(decelerateInterpolator);
        astep0.setDuration(300);
        astep0.addUpdateListener(new AlarmImageScaleListener(this));

        animators.add(astep0);
        astep0.start();

        final ValueAnimator step1 = ValueAnimator.ofFloat(minute, minute + 10);
        step1.setInterpolator(decelerateInterpolator);
        step1.setDuration(300);
        step1.addUpdateListener(new AlarmImageRotateListener(this));

        animators.add(step1);
        step1.start();

        final ValueAnimator step0 = ValueAnimator.ofFloat(minuteAlpha, 0f);
        step0.setInterpolator(decelerateInterpolator);
        step0.setDuration(300);
        step0.addUpdateListener(new AlarmImageOffsetListener(this));

        animators.add(step0);
        step0.start();

        final ValueAnimator l1step1 = ValueAnimator.ofFloat(second, second + 15);
        l1step1.setInterpolator(decelerateInterpolator);
        l1step1.setDuration(300);
        l1step1.addUpdateListener(new AlarmImageFadeListener(this));

        animators.add(l1step1);
        l1step1.start();

        final ValueAnimator l1step0 = ValueAnimator.ofFloat(secondAlpha, 0f);
        l1step0.setInterpolator(decelerateInterpolator);
        l1step0.setDuration(300);
        l1step0.addUpdateListener(new AlarmImageSlideListener(this));

        animators.add(l1step0);
        l1step0.start();

        final ValueAnimator l2step1 = ValueAnimator.ofFloat(alarmAngle, alarmAngle + 4.0f / 3);
        l2step1.setInterpolator(decelerateInterpolator);
        l2step1.setDuration(300);
        l2step1.addUpdateListener(new AlarmImageTiltListener(this));

        animators.add(l2step1);
        l2step1.start();

        final ValueAnimator l2step0 = ValueAnimator.ofFloat(alarmAlpha, 0f);
        l2step0.setInterpolator(decelerateInterpolator);
        l2step0.setDuration(300);
        l2step0.addUpdateListener(new AlarmImagePulseListener(this));

        animators.add(l2step0);
        l2step0.start();

    }
    
    /**
     * Gives false while alarmHour is still -1; otherwise ClockUtils.isNightForAlarm decides.
     */
    public boolean isAlarmSet() {
        if (alarmHour == -1) {
            return false;
        }

        return ClockUtils.isNightForAlarm(alarmHour, alarmMinute);
    }
    
    /**
     * Only the alpha fields change and nothing calls invalidate, so the hands vanish at the next
     * draw.
     */
    public void hideHands() {
        trace("resetAnimation");
        minuteAlpha = 0f;
        secondAlpha = 0f;
        alarmAlpha = 0f;
        hourAlpha = 0f;
    }

    public void showHands() {
        trace("restoreAnimation");
        minuteAlpha = 1f;
        secondAlpha = 1f;
        alarmAlpha = 1f;
        hourAlpha = 1f;
    }

    /**
     * Drops the bitmap references; onAttachedToWindow loads them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hourHand = null;
        hourHandShadow = null;
        hourHandBlack = null;
        minuteHand = null;
        minuteHandShadow = null;
        minuteHandBlack = null;
        secondHand = null;
        secondHandShadow = null;
        alarmPointer = null;
        alarmPointerShadow = null;
        handCenter = null;
        handCenterBlack = null;
        handCenterMiddle = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadBitmaps();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // hidden skips every hand and both center caps.
        if (hidden) {
            return;
        }
        super.onDraw(canvas);
        if (alarmAlpha > 0f) {
            // Alpha from 0 to 1 becomes 0 to 255, truncated; 0.5 gives 127.
            paint.setAlpha((int) (alarmAlpha * 255));                
            // alarmAngle is in hours, and dividing by 12 then multiplying by 60 gives minute
            // units: 3 hours gives 15, or 90 degrees.
            drawAlarmPointer(canvas, (alarmAngle * 1.0 / 12 * 60), alarmShadowDelta);
        }

        if (hourAlpha > 0f) {
            paint.setAlpha((int) (hourAlpha * 255));     
            // hour % 12 plus the minute fraction, scaled to minute units: 3:30 gives 3.5 / 12 * 60
            // = 17.5, or 105 degrees.
            double time = (hour % 12 + minute * 1.0 / 60) * 1.0 / 12 * 60;
            drawHourHand(canvas, time, hourShadowDelta);
        }

        if (minuteAlpha > 0f) {
            paint.setAlpha((int) (minuteAlpha * 255));     
            // Minutes plus the fraction from seconds: 30 min 15 s gives 30.25, or 181.5 degrees.
            double time = minute + second / 60.0;
            drawMinuteHand(canvas, time, minuteShadowDelta);
        }
        
        // hand center
        {
            // Drawn at full opacity whatever the hand alphas, above the pointer, hour and minute
            // hands but below the second hand.
            paint.setAlpha(0xFF);
            drawCenteredBitmap(canvas, getCenter());
        }

        if (secondAlpha > 0f) {
            paint.setAlpha((int) (secondAlpha * 255));     
            double time = second;
            drawSecondHand(canvas, time, secondShadowDelta);
        }
        
        // hand center
        {
            // paint still holds the second hand's alpha if that hand was just drawn, so this cap
            // fades with it; otherwise it stays at 255.
            drawCenteredBitmap(canvas, handCenterMiddle);
        }
    }

}
