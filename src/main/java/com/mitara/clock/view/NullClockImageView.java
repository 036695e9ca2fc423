/*
 * Draws the moving parts of an analog clock from cached bitmaps: hour, minute and second hands,
 * each with a drop shadow, plus two center caps. onDraw turns the float fields hour, minute and
 * second into rotations and fades each hand by its own alpha through one shared static Paint.
 * startRedraw snaps those fields to the wall clock and requests frames. onFocusGet and onFocusLost
 * run ValueAnimators that sweep the same fields and alphas, and startRedraw declines while any of
 * those animators runs. Bitmaps are loaded at construction and on attach and dropped on detach,
 * and night mode swaps the hour, minute and center bitmaps for dark ones.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

/**
 * Implements FocusCallback so a parent can drive the entrance and exit sweeps; NullClockViewGroup
 * forwards its own focus changes here with flag 0, and the flag is only logged.
 */
public class NullClockImageView extends View implements FocusCallback {
    
    /**
     * Hand positions in clock units: hour in hours, minute in minutes, second in seconds. All are
     * fractional so animators can move them smoothly. startRedraw stores an hour of 0 to 23 and
     * onDraw folds it with % 12, and values outside the usual ranges still draw because a canvas
     * rotation wraps at 360 degrees.
     */
    float hour;
    float minute;
    float second;
    /**
     * Set by startRedraw when it adds ClockUtils.secondOffset. onDraw clears it only after a frame
     * that actually draws the second hand, so it stays set while secondAlpha is 0.
     */
    private boolean secondOffsetPending;
    
    /**
     * Shared by every instance and changed during each onDraw. Each hand sets its own alpha and
     * the center caps reset it to 255, so any draw that uses it has to set the alpha first.
     */
    private static Paint paint = new Paint();
    
    static {
        paint.setAntiAlias(true);
        // setFlags replaces the whole flag set, so it has to come before setFilterBitmap; in the
        // reverse order the bitmap-filter flag would be wiped out.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }
    
    /**
     * When false, isNightMode returns false and the light bitmaps are used whatever the time.
     */
    private boolean useNightMode = true;

    public NullClockImageView(Context context) {
        this(context, null);
    }

    
    public NullClockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NullClockImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        log("Constructor()...");
        init();
    }

    private void log(String log) {
    }
    
    private Bitmap hourHand;
    private Bitmap hourHandBlack;
    private Bitmap hourHandShadow;
    private Bitmap minuteHand;
    private Bitmap minuteHandBlack;
    private Bitmap minuteHandShadow;
    private Bitmap secondHand;
    private Bitmap secondHandShadow;
    private Bitmap handCenter;
    private Bitmap handCenterBlack;
    private Bitmap handCenterMiddle;
    
    /**
     * Pixel offset of each shadow from its hand, read from dimension resources in loadBitmaps.
     */
    private int hourShadowDelta;
    private int minuteShadowDelta;
    private int secondShadowDelta;
    
    private void init() {
        loadBitmaps();
    }

    /**
     * Night mode switches the hour hand, minute hand and center cap to dark bitmaps; the second
     * hand and the middle cap have only one version each.
     */
    private Bitmap getHourBitmap() {
        return isNightMode() ? hourHandBlack : hourHand;
    }

    private Bitmap getMinuteBitmap() {
        return isNightMode() ? minuteHandBlack : minuteHand;
    }
    
    private Bitmap getCenter() {
        return isNightMode() ? handCenterBlack : handCenter;
    }
    
