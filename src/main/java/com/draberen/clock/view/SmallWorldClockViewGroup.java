/*
 * Builds one world-clock list row from an inflated layout. onFinishInflate looks up the child
 * views, and bind fills the row from a WorldClock: the clock image's time for the zone, 12- or
 * 24-hour text, the city, a today/tomorrow/yesterday label and the offset from local time.
 * enterEdit and exitEdit slide and fade the children to show or hide the checkbox and the handler,
 * and deleteSelected deletes the clock only in edit mode with the box checked. Attaching registers
 * a receiver for time tick, time change and zone change and starts the ticker; detaching undoes
 * both. Focus events of type 1 go through the same attach and detach methods, which flags guard
 * against running twice.
 */
package com.draberen.clock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.ActivityVisibility;
import com.draberen.clock.CheckableItem;
import com.draberen.clock.ClockCursorLoader;
import com.draberen.clock.ClockUtils;
import com.draberen.clock.EditModeItem;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.WorldClock;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 小时钟的ViewGroup，主要的元素,包含了CheckBox，城市名，小时钟模块，时间模块和更换顺序的模块
 */
public class SmallWorldClockViewGroup extends RelativeLayout implements EditModeItem, FocusListener, CheckableItem {

    /**
     * 小时钟容器，包含了小时钟以外的其他元素
     */
    public ViewGroup viewHolder;

    /**
     * 对应元素的复选框
     */
    public CheckBox checkBox;

    /**
     * 城市名对应的TextView
     */
    public TextView cityName;

    /**
     * 包含了今天，明天，昨天的TextView
     */
    public TextView dayText;

    /**
     * 时钟对应的16:05时间的TextView
     */
    public TextView clockTimeText;

    /**
     * AM/PM模式的TextView
     */
    public TextView amPmText;

    /**
     * 相对于当前城市的相对时间的TextView
     */
    public TextView relativeTimeText;

    /**
     * 绘制小时钟的对应ImageView
     */
    public SmallWorldClockImageView clockImage;

    /**
     * 管理时钟相关的容器
     */
    public View timeLayout;

    /**
     * 更改顺序的元素
     */
    View handler;

    /**
     * 对应的世界时钟数据模型
     */
    public WorldClock clock;

    /**
     * 是否已经进入了编辑模式
     */
    private boolean inEdit = false;

    /**
     * 是否已经注册过了相应的广播接收器
     */
    private boolean receiverRegistered = false;

    /**
     * 系统时间发生了变化，重新设置相对时间
     */
    private BroadcastReceiver timeReceiver = new TimeChangeReceiver(this);

    /**
     * 封装了开启/停止重新绘制闹钟任务的线程类
     */
    private final ActivityVisibility ticker = ActivityVisibility.of(new ClockTickTask(this));

    /**
     * 构造函数
     * @param context
     */
    public SmallWorldClockViewGroup(Context context) {
        // Chains to the three-argument constructor. The children are only found later, in
        // onFinishInflate.
        this(context, null);
    }

    /**
     * Passes a default style of 0 on to the full constructor.
     */
    public SmallWorldClockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     * @param context 上下文依赖
     * @param attrs
     * @param defStyleAttr
     */
    public SmallWorldClockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 返回显示的WorldClockView
     * @param context 上下文依赖
     * @param clock   对应的数据模型
     * @return
     */
    public static SmallWorldClockViewGroup create(Context context, WorldClock clock) {
        // A null clock gives a null row, so callers must check the result.
        if (clock == null) {
            return null;
        }
        // The layout's root must be this class for the cast to work, and inflation calls
        // onFinishInflate, so the child fields are set before bind uses them.
        SmallWorldClockViewGroup view = (SmallWorldClockViewGroup)
                LayoutInflater.from(context).inflate(R.layout.layout_for_small_world_clock, null);
        return view.bind(clock);
    }


