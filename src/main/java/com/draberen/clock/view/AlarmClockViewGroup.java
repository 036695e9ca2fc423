/*
 * Shows one alarm as a card: label, repeat summary, time with an optional AM/PM marker, an on/off
 * switch, the time left until it rings, and an AlarmClockImageView face. onFinishInflate looks up
 * the child views, so bindAlarm and the focus callbacks can run only after inflation. Focus
 * callbacks with flag 0 fade and slide the side views and pass focus on to the clock face, flag 1
 * starts or stops the ActivityVisibility wrapper around refreshRunnable, and flag 2 brings back a
 * card hidden by hideElements. Static helpers take a group as an argument and reach its fields and
 * private setter for it.
 */
package com.draberen.clock.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.ActivityVisibility;
import com.draberen.clock.Alarm;
import com.draberen.clock.AlarmDao;
import com.draberen.clock.ClockUtils;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.activity.AddAlarm;
import com.draberen.clock.anim.AnimCallback;
import com.draberen.clock.anim.AnimSource;
import com.draberen.clock.view.util.ViewAnimUtil;

import java.util.Calendar;
import java.util.Map;

public class AlarmClockViewGroup extends RelativeLayout implements FocusListener {

    Alarm alarm;

    private View viewHolder;
    View layoutClock;
    SwitchEx alarmSwitch;
    AlarmClockImageView clockImage;
    TextView alarmLabelText;
    TextView alarmRepeatText;
    private TextView alarmTimeText;
    private TextView amPmText;
    TextView leftTimeText;

    View leftView;
    View rightView;
    View alarm12View;
    View alarm3View;
    View alarmTimeGroup;
    View setButton;
    View listView;
    View viewBg;
    /**
     * Slide distance in pixels for the side views; the constructor replaces 70 with a dimension
     * resource.
     */
    private int animDelta = 70;

    public AlarmClockViewGroup(Context context) {
        this(context, null);
    }

    public AlarmClockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmClockViewGroup(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        animDelta = getResources().getDimensionPixelSize(R.dimen.anim_del);
    }

    static void applySwitchChecked(AlarmClockViewGroup group, boolean checked) {
        group.setSwitchChecked(checked);
    }

    private void setSwitchChecked(boolean checked) {
        alarmSwitch.setSwitchOn(checked);
    }

    static boolean isClockAlarmSet(AlarmClockViewGroup group) {
        return group.clockImage.isAlarmSet();
    }

    /**
     * Picks one of three texts: off, snoozed, or the minutes until the next alert. In the third
     * case a negative gap counts as 0 and milliseconds are integer-divided, e.g. 125,000 ms shows
     * 2 minutes. When alarm.time is within one second of now no branch runs and the text stays as
     * it was.
     */
    final void updateLeftTime() {
        if (!alarm.enabled) {
            leftTimeText.setText(getContext().getString(R.string.AlarmIsOff));
        } else if (alarm.snoozed) {
            leftTimeText.setText(getContext().getString(R.string.alarm_alert_snooze_text));
        } else if (Math.abs(alarm.time - System.currentTimeMillis()) >= 1000) {
            Calendar nextAlert = AlarmDao.nextAlertTime(alarm.hour, alarm.minutes, alarm.repeat);
            final long diffTime = nextAlert.getTimeInMillis() - System.currentTimeMillis();
            long del = diffTime < 0 ? 0 : diffTime;
            del /= 60 * 1000;
            leftTimeText.setText(ClockUtils.formatLeftTime(getContext(), del));
        }
    }

    /**
     * The group's context must be an Activity, since it is cast for the slide-up transition; the
     * alarm goes into the bundle under "intent.extra.alarm".
     */
    static void openAlarmEditor(AlarmClockViewGroup group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent.extra.alarm", group.alarm);
        Intent intent = new Intent(group.getContext(), AddAlarm.class);
        intent.putExtras(bundle);
        group.getContext().startActivity(intent);
        ((Activity) group.getContext()).overridePendingTransition(R.anim.activity_in_from_bottom,
                R.anim.anim_null);
    }

    public final Alarm getAlarm() {
        return alarm;
    }

