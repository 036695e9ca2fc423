/*
 * Draws an analog clock face with hour, minute and second hands and an alarm pointer, each rotated
 * about the view center from cached bitmaps with a shadow under it. Minute and second positions
 * use a 0–60 dial scale, the hour and alarm positions are in hours, and onDraw turns each into
 * degrees. refreshTime snaps the positions to the current time unless an animation is running.
 * onFocusGained and onFocusLost each cancel every animator and start a new set that sweeps the
 * hands in or out while fading their opacity fields. Bitmap references are dropped on detach and
 * fetched again from BitmapCache on attach.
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
import com.draberen.clock.view.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class AlarmClockImageView extends View implements FocusListener {

    /**
     * Shared by every instance; onDraw sets its alpha before the face, each hand and the first
     * center cap, so the last cap draws with whatever alpha was set just before it.
     */
    private static Paint sPaint = new Paint();
    static {
        sPaint.setAntiAlias(true);
        // setFlags replaces the whole flag set rather than adding to it, so bitmap filtering is
        // switched on after it to keep both flags.
        sPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        sPaint.setFilterBitmap(true);
    }

    /**
     * Shadow offsets in pixels, read from dimension resources in the constructor;
     * drawHandAndShadow uses them as the distance each shadow falls below its hand.
     */
    private int alarmHandShadowDelta;
    private int hourHandShadowDelta;
    private int minuteHandShadowDelta;

    /**
     * Hand positions that onDraw reads: hours for the hour hand (taken modulo 12 there), 0–60 dial
     * units for minutes and seconds; refreshTime and the focus animators write them.
     */
    float hourValue;         // 时针刻度
    float minuteValue;       // 分针刻度
    float secondValue;       // 秒针刻度
    /**
     * Set by refreshTime when it adds the second-hand lead; the next draw of the second hand takes
     * the lead back and clears this flag.
     */
    private boolean secondLeadPending;
    /**
     * Alarm pointer position in fractional hours, copied from alarmTime by refreshTime or swept by
     * the focus animators.
     */
    float alarmHourValue;    // 闹钟指针刻度

    // 供动画使用
    float hourHandAlpha = 1;
    float minuteHandAlpha = 1;
    float secondHandAlpha = 1;
    float alarmHandAlpha = 1;

    /**
     * Lead in seconds that refreshTime adds to the second hand.
     */
    private static final float SECOND_INTERVAL = 0.15f;
    /**
     * How many seconds behind the current time the second hand starts on focus gain; 20 units is a
     * third of the dial, 120 degrees.
     */
    private static final float DEFAULT_SECOND_TIME = 20;

    private float alarmTime; // 时间11:56表示为 11.93333
    /**
     * -1 marks no alarm; isAlarmSet checks alarmHour against it before asking ClockUtils.
     */
    private int alarmHour = -1; // 默认没有闹钟
    private int alarmMinute = -1; // 默认没有闹钟
    private int secondHandShadowDelta;
    private boolean alarmOn = true;
    private boolean hidden = false;

    /**
     * Holds ValueAnimator entries as a raw list; refreshTime leaves the hands alone while any of
     * them runs, and each focus method cancels and clears them before adding its own eight.
     */
    private List animators = new ArrayList();
    /**
     * Fetched here and again in onAttachedToWindow; onDetachedFromWindow sets every bitmap field
     * to null, so drawing depends on attach having run first.
     */
    private Bitmap blankClockBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
    private Bitmap blankCircleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_circle);
    private Bitmap hourHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand);
    private Bitmap hourHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_black);
    private Bitmap hourHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_shadow);
    private Bitmap minuteHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
    private Bitmap minuteHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_black);
    private Bitmap minuteHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
    private Bitmap secondHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
    private Bitmap secondHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand_shadow);
    private Bitmap alarmPointerBitmap = BitmapCache.getInstance().getBitmap(R.drawable.alarmpointer);
    private Bitmap alarmPointerShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.alarmpointer_shadow);
    private Bitmap handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
    private Bitmap handCenterBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_black);
    private Bitmap handCenterMiddleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_middle);
    /**
     * Cached result of getClockBounds.
     */
    private RectF clockBounds;

    public AlarmClockImageView(Context context) {
        this(context, null);
    }

    public AlarmClockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the four shadow offsets are read here; the bitmap fields are already assigned by their
     * initializers, which run before this body.
     */
    public AlarmClockImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        alarmHandShadowDelta = getResources().getDimensionPixelSize(
                R.dimen.delta_for_alarm_hand_shadow);
        hourHandShadowDelta = getResources().getDimensionPixelSize(
                R.dimen.delta_for_hour_hand_shadow);
        minuteHandShadowDelta = getResources().getDimensionPixelSize(
                R.dimen.delta_for_minute_hand_shadow);
        secondHandShadowDelta = getResources().getDimensionPixelSize(
                R.dimen.delta_for_second_hand_shadow);
    }

    /**
     * Puts the bitmap's center on the view's center, e.g. a 300-pixel-wide bitmap in a
     * 400-pixel-wide view starts at x = 50.
     */
    private void drawCentered(Canvas canvas, Bitmap b) {
        final float left = (float) (getWidth() / 2.0 - b.getWidth() / 2.0);
        final float top = (float) (getHeight() / 2.0 - b.getHeight() / 2.0);
        canvas.drawBitmap(b, left, top, sPaint);
    }

    /**
     * True only when the alarm flag is on and an alarm is set and confirmed by ClockUtils; onDraw
     * uses it to add the circle and to pick the black hour, minute and center bitmaps.
     */
    private boolean isAlarmActive() {
        return alarmOn && isAlarmSet();
    }

    /**
     * Snaps every hand to the current time and the alarm pointer to alarmTime, then draws at once
     * and again 80 ms later.
     */
    public final void refreshTime() {
        // If any animator is still running the call does nothing, so a focus sweep is not cut
        // short by a jump to its end position.
        boolean fling = false;
        for (int i = 0; i < animators.size(); i++) {
            if (((ValueAnimator) animators.get(i)).isRunning()) {
                fling = true;
                break;
            }
        }
        if (!fling) {
            alarmHourValue = alarmTime;
            // Example of the lead below: a current second of 12 is stored as 12.15 for the first
            // draw.
            hourValue = ClockUtils.getCurrentHour();
            minuteValue = ClockUtils.getCurrentMinute();
            // Starts slightly ahead; the next onDraw that draws the second hand lowers
            // secondValue by 0.16, once.
            secondValue = ClockUtils.getCurrentSecond() + SECOND_INTERVAL;
            secondLeadPending = true;
            invalidate();
            // The delayed redraw shows the second hand after the first draw has already taken its
            // lead back.
            postInvalidateDelayed(80);
        }
    }

    /**
     * Starts the sweep-in: every hand runs from behind its target up to it while its opacity rises
     * from 0 to 1, all starting together; the flag argument is not read.
     */
    @Override
    public final void onFocusGained(int flag) {
        // Cancelling before clearing stops the old animators from writing the fields the new ones
        // are about to drive.
        for (int i = 0; i < animators.size(); i++) {
            ((ValueAnimator) animators.get(i)).cancel();
        }
        animators.clear();
        // One interpolator instance is shared by all eight animators.
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        // The hour hand starts two hours back, 10 dial units or 60 degrees, and takes 700 ms.
        float start = ClockUtils.getCurrentHour() - 2;
        float end = ClockUtils.getCurrentHour();
        ValueAnimator hourHandValueAnimator = ValueAnimator.ofFloat(start, end);
        hourHandValueAnimator.setInterpolator(decelerateInterpolator);
        hourHandValueAnimator.setDuration(700);
        hourHandValueAnimator.addUpdateListener(new ShowHourValueListener(this));
        animators.add(hourHandValueAnimator);
        hourHandValueAnimator.start();

        ValueAnimator hourHandAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        hourHandAlphaAnimator.setInterpolator(decelerateInterpolator);
        hourHandAlphaAnimator.setDuration(700);
        hourHandAlphaAnimator.addUpdateListener(new ShowHourAlphaListener(this));
        animators.add(hourHandAlphaAnimator);
        hourHandAlphaAnimator.start();

        // The minute hand starts 15 minutes back, 90 degrees, and takes 900 ms.
        float start2 = ClockUtils.getCurrentMinute() - 15;
        float end2 = ClockUtils.getCurrentMinute();
        ValueAnimator minuteHandValueAnimator = ValueAnimator.ofFloat(start2, end2);
        minuteHandValueAnimator.setInterpolator(decelerateInterpolator);
        minuteHandValueAnimator.setDuration(900);
        minuteHandValueAnimator.addUpdateListener(new ShowMinuteValueListener(this));
        animators.add(minuteHandValueAnimator);
        minuteHandValueAnimator.start();

        ValueAnimator minuteHandAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        minuteHandAlphaAnimator.setInterpolator(decelerateInterpolator);
        minuteHandAlphaAnimator.setDuration(900);
        minuteHandAlphaAnimator.addUpdateListener(new ShowMinuteAlphaListener(this));
        animators.add(minuteHandAlphaAnimator);
        minuteHandAlphaAnimator.start();

        // The second hand starts 20 seconds back and takes 1000 ms.
        float start3 = ClockUtils.getCurrentSecond() - DEFAULT_SECOND_TIME;
        float end3 = ClockUtils.getCurrentSecond();
        ValueAnimator secondHandValueAnimator = ValueAnimator.ofFloat(start3, end3);
        secondHandValueAnimator.setInterpolator(decelerateInterpolator);
        secondHandValueAnimator.setDuration(1000);
        secondHandValueAnimator.addUpdateListener(new ShowSecondValueListener(this));
        animators.add(secondHandValueAnimator);
        secondHandValueAnimator.start();

        ValueAnimator secondHandAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        secondHandAlphaAnimator.setInterpolator(decelerateInterpolator);
        secondHandAlphaAnimator.setDuration(1000);
        secondHandAlphaAnimator.addUpdateListener(new ShowSecondAlphaListener(this));
        animators.add(secondHandAlphaAnimator);
        secondHandAlphaAnimator.start();

        // The alarm pointer starts eight hours back, 40 dial units or 240 degrees, and ends at
        // alarmTime rather than at the current time.
        float start4 = alarmTime - 8;
        float end4 = alarmTime;
        ValueAnimator alarmHandValueAnimator = ValueAnimator.ofFloat(start4, end4);
        alarmHandValueAnimator.setInterpolator(decelerateInterpolator);
        alarmHandValueAnimator.setDuration(1000);
        alarmHandValueAnimator.addUpdateListener(new ShowAlarmValueListener(this));
        animators.add(alarmHandValueAnimator);
        alarmHandValueAnimator.start();

        ValueAnimator alarmHandAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        alarmHandAlphaAnimator.setInterpolator(decelerateInterpolator);
        alarmHandAlphaAnimator.setDuration(1000);
        alarmHandAlphaAnimator.addUpdateListener(new ShowAlarmAlphaListener(this));
        animators.add(alarmHandAlphaAnimator);
        // Only this animator, the last one started and tied for the longest duration, gets the
        // overall animation listener.
        alarmHandAlphaAnimator.addListener(new ShowAnimationListener(this));
        alarmHandAlphaAnimator.start();
    }

    /**
     * Converts to fractional hours, e.g. 7:30 gives 7.5, and keeps the whole hour and minute for
     * isAlarmSet; it neither redraws nor moves the pointer, which takes alarmTime on the next
     * refreshTime or focus gain.
     */
    public final void setAlarmTime(int hourOfDay, int minute) {
        alarmTime = hourOfDay + minute * 1.0f / 60;
        alarmHour = hourOfDay;
        alarmMinute = minute;
    }

    /**
     * Starts the sweep-out: each hand moves forward from where it is while fading from its current
     * opacity to 0, all over 300 ms, so a half-faded hand fades on from half; the flag argument is
     * not read.
     */
    @Override
    public final void onFocusLost(int flag) {
        for (int i = 0; i < animators.size(); i++) {
            ((ValueAnimator) animators.get(i)).cancel();
        }
        animators.clear();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        // The hour hand advances one hour, 30 degrees.
        float start = hourValue;
        float end = start + 1;
        ValueAnimator hourHandValueAnimator = ValueAnimator.ofFloat(start, end);
        hourHandValueAnimator.setInterpolator(decelerateInterpolator);
        hourHandValueAnimator.setDuration(300);
        hourHandValueAnimator.addUpdateListener(new HideHourValueListener(this));
        animators.add(hourHandValueAnimator);
        hourHandValueAnimator.start();

        ValueAnimator hourHandAlphaAnimator = ValueAnimator.ofFloat(hourHandAlpha, 0);
        hourHandAlphaAnimator.setInterpolator(decelerateInterpolator);
        hourHandAlphaAnimator.setDuration(300);
        hourHandAlphaAnimator.addUpdateListener(new HideHourAlphaListener(this));
        animators.add(hourHandAlphaAnimator);
        hourHandAlphaAnimator.start();

        float start2 = minuteValue;
        // The minute hand advances ten minutes, 60 degrees.
        float end2 = minuteValue + 10;
        ValueAnimator minuteHandValueAnimator = ValueAnimator.ofFloat(start2, end2);
        minuteHandValueAnimator.setInterpolator(decelerateInterpolator);
        minuteHandValueAnimator.setDuration(300);
        minuteHandValueAnimator.addUpdateListener(new HideMinuteValueListener(this));
        animators.add(minuteHandValueAnimator);
        minuteHandValueAnimator.start();

        ValueAnimator minuteHandAlphaAnimator = ValueAnimator.ofFloat(minuteHandAlpha, 0);
        minuteHandAlphaAnimator.setInterpolator(decelerateInterpolator);
        minuteHandAlphaAnimator.setDuration(300);
        minuteHandAlphaAnimator.addUpdateListener(new HideMinuteAlphaListener(this));
        animators.add(minuteHandAlphaAnimator);
        minuteHandAlphaAnimator.start();

        float start3 = secondValue;
        // The second hand advances fifteen seconds, 90 degrees.
        float end3 = secondValue + 15;
        ValueAnimator secondHandValueAnimator = ValueAnimator.ofFloat(start3, end3);
        secondHandValueAnimator.setInterpolator(decelerateInterpolator);
        secondHandValueAnimator.setDuration(300);
        secondHandValueAnimator.addUpdateListener(new HideSecondValueListener(this));
        animators.add(secondHandValueAnimator);
        secondHandValueAnimator.start();

        ValueAnimator secondHandAlphaAnimator = ValueAnimator.ofFloat(secondHandAlpha, 0);
        secondHandAlphaAnimator.setInterpolator(decelerateInterpolator);
        secondHandAlphaAnimator.setDuration(300);
        secondHandAlphaAnimator.addUpdateListener(new HideSecondAlphaListener(this));
        animators.add(secondHandAlphaAnimator);
        secondHandAlphaAnimator.start();

        float start4 = alarmHourValue;
        // 20/15 hours is about 1.33 hours, 6.67 dial units or 40 degrees.
        float end4 = alarmHourValue + 20.0f / 15.0f;
        ValueAnimator alarmHandValueAnimator = ValueAnimator.ofFloat(start4, end4);
        alarmHandValueAnimator.setInterpolator(decelerateInterpolator);
        alarmHandValueAnimator.setDuration(300);
        alarmHandValueAnimator.addUpdateListener(new HideAlarmValueListener(this));
        animators.add(alarmHandValueAnimator);
        alarmHandValueAnimator.start();

        ValueAnimator alarmHandAlphaAnimator = ValueAnimator.ofFloat(alarmHandAlpha, 0);
        alarmHandAlphaAnimator.setInterpolator(decelerateInterpolator);
        alarmHandAlphaAnimator.setDuration(300);
        alarmHandAlphaAnimator.addUpdateListener(new HideAlarmAlphaListener(this));
        animators.add(alarmHandAlphaAnimator);
        alarmHandAlphaAnimator.start();
    }

    /**
     * The -1 sentinel returns false without calling ClockUtils.
     */
    public final boolean isAlarmSet() {
        return alarmHour == -1 ? false : ClockUtils.isAlarmSet(alarmHour,
                alarmMinute);
    }

    /**
     * Sets the opacities directly with no animation and no redraw; the change shows on the next
     * draw.
     */
    public final void hideHands() {
        minuteHandAlpha = 0;
        secondHandAlpha = 0;
        alarmHandAlpha = 0;
        hourHandAlpha = 0;
    }

    public final void showHands() {
        minuteHandAlpha = 1;
        secondHandAlpha = 1;
        alarmHandAlpha = 1;
        hourHandAlpha = 1;
    }

    /**
     * On the first call computes the face bitmap's rectangle in view coordinates from the view
     * size at that moment; later calls return the same object unchanged.
     */
    public final RectF getClockBounds() {
        if (clockBounds == null) { // lazy load
            final float left = getWidth() / 2f - blankClockBitmap.getWidth() / 2f;
            final float top = getHeight() / 2f - blankClockBitmap.getHeight() / 2f;
            final float right = left + blankClockBitmap.getWidth();
            final float bottom = top + blankClockBitmap.getHeight();
            clockBounds = new RectF(left, top, right, bottom);
        }
        return clockBounds;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads the bitmap references again after a detach released them.
        blankClockBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
        blankCircleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_circle);
        hourHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand);
        hourHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_black);
        hourHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hour_hand_shadow);
        minuteHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand);
        minuteHandBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_black);
        minuteHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.minute_hand_shadow);
        secondHandBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand);
        secondHandShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.sec_hand_shadow);
        alarmPointerBitmap = BitmapCache.getInstance().getBitmap(R.drawable.alarmpointer);
        alarmPointerShadowBitmap = BitmapCache.getInstance().getBitmap(R.drawable.alarmpointer_shadow);
        handCenterBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center);
        handCenterBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_black);
        handCenterMiddleBitmap = BitmapCache.getInstance().getBitmap(R.drawable.hand_center_middle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the bitmap references; onAttachedToWindow loads them again before the view is
        // drawn on a new attach.
        blankClockBitmap = null;
        blankCircleBitmap = null;
        hourHandBitmap = null;
        hourHandShadowBitmap = null;
        hourHandBlackBitmap = null;
        minuteHandBitmap = null;
        minuteHandShadowBitmap = null;
        minuteHandBlackBitmap = null;
        secondHandBitmap = null;
        secondHandShadowBitmap = null;
        alarmPointerBitmap = null;
        alarmPointerShadowBitmap = null;
        handCenterBitmap = null;
        handCenterBlackBitmap = null;
        handCenterMiddleBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While hidden nothing is drawn.
        if (!hidden) {
        super.onDraw(canvas);

        // draw clock
        sPaint.setAlpha(255);
        // Drawing order sets the stacking: face, alarm circle, alarm pointer, hour hand, minute
        // hand, center cap, second hand, then the top cap over everything.
        drawCentered(canvas, blankClockBitmap);

        if (isAlarmActive()) {
            sPaint.setAlpha(255);
            drawCentered(canvas, blankCircleBitmap);
        }

        // draw alarm hand
        if (alarmHandAlpha > 0) {
            // Opacity from 0 to 1 scaled to paint alpha, e.g. 0.5 gives 127; a hand at 0 is
            // skipped.
            sPaint.setAlpha((int) (255 * alarmHandAlpha));
            // Hours to dial units, 12 hours per turn of 60: 11.9333 gives 59.67, just short of
            // twelve o'clock; values above 12 land on the same angle because rotation repeats
            // every 360 degrees.
            double alarmTime = (alarmHourValue * 1.0 / 12.0) * 60;
            drawHandAndShadow(canvas, alarmTime, alarmHandShadowDelta, alarmPointerBitmap,
                    alarmPointerShadowBitmap);
        }

        // draw hour hand
        if (hourHandAlpha > 0) {
            sPaint.setAlpha((int) (255 * hourHandAlpha));
            // Adds the minute fraction so the hour hand moves between marks, e.g. 15:30 gives (3 +
            // 0.5) / 12 × 60 = 17.5 units, 105 degrees.
            final double hourTime = (hourValue % 12 + minuteValue * 1.0 / 60) * 1.0 / 12.0 * 60;
            drawHandAndShadow(canvas, hourTime, hourHandShadowDelta, isAlarmActive() ?
                        hourHandBlackBitmap : hourHandBitmap,
                    hourHandShadowBitmap);
        }

        // draw minute hand
        if (minuteHandAlpha > 0) {
            sPaint.setAlpha((int) (255 * minuteHandAlpha));
            // minuteValue is already in dial units and goes through unchanged.
            double minuteTime = minuteValue;
            drawHandAndShadow(canvas, minuteTime, minuteHandShadowDelta, isAlarmActive() ?
                        minuteHandBlackBitmap : minuteHandBitmap,
                    minuteHandShadowBitmap);
        }

        // draw middle
        sPaint.setAlpha(255);
        drawCentered(canvas, isAlarmActive() ? handCenterBlackBitmap : handCenterBitmap);

        if (secondHandAlpha > 0) {
            // draw second hand
            sPaint.setAlpha((int) (255 * secondHandAlpha));
            double secondTime = secondValue;
            drawHandAndShadow(canvas, secondTime, secondHandShadowDelta, secondHandBitmap,
                    secondHandShadowBitmap);
            "drawSecondHandAndShadow secondTime = ".concat(String.valueOf(secondTime));
            // Takes back the lead that refreshTime added.
            if (secondLeadPending) {
                secondValue -= 0.16f;
                secondLeadPending = false;
            }
        }

        // draw middle2
        drawCentered(canvas, handCenterMiddleBitmap);
        }
    }

    /**
     * Rotates the canvas about the view center by time × 6 degrees, so 60 units make a full turn,
     * draws the shadow and then the hand on top of it, and restores the canvas for the next hand.
     */
    private void drawHandAndShadow(Canvas canvas, double time, int offset, Bitmap handBitmap,
            Bitmap shadowBitmap) {
        canvas.save();
        final float centerX = (float) (getWidth() / 2.0);
        final float centerY = (float) (getHeight() / 2.0);
        canvas.rotate((float) (time * 6), centerX, centerY);

        float left = (float) (centerX - handBitmap.getWidth() / 2.0);
        // Places the bitmap so its pivot, 6.9/8 of its height from the top, lands on the center;
        // the second hand uses 6.5/8, and the alarm pointer's 152/184 is computed in integers, so
        // it truncates.
        float top = (float) (centerY - handBitmap.getHeight() * 6.9 / 8.0);
        if (handBitmap == secondHandBitmap) {
            top = (float) (centerY - handBitmap.getHeight() * 6.5 / 8.0);
        } else if (handBitmap == alarmPointerBitmap) {
            // 闹钟指针
            top = centerY - handBitmap.getHeight() * 152 / 184;
        }
        // In the rotated frame the shift (sin θ, cos θ) × offset maps back to exactly offset
        // pixels straight down on screen, so every shadow falls the same way whatever the hand's
        // angle.
        float leftForShadow = (float) (left + Math
                .sin(time * 6 / 180 * Math.PI) * offset);
        float topForShadow = (float) (top + offset
                * Math.cos(time * 6 / 180 * Math.PI));
        canvas.drawBitmap(shadowBitmap, leftForShadow, topForShadow, sPaint);
        canvas.drawBitmap(handBitmap, left, top, sPaint);
        canvas.restore();
    }
}
