/*
 * Shows one world clock page: city name, whether it is today, tomorrow or yesterday there, the
 * hour difference from the device zone, weather and an analog face. onFinishInflate caches the
 * child views, and bind must come after it because bind uses clockImage and the text views. A
 * SecondTimer runs ClockFaceUpdater while the view is attached and after focus step 1. Steps 0 and
 * 2 of onFocusGet and flag 0 of onFocusLost drive the 700 ms fades of the holder, clock12 and
 * clock3. Map animations are posted onto the view holder as runnables.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.LocationHelper;
import com.mitara.clock.Logger;
import com.mitara.clock.SecondTimer;
import com.mitara.clock.WorldClock;
import com.mitara.clock.model.AlarmEvent;
import com.mitara.clock.model.AnimationBounds;
import com.mitara.clock.weather.CityMapHelper;
import com.mitara.clock.view.dialog.BitmapCache;
import com.mitara.clock.view.dialog.PlanUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class WorldClockViewGroup extends RelativeLayout implements FocusCallback {
    private static void log(String info) {
    }

    WorldClock worldClock;
    TextView cityName, day, clockTime, amPm, relativeTime;
    ViewGroup viewHolder;
    private Bitmap clockWhiteBitmap;
    private Bitmap clockBlackBitmap;
    ImageView clockWhiteView, clockBlackView, clock12, clock3;
    View setButton, layoutTime, layoutBottom, viewBg, layoutWeather, layoutClock, list, layoutRight;
    MenuDialog popupDialog;
    WorldClockImageView clockImage;
    private TextView tempIcon, tempText;
    private ImageView weatherIcon;
    /**
     * One listener for the settings button, attached in onFinishInflate.
     */
    private DeleteCityClickListener clickHandler = new DeleteCityClickListener(this);
    /**
     * Set by bind when the device's last known location lies within half a degree of this city.
     */
    private boolean noNetworkActive = false;
    private Handler handler = new Handler();
    ImageView clockBombLogo;
    /**
     * Set to true only by bind, for the city id "CD".
     */
    boolean bombShown = false;
    public WorldClockViewGroup(final Context context) {
        this(context, null);
    }

    public WorldClockViewGroup(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldClockViewGroup(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reads the "temp_c" and "code" entries, defaulting to "--" and "sunny". It picks a drawable
     * named code + "_little", plus "_night" after dark, so code "rain" at night looks up
     * rain_little_night. getIdentifier returns 0 for an unknown name, which leaves the previous
     * icon in place.
     */
    void updateWeather(HashMap map) {
        String temp = (String) map.get("temp_c");
        String code = (String) map.get("code");
        if (temp == null) {
            temp = "--";
        }
        if (code == null) {
            code = "sunny";
        }
        tempText.setText(temp);
        tempIcon.setText("\u00B0C");
        boolean night = isNight(getWorldClock().getTimeZone());
        String drawableName = code + "_little" + (night ? "_night" : "");
        Logger.log("WeatherUtil", "drawableName:" + drawableName);
        int weatherId = getContext().getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
        if (weatherId > 0) {
            weatherIcon.setImageResource(weatherId);
        }
    }

    boolean isNight(TimeZone tz) {
        // Day or night is taken from clockImage's state.
        return !clockImage.isDaytime();
    }

    private void startRedraw() {
        log("startRedraw");
        // The isScheduled check keeps attach and focus step 1 from scheduling the timer twice.
        if (!redrawScheduler.isScheduled()) {
            redrawScheduler.schedule();
        }
    }

    private void stopRedraw() {
        log("cancelRedraw");
        // Cancels only when a tick is pending, so cancel is not called on an idle timer.
        if (redrawScheduler.isScheduled()) {
            redrawScheduler.cancel();
        }
    }

    private Runnable redrawTask = new ClockFaceUpdater(this);
    /**
     * redrawTask is initialized above, so it is non-null when passed here; swapping the two field
     * declarations would hand create a null.
     */
    private final SecondTimer redrawScheduler = SecondTimer.create(redrawTask);

    /**
     * Fetched lazily from BitmapCache; onDetachedFromWindow drops it, and the next call fetches it
     * again.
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
     * Device zone offset at this instant in hours, including daylight saving; for example,
     * 28800000 ms gives 8.0.
     */
    private double getDefaultOffset() {
        long time = System.currentTimeMillis();
        TimeZone df = TimeZone.getDefault();
        int offset = df.getOffset(time);
        return 1.0 * offset / 1000.0 / 3600.0;
    }
    /**
     * Compares the weekday in the device zone with the weekday in the clock's zone at the same
     * instant. Equal means today; otherwise a larger clock offset means tomorrow and a smaller one
     * yesterday. Example: a device at UTC+8 on Monday 07:00 and a clock at UTC-5 on Sunday 18:00
     * have different weekdays, and -5 minus 8 is negative, so the result is yesterday.
     */
    final String getRelativeDay() {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar defCal = Calendar.getInstance();
        defCal.setTimeInMillis(currentTimeMillis);
        int defFlag = defCal.get(Calendar.DAY_OF_WEEK);
        TimeZone defTimeZone = defCal.getTimeZone();
        int defTZoffset = defTimeZone.getOffset(currentTimeMillis);
        TimeZone currentTimeZone = worldClock.getTimeZone();
        Calendar currentCal = Calendar.getInstance(currentTimeZone);
        currentCal.setTimeInMillis(currentTimeMillis);
        int currentFlag = currentCal.get(Calendar.DAY_OF_WEEK);
        int currentTZoffset = currentTimeZone.getOffset(currentTimeMillis);
        String day = "";
        if (defFlag == currentFlag) {
            day = getContext().getResources().getString(R.string.today);
        } else if (currentTZoffset - defTZoffset > 0) {
            day = getContext().getResources().getString(R.string.tomorrow);
        } else {
            day = getContext().getResources().getString(R.string.yesterday);
        }
        return day;
    }

    private String getRelativeTime() {
        String relativeTime = "";
        long currentTimeMillis = System.currentTimeMillis();
        TimeZone defaultTz = TimeZone.getDefault();
        // Offsets go from milliseconds to hours with fractions kept, so a +5:30 zone gives 5.5.
        // The hint receives clock minus device, e.g. -5 - 8 = -13.0.
        double defTZoffset =1.0 * defaultTz.getOffset(currentTimeMillis) / 1000.0 / 3600.0;
        TimeZone currentTimeZone = worldClock.getTimeZone();
        double currentTZoffset = 1.0 * currentTimeZone.getOffset(currentTimeMillis) / 1000.0 / 3600.0;
        log("getRelativeTime:def" + defTZoffset + ",now:" + currentTZoffset);
        relativeTime = ClockUtils.getTimeZoneHintString(getContext(), currentTZoffset - defTZoffset);
        return relativeTime;
    }

    /**
     * Wires the face to the clock's zone and coordinates, then runs one redraw at once so the face
     * is current before the timer's first tick, then fills in the texts and weather. Returns this
     * for chaining.
     */
    public WorldClockViewGroup bind(final WorldClock wc) {
        worldClock = wc;
        clockImage.setSunsetListener(new ClockFaceCallback(this));
        clockImage.setTimeZone(worldClock.getTimeZone());
        clockImage.setCoor(worldClock.getCoor());
        // A city id of "CD" makes the extra logo visible.
        if (worldClock.getCityId().equals("CD")) {
            bombShown = true;
            clockBombLogo.setVisibility(View.VISIBLE);
        }
        if (redrawTask != null) {
            redrawTask.run();
        }
        cityName.setText(wc.getCityName());
        day.setText(getRelativeDay());
        relativeTime.setText(getRelativeTime());
        if (ClockUtils.shouldShowRelativeTime(getContext())) {
            relativeTime.setVisibility(View.VISIBLE);
            if (LocationHelper.lastLocation != null) {
                double lon = LocationHelper.lastLocation.getLongitude();
                double lat = LocationHelper.lastLocation.getLatitude();
                // coor[0] is compared with latitude and coor[1] with longitude. When both differ
                // by under 0.5 degrees, the device is treated as being in this city and the hint
                // text is replaced.
                double coor[] = ClockUtils.getCoorFromString(worldClock.getCoor());
                if (Math.abs(lon - coor[1]) < 0.5 && Math.abs(lat - coor[0]) < 0.5) {
                    noNetworkActive = true;
                    relativeTime.setText(R.string.no_worldclock_net_active);
                }
            }
        } else {
            relativeTime.setVisibility(View.GONE);
        }
        // Cached weather is shown at once; with no cache or an empty one, LoadCityMapTask is
        // started with execute().
        HashMap map = CityMapHelper.getCachedWeatherMap(worldClock.getCoor());
        if (map != null && map.size() > 0) {
            updateWeather(map);
        } else {
            new LoadCityMapTask(this).execute();
        }
        return this;
    }

    public void resetClock() {
        clockImage.hideHands();
    }

    @Override
    public void onFocusGet(int step) {
        log("onFocusGet(),flag:" + step);
        redrawTask.run();
        setButton.setEnabled(true);
        list.setEnabled(true);
        if (step == 0) {
            clockImage.onFocusGet(0);
            DecelerateInterpolator decelerate = new DecelerateInterpolator();
            long duration = 700L;
            viewHolder.animate().setDuration(duration)
                    .setInterpolator(decelerate).alpha(1);
            clock12.setAlpha(0);
            clock3.setAlpha(0);
            clock12.animate()
                    .setInterpolator(decelerate).setDuration(duration).alpha(1f);
            clock3.animate().setInterpolator(decelerate).setDuration(duration).alpha(1f);
        } else if (step == 1) {
            startRedraw();
        } else if (step == 2) {
            clockImage.showHands();
            viewHolder.animate().setDuration(700L).alpha(1);
            clock12.setAlpha(1f);
            clock3.setAlpha(1f);
        }
    }

    /**
     * Acts only on a non-empty AnimationBounds, posting ShowAnimationRunnable so it runs later on
     * the UI thread. The returned value stays false in every path.
     */
    public boolean postMapUpdate(Map transformTargets, final AlarmEvent event) {
        boolean r = false;
        if (transformTargets instanceof AnimationBounds) {
            final AnimationBounds bounds = (AnimationBounds) transformTargets;
            if (transformTargets != null && transformTargets.size() > 0) {
                viewHolder.post(new ShowAnimationRunnable(this, event, bounds));
            }
        }
        return r;
    }

    @Override
    public void onFocusLost(final int flag) {
        log("onFocusLost(),flag:" + flag);
        setButton.setEnabled(false);
        list.setEnabled(false);
        if (1 == flag) {
            stopRedraw();
        } else if (flag == 0) {
            DecelerateInterpolator decelerate = new DecelerateInterpolator();
            long duration = 700L;
            viewHolder.animate().setDuration(duration)
                    .setInterpolator(decelerate).alpha(0);
            clock12.animate()
                    .setInterpolator(decelerate).setDuration(duration).alpha(0);
            clock3.animate().setInterpolator(decelerate).setDuration(duration).alpha(0);
            clockImage.onFocusLost(0);
        }
    }

    /**
     * Puts each listed view back to no translation, scale 1 and alpha 1, re-enables the buttons
     * and shows layoutClock again, so an animated page returns to its resting layout.
     */
    public void resetViews() {
        clock3.setAlpha(1.0f);
        clock12.setAlpha(1.0f);
        layoutWeather.setAlpha(1.0f);
        setButton.setEnabled(true);
        setButton.setAlpha(1.0f);
        list.setEnabled(true);
        list.setAlpha(1.0f);
        clockImage.setTranslationY(0);
        clockImage.setTranslationX(0);
        clockImage.setScaleX(1.0f);
        clockImage.setScaleY(1.0f);
        relativeTime.setTranslationX(0);
        relativeTime.setTranslationY(0);
        relativeTime.setScaleX(1.0f);
        relativeTime.setScaleY(1.0f);
        layoutTime.setTranslationX(0);
        layoutTime.setTranslationY(0);
        layoutTime.setScaleX(1.0f);
        layoutTime.setScaleY(1.0f);
        day.setTranslationX(0);
        day.setTranslationY(0);
        day.setScaleX(1.0f);
        day.setScaleY(1.0f);
        cityName.setTranslationX(0);
        cityName.setTranslationY(0);
        cityName.setScaleX(1.0f);
        cityName.setScaleY(1.0f);
        layoutClock.setTranslationY(0);
        layoutClock.setTranslationX(0);
        layoutClock.setScaleX(1.0f);
        layoutClock.setScaleY(1.0f);
        layoutClock.setVisibility(View.VISIBLE);
        viewBg.setAlpha(1.0f);
    }

    /**
     * Same guard as postMapUpdate, but posts HideAnimationRunnable instead.
     */
    public void postMapReset(Map transformTargets, final AlarmEvent event) {
        if (transformTargets instanceof AnimationBounds) {
            final AnimationBounds bounds = (AnimationBounds) transformTargets;
            if (transformTargets != null && transformTargets.size() > 0) {
                viewHolder.post(new HideAnimationRunnable(this, event, bounds));
            }
        }
    }

    public void dismissDialog() {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    public Map getTransformSource() {
        return null;
    }

    public WorldClock getWorldClock() {
        return worldClock;
    }

    @Override
    protected void onAttachedToWindow() {
        // Redraw runs only while the view is attached; detaching stops it again.
        log("onAttachedToWindow()");
        super.onAttachedToWindow();
        startRedraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        log("onDetachedFromWindow()");
        super.onDetachedFromWindow();
        // Drops this view's references to the face bitmaps; the getters fetch them from
        // BitmapCache again when next called.
        clockBlackBitmap = null;
        clockWhiteBitmap = null;
        stopRedraw();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All child lookups happen here, so bind and the focus methods must not run before
        // inflation finishes.
        viewHolder = (ViewGroup) findViewById(R.id.view_holder);
        PlanUtils.enableSoftwareLayer(viewHolder);
        cityName = (TextView) findViewById(R.id.city_name);
        day = (TextView) findViewById(R.id.day);
        clockTime = (TextView) findViewById(R.id.clock_time);
        Typeface typeface = ClockUtils.getNormalNumberTypeface();
        clockTime.setTypeface(typeface);
        amPm = (TextView) findViewById(R.id.am_pm);
        relativeTime = (TextView) findViewById(R.id.relative_time);
        weatherIcon = (ImageView) findViewById(R.id.weather);
        clockBombLogo = (ImageView) findViewById(R.id.clock_bomb_logo);
        tempText = (TextView) findViewById(R.id.temp);
        // Placeholder until updateWeather sets a value.
        tempText.setText("- -");
        tempIcon = (TextView) findViewById(R.id.temp_icon);
        clockImage = (WorldClockImageView) findViewById(R.id.clock_image);
        clockWhiteView = (ImageView) findViewById(R.id.clock_white);
        clockBlackView = (ImageView) findViewById(R.id.clock_black);
        // The bitmaps come from the lazy getters, which load from BitmapCache on first use.
        clockWhiteView.setImageBitmap(getClockWhite());
        clockBlackView.setImageBitmap(getClockBlack());
        clock12 = (ImageView) findViewById(R.id.clock12);
        clock3 = (ImageView) findViewById(R.id.clock3);
        PlanUtils.enableSoftwareLayer(clock12);
        PlanUtils.enableSoftwareLayer(clock3);
        setButton = findViewById(R.id.set);
        layoutTime = findViewById(R.id.layout_time);
        layoutBottom = findViewById(R.id.layout_bottom);
        viewBg = findViewById(R.id.view_bg);
        layoutWeather = findViewById(R.id.layout_weather);
        layoutClock = findViewById(R.id.layout_clock);
        list = findViewById(R.id.list);
        setButton.setOnClickListener(clickHandler);
        layoutRight = findViewById(R.id.layout_right);
    }
}