    /**
     * Rotation is in sixtieths of a turn, so the canvas turns 6 degrees per unit around the view
     * center. The bitmap is placed so the point 6.9/8 of its height down from its top sits on the
     * center, which leaves most of the hand above the pivot; for a 200 px tall bitmap that point
     * is 172.5 px down.
     */
    private void drawHour(Canvas canvas, double rotation, double delta) {
        canvas.save();
        float cx = (float) (getWidth() / 2.0);
        float cy = (float) (getHeight() / 2.0);
        
        canvas.rotate((float) (6.0 * rotation), cx, cy);
        
        float left = (float) (cx - hourHand.getWidth() / 2.0);
        float top = (float) (cy - 6.9 * hourHand.getHeight() / 8.0);
        
        // The shadow is shifted by (delta·sin θ, delta·cos θ) inside the rotated canvas, and
        // rotating that vector by θ gives (0, delta) on screen. The shadow therefore lands delta
        // pixels straight below the hand at every angle: at θ = 90° the local offset (delta, 0) is
        // turned into straight down.
        float sLeft = (float) (left  + delta * Math.sin(6.0 * rotation / 180.0 * Math.PI));
        float sTop = (float) (top + delta * Math.cos( 6.0 * rotation / 180.0 * Math.PI));

        // The shadow is drawn first so the hand covers it; both use the alpha that onDraw set.
        canvas.drawBitmap(hourHandShadow, sLeft, sTop, paint);
        canvas.drawBitmap(getHourBitmap(), left, top, paint);
        // restore undoes the rotation so later draws, including drawCentered, use the unrotated
        // canvas; each save in these draw methods is paired with a restore.
        canvas.restore();
    }
    
    /**
     * Same geometry as drawHour, using the minute bitmaps; the pivot sits at the same 6.9/8 of the
     * bitmap height and the shadow again falls straight down.
     */
    private void drawMinute(Canvas canvas, double rotation, double delta) {
        canvas.save();
        float cx = (float) (getWidth() / 2.0);
        float cy = (float) (getHeight() / 2.0);
        
        canvas.rotate((float) (6.0 * rotation), cx, cy);
        
        float left = (float) (cx - minuteHand.getWidth() / 2.0);
        float top = (float) (cy - 6.9 * minuteHand.getHeight() / 8.0);
        
        float sLeft = (float) (left  + delta * Math.sin(6.0 * rotation / 180.0 * Math.PI));
        float sTop = (float) (top + delta * Math.cos(6.0 * rotation / 180.0 * Math.PI));

        canvas.drawBitmap(minuteHandShadow, sLeft, sTop, paint);
        canvas.drawBitmap(getMinuteBitmap(), left, top, paint);
        canvas.restore();
    }
    
    /**
     * Like drawHour, but the pivot sits 6.5/8 of the bitmap height from its top, and the second
     * hand has no night variant.
     */
    private void drawSecond(Canvas canvas, double rotation, double delta) {
        canvas.save();
        float cx = (float) (getWidth() / 2.0);
        float cy = (float) (getHeight() / 2.0);
        
        canvas.rotate((float) (6.0 * rotation), cx, cy);
        
        float left = (float) (cx - secondHand.getWidth() / 2.0);
        float top = (float) (cy - 6.5 * secondHand.getHeight() / 8.0);
        
        float sLeft = (float) (left  + delta * Math.sin(6.0 * rotation / 180.0 * Math.PI));
        float sTop = (float) (top + delta * Math.cos(6.0 * rotation / 180.0 * Math.PI));

        canvas.drawBitmap(secondHandShadow, sLeft, sTop, paint);
        canvas.drawBitmap(secondHand, left, top, paint);
        canvas.restore();
    }
    
