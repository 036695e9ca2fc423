/*
 * Draws a small analog clock from bitmaps in this order: face, hour hand, minute hand, centre cap,
 * second hand, and a top cap, each hand with a shadow. The bitmaps are loaded in
 * onAttachedToWindow and set to null in onDetachedFromWindow, and the detached flag makes onDraw
 * draw nothing in between. setTimeZone stores the zone, reads the night range for it, then calls
 * setClockTime, which copies the zone's current hour, minute and second into the fields that
 * onDraw turns into rotation angles. The black bitmaps are chosen whenever the current time in
 * timeZone falls inside that night range. The second hand is drawn at second plus secondOffset, a
 * random offset set on attach that animateSecond brings back to zero.
 */
package com.draberen.clock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draberen.clock.CheckableItem;
import com.draberen.clock.ClockUtils;
import com.draberen.clock.R;
import com.draberen.clock.TimeRange;
import com.draberen.clock.view.cache.BitmapCache;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * 小时钟的绘制类
 */
public class SmallWorldClockImageView extends View implements CheckableItem {
    /**
     * 打开调试Log.d
     */
    private static boolean debug = false;

    /**
     * 调试的Tag
     */
    private static String TAG = "SmallWorldClockImageView";

    /**
     * 公用的绘制画笔
     */
    private static Paint bitmapPaint;

