/*
 * Draws a small analog clock that shows the current time plus one extra pointer set to an alarm
 * time, with each hand drawn over a shadow bitmap. The bitmaps and shadow offsets are loaded when
 * the view is attached and released when it is detached, and a detached flag keeps onDraw from
 * touching them while they are null. updateTime reads the wall clock into the current-time fields
 * and asks for a redraw. setTime stores the alarm time, which places the pointer and also picks
 * the light or black bitmap set. onDraw draws in layers: face, alarm pointer, hour hand, minute
 * hand, center cap, second hand, middle cap.
 */
package com.draberen.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.clock.ClockUtils;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.view.cache.BitmapCache;

import java.util.Calendar;

public class SmallAlarmClockImageView extends View implements FocusListener {
    /**
     * One paint is shared by every instance; anti-aliasing and bitmap filtering smooth the edges
     * of the rotated hand bitmaps.
     */
    private static final Paint bitmapPaint = new Paint();
    private Bitmap blankClock;
    private Bitmap blankClockBlack;
    private Bitmap hourHand;
    private Bitmap hourHandBlack;
    private Bitmap hourHandShadow;
    private Bitmap minuteHand;
    private Bitmap minuteHandShadow;
    private Bitmap minuteHandBlack;
    private Bitmap secondHand;
    private Bitmap secondHandShadow;
    private Bitmap alarmPointer;
    private Bitmap alarmPointerShadow;
    private Bitmap handCenter;
    private Bitmap handCenterBlack;
    private Bitmap handCenterMiddle;
    private int alarmHandShadowDelta;
    private int hourHandShadowDelta;
    private int minuteHandShadowDelta;
    private int secondHandShadowDelta;
    private int alarmHour;
    private int alarmMinute;
    private int currentHour;
    private int currentMinute;
    private float seconds;
    private boolean secondLeadPending;
    private boolean editing = false;
    private boolean detached = false;
    
    static {
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
    }

    public SmallAlarmClockImageView(Context context) {
        this(context, null);
    }