    /**
     * Puts the bitmap's midpoint on the view's midpoint, with no rotation; used for the two cap
     * layers.
     */
    private void drawCentered(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, (float) (getWidth() / 2.0 - bitmap.getWidth() / 2.0),
                (float) (getHeight() / 2.0 - bitmap.getHeight() / 2.0), paint);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hour rotation in sixtieths of a turn is ((hour % 12) + minute / 60) / 12 · 60. At 15:30
        // that is (3 + 0.5) / 12 · 60 = 17.5 units, drawn at 105 degrees. A hand whose alpha is 0
        // is skipped entirely, shadow included.
        if (hourAlpha > 0) {
            paint.setAlpha((int) (255 * hourAlpha));
            drawHour(canvas, ((hour % 12) + minute * 1.0 / 60) * 1.0 / 12 * 60,
                    hourShadowDelta);
        }
        if (minuteAlpha > 0) {
            paint.setAlpha((int) (255 * minuteAlpha));
            // The minute hand creeps with the seconds: at 20 min 30 s the rotation is 20.5 units,
            // which is 123 degrees.
            drawMinute(canvas, minute + second * 1.0 / 60, minuteShadowDelta);
        }
        // Draw order sets the stacking: hour, minute, then the day or night center cap at full
        // alpha, then the second hand, then the middle cap on top of everything.
        paint.setAlpha(255);
        drawCentered(canvas, getCenter());
        if (secondAlpha > 0) {
            paint.setAlpha((int) (255 * secondAlpha));
            // The second value is used directly as the rotation, 6 degrees per second.
            drawSecond(canvas, second, secondShadowDelta);
            // The second value moves back by 0.15 once after startRedraw added its offset, so
            // later frames draw the same second.
            if (secondOffsetPending) {
                second -= 0.15f;
                secondOffsetPending = false;
            }
        }
        paint.setAlpha(255);
        drawCentered(canvas, handCenterMiddle);
    };
    
    float hourAlpha = 1;
    float minuteAlpha = 1;
    float secondAlpha = 1;
    
    /**
     * Raw list of the ValueAnimators started by the latest focus change. Each focus handler
     * cancels and clears it before adding six new ones, and isAnimating scans it.
     */
    private List animators = new ArrayList();
    
    /**
     * Finished animators left in the list count as idle, because only isRunning is checked;
     * onFocusLost never clears its own animators, and this still returns false once they end.
     */
    private boolean isAnimating() {
        for (int i = 0; i < animators.size(); ++i) {
            ValueAnimator a = (ValueAnimator) animators.get(i);
            if (a.isRunning()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Zeroes all three hand alphas, so onDraw skips the hands but still draws both center caps.
     * The hands come back only when something raises the alphas again, such as onFocusGet.
     */
    public void resetAlphas() {
        hourAlpha = 0;
        minuteAlpha = 0;
        secondAlpha = 0;
    }
    
    /**
     * Cancels any running sweep, then starts six animators together. Each hand runs forward to the
     * current time while its alpha rises from 0 to 1 over the same span: the hour starts two hours
     * earlier (700 ms), the minute 15 minutes earlier (900 ms) and the second 20 seconds earlier
     * (1000 ms). Update listeners only store values, which show at the next onDraw. Start values
     * can be negative: a current second of 5 starts at -15, which draws at the 45 mark.
     */
    @Override
    public void onFocusGet(int flag) {
        log("onFocusLost(),flag:" + flag);
        for (int i = 0; i < animators.size(); ++i) {
            ValueAnimator a = (ValueAnimator) animators.get(i);
            a.cancel();
        }
        animators.clear();
        
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        {
            ValueAnimator a = ValueAnimator.ofFloat(ClockUtils.getCurrentHourBySystemTime() - 2, ClockUtils.getCurrentHourBySystemTime());
            a.setInterpolator(interpolator);
            a.setDuration(700);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    hour = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(0, 1);
            a.setInterpolator(interpolator);
            a.setDuration(700);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    hourAlpha = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(ClockUtils.getCurrentMinuteBySystemTime() - 15, ClockUtils.getCurrentMinuteBySystemTime());
            a.setInterpolator(interpolator);
            a.setDuration(900);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    minute = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(0, 1);
            a.setInterpolator(interpolator);
            a.setDuration(900);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    minuteAlpha = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(ClockUtils.getCurrentSecondBySystemTime() - 20, ClockUtils.getCurrentSecondBySystemTime());
            a.setInterpolator(interpolator);
            a.setDuration(1000);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    second = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(0, 1);
            a.setInterpolator(interpolator);
            a.setDuration(1000);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    secondAlpha = value;
                }
            });
            // The second-alpha animator is the longest at 1000 ms. Its end listener empties the
            // list only if no animator still runs, which leaves isAnimating false for startRedraw.
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    for (int i = 0; i < animators.size(); ++i) {
                        ValueAnimator a = (ValueAnimator) animators.get(i);
                        if (a.isRunning()) return;
                    }
                    animators.clear();
                    super.onAnimationEnd(animation);
                }
            });
            animators.add(a);
            a.start();
        }
    }

    /**
     * Exit sweep: all six animators run for 300 ms from the current values, pushing each hand
     * forward (hour +1, minute +10, second +15) while its alpha falls to 0. The alphas start from
     * their live values, so an exit during an unfinished entrance fades from wherever the cancel
     * loop stopped it.
     */
    @Override
    public void onFocusLost(int flag) {
        log("onFocusLost(),flag:" + flag);
        for (int i = 0; i < animators.size(); ++i) {
            ValueAnimator a = (ValueAnimator) animators.get(i);
            a.cancel();
        }
        animators.clear();
        
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        {
            ValueAnimator a = ValueAnimator.ofFloat(hour, hour + 1);
            a.setInterpolator(interpolator);
            a.setDuration(300);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    hour = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(hourAlpha, 0);
            a.setInterpolator(interpolator);
            a.setDuration(300);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    hourAlpha = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(minute, minute + 10);
            a.setInterpolator(interpolator);
            a.setDuration(300);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    minute = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(minuteAlpha, 0);
            a.setInterpolator(interpolator);
            a.setDuration(300);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    minuteAlpha = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(second, second + 15);
            a.setInterpolator(interpolator);
            a.setDuration(300);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    second = value;
                }
            });
            animators.add(a);
            a.start();
        }
        {
            ValueAnimator a = ValueAnimator.ofFloat(secondAlpha, 0);
            a.setInterpolator(interpolator);
            a.setDuration(300);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    secondAlpha = value;
                }
            });
            animators.add(a);
            a.start();
        }
    }
    
    /**
     * Reads the local wall-clock hour and minute at each call, so onDraw switches bitmaps on the
     * next frame after ClockUtils.isNightForAlarm changes its answer; protected so a subclass can
     * override it.
     */
    protected boolean isNightMode() {
        if (!useNightMode) {
            return false;
        }
        
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return ClockUtils.isNightForAlarm(hour, minute);
    }
    
    /**
     * Takes all eleven bitmaps from the shared BitmapCache and the three shadow offsets, in
     * pixels, from dimension resources. Runs at construction and again on every attach, refilling
     * the fields that onDetachedFromWindow set to null.
     */
    protected void loadBitmaps() {
        hourHand = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand);
        hourHandBlack = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_black);
        hourHandShadow = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_shadow);
        minuteHand = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        minuteHandBlack = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_black);
        minuteHandShadow = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        secondHand = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
        secondHandShadow = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand_shadow);
        handCenter = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
        handCenterBlack = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_black);
        handCenterMiddle = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_middle);
        hourShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_hour_hand_shadow);
        minuteShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_minute_hand_shadow);
        secondShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_second_hand_shadow);
    }
    
    private Runnable redrawTask = new TickRunnable(this);
    /**
     * Snaps the hands to the wall clock and requests two frames, one now and one 50 ms later.
     * While an entrance or exit sweep runs it returns false and changes nothing, so the sweep is
     * not overwritten.
     */
    public boolean startRedraw() {
        if (isAnimating()) {
            return false;
        }
        
        Calendar calendar = Calendar.getInstance();
        
        // HOUR_OF_DAY gives 0 to 23, and onDraw's % 12 folds afternoon hours onto the dial.
        hour = (float) calendar.get(Calendar.HOUR_OF_DAY);
        minute = (float) calendar.get(Calendar.MINUTE);
        second = (float) calendar.get(Calendar.SECOND);

        second += ClockUtils.secondOffset;
        secondOffsetPending = true;
        invalidate();
        postInvalidateDelayed(50);
        return true;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadBitmaps();
    }

    /**
     * Drops the bitmap references on detach. They are loaded again in onAttachedToWindow, so
     * drawing after reattaching has its bitmaps.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        hourHand = null;
        hourHandBlack = null;
        hourHandShadow = null;
        minuteHand = null;
        minuteHandBlack = null;
        minuteHandShadow = null;
        secondHand = null;
        secondHandShadow = null;
        handCenter = null;
        handCenterBlack = null;
        handCenterMiddle = null;
    }
    
    /**
     * Takes effect at the next onDraw, since isNightMode is checked on every frame; no invalidate
     * is requested here.
     */
    public void setUseNightMode(boolean useNightMode) {
        this.useNightMode = useNightMode;
    }
}
