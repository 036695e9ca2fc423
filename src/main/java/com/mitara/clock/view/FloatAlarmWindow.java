/*
 * Shows a ringing alarm as a full-screen dimmed window, added through WindowManager, that can
 * appear over the lock screen and turn the screen on. show fills in the time and label, adds the
 * view and slides it down from above. After layout it computes the ear pivot and starts an endless
 * ear-rocking loop; once the slide ends, touch handling and the per-second refresh timer start.
 * The helper listener and runnable classes share its package-private fields and move the window
 * through setWindowY. hide removes the window and stops the timer, while dismiss and
 * dismissAnimated slide it up out of view and notify the callback.
 */
package com.mitara.clock.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.AnimConstants;
import com.mitara.clock.Alarm;
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.Logger;
import com.mitara.clock.SecondTimer;
import com.mitara.clock.view.dialog.BitmapCache;

import java.util.Calendar;

public class FloatAlarmWindow {
    static final String TAG = "FloatAlarmAlert";
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private SensorEventListener sensorListener;
    /**
     * Template copied into layoutParams on every show, so position changes from a previous showing
     * do not carry over.
     */
    private WindowManager.LayoutParams baseLayoutParams;
    private SecondTimer alarmController;
    private TextView timeText;
    private TextView amPmText;
    private TextView labelText;
    ImageView clockBlackView;
    private ImageView clockWhiteView;
    private Context context;
    private Alarm alarm;
    private WindowManager windowManager;
    private boolean visible = false;
    AlertCallback callback;
    private Bitmap blankClockBitmap;
    private Bitmap blankCircleBitmap;
    /**
     * Duration in milliseconds of the show, restore and dismiss slides.
     */
    private final int animDuration = 300;
    /**
     * Milliseconds per ear rotation step, which makes the ear rock quickly.
     */
    private final int rotateDuration = 15;
    private final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private final int index;
    /**
     * Pixels from the top of the touch layout to the bottom of the root view, set once the view
     * has been laid out.
     */
    int dragRange = 0;
    int maxFlingVelocity = 0;
    int minFlingVelocity = 0;
    /**
     * Ear rotation pivot, in pixels from the ear view's own top-left corner, placed at the clock
     * centre.
     */
    float pivotX;
    float pivotY;
    VelocityTracker velocityTracker;
    private int alarmHeight = 0;
    /**
     * SnoozeClickListener dismisses only while this is true.
     */
    boolean clickEnabled = true;
    private Runnable refreshRunnable;
    AlarmClockImageView clockImage;
    ImageView earView, ear3View, ear12View;
    View clockLayout;
    View rootView;
    View touchLayout;
    /**
     * Live params of the added window; its y is the slide offset that setWindowY writes.
     */
    WindowManager.LayoutParams layoutParams;

