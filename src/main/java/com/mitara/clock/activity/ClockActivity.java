/*
 * Hosts four tab pages as fragments, each in its own fixed container, creates each fragment only
 * when first needed and keeps one container visible at a time. On creation the first page comes
 * from the launching intent (a specific alarm or a tab index) or else from the page index saved in
 * preferences by onPause and onStop. A background pass then loads the remaining pages one at a
 * time. Switching tabs stops the outgoing stopwatch or timer loop, and tasks posted to the page's
 * view finish the switch after layout. The activity also watches the location-provider setting,
 * computes sun times for the alarm code and recreates itself when the app language changes.
 */
package com.mitara.clock.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.Alarm;
import com.mitara.clock.BackgroundExecutor;
import com.mitara.clock.ClockApp;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.EventTracker;
import com.mitara.clock.HolidaysDownloader;
import com.mitara.clock.LocationHelper;
import com.mitara.clock.Logger;
import com.mitara.clock.SecondTimer;
import com.mitara.clock.StatsReporter;
import com.mitara.clock.SunriseSunsetCalculator;
import com.mitara.clock.WorldClockService;
import com.mitara.clock.alarm.AlarmFragment;
import com.mitara.clock.alarm.BaseFragment;
import com.mitara.clock.alarm.StopwatchFragment;
import com.mitara.clock.alarm.TimerFragment;
import com.mitara.clock.alarm.WorldClockFragment;
import com.mitara.clock.view.AlarmViewPager;
import com.mitara.clock.view.ShareHelper;
import com.mitara.clock.view.WorldClockViewPager;
import com.mitara.clock.view.dialog.AnimUtils;
import com.mitara.clock.view.dialog.BitmapCache;
import com.mitara.clock.view.dialog.UserExperiencePlan;
import com.tendcloud.tenddata.TCAgent;

import java.util.Date;
import java.util.TimeZone;

public class ClockActivity extends FragmentActivity{

    /**
     * One fragment per tab, indexed by the *_TAB constants; an entry stays null until loadPage
     * creates it, so callers must load the page or null-check it first.
     */
    BaseFragment[] pages = new BaseFragment[4];
    private FragmentManager fragmentManager;
    /**
     * Container view ids in the same index order as pages, pageViews and pageClasses; these four
     * arrays must stay aligned.
     */
    private int[] contentIds = {R.id.content0, R.id.content1, R.id.content2, R.id.content3};
    View[] pageViews = new View[4];

    /**
     * Instantiated by reflection in loadPage, so each class needs a public no-argument
     * constructor.
     */
    private Class[] pageClasses = {WorldClockFragment.class, AlarmFragment.class,
        StopwatchFragment.class, TimerFragment.class};
    Context hostContext;

    /**
     * -1 means no page has been shown yet; onBackPressed and showAlarmPage test for it, and this
     * value is what gets written to "PageIndex".
     */
    int currentPage = -1;
    private boolean holidayDownloadStarted = false;

    /**
     * Jumps to the alarm tab for a given alarm and ignores a null alarm. It releases the outgoing
     * page's loops, re-enables that page if it was left disabled, makes only the alarm container
     * visible, and posts EnableAlarmTask so the remaining work runs after the view's pending
     * layout.
     */
    private void showAlarmPage(Alarm alarm){
        if(alarm == null){
            return;
        }
        releasePageResources(currentPage);
        // Captured before currentPage is overwritten so that the posted task still knows which
        // page was left.
        int pageTemp = currentPage;
        if (currentPage != -1 && currentPage != ALARM_TAB) { // re-enable the previous page if it exists and is disabled
            if ((pages[currentPage] != null) && !(pages[currentPage].isEnabled())) {
                pages[currentPage].setEnabled2(true);
            }
        }
        currentPage = ALARM_TAB;
        // Every container is hidden first so that only the alarm container remains visible.
        for (int i = 0; i < pageViews.length; i++) {
            pageViews[i].setVisibility(View.INVISIBLE);
        }
        pageViews[currentPage].setVisibility(View.VISIBLE);
        showPage(currentPage);

        logMessage("initViewPager alarm");
        final int cachedPage = pageTemp;
        final Alarm selectAlarm = alarm;
        pageViews[currentPage].post(new EnableAlarmTask(this, cachedPage, selectAlarm));
    }

