/*
 * Shows one alarm as a list row: the time as text in 12- or 24-hour form, the time left or an off
 * or snoozed note, a label, an on/off switch and a small analog clock. inflate2 inflates the row
 * layout; onFinishInflate then finds the child views, and bind fills them from an Alarm, so bind
 * only works after inflation. Edit mode slides the row contents, fades in a check box and an
 * arrow, and fades out the switch; exit mode reverses these steps. While the row is attached it
 * listens for time broadcasts and runs a ticker, and it stops both on detach. Switch changes are
 * written through AlarmDao, and a refresh is posted afterwards.
 */
package com.draberen.clock.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.ActivityVisibility;
import com.draberen.clock.Alarm;
import com.draberen.clock.AlarmDao;
import com.draberen.clock.ClockUtils;
import com.draberen.clock.EditModeItem;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;

import java.util.Calendar;

public class SmallAlarmClockViewGroup extends RelativeLayout implements EditModeItem, FocusListener {
    /**
     * One handler is shared by all rows. setAlarmEnabled uses it to post refreshes.
     */
    static final Handler uiHandler = new Handler();
    private Alarm alarm;
    public View holder;
    public CheckBox checkBox;
    public SwitchEx switchButton;
    private TextView alarmTime;
    private TextView amPm;
    public TextView alarmLeftTime;
    public TextView alarmLabel;
    public SmallAlarmClockImageView clockImage;
    public View clockImageGroup;
    public View alarmTimeGroup;
    View arrow;
    /**
     * The receiver and the ticker are built once per row with a reference to this row, and are
     * only started and stopped in the attach and detach methods below.
     */
    private BroadcastReceiver timeReceiver = new SmallAlarmTimeReceiver(this);
    private boolean attached = false;
    private boolean editing = false;
    private boolean receiverRegistered = false;
    private ActivityVisibility ticker = ActivityVisibility.create(new SmallAlarmTickCallback(this));
    
    private ColorStateList colorGray = null;
    private ColorStateList colorLightGray = null;
    private ColorStateList colorRed = null;
    public SmallAlarmClockViewGroup(Context context) {
        this(context, null);
    }

