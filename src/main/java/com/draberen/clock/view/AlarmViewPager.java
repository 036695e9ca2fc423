/*
 * Pages through the stored alarms one per page, holding an open AlarmDao cursor whose row order
 * gives the page indexes. Focus events go to the adapter's current AlarmClockViewGroup and to
 * every attached FocusListener child; when no current page exists yet, the static pendingFocus
 * flag is set instead. Animation maps are handed to the current page through applyAnimSource or
 * restoreAnimSource. reloadCursor closes and replaces the cursor, then asks the adapter to reload.
 */
package com.draberen.clock.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.clock.AlarmDao;
import com.draberen.clock.FocusListener;
import com.draberen.clock.anim.AnimCallback;

import java.util.Map;

public class AlarmViewPager extends ViewPager implements FocusListener {

    /**
     * Row position equals page index, and column 0 holds the alarm id that selectAlarmById
     * compares.
     */
    Cursor alarmCursor;
    private AlarmPagerAdapter pagerAdapter;
    private Runnable afterLoadAction;
    /**
     * Static, so one flag is shared by every instance; it is set when focus arrives before a
     * current page exists.
     */
    public static boolean pendingFocus = false;

    public AlarmViewPager(Context context) {
        this(context, null);
    }

    public AlarmViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cursor is queried before the adapter is created and set.
        alarmCursor = AlarmDao.queryAll(getContext().getContentResolver());
		pagerAdapter = new AlarmPagerAdapter(this, (byte) 0);
        setAdapter(pagerAdapter);
    }

    /**
     * Does nothing with no alarms. The current page gets currentMode. Every other FocusListener
     * child gets 2 and then 1, and the current page, if attached, also gets 1.
     */
    @Override
    public final void onFocusGet(int currentMode) {
        new StringBuilder("onFocusGet:").append(currentMode);
        if (alarmCursor.getCount() > 0) {
            AlarmClockViewGroup currentView = (AlarmClockViewGroup) pagerAdapter.currentView;
            if (currentView != null) {
                currentView.onFocusGained(currentMode);
            } else {
                pendingFocus = true;
            }
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof FocusListener) {
                    FocusListener child2 = (FocusListener) child;
                    if (child2 != currentView) {
                        child2.onFocusGet(2);
                    }
                    child2.onFocusGet(1);
                }
            }
        }
    }

    /**
     * Stored only; it runs when runAfterLoad is called.
     */
    public final void setAfterLoadAction(Runnable action) {
        this.afterLoadAction = action;
    }

    /**
     * Returns true even when there is no current page to apply the map to.
     */
    public final boolean applyAnimSource(Map map, AnimCallback callback) {
        if (pagerAdapter.currentView instanceof AlarmClockViewGroup) {
            ((AlarmClockViewGroup) pagerAdapter.currentView).applyMap(map, callback);
        }
        return true;
    }

    /**
     * Before notifying, it re-selects the current alarm's page by id without animation, so the
     * pager stays on the same alarm. Every FocusListener child then gets mode 1.
     */
    @Override
    public final void onFocusLost(int currentMode) {
        new StringBuilder("onFocusLost:").append(currentMode);
        if (alarmCursor.getCount() > 0) {
            AlarmClockViewGroup currentView = (AlarmClockViewGroup) pagerAdapter.currentView;
            if (currentView != null) {
                selectAlarmById(currentView.getAlarm().id);
                currentView.onFocusLost(currentMode);
            }
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof FocusListener) {
                    ((FocusListener) child).onFocusLost(1);
                }
            }
        }
    }

    /**
     * Same as applyAnimSource, but passes the map to applyMapLater.
     */
    public final void restoreAnimSource(Map map, AnimCallback callback) {
        if (pagerAdapter.currentView instanceof AlarmClockViewGroup) {
            ((AlarmClockViewGroup) pagerAdapter.currentView).applyMapLater(map, callback);
        }
    }

    /**
     * Moves the shared cursor row by row. Example: an id in the third row calls setCurrentItem(2,
     * false). An unknown id leaves the page unchanged, with the cursor after the last row.
     */
    public final void selectAlarmById(int alarmId) {
        int pageId = 0;
        alarmCursor.moveToFirst();
        while (!alarmCursor.isAfterLast()) {
            if (alarmId == alarmCursor.getInt(0)) {
                setCurrentItem(pageId, false);
                return;
            }
            pageId++;
            alarmCursor.moveToNext();
        }
    }

    /**
     * -1 when there is no cursor, it is empty, there is no adapter, or the current page is not an
     * AlarmClockViewGroup.
     */
    public final int getCurrentAlarmId() {
        if (alarmCursor == null || alarmCursor.getCount() <= 0 || pagerAdapter == null) {
            return -1;
        }
        if (pagerAdapter.currentView instanceof AlarmClockViewGroup) {
            return ((AlarmClockViewGroup) pagerAdapter.currentView).getAlarm().id;
        }
        return -1;
    }

    public final void runAfterLoad() {
        if (afterLoadAction != null) {
            afterLoadAction.run();
        }
    }

    /**
     * The old cursor is closed only if it exists and is still open, and it is replaced before the
     * adapter reloads.
     */
    public final void reloadCursor() {
        if (!(alarmCursor == null || alarmCursor.isClosed())) {
            alarmCursor.close();
        }
        alarmCursor = AlarmDao.queryAll(getContext().getContentResolver());
        pagerAdapter.reload();
    }

    public final int getAlarmCount() {
        return alarmCursor == null ? 0 : alarmCursor.getCount();
    }

    public final void refreshCurrentPage() {
        if (pagerAdapter.currentView instanceof AlarmClockViewGroup) {
            ((AlarmClockViewGroup) pagerAdapter.currentView).resetLayout();
        }
    }

    /**
     * Same forwarding as the list's setVisibility, but with mode 1 in both directions.
     */
    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            if (visibility == 0) {
                onFocusGet(1);
            } else {
                onFocusLost(1);
            }
        }
        super.setVisibility(visibility);
    }
}
