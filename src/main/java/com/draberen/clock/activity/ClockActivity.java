/*
 * Hosts four page fragments, each in its own container view, and shows one container at a time
 * when switching. currentPage records the visible page and starts at -1 for none; it is saved to
 * the LastActivity preferences in onStop and restored in onCreate. Leaving page 2 or 3 releases
 * that page and switches the shared timer updates. An alarm extra in the launch intent or a new
 * intent jumps to page 1. Back presses go first to the page switcher, then to the current page,
 * and only then close the activity.
 */
package com.draberen.clock.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.draberen.clock.ActivityVisibility;
import com.draberen.clock.Alarm;
import com.draberen.clock.ClockApp;
import com.draberen.clock.R;
import com.draberen.clock.fragment.AlarmPage;
import com.draberen.clock.fragment.CityPage;
import com.draberen.clock.fragment.ClockDbHelper;
import com.draberen.clock.fragment.SettingsPage;
import com.draberen.clock.fragment.WorldClockPage;
import com.draberen.clock.view.AlarmViewPager;
import com.draberen.clock.view.PageSwitcher;
import com.draberen.clock.view.WorldClockViewPager;
import com.draberen.clock.view.cache.BitmapCache;

public class ClockActivity extends FragmentActivity {
    private FragmentManager fragmentManager;
    private Handler handler = new Handler();
    private PageSwitcher pageSwitcher;
    
    /**
     * Index i of pages lives in container contentIds[i] and view pageViews[i]; all three arrays
     * have four entries.
     */
    AlarmPage[] pages = new AlarmPage[4];
    
    private int[] contentIds;
    private View[] pageViews;
    
    //current page state
    private int currentPage;

    public ClockActivity() {
        // -1 means no page has been shown yet, so the first leavePage call does nothing.
        currentPage = -1;
        contentIds = new int[]{R.id.content0, R.id.content1, R.id.content2, R.id.content3};
        pageViews = new View[4];
    }
    
    private void showAlarmPage(Alarm alarm) {

        // A null alarm leaves the current page untouched.
        if (alarm == null) {
            return;
        }

        leavePage(currentPage);
        currentPage = 1;
        
        for(View view : pageViews) {
            view.setVisibility(View.INVISIBLE);
        }

        View alarmView = pageViews[1];

        alarmView.setVisibility(View.VISIBLE);
        // The alarm is handed to page 1 after 300 ms, once its container is visible.
        pageViews[1].postDelayed(new AlarmPageRunnable(this, alarm), 300);
    }
    
    /**
     * Only pages 2 and 3 hold resources here: leaving 2 stops timer updates and leaving 3 starts
     * them; other values, including -1, do nothing.
     */
    private void leavePage(int page) {
        switch (page) {
            case 2: {
                if(pages != null && pages.length > 2) {
                    pages[2].release();
                }
                
                ClockApp.getInstance().getTimers().stopUpdates();
                break;
            }
            case 3: {
                if(pages != null && pages.length > 3) {
                    pages[3].release();
                }
                ClockApp.getInstance().getTimers().startUpdates();
                break;
            }
        }
    }
    
    public final void setCurrentPage(int page) {
        // nothing to do when the page is already shown
        if(page == currentPage) {
            return;
        }
        Long.valueOf(1L);

        // The old page is released before currentPage changes, so the release acts on the page
        // being left.
        leavePage(currentPage);
        
        currentPage = page;
        
        for(View view : pageViews) {
            view.setVisibility(View.INVISIBLE);
        }
        
        // page must be 0 to 3; the new page is notified by a runnable posted after its container
        // becomes visible.
        pageViews[page].setVisibility(View.VISIBLE);
        pageViews[page].post(new PageShownRunnable(this, page));
    }
    
    public final int getCurrentPage() {
        return currentPage;
    }
    
    public final void refreshPage() {
        if (pageSwitcher != null) {
            pageSwitcher.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        if (pageSwitcher == null || !pageSwitcher.isOpen()) {
            // With currentPage -1 the page check is skipped, since pages has no index -1.
            if (!(currentPage == -1)) {
                // the current page may consume the back press
                if(pages[currentPage].handleBack())
                return;
            }

            AlarmViewPager.isReset = false;
            WorldClockViewPager.isReset = false;
            BitmapCache.getInstance().clear();
            super.onBackPressed();
        } else if (pageSwitcher != null) {
            pageSwitcher.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_clock);
        
        for(int i = 0; i < contentIds.length; i++) {
            // Container views are looked up before any page switch, since every switch below sets
            // their visibility.
            pageViews[i] = findViewById(contentIds[i]);
        }
        
        fragmentManager = getFragmentManager();

        pages[0] = new ClockDbHelper();
        pages[1] = new WorldClockPage();
        pages[2] = new CityPage();
        pages[3] = new SettingsPage();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // All four fragments are added in a single transaction.
        for(int i = 0; i < pages.length; i++) {
            transaction.replace(contentIds[i], pages[i]);
        }

        transaction.commit();
        

        Intent intent = getIntent();
        if(intent == null || !intent.hasExtra("intent.extra.alarm")) {
            SharedPreferences pref = getSharedPreferences("LastActivity", 0);
            if(pref == null) {
                this.setCurrentPage(0);
                this.handler.postDelayed(new FirstPageRunnable(this), 300);
            }
            else {
                // The saved index, default 0, picks the visible container; the page itself is
                // restored 300 ms later.
                currentPage = pref.getInt("PageIndex", 0);
                for(View view : pageViews) {
                    view.setVisibility(View.INVISIBLE);
                }
                
                pageViews[currentPage].setVisibility(View.VISIBLE);
                String logMessage = "initViewPager page:" + currentPage;
                pageViews[currentPage].postDelayed(new RestorePageRunnable(this, currentPage), 300);
            }
        }
        else {
            showAlarmPage((Alarm) intent.getParcelableExtra("intent.extra.alarm"));
        }

        pageSwitcher = new PageSwitcher(this);
        // StartupRunnable runs five seconds after creation.
        this.handler.postDelayed(new StartupRunnable(this), 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(pageSwitcher != null) {
            pageSwitcher.release();
            pageSwitcher = null;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent == null || !intent.hasExtra("intent.extra.alarm")) {
            return;
        }
        showAlarmPage((Alarm) intent.getParcelableExtra("intent.extra.alarm"));
    }
    
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The static reset flags are stored in the instance state bundle and restored here, so
        // they survive recreation of the activity.
        AlarmViewPager.isReset = savedInstanceState.getBoolean("AlarmViewPager.isReset");
        WorldClockViewPager.isReset = savedInstanceState.getBoolean("WorldClockViewPager.isReset");
    }
    
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("AlarmViewPager.isReset", AlarmViewPager.isReset);
        outState.putBoolean("WorldClockViewPager.isReset", WorldClockViewPager.isReset);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityVisibility.setVisible(false);
        Long.valueOf(1L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityVisibility.setVisible(true);
        
        SharedPreferences.Editor editor = getSharedPreferences("LastActivity", 0).edit();
        // commit writes synchronously, so the page index is stored before onStop returns.
        editor.putInt("PageIndex", currentPage);
        editor.commit();
    }
}
