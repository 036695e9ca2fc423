/*
 * Draws a small analog clock face for one world clock: a day or night background picked from the
 * city's sunrise and sunset, hour, minute and second hands with drop shadows, and an optional
 * logo. Callers set the city with setWorldClock and setCoor, then push the time in through
 * updateTime, updateTimeImmediately or tickIfNewSecond. These store the hour, minute and second
 * fields and invalidate, and onDraw turns the fields into rotation angles. Bitmaps are fetched on
 * attach and dropped on detach, and the detached flag stops onDraw in between. A static set of
 * city ids, shared by all instances, records which cities have already had their second-hand
 * scatter settled by onResult.
 */
package com.mitara.clock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.draberen.clock.R;
import com.mitara.clock.BooleanCallback;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.SunriseSunsetCalculator;
import com.mitara.clock.WorldClock;
import com.mitara.clock.view.dialog.BitmapCache;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

public class SmallWorldClockImageView extends View implements BooleanCallback {
    private static boolean enableLog;
    private static String logTag;
    private static Paint paint;
    /**
     * City ids whose second-hand scatter has been resolved. It is shared by every instance, so a
     * city added here starts with randomOffset 0 in any view that binds it later, until
     * clearPending empties the set.
     */
    private static Set pendingKeys;
    protected Bitmap blankClockBlackImage;
    protected Bitmap blankClockImage;
    private Bitmap bombLogoBlackImage;
    private Bitmap bombLogoWhiteImage;
    private int bombLogoTop;
    private Bitmap centerMiddleImage;
    TimeZone timeZone;
    private WorldClock worldClock;
    private Bitmap hourImage;
    private Bitmap hourImageBlack;
    private Bitmap hourShadowImage;
    private Bitmap minuteImage;
    private Bitmap minuteImageBlack;
    private Bitmap minuteShadowImage;
    private Bitmap secondImage;
    private Bitmap secondShadowImage;
    private Bitmap handCenterImage;
    private Bitmap handCenterBlackImage;
    private boolean inEdit;
    private boolean detached;
    public boolean showBombLogo;
    private float hour;
    private float minute;
    float second;
    /**
     * Seconds added only to the drawn second hand; the stored second field and the hour and minute
     * hands are unaffected. It is set from the city id in setWorldClock and brought to 0 by
     * onResult.
     */
    public float randomOffset;
    private int riseHour;
    private int riseMinute;
    private int setHour;
    private int setMinute;
    Thread refreshThread;
    private Runnable tickRunnable;
    /**
     * Last uptime second for which tickIfNewSecond called updateTime. It starts at 0, so any call
     * made once uptime has passed one second updates.
     */
    private long lastTickSecond;
    /**
     * Pixel distances read from dimension resources in loadImages, used to offset each hand's
     * shadow from the hand.
     */
    private int hourShadowDelta;
    private int minuteShadowDelta;
    private int secondShadowDelta;

    static {
        // Logging stays off unless enableLog is set to true here, because log() checks it on each
        // call.
        enableLog = false;
        logTag = "SmallWorldClockImageView";
        paint = new Paint();
        pendingKeys = new HashSet(10);
        paint = new Paint();
        // Anti-aliasing and bitmap filtering smooth the edges of the hand bitmaps when they are
        // drawn onto a rotated canvas.
        paint.setAntiAlias(true);
        paint.setFlags(1);
        paint.setFilterBitmap(true);
    }

    public SmallWorldClockImageView(final Context context) {
        this(context, null);
    }

