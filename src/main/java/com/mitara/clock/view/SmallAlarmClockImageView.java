/*
 * Draws a small analog clock face with an alarm pointer and hour, minute and second hands, each
 * hand laid over an offset shadow bitmap. Bitmaps and shadow offsets are loaded in
 * onAttachedToWindow and dropped in onDetachedFromWindow, and the detached flag keeps onDraw from
 * touching them in between. Callers set the time either through setTimeAnimated, which also posts
 * tickRunnable after 100 ms, or through setTimeImmediately, which removes that runnable. When the
 * alarm time counts as night by ClockUtils.isNightForAlarm, the dark face, hands and center are
 * used.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.view.dialog.BitmapCache;

import java.util.Calendar;

public class SmallAlarmClockImageView extends View implements FocusCallback {
    /**
     * Kept as a float so it can hold the fractional ClockUtils.secondOffset; onDraw also feeds it
     * into the minute hand as second / 60.
     */
    float second;

    private Bitmap blankClockImage;
    private Bitmap blankClockBlackImage;
    private Bitmap hourHandImage;
    private Bitmap hourHandShadowImage;
    private Bitmap hourHandBlackImage;
    private Bitmap minuteHandImage;
    private Bitmap minuteHandShadowImage;
    private Bitmap minuteHandBlackImage;
    private Bitmap secondHandImage;
    private Bitmap secondHandShadowImage;
    private Bitmap alarmPointerImage;
    private Bitmap alarmPointerShadowImage;
    private Bitmap handCenterImage;
    private Bitmap handCenterBlackImage;
    private Bitmap handCenterMiddleImage;

    private int alarmHandShadowOffset;
    private int hourHandShadowOffset;
    private int minuteHandShadowOffset;
    private int secondHandShadowOffset;

    /**
     * Only stored by setInEdit; no drawing step in this class reads it.
     */
    private boolean inEdit = false;// default: false

    /**
     * Set between onDetachedFromWindow and the next reset(); while true onDraw draws nothing,
     * because the bitmap fields are null then.
     */
    private boolean detached = false;

    private int hour;
    private int minute;
    private int alarmHour;
    private int alarmMinute;

    /**
     * Uptime in whole seconds of the last accepted refreshTime call, used to allow at most one
     * update per second.
     */
    private long lastUpdateSecond = 0;

    private Runnable tickRunnable = new SmallAlarmFlashRunnable(this);


    public SmallAlarmClockImageView(Context context) {
        this(context, null);
    }

    public SmallAlarmClockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallAlarmClockImageView(Context context,
                               AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * One Paint shared by every instance. setFlags replaces the whole flag set with anti-aliasing
     * only, so setFilterBitmap must come after it to keep bitmap filtering on.
     */
    private static final Paint paint = new Paint();
    static {
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
    }

    /**
     * @param degrees position on the dial in minute units (0-60)
     */
    private void drawAlarmPointer(Canvas canvas, double degrees, double delta) {
        canvas.save();
        float centerX = (float) (getWidth() / 2.0);
        float centerY = (float) (getHeight() / 2.0);
        // One minute unit is 6 degrees, so 15 units turns the pointer 90 degrees clockwise about
        // the view center.
        canvas.rotate((float) (6.0 * degrees), centerX, centerY);
        float left = (float) (centerX - alarmPointerImage.getWidth() / 2.0);
        // Integer arithmetic: the row 152/184 of the way down the image lands on the center. With
        // a 184 px image, top = centerY - 152.
        float top = centerY - (alarmPointerImage.getHeight() * 152) / 184;
        // The offset is applied in the rotated frame. Rotating (sin a, cos a) by a gives (0, 1),
        // so on screen the shadow always sits delta pixels straight below the pointer, whatever
        // its angle.
        float shadowLeft = (float) (left + Math.sin(6.0 * degrees / 180.0  * Math.PI) * delta);
        float shadowTop = (float) (top + Math.cos(6.0 * degrees / 180.0 * Math.PI) * delta);
        canvas.drawBitmap(alarmPointerShadowImage, shadowLeft, shadowTop, paint);// x, y
        canvas.drawBitmap(alarmPointerImage, left, top, paint);// x, y
        canvas.restore();
    }

    /**
     * Puts the bitmap's middle on the view's middle, using fractional coordinates for odd sizes.
     */
    private void drawCentered(Canvas canvas, Bitmap image) {
        canvas.drawBitmap(image, (float) (getWidth() / 2.0 - image.getWidth() / 2.0),
                (float) (getHeight() / 2.0 - image.getHeight() / 2.0), paint);
    }

    /**
     * @param degrees position on the dial in minute units (0-60)
     */
    private void drawHourHand(Canvas canvas, double degrees, double delta) {
        canvas.save();
        float centerX = (float) (getWidth() / 2.0);
        float centerY = (float) (getHeight() / 2.0);
        canvas.rotate((float) (6.0 * degrees), centerX , centerY);
        float left = (float) (centerX - hourHandImage.getWidth() / 2.0);
        // The point 6.9/8 of the way down the hand image is the pivot. For an 80 px image, that
        // point is 69 px below the top.
        float top = (float) (centerY - (hourHandImage.getHeight() * 6.9) / 8.0);
        float shadowLeft = (float) (left + Math.sin(6.0 * degrees / 180.0 * Math.PI) * delta);
        float shadowTop = (float) (top + Math.cos(6.0 * degrees / 180.0 * Math.PI) * delta);
        canvas.drawBitmap(hourHandShadowImage, shadowLeft, shadowTop , paint);// x, y
        // The shadow is drawn first so the hand covers it; only the hand switches to its night
        // image.
        canvas.drawBitmap(getHourImage(), left, top, paint);// x, y
        canvas.restore();
    }

    /**
     * @param degrees position on the dial in minute units (0-60)
     */
    private void drawMinuteHand(Canvas canvas, double degrees, double delta) {
        canvas.save();
        float centerX = (float) (getWidth() / 2.0);
        float centerY = (float) (getHeight() / 2.0);
        canvas.rotate((float) (6.0 * degrees), centerX , centerY);
        float left = (float) (centerX - minuteHandImage.getWidth() / 2.0);
        // Same pivot ratio as the hour hand. The shadow offset again works out to a straight drop
        // of delta pixels on screen.
        float top = (float) (centerY - (minuteHandImage.getHeight() * 6.9) / 8.0);
        float shadowLeft = (float) (left + Math.sin(6.0 * degrees / 180.0 * Math.PI) * delta);
        float shadowTop = (float) (top + Math.cos(6.0 * degrees / 180.0 * Math.PI) * delta);
        canvas.drawBitmap(minuteHandShadowImage, shadowLeft, shadowTop , paint);// x, y
        canvas.drawBitmap(getMinuteImage(), left, top, paint);// x, y
        canvas.restore();
    }

    /**
     * @param degrees position on the dial in minute units (0-60)
     */
    private void drawSecondHand(Canvas canvas, double degrees, double delta) {
        canvas.save();
        float centerX = (float) (getWidth() / 2.0);
        float centerY = (float) (getHeight() / 2.0);
        canvas.rotate((float) (6.0 * degrees), centerX , centerY);
        float left = (float) (centerX - secondHandImage.getWidth() / 2.0);
        // The second hand pivots 6.5/8 of the way down its image, so more of it extends past the
        // center than with the other hands.
        float top = (float) (centerY - (secondHandImage.getHeight() * 6.5) / 8.0);
        float shadowLeft = (float) (left + Math.sin(6.0 * degrees / 180.0 * Math.PI) * delta);
        float shadowTop = (float) (top + Math.cos(6.0 * degrees / 180.0 * Math.PI) * delta);
        canvas.drawBitmap(secondHandShadowImage, shadowLeft, shadowTop , paint);// x, y
        canvas.drawBitmap(secondHandImage, left, top, paint);// x, y
        canvas.restore();
    }

    /**
     * Every image comes from the shared BitmapCache singleton. The four shadow offsets are read as
     * pixel sizes so they scale with screen density.
     */
    private void loadBitmaps() {
        blankClockImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_blank_clock);
        blankClockBlackImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_blank_clock_black);

        hourHandImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_hour_hand);
        hourHandBlackImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_hour_hand_black);
        hourHandShadowImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_hour_hand_shadow);

        minuteHandImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_minute_hand);
        minuteHandShadowImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_minute_hand_shadow);
        minuteHandBlackImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_minute_hand_black);

        secondHandImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_sec_hand);
        secondHandShadowImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_sec_hand_shadow);

        alarmPointerImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_alarmpointer);
        alarmPointerShadowImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_alarmpointer_shadow);

        handCenterImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_hand_center);
        handCenterBlackImage = BitmapCache.getInstance()
                .getBitmap(R.drawable.small_hand_center_black);
        handCenterMiddleImage = BitmapCache.getInstance()
        .getBitmap(R.drawable.small_hand_center_middle);

        alarmHandShadowOffset = getResources().getDimensionPixelSize(R.dimen.delta_for_small_alarm_hand_shadow);
        hourHandShadowOffset = getResources().getDimensionPixelSize(R.dimen.delta_for_small_hour_hand_shadow);
        minuteHandShadowOffset = getResources().getDimensionPixelSize(R.dimen.delta_for_small_minute_hand_shadow);
        secondHandShadowOffset = getResources().getDimensionPixelSize(R.dimen.delta_for_small_second_hand_shadow);
    }

    /**
     * Called on attach, so a view that is detached and then reattached reloads its bitmaps before
     * the next draw.
     */
    private void reset() {
        loadBitmaps();
        detached = false;
    }

    /**
     * Depends on the alarm time, not the current time, so a given alarm always shows in the same
     * shade.
     */
    private boolean isNightMode() {
        return com.mitara.clock.ClockUtils.isNightForAlarm(alarmHour, alarmMinute);
    }

    private Bitmap getBackgroundImage() {
        return isNightMode() ? blankClockBlackImage : blankClockImage;
    }

    private Bitmap getHandCenter() {
        return isNightMode() ? handCenterBlackImage : handCenterImage;
    }

    private Bitmap getHourImage() {
        return isNightMode() ? hourHandBlackImage : hourHandImage;
    }

    private Bitmap getMinuteImage() {
        return isNightMode() ? minuteHandBlackImage : minuteHandImage;
    }

    @Override
    public void onFocusGet(int timeType) {
    }

    @Override
    public void onFocusLost(int tickType) {
    }

    public void refreshTime() {
        // Divides uptime to whole seconds. Calls at 12,100 ms and 12,900 ms both give 12, so only
        // the first of them updates the time.
        long uptimeSeconds = SystemClock.uptimeMillis() / 1000;
        if (lastUpdateSecond < uptimeSeconds) {
            lastUpdateSecond = uptimeSeconds;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            setTimeAnimated(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        }
    }

    public void setAlarmTime(int hour, int minute) {
        this.alarmHour = hour;
        this.alarmMinute = minute;
        invalidate();
    }

    public void setTimeAnimated(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        // ClockUtils.secondOffset is added after the wall-clock second, so the second hand can sit
        // off the whole-second mark.
        this.second += ClockUtils.secondOffset;
        invalidate();
        // Each call reposts tickRunnable 100 ms later; setTimeImmediately cancels it.
        postDelayed(tickRunnable, 100);
    }

    public void setCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        setTimeImmediately(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public void setTimeImmediately(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        // The offset is added only when removeCallbacks reports true, matching the value
        // setTimeAnimated would have added.
        if (removeCallbacks(tickRunnable)) {
            this.second += ClockUtils.secondOffset;
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set before the fields are nulled, so a draw after this point skips every
        // bitmap.
        detached = true;
        blankClockImage = null;
        blankClockBlackImage = null;
        hourHandImage = null;
        hourHandShadowImage = null;
        hourHandBlackImage = null;
        minuteHandImage = null;
        minuteHandShadowImage = null;
        minuteHandBlackImage = null;
        secondHandImage = null;
        secondHandShadowImage = null;
        alarmPointerImage = null;
        alarmPointerShadowImage = null;
        handCenterImage = null;
        handCenterBlackImage = null;
        handCenterMiddleImage = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!detached) {
            drawCentered(canvas, getBackgroundImage());// Background_blank
            // The alarm hour is converted to minute units. For 7:30 the value is (7 + 0.5) / 12 *
            // 60 = 37.5 units, or 225 degrees.
            drawAlarmPointer(canvas, (alarmHour % 12 + alarmMinute / 60.0) / 12.0 * 60, alarmHandShadowOffset);
            // At 15:30, hour % 12 is 3, giving (3 + 0.5) / 12 * 60 = 17.5 units, or 105 degrees.
            drawHourHand(canvas, (hour % 12 + minute / 60.0) / 12.0 * 60, hourHandShadowOffset);
            // At 10:20:30 this is 20 + 30/60 = 20.5 units, or 123 degrees. The second value
            // includes any added offset.
            drawMinuteHand(canvas, minute + second / 60.0, minuteHandShadowOffset);
            // The center cap goes over the hour and minute hands but under the second hand, and
            // the middle dot is drawn last on top.
            drawCentered(canvas, getHandCenter());
            drawSecondHand(canvas, second, secondHandShadowOffset);
            drawCentered(canvas, handCenterMiddleImage);
        }
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }
}