    static {
        // One Paint shared by all instances; anti-aliasing and bitmap filtering smooth the hand
        // bitmaps when the canvas is rotated.
        bitmapPaint = new Paint();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public SmallWorldClockImageView(Context context) {
        // Chains to the three-argument constructor, so all construction ends in the same super
        // call.
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public SmallWorldClockImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     * @param context 上下文依赖
     * @param attrs
     * @param defStyleAttr
     */
    public SmallWorldClockImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        log("Constructor()...");
    }

    /**
     * 在Canvas中央绘制bitmap
     *
     * @param canvas
     * @param bitmap
     */
    private void drawCentered(Canvas canvas, Bitmap bitmap) {
        // Puts the bitmap's centre on the view's centre: a 120x120 bitmap in a 200x200 view is
        // drawn with its top-left corner at (40, 40).
        canvas.drawBitmap(bitmap, (float) (getWidth() / 2.0 - bitmap.getWidth() / 2.0),
                (float) (getHeight() / 2.0 - bitmap.getHeight() / 2.0), bitmapPaint);
    }

    /**
     * 时钟对应的背景图片
     */
    protected Bitmap blankClock;

    /**
     * 黑色时钟背景图
     */
    protected Bitmap blankClockBlack;

    /**
     * 时针
     */
    private Bitmap hourHand;

    /**
     * 夜间模式下的时针
     */
    private Bitmap hourHandBlack;

    /**
     * 时针的阴影
     */
    private Bitmap hourHandShadow;

    /**
     * 分针
     */
    private Bitmap minuteHand;

    /**
     * 夜间模式下的分针
     */
    private Bitmap minuteHandBlack;

    /**
     * 分针的阴影
     */
    private Bitmap minuteHandShadow;

    /**
     * 秒针
     */
    private Bitmap secondHand;

    /**
     * 秒针的阴影
     */
    private Bitmap secondHandShadow;

    /**
     * 时钟中间的圆心图标
     */
    private Bitmap handCenter;

    /**
     * 夜间模式下的时钟中心图标
     */
    private Bitmap handCenterBlack;

    /**
     * 中心最上层的图标
     */
    private Bitmap handCenterMiddle;

    /**
     * 隐藏模式
     */
    private boolean hidden = false;

    /**
     * 按照步伐距离，评估到当前为止总的Hour数
     */
    private float hour = 0;

    /**
     * 按照步伐距离，评估到当前为止总的Minute数
     */
    private float minute = 0;

    /**
     * 按照步伐距离，评估到当前为止总的Second数
     */
    private float second = 0;

    /**
     * 秒针的偏移量
     */
    float secondOffset = 0;
    /**
     * Set by setClockTime and cleared by the next onDraw once it has subtracted the 0.16 s lead,
     * so the lead is removed exactly once.
     */
    private boolean secondLeadPending;

    /**
     * 夜晚模式开始的小时数
     */
    private int rangeStartHour = -2;

    /**
     * 夜晚模式开始的分钟数
     */
    private int rangeStartMinute = -2;

    /**
     * 夜晚模式结束的小时数
     */
    private int rangeEndHour = -2;

    /**
     * 夜晚模式结束的分钟数
     */
    private int rangeEndMinute = -2;

    /**
     * 时针绘制的阴影的偏移量
     */
    private int hourShadowDelta;

    /**
     * 分针绘制的阴影的偏移量
     */
    private int minuteShadowDelta;

    /**
     * 秒针绘制的阴影的偏移量
     */
    private int secondShadowDelta;

    /**
     * 模拟时钟走步的线程类
     */
    Thread tickThread = new Thread(new ClockRunnable(this));

    /**
     * 打印Log
     * @param info 输出内容
     */
    private static void log(String info) {
        // Only writes to logcat while the static debug flag is true.
        if (debug) {
            Log.d(TAG, info);
        }
    }

    /**
     * 时区信息
     */
    TimeZone timeZone;

    /**
     * 检测是否已经调用过Detached方法
     */
    private boolean detached = false;

    /**
     * 检测是否已经开启过动画
     */
    private boolean animated = false;

    /**
     * 根据传入的数据计算夜晚模式的时间范围
     * @param beginEndHour 用于计算范围的数据
     */
    private void applyRange(double[] beginEndHour) {
        // A null range leaves the previous night range in place, which is -2 for every field until
        // a range has been applied.
        TimeRange range = ClockUtils.getTimeRange(beginEndHour, timeZone);
        if (range != null) {
            rangeStartHour = range.getStartHour();
            rangeStartMinute = range.getStartMinute();
            rangeEndHour = range.getEndHour();
            rangeEndMinute = range.getEndMinute();
            Log.d(TAG, rangeStartHour + ":" + rangeStartMinute);
            Log.d(TAG, rangeEndHour + ":" + rangeEndMinute);
        }
    }


    /**
     * 检查是否进入到夜晚模式
     *
     * @return true为进入了夜晚模式
     */
    private boolean isNightTime() {
        // Computed from the current wall time in timeZone on every call, not cached, so the day or
        // night look switches on the first redraw after the boundary is crossed.
        Calendar calendar = Calendar.getInstance(timeZone);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        return ClockUtils.isInRange(currentHour, currentMinute,
                rangeStartHour, rangeStartMinute, rangeEndHour, rangeEndMinute);
    }

    /**
     * 根据当前的状态模式(是否是夜晚)获得当前时针的Bitmap
     * @return
     */
    private Bitmap getHourBitmap() {
        return isNightTime() ? hourHandBlack : hourHand;
    }

    /**
     * 根据当前模式(是否是夜晚)获得分针的Bitmap
     * @return
     */
    private Bitmap getMinuteBitmap() {
        return isNightTime() ? minuteHandBlack : minuteHand;
    }

    /**
     * 重新调整秒针的角度到正确时间
     */
    final void syncSecondFromClock() {
        // Reads the default time zone rather than timeZone, and only the second field changes; the
        // hour and minute hands keep their values.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 获得秒针(是非常精确的值,包括ms级)
        float secondsInMillis = calendar.get(Calendar.SECOND);
        // Seconds plus milliseconds / 1000: at 12 s and 345 ms the second hand is set to 12.345.
        second = (float) (calendar.get(Calendar.MILLISECOND) * 1.0 / 1000) + secondsInMillis;
        invalidate();
    }

    /**
     * 获得小时的Float值
     *
     * @return 当前的小时值
     */
    public final float getHour() {
        // Holds the whole 0–23 hour written by setClockTime, stored as a float; bind casts it back
        // to int.
        return hour;
    }

    /**
     * 设置时区信息
     * @param timeZone 时区信息
     */
    public final void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        try {
            // Looks up data for the zone ID and passes it to applyRange; any exception from the
            // lookup falls through to the catch.
            double[] timeRange = ClockUtils.getCityPosition(getContext(), this.timeZone.getID());
            applyRange(timeRange);
        } catch (Exception e) {
            // 获取失败时保持原有的夜晚模式范围
        }
        // Runs after the range update, so the hands are placed using the new zone.
        setClockTime();
    }

    /**
     * 设置隐藏模式
     *
     * @param flag true为隐藏模式
     */
    public final void setHidden(boolean flag) {
        hidden = flag;
    }

