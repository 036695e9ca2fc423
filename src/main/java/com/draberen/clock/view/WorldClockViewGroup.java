/*
 * Shows one world clock in detail: city, analog dial, digital time with optional AM/PM, a
 * today/tomorrow/yesterday label, the offset from local time and the weather. onFinishInflate
 * binds the child views and must run before setClock, which fills them from a WorldClock and
 * starts a background weather query whose result is posted back through handler. While attached, a
 * time-change receiver is registered and the ticker is started. Focus callbacks use flag 0 to fade
 * in or out, 1 to start or stop the ticker and, on gain only, 2 to show at once; animateFrom,
 * animateTo and resetViews serve the transition to and from a list row.
 */
package com.draberen.clock.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.ActivityVisibility;
import com.draberen.clock.ClockUtils;
import com.draberen.clock.FocusListener;
import com.draberen.clock.R;
import com.draberen.clock.WorldClock;
import com.draberen.clock.anim.AnimCallback;
import com.draberen.clock.anim.AnimSource;
import com.draberen.clock.view.util.ViewAnimUtil;
import com.draberen.clock.weather.WeatherQuery;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class WorldClockViewGroup extends RelativeLayout
        implements FocusListener
{
    WorldClock clock;
    ViewGroup viewHolder;
    TextView cityName;
    TextView day;
    TextView clockTime;
    TextView amPm;
    TextView relativeTime;
    WorldClockImageView clockImage;
    ImageView clock12;
    ImageView clock3;
    View setButton;
    View deleteButton;
    View blank;
    TextView temp;
    ImageView weather;
    View layoutTime;
    View layoutBottom;
    View viewBg;
    View layoutWeather;
    View list;
    SetClickListener clickListener = new SetClickListener(this);
    Handler handler = new Handler();

    private BroadcastReceiver timeReceiver = new TimeChangeReceiver(this);
    /**
     * Keeps the receiver from being registered twice or unregistered while not registered.
     */
    private boolean recieverRegistered=false;
    private Runnable tickRunnable = new TickRunnable(this);
    /**
     * startTicker and stopTicker check isRunning first, so both can be called repeatedly.
     */
    private final ActivityVisibility ticker = ActivityVisibility.create(tickRunnable);

    public WorldClockViewGroup(Context context)
    {
        this(context, null);
    }
    public WorldClockViewGroup(Context context, AttributeSet attrset)
    {
        this(context, attrset, 0);
    }
    public WorldClockViewGroup(Context context, AttributeSet attrset, int def)
    {
        super(context, attrset,def);
    }

    // Compares the weekday here and in the clock's zone to pick today, tomorrow or yesterday
    final String getDayLabel()
    {
        // One instant is read and used for both calendars, so they compare the same moment.
        long l = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        // Field 7 is DAY_OF_WEEK; the offsets are in milliseconds at that instant, daylight saving
        // included.
        int i = calendar.get(7);
        int j = calendar.getTimeZone().getOffset(l);
        TimeZone timezone = clock.getTimeZone();
        calendar = Calendar.getInstance(timezone);
        calendar.setTimeInMillis(l);
        int k = calendar.get(7);
        int i1 = timezone.getOffset(l);
        if(i == k)return getContext().getResources().getString(R.string.today);
        String  name;
        // The weekdays differ, so the zone ahead of local time is on the next day. Example: 23:00
        // at UTC+0 is 07:00 the next day at UTC+8, the gap is +8 h, so tomorrow.
        if(i1-j>0){
            name=getContext().getResources().getString(R.string.tomorrow);
        }else{
            name=getContext().getResources().getString(R.string.yesterday);
        }
        return name;
    }

    private void startTicker()
    {
        if(!ticker.isRunning())ticker.start();
    }

    static boolean isClockAnimating(WorldClockViewGroup group)
    {
        return group.clockImage.isAnimating();
    }

    private void stopTicker()
    {
        if(ticker.isRunning())ticker.stop();
    }

    static void loadWeather(WorldClockViewGroup group)
    {
        // The query runs on the calling thread, which from setClock is a new background thread;
        // only applying the result is posted to handler, created with this view.
        HashMap map = WeatherQuery.query(group.getContext(), group.clock.getCityId());
        group.handler.post(new WeatherApplyRunnable(group, map));
    }

    public final WorldClock getClock()
    {
        return clock;
    }
    public final WorldClockViewGroup setClock(WorldClock worldclock)
    {
        String amPmString;
        int hour12;
        int id;
        clock = worldclock;
        // Uses the views bound in onFinishInflate, so it must not run before inflation finishes.
        clockImage.setListener(new TickerListener(this));
        clockImage.setTimeZone(clock.getTimeZone());
        // id holds the hour, 0 to 23 going by the checks below, and min the minute.
        id = (int)clockImage.getHour();
        int min = (int)clockImage.getMinute();
        if(ClockUtils.is24HourFormat(getContext())){
            String clockTimeString=ClockUtils.formatTimeField(id,true)+":"+ClockUtils.formatTimeField(min,false);
            clockTime.setText(clockTimeString);
            amPm.setVisibility(View.INVISIBLE);
        }else{
            if(id>=12){
                amPmString="PM";
            }else{
                amPmString="AM";
            }
            // 12-hour form: hour 0 shows as 12 AM, 13 as 1 PM, 12 as 12 PM.
            hour12=id%12;
            if(hour12==0)hour12=12;
            String clockTimeString=ClockUtils.formatTimeField(hour12,true)+":"+ClockUtils.formatTimeField(min,false);
            clockTime.setText(clockTimeString);
            amPm.setVisibility(View.VISIBLE);
            amPm.setText(amPmString);
        }

        cityName.setText(clock.getCityName());
        day.setText(getDayLabel());

        TextView relativeTime=this.relativeTime;
        long now =System.currentTimeMillis();
        // Both offsets in hours; local +1 and clock +5.5 pass 4.5 to formatRelativeTime.
        double var2 = (double)TimeZone.getDefault().getOffset(now) * 1.0D / 1000.0D / 3600.0D;
        double var4 = (double)this.clock.getTimeZone().getOffset(now) * 1.0D / 1000.0D / 3600.0D;
        String msg="getRelativeTime:def"+var2+",now:"+var4;
        msg=ClockUtils.formatRelativeTime(getContext(), var4 - var2);
        relativeTime.setText(msg);

        (new Thread(new WeatherLoader(this))).start();
        return this;
    }

    @Override
    public final void onFocusGet(int flag)
    {
        String msg="onFocusGet(),flag:"+flag;

        // Refreshes once straight away, whatever the flag.
        tickRunnable.run();
        if(flag==0){
            // Flag 0 fades in over 700 ms; the dial marks are set to 0 alpha first, so they always
            // fade up from hidden.
            clockImage.showAnimated(0);

            DecelerateInterpolator decelerateInterpolator=new DecelerateInterpolator();
            ViewPropertyAnimator viewPropertyAnimator=viewHolder.animate();
            viewPropertyAnimator.setDuration(700).setInterpolator(decelerateInterpolator).alpha(1f);

            clock12.setAlpha(0f);clock3.setAlpha(0f);
            ViewPropertyAnimator viewPropertyAnimator1=clock12.animate();
            viewPropertyAnimator1.setInterpolator(decelerateInterpolator).setDuration(700).alpha(1f);
            ViewPropertyAnimator viewPropertyAnimator2=clock3.animate();
            viewPropertyAnimator2.setInterpolator(decelerateInterpolator).setDuration(700).alpha(1f);

        }else if(flag==1){
            startTicker();
        }else if(flag==2){
            // Flag 2 shows hands and marks at once, while viewHolder still fades to 1 without the
            // decelerate curve.
            clockImage.showHands();
            ViewPropertyAnimator viewPropertyAnimator=viewHolder.animate();
            viewPropertyAnimator.setDuration(700).alpha(1f);
            clock12.setAlpha(1f);
            clock3.setAlpha(1f);
        }


    }
    public final boolean animateFrom(Map map, AnimCallback animcallback)
    {
        if((map instanceof AnimSource) && map.size() > 0)
        {
            AnimSource animsource = (AnimSource)map;
            // Posted to run later on the view's message queue; false is returned in every case,
            // and a map that is not an AnimSource or is empty starts nothing.
            viewHolder.post(new AnimInRunnable(this, animcallback, animsource));
        }
        return false;
    }

    public final void pauseTicker()
    {
        // Only hides the hands; the ticker keeps running.
        clockImage.hideHands();
    }

    @Override
    public final void onFocusLost(int flag)
    {

        String msg="onFocusLost(),flag:"+flag;
        // Flag 0 fades out over 700 ms the views onFocusGet fades in; flag 1 stops the ticker;
        // other values do nothing.
        if(flag==0){
            DecelerateInterpolator decelerateInterpolator=new DecelerateInterpolator();
            ViewPropertyAnimator viewPropertyAnimator=viewHolder.animate();
            viewPropertyAnimator.setDuration(700).setInterpolator(decelerateInterpolator).alpha(0);
            ViewPropertyAnimator viewPropertyAnimator1=clock12.animate();
            viewPropertyAnimator1.setInterpolator(decelerateInterpolator).setDuration(700).alpha(0);
            ViewPropertyAnimator viewPropertyAnimator2=clock3.animate();
            viewPropertyAnimator2.setInterpolator(decelerateInterpolator).setDuration(700).alpha(0);
            clockImage.hideAnimated(0);

        }else if(flag==1){
            stopTicker();
        }

    }

    public final void animateTo(Map map, AnimCallback animcallback)
    {
        if((map instanceof AnimSource) && map.size() > 0)
        {
            AnimSource animsource = (AnimSource)map;
            // Same guard as animateFrom, but nothing is returned.
            viewHolder.post(new AnimOutRunnable(this, animcallback, animsource));
        }
    }

    public final void resetViews()
    {
        // Restores full alpha, enabled buttons, zero translation and unit scale on the views it
        // lists, so the group can be shown again from a clean state.
        clock3.setAlpha(1f);
        clock12.setAlpha(1f);
        layoutWeather.setAlpha(1f);
        setButton.setEnabled(true);
        setButton.setAlpha(1f);
        list.setEnabled(true);
        list.setAlpha(1f);
        float f = 0.0F;
        clockImage.setTranslationY(f);
        clockImage.setTranslationX(f);
        f = 1.0F;
        clockImage.setScaleX(f);
        clockImage.setScaleY(f);
        f = 0.0F;
        relativeTime.setTranslationX(f);
        relativeTime.setTranslationY(f);
        f = 1.0F;
        relativeTime.setScaleX(f);
        relativeTime.setScaleY(f);
        f = 0.0F;
        layoutTime.setTranslationX(f);
        layoutTime.setTranslationY(f);
        f = 1.0F;
        layoutTime.setScaleX(f);
        layoutTime.setScaleY(f);
        f = 0.0F;
        day.setTranslationX(f);
        day.setTranslationY(f);
        f = 1.0F;
        day.setScaleX(f);
        day.setScaleY(f);
        f = 0.0F;
        cityName.setTranslationX(f);
        cityName.setTranslationY(f);
        f = 1.0F;
        cityName.setScaleX(f);
        cityName.setScaleY(f);
        viewBg.setAlpha(f);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // TIME_TICK is sent by the system once a minute; TIME_SET and TIMEZONE_CHANGED come on
        // manual clock or zone changes.
        if(!recieverRegistered){
            IntentFilter filter=new IntentFilter();
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            getContext().registerReceiver(timeReceiver, filter);
            recieverRegistered=true;
        }
        // The ticker starts on every attach, before any focus callback arrives.
        startTicker();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if(recieverRegistered){
            getContext().unregisterReceiver(timeReceiver);
            recieverRegistered=false;
        }
        stopTicker();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        viewHolder=(ViewGroup)findViewById(R.id.view_holder);
        blank=findViewById(R.id.blank);
        ViewAnimUtil.prepareView(viewHolder);
        cityName=(TextView)findViewById(R.id.city_name);
        day=(TextView)findViewById(R.id.day);
        clockTime=(TextView)findViewById(R.id.clock_time);
        amPm=(TextView)findViewById(R.id.am_pm);
        relativeTime=(TextView)findViewById(R.id.relative_time);
        weather=(ImageView)findViewById(R.id.weather);
        temp=(TextView)findViewById(R.id.temp);
        // Placeholder shown until weather data is applied.
        temp.setText("- -");
        clockImage=(WorldClockImageView)findViewById(R.id.clock_image);
        clock12=(ImageView)findViewById(R.id.clock12);
        clock3=(ImageView)findViewById(R.id.clock3);
        ViewAnimUtil.prepareView(clock12);
        ViewAnimUtil.prepareView(clock3);
        setButton=findViewById(R.id.set);
        layoutTime=findViewById(R.id.layout_time);
        layoutBottom=findViewById(R.id.layout_bottom);
        deleteButton=findViewById(R.id.delete);
        viewBg=findViewById(R.id.view_bg);
        layoutWeather=findViewById(R.id.layout_weather);
        list=findViewById(R.id.list);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        setButton.setOnClickListener(clickListener);

    }
}