    public SmallAlarmClockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three color lists are resolved once here and reused by the edit-mode transitions.
     */
    public SmallAlarmClockViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colorGray = getResources().getColorStateList(R.color.color_838383);
        colorLightGray = getResources().getColorStateList(R.color.color_c7c7c7);
        colorRed = getResources().getColorStateList(R.color.color_9f5555);
    }
    
    /**
     * The layout's root must be this class for the cast to succeed. By the time inflate returns,
     * onFinishInflate has set the child fields that bind uses.
     */
    public static SmallAlarmClockViewGroup inflate2(Context context, Alarm alarm) {
        @SuppressLint("InflateParams")
        SmallAlarmClockViewGroup self = (SmallAlarmClockViewGroup) LayoutInflater.from(context).inflate(
                R.layout.layout_for_small_alarm_clock, null);
        self.bind(alarm);
        
        return self;
    }
    
    /**
     * Rebuilds all text from the bound alarm and the system 12/24-hour setting. It can run
     * repeatedly, for example from the posted refresh task.
     */
    final void refresh() {
        switchButton.setSwitchState(alarm.enabled);
        
        boolean is24 = ClockUtils.is24HourFormat(getContext());
        int hour = alarm.hour;
        int minute = alarm.minutes;
        String xm = null;
        if (is24) {
            alarmTime.setText(ClockUtils.formatTimeField(hour, true) + ":" + ClockUtils.formatTimeField(minute, false));
            amPm.setVisibility(View.INVISIBLE);
        } else {
            // Converts to 12-hour form. 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 1 PM.
            xm = hour >= 12 ? "PM" : "AM";
            hour %= 12;
            if (hour == 0) {
                hour = 12;
            }
            
            alarmTime.setText(ClockUtils.formatTimeField(hour, true) + ":" + ClockUtils.formatTimeField(minute, false));
            amPm.setVisibility(View.VISIBLE);
            amPm.setText(xm);
        }
        
        if (!alarm.enabled) {
            alarmLeftTime.setText(getContext().getString(R.string.AlarmIsOff));
        } else {
            if (alarm.snoozed) {
                alarmLeftTime.setText(getContext().getString(R.string.alarm_alert_snooze_text));
            } else {
                // Time left is measured to the next occurrence that AlarmDao.calculateAlarm works
                // out from hour, minute and repeat days.
                Calendar alarmDate = AlarmDao.calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek);
                long miao = alarmDate.getTimeInMillis() - System.currentTimeMillis();
                // A moment that is already past is shown as zero rather than as a negative value.
                miao = miao < 0L ? 0L : miao;
                // Integer division keeps whole minutes only. For example, 125,000 ms becomes 2.
                long min = miao / 60000L;
                alarmLeftTime.setText(ClockUtils.formatTimeLeft(getContext(), min));
            }
        }
    }
    
    private void updateBackground() {
        if (this.editing) {
            this.setBackgroundResource(R.drawable.list_item_bg);
        } else {
            this.setBackgroundResource(R.drawable.list_item_bg_normal);
        }
    }
    
    /**
     * Replaces the switch listener so it acts on this row. It also clears the check box, because
     * the view may be reused for another alarm.
     */
    public final SmallAlarmClockViewGroup bind(Alarm alarm) {
        this.alarm = alarm;
        
        switchButton.setOnSwitchChangeListener(new SmallAlarmSwitchListener(this));
        refresh();
        clockImage.setTime(alarm.hour, alarm.minutes);
        checkBox.setChecked(false);
        alarmLabel.setText(alarm.label);
        return this;
    }

    @Override
    public final void onStateAdded(int state) {
        // Only state 1 is handled; it reruns the attach logic, whose flags make a repeated call
        // harmless.
        if (state == 1) {
            onAttachedToWindow();
            return;
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    public final void enterEditMode(boolean animation) {
        String message = "enterEdit:" + animation;
        if (!this.editing) {
            this.editing = true;
            clockImage.setEditing(this.editing);
            updateBackground();
            int duration;
            if (animation) {
                duration = 300;
            } else {
                duration = 0;
            }

            checkBox.setAlpha(0.0F);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                    .setListener(null).alpha(1.0F);
            // The holder slides right by the check box width to make room for it. If the check box
            // has not been laid out yet, its width is 0 and nothing moves.
            holder.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                    .translationX(checkBox.getWidth());
            clockImageGroup.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                    .translationX(clockImage.getWidth() / 2);

            // On API 16 and later, withLayer renders the switch in a hardware layer while it
            // fades. The two branches differ only in that step and in the listener class.
            if (Build.VERSION.SDK_INT >= 16) {
                switchButton.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .withLayer().alpha(0.0F).translationX(-50.0F).setListener(new SmallAlarmSwitchLayerHideListener(this));
            } else {
                switchButton.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .alpha(0.0F).translationX(-50.0F).setListener(new SmallAlarmSwitchHideListener(this));
            }
            // The arrow starts invisible and 50 px to the right, then slides to 0 while fading in.
            // exitEditMode moves it back to 50.
            arrow.setAlpha(0.0F);
            arrow.setVisibility(View.VISIBLE);
            arrow.setTranslationX(50.0F);
            arrow.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).
                alpha(1.0F).translationX(0.0F).setListener(null);
            alarmTime.setTextColor(colorGray);
            amPm.setTextColor(colorGray);
            alarmLabel.setTextColor(colorLightGray);
            alarmLeftTime.setTextColor(colorLightGray);
            return;
        }
    }
    
    @Override
    public final boolean deleteIfChecked() {
        boolean flag;
        // Deletes only while editing and only when the box is checked. The return value tells the
        // caller whether a delete was issued.
        if (!this.editing || !checkBox.isChecked()) {
            flag = false;
        } else {
            AlarmDao.deleteAlarm(getContext(), alarm.id);
            flag = true;
        }
        
        return flag;
    }

    @Override
    public final void onStateRemoved(int state) {
        if (state == 1) {
            onDetachedFromWindow();
            return;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void exitEditMode(boolean animated) {
        String message = "editOver:" + animated;
        if (this.editing) {
            this.editing = false;
            clockImage.setEditing(this.editing);
            updateBackground();
            int duration;
            if (animated) {
                duration = 300;
            } else {
                duration = 0;
            }
            
            checkBox.setAlpha(1.0F);
            checkBox.setVisibility(View.VISIBLE);
            // The check box is visible during the fade. What happens when the fade ends is left to
            // the listener.
            checkBox.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .setListener(new SmallAlarmCheckBoxHideListener(this)).alpha(0.0F);
            checkBox.setChecked(false);
            holder.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .translationX(0.0F);
            clockImageGroup.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .translationX(0.0F);

            switchButton.setVisibility(View.VISIBLE);
            
            if (Build.VERSION.SDK_INT >= 16) {
                // A relative move of +50 undoes the -50 set by enterEditMode: -50 + 50 gives 0
                // once the earlier animation has finished.
                switchButton.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                    .withLayer().alpha(1.0F).translationXBy(50.0F).setListener(null);
            } else {
                switchButton.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                    .alpha(1.0F).translationXBy(50.0F).setListener(null);
            }
            arrow.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .alpha(0.0F).translationX(50.0F).setListener(new SmallAlarmArrowHideListener(this));
            alarmTime.setTextColor(colorRed);
            amPm.setTextColor(colorRed);
            // Label and time-left texts get the plain default color of the light gray list, not
            // the whole state list.
            alarmLabel.setTextColor(colorLightGray.getDefaultColor());
            alarmLeftTime.setTextColor(colorLightGray.getDefaultColor());
        }
    }

    /**
     * Writes to storage only when the value actually changes. The refresh is posted in both cases,
     * so the row always redraws its switch and texts.
     */
    public final void setAlarmEnabled(boolean enabled) {
        if (alarm.enabled != enabled) {
            alarm.enabled = enabled;
            AlarmDao.enableAlarm(getContext(), alarm.id, enabled);
        }
        uiHandler.post(new SmallAlarmRefreshTask(this));
    }
    
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The attached flag makes repeated attach calls, including the one from onStateAdded,
        // register nothing twice.
        if (!this.attached) {
            this.attached = true;
            // The receiver listens for time set, minute tick and time zone change broadcasts.
            if (!this.receiverRegistered) {
                this.receiverRegistered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIME_TICK);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                getContext().registerReceiver(timeReceiver, filter);
            }
            if (!ticker.isActive()) {
                ticker.start();
            }
            return;
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Work is done only if attach ran. The receiver is unregistered only when it was
        // registered, which keeps the unregister call paired with the register call.
        if (this.attached) {
            this.attached = false;
            super.onDetachedFromWindow();
            if (this.receiverRegistered) {
                this.receiverRegistered = false;
                getContext().unregisterReceiver(timeReceiver);
            }

            if (ticker.isActive()) {
                ticker.stop();
            }
                
            return;
        }
    }

    /**
     * Runs before bind and fills the public and private child fields that the rest of the class
     * reads without null checks.
     */
    protected void onFinishInflate() {
        holder = (View) findViewById(R.id.holder);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        switchButton = (SwitchEx) findViewById(R.id.switch_button);
        alarmTime = (TextView) findViewById(R.id.alarm_time);
        amPm = (TextView) findViewById(R.id.am_pm);
        alarmLeftTime = (TextView) findViewById(R.id.alarm_left_time);
        alarmLabel = (TextView) findViewById(R.id.alarm_label);
        arrow = findViewById(R.id.arrow);
        clockImage = (SmallAlarmClockImageView) findViewById(R.id.clock_image);
        clockImageGroup = findViewById(R.id.clock_image_group);
        alarmTimeGroup = findViewById(R.id.alarm_time_group);
    }
}
