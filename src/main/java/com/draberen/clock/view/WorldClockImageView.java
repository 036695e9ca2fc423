/*
 * Draws an analog clock for a time zone: a face, hour, minute and second hands with offset
 * shadows, and center caps, all from BitmapCache bitmaps held while attached. When the current
 * time lies inside the range stored by updateRange, an extra circle is drawn and the hour, minute
 * and center bitmaps switch to black variants. updateTime reads the time into hour, minute and
 * second and triggers redraws. It skips this while any show or hide animator runs, since those
 * animators run their own listener objects. Time reads in showAnimated, updateTime and onDraw all
 * use timeZone, which only setTimeZone sets.
 */
package com.draberen.clock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draberen.clock.ClockUtils;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.TimeRange;
import com.draberen.clock.view.cache.BitmapCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WorldClockImageView extends View implements FocusListener {
    /**
     * Shared by all instances; every bitmap draw sets its alpha first.
     */
    private static Paint paint = new Paint();
    /**
     * Hand positions read by onDraw: hour as hour of day (reduced mod 12 when drawn), minute and
     * second in sixtieths of a turn.
     */
    float hour;
    float minute;
    float second;
    /**
     * Opacity of each hand in 0..1; onDraw skips a hand whose alpha is 0 or less.
     */
    float hourAlpha;
    float minuteAlpha;
    float secondAlpha;
    /**
     * Bounds copied in by updateRange; they stay -2 until a non-null range arrives, and isInRange
     * compares the current time against them.
     */
    int rangeStartHour;
    int rangeStartMinute;
    int rangeEndHour;
    int rangeEndMinute;
    WorldClockListener listener;
    TimeZone timeZone;
    private int minuteShadowDelta;
    private Bitmap secHandShadowBitmap;
    private Bitmap secHandBitmap;
    private int secondShadowDelta;
    private Bitmap handCenterBlackBitmap;
    private Bitmap handCenterBitmap;
    private Bitmap handCenterMiddleBitmap;
    private int hourShadowDelta;
    private Bitmap hourHandShadowBitmap;
    private Bitmap hourHandBlackBitmap;
    private Bitmap hourHandBitmap;
    private Bitmap minuteHandShadowBitmap;
    private Bitmap minuteHandBlackBitmap;
    private Bitmap minuteHandBitmap;
    private Bitmap blankCircleBitmap;
    private Bitmap blankBitmap;
    /**
     * Face rectangle cached by getFaceBounds.
     */
    private RectF bounds;
    /**
     * While true, onDraw draws nothing at all; resume clears it.
     */
    private boolean paused;
    private List animators;
    /**
     * Wraps a TickRunnable but is only handed to post(), which calls its run() on the UI thread
     * rather than starting a new thread.
     */
    Thread tickThread;

    static {
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    public WorldClockImageView(Context context) {
        this(context, null);
    }

    public WorldClockImageView(Context context, AttributeSet attrset) {
        this(context, attrset, 0);
    }

    public WorldClockImageView(Context context, AttributeSet attrset, int defStyle) {
        super(context, attrset, defStyle);
        // Hands start fully visible and the range fields at -2; bitmaps are left for
        // onAttachedToWindow.
        hourAlpha = 1.0F;
        minuteAlpha = 1.0F;
        secondAlpha = 1.0F;
        rangeStartHour = -2;
        rangeStartMinute = -2;
        rangeEndHour = -2;
        rangeEndMinute = -2;
        paused = false;
        animators = new ArrayList();
        tickThread = new Thread(new TickRunnable(this));
    }

    /**
     * Centers the bitmap in the view; e.g. a 300×300 bitmap in a 400×400 view is drawn at (50,
     * 50).
     */
    private void drawCentered(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, (float)((double)((double)getWidth() / 2D) - (double)((double)bitmap.getWidth() / 2D)), (float)((double)((double)getHeight() / 2D) - (double)((double)bitmap.getHeight() / 2D)), paint);
    }

    // Stores the time range computed from the given values for the view's time zone.
    static void updateRange(WorldClockImageView view, double[] values) {
        // A null range from ClockUtils leaves the previous bounds in place, which are -2 if no
        // range was ever stored.
        TimeRange range = ClockUtils.getRange(values, view.timeZone);
        if (range != null) {
            view.rangeStartHour = range.getStartHour();
            view.rangeStartMinute = range.getStartMinute();
            view.rangeEndHour = range.getEndHour();
            view.rangeEndMinute = range.getEndMinute();
            new StringBuilder(String.valueOf(view.rangeStartHour)).append(":").append(view.rangeStartMinute).toString();
            new StringBuilder(String.valueOf(view.rangeEndHour)).append(":").append(view.rangeEndMinute).toString();
        }
    }

    /**
     * After cancelling and clearing earlier animators, reads the current time in timeZone and
     * starts a move ending on that time plus a 0→1 fade for each hand. The hour runs from 2 before
     * over 700 ms, the minute from 15 before over 900 ms and the second from 20 before over 1000
     * ms, so the hands settle one after another. At 10:30:45 the move animators run hour 8→10,
     * minute 15→30 and second 25→45.
     */
    @Override
    public final void showAnimated(int flags) {
        for (int j = 0; j < animators.size(); j++)
            ((ValueAnimator)animators.get(j)).cancel();

        animators.clear();
        DecelerateInterpolator decelerateinterpolator = new DecelerateInterpolator();
        Calendar calendar = Calendar.getInstance(timeZone);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentSecond = calendar.get(Calendar.SECOND);
        ValueAnimator hourInAnim = ValueAnimator.ofFloat(new float[] {
                currentHour - 2.0F, currentHour
        });
        hourInAnim.setInterpolator(decelerateinterpolator);
        hourInAnim.setDuration(700L);
        hourInAnim.addUpdateListener(new HourInListener(this));
        animators.add(hourInAnim);
        hourInAnim.start();
        ValueAnimator hourFadeInAnim = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
        });
        hourFadeInAnim.setInterpolator(decelerateinterpolator);
        hourFadeInAnim.setDuration(700L);
        hourFadeInAnim.addUpdateListener(new HourFadeInListener(this));
        animators.add(hourFadeInAnim);
        hourFadeInAnim.start();
        ValueAnimator minuteInAnim = ValueAnimator.ofFloat(new float[] {
                (float)currentMinute - 15F, currentMinute
        });
        minuteInAnim.setInterpolator(decelerateinterpolator);
        minuteInAnim.setDuration(900L);
        minuteInAnim.addUpdateListener(new MinuteInListener(this));
        animators.add(minuteInAnim);
        minuteInAnim.start();
        ValueAnimator minuteFadeInAnim = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
        });
        minuteFadeInAnim.setInterpolator(decelerateinterpolator);
        minuteFadeInAnim.setDuration(900L);
        minuteFadeInAnim.addUpdateListener(new MinuteFadeInListener(this));
        animators.add(minuteFadeInAnim);
        minuteFadeInAnim.start();
        ValueAnimator secondInAnim = ValueAnimator.ofFloat(new float[] {
                (float)currentSecond - 20F, currentSecond
        });
        secondInAnim.setInterpolator(decelerateinterpolator);
        secondInAnim.setDuration(1000L);
        secondInAnim.addUpdateListener(new SecondInListener(this));
        animators.add(secondInAnim);
        secondInAnim.start();
        ValueAnimator secondFadeInAnimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
        });
        secondFadeInAnimator.setInterpolator(decelerateinterpolator);
        secondFadeInAnimator.setDuration(1000L);
        secondFadeInAnimator.addUpdateListener(new SecondFadeInListener(this));
        animators.add(secondFadeInAnimator);
        // ShowEndListener2 sits on the longest animator, so when it ends the other five started
        // here, all shorter, have already finished.
        secondFadeInAnimator.addListener(new ShowEndListener2(this));
        secondFadeInAnimator.start();
    }

    public final void setListener(WorldClockListener listener) {
        this.listener = listener;
    }

    /**
     * Each call posts tickThread to the view's queue again, so repeated calls queue repeated runs.
     */
    public final void setTimeZone(TimeZone timezone) {
        timeZone = timezone;
        post(tickThread);
    }

    /**
     * Reads a fresh calendar on every call; the bounds are whatever updateRange last stored.
     */
    final boolean isInRange() {
        Calendar calendar = Calendar.getInstance(timeZone);
        return ClockUtils.isInRange(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), rangeStartHour, rangeStartMinute, rangeEndHour, rangeEndMinute);
    }

    /**
     * Cancels and clears earlier animators, then over 300 ms pushes each hand forward (hour by 1,
     * minute by 10, second by 15) while fading each alpha to 0. Each fade starts from the current
     * alpha, so a hide that interrupts a show continues from the partly faded state.
     */
    @Override
    public final void hideAnimated(int flags) {
        for (int j = 0; j < animators.size(); j++)
            ((ValueAnimator)animators.get(j)).cancel();

        animators.clear();
        DecelerateInterpolator decelerateinterpolator = new DecelerateInterpolator();

        ValueAnimator hourMoveAnimator = ValueAnimator.ofFloat(new float[] {
                hour, hour + 1.0F
        });
        hourMoveAnimator.setInterpolator(decelerateinterpolator);
        hourMoveAnimator.setDuration(300L);
        hourMoveAnimator.addUpdateListener(new HourAdvanceListener(this));
        animators.add(hourMoveAnimator);
        hourMoveAnimator.start();
        ValueAnimator hourFadeoutAnimator = ValueAnimator.ofFloat(new float[] {
                hourAlpha, 0.0F
        });
        hourFadeoutAnimator.setInterpolator(decelerateinterpolator);
        hourFadeoutAnimator.setDuration(300L);
        hourFadeoutAnimator.addUpdateListener(new HourAlphaOutListener(this));
        animators.add(hourFadeoutAnimator);
        hourFadeoutAnimator.start();

        ValueAnimator minuteMoveAnimator = ValueAnimator.ofFloat(new float[] {
                minute, minute + 10F
        });
        minuteMoveAnimator.setInterpolator(decelerateinterpolator);
        minuteMoveAnimator.setDuration(300L);
        minuteMoveAnimator.addUpdateListener(new MinuteSpinListener(this));
        animators.add(minuteMoveAnimator);
        minuteMoveAnimator.start();
        ValueAnimator minuteFadeoutAnimator = ValueAnimator.ofFloat(new float[] {
                minuteAlpha, 0.0F
        });
        minuteFadeoutAnimator.setInterpolator(decelerateinterpolator);
        minuteFadeoutAnimator.setDuration(300L);
        minuteFadeoutAnimator.addUpdateListener(new MinuteAlphaOutListener(this));
        animators.add(minuteFadeoutAnimator);
        minuteFadeoutAnimator.start();

        ValueAnimator secondMoveAnimator = ValueAnimator.ofFloat(new float[] {
                second, second + 15F
        });
        secondMoveAnimator.setInterpolator(decelerateinterpolator);
        secondMoveAnimator.setDuration(300L);
        secondMoveAnimator.addUpdateListener(new SecondSpinListener(this));
        animators.add(secondMoveAnimator);
        secondMoveAnimator.start();
        ValueAnimator secondFadeoutAnimator = ValueAnimator.ofFloat(new float[] {
                secondAlpha, 0.0F
        });
        secondFadeoutAnimator.setInterpolator(decelerateinterpolator);
        secondFadeoutAnimator.setDuration(300L);
        secondFadeoutAnimator.addUpdateListener(new SecondAlphaOutListener(this));
        animators.add(secondFadeoutAnimator);
        secondFadeoutAnimator.start();
    }

    /**
     * Returns false and changes nothing while any animator runs, so a tick doesn't fight an
     * animation. Otherwise it sets the hands from the calendar with second pushed 0.15 ahead, then
     * redraws now and again 80 ms later. Because onDraw subtracts 0.16 after drawing the second
     * hand, at 12 s the first draw shows 12.15 and the delayed one 11.99.
     */
    public final boolean updateTime() {
        boolean animationRunningFlag = false;
        for (int i = 0; i < animators.size(); i++) {
            if (((ValueAnimator)animators.get(i)).isRunning()) {
                animationRunningFlag = true;
                break;
            }
        }

        if (!animationRunningFlag) {
            Calendar calendar = Calendar.getInstance(timeZone);
            hour = (float)calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
            second += 0.15F;
            invalidate();
            postInvalidateDelayed(80L);
            return true;
        } else {
            return false;
        }
    }

    public final float getHour() {
        return hour;
    }

    public final float getMinute() {
        return minute;
    }

    /**
     * Sets alphas without invalidating, so the change appears on the next draw; with alpha 0,
     * onDraw skips the hands and stops decrementing second.
     */
    public final void hideHands() {
        hourAlpha = 0.0F;
        minuteAlpha = 0.0F;
        secondAlpha = 0.0F;
    }

    /**
     * Restores full opacity without invalidating; the hands reappear on the next draw.
     */
    public final void showHands() {
        hourAlpha = 1.0F;
        minuteAlpha = 1.0F;
        secondAlpha = 1.0F;
    }

    /**
     * Computed on the first call from the view size and face bitmap at that moment, and the same
     * RectF is returned afterwards; e.g. a 300×300 face in a 400×400 view gives (50, 50, 350,
     * 350). blankBitmap is only set while attached, so the first call has to happen then.
     */
    public final RectF getFaceBounds() {
        if (bounds == null) {
            float faceLeft = getWidth() / 2.0F - blankBitmap.getWidth() / 2.0F;
            float faceTop = getHeight() / 2.0F - blankBitmap.getHeight() / 2.0F;
            float faceRight = faceLeft + blankBitmap.getWidth();
            float faceBottom = faceTop + blankBitmap.getHeight();
            bounds = new RectF(faceLeft, faceTop, faceRight, faceBottom);
        }
        return bounds;
    }

    public final void resume() {
        paused = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads every bitmap and the three shadow distances; onDraw needs them all.
        blankBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
        blankCircleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_circle);
        hourHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand);
        hourHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_black);
        hourHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_shadow);
        minuteHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        minuteHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_black);
        minuteHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        secHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
        secHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand_shadow);
        handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
        handCenterBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_black);
        handCenterMiddleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_middle);
        hourShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_hour_hand_shadow);
        minuteShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_minute_hand_shadow);
        secondShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_second_hand_shadow);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the bitmap references so the next attach loads them again; the shadow distances
        // and the cached face bounds are kept.
        blankBitmap = null;
        blankCircleBitmap = null;
        hourHandBitmap = null;
        hourHandBlackBitmap = null;
        hourHandShadowBitmap = null;
        minuteHandBitmap = null;
        minuteHandBlackBitmap = null;
        minuteHandShadowBitmap = null;
        secHandBitmap = null;
        secHandShadowBitmap = null;
        handCenterBitmap = null;
        handCenterBlackBitmap = null;
        handCenterMiddleBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused)
            return;
        // Draw order matters: face, optional range circle, hour hand, minute hand, center cap,
        // second hand, then the middle cap. The second hand therefore lies above the first cap and
        // under the last.
        paint.setAlpha(255);
        drawCentered(canvas, blankBitmap);
        // Inside the range an extra circle is drawn and the hour, minute and center bitmaps switch
        // to black variants; isInRange is evaluated again at each use.
        if (isInRange()) {
            paint.setAlpha(255);
            drawCentered(canvas, blankCircleBitmap);
        }
        if (hourAlpha > 0.0F) {
            paint.setAlpha((int)(255F * hourAlpha));
            // Hour position in sixtieths of a turn is (hour mod 12 + minute/60) / 12 * 60. At
            // 15:30 that is (3 + 0.5) / 12 * 60 = 17.5, rotated 105 degrees. A negative hour such
            // as -1 stays negative under Java's %, giving -5 units (-30 degrees), the same spot as
            // 11 o'clock.
            double position = ((double)(hour % 12F) + (1.0D * (double)minute) / 60D) * 1.0D / 12D * 60D;
            double shadowDelta = hourShadowDelta;
            canvas.save();
            float centerX = (float)((double)getWidth() / 2D);
            float centerY = (float)((double)getHeight() / 2D);
            canvas.rotate((float)(6D * position), centerX, centerY);
            float handLeft = (float)((double)centerX - (double)hourHandBitmap.getWidth() / 2D);
            // The hand image is placed so that 6.9/8 of its height lies above the center pivot;
            // the second hand uses 6.5/8.
            float handTop = (float)((double)centerY - ((double)hourHandBitmap.getHeight() * 6.9D) / 8D);
            // The (sin, cos) offset in the rotated frame turns back into (0, delta) on screen, so
            // each hand's shadow falls delta pixels straight down whatever its angle. At 90
            // degrees the local (delta, 0) becomes (0, delta).
            float shadowLeft = (float)((double)handLeft + Math.sin((6D * position / 180D) * 3.1415926535897931D) * shadowDelta);
            float shadowTop = (float)((double)handTop + Math.cos((6D * position / 180D) * 3.1415926535897931D) * shadowDelta);
            canvas.drawBitmap(hourHandShadowBitmap, shadowLeft, shadowTop, paint);
            Bitmap hourBitmap = hourHandBitmap;
            if (isInRange())
                hourBitmap = hourHandBlackBitmap;
            canvas.drawBitmap(hourBitmap, handLeft, handTop, paint);
            canvas.restore();
        }
        if (minuteAlpha > 0.0F) {
            paint.setAlpha((int)(255F * minuteAlpha));
            // Minute position includes the seconds so the hand moves between whole minutes: 30 min
            // 45 s gives 30.75 units, or 184.5 degrees.
            double position = (0.0D + (double)minute + (1.0D * (double)second) / 60D);
            double shadowDelta = minuteShadowDelta;
            canvas.save();
            float centerX = (float)((double)getWidth() / 2D);
            float centerY = (float)((double)getHeight() / 2D);
            canvas.rotate((float)(6D * position), centerX, centerY);
            float handLeft = (float)((double)centerX - (double)minuteHandBitmap.getWidth() / 2D);
            float handTop = (float)((double)centerY - ((double)minuteHandBitmap.getHeight() * 6.9D) / 8D);
            float shadowLeft = (float)((double)handLeft + Math.sin((6D * position / 180D) * 3.1415926535897931D) * shadowDelta);
            float shadowTop = (float)((double)handTop + Math.cos((6D * position / 180D) * 3.1415926535897931D) * shadowDelta);
            canvas.drawBitmap(minuteHandShadowBitmap, shadowLeft, shadowTop, paint);
            Bitmap minuteBitmap = minuteHandBitmap;
            if (isInRange())
                minuteBitmap = minuteHandBlackBitmap;
            canvas.drawBitmap(minuteBitmap, handLeft, handTop, paint);
            canvas.restore();
        }
        paint.setAlpha(255);
        Bitmap centerBitmap = handCenterBitmap;
        if (isInRange())
            centerBitmap = handCenterBlackBitmap;
        drawCentered(canvas, centerBitmap);
        if (secondAlpha > 0.0F) {
            paint.setAlpha((int)(255F * secondAlpha));
            // second is used as is; updateTime's 0.15 lead puts the hand slightly past the whole
            // second.
            double position = second;
            double shadowDelta = secondShadowDelta;
            canvas.save();
            float centerX = (float)((double)getWidth() / 2D);
            float centerY = (float)((double)getHeight() / 2D);
            canvas.rotate((float)(6D * position), centerX, centerY);
            float handLeft = (float)((double)centerX - (double)secHandBitmap.getWidth() / 2D);
            float handTop = (float)((double)centerY - ((double)secHandBitmap.getHeight() * 6.5D) / 8D);
            float shadowLeft = (float)((double)handLeft + Math.sin((6D * position / 180D) * 3.1415926535897931D) * shadowDelta);
            float shadowTop = (float)((double)handTop + Math.cos((6D * position / 180D) * 3.1415926535897931D) * shadowDelta);
            canvas.drawBitmap(secHandShadowBitmap, shadowLeft, shadowTop, paint);
            canvas.drawBitmap(secHandBitmap, handLeft, handTop, paint);
            canvas.restore();
            // Pulls second back by 0.16 after each drawn frame; with updateTime's +0.15 the
            // follow-up draw lands 0.01 before the whole second. This only happens while the
            // second hand is visible and the view isn't paused.
            second -= 0.16F;
        }
        paint.setAlpha(255);
        // The middle cap goes on top of the second hand at full opacity.
        drawCentered(canvas, handCenterMiddleBitmap);
    }
}