    /**
     * Fills every text and the switch from the alarm and returns this for chaining. In 12-hour
     * mode hour 0 shows as 12 AM, 12 as 12 PM and 13 as 1 PM; in 24-hour mode the AM/PM view is
     * INVISIBLE rather than GONE, so it keeps its space.
     */
    public final AlarmClockViewGroup bindAlarm(Alarm alarm) {
        this.alarm = alarm;
        alarmLabelText.setText(alarm.label);
        alarmRepeatText.setText(alarm.repeat.describe(getContext(), false));
        setSwitchChecked(this.alarm.enabled);
        final boolean is24Hour = ClockUtils.is24HourFormat(getContext());
        final int hourOfDay = alarm.hour;
        final int minute = alarm.minutes;

        String amPm;
        if (is24Hour) {
            alarmTimeText.setText(new StringBuilder().append(ClockUtils.formatTimeField(hourOfDay, true))
                    .append(":").append(ClockUtils.formatTimeField(minute, false)).toString());
            amPmText.setVisibility(View.INVISIBLE);
        } else {
            int hour = hourOfDay;
            amPm = hourOfDay >= 12 ? "PM" : "AM";
            hour = hour % 12;
            hour = hour != 0 ? hour : 12;
            alarmTimeText.setText(new StringBuilder().append(ClockUtils.formatTimeField(hour, true)).append(":")
                    .append(ClockUtils.formatTimeField(minute, false)).toString());
            amPmText.setVisibility(View.VISIBLE);
            amPmText.setText(amPm);
        }
        clockImage.refreshTime();
        clockImage.setAlarmTime(alarm.hour, alarm.minutes);
        updateLeftTime();
        return this;
    }

    /**
     * Runs the refresh task at once for every flag. For flag 0 the left view starts right and down
     * by animDelta, the right view left and down, and all views fade and slide home over 700 ms
     * with the clock hands. Flag 1 starts visibility tracking through onAttachedToWindow; flag 2
     * shows the hands at once and fades the views back without setting a start offset first.
     */
    @Override
    public final void onFocusGained(final int flag) {
        "onFocusGet(),flag:".concat(String.valueOf(flag));
        refreshRunnable.run();
        if (flag == 0) {

            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            viewHolder.animate().setInterpolator(decelerateInterpolator).setDuration(700)
                    .alpha(1);
            alarm12View.animate().setInterpolator(decelerateInterpolator).setDuration(700)
                    .alpha(1);
            alarm3View.animate().setInterpolator(decelerateInterpolator).setDuration(700).alpha(1);

            leftView.setTranslationX(animDelta);
            leftView.setTranslationY(animDelta);
            leftView.animate().setInterpolator(decelerateInterpolator).setDuration(700)
                    .translationX(0).translationY(0).alpha(1);
            rightView.setTranslationX(-animDelta);
            rightView.setTranslationY(animDelta);
            rightView.animate().setInterpolator(decelerateInterpolator).setDuration(700)
                    .translationX(0).translationY(0).alpha(1);
            clockImage.onFocusGained(0);
        } else {
            if (flag == 1) {
                onAttachedToWindow();
            } else if (flag == 2) {
                clockImage.showHands();
                viewHolder.animate().setDuration(700).alpha(1);
                leftView.animate().setDuration(700).translationX(0).translationY(0).alpha(1);
                rightView.animate().setDuration(700).translationX(0).translationY(0).alpha(1);
            }
        }
    }

    /**
     * Posts the work to viewHolder's queue, so it runs later on the UI thread; nothing is posted
     * unless the map is an AnimSource with at least one entry, and the result is true either way.
     */
    public final boolean applyMap(Map map, AnimCallback callback) {
        if (map instanceof AnimSource && map.size() > 0) {
            viewHolder.post(new ApplyMapRunnable(this, map, callback));
        }
        return true;
    }

    /**
     * Hides at once with no animation; a later flag 2 focus gain fades them back.
     */
    public final void hideElements() {
        leftView.setAlpha(0);
        rightView.setAlpha(0);
        clockImage.hideHands();
    }

    /**
     * Flag 0 reverses the flag 0 focus gain, sliding the side views out to the same offsets it
     * starts them from; flag 1 stops visibility tracking through onDetachedFromWindow; other flags
     * do nothing.
     */
    @Override
    public final void onFocusLost(int flag) {
        "onFucosLost(),flag:".concat(String.valueOf(flag));
        if (flag == 0) {
            DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
            viewHolder.animate().setInterpolator(decelerateInterpolator).setDuration(700).alpha(0);
            alarm12View.animate().setInterpolator(decelerateInterpolator).setDuration(700)
                    .alpha(0);
            alarm3View.animate().setInterpolator(decelerateInterpolator).setDuration(700).alpha(0);

            leftView.animate().setInterpolator(decelerateInterpolator).setDuration(700)
                    .translationX(animDelta).translationY(animDelta).alpha(0);
            rightView.animate().setInterpolator(decelerateInterpolator).setDuration(700)
                    .translationX(-animDelta).translationY(animDelta).alpha(0);
            clockImage.onFocusLost(0);
        } else if (flag == 1) {
            onDetachedFromWindow();
        }
    }