    private SunriseSunsetCalculator sunCalculator;
    /**
     * Expects {latitude, longitude}, computes today's rise and set hour and minute, and passes
     * them to ClockUtils as a four-element array; a null location does nothing.
     */
    void updateSunTimes(double[] location) {
        Date today = new Date(System.currentTimeMillis());
        if (location != null) {
            logMessage( + location[0] + ":" + location[1]);

            sunCalculator = new SunriseSunsetCalculator(location[0], location[1], today,
                    TimeZone.getDefault().getOffset(today.getTime()) / (1000 * 60 * 60));
            int[] times = new int[] {
                    sunCalculator.getRiseHour(), sunCalculator.getRiseMinute(),
                    sunCalculator.getSetHour(), sunCalculator.getSetMinute()
            };
            // When the calculator returns -1 for the rise hour, the value is refined to -1 if it
            // is currently daytime and -2 otherwise, so the receiver can tell the two cases apart.
            if (times[0] == -1) {
                if (sunCalculator.isDaytime()) {
                    times[0] = -1;
                } else {
                    times[0] = -2;
                }
            }

            logMessage( + times[0] + ":" + times[1]);
            logMessage( + times[2] + ":" + times[3]);
            logMessage("isDaytime " + sunCalculator.isDaytime());
            ClockUtils.setSuntimeForAlarm(times);

        }
    }

    /**
     * Stops the work of the page being left. The world and alarm tabs need nothing. The stopwatch
     * and timer tabs reset their fragment only if it exists, but always stop their loop on the
     * app's work executor; -1 falls to default.
     */
    private void releasePageResources(int index) {
        switch (index) {
            case WORLD_TAB:
                break;
            case ALARM_TAB:
                break;
            case STOPWATCH_TAB:
                // Reset runs only when the stopwatch fragment has already been created.
                if(pages != null && pages.length > STOPWATCH_TAB && pages[STOPWATCH_TAB] != null){
                    pages[STOPWATCH_TAB].reset();
                }
                ClockApp.getInstance().getWorkExecutor().stopStopwatchLoop();
                break;
            case TIMER_TAB:
                if(pages != null && pages.length > TIMER_TAB && pages[TIMER_TAB] != null){
                    pages[TIMER_TAB].reset();
                }
                ClockApp.getInstance().getWorkExecutor().stopTimerLoop();

                break;
            default:
                break;
        }
    }

    // Debug logging; intentionally a no-op.
    void logMessage(String msg) {
    }

    /**
     * The broadcast is limited to this package, so only this app's receivers get the location
     * array under "get_location_extra".
     */
    void broadcastLocation(double location[]) {
        Logger.log("ClockActivity", "sendLocationGotBroadcast success");
        Intent intent = new Intent("com.draberen.get.location");
        intent.setPackage(getPackageName());
        intent.putExtra("get_location_extra", location);
        sendBroadcast(intent);
    }