    /**
     * 获得对应的日期信息
     * @return 指示今天，明天，昨天等信息
     */
    final String getDayLabel() {
        // Compares the day of the week at the same moment in the local zone and the clock's zone.
        // If the days differ, the sign of the offset difference picks the label: local UTC+8 at
        // Monday 23:00 against a UTC+9 clock gives Tuesday, a positive difference, so the label is
        // tomorrow.
        long now = System.currentTimeMillis();
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(now);
        int localDay = localCalendar.get(Calendar.DAY_OF_WEEK);
        int localDiff = localCalendar.getTimeZone().getOffset(now);

        TimeZone clockTimeZone = clock.getTimeZone();
        Calendar clockCalendar = Calendar.getInstance(clockTimeZone);
        clockCalendar.setTimeInMillis(now);
        int clockDayOfWeek = clockCalendar.get(Calendar.DAY_OF_WEEK);
        int clockDiff = clockTimeZone.getOffset(now);
        return localDay == clockDayOfWeek
                ? getContext().getResources().getString(R.string.today)
                : clockDiff - localDiff > 0 ? getContext().getResources().getString(R.string.tomorrow)
                : getContext().getResources().getString(R.string.yesterday);
    }

    /**
     * 绑定对应的数据模型
     * @return
     */
    public final SmallWorldClockViewGroup bind(WorldClock clock) {
        // The zone is set on the clock image first because setTimeZone refreshes the hour and
        // minute that are read on the next two lines.
        this.clock = clock;
        this.clockImage.setTimeZone(this.clock.getTimeZone());
        int hour = (int) this.clockImage.getHour();
        int minute = (int) this.clockImage.getMinute();
        boolean is24 = ClockUtils.is24HourFormat(getContext());
        if (is24) {
            // 判断是否为24小时制
            clockTimeText.setText(ClockUtils.formatTime(hour, true) + ":" + ClockUtils.formatTime(minute, false));
            amPmText.setVisibility(View.INVISIBLE);
        } else {
            // Conversion to 12-hour time: hour 0 shows as 12 AM, 12 as 12 PM and 13 as 1 PM.
            String amPm = hour >= 12 ? "PM" : "AM";
            hour %= 12;
            hour = hour == 0 ? 12 : hour;
            clockTimeText.setText(ClockUtils.formatTime(hour, true) + ":" + ClockUtils.formatTime(minute, false));
            amPmText.setVisibility(View.VISIBLE);
            amPmText.setText(amPm);
        }
        cityName.setText(clock.getCityName());
        dayText.setText(getDayLabel());
        // Both offsets are taken at the same instant, so daylight time is included: local +8.0 h
        // and a clock at +5.5 h pass -2.5 to formatOffset.
        long now = System.currentTimeMillis();
        // 两个时区相对UTC的小时偏移
        double localOffset = TimeZone.getDefault().getOffset(now) * 1.0 / 1000.0 / 3600.0;
        double clockOffset = this.clock.getTimeZone().getOffset(now) * 1.0 / 1000.0 / 3600.0;
        relativeTimeText.setText(ClockUtils.formatOffset(getContext(), clockOffset - localOffset));
        // Each bind starts with the checkbox cleared.
        checkBox.setChecked(false);
        return this;
    }

    /**
     * 获得焦点的回调
     * @param type 对应的响应类型
     */
    @Override
    public final void onFocusGained(int type) {
        String log = "onFocusGet,flag:" + type;
        // Only type 1 acts, and it re-runs the attach logic, whose flags stop a second receiver
        // registration or ticker start.
        if (type == 1) {
            onAttachedToWindow();
        }
    }