    /**
     * Same guard and posting as applyMap, but with the later-apply runnable and no result.
     */
    public final void applyMapLater(Map map, AnimCallback callback) {
        if (map instanceof AnimSource && map.size() > 0) {
            viewHolder.post(new ApplyMapLaterRunnable(this, map, callback));
        }
    }

    /**
     * Returns the time group, label, remaining-time text, switch and clock layout to zero
     * translation and unit scale, enables the set button and list again, and restores full
     * opacity.
     */
    public final void resetLayout() {
        alarmTimeGroup.setTranslationY(0);
        alarmTimeGroup.setTranslationX(0);
        alarmTimeGroup.setScaleX(1);
        alarmTimeGroup.setScaleY(1);

        alarmLabelText.setTranslationY(0);
        alarmLabelText.setTranslationX(0);
        alarmLabelText.setScaleX(1);
        alarmLabelText.setScaleY(1);

        leftTimeText.setTranslationY(0);
        leftTimeText.setTranslationX(0);
        leftTimeText.setScaleX(1);
        leftTimeText.setScaleY(1);

        alarmSwitch.setTranslationY(0);
        alarmSwitch.setTranslationX(0);
        alarmSwitch.setScaleX(1);
        alarmSwitch.setScaleY(1);

        setButton.setEnabled(true);
        listView.setEnabled(true);
        setButton.setAlpha(1f);
        listView.setAlpha(1f);

        alarmRepeatText.setAlpha(1f);

        layoutClock.setTranslationY(0);
        layoutClock.setTranslationX(0);
        layoutClock.setScaleX(1);
        layoutClock.setScaleY(1);
        layoutClock.setVisibility(View.VISIBLE);

        viewBg.setAlpha(1f);
    }

    /**
     * Field initializers run in text order, so this runnable already exists when
     * ActivityVisibility.create receives it below.
     */
    private Runnable refreshRunnable = new RefreshTask(this);

    /**
     * The isStarted check means repeated calls, including one from a flag 1 focus gain, start the
     * tracking only once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!activityVisibility.isStarted()) {
            activityVisibility.start();
        }
    }

    /**
     * Stops the tracking only if it was started, so a second call does nothing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (activityVisibility.isStarted()) {
            activityVisibility.stop();
        }
    }

    private ActivityVisibility activityVisibility = ActivityVisibility.create(refreshRunnable);

    /**
     * These lookups must finish before bindAlarm or any focus callback, which use the fields
     * without null checks; both listeners hold a reference to this group.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewHolder = findViewById(R.id.view_holder);
        ViewAnimUtil.prepare(viewHolder);

        alarmLabelText = (TextView) findViewById(R.id.alarmClockLabel);
        alarmRepeatText = (TextView) findViewById(R.id.alarmClockRepeat);
        alarmTimeText = (TextView) findViewById(R.id.alarmClockAlarmTime);
        amPmText = (TextView) findViewById(R.id.am_pm);
        leftTimeText = (TextView) findViewById(R.id.alarmLeftTime);
        alarmSwitch = (SwitchEx) findViewById(R.id.swtich);
        ViewAnimUtil.prepare(alarmSwitch);
        clockImage = (AlarmClockImageView) findViewById(R.id.clock_image);
        leftView = findViewById(R.id.left);
        rightView = findViewById(R.id.right);
        alarm12View = findViewById(R.id.alarm12);
        ViewAnimUtil.prepare(alarm12View);
        alarm3View = findViewById(R.id.alarm3);
        ViewAnimUtil.prepare(alarm3View);
        alarmTimeGroup = findViewById(R.id.alarm_time_group);
        listView = findViewById(R.id.list);
        viewBg = findViewById(R.id.view_bg);
        layoutClock = findViewById(R.id.layout_clock);

        alarmSwitch.setSwitchListener(new AlarmSwitchListener(this));
        setButton = findViewById(R.id.set);
        setButton.setOnClickListener(new SetButtonClickListener(this));
    }
}