    /**
     * Uses the helper's known latitude and longitude if there is one, and otherwise starts an
     * asynchronous request that reports to locationListener. Exceptions are printed and not
     * rethrown.
     */
    public double[] requestLocation() {
        try {
            // Sampled before getLatLng so that it reflects the state before this call.
            boolean firstTime = (LocationHelper.lastLocation == null);
            double[] location = getLocationProvider().getLatLng();
            if (location == null) {
                logMessage("request location--");
                getLocationProvider().requestLocation(this, locationListener);
            } else {
                // announce the location only the first time one is known
                if (firstTime) {
                    broadcastLocation(location);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Priority order: an alarm extra first, then a tab-index extra, then the page index saved in
     * preferences.
     */
    private void restoreInitialPage(){
        //check the previous page
        Intent initIntent = getIntent();
        if(initIntent != null && initIntent.hasExtra(EXTRA_ALARM)){
            showAlarmPage((Alarm) initIntent.getParcelableExtra(EXTRA_ALARM));
        }else if(initIntent != null && initIntent.hasExtra(EXTRA_SHOW_TAB_AT)){//指定显示哪个tab
            int tempPage = initIntent.getIntExtra(EXTRA_SHOW_TAB_AT, ALARM_TAB);
            // Maps non-negative indices onto the four tabs, e.g. 5 becomes 1.
            tempPage = tempPage % 4;
            currentPage = tempPage;
            showPage(currentPage);
            logMessage("initViewPager page:" + tempPage);
            pageViews[currentPage].post(new PageZeroTask(this, tempPage));
        } else {
            SharedPreferences prefs = getSharedPreferences("LastActivity", Context.MODE_PRIVATE);
            if (prefs != null) {
                int tempPage = prefs.getInt("PageIndex", ALARM_TAB);
                // Any negative saved value, such as the -1 stored when the activity stopped before
                // showing a page, falls back to the alarm tab.
                if (tempPage < 0) {
                    tempPage = ALARM_TAB;
                }
                currentPage = tempPage;
                showPage(currentPage);
                logMessage("initViewPager page:" + tempPage);
                pageViews[currentPage].post(new PageResetTask(this, tempPage));
            } else {
                logMessage("initViewPager setCurPager(0):");
                currentPage = WORLD_TAB;
                showPage(currentPage);
                ((AlarmFragment)pages[ALARM_TAB]).hideViews();
            }

            // The sun-time task is posted only on this saved-state path, not when an intent chose
            // the page.
            pageViews[currentPage].post(sunTimesTask);
        }
    }

    /**
     * Creates the fragment if needed and leaves it disabled. It shows its container and schedules
     * background preloading of the other pages 1.5 seconds later; posted tasks re-enable pages
     * afterwards.
     */
    void showPage(int index){
        loadPage(index);
        pages[index].setEnabled2(false);
        pageViews[index].setVisibility(View.VISIBLE);
        schedulePreloadNextPage(1500);
    }

    private boolean allowToCommit() {
        boolean state = !isFinishing();
        // isDestroyed is consulted only on releases above JELLY_BEAN_MR1; older releases check
        // finishing alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return state & (!isDestroyed());
        } else {
            return state;
        }
    }
    /**
     * Creates and attaches the fragment only when none exists and transactions are still allowed.
     * commitAllowingStateLoss avoids an exception when committing after the state has been saved.
     */
    void loadPage(int index){
        if(allowToCommit() && pages[index] == null){
            logMessage("load index:" + index);
            try {
                pages[index] = (BaseFragment)pageClasses[index].newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(contentIds[index], pages[index]);
            trans.commitAllowingStateLoss();
        }
    }

    /**
     * Runs on the background executor. Starting at index, it loads each missing page with a 100 ms
     * pause, moving forward modulo 4 until it reaches a page that is already loaded. It then posts
     * PageEnableTask to the main thread. With currentPage 1 it loads 2, 3 and 0, then stops at 1,
     * which showPage already loaded.
     */
    private void activatePageWhenReady(int index){
        if(pages[index] == null){
            loadPage(index);//Fragment is initialized
            final int newIndex = index+1;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activatePageWhenReady(newIndex%pages.length);
        }else{
            // The page's views may be touched only on the main thread; this runs on the worker.
            runOnUiThread(new PageEnableTask(this));//current page may be still disabled
        }
    }

    /*
     * 功能简介：显示用户体验计划对话框
     */

    private void showExperiencePlanIfNeeded() {
        UserExperiencePlan.showIfNeeded(this);
    }

    /*
     * Loads the pages from the next tab on, so that they are ready when the user switches.
     */
    public void preloadNextPage() {
        // The start index wraps, e.g. 3 becomes 0, and currentPage -1 starts at 0.
        int next = (currentPage + 1) % pages.length;
        activatePageWhenReady(next);
    }

    private ShareHelper shareHelper;
    /**
     * Tab indices into the four parallel arrays; their order must match pageClasses and
     * contentIds.
     */
    final static int WORLD_TAB = 0;
    final static int ALARM_TAB = 1;
    final static int STOPWATCH_TAB = 2;
    final static int TIMER_TAB = 3;

    /**
     * Intent extra keys read by both restoreInitialPage and onNewIntent.
     */
    private static String EXTRA_SHOW_TAB_AT = "show_tab_at";
    private static String EXTRA_ALARM = "intent.extra.alarm";
    /**
     * Language recorded in onCreate; onResume compares it with the current language to decide
     * whether to recreate.
     */
    private int savedLanguage;

    private LocationHelper locationProvider;
    /**
     * Created lazily, one per activity, so that onDestroy stops updates on the same helper that
     * requestLocation registered locationListener with.
     */
    public LocationHelper getLocationProvider() {
        if (locationProvider == null) {
            locationProvider = new LocationHelper(this);
        }
        return locationProvider;
    }
    Runnable sunTimesTask = new SunTask(this);
    /**
     * Created during construction on the thread building the activity, so the observer's callbacks
     * arrive on that thread's looper.
     */
    Handler handler = new Handler();
    private ContentObserver locationObserver = new SettingsObserver(this, handler);
    LocationListener locationListener = new LocationUpdateListener(this);

    /**
     * The delay is in milliseconds and the runnable runs on the background executor.
     */
    private void schedulePreloadNextPage(long delay) {
        BackgroundExecutor.executeDelayed(new PreloadNextPageRunnable(this), delay);
    }

    public void openMoreInfo() {
        Intent intent = new Intent(this, MoreInfoActivity.class);
        AnimUtils.startActivitySlideDown(this, intent);
    }

    public void dismissShareMenu() {
        if (shareHelper != null ) {
            shareHelper.hideShareMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // An open share menu consumes the back press. Otherwise the activity leaves only when no
        // page is shown or the current page is not editing, and the static view-pager flags are
        // cleared before leaving.
        if (shareHelper != null && shareHelper.isVisible()) {
            dismissShareMenu();
        } else {
            boolean flag = currentPage == -1 ? true : !(pages[currentPage].isEditing());
            if (flag) {
                AlarmViewPager.ready = false;
                WorldClockViewPager.pendingLoad = false;
                super.onBackPressed();
            }
            // This preference update runs whether or not the activity actually left.
            SharedPreferences prefs = getSharedPreferences("Stopwatch",MODE_PRIVATE);
            if (prefs.getBoolean("PREF_IS_STOPWATCHFOCUSGET", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("PREF_STOPWATCH_FIRST_FOCUSGET", false);
                editor.commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logMessage("onCreate()...");
        ClockUtils.applyLanguage(this);

        setContentView(R.layout.activity_clock);
        hostContext = this;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The observer watches the location-providers setting and is unregistered in onDestroy.
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, locationObserver);

        // pageViews and fragmentManager must be filled before restoreInitialPage, which indexes
        // the views and commits fragments.
        for (int i = 0; i < contentIds.length; i++) {
            pageViews[i] = findViewById(contentIds[i]);
        }
        fragmentManager = getFragmentManager();
        savedLanguage = ClockUtils.getLanguage(this);
        restoreInitialPage();
        logMessage("onCreate()...finish");
        shareHelper = new ShareHelper(this, R.id.viewstub_about);
        // Creating the default alarm runs off the main thread, and the update check waits one
        // second on the main handler.
        BackgroundExecutor.execute(new CreateDefaultAlarmTask(this));
        ClockApp.getMainHandler().postDelayed(new UpdateCheckTask(this), 1000);
        showExperiencePlanIfNeeded();
        StatsReporter.onLaunchByAppIcon(ClockApp.getInstance().getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlarmViewPager.ready = false;
        WorldClockViewPager.pendingLoad = false;
        // Uses the same listener object that requestLocation registered, so the request is
        // cancelled.
        getLocationProvider().stopLocationUpdates(locationListener);
        getContentResolver().unregisterContentObserver(locationObserver);
        BitmapCache.getInstance().clearCache();
        SecondTimer.finish();

        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
        StatsReporter.onDestroyActivityStat(ClockApp.getInstance().getApplicationContext());
        StatsReporter.exitStat(ClockApp.getInstance().getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logMessage("onNewIntent()...");
        // Uses the same extra priority as restoreInitialPage, but a tab extra goes through
        // switchPage. An intent with no action finishes this instance and starts a fresh one.
        if (intent != null && intent.hasExtra(EXTRA_ALARM)) {
            showAlarmPage((Alarm) intent.getParcelableExtra(EXTRA_ALARM));
        }else if(intent != null && intent.hasExtra(EXTRA_SHOW_TAB_AT)){
            switchPage(intent.getIntExtra(EXTRA_SHOW_TAB_AT, ALARM_TAB) % 4);
        }
        if(null == intent.getAction()) {
            finish();
            startActivity(new Intent(this, ClockActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        // The shown page is persisted synchronously with commit, so restoreInitialPage can read it
        // on the next launch; onStop writes the same value.
        SharedPreferences prefs = getSharedPreferences("LastActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PageIndex", currentPage);
        editor.commit();
        StatsReporter.onPauseActivityStat(ClockApp.getInstance().getApplicationContext());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        // The holiday update check runs only when location is enabled, and its result is kept in
        // holidayDownloadStarted.
        if (getLocationProvider().isLocationEnabled()) {
            holidayDownloadStarted = HolidaysDownloader.checkForUpdate(this);
        }
        StatsReporter.onResumeActivityStat(ClockApp.getInstance().getApplicationContext());
        StatsReporter.sendPendingStats(ClockApp.getInstance().getApplicationContext());
        int newLanguage = ClockUtils.getLanguage(ClockActivity.this);
        // If the language changed while the activity was away, the world clock service is told to
        // refresh its data and the activity is recreated so its resources reload.
        if (savedLanguage != newLanguage) {
            Intent i = new Intent(ClockActivity.this, WorldClockService.class);
            i.setAction("ACTION_UPDATE_WORLD_CLOCK_DATA");
            startService(i);
            recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("AlarmViewPager.isReset", AlarmViewPager.ready);
        outState.putBoolean("WorldClockViewPager.isReset", WorldClockViewPager.pendingLoad);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The second ticker runs only while the activity is started; onStop pauses it.
        SecondTimer.setPaused(false);
        EventTracker.trackAppStart();
        EventTracker.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SecondTimer.setPaused(true);
        SharedPreferences prefs = getSharedPreferences("LastActivity", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PageIndex", currentPage);
        editor.commit();
        EventTracker.trackActivityStop(this);
    }

    /*
     * 功能简介：切换主界面的分页显示
     */
    public void switchPage(int position) {
        // Does nothing for the current tab. Unlike showPage, it creates no fragment itself; it
        // swaps visibility and posts PageSwitchTask to run after layout.
        if (position != currentPage) {
            EventTracker.trackTabSwitch();
            releasePageResources(currentPage);
            currentPage = position;
            for (int i = 0; i < pageViews.length; i++) {
                pageViews[i].setVisibility(View.INVISIBLE);
            }
            pageViews[currentPage].setVisibility(View.VISIBLE);

            pageViews[currentPage].post(new PageSwitchTask(this, currentPage));
        }
    }

    /*
     * 功能简介：获取当前分页
     */
    public int getCurrentPage() {
        return currentPage;
    }
}
