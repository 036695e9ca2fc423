/*
 * Draws an analog clock for one time zone: hour, minute and second hands with offset shadows, a
 * center bitmap and a small cap on top. While isDaytime reports day, it uses the darker hand and
 * center bitmaps. setTimeZone seeds the time fields, and setCoor turns a coordinate string into
 * sunrise and sunset times through ClockUtils. updateTime refreshes the fields from the zone's
 * clock at most once per uptime second and returns false while a focus animation runs, so the
 * animations own the fields until they end. Bitmaps are fetched from BitmapCache on attach and
 * dropped on detach, and the paint is static and shared.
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
import com.mitara.clock.Logger;
import com.mitara.clock.SunriseSunsetCalculator;
import com.mitara.clock.view.dialog.BitmapCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WorldClockImageView extends View implements FocusCallback {

    /**
     * Shared by all instances, so every draw sets its own alpha before drawing.
     */
    private static Paint paint;

    private Bitmap hourHandBitmap;
    private Bitmap hourHandBlackBitmap;
    private Bitmap hourHandShadowBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap minuteHandBlackBitmap;
    private Bitmap minuteHandShadowBitmap;
    private Bitmap secondHandBitmap;
    private Bitmap secondHandShadowBitmap;
    private Bitmap handCenterBitmap;
    private Bitmap handCenterBlackBitmap;
    private Bitmap handCenterMiddleBitmap;

    /**
     * realHour is 0 to 23 from HOUR_OF_DAY and realMinute is 0 to 59; realSecond may carry a
     * fraction from ClockUtils.secondOffset.
     */
    float realHour, realMinute, realSecond;
    /**
     * These start at 1, so the hands are drawn before any focus animation. A value of 0 makes
     * onDraw skip that hand entirely.
     */
    float hourAlpha = 1f, minuteAlpha = 1f, secondAlpha = 1f;
    private int hourShadowDelta, minuteShadowDelta, secondShadowDelta;
    /**
     * Each stays -3 until setSun gets a calculator result.
     */
    private int sunriseHour = -3, sunriseMinute = -3, sunsetHour = -3, sunsetMinute = -3;
    

    private boolean hidden;
    
    WorldClockCallback sunsetListener;
    TimeZone timeZone;
    /**
     * Uptime second of the last refresh; it starts at 0, below any later uptime second.
     */
    private long lastUpdateSecond = 0;

    private List<ValueAnimator> animators = new ArrayList<>();

    String coordinates;
    
    Thread updateThread =  new Thread(new WorldClockSunUpdateRunnable(this));
    
    /**
     * Posted 100 ms after each refresh in updateTime.
     */
    private Runnable tickTask = new WorldClockOffsetRunnable(this);

    static {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    public WorldClockImageView(Context context) {
        this(context, null);
    }

    public WorldClockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldClockImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        logDebug("Constructor()...");
    }

    private void logDebug(String log) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initHands();
    }

    private void initHands() {
        loadBitmaps();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When hidden is true, nothing is drawn, not even the center bitmaps.
        if(hidden) {
            return;
        }

        if(hourAlpha > 0) {
            paint.setAlpha((int) (hourAlpha * 255));
            // Converts hour and minute into the 60-per-turn units the draw methods multiply by 6.
            // At 15:30 the value is (3 + 0.5) / 12 × 60 = 17.5, a 105 degree turn.
            drawHourHand(canvas, 60.0 * (1.0 * ((realHour%12.0) + realMinute * 1.0 / 60) / 12.0), hourShadowDelta);
        }

        if(minuteAlpha > 0) {
            paint.setAlpha((int) (minuteAlpha * 255));
            // Seconds advance the minute hand smoothly: 30 min 30 s gives 30.5, which is 183
            // degrees.
            drawMinuteHand(canvas, realMinute + realSecond *1.0  / 60.0, minuteShadowDelta);
        }
        
        paint.setAlpha(255);
        // The center covers the hour and minute hands but sits under the second hand; the middle
        // cap is drawn last, over everything.
        drawCentered(canvas, getCenter());

        if(secondAlpha > 0) {
            paint.setAlpha((int)(secondAlpha*255));
            drawSecondHand(canvas, realSecond, secondShadowDelta);
        }

        paint.setAlpha(255);
        drawCentered(canvas, handCenterMiddleBitmap);
    }

    private boolean isAnimating() {
        for(int i=0; i< animators.size(); i++) {
            if(animators.get(i).isRunning())
                return true;
        }
        return false;
    }
    
    /**
     * The black variants are used in daytime. isDaytime is evaluated on every call, so a draw
     * switches variant as soon as sunrise or sunset passes.
     */
    private Bitmap getCenter() {
        return isDaytime() ? handCenterBlackBitmap : handCenterBitmap;
    }
    
    private Bitmap getHourBitmap() {
        return isDaytime() ? hourHandBlackBitmap : hourHandBitmap;
    }
    
    private Bitmap getMinuteBitmap() {
        return isDaytime() ? minuteHandBlackBitmap : minuteHandBitmap;
    }
    
    /**
     * Positions use hourHandBitmap's size while getHourBitmap may return the black variant, so
     * both must share dimensions to line up. The pivot sits 6.9/8 down the bitmap. The (sin, cos)
     * × shadowDelta offset in the rotated frame always maps to shadowDelta pixels straight down on
     * screen.
     */
    private void drawHourHand(Canvas canvas, double minute, double shadowDelta) {
        canvas.save();
        float px = (float) (getWidth() / 2.0);
        float py = (float) (getHeight() / 2.0);
        canvas.rotate((float) (6 * minute), px, py);
        float realPx = (float) (px - hourHandBitmap.getWidth()/2.0);
        float realPy = (float) (py - hourHandBitmap.getHeight()*6.9/8.0);
        float shadowPx = (float) (realPx + Math.sin(6*minute/180*Math.PI) * shadowDelta);
        float shadowPy = (float) (realPy + Math.cos(6*minute/180*Math.PI) * shadowDelta);
        canvas.drawBitmap(hourHandShadowBitmap, shadowPx, shadowPy, paint);
        canvas.drawBitmap(getHourBitmap(), realPx, realPy, paint);
        canvas.restore();
    }

    private void drawMinuteHand(Canvas canvas, double minute, double shadowDelta)
    {
        canvas.save();
        float px = (float) (getWidth() / 2.0);
        float py = (float) (getHeight() / 2.0);
        canvas.rotate((float) (6 * minute), px, py);
        // Same geometry as the hour hand; the black minute variant must match minuteHandBitmap's
        // size.
        float realPx = (float) (px - minuteHandBitmap.getWidth()/2.0);
        float realPy = (float) (py - minuteHandBitmap.getHeight()*6.9/8.0);
        float shadowPx = (float) (realPx + Math.sin(6*minute/180*Math.PI) * shadowDelta);
        float shadowPy = (float) (realPy + Math.cos(6*minute/180*Math.PI) * shadowDelta);
        canvas.drawBitmap(minuteHandShadowBitmap, shadowPx, shadowPy, paint);
        canvas.drawBitmap(getMinuteBitmap(), realPx, realPy, paint);
        canvas.restore();
    }

    private void drawSecondHand(Canvas canvas, double second, double shadowDelta) 
    {
        canvas.save();
        float px = (float) (getWidth() / 2.0);
        float py = (float) (getHeight() / 2.0);
        canvas.rotate((float) (6 * second), px, py);
        float realPx = (float) (px - secondHandBitmap.getWidth()/2.0);
        // The second hand's pivot is at 6.5/8 of its height rather than 6.9/8.
        float realPy = (float) (py - secondHandBitmap.getHeight()*6.5/8.0);
        float shadowPx = (float) (realPx + Math.sin(6*second/180*Math.PI) * shadowDelta);
        float shadowPy = (float) (realPy + Math.cos(6*second/180*Math.PI) * shadowDelta);
        canvas.drawBitmap(secondHandShadowBitmap, shadowPx, shadowPy, paint);
        canvas.drawBitmap(secondHandBitmap, realPx, realPy, paint);
        canvas.restore();
    }

    /**
     * Centres the bitmap on the view without rotation.
     */
    private void drawCentered(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, (float) (getWidth()/2.0-bitmap.getWidth()/2.0), (float)(getHeight()/2.0-bitmap.getHeight()/2.0), paint);
    }

    /**
     * While any focus animator runs, it returns false without touching the fields; otherwise it
     * returns true, even when the second has not changed. Calls within one uptime second refresh
     * only once: calls at 1200 ms and 1900 ms both give second 1, so only the first reads the
     * clock.
     */
    public boolean updateTime() {
        if(isAnimating()) {
            return false;
        }

        long now = SystemClock.uptimeMillis()/1000;
        if (lastUpdateSecond < now) {
            lastUpdateSecond = now;
            Calendar rightNow = Calendar.getInstance(timeZone);
            rightNow.setTimeInMillis(System.currentTimeMillis());
            realHour = rightNow.get(Calendar.HOUR_OF_DAY);
            realMinute = rightNow.get(Calendar.MINUTE);
            realSecond = rightNow.get(Calendar.SECOND);
            // ClockUtils.secondOffset is added to the seconds, so realSecond can hold a fraction.
            realSecond += ClockUtils.secondOffset;
            invalidate();
            postDelayed(tickTask, 100);
        }
        return true;
    }

    /**
     * Only sets the alphas; nothing is redrawn until the next invalidate.
     */
    public void hideHands() {
        hourAlpha = 0f;
        minuteAlpha = 0f;
        secondAlpha = 0f;
    }

    public void showHands() {
        hourAlpha = 1f;
        minuteAlpha = 1f;
        secondAlpha = 1f;
    }

    /**
     * Stops any focus animation and shows the hands at once, as the list row's clock showed them.
     */
    public void resetAnimation() {
        for (int i = 0; i < animators.size(); i++) {
            animators.get(i).cancel();
        }
        animators.clear();
        showHands();
        invalidate();
    }

    /**
     * The time fields are seeded by setTimeZone, so they hold a city's time once it is set.
     */
    boolean hasTimeData() {
        return timeZone != null;
    }

    /**
     * Clears every bitmap; onAttachedToWindow loads them again through initHands.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hourHandBitmap = null;
        hourHandBlackBitmap = null;
        hourHandShadowBitmap = null;
        minuteHandBitmap = null;
        minuteHandBlackBitmap = null;
        minuteHandShadowBitmap = null;
        secondHandBitmap = null;
        secondHandShadowBitmap = null;
        handCenterBitmap = null;
        handCenterBlackBitmap = null;
        handCenterMiddleBitmap = null;
    }

    public float getRealHourForCurrentCity() {
        return realHour;
    }

    public float getRealMinuteForCurrentCity() {
        return realMinute;
    }

    /**
     * Truncates the fractional offset, so 42.7 returns 42.
     */
    public int getRealSecondForCurrentCity() {
        return (int) realSecond;
    }

    /**
     * Cancels and clears running animators, reads the zone's current time, then starts three
     * pairs. The hour value climbs from two below with a 0-to-1 partner over 700 ms, the minute
     * from 15 below over 900 ms, and the second from 20 below over 1000 ms. At 10:45:30 the ranges
     * are 8 to 10, 30 to 45 and 10 to 30. The durations are staggered, so the hour pair settles
     * first.
     */
    @Override
    public void onFocusGet(int flag) {
        logDebug("onFocusGet,flag:" + flag );
        for(int i=0; i<animators.size(); i++) {
            animators.get(i).cancel();
        }
        animators.clear();

        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        Calendar calendar = Calendar.getInstance(timeZone);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        ValueAnimator animator1 = ValueAnimator.ofFloat(hour - 2, hour );
        animator1.setInterpolator(interpolator);
        animator1.setDuration(700);
        animator1.addUpdateListener(new WorldClockAlphaUpdater7(this));
        animators.add(animator1);
        animator1.start();

        ValueAnimator animator2 = ValueAnimator.ofFloat(0 , 1);
        animator2.setInterpolator(interpolator);
        animator2.setDuration(700);
        animator2.addUpdateListener(new WorldClockAlphaUpdater8(this));
        animators.add(animator2);
        animator2.start();

        ValueAnimator animator3 = ValueAnimator.ofFloat(minute - 15, minute );
        animator3.setInterpolator(interpolator);
        animator3.setDuration(900);
        animator3.addUpdateListener(new WorldClockAlphaUpdater9(this));
        animators.add(animator3);
        animator3.start();

        ValueAnimator animator4 = ValueAnimator.ofFloat(0 , 1);
        animator4.setInterpolator(interpolator);
        animator4.setDuration(900);
        animator4.addUpdateListener(new WorldClockAlphaUpdater10(this));
        animators.add(animator4);
        animator4.start();


        ValueAnimator animator5 = ValueAnimator.ofFloat(second - 20, second );
        animator5.setInterpolator(interpolator);
        animator5.setDuration(1000);
        animator5.addUpdateListener(new WorldClockAlphaUpdater11(this));
        animators.add(animator5);
        animator5.start();


        ValueAnimator animator6 = ValueAnimator.ofFloat(0 , 1);
        animator6.setInterpolator(interpolator);
        animator6.setDuration(1000);
        animator6.addUpdateListener(new WorldClockAlphaUpdater12(this));
        animators.add(animator6);
        // The listener goes on the longest animator, which finishes last when none is cancelled.
        // Until the set ends, updateTime returns false.
        animator6.addListener(new WorldClockAnimationListener(this));
        animator6.start();



    }

    /**
     * Compares the zone's current hour and minute with the stored sunrise and sunset fields
     * through ClockUtils.isNightIm and negates the result.
     */
    boolean isDaytime() {
        Calendar rightNow = Calendar.getInstance(timeZone);
        // The sign and sentinel values of the sunrise and sunset fields are interpreted by
        // ClockUtils.isNightIm.
        boolean daytime = !ClockUtils.isNightIm(rightNow.get(Calendar.HOUR_OF_DAY),
                rightNow.get(Calendar.MINUTE), sunriseHour, sunriseMinute, sunsetHour, sunsetMinute);
        return daytime;
    }

    /**
     * All six animators run for 300 ms. Each time value moves forward, the hour by 1, the minute
     * by 10 and the second by 15. Each alpha runs from its current value to 0, so losing focus mid
     * fade-in continues from where it was.
     */
    @Override
    public void onFocusLost(int flag) {
        logDebug("onFocusLost()...");
        for(int i=0; i<animators.size(); i++) {
            animators.get(i).cancel();
        }
        animators.clear();

        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        //hour
        ValueAnimator animator1 = ValueAnimator.ofFloat(realHour, realHour + 1);
        animator1.setInterpolator(interpolator);
        animator1.setDuration(300);
        animator1.addUpdateListener(new WorldClockAlphaUpdater(this));
        animators.add(animator1);
        animator1.start();

        ValueAnimator animator2 = ValueAnimator.ofFloat(hourAlpha, 0);
        animator2.setInterpolator(interpolator);
        animator2.setDuration(300);
        animator2.addUpdateListener(new WorldClockAlphaUpdater2(this));
        animators.add(animator2);
        animator2.start();

        //minute
        ValueAnimator animator3 = ValueAnimator.ofFloat(realMinute, realMinute + 10);
        animator3.setInterpolator(interpolator);
        animator3.setDuration(300);
        animator3.addUpdateListener(new WorldClockAlphaUpdater3(this));
        animators.add(animator3);
        animator3.start();

        ValueAnimator animator4 = ValueAnimator.ofFloat(minuteAlpha, 0);
        animator4.setInterpolator(interpolator);
        animator4.setDuration(300);
        animator4.addUpdateListener(new WorldClockAlphaUpdater4(this));
        animators.add(animator4);
        animator4.start();

        //second
        ValueAnimator animator5 = ValueAnimator.ofFloat(realSecond, realSecond + 15 );
        animator5.setInterpolator(interpolator);
        animator5.setDuration(300);
        animator5.addUpdateListener(new WorldClockAlphaUpdater5(this));
        animators.add(animator5);
        animator5.start();

        //alpha
        ValueAnimator animator6 = ValueAnimator.ofFloat(secondAlpha,  0);
        animator6.setInterpolator(interpolator);
        animator6.setDuration(300);
        animator6.addUpdateListener(new WorldClockAlphaUpdater6(this));
        animators.add(animator6);
        animator6.start();

    }

    /**
     * Parses the string with ClockUtils.getCoorFromString and recomputes the sun times at once.
     */
    public void setCoor(String coor) {
        coordinates = coor;
        final double[] coords = ClockUtils.getCoorFromString(coor);
        setSun(coords);
    }
    
    /**
     * Uses whatever timeZone holds at call time, so a later setTimeZone leaves the sun times
     * unchanged. A null calculator keeps the previous values, which are -3 at first.
     */
    final void setSun(final double[] coords) {
        SunriseSunsetCalculator calculator = ClockUtils.getSunriseSunset(coords, timeZone);
        if (calculator != null) {
            sunriseHour = calculator.getRiseHour();
            sunriseMinute = calculator.getRiseMinute();
            sunsetHour = calculator.getSetHour();
            sunsetMinute = calculator.getSetMinute();
            // A sunriseHour of -1 is split by isDaytime: -1 when the sun never sets, -2 when it
            // never rises.
            if(sunriseHour == -1) {
                sunriseHour = !calculator.isDaytime() ? -2 : -1;
            }
            Logger.log("WorldClockImageView", sunriseHour + ":" + sunriseMinute);
            Logger.log("WorldClockImageView", sunsetHour + ":" + sunsetMinute);
        }
    }

    public void setSunsetListener(WorldClockCallback sunsetListener) {
        this.sunsetListener = sunsetListener;
    }

    /**
     * Seeds the fields so the view can show the zone's time before the first updateTime. It does
     * not invalidate, so the new values appear on the next draw.
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        Calendar rightNow = Calendar.getInstance(this.timeZone);
        realHour = rightNow.get(Calendar.HOUR_OF_DAY);
        realMinute = rightNow.get(Calendar.MINUTE);
        realSecond = rightNow.get(Calendar.SECOND);
    }

    /**
     * Fetches all eleven bitmaps from BitmapCache and reads the three shadow offsets as pixel
     * sizes.
     */
    protected void loadBitmaps() {
        hourHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand);
        hourHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_black);
        hourHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_shadow);
        minuteHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        minuteHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_black);
        minuteHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        secondHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
        secondHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand_shadow);
        handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
        handCenterBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_black);
        handCenterMiddleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_middle);
        hourShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_hour_hand_shadow);
        minuteShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_minute_hand_shadow);
        secondShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_second_hand_shadow);
    }

}
