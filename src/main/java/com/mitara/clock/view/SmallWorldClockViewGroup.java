/*
 * Builds and manages one list row for a world clock: city name, relative day, digital time with
 * AM/PM, time-zone difference and a SmallWorldClockImageView dial. create inflates the row layout,
 * whose root must be this class; onFinishInflate looks up the child views, and bind then fills
 * them from a WorldClock. enterEdit and editOver slide and fade the children between the normal
 * and edit layouts, and delete removes the clock from WorldClockDb only when the row is both in
 * edit mode and checked. A SecondTimer runs redrawRunnable while the row is attached, and focus
 * callbacks with flag 1 start or stop it the same way.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.BooleanCallback;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.EditableItem;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.LocationHelper;
import com.mitara.clock.SecondTimer;
import com.mitara.clock.WorldClock;
import com.mitara.clock.WorldClockDb;

import java.util.Calendar;
import java.util.TimeZone;

public class SmallWorldClockViewGroup extends FrameLayout implements EditableItem,
        FocusCallback, BooleanCallback {
    public CheckBox checkBox;
    public TextView cityName;
    public TextView dayText;
    public SmallWorldClockImageView clockImage;
    public TextView clockTime;
    public TextView amPmText;
    public ViewGroup holder;
    public TextView relativeTimeText;
    private ImageView slideDeleteLeft;
    private LinearLayout viewGroupLayout;
    private RelativeLayout viewGroupRl;
    private RelativeLayout slideDeleteLayout;
    private boolean inEdit;
    /**
     * bind sets this to true when the device's last known location lies within half a degree of
     * the clock's coordinates; bind only ever sets it to true.
     */
    private boolean netActive;
    private Runnable redrawRunnable;
    /**
     * Runs redrawRunnable, a SmallWorldDayRunnable holding this row; it is started on attach and
     * stopped on detach.
     */
    private final SecondTimer redrawScheduler;
    /**
     * City name colour: enterEdit applies the whole state list, while editOver applies only its
     * default colour.
     */
    private ColorStateList textColorNormal;
    View handlerView;
    public View timeLayout;
    public WorldClock worldClock;

    public SmallWorldClockViewGroup(final Context context) {
        this(context, null);
    }

    public SmallWorldClockViewGroup(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    public SmallWorldClockViewGroup(final Context context, final AttributeSet set, final int defStyle) {
        super(context, set, defStyle);
        this.inEdit = false;
        this.netActive = false;
        this.log("Constructor()...");
        this.redrawRunnable = new SmallWorldDayRunnable(this);
        this.redrawScheduler = SecondTimer.create(this.redrawRunnable);
        this.textColorNormal = this.getResources().getColorStateList(R.color.color_7e7f84);
    }

    private static int getLayoutId() {
        return R.layout.layout_for_small_world_clock;
    }

    /**
     * The device zone's current UTC offset in hours, daylight saving included: 19,800,000 ms gives
     * 5.5.
     */
    private double getDefaultOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) * 1.0 / 1000.0 / 3600.0;
    }

    /**
     * Does nothing, so the log calls in this class have no output.
     */
    private void log(final String message) {}

    /**
     * Both this and stopRedrawing check isScheduled first, so repeated attach, detach or focus
     * calls neither schedule the timer twice nor cancel a timer that is not running.
     */
    private void startRedrawing() {
        this.log("startRedraw");
        if (!this.redrawScheduler.isScheduled()) {
            this.redrawScheduler.schedule();
        }
    }

    private void stopRedrawing() {
        this.log("cancelRedraw");
        if (this.redrawScheduler.isScheduled()) {
            this.redrawScheduler.cancel();
        }
    }

    /**
     * Edit mode uses list_item_bg and clears any pressed state; normal mode uses
     * list_item_bg_normal.
     */
    private void updateBackground() {
        if (this.inEdit) {
            this.viewGroupRl.setBackgroundResource(R.drawable.list_item_bg);
            this.viewGroupRl.setPressed(false);
        }
        else {
            this.viewGroupRl.setBackgroundResource(R.drawable.list_item_bg_normal);
        }
    }

    /**
     * Returns null for a null clock. The layout is inflated with no parent and its root is cast to
     * this class, so onFinishInflate has already found the child views before bind runs.
     */
    public static SmallWorldClockViewGroup create(final Context context, final WorldClock worldClock) {
        return (worldClock != null) ? ((SmallWorldClockViewGroup)LayoutInflater.from(context).inflate(getLayoutId(), (ViewGroup)null)).bind(worldClock) : null;
    }

    /**
     * Compares the day of the week (Calendar field 7) on the device with the day in the clock's
     * zone at the same instant, and tells different days apart by which zone is further ahead. A
     * device at UTC on Monday at 23:00 and a clock at UTC+9 on Tuesday at 08:00 give 9 h - 0 > 0,
     * which means tomorrow; the reverse gives yesterday.
     */
    final String getRelativeDay() {
        final long currentTimeMillis = System.currentTimeMillis();
        final Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currentTimeMillis);
        final int dayOfWeek = instance.get(7);
        final int offset = instance.getTimeZone().getOffset(currentTimeMillis);
        final TimeZone timeZone = this.worldClock.getTimeZone();
        final Calendar clockCalendar = Calendar.getInstance(timeZone);
        clockCalendar.setTimeInMillis(currentTimeMillis);
        final int clockDayOfWeek = clockCalendar.get(7);
        final int clockOffset = timeZone.getOffset(currentTimeMillis);
        String result;
        if (dayOfWeek == clockDayOfWeek) {
            result = this.getContext().getResources().getString(R.string.today);
        }
        else if (clockOffset - offset > 0) {
            result = this.getContext().getResources().getString(R.string.tomorrow);
        }
        else {
            result = this.getContext().getResources().getString(R.string.yesterday);
        }
        return result;
    }

    /**
     * Difference between the clock's and the device's current offsets, in hours, passed to
     * ClockUtils to build the display text: a UTC+9 clock seen from UTC+1 gives 8.0.
     */
    private String getRelativeTime() {
        final long currentTimeMillis = System.currentTimeMillis();
        return ClockUtils.getTimeZoneHintString(this.getContext(), this.worldClock.getTimeZone().getOffset(currentTimeMillis) * 1.0 / 1000.0 / 3600.0 - TimeZone.getDefault().getOffset(currentTimeMillis) * 1.0 / 1000.0 / 3600.0);
    }

    /**
     * Reads the time back from the dial, so the dial must be updated first. In 12-hour mode, hour
     * 0 shows as 12 AM, 12 as 12 PM and 15 as 3 PM; in 24-hour mode the AM/PM view is hidden.
     */
    final void updateTimeText() {
        final boolean is24Hour = ClockUtils.is24HourMode(this.getContext());
        int hour = (int) this.clockImage.getHour();
        final int minute = (int) this.clockImage.getMinute();

        if (is24Hour) {
            this.clockTime.setText((CharSequence)(ClockUtils.intToString(hour, true) + ":" + ClockUtils.intToString(minute, false)));
            this.amPmText.setVisibility(View.GONE);
        }
        else {
            String amPm;
            if (hour >= 12) {
                amPm = "PM";
            }
            else {
                amPm = "AM";
            }
            hour %= 12;
            if (hour == 0) {
                hour = 12;
            }
            this.clockTime.setText((CharSequence)(ClockUtils.intToString(hour, true) + ":" + ClockUtils.intToString(minute, false)));
            this.amPmText.setVisibility(View.VISIBLE);
            this.amPmText.setText((CharSequence)amPm);
        }
    }

    /**
     * Order matters here. setWorldClock gives the dial its time zone before setCoor computes sun
     * times in that zone, and updateTimeImmediately sets the dial's time before updateTimeText
     * reads it back.
     */
    public SmallWorldClockViewGroup bind(final WorldClock worldClock) {
        this.worldClock = worldClock;
        this.clockImage.setWorldClock(this.worldClock);
        this.clockImage.setCoor(this.worldClock.getCoor());
        this.clockImage.updateTimeImmediately();
        this.updateTimeText();
        // Only the city id CD shows the logo; the else branch clears a flag left over from an
        // earlier bind.
        if (this.worldClock.getCityId().equals("CD")) {
            this.clockImage.showBombLogo = true;
        } else {
            this.clockImage.showBombLogo = false;
        }
        this.cityName.setText((CharSequence)worldClock.getCityName());
        this.dayText.setText((CharSequence)this.getRelativeDay());
        this.relativeTimeText.setText((CharSequence)this.getRelativeTime());
        // When relative time is enabled and a last location exists, a location within 0.5 degrees
        // of the clock in both latitude and longitude (coordinates[0] and [1]) replaces the
        // hour-difference text with the no_worldclock_net_active string.
        if (ClockUtils.shouldShowRelativeTime(this.getContext())) {
            this.relativeTimeText.setVisibility(View.VISIBLE);
            if (LocationHelper.lastLocation != null) {
                final double longitude = LocationHelper.lastLocation.getLongitude();
                final double latitude = LocationHelper.lastLocation.getLatitude();
                final double[] coordinates = ClockUtils.getCoorFromString(this.worldClock.getCoor());
                if (Math.abs(longitude - coordinates[1]) < 0.5 && Math.abs(latitude - coordinates[0]) < 0.5) {
                    this.netActive = true;
                    this.relativeTimeText.setText(R.string.no_worldclock_net_active);
                }
            }
        }
        else {
            this.relativeTimeText.setVisibility(View.GONE);
        }
        this.checkBox.setChecked(false);
        return this;
    }

    /**
     * Flag 1 reruns this class's onAttachedToWindow, which restarts the redraw timer if it is not
     * running; other flags do nothing.
     */
    @Override
    public void onFocusGet(final int flag) {
        this.log("onFocusGet,flag:" + flag);
        if (flag == 1) {
            this.onAttachedToWindow();
        }
    }

    /**
     * Does nothing if the row is already in edit mode. With animate, each change runs over 300 ms
     * on a decelerating curve; without it, the same end values are set at once. The holder slides
     * right by half its width and fades out, the city name moves right by the checkbox's width,
     * the dial moves right by half its width, and the checkbox and handler fade in.
     * setListener(null) clears a listener that editOver may have set on the same view's animator.
     */
    @Override
    public void enterEdit(final boolean animate) {
        this.log("enterEdit,anim:" + animate + ",id:" + this.worldClock.getId() + ",inEdit:" + this.inEdit);
        if (!this.inEdit) {
            this.inEdit = true;
            this.clockImage.setInEdit(this.inEdit);
            this.updateBackground();
            int duration = 0;
            if (animate) {
                duration = 300;
            }
            this.checkBox.setChecked(false);
            this.checkBox.setVisibility(View.VISIBLE);
            if (animate) {
                this.checkBox.setAlpha(0.0f);
                this.checkBox.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).setListener(null).alpha(1.0f);
            }
            else {
                this.checkBox.setAlpha(1.0f);
            }
            if (animate) {
                this.holder.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).translationX((float)(this.holder.getWidth() / 2)).alpha(0.0f);
            }
            else {
                this.holder.setTranslationX((float)(this.holder.getWidth() / 2));
                this.holder.setAlpha(0.0f);
            }
            if (animate) {
                this.cityName.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).translationX((float)this.checkBox.getWidth());
            }
            else {
                this.cityName.setTranslationX((float)this.checkBox.getWidth());
            }
            if (animate) {
                this.clockImage.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).translationX((float)(this.clockImage.getWidth() / 2));
            }
            else {
                this.clockImage.setTranslationX((float)(this.clockImage.getWidth() / 2));
            }
            this.handlerView.setVisibility(View.VISIBLE);
            if (animate) {
                this.handlerView.setAlpha(0.0f);
                this.handlerView.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).setListener(null).alpha(1.0f);
            }
            else {
                this.handlerView.setAlpha(1.0f);
            }
            this.cityName.setTextColor(this.textColorNormal);
        }
    }

    /**
     * Flag 1 runs this class's detach handler, which stops the redraw timer; other flags do
     * nothing.
     */
    @Override
    public void onFocusLost(final int flag) {
        this.log("onFocusLost,flag:" + flag);
        if (flag == 1) {
            this.onDetachedFromWindow();
        }
    }

    /**
     * Reverses enterEdit when the row is in edit mode, returning every translation to 0 and the
     * holder's alpha to 1. The checkbox and handler are first made fully visible so they can fade
     * out; animated fades report to SmallWorldFadeListener and SmallWorldFadeListenerAlt, while
     * the non-animated path sets them INVISIBLE straight away. The checkbox is unchecked either
     * way.
     */
    @Override
    public void editOver(final boolean animate) {
        if (this.inEdit) {
            this.inEdit = false;
            this.clockImage.setInEdit(this.inEdit);
            this.updateBackground();
            int duration = 0;
            if (animate) {
                duration = 300;
            }
            this.checkBox.setAlpha(1.0f);
            this.checkBox.setVisibility(View.VISIBLE);
            if (animate) {
                this.checkBox.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).setListener(new SmallWorldFadeListener(this)).alpha(0.0f);
            }
            else {
                this.checkBox.setVisibility(View.INVISIBLE);
            }
            this.checkBox.setChecked(false);
            if (animate) {
                this.holder.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).translationX(0.0f).alpha(1.0f);
            }
            else {
                this.holder.setTranslationX(0.0f);
                this.holder.setAlpha(1.0f);
            }
            if (animate) {
                this.cityName.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).translationX(0.0f);
            }
            else {
                this.cityName.setTranslationX(0.0f);
            }
            if (animate) {
                this.clockImage.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).translationX(0.0f);
            }
            else {
                this.clockImage.setTranslationX(0.0f);
            }
            this.handlerView.setAlpha(1.0f);
            this.handlerView.setVisibility(View.VISIBLE);
            if (animate) {
                this.handlerView.animate().setDuration(duration).setInterpolator(new DecelerateInterpolator()).setListener(new SmallWorldFadeListenerAlt(this)).alpha(0.0f);
            }
            else {
                this.handlerView.setVisibility(View.INVISIBLE);
            }
            this.cityName.setTextColor(this.textColorNormal.getDefaultColor());
        }
    }

    /**
     * Only a checked row in edit mode is removed, by the clock's id; the return value tells the
     * caller whether the removal happened.
     */
    @Override
    public boolean delete(final boolean animate) {
        final boolean deleted = this.inEdit && this.checkBox.isChecked();
        if (deleted) {
            WorldClockDb.deleteClock(this.getContext(), this.worldClock.getId());
        }
        return deleted;
    }

    /**
     * Passes the result straight to the dial, which settles its second-hand scatter.
     */
    @Override
    public void onResult(final boolean animate) {
        this.clockImage.onResult(animate);
    }

    public CheckBox getCheckbox() {
        return this.checkBox;
    }

    public RelativeLayout getSlideDeleteLayout() {
        return this.slideDeleteLayout;
    }

    public ImageView getSlideDeleteLeft() {
        return this.slideDeleteLeft;
    }

    public LinearLayout getViewGroup() {
        return this.viewGroupLayout;
    }

    /**
     * Starts the per-row redraw timer; onDetachedFromWindow stops it, so the timer runs only while
     * the row is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        this.log("onAttachedToWindow");
        super.onAttachedToWindow();
        this.startRedrawing();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.log("onDetachedFromWindow");
        super.onDetachedFromWindow();
        this.stopRedrawing();
    }

    /**
     * Runs once the layout's children exist. The lookups expect the layout to hold all these ids,
     * and the time text gets its numeric typeface from ClockUtils.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.holder = (ViewGroup)this.findViewById(R.id.view_holder);
        this.checkBox = (CheckBox)this.findViewById(R.id.check_box);
        this.cityName = (TextView)this.findViewById(R.id.city_name);
        this.dayText = (TextView)this.findViewById(R.id.day);
        (this.clockTime = (TextView)this.findViewById(R.id.clock_time)).setTypeface(ClockUtils.getNormalNumberTypeface());
        this.amPmText = (TextView)this.findViewById(R.id.am_pm);
        this.relativeTimeText = (TextView)this.findViewById(R.id.relative_time);
        this.clockImage = (SmallWorldClockImageView)this.findViewById(R.id.clock_image);
        this.handlerView = this.findViewById(R.id.handler);
        this.timeLayout = this.findViewById(R.id.layout_time);
        this.slideDeleteLeft = (ImageView)this.findViewById(R.id.slide_delete);
        this.viewGroupLayout = (LinearLayout)this.findViewById(R.id.my_view_group);
        this.viewGroupRl = (RelativeLayout)this.findViewById(R.id.my_view_group_rl);
        this.slideDeleteLayout = (RelativeLayout)this.findViewById(R.id.slide_delete_layout);
    }
}
