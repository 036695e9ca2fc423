/*
 * Shows one alarm as a card. bindAlarm copies the alarm's label, repeat days, enabled state and
 * time into views that onFinishInflate looked up, so inflation must finish before the first bind.
 * The alarm must also be bound before refreshLeftTime, getReopenText or openAlarmEditor run. A
 * SecondTimer built around an AlarmClockRefreshTask is scheduled only while the view is attached,
 * and bindAlarm and onFocusGet also run that task once directly. The FocusCallback methods enable
 * or disable the controls and fade and slide the clock parts in or out, while transformIn and
 * transformOut post expand or collapse tasks for a bounds map.
 */
package com.mitara.clock.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.AlarmStore;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.SecondTimer;
import com.mitara.clock.activity.AddAlarm;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.model.AnimationBounds;
import com.mitara.clock.view.dialog.AnimUtils;
import com.mitara.clock.view.dialog.BitmapCache;
import com.mitara.clock.view.dialog.PlanUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class AlarmClockViewGroup extends RelativeLayout implements FocusCallback {
    View viewBg;
    View layoutClock;

    TextView labelText;
    TextView repeatText;
    TextView leftTimeText;
    View alarmTimeGroup;
    View listView;
    View setButton;
    SwitchEx alarmSwitch;

    MenuDialog alarmDialog;
    AlarmClockImageView clockImage;
    View leftView, rightView;
    View alarm12, alarm3;
    ImageView clockWhiteView, clockBlackView;

    Alarm alarm;

    private SecondTimer redrawer;
    private Runnable redrawRunnable;
    private TextView alarmTimeText;
    private TextView amPmText;
    private View viewHolder;
    private Bitmap clockWhiteBitmap, clockBlackBitmap;
    /**
     * Slide offset in pixels for the focus animations; init overwrites this default with the
     * anim_del dimension resource.
     */
    private int animDistance = 70;

    private Context context;

    private static void log(String log) {
    }

    /**
     * Builds a fresh dialog only when none exists or the last one is no longer showing, so calls
     * while it is open do nothing. The two menu rows pair by index with the two listeners: the
     * given label goes to an EditAlarmClickListener for alarmId, and the close-repeat row goes to
     * a ResetSnoozeClickListener. Cancelling goes to AlarmCancelListener and the dialog's cancel
     * button to ConfirmDismissClickListener.
     */
    void showRepeatDialog(String labelText,final long alarmId) {
        if (alarmDialog == null || !alarmDialog.isShowing()) {
            alarmDialog = new MenuDialog(context);
            alarmDialog.setTitle(context.getString(R.string.close_repeat_alarm_title));
            final ArrayList<String> labels = new ArrayList<String>();
            labels.add(labelText);
            labels.add(context.getString(R.string.close_the_repeat_alarm));
            final ArrayList listeners = new ArrayList();
            listeners.add(new EditAlarmClickListener(this,alarmId));
            listeners.add(new ResetSnoozeClickListener(this));
            alarmDialog.setCancelListener(new ConfirmDismissClickListener(this));
            alarmDialog.setOnCancelListener(new AlarmCancelListener(this));
            final MenuAdapter menuAdapter = new MenuAdapter(context, labels, listeners);
            alarmDialog.setMenuAdapter(menuAdapter);
            alarmDialog.show();
        }
    }

    public AlarmClockViewGroup(Context context) {
        this(context, null);
        this.context = context;
    }

    public AlarmClockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Every constructor ends here, so context is always stored and init always runs once per
     * instance.
     */
    public AlarmClockViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Callers that must not trigger the switch's listener detach it before calling this, as
     * bindAlarm does.
     */
    void setSwitchChecked(boolean checked) {
        log("checked:"+alarmSwitch.isChecked()+",key:"+checked);
        alarmSwitch.setChecked(checked);
    }

    /**
     * Creates the refresh task and its timer without scheduling it; scheduling waits for
     * onAttachedToWindow.
     */
    private void init() {
        redrawRunnable = new AlarmClockRefreshTask(this);
        redrawer = SecondTimer.create(redrawRunnable);
        animDistance = getResources().getDimensionPixelSize(R.dimen.anim_del);
    }

    /**
     * Chooses the status line by precedence: disabled wins over snoozed, and snoozed wins over the
     * countdown. Within one second of alarm.time the text is left as it is. Otherwise the next
     * trigger comes from AlarmStore.calculateAlarm using the hour, minutes and repeat days, and
     * the gap is shown in whole minutes.
     */
    final void refreshLeftTime(){
        if (!alarm.enabled) {
            leftTimeText.setText(getContext().getString(R.string.AlarmIsOff));
        } else if(alarm.snoozed){
            leftTimeText.setText(getContext().getString(R.string.alarm_alert_snooze_text));
        } else if(Math.abs(alarm.time-System.currentTimeMillis())<1000){
            // The alarm time is within a second of now; leave the label unchanged.
        } else {
            long atTimeMs = AlarmStore.calculateAlarm(alarm.hour,alarm.minutes,alarm.daysOfWeek).getTimeInMillis();
            long delta = atTimeMs - System.currentTimeMillis();
            // A next trigger already in the past is shown as zero minutes rather than a negative
            // count.
            if (delta < 0) {
                delta = 0;
            }
            // Integer division truncates, so 125,000 ms left shows as 2 minutes and anything under
            // a minute shows as 0.
            long delatMins = delta/60000;
            leftTimeText.setText(ClockUtils.getAlarmLeftTimeString(getContext(),delatMins));
        }
    }

    /**
     * Passes the bound alarm as a Parcelable under intent.extra.alarm to AddAlarm. The context is
     * cast to Activity, so this view must have been inflated with an Activity context or the cast
     * throws.
     */
    final void openAlarmEditor() {
        Bundle b = new Bundle();
        b.putParcelable("intent.extra.alarm",alarm);
        Intent i = new Intent(getContext(), AddAlarm.class)
                .putExtras(b);
        AnimUtils.startActivitySlideDown(((Activity) getContext()), i);
    }

    /**
     * The answer comes from the clock image's alarm-set state, not from whether the timer is
     * scheduled.
     */
    final boolean isRedrawing(){
        return clockImage.isAlarmSet();
    }

    /**
     * The isScheduled check keeps the timer from being scheduled twice when attach and
     * onFocusGet(1) both call this.
     */
    private void startRedraw(){
        log("startRedraw");
        if(!redrawer.isScheduled()){
            redrawer.schedule();
        }
    }

    /**
     * Fetched once from the shared BitmapCache and kept in the field, so later calls reuse the
     * same bitmap.
     */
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
     * Works out when the alarm next rings, stores that moment in alarm.reopenTime and returns a
     * message naming its month and day. The candidate is today at the alarm's hour and minute with
     * seconds cleared, or tomorrow if that moment is not later than now; nextRepeatDay then adds
     * further days. The total day offset picks the message: 0 uses the first string, 1 the second,
     * and anything larger the third.
     */
    final String getReopenText() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        int addingDay = 0;

        // A matching hour and minute counts as already passed: at 07:30 an alarm for 07:30 moves
        // to tomorrow, giving addingDay 1.
        if(alarm.hour>nowHour ||(alarm.hour==nowHour && alarm.minutes>nowMinute)){
            addingDay = 0;
        } else {
            addingDay = 1;
            c.add(Calendar.DAY_OF_YEAR,1);
        }
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        DateFormatSymbols dateFormat = new DateFormatSymbols();
        String[] mstrWeekDays = dateFormat.getWeekdays();
        String[] mstrMonths = context.getResources().getStringArray(R.array.month_en);
        // Example: now 22:00 and alarm 07:30, so the candidate is tomorrow; if nextRepeatDay
        // returns 2, addingDay becomes 3 and the date moves two more days ahead, selecting the
        // third message.
        int disOfTarget = alarm.daysOfWeek.nextRepeatDay(c);
        addingDay+=disOfTarget;
        c.setTimeInMillis(c.getTimeInMillis()+disOfTarget*24*60*60*1000);
        alarm.reopenTime = c.getTimeInMillis();
        int currentMonth = c.get(Calendar.MONTH);
        String currentMonthString;
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        // English month names from month_en are used when the app language code is 1 or the
        // locale's country is US; otherwise the month number is formatted, adding 1 because
        // Calendar.MONTH counts from 0.
        String mst =
                (ClockUtils.getLanguage(context) == 1
                        || "US".equals(context.getResources().getConfiguration().locale.getCountry()))
                        ? mstrMonths[currentMonth] : String.format(context.getString(R.string.month),currentMonth+1);
        currentMonthString = mst + String.format(context.getString(R.string.calculate_day),currentDay);
        if (addingDay == 0) {
            return String.format(context.getString(R.string.recovery_repeat_alarm1),currentMonthString);
        } else if(addingDay==1){
            return String.format(context.getString(R.string.recovery_repeat_alarm2),currentMonthString);
        } else {
            return String.format(context.getString(R.string.recovery_repeat_alarm3),currentMonthString);
        }
    }

    /**
     * Cancels only a scheduled timer; called on detach and from onFocusLost(1).
     */
    private void stopRedraw() {
        log("cancelRedraw");
        if(redrawer.isScheduled()){
            redrawer.cancel();
        }
    }

    /**
     * Needs the views from onFinishInflate. Returns this so callers can chain, and finishes by
     * running the refresh task once so the new alarm shows without waiting for the timer.
     */
    public AlarmClockViewGroup bindAlarm(Alarm alarm){
        this.alarm = alarm;

        /** set the label text */
        labelText.setText(alarm.label);
        repeatText.setText(alarm.daysOfWeek.toDisplayString(getContext(), false));

        // The checked listener is removed before the switch is synced to alarm.enabled and
        // reattached afterwards, so binding does not fire AlarmSwitchListener as if the user had
        // toggled it.
        alarmSwitch.setOnCheckedChangeListener(null);
        setSwitchChecked(alarm.enabled);
        alarmSwitch.setOnTouchListener(new AlarmTouchListener(this));
        alarmSwitch.setOnCheckedChangeListener(new AlarmSwitchListener(this));

        boolean is24 = ClockUtils.is24HourMode(getContext());
        int alarmHour = alarm.hour;
        int alarmMinute = alarm.minutes;

        if(is24){
            final String timeFormat = ClockUtils.intToString(alarmHour, true) + ":" + ClockUtils.intToString(alarmMinute, false);
            alarmTimeText.setText(timeFormat);
            amPmText.setVisibility(GONE);
        } else {
            // Hours 12 to 23 are PM. The modulo maps 13 to 1 and both 0 and 12 to 0, which is then
            // shown as 12, giving 12 AM for midnight and 12 PM for noon.
            boolean amPm = alarmHour >= 12;
            String amPmText = (amPm ? "PM" : "AM");
            alarmHour = alarmHour % 12;
            if (alarmHour == 0) {
                alarmHour = 12;
            }
            String timeFormat = ClockUtils.intToString(alarmHour, true) + ":" + ClockUtils.intToString(alarmMinute, false);
            alarmTimeText.setText(timeFormat);
            this.amPmText.setVisibility(VISIBLE);
            this.amPmText.setText(amPmText);
        }

        // The clock face gets the raw 24-hour values, not the converted 12-hour ones.
        clockImage.setAlarmTime(alarm.hour, alarm.minutes);

        if (redrawRunnable != null) {
            redrawRunnable.run();
        }
        return this;
    }

    /**
     * Sets both side views to alpha 0 and hides the hands, the state from which onFocusGet(0)
     * fades them back in.
     */
    public void resetAnimation() {
        log("resetAnimation");
        leftView.setAlpha(0 );
        rightView.setAlpha(0);

        clockImage.hideHands();
    }

    /**
     * Controls are re-enabled and the refresh task runs once for every aniType. Type 0 plays the
     * full entrance, type 1 restarts the timer through onAttachedToWindow, and type 2 shows the
     * hands and fades the holder and side views back in; other values do nothing more.
     */
    @Override
    public void onFocusGet(int aniType) {
        log("onFocusGet(),flag:"+aniType);
        setButton.setEnabled(true);
        listView.setEnabled(true);
        alarmSwitch.setEnabled(true);
        redrawRunnable.run();
        if (aniType == 0) {
            final DecelerateInterpolator interpolator = new DecelerateInterpolator();

            viewHolder.animate().setInterpolator(interpolator).setDuration(700).alpha(1);
            alarm12.animate().setInterpolator(interpolator).setDuration(700).alpha(1);
            alarm3.animate().setInterpolator(interpolator).setDuration(700).alpha(1);

            // The left view starts animDistance right and down and the right view animDistance
            // left and down, so both slide diagonally into place over 700 ms while fading in.
            leftView.setTranslationX(animDistance);
            leftView.setTranslationY(animDistance);
            leftView.animate().setInterpolator(interpolator).setDuration(700).translationX(0).translationY(0).alpha(1);

            rightView.setTranslationX(-animDistance);
            rightView.setTranslationY(animDistance);
            rightView.animate().setInterpolator(interpolator).setDuration(700).translationX(0).translationY(0).alpha(1);

            clockImage.onFocusGet(0);
        } else if (aniType == 1) {
            onAttachedToWindow();
        } else if (aniType == 2){
            // Unlike type 0, this path leaves alarm12 and alarm3 alone and sets no starting
            // offsets, animating from wherever the views currently are.
            clockImage.showHands();
            viewHolder.animate().setDuration(700).alpha(1);
            leftView.animate().setDuration(700).translationX(0).translationY(0).alpha(1);
            rightView.animate().setDuration(700).translationX(0).translationY(0).alpha(1);
        }
    }

    /**
     * Posts the expand task only for a non-empty AnimationBounds map; posting to viewHolder runs
     * it later from the view's message queue rather than inline. Returns true in every case.
     */
    public boolean transformIn(Map source, AlarmEvent event) {
        if (source instanceof AnimationBounds && source.size() > 0) {
            viewHolder.post(new ExpandStartTask(this, source, event));
        }
        return true;
    }

    /**
     * Controls are disabled first so nothing can be tapped while the card animates away. Type 0
     * reverses the entrance, sending each side view back to its diagonal offset at alpha 0; type 1
     * stops the timer through onDetachedFromWindow.
     */
    @Override
    public void onFocusLost(int aniType) {
        log("onFucosLost(),flag:"+aniType);
        setButton.setEnabled(false);
        listView.setEnabled(false);
        alarmSwitch.setEnabled(false);
        if (aniType == 0) {
            final DecelerateInterpolator interpolator = new DecelerateInterpolator();

            viewHolder.animate().setInterpolator(interpolator).setDuration(700).alpha(0);
            alarm12.animate().setInterpolator(interpolator).setDuration(700).alpha(0);
            alarm3.animate().setInterpolator(interpolator).setDuration(700).alpha(0);

            leftView.animate().setInterpolator(interpolator).setDuration(700).translationX(animDistance).translationY(animDistance).alpha(0);
            rightView.animate().setInterpolator(interpolator).setDuration(700).translationX(-animDistance).translationY(animDistance).alpha(0);

            clockImage.onFocusLost(0);
        } else if (aniType == 1) {
            onDetachedFromWindow();
        }
    }

    /**
     * Returns each view that the transform animations move, scale or fade to zero translation,
     * scale 1 and alpha 1, and re-enables setButton and listView; the switch's enabled state is
     * left as it is.
     */
    public void resetViews() {
        layoutClock.setVisibility(VISIBLE);
        alarmTimeGroup.setTranslationY(0);
        alarmTimeGroup.setTranslationX(0);
        alarmTimeGroup.setScaleX(1);
        alarmTimeGroup.setScaleY(1);
        labelText.setTranslationY(0);
        labelText.setTranslationX(0);
        labelText.setScaleX(1);
        labelText.setScaleY(1);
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
        setButton.setAlpha(1);
        listView.setAlpha(1);
        repeatText.setAlpha(1);
        layoutClock.setTranslationY(0);
        layoutClock.setTranslationX(0);
        layoutClock.setScaleX(1);
        layoutClock.setScaleY(1);
        layoutClock.setVisibility(VISIBLE);
        viewBg.setAlpha(1);
    }

    /**
     * Same guard as transformIn, but posts a collapse task and returns nothing.
     */
    public void transformOut(Map source, AlarmEvent event) {
        if (source instanceof AnimationBounds && source.size() > 0) {
            viewHolder.post(new CollapseStartTask(this, source, event));
        }
    }

    public Alarm getAlarm(){
        return alarm;
    }

    public Map getTransformSource() {
        return null;
    }

    /**
     * Attach and detach bound the timer's lifetime, so a card that is off the window stops
     * refreshing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("onAttachedToWindow()...");
        startRedraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("onDetachedFromWindow()...");
        stopRedraw();
    }

    /**
     * Looks up every child the other methods use, so it must run before bindAlarm or any focus
     * call. Software layers are enabled on the holder, the switch and both markers, and the two
     * clock bitmaps come from the lazy getters.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewHolder = findViewById(R.id.view_holder);
        PlanUtils.enableSoftwareLayer(viewHolder);
        labelText = (TextView) findViewById(R.id.alarmClockLabel);
        repeatText = (TextView) findViewById(R.id.alarmClockRepeat);
        alarmTimeText = (TextView) findViewById(R.id.alarmClockAlarmTime);
        alarmTimeText.setTypeface(ClockUtils.getNormalNumberTypeface());
        amPmText = (TextView)findViewById(R.id.am_pm);
        leftTimeText = (TextView) findViewById(R.id.alarmLeftTime);
        alarmSwitch = (SwitchEx) findViewById(R.id.swtich);
        PlanUtils.enableSoftwareLayer(alarmSwitch);
        
        clockImage = (AlarmClockImageView) findViewById(R.id.clock_image);

        leftView = findViewById(R.id.left);
        rightView = findViewById(R.id.right);
        alarm12 = findViewById(R.id.alarm12);
        PlanUtils.enableSoftwareLayer(alarm12);
        alarm3 = findViewById(R.id.alarm3);
        PlanUtils.enableSoftwareLayer(alarm3);

        alarmTimeGroup = findViewById(R.id.alarm_time_group);
        listView = findViewById(R.id.list);
        viewBg = findViewById(R.id.view_bg);
        layoutClock = findViewById(R.id.layout_clock);
        clockWhiteView = (ImageView) findViewById(R.id.clock_white);
        clockBlackView = (ImageView) findViewById(R.id.clock_black);
        clockWhiteView.setImageBitmap(getClockWhite());
        clockBlackView.setImageBitmap(getClockBlack());

        setButton = findViewById(R.id.set);
        setButton.setOnClickListener(new AlarmClickListener(this));
    }
}