    public FloatAlarmWindow(Context context, Alarm alarm, int index) {
        super();
        this.index = index;
        this.alarm = alarm;
        this.context = context;
        initViews();
        initAlarmController();
        maxFlingVelocity = ViewConfiguration.get(
                ClockApp.getInstance().getApplicationContext())
                .getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(
                ClockApp.getInstance().getApplicationContext())
                .getScaledMinimumFlingVelocity() * 10;
        // Height used as the starting offset of the show slide.
        alarmHeight = this.context.getResources().getDimensionPixelSize(
                R.dimen.luncher_alarm_height);
        KeyguardManager km = (KeyguardManager) this.context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // The proximity listener is registered only while the keyguard restricts input. Otherwise
        // proximitySensor stays null, and hide skips unregistering.
        if (km.inKeyguardRestrictedInputMode()) {
            sensorManager = (SensorManager) this.context
                    .getSystemService(Context.SENSOR_SERVICE);
            proximitySensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorListener = new ProximityListener(this);
            sensorManager.registerListener(sensorListener, proximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    /**
     * Runs a 300 ms decelerating int animation from start to end y and applies each value through
     * WindowYUpdateListener; the optional listener receives the start and end events.
     */
    private void animateTranslationY(int start, int end,
            Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(animDuration);
        animator.setInterpolator(decelerateInterpolator);
        animator.addUpdateListener(new WindowYUpdateListener(this));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Creates the tracker lazily, on first use or after a recycle, and feeds it the event;
     * recycleVelocityTracker ends that cycle.
     */
    void trackVelocity(final MotionEvent event) {
        Logger.log(TAG, "acquireVelocityTracker");
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Stores y in layoutParams, then moves the window. With an Activity context the root view is
     * translated; otherwise the window itself is relaid out with the new y. The view argument is
     * not read.
     */
    final void setWindowY(View view, int y) {
        layoutParams.y = y;
        if (context instanceof Activity) {
            rootView.setTranslationY(layoutParams.y);
        } else {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /**
     * Rotates the ear by absolute degrees around (pivotX, pivotY) over 15 ms: from 0 to -1 on the
     * first swing, from 1 to -1 afterwards. Its end listener calls swingEar, which goes from -1 to
     * 1 and calls back here with false. The two methods alternate until stopEarAnimation clears
     * the ear's animation.
     */
    void rotateEar(boolean swing) {
        float startAngle, endAngle;
        if (swing) {
            startAngle = 0.0f;
            endAngle = -1.0f;
        } else {
            startAngle = 1.0f;
            endAngle = -1.0f;
        }
        RotateAnimation animation = new RotateAnimation(startAngle, endAngle, 0,
                pivotX, 0, pivotY);
        animation.setDuration(rotateDuration);
        animation.setInterpolator(AnimConstants.DEFAULT_INTERPOLATOR);
        animation.setAnimationListener(new EarSwingEndListener(this));
        earView.setAnimation(animation);
        animation.start();
    }

    private void initViews() {
        LayoutInflater layoutinflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Inflated with no parent; it is attached only by windowManager.addView in show.
        rootView = layoutinflater.inflate(R.layout.layout_float_alarm, null);
        ear3View = (ImageView) rootView.findViewById(R.id.alarm3);
        ear12View = (ImageView) rootView.findViewById(R.id.alarm12);
        clockWhiteView = (ImageView) rootView.findViewById(R.id.clock_white);
        clockBlackView = (ImageView) rootView.findViewById(R.id.clock_black);
        clockWhiteView.setImageBitmap(getBlankClockBitmap());
        clockBlackView.setImageBitmap(getBlankCircleBitmap());
        clockImage = (AlarmClockImageView) rootView
                .findViewById(R.id.clock_image);
        labelText = (TextView) rootView.findViewById(R.id.alarmClockLabel);
        clockLayout = rootView.findViewById(R.id.layout_clock);
        touchLayout = rootView.findViewById(R.id.layout_touch);
        timeText = (TextView) rootView.findViewById(R.id.alarmClockAlarmTime);
        timeText.setTypeface(ClockUtils.getNormalNumberTypeface());
        amPmText = (TextView) rootView.findViewById(R.id.am_pm);
        earView = (ImageView) rootView.findViewById(R.id.alarm_ear);
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams temp = new WindowManager.LayoutParams();
        temp.format = PixelFormat.RGBA_8888;
        // These flags let the window show over and dismiss the keyguard, turn the screen on, allow
        // locking while the screen stays on, and dim what lies behind by 0.6.
        // FLAG_WATCH_OUTSIDE_TOUCH reports touches outside the window as ACTION_OUTSIDE.
        temp.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        temp.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        temp.flags |= WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        temp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        temp.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        temp.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        temp.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        temp.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // Full screen and centred. FLAG_LAYOUT_NO_LIMITS lets the window sit partly off screen, as
        // it does at the negative y offsets of the slides.
        temp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        temp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        temp.gravity = Gravity.CENTER;
        temp.dimAmount = 0.6f;
        baseLayoutParams = temp;
    }

    private void initAlarmController() {
        refreshRunnable = new RefreshRunnable(this);

        // The timer wraps RefreshRunnable, so each scheduled tick refreshes the clock image, the
        // time text and the ear colours.
        alarmController = SecondTimer.create(refreshRunnable);
    }

    final boolean isClockOn() {
        return clockImage.isAlarmSet();
    }

    /**
     * Loaded once from BitmapCache and kept in the field for later calls; the circle bitmap below
     * works the same way.
     */
    private Bitmap getBlankClockBitmap() {
        if (blankClockBitmap == null) {
            blankClockBitmap = BitmapCache.getInstance().getBitmap(
                    R.drawable.blank_clock);
        }
        return blankClockBitmap;
    }

    private Bitmap getBlankCircleBitmap() {
        if (blankCircleBitmap == null) {
            blankCircleBitmap = BitmapCache.getInstance().getBitmap(
                    R.drawable.blank_circle);
        }
        return blankCircleBitmap;
    }

    /**
     * In 12-hour mode Calendar.HOUR gives 0 to 11, so 0 is shown as 12: 00:30 shows 12 with AM,
     * and 13:05 shows 1 with PM. In 24-hour mode the AM/PM view is INVISIBLE, so it still keeps
     * its space.
     */
    public final void updateTime() {
        if (timeText != null) {
            boolean show24 = ClockUtils.is24HourMode(context);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int hour = show24 ? c.get(Calendar.HOUR_OF_DAY) : c
                    .get(Calendar.HOUR);
            int minute = c.get(Calendar.MINUTE);
            if (!show24) {
                amPmText.setVisibility(View.VISIBLE);
                if (c.get(Calendar.HOUR_OF_DAY) >= 12) {
                    amPmText.setText("PM");
                } else {
                    amPmText.setText("AM");
                }
                if (hour == 0) {
                    hour = 12;
                }
            } else {
                amPmText.setVisibility(View.INVISIBLE);
            }
            String hourStr = ClockUtils.formatTime(hour, minute);
            timeText.setText(hourStr);
        }
    }

    private void updateLabel() {
        String label = alarm.getLabel(context);
        labelText.setText(label);
    }

    /**
     * Schedules the refresh timer only if it is not already scheduled, so repeated calls never
     * double it. A globally paused SecondTimer is unpaused first.
     */
    final void startRinging() {
        if (!alarmController.isScheduled()) {
            if (SecondTimer.isPaused()) {
                SecondTimer.setPaused(false);
            }
            alarmController.schedule();
        }
    }

    /**
     * Cancels the refresh timer only when it is scheduled.
     */
    private void stopRinging() {
        if (alarmController.isScheduled()) {
            if (SecondTimer.isPaused()) {
                SecondTimer.setPaused(true);
            }
            alarmController.cancel();
        }
    }

    final void swingEar() {
        RotateAnimation animation = new RotateAnimation(-1.0f, 1.0f, 0, pivotX,
                0, pivotY);
        animation.setDuration(rotateDuration);
        // With fill-after off, the rotation is not held once the step ends.
        animation.setFillAfter(false);
        animation.setInterpolator(AnimConstants.DEFAULT_INTERPOLATOR);
        animation.setAnimationListener(new EarRotateEndListener(this));
        earView.setAnimation(animation);
        animation.start();
    }

    /**
     * Sets the field to null after recycling, so a later trackVelocity obtains a new tracker
     * instead of reusing a recycled one.
     */
    final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * ShowAnimatorListener calls this when the show slide ends, so touches and snooze clicks have
     * no handler while the window slides in.
     */
    final void bindTouchListeners() {
        rootView.findViewById(R.id.layout_touch).setOnTouchListener(
                new FloatAlarmTouchListener(this));
        rootView.findViewById(R.id.btn_snooze).setOnClickListener(
                new SnoozeClickListener(this));
    }

    /**
     * The order matters. Text, alarm time and a first refresh are set before the view is added, so
     * the first frame is current. layoutParams is reset from the template before addView, and the
     * slide runs from -alarmHeight to 0. The pivot work is posted so it runs after layout has
     * given clockLayout and earView their positions.
     */
    public void show() {
        updateTime();
        updateLabel();
        clockImage.setAlarmTime(alarm.hour, alarm.minutes);
        refreshRunnable.run();
        rootView.setAlpha(1.0f);
        layoutParams.copyFrom(baseLayoutParams);
        windowManager.addView(rootView, layoutParams);
        visible = true;
        animateTranslationY(-alarmHeight, 0, new ShowAnimatorListener(this));
        clockLayout.post(new LayoutReadyRunnable(this));
    }

    public void setCallback(AlertCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes the window at once, then stops the timer. The proximity listener is unregistered
     * only if the constructor registered one.
     */
    public void hide() {
        windowManager.removeViewImmediate(rootView);
        visible = false;
        stopRinging();
        if (proximitySensor != null) {
            sensorManager.unregisterListener(sensorListener, proximitySensor);
        }
    }

    /**
     * Animates y from its current value back to the template's y; with an unset template y, a drag
     * offset of 240 returns to 0.
     */
    public void restorePosition() {
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.y,
                baseLayoutParams.y);
        animator.setDuration(animDuration);
        animator.setInterpolator(decelerateInterpolator);
        animator.addUpdateListener(new RestoreUpdateListener(this));
        animator.start();
    }

    /**
     * Slides the window up until its bottom edge is above the top; for example, a root view with
     * bottom 1920 ends at y -1920. DismissEndListener then calls onDismiss. The window is not
     * removed here.
     */
    public void dismissAnimated() {
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.y,
                -rootView.getBottom());
        animator.setDuration(animDuration);
        animator.setInterpolator(decelerateInterpolator);
        animator.addUpdateListener(new DismissUpdateListener(this));
        animator.addListener(new DismissEndListener(this));
        animator.start();
    }

    /**
     * Clearing the ear view's animation ends the rocking loop. Any exception is printed, not
     * thrown.
     */
    public void stopEarAnimation() {
        try {
            if (earView != null && earView.getAnimation() != null) {
                earView.getAnimation().reset();
                earView.getAnimation().cancel();
                earView.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShown() {
        return visible;
    }

    /**
     * Does nothing without a callback. Otherwise it stops the timer and slides up like
     * dismissAnimated, with DismissAnimatorListener reporting onShown at the start and onHidden at
     * the end.
     */
    public void dismiss() {
        if (callback != null) {
            alarmController.cancel();
            Animator.AnimatorListener l = new DismissAnimatorListener(this);
            animateTranslationY(layoutParams.y, -rootView.getBottom(), l);
        }
    }
}