    public SmallWorldClockImageView(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public SmallWorldClockImageView(final Context context, final AttributeSet set, final int defStyle) {
        super(context, set, defStyle);
        this.inEdit = false;
        this.detached = false;
        this.showBombLogo = false;
        this.hour = 0.0f;
        this.minute = 0.0f;
        this.second = 0.0f;
        this.randomOffset = 0.0f;
        // A value of -3 marks that no sunrise or sunset is known yet. setSun overwrites these, and
        // isNightIm receives whatever is stored, markers included.
        this.riseHour = -3;
        this.riseMinute = -3;
        this.setHour = -3;
        this.setMinute = -3;
        this.refreshThread = new Thread(new SmallWorldSunRunnable(this));
        // animateToTime posts this runnable and setTimeNow removes it; what it runs is defined in
        // SmallWorldOffsetRunnable.
        this.tickRunnable = new SmallWorldOffsetRunnable(this);
        this.lastTickSecond = 0L;
        log("Constructor()...");
    }

    /**
     * Stores the new time, adds ClockUtils.secondOffset to the second on every call, redraws, and
     * posts tickRunnable to run 100 ms later. setTimeNow adds the same offset only when it can
     * still remove that pending post.
     */
    private void animateToTime(final int hour, final int minute, final int second) {
        this.hour = (float)hour;
        this.minute = (float)minute;
        this.second = (float)second;
        this.second += ClockUtils.secondOffset;
        this.invalidate();
        this.postDelayed(this.tickRunnable, 100L);
    }

    /**
     * Puts the bitmap's middle on the view's middle; for a 200 px wide view and a 120 px wide
     * bitmap the left edge is 100 - 60 = 40. The bitmap must be non-null because its size is read.
     */
    private void drawCenteredBitmap(final Canvas canvas, final Bitmap bitmap) {
        canvas.drawBitmap(bitmap, (float)(this.getWidth() / 2.0 - bitmap.getWidth() / 2.0), (float)(this.getHeight() / 2.0 - bitmap.getHeight() / 2.0), SmallWorldClockImageView.paint);
    }

    /**
     * position is measured in sixtieths of a full turn, so the canvas rotates 6 degrees per unit
     * about the view centre: 17.5 becomes 105 degrees. The hand is laid out upright and then swung
     * around by that rotation, and restore() undoes it for the next drawing.
     */
    private void drawHourHand(final Canvas canvas, final double position, final double shadowDelta) {
        canvas.save();
        final float centerX = (float)(this.getWidth() / 2.0);
        final float centerY = (float)(this.getHeight() / 2.0);
        canvas.rotate((float)(6.0 * position), centerX, centerY);
        final float left = (float)(centerX - this.getHourImage().getWidth() / 2.0);
        // The pivot of the hand sits 6.9/8 of the way down its bitmap, so an 80 px tall hand spans
        // from 69 px above the centre to 11 px below it.
        final float top = (float)(centerY - 6.9 * this.getHourImage().getHeight() / 8.0);
        // the shadow is shifted by shadowDelta, depending on the hand's angle
        canvas.drawBitmap(this.hourShadowImage, (float)(left + Math.sin(6.0 * position / 180.0 * 3.141592653589793) * shadowDelta), (float)(top + Math.cos(6.0 * position / 180.0 * 3.141592653589793) * shadowDelta), SmallWorldClockImageView.paint);
        // Drawn after its shadow, so the hand covers it.
        canvas.drawBitmap(this.getHourImage(), left, top, SmallWorldClockImageView.paint);
        canvas.restore();
    }

    /**
     * Uses the same layout as drawHourHand with the minute bitmaps; position 30.25 turns the hand
     * 181.5 degrees.
     */
    private void drawMinuteHand(final Canvas canvas, final double position, final double shadowDelta) {
        canvas.save();
        final float centerX = (float)(this.getWidth() / 2.0);
        final float centerY = (float)(this.getHeight() / 2.0);
        canvas.rotate((float)(6.0 * position), centerX, centerY);
        final float left = (float)(centerX - this.getMinuteImage().getWidth() / 2.0);
        final float top = (float)(centerY - 6.9 * this.getMinuteImage().getHeight() / 8.0);
        // The offset (sin a, cos a) × shadowDelta is applied inside a canvas rotated by that same
        // angle a, so on screen it always comes out as shadowDelta pixels straight down. Every
        // hand's shadow therefore falls the same way at any angle.
        canvas.drawBitmap(this.minuteShadowImage, (float)(left + Math.sin(6.0 * position / 180.0 * 3.141592653589793) * shadowDelta), (float)(top + Math.cos(6.0 * position / 180.0 * 3.141592653589793) * shadowDelta), SmallWorldClockImageView.paint);
        canvas.drawBitmap(this.getMinuteImage(), left, top, SmallWorldClockImageView.paint);
        canvas.restore();
    }

    /**
     * Works like the other hands, except that the pivot sits 6.5/8 down the bitmap: an 80 px
     * second hand reaches 65 px above the centre and 15 px below. The second hand has no night
     * variant.
     */
    private void drawSecondHand(final Canvas canvas, final double position, final double shadowDelta) {
        canvas.save();
        final float centerX = (float)(this.getWidth() / 2.0);
        final float centerY = (float)(this.getHeight() / 2.0);
        canvas.rotate((float)(6.0 * position), centerX, centerY);
        final float left = (float)(centerX - this.secondImage.getWidth() / 2.0);
        final float top = (float)(centerY - 6.5 * this.secondImage.getHeight() / 8.0);
        canvas.drawBitmap(this.secondShadowImage, (float)(left + Math.sin(6.0 * position / 180.0 * 3.141592653589793) * shadowDelta), (float)(top + Math.cos(6.0 * position / 180.0 * 3.141592653589793) * shadowDelta), SmallWorldClockImageView.paint);
        canvas.drawBitmap(this.secondImage, left, top, SmallWorldClockImageView.paint);
        canvas.restore();
    }

    /**
     * This getter and the four that follow return the night bitmap when isNight() holds for the
     * clock's current local time, and the day bitmap otherwise.
     */
    private Bitmap getBackgroundImage() {
        return this.isNight() ? this.blankClockBlackImage : this.blankClockImage;
    }

    private Bitmap getBombLogoImage() {
        return this.isNight() ? this.bombLogoBlackImage : this.bombLogoWhiteImage;
    }

    private Bitmap getHandCenter() {
        return this.isNight() ? this.handCenterBlackImage : this.handCenterImage;
    }

    private Bitmap getHourImage() {
        return this.isNight() ? this.hourImageBlack : this.hourImage;
    }

    private Bitmap getMinuteImage() {
        return this.isNight() ? this.minuteImageBlack : this.minuteImage;
    }

    /**
     * Reads the current hour of day and minute (Calendar fields 11 and 12) in the clock's time
     * zone. The day or night decision, including the -1, -2 and -3 sun markers, is left to
     * ClockUtils.isNightIm.
     */
    private boolean isNight() {
        final Calendar instance = Calendar.getInstance(this.timeZone);
        return ClockUtils.isNightIm(instance.get(11), instance.get(12), this.riseHour, this.riseMinute, this.setHour, this.setMinute);
    }

    /**
     * A null set counts as not pending.
     */
    private static boolean isPending(final String key) {
        return SmallWorldClockImageView.pendingKeys != null && SmallWorldClockImageView.pendingKeys.contains(key);
    }

    private void log(final String message) {
        if (SmallWorldClockImageView.enableLog) {
            Log.d(SmallWorldClockImageView.logTag, message);
        }
    }

    /**
     * Bitmaps are loaded before the flag is cleared, so onDraw never sees detached as false while
     * the bitmap fields are still null.
     */
    private void resetState() {
        this.loadImages();
        this.detached = false;
    }

    /**
     * Sets the time without posting tickRunnable. The second offset is added only when
     * removeCallbacks actually drops a tickRunnable queued by animateToTime; if none is queued,
     * the second stays exactly as given.
     */
    private void setTimeNow(final int hour, final int minute, final int second) {
        this.hour = (float)hour;
        this.minute = (float)minute;
        this.second = (float)second;
        if (this.removeCallbacks(this.tickRunnable)) {
            this.second += ClockUtils.secondOffset;
        }
        this.invalidate();
    }

    /**
     * After this, the next setWorldClock for any city gives it a scatter derived from its id
     * again, and onResult resolves it once more.
     */
    public static void clearPending() {
        if (SmallWorldClockImageView.pendingKeys != null) {
            SmallWorldClockImageView.pendingKeys.clear();
        }
    }

    private static void addPending(final String key) {
        if (SmallWorldClockImageView.pendingKeys != null) {
            SmallWorldClockImageView.pendingKeys.add(key);
        }
    }

    public float getHour() {
        return this.hour;
    }

    public float getMinute() {
        return this.minute;
    }

    public float getSecond() {
        return this.second;
    }

    /**
     * Reloads the bitmaps released on detach and re-enables drawing.
     */
    @Override
    protected void onAttachedToWindow() {
        this.log("onAttachedToWindow");
        super.onAttachedToWindow();
        this.resetState();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.log("onDetachedFromWindow");
        super.onDetachedFromWindow();
        // The flag is set before the bitmaps are cleared so that onDraw, which checks it first,
        // returns early instead of drawing null bitmaps until onAttachedToWindow reloads them.
        this.detached = true;
        this.blankClockImage = null;
        this.blankClockBlackImage = null;
        this.hourImage = null;
        this.hourImageBlack = null;
        this.hourShadowImage = null;
        this.minuteImage = null;
        this.minuteImageBlack = null;
        this.minuteShadowImage = null;
        this.secondImage = null;
        this.secondShadowImage = null;
        this.handCenterImage = null;
        this.handCenterBlackImage = null;
        this.centerMiddleImage = null;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.detached) {
            return;
        }
        // The draw order sets the stacking: face, optional logo, hour hand, minute hand, hand
        // centre, second hand, then the middle cap on top.
        this.drawCenteredBitmap(canvas, this.getBackgroundImage());
        if (this.showBombLogo) {
            // Both logo variants are centred using the white bitmap's width and placed at the
            // fixed top taken from the bomb_logo_top dimension.
            canvas.drawBitmap(this.getBombLogoImage(), (float)(this.getWidth() / 2.0 - this.bombLogoWhiteImage.getWidth() / 2.0), (float) this.bombLogoTop, SmallWorldClockImageView.paint);
        }
        // The hour is converted to the minute hand's sixtieths scale: at 15:30, (3 + 30/60) / 12 ×
        // 60 = 17.5. The modulo maps hours 12 to 23 onto the 12-hour face.
        this.drawHourHand(canvas, (this.hour % 12.0f + this.minute * 1.0 / 60.0) / 12.0 * 60.0, this.hourShadowDelta);
        this.drawMinuteHand(canvas, this.minute + this.second * 1.0 / 60.0, this.minuteShadowDelta);
        this.drawCenteredBitmap(canvas, this.getHandCenter());
        // The scatter is added only here, so the stored second stays true. A single wrap brings
        // values one lap out of range back: 50 + 22 = 72 becomes 12, and 10 - 20 = -10 becomes 50.
        float secondPosition = this.second + this.randomOffset;
        if (secondPosition > 60.0f) {
            secondPosition -= 60.0f;
        }
        else if (secondPosition < 0.0f) {
            secondPosition += 60.0f;
        }
        this.drawSecondHand(canvas, secondPosition, this.secondShadowDelta);
        this.drawCenteredBitmap(canvas, this.centerMiddleImage);
    }