    public SmallAlarmClockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallAlarmClockImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Places the bitmap so its center sits on the view's center. For example, a 120x120 bitmap in
     * a 200x200 view is drawn at (40, 40).
     */
    private void drawCenteredBitmap(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 
            (float)(getWidth() / 2.0 - bitmap.getWidth() / 2.0), 
            (float)(getHeight() / 2.0 - bitmap.getHeight() / 2.0), bitmapPaint);
    }
    
    /**
     * The dark look depends on the alarm time, not on the current time, so it only changes when
     * setTime is called.
     */
    private boolean isDarkMode() {
        return ClockUtils.isDarkTime(alarmHour, alarmMinute);
    }

    /**
     * Reads hour, minute and second from the system clock. It must run at least once before a
     * meaningful draw, and onAttachedToWindow calls it for that reason.
     */
    public final void updateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        this.currentHour = hour;
        this.currentMinute = minute;
        // The 0.16 s head start is taken back at the end of the next onDraw.
        this.seconds = second + 0.16F;
        secondLeadPending = true;
        invalidate();
        // A second redraw about 100 ms later shows the second hand without the lead, because the
        // first draw has already removed it.
        postInvalidateDelayed(100);
    }

    @Override
    public final void onStateAdded(int state) {
    }

    /**
     * Stores the alarm pointer position and redraws. Hour may be 0 to 23, because onDraw reduces
     * it modulo 12.
     */
    public final void setTime(int hour, int minute) {
        this.alarmHour = hour;
        this.alarmMinute = minute;
        invalidate();
    }

    public final void setEditing(boolean z) {
        this.editing = z;
    }

    @Override
    public final void onStateRemoved(int state) {
    }

    /**
     * Takes every bitmap from the shared BitmapCache and reads the shadow offsets in pixels. The
     * detached flag is then cleared so onDraw may use them, and updateTime starts the first frame.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        blankClock = BitmapCache.getInstance().getBitmap(R.drawable.small_blank_clock);
        blankClockBlack = BitmapCache.getInstance().getBitmap(R.drawable.small_blank_clock_black);
        hourHand = BitmapCache.getInstance().getBitmap(R.drawable.small_hour_hand);
        hourHandBlack = BitmapCache.getInstance().getBitmap(R.drawable.small_hour_hand_black);
        hourHandShadow = BitmapCache.getInstance().getBitmap(R.drawable.small_hour_hand_shadow);
        minuteHand = BitmapCache.getInstance().getBitmap(R.drawable.small_minute_hand);
        minuteHandShadow = BitmapCache.getInstance().getBitmap(R.drawable.small_minute_hand_shadow);
        minuteHandBlack = BitmapCache.getInstance().getBitmap(R.drawable.small_minute_hand_black);
        secondHand = BitmapCache.getInstance().getBitmap(R.drawable.small_sec_hand);
        secondHandShadow = BitmapCache.getInstance().getBitmap(R.drawable.small_sec_hand_shadow);
        alarmPointer = BitmapCache.getInstance().getBitmap(R.drawable.small_alarmpointer);
        alarmPointerShadow = BitmapCache.getInstance().getBitmap(R.drawable.small_alarmpointer_shadow);
        handCenter = BitmapCache.getInstance().getBitmap(R.drawable.small_hand_center);
        handCenterBlack = BitmapCache.getInstance().getBitmap(R.drawable.small_hand_center_black);
        handCenterMiddle = BitmapCache.getInstance().getBitmap(R.drawable.small_hand_center_middle);
        alarmHandShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_small_alarm_hand_shadow);
        hourHandShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_small_hour_hand_shadow);
        minuteHandShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_small_minute_hand_shadow);
        secondHandShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_small_second_hand_shadow);
        detached = false;
        updateTime();
    }

    /**
     * Drops this view's references to the cached bitmaps. Setting detached first makes any later
     * onDraw skip all drawing instead of reading null bitmaps.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        blankClock = null;
        blankClockBlack = null;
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
    
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every drawing step below dereferences bitmaps that exist only between attach and detach.
        if (!detached) {
            Bitmap bg = blankClock;
            if (this.isDarkMode()) {
                bg = blankClockBlack;
            }
            
            drawCenteredBitmap(canvas, bg);
            
            // Converts the alarm time into minute-mark units on a 60-mark dial. For 15:30 the
            // result is (15 % 12 + 30/60) / 12 * 60 = 3.5 / 12 * 60 = 17.5 marks, so the rotation
            // below is 6 * 17.5 = 105 degrees.
            double alarmMinutes = (1.0 * this.alarmHour % 12.0
                    + this.alarmMinute / 60.0) / 12.0 * 60.0;
            double shadowSize = this.alarmHandShadowDelta;
            // This is the same angle as the rotation, in radians. It is used to cancel the canvas
            // rotation for the shadow offset.
            double shadowRadians = 6.0 * alarmMinutes / 180.0 * Math.PI;
            
            canvas.save();
            
            float cx = (float) (getWidth() / 2.0);
            float cy = (float) (getHeight() / 2.0);
            // Rotation is about the view center, so the bitmap is positioned below as if the hand
            // pointed at 12.
            canvas.rotate((float) (6.0 * alarmMinutes), cx, cy);
            
            float left = (float) (cx - alarmPointer.getWidth() / 2.0);
            // The pivot sits 6/8 of the way down the pointer, so the top three quarters extend
            // from the center and one quarter extends past it.
            float top = (float) (cy - alarmPointer.getHeight() * 6.0 / 8.0);
            // In the rotated frame the offset is delta*(sin a, cos a). Rotating that vector back
            // by a gives (0, delta) on screen, so the shadow always falls straight down by delta
            // pixels whatever the hand angle.
            float doseX = (float) (left + Math.sin(shadowRadians) * shadowSize);
            float doseY = (float) (top + Math.cos(shadowRadians) * shadowSize);
            canvas.drawBitmap(this.alarmPointerShadow, doseX, doseY, bitmapPaint);
            canvas.drawBitmap(this.alarmPointer, left, top, bitmapPaint);
            canvas.restore();
            
            // The hour hand moves continuously. For 9:45 the result is (9 + 0.75) / 12 * 60 =
            // 48.75 marks, which is 292.5 degrees.
            double shortMinutes = (1.0 * this.currentHour % 12.0
                    + this.currentMinute / 60.0) / 12.0 * 60.0;
            shadowSize = this.hourHandShadowDelta;
            shadowRadians = 6.0 * shortMinutes / 180.0 * Math.PI;
            
            canvas.save();
            cx = (float) (getWidth() / 2.0);
            cy = (float) (getHeight() / 2.0);
            canvas.rotate((float) (6.0 * shortMinutes), cx, cy);
            left = (float) (cx - hourHand.getWidth() / 2.0);
            // Hour and minute hands pivot at 6.9/8 of their height, so only a short tail shows
            // past the center.
            top = (float) (cy - hourHand.getHeight() * 6.9 / 8.0);
            doseX = (float) (left + Math.sin(shadowRadians) * shadowSize);
            doseY = (float) (top + Math.cos(shadowRadians) * shadowSize);
            canvas.drawBitmap(hourHandShadow, doseX, doseY, bitmapPaint);
            if (this.isDarkMode()) {
                canvas.drawBitmap(this.hourHandBlack, left, top, bitmapPaint);
            } else {
                canvas.drawBitmap(this.hourHand, left, top, bitmapPaint);
            }
            canvas.restore();
            
            // Seconds make the minute hand creep between marks. Minute 20 with 30.16 s gives
            // 20.5027 marks, which is about 123 degrees.
            shortMinutes = this.currentMinute + this.seconds / 60.0;
            shadowSize = minuteHandShadowDelta;
            shadowRadians = 6.0 * shortMinutes / 180.0 * Math.PI;

            canvas.save();
            cx = (float) (getWidth() / 2.0);
            cy = (float) (getHeight() / 2.0);
            canvas.rotate((float) (6.0 * shortMinutes), cx, cy);
            left = (float) (cx - minuteHand.getWidth() / 2.0);
            top = (float) (cy - minuteHand.getHeight() * 6.9 / 8.0);
            
            doseX = (float) (left + Math.sin(shadowRadians) * shadowSize);
            doseY = (float) (top + Math.cos(shadowRadians) * shadowSize);
            canvas.drawBitmap(minuteHandShadow, doseX, doseY, bitmapPaint);
            if (isDarkMode()) {
                canvas.drawBitmap(this.minuteHandBlack, left, top, bitmapPaint);
            } else {
                canvas.drawBitmap(this.minuteHand, left, top, bitmapPaint);
            }
            canvas.restore();
            
            // The center cap is drawn after the hour and minute hands but before the second hand,
            // so it covers the bases of the first two only.
            bg = handCenter;
            if (isDarkMode()) {
                bg = handCenterBlack;
            }
            drawCenteredBitmap(canvas, bg);
            
            // Seconds already count in 60 marks. A value of 30.16 gives 180.96 degrees, and this
            // includes the lead from updateTime on the first draw after it runs.
            double secondMinutes = this.seconds;
            double secondShadowSize = this.secondHandShadowDelta;
            double secondShadowRadians = 6.0 * secondMinutes / 180.0 * Math.PI;

            canvas.save();
            cx = (float) (getWidth() / 2.0);
            cy = (float) (getHeight() / 2.0);
            canvas.rotate((float) (6.0 * secondMinutes), cx, cy);
            
            left = (float) (cx - secondHand.getWidth() / 2.0);
            // The second hand pivots at 6.5/8 of its height, which leaves a longer tail than the
            // other hands.
            top = (float) (cy - secondHand.getHeight() * 6.5 / 8.0);

            doseX = (float) (left + Math.sin(secondShadowRadians) * secondShadowSize);
            doseY = (float) (top + Math.cos(secondShadowRadians) * secondShadowSize);
            canvas.drawBitmap(secondHandShadow, doseX, doseY, bitmapPaint);
            canvas.drawBitmap(secondHand, left, top, bitmapPaint);
            canvas.restore();
            
            // Reverses the 0.16 added in updateTime, once.
            if (secondLeadPending) {
                this.seconds -= 0.16f;
                secondLeadPending = false;
            }
            // The middle cap is drawn last, so it sits on top of the second hand's pivot.
            drawCenteredBitmap(canvas, handCenterMiddle);
        }
    }
}