    /**
     * 进入到编辑模式
     * @param animate true为动画
     */
    @Override
    public final void enterEdit(boolean animate) {
        String log = "enterEdit,anim:" + animate + ",id:" + clock.getId() + ",inEdit:" + inEdit;
        // The inEdit guard makes repeated calls do nothing until exitEdit runs.
        if (inEdit) {
            return;
        }
        inEdit = true;
        clockImage.setHidden(inEdit);
        // A duration of 0 makes the views jump straight to their final state.
        int duration = animate ? 300 : 0;
        // The checkbox and handler start fully transparent and fade in, so they don't flash before
        // the animation begins.
        checkBox.setAlpha(0.0f);
        checkBox.setVisibility(VISIBLE);
        checkBox.animate().setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null).alpha(1.0f);
        // The info block slides right by half its width and fades out. The city name shifts right
        // by the checkbox width, and the clock by half its own width. These widths are read now,
        // so before layout they are 0 and nothing moves.
        viewHolder.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .translationX(viewHolder.getWidth()/2).alpha(0.0f);
        cityName.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .translationX(checkBox.getWidth());
        clockImage.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .translationX(clockImage.getWidth()/2);
        handler.setAlpha(0.0f);
        handler.setVisibility(VISIBLE);
        handler.animate().setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null).alpha(1.0f);
    }

    /**
     * 删除选中的世界时钟
     * @return true为已经删除了当前时钟
     */
    @Override
    public final boolean deleteSelected() {
        // Both conditions are required; outside edit mode a checked box deletes nothing.
        if (inEdit && checkBox.isChecked()) {
            ClockCursorLoader.delete(getContext(), clock.getId());
            return true;
        }
        return false;
    }


    /**
     * 失去焦点的监听
     * @param type
     */
    @Override
    public final void onFocusLost(int type) {
        String log = "onFocusLost,flag:" + type;
        // Only type 1 acts; it runs the same clean-up as a real detach.
        if (type == 1) {
            onDetachedFromWindow();
        }
    }

    /**
     * 编辑完成，所有元素回到原位
     * @param animate 是否需要动画
     */
    @Override
    public final void exitEdit(boolean animate) {
        String log = "editOver:" + animate;
        // The guard means the exit animations only run after a matching enterEdit.
        if (!inEdit) {
            return;
        }
        inEdit = false;
        clockImage.setHidden(inEdit);
        int duration = animate ? 300 : 0;
        checkBox.setAlpha(1.0f);
        checkBox.setVisibility(VISIBLE);
        // The checkbox fades out with a HideCheckBoxListener given this row; the handler below
        // gets a HideHandListener the same way.
        checkBox.animate().setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new HideCheckBoxListener(this)).alpha(0.0f);
        // Unchecking here means the next enterEdit starts with nothing selected.
        checkBox.setChecked(false);
        // Each translation goes back to 0, undoing the shifts made in enterEdit.
        viewHolder.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .translationX(0).alpha(1.0f);
        cityName.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .translationX(0);
        clockImage.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator())
                .translationX(0);
        handler.setAlpha(1.0f);
        handler.setVisibility(VISIBLE);
        handler.animate().setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new HideHandListener(this)).alpha(0.0f);
    }

    /**
     * 是否动画显示秒针
     * @param animate true为动画显示秒针
     */
    @Override
    public final void animateSecond(boolean animate) {
        // Forwards to the clock image, which acts only on the first call.
        clockImage.animateSecond(animate);
    }

    /**
     * 视图添加到窗口之后的处理回调，系统的回调方法处理了相应的Activity和Window的attach到View上
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag stops a second registration when focus calls this again.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeReceiver, filter);
        }
        // The ticker is started only when it is not already running, so repeated attach or focus
        // calls don't restart it.
        if (!ticker.isRunning()) {
            ticker.start();
        }
    }

    /**
     * 移除View树上对应的detach动作
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only unregisters when registered, because unregistering a receiver that isn't registered
        // throws IllegalArgumentException.
        if (receiverRegistered) {
            receiverRegistered = false;
            getContext().unregisterReceiver(timeReceiver);
        }
        if (ticker.isRunning()) {
            ticker.stop();
        }
    }

    /**
     * inflate结束的回调
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every id must exist in the inflated layout; bind and the edit methods use these fields
        // without null checks.
        viewHolder = (ViewGroup) findViewById(R.id.view_holder);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        cityName = (TextView) findViewById(R.id.city_name);
        dayText = (TextView) findViewById(R.id.day);
        clockTimeText = (TextView) findViewById(R.id.clock_time);
        amPmText = (TextView) findViewById(R.id.am_pm);
        relativeTimeText = (TextView) findViewById(R.id.relative_time);
        clockImage = (SmallWorldClockImageView) findViewById(R.id.clock_image);
        handler = findViewById(R.id.handler);
        timeLayout = findViewById(R.id.layout_time);
    }
}
