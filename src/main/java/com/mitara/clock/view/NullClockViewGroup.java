/*
 * Lays out a clock card and animates it in and out when its focus changes: a clock image with
 * hands, white and black dial images, a label, a hint, two side views and two alarm markers.
 * setVisibility turns a real visibility change into onFocusGet or onFocusLost. These fade and
 * slide the children, forward the change to NullClockImageView, and start or cancel a SecondTimer
 * that runs a refresh task. A connectivity receiver and an AUTO_TIME settings observer are
 * registered while the view is attached. onFinishInflate must run before the focus methods, since
 * it looks up every child they touch.
 */
package com.mitara.clock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.SecondTimer;
import com.mitara.clock.view.dialog.BitmapCache;

import java.util.Calendar;

public class NullClockViewGroup extends RelativeLayout implements FocusCallback {

    private View holder;
    TextView label;
    private TextView hint;
    NullClockImageView clockImage;
    private View leftView;
    private View rightView;
    View alarm12;
    View alarm3;
    private ImageView whiteClockView;
    ImageView blackClockView;
    /**
     * Runs updateTask on a schedule. startRedraw and cancelRedraw check isScheduled first, so
     * schedule and cancel are each called only when the state actually changes.
     */
    private SecondTimer redrawScheduler;
    private Runnable updateTask;
    private Bitmap clockWhiteBitmap;
    private Bitmap clockBlackBitmap;
    boolean isAlarm = false;
    /**
     * Guards registration so that repeated attach or detach calls never register twice and never
     * unregister something that is not registered, which unregisterReceiver rejects with an
     * exception.
     */
    private boolean registered = false;
    
    /**
     * animation offset. The translation distance.
     */
    private int animOffset = 70;

    public NullClockViewGroup(Context context) {
        this(context, null);
    }
    