    /**
     * Updates only the second, with millisecond precision (Calendar fields 13 and 14), so the hand
     * can sit between ticks: 42 s and 750 ms gives 42.75.
     */
    final void refreshSecond() {
        final Calendar instance = Calendar.getInstance(this.timeZone);
        instance.setTimeInMillis(System.currentTimeMillis());
        this.second = (float)instance.get(13) + (float)(instance.get(14) * 1.0 / 1000.0);
        this.invalidate();
    }

    /**
     * Any exception from parsing the coordinate string or computing the sun times is printed and
     * swallowed, which leaves the previous sun values (initially -3) in place.
     */
    public void setCoor(final String coor) {
        try {
            this.setSun(ClockUtils.getCoorFromString(coor));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setInEdit(final boolean inEdit) {
        this.inEdit = inEdit;
    }

    /**
     * Needs timeZone, which setWorldClock supplies. A null calculator leaves the fields untouched.
     * A rise hour of -1 is split by isDaytime() into -1 when it is daytime and -2 when it is not,
     * giving isNightIm two distinct markers.
     */
    final void setSun(final double[] coordinates) {
        final SunriseSunsetCalculator sun = ClockUtils.getSunriseSunset(coordinates, this.timeZone);
        if (sun != null) {
            this.riseHour = sun.getRiseHour();
            this.riseMinute = sun.getRiseMinute();
            this.setHour = sun.getSetHour();
            this.setMinute = sun.getSetMinute();
            if (this.riseHour == -1) {
                this.riseHour = (sun.isDaytime() ? -1 : -2);
            }
        }
    }

    /**
     * Derives a second-hand scatter from the hash of the city id unless that id is already
     * pending. Java's % keeps the sign of the hash, so hashCode % 45 lies in -44..44 and the
     * offset in -66..22: a hash of 100 gives 10 - 22 = -12, and a hash of -100 gives -10 - 22 =
     * -32. The same city always gets the same offset.
     */
    public void setWorldClock(final WorldClock worldClock) {
        this.worldClock = worldClock;
        this.timeZone = this.worldClock.getTimeZone();
        if (!SmallWorldClockImageView.isPending(this.worldClock.getCityId())) {
            this.randomOffset = (float)(this.worldClock.getCityId().hashCode() % 45 - 22);
            this.log("mTimeZone.getID():" + this.timeZone.getID() + ",mRandomDel:" + this.randomOffset);
        }
        else {
            this.randomOffset = 0.0f;
        }
    }

    /**
     * Calls updateTime at most once per whole second of uptime. Calls at 12.3 s and 12.9 s share
     * second 12, so only the first updates, and the next update comes at 13.0 s.
     */
    public void tickIfNewSecond() {
        final long nowSecond = SystemClock.uptimeMillis() / 1000L;
        if (this.lastTickSecond < nowSecond) {
            this.lastTickSecond = nowSecond;
            this.updateTime();
        }
    }

    /**
     * Every bitmap except the middle cap comes from the shared BitmapCache; the cap is decoded
     * from resources on each call. The shadow distances and the logo top are also read here, so
     * they stay 0 until the first attach.
     */
    protected void loadImages() {
        this.blankClockImage = BitmapCache.getInstance().getBitmap(R.drawable.small_blank_clock);
        this.blankClockBlackImage = BitmapCache.getInstance().getBitmap(R.drawable.small_blank_clock_black);
        this.hourImage = BitmapCache.getInstance().getBitmap(R.drawable.small_hour_hand);
        this.hourImageBlack = BitmapCache.getInstance().getBitmap(R.drawable.small_hour_hand_black);
        this.hourShadowImage = BitmapCache.getInstance().getBitmap(R.drawable.small_hour_hand_shadow);
        this.minuteImage = BitmapCache.getInstance().getBitmap(R.drawable.small_minute_hand);
        this.minuteImageBlack = BitmapCache.getInstance().getBitmap(R.drawable.small_minute_hand_black);
        this.minuteShadowImage = BitmapCache.getInstance().getBitmap(R.drawable.small_minute_hand_shadow);
        this.secondImage = BitmapCache.getInstance().getBitmap(R.drawable.small_sec_hand);
        this.secondShadowImage = BitmapCache.getInstance().getBitmap(R.drawable.small_sec_hand_shadow);
        this.handCenterImage = BitmapCache.getInstance().getBitmap(R.drawable.small_hand_center);
        this.handCenterBlackImage = BitmapCache.getInstance().getBitmap(R.drawable.small_hand_center_black);
        this.centerMiddleImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.small_hand_center_middle);
        this.bombLogoWhiteImage = BitmapCache.getInstance().getBitmap(R.drawable.bomb_logo_white_small);
        this.bombLogoBlackImage = BitmapCache.getInstance().getBitmap(R.drawable.bomb_logo_black_small);
        this.hourShadowDelta = this.getResources().getDimensionPixelSize(R.dimen.delta_for_small_hour_hand_shadow);
        this.minuteShadowDelta = this.getResources().getDimensionPixelSize(R.dimen.delta_for_small_minute_hand_shadow);
        this.secondShadowDelta = this.getResources().getDimensionPixelSize(R.dimen.delta_for_small_second_hand_shadow);
        this.bombLogoTop = this.getResources().getDimensionPixelSize(R.dimen.bomb_logo_top);
    }

    /**
     * Resolves the scatter once per city. With animate and a non-zero offset, a 1000 ms
     * decelerating animator runs from the offset to 0 and its updates go to
     * SmallWorldAnimatorUpdater; otherwise the offset is zeroed at once and the second is
     * refreshed. The city id is then marked pending, so this method returns early for that city
     * and setWorldClock gives it 0 until clearPending.
     */
    @Override
    public void onResult(final boolean animate) {
        if (SmallWorldClockImageView.isPending(this.worldClock.getCityId())) {
            return;
        }
        this.log("action,anim:" + animate + ",mRandomDel:" + this.randomOffset);
        if (animate && this.randomOffset != 0.0f) {
            ValueAnimator.ofFloat(new float[] { this.randomOffset, 0.0f });
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { this.randomOffset, 0.0f });
            ofFloat.setDuration(1000L).setInterpolator(new DecelerateInterpolator());
            ofFloat.addUpdateListener(new SmallWorldAnimatorUpdater(this));
            ofFloat.start();
        }
        else {
            this.randomOffset = 0.0f;
            this.refreshSecond();
        }
        addPending(this.worldClock.getCityId());
    }

    /**
     * Reads the clock's local hour of day, minute and second (Calendar fields 11, 12 and 13) and
     * applies them through animateToTime, which also queues tickRunnable.
     */
    public void updateTime() {
        final Calendar instance = Calendar.getInstance(this.timeZone);
        instance.setTimeInMillis(System.currentTimeMillis());
        this.animateToTime(instance.get(11), instance.get(12), instance.get(13));
    }

    /**
     * Takes the same reading but applies it through setTimeNow, which queues nothing and cancels
     * any tickRunnable still queued.
     */
    public void updateTimeImmediately() {
        final Calendar instance = Calendar.getInstance(this.timeZone);
        instance.setTimeInMillis(System.currentTimeMillis());
        this.setTimeNow(instance.get(11), instance.get(12), instance.get(13));
    }
}