    /**
     * 获得分钟数值
     *
     * @return
     */
    public final float getMinute() {
        return minute;
    }

    /**
     * 将时钟时间设置为当前的时间
     */
    public final void setClockTime() {
        // Only whole units are read here, so hour, minute and second have no fractional part until
        // the lead below is added.
        Calendar calendar = Calendar.getInstance(timeZone);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        log("setClockTime:hour:" + hour + ",minute:" + minute + ",second:" + second);
        // Adds 0.16 s ahead of the draw; the next onDraw subtracts the same 0.16, so it is a
        // one-frame lead and not a lasting offset.
        this.second += .16f;
        secondLeadPending = true;
        invalidate();
        // The first redraw shows the lead and removes it; this second redraw 100 ms later draws
        // the hand at the stored time without the lead.
        postInvalidateDelayed(100);
    }

    /**
     * 将秒针的随机偏移量归零，flag为true时带动画
     */
    @Override
    public final void animateSecond(boolean flag) {
        // animated is only ever set to true in this class, so only the first call on an instance
        // does anything.
        if (animated) {
            return;
        }
        if (flag) {
            ValueAnimator.ofFloat(secondOffset, 0);
            // Moves from the current offset to 0 over 1000 ms, slowing as it ends; each update is
            // passed to a HandAnimationListener that holds this view.
            ValueAnimator animator = ValueAnimator.ofFloat(secondOffset, 0);
            animator.setDuration(1000).setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new HandAnimationListener(this));
            animator.start();
        } else {
            // Without animation, the offset jumps to zero and the second hand is re-synced to the
            // system clock at millisecond precision.
            secondOffset = 0;
            syncSecondFromClock();
        }
        animated = true;
    }

    /**
     * 开始绘制时对应路径的操作，装载资源
     */
    @Override
    protected void onAttachedToWindow() {
        log("onAttachedToWindow");
        super.onAttachedToWindow();
        // Most bitmaps come from the shared BitmapCache. handCenterMiddle is decoded from
        // resources again on every attach. The three shadow deltas are read as pixel sizes.
        blankClock = BitmapCache.getInstance().load(R.drawable.small_blank_clock);
        blankClockBlack = BitmapCache.getInstance().load(R.drawable.small_blank_clock_black);
        hourHand = BitmapCache.getInstance().load(R.drawable.small_hour_hand);
        hourHandBlack = BitmapCache.getInstance().load(R.drawable.small_hour_hand_black);
        hourHandShadow = BitmapCache.getInstance().load(R.drawable.small_hour_hand_shadow);
        minuteHand = BitmapCache.getInstance().load(R.drawable.small_minute_hand);
        minuteHandBlack = BitmapCache.getInstance().load(R.drawable.small_minute_hand_black);
        minuteHandShadow = BitmapCache.getInstance().load(R.drawable.small_minute_hand_shadow);
        secondHand = BitmapCache.getInstance().load(R.drawable.small_sec_hand);
        secondHandShadow = BitmapCache.getInstance().load(R.drawable.small_sec_hand_shadow);
        handCenter = BitmapCache.getInstance().load(R.drawable.small_hand_center);
        handCenterBlack = BitmapCache.getInstance().load(R.drawable.small_hand_center_black);
        handCenterMiddle = BitmapFactory.decodeResource(getResources(), R.drawable.small_hand_center_middle);
        hourShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_small_hour_hand_shadow);
        minuteShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_small_minute_hand_shadow);
        secondShadowDelta = getResources().getDimensionPixelSize(R.dimen.delta_for_small_second_hand_shadow);
        // Clearing the flag only after all bitmaps are assigned lets onDraw draw again.
        detached = false;
        // nextInt(45) returns 0 to 44, so the offset runs from -22 to 22 seconds, which is up to
        // 132 degrees either way.
        secondOffset = new Random().nextInt(45) - 22;
    }

    /**
     * 停止绘制，进行资源的释放
     */
    @Override
    protected void onDetachedFromWindow() {
        log("onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Set before the bitmaps are nulled, so a draw that runs after detach returns early
        // instead of drawing a null bitmap.
        detached = true;
        blankClock = null;
        blankClockBlack = null;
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
     * 绘制View的实现方法
     *
     * @param canvas 用来绘制View的Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (detached) return;
        drawCentered(canvas, isNightTime() ? blankClockBlack : blankClock);
        // Turns the hour into minute-dial units: at 15:30 this gives 3 + 0.5 = 3.5, then 3.5 / 12
        // * 60 = 17.5, and 17.5 * 6 = 105 degrees.
        double position = hour % 12 + minute * 1.0 / 60;
        //计算新的角度
        position = position / 12 * 60;

        double angle = 6 * position;
        double radius = hourShadowDelta;
        // The save and restore pair keeps each hand's rotation from carrying over to the next
        // bitmap.
        canvas.save();
        float offsetX = (float) (getWidth() / 2.0);
        float offsetY = (float) (getHeight() / 2.0);
        canvas.rotate((float) angle, offsetX, offsetY);

        // The hand is centred left to right, and its point 6.9/8 of its height down from the top
        // sits on the view centre, so most of the hand points up before rotation. For an 80 px
        // hand, the top edge is 69 px above the centre.
        offsetX = (float) (offsetX - getHourBitmap().getWidth() / 2.0);
        offsetY = (float) (offsetY - (getHourBitmap().getHeight() * 6.9 / 8));
        float x, y;
        // In the rotated canvas, the local offset (r·sin a, r·cos a) equals a straight-down screen
        // offset of r pixels, so the shadow always falls below the hand whatever the angle.
        x = (float) (offsetX + (radius * Math.sin(angle / 180.0f * Math.PI)));
        y = (float) (offsetY + (radius * Math.cos(angle / 180.0f * Math.PI)));
        // The shadow is drawn first so that the hand covers it.
        canvas.drawBitmap(hourHandShadow, x, y, bitmapPaint);
        canvas.drawBitmap(getHourBitmap(), offsetX, offsetY, bitmapPaint);
        canvas.restore();

        // The minute hand moves smoothly with the seconds: minute 30 and second 45 give 30.75,
        // which is 184.5 degrees.
        position = minute + second * 1.0 / 60;
        angle = 6 * position;
        radius = minuteShadowDelta;

        canvas.save();
        offsetX = (float) (getWidth() / 2.0);
        offsetY = (float) (getHeight() / 2.0);
        canvas.rotate((float) angle, offsetX, offsetY);

        offsetX = (float) (offsetX - getMinuteBitmap().getWidth() / 2.0);
        offsetY = (float) (offsetY - (getMinuteBitmap().getHeight() * 6.9 / 8));
        x = (float) (offsetX + (radius * Math.sin(angle / 180.0f * Math.PI)));
        y = (float) (offsetY + (radius * Math.cos(angle / 180.0f * Math.PI)));
        canvas.drawBitmap(minuteHandShadow, x, y, bitmapPaint);
        canvas.drawBitmap(getMinuteBitmap(), offsetX, offsetY, bitmapPaint);
        canvas.restore();

        // The centre cap goes above the hour and minute hands but below the second hand.
        // handCenterMiddle is drawn last, on top of everything.
        drawCentered(canvas, isNightTime() ? handCenterBlack : handCenter);

        // Wraps the offset time back into the dial: 50 + 20 = 70 becomes 10, and 5 - 22 = -17
        // becomes 43.
        position = second + secondOffset;

        if (position > 60) {
            position -= 60;
        } else if (position < 0) {
            position += 60;
        }

        angle = 6 * position;
        radius = secondShadowDelta;

        canvas.save();
        offsetX = (float) (getWidth() / 2.0);
        offsetY = (float) (getHeight() / 2.0);
        canvas.rotate((float) angle, offsetX, offsetY);
        offsetX = (float) (offsetX - secondHand.getWidth() / 2.0);
        // The second hand turns about a point 6.5/8 of its height down, not the 6.9/8 used for the
        // other hands.
        offsetY = (float) (offsetY - (secondHand.getHeight() * 6.5 / 8));
        x = (float) (offsetX + (radius * Math.sin(angle / 180.0f * Math.PI)));
        y = (float) (offsetY + (radius * Math.cos(angle / 180.0f * Math.PI)));
        canvas.drawBitmap(secondHandShadow, x, y, bitmapPaint);
        canvas.drawBitmap(secondHand, offsetX, offsetY, bitmapPaint);
        canvas.restore();
        // Takes back the 0.16 lead added in setClockTime, once.
        if (secondLeadPending) {
            second -= .16f;
            secondLeadPending = false;
        }
        drawCentered(canvas, handCenterMiddle);
    }
}