    public NullClockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NullClockViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Runs from the constructor after the field initializers, so updateTask exists before
        // onFinishInflate runs it. The default animOffset of 70 is replaced here by the anim_del
        // dimension in pixels.
        updateTask = new NullClockRefreshRunnable(this);
        redrawScheduler = SecondTimer.create(updateTask);
        animOffset = getResources().getDimensionPixelSize(R.dimen.anim_del);
    }

    /**
     * Declared before autoTimeObserver because field initializers run in order; the observer
     * receives this Handler, which would still be null if the two were swapped.
     */
    private Handler handler = new Handler();
    
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    
    private ContentObserver autoTimeObserver = new ClockContentObserver(this, handler);
    
    /**
     * Before onFinishInflate sets clockImage, this does the time-based check itself; afterwards it
     * defers to clockImage so that view's night-mode switch is respected.
     */
    final boolean isNightMode() {
        if (clockImage == null) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());

            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            return ClockUtils.isNightForAlarm(hour, minute);
        }
        return clockImage.isNightMode();
    }
    
    private void startRedraw() {
        log("startRedraw,mIsAlarm:" + isAlarm);
        if (!redrawScheduler.isScheduled()) {
            redrawScheduler.schedule();
        }
    }
    private void cancelRedraw() {
        log("cancelRedraw,mIsAlarm:" + isAlarm);
        if (redrawScheduler.isScheduled()) {
            redrawScheduler.cancel();
        }
    }
    
    private Bitmap getClockBlack() {
        if (clockBlackBitmap == null) {
            clockBlackBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_circle);
        }
        return clockBlackBitmap;
    }

    private Bitmap getClockWhite() {
        if (clockWhiteBitmap == null) {
            clockWhiteBitmap = BitmapCache.getInstance().getBitmap(R.drawable.blank_clock);
        }
        return clockWhiteBitmap;
    }
    
    /**
     * Requires onFinishInflate to have run. Hides the hands and markers at once, with no
     * animation; onFocusGet brings them back.
     */
    public void hideHands() {
        clockImage.resetAlphas();
        alarm12.setAlpha(0);
        alarm3.setAlpha(0);
    }

    /**
     * Runs the refresh task once so the content is current before it fades in. The side views are
     * first pushed out by animOffset and then slide home: the left view starts right and down, the
     * right view starts left and down. With an offset of 70 px the left view moves from (70, 70)
     * to (0, 0) over 300 ms. The hands then start their own sweep and the per-second refresh
     * begins.
     */
    @Override
    public void onFocusGet(int flag) {
        updateTask.run();
        
        log("onFocusGet(), flag:" + flag + ",mIsAlarm:" + isAlarm);
        
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        
        int duration = 300;
        holder.animate().setInterpolator(decelerateInterpolator).setDuration(duration).alpha(1);
        
        alarm12.animate().setInterpolator(decelerateInterpolator).setDuration(300).alpha(1);
        alarm3.animate().setInterpolator(decelerateInterpolator).setDuration(300).alpha(1);
        
        leftView.setTranslationX(animOffset);
        leftView.setTranslationY(animOffset);
        
        leftView.animate()
         .setInterpolator(decelerateInterpolator).setDuration(300).translationX(0).translationY(0).alpha(1);
        
        rightView.setTranslationX(-animOffset);
        rightView.setTranslationY(animOffset);
        
        rightView.animate()
         .setInterpolator(decelerateInterpolator).setDuration(300).translationX(0).translationY(0).alpha(1);
        
        clockImage.onFocusGet(0);
        startRedraw();
    }
    /**
     * Mirror of onFocusGet: fades the children to 0 and slides the side views back to the same
     * offsets that onFocusGet starts them from, so the next gain begins where this exit ends. The
     * per-second refresh stops after the hands' exit sweep has started.
     */
    @Override
    public void onFocusLost(int flag) {
        log("onFucosLost(), flag:" + flag + ",mIsAlarm:" + isAlarm);
        
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        holder.animate().setInterpolator(decelerateInterpolator).setDuration(300).alpha(0);
        
        
        alarm12.animate().setInterpolator(decelerateInterpolator).setDuration(300).alpha(0);
        alarm3.animate().setInterpolator(decelerateInterpolator).setDuration(300).alpha(0);
        
        leftView.animate()
         .setInterpolator(decelerateInterpolator).setDuration(300).translationX(animOffset).translationY(animOffset).alpha(0);
        
        rightView.animate()
        .setInterpolator(decelerateInterpolator).setDuration(300).translationX(-animOffset).translationY(animOffset).alpha(0);
       
        clockImage.onFocusLost(0);
        cancelRedraw();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getContext().registerReceiver(connectivityReceiver, filter);
            getContext().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.AUTO_TIME), false,
                    autoTimeObserver);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            registered = false;
            getContext().unregisterReceiver(connectivityReceiver);
            getContext().getContentResolver().unregisterContentObserver(autoTimeObserver);
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        holder = findViewById(R.id.view_holder);
        label = (TextView) findViewById(R.id.label);
        hint = (TextView) findViewById(R.id.hint);
        clockImage = (NullClockImageView) findViewById(R.id.clock_image);

        leftView = findViewById(R.id.left);
        // The side views start transparent; only the animation in onFocusGet raises their alpha.
        leftView.setAlpha(0);
        rightView = findViewById(R.id.right);
        rightView.setAlpha(0);
        alarm12 = findViewById(R.id.alarm12);
        alarm3 = findViewById(R.id.alarm3);
        
        whiteClockView = (ImageView) findViewById(R.id.clock_white);
        blackClockView = (ImageView) findViewById(R.id.clock_black);
        
        whiteClockView.setImageBitmap(getClockWhite());
        blackClockView.setImageBitmap(getClockBlack());
        // Fills the content once at inflation, before any focus change.
        updateTask.run();
    }
    /**
     * Both branches hide the hint and turn night mode on. They differ in whether the side views
     * show and in the label: alarms get a fixed string, otherwise the text comes from ClockUtils.
     */
    public void setIsAlarmOrNot(boolean isAlarm) {
        this.isAlarm = isAlarm;
        if (this.isAlarm) {
            hint.setVisibility(INVISIBLE);
            leftView.setVisibility(VISIBLE);
            rightView.setVisibility(VISIBLE);
            label.setText(R.string.no_alarmclock);
            clockImage.setUseNightMode(true);
        } else {
            hint.setVisibility(INVISIBLE);
            leftView.setVisibility(INVISIBLE);
            rightView.setVisibility(INVISIBLE);
            label.setText(ClockUtils.getNullClockTextView(getContext()));
            clockImage.setUseNightMode(true);
        }
    }
    
    static void log(String msg) {
    }
    
    /**
     * Compares against the current visibility before super updates it, so only a real change
     * triggers focus handling, and INVISIBLE and GONE both count as lost focus. The focus handlers
     * run before the new visibility is applied.
     */
    @Override
    public void setVisibility(int visibility) {
        log("setVisibility:" + visibility + ",mIsAlarm:" + isAlarm);
        if (getVisibility() != visibility) {
            if (visibility == VISIBLE) {
                onFocusGet(0);
            } else {
                onFocusLost(0);
            }
        }
        super.setVisibility(visibility);
    }
}
