/*
 * Provides an alarm list row that shows one Alarm: its digital time, AM/PM marker, time-left text,
 * label, enable switch and a SmallAlarmClockImageView. create inflates the row layout,
 * onFinishInflate looks up the child views, and bind fills them from the alarm. The row needs
 * those lookups done before bind or the edit methods run. enterEdit and editOver move the row
 * between normal and edit layouts, and delete removes the alarm from AlarmStore only in edit mode
 * with the checkbox ticked. While attached, the row listens for time and timezone change
 * broadcasts and runs a SecondTimer redraw, and it undoes both on detach.
 */
package com.mitara.clock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.EditableItem;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.SecondTimer;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class SmallAlarmClockViewGroup extends FrameLayout implements EditableItem,
        FocusCallback{
    /**
     * Static, so every row shares one Handler bound to the thread that first loads this class;
     * setAlarmEnabled posts its redraw through it.
     */
    static final Handler handler = new Handler();
    public View holder;
    public CheckBox checkBox;
    public SwitchEx switchButton;
    private TextView timeView;
    public TextView leftTimeView;
    public View clockImageGroup;
    public TextView labelView;
    private TextView amPmView;
    public View alarmTimeGroup;
    public SmallAlarmClockImageView clockImage;
    private SecondTimer redrawTimer;
    private ColorStateList editTimeColor;
    private ColorStateList editLabelColor;
    private ColorStateList normalTimeColor;
    private ColorStateList normalLabelColor;
    private ImageView slideDeleteIcon;
    private LinearLayout viewGroup;
    private RelativeLayout itemLayout;
    private RelativeLayout slideDeleteLayout;
    View arrowView;

    MenuDialog repeatDialog;

    Alarm alarm;
    private Context context;

    private BroadcastReceiver timeChangeReceiver = new SmallAlarmReceiver(this);

    /**
     * Stays true from attach to detach, so repeated attach callbacks register the receiver and
     * start the timer only once.
     */
    private boolean attached = false;
    private boolean inEdit = false;// default: false
    private boolean receiverRegistered = false;// default: false

    /**
     * A new dialog is built only when none is showing, so repeated calls while it is open do not
     * stack dialogs. The two message strings and the two click listeners are handed to MenuAdapter
     * in matching order: close time first, then the close-repeat prompt.
     */
    void showRepeatAlarmDialog(String closeTime, long id) {
        if (repeatDialog == null || !repeatDialog.isShowing()) {
            repeatDialog = new MenuDialog(context);
            repeatDialog.setTitle(context.getString(R.string.close_repeat_alarm_title));

            // message
            ArrayList<String> messages = new ArrayList<String>();
            messages.add(closeTime);
            messages.add(context.getString(R.string.close_the_repeat_alarm));

            // action
            ArrayList<View.OnClickListener> actions = new ArrayList<View.OnClickListener>();
            actions.add(new SmallAlarmDeleteClickListener(this, id));
            actions.add(new SmallAlarmResetClickListener(this));

            // cancel
            repeatDialog.setCancelListener(new SmallAlarmCancelClickListener(this));
            repeatDialog.setOnCancelListener(new SmallAlarmCancelListener(this));
            repeatDialog.setOnCancelListener(new SmallAlarmCancelListenerAlt(this));
            MenuAdapter adapter = new MenuAdapter(context, messages, actions);
            repeatDialog.setMenuAdapter(adapter);
            repeatDialog.show();
        }
    }

    public SmallAlarmClockViewGroup(Context context) {
        this(context, null);
        // Kept so that the dialog and the reopen text can load strings; the three-argument
        // constructor already sets it.
        this.context = context;
    }

    public SmallAlarmClockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public SmallAlarmClockViewGroup(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initResources();
    }

    private static int getLayoutId() {
        return R.layout.layout_for_small_alarm_clock;
    }

    /**
     * Inflates with no parent, so the layout's root must be this class or the cast fails. bind
     * returns the same row, so the call yields a ready, filled item.
     */
    public static SmallAlarmClockViewGroup create(Context context, Alarm alarm) {
        return ((SmallAlarmClockViewGroup) LayoutInflater.from(context)
                .inflate(getLayoutId(), null)).bind(alarm);
    }

    private void initResources() {
        // The timer is created here but scheduled only in onAttachedToWindow.
        redrawTimer = SecondTimer.create(new SmallAlarmUpdateRunnable(this));
        editTimeColor = getResources().getColorStateList(R.color.color_838383);
        editLabelColor = getResources().getColorStateList(R.color.color_c7c7c7);
        normalTimeColor = getResources().getColorStateList(R.color.color_9f5555);
        normalLabelColor = getResources().getColorStateList(R.color.color_afb1b5);
    }

    private void updateTimeText() {
        final boolean is24HoursEnable = ClockUtils.is24HourMode(getContext());
        final int hour = alarm.hour;
        final int minute = alarm.minutes;
        if (is24HoursEnable) {
            // 24-hour branch: 9:05 becomes hour and minute strings from ClockUtils.intToString,
            // and the AM/PM view is removed from layout.
            timeView.setText(ClockUtils.intToString(hour, true)
                    + ":"
                    + ClockUtils.intToString(minute, false));
            amPmView.setVisibility(View.GONE);
        } else {
            // AM/PM is taken from the 0-23 hour before it is reduced, and the two markers are
            // fixed literals.
            String amPm = hour >= 12 ? "PM" : "AM";
            int hour12Mode = hour % 12;
            // In 12-hour form, midnight and noon (hour % 12 == 0) show as 12. So 0:15 reads 12:15
            // AM and 13:40 reads 1:40 PM.
            if (hour12Mode == 0) {
                hour12Mode = 12;
            }
            timeView.setText(ClockUtils.intToString(
                    hour12Mode, true)
                    + ":"
                    + ClockUtils.intToString(minute, false));
            amPmView.setVisibility(View.VISIBLE);
            amPmView.setText(amPm);
        }
    }

    final void refreshViews() {
        updateTimeText();
        updateLeftTime();
    }

    final void setSwitchChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    private void updateItemBackground() {
        if (inEdit) {
            itemLayout.setBackgroundResource(R.drawable.list_item_bg);
            // The edit background may carry a pressed state, so it is cleared here to keep the row
            // from showing as pressed.
            itemLayout.setPressed(false);
        } else {
            itemLayout.setBackgroundResource(R.drawable.list_item_bg_normal);
        }
    }

    private void logEvent(String msg) {
    }

    private void startRedrawTimer() {
        logEvent("startRedraw");
        // The isScheduled check keeps a second schedule call off an already running timer.
        if (!redrawTimer.isScheduled()) {
            redrawTimer.schedule();
        }
    }

    private void stopRedrawTimer() {
        logEvent("cancelRedraw");
        if (redrawTimer.isScheduled()) {
            redrawTimer.cancel();
        }
    }

    /**
     * Works out when a repeating alarm next fires and sets alarm.reopenTime as a side effect. An
     * alarm at or before the current minute rolls to tomorrow first.
     */
    final String getReopenText() {

        // Steps run in order: roll to tomorrow if needed, pin the alarm time, add the repeat-day
        // count, record reopenTime, then pick the message. For example, now 08:00 and alarm 07:30
        // roll to tomorrow (addDay 1). If nextRepeatDay then returns 2, addDay becomes 3 and
        // recovery_repeat_alarm3 is used.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int nowMinute = calendar.get(Calendar.MINUTE);
        int addDay = 0;

        if ((alarm.hour < nowHour)
                || (alarm.hour == nowHour && alarm.minutes <= nowMinute)) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            addDay++;
        }

        calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
        calendar.set(Calendar.MINUTE,alarm.minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        DateFormatSymbols formatSymbols = new DateFormatSymbols();
        formatSymbols.getWeekdays();
        // Short month names are indexed by Calendar.MONTH, which runs from 0, so months[month]
        // lines up directly.
        String[] months = formatSymbols.getShortMonths();

        int day = alarm.daysOfWeek.nextRepeatDay(calendar);
        addDay += day;

        // The repeat gap is added as whole 24-hour blocks of milliseconds. The int product stays
        // small; 30 days is about 2.6e9, which would pass Integer.MAX_VALUE.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + day
                * 24 * 60 * 60 * 1000);
        alarm.reopenTime = calendar.getTimeInMillis();
        final int month = calendar.get(Calendar.MONTH);
        final int calculateDay = calendar.get(Calendar.DAY_OF_MONTH);
        // addDay picks the wording: 0 for later today, 1 for tomorrow, and any larger count for a
        // later day.
        if (addDay == 0) {
            return String.format(
                    context.getString(R.string.recovery_repeat_alarm1),
                            months[month] + String.format(context.getString(R.string.calculate_day), calculateDay));
        } else if (addDay == 1) {
            return String.format(
                    context.getString(R.string.recovery_repeat_alarm2),
                            months[month] + String.format(context.getString(R.string.calculate_day), calculateDay));
        } else {
            return String.format(
                    context.getString(R.string.recovery_repeat_alarm3),
                            months[month] + String.format(context.getString(R.string.calculate_day), calculateDay));
        }

    }

    /**
     * The checked-change listener is removed before the switch is set to item.enabled and added
     * again afterwards. That way, restoring the stored state on a reused row does not fire
     * CheckedChangeListener or write to AlarmStore.
     */
    public SmallAlarmClockViewGroup bind(Alarm item) {
        this.alarm = item;
        switchButton.setOnCheckedChangeListener(null);
        refreshViews();// time, am/pm, leftTime
        setSwitchChecked(item.enabled);// return to item's origin status
        switchButton.setOnTouchListener(new SmallAlarmTouchListener(this));
        switchButton
                .setOnCheckedChangeListener(new CheckedChangeListener(this));
        // The alarm time is set before the current time, so the first draw already uses the
        // matching day or night images.
        clockImage.setAlarmTime(item.hour, item.minutes);
        clockImage.setCurrentTime();
        checkBox.setChecked(false);
        labelView.setText(item.label);

        return this;
    }

    public void updateLeftTime() {
        // Disabled and snoozed alarms show fixed text and skip the time calculation.
        if (!alarm.enabled) {
            leftTimeView.setText(getContext().getString(R.string.AlarmIsOff));
            return;
        }
        if (alarm.snoozed) {
            leftTimeView.setText(getContext().getString(R.string.alarm_alert_snooze_text));
            return;
        }
        Calendar calendar = AlarmStore.calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek);
        long timeMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
        // A next-alarm time already in the past is clamped to zero, so the row never shows a
        // negative time left.
        if (timeMillis < 0) {
            timeMillis = 0;
        }
        // Integer division truncates to whole minutes: 125,000 ms gives 2.
        timeMillis /= 60 * 1000;
        leftTimeView.setText(ClockUtils.getAlarmLeftTimeString(getContext(), timeMillis));
    }

    @Override
    public void onFocusGet(int timeType) {
    }

    @Override
    public void onFocusLost(int tickType) {
    }

    @Override
    public void enterEdit(boolean animated) {
        // Repeated calls do nothing, so animations are not restarted and start positions are not
        // reset mid-animation.
        if (inEdit) {
            return;
        }

        switchButton.setEnabled(false);
        inEdit = true;
        switchButton.setEnabled(false);
        clockImage.setInEdit(inEdit);
        updateItemBackground();

        // A duration of 0 with the animated flag off means the else branches set final values
        // directly.
        int duration = animated ? 300 : 0;
        {
            checkBox.setChecked(false);
            checkBox.setVisibility(VISIBLE);
            if (animated) {
                checkBox.setAlpha(0.0f);
                checkBox.animate().setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(null)
                        .alpha(1.0f);
            } else {
                checkBox.setAlpha(1.0f);
            }
        }

        {
            if (animated) {
                holder.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .translationX(checkBox.getWidth());
            } else {
                // The shift reads widths measured at layout time, so a row not laid out yet has
                // width 0 and does not move.
                holder.setTranslationX(checkBox.getWidth());
            }
        }

        {
            if (animated) {
                clockImageGroup.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .translationX(clockImage.getWidth() / 2);
            } else {
                // The clock group slides right by half the clock image's width.
                clockImageGroup.setTranslationX(clockImage.getWidth() / 2);
            }
        }

        {
            if (animated) {
                switchButton.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .alpha(0.0f)
                        .translationX(switchButton.getWidth() / 3)
                        .setListener(new SmallAlarmFadeOutListener(this));
            } else {
                // Without animation the switch is hidden at once; with animation,
                // SmallAlarmFadeOutListener gets the end of the fade.
                switchButton.setTranslationX(switchButton.getWidth() / 3);
                switchButton.setVisibility(View.INVISIBLE);
            }
        }

        {
            arrowView.setVisibility(View.VISIBLE);
            if (animated) {
                arrowView.setAlpha(0.0f);
                arrowView.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .alpha(1.0f)
                        .setListener(null);
            } else {
                arrowView.setAlpha(1.0f);
            }
        }

        // Edit mode applies the full color state lists, while editOver applies only their default
        // colors.
        timeView.setTextColor(editTimeColor);
        amPmView.setTextColor(editTimeColor);
        labelView.setTextColor(editLabelColor);
        leftTimeView.setTextColor(editLabelColor);
    }

    @Override
    public void editOver(boolean animated) {
        if (!inEdit) {
            return;
        }

        inEdit = false;
        switchButton.setEnabled(true);
        clockImage.setInEdit(inEdit);
        updateItemBackground();

        int duration = animated ? 300 : 0;
        {
            // The checkbox is made visible first so the fade-out is seen. Without animation it is
            // hidden at once, and either way it is left unchecked.
            checkBox.setVisibility(VISIBLE);
            if (animated) {
                checkBox.setAlpha(1.0f);
                checkBox.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new SmallAlarmFadeOutListenerAlt(this))
                        .alpha(0.0f);
            } else {
                checkBox.setVisibility(View.INVISIBLE);
            }
            checkBox.setChecked(false);
        }

        {
            if (animated) {
                holder.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .translationX(0f);
            } else {
                holder.setTranslationX(0f);
            }
        }

        {
            if (animated) {
                clockImageGroup.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .translationX(0);
            } else {
                clockImageGroup.setTranslationX(0);
            }
        }

        {
            // The switch is made visible before its fade-in, because enterEdit may have left it
            // INVISIBLE.
            switchButton.setVisibility(View.VISIBLE);
            if (animated) {
                switchButton.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .alpha(1.0f)
                        .translationX(0)
                        .setListener(null);
            } else {
                switchButton.setAlpha(1.0f);
                switchButton.setTranslationX(0);
            }
        }

        {
            // The arrow fades out here; SmallAlarmFadeOutListenerSecond gets the end of that
            // animation.
            if (animated) {
                arrowView.animate()
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .alpha(0.0f)
                        .setListener(new SmallAlarmFadeOutListenerSecond(this));
            } else {
                arrowView.setVisibility(View.INVISIBLE);
            }
        }

        // getDefaultColor fixes one color, so the normal text does not change with pressed or
        // other view states.
        timeView.setTextColor(normalTimeColor.getDefaultColor());
        amPmView.setTextColor(normalTimeColor.getDefaultColor());
        labelView.setTextColor(normalLabelColor.getDefaultColor());
        leftTimeView.setTextColor(normalLabelColor.getDefaultColor());
    }

    @Override
    public boolean delete(boolean animate) {
        // Deletion happens only in edit mode with the box ticked; the return value tells the
        // caller whether a delete was issued for this row.
        if (inEdit) {
            if (checkBox.isChecked()) {
                AlarmStore.deleteAlarm(getContext(),alarm.id);
                return true;
            }
        }

        return false;
    }

    public void setAlarmEnabled(boolean enable) {
        logEvent("updateEnable");
        // AlarmStore is written only on a real change, but the redraw below is posted every time.
        if (alarm.enabled != enable) {
            alarm.enabled = enable;
            AlarmStore.enableAlarm(getContext(),alarm.id, enable);
        }
        handler.post(new SmallAlarmRedrawRunnable(this));
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public CheckBox getCheckbox() {
        return checkBox;
    }

    public RelativeLayout getSlideDeleteLayout() {
        return slideDeleteLayout;
    }

    public ImageView getSlideDeleteLeft() {
        return slideDeleteIcon;
    }

    public LinearLayout getViewGroup() {
        return viewGroup;
    }

    /**************************************** system callbacks ****************************************/
    @Override
    protected void onAttachedToWindow() {
        logEvent("onAttachedToWindow()...");
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;

            // Registers for ACTION_TIME_CHANGED and ACTION_TIMEZONE_CHANGED so SmallAlarmReceiver
            // hears about clock changes. The flag pairs this with the unregister in
            // onDetachedFromWindow.
            if (!receiverRegistered) {
                receiverRegistered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                getContext().registerReceiver(timeChangeReceiver, filter);
            }

            startRedrawTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        logEvent("onDetachedFromWindow()...");
        super.onDetachedFromWindow();
        if (attached) {
            attached = false;

            super.onDetachedFromWindow();

            // Unregistering and stopping the timer here mirror the attach step, so a detached row
            // keeps no receiver or timer running.
            if (receiverRegistered) {
                receiverRegistered = false;
                getContext().unregisterReceiver(timeChangeReceiver);
            }
            stopRedrawTimer();
        }
    }

    @Override
    protected void onFinishInflate() {
        // The framework calls this after the child views are inflated, so every field used by bind
        // and the edit methods is set here; the time text also gets the number typeface.
        holder = findViewById(R.id.holder);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        switchButton = (SwitchEx) findViewById(R.id.switch_button);
        timeView = (TextView) findViewById(R.id.alarm_time);
        timeView.setTypeface(ClockUtils.getNormalNumberTypeface());
        amPmView = (TextView) findViewById(R.id.am_pm);
        leftTimeView = (TextView) findViewById(R.id.alarm_left_time);
        labelView = (TextView) findViewById(R.id.alarm_label);
        arrowView = findViewById(R.id.arrow);
        clockImage = (SmallAlarmClockImageView) findViewById(R.id.clock_image);
        clockImageGroup = findViewById(R.id.clock_image_group);
        alarmTimeGroup = findViewById(R.id.alarm_time_group);
        slideDeleteIcon = (ImageView) findViewById(R.id.slide_delete);
        viewGroup = (LinearLayout) findViewById(R.id.my_view_group);
        itemLayout = (RelativeLayout) findViewById(R.id.my_view_group_rl);
        slideDeleteLayout = (RelativeLayout) findViewById(R.id.slide_delete_layout);
    }
}
