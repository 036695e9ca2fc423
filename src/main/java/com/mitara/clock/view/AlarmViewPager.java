/*
 * Pages through alarms using an AlarmPagerAdapter that is handed this pager, and keeps the alarms
 * list that getCount and setCurByAlarmId read. Focus, transform and reset calls are forwarded to
 * the adapter's primaryItem, the page currently selected, when it is an AlarmClockViewGroup. The
 * focus calls also fan out to each child that implements FocusCallback. The static ready flag
 * records that focus arrived before any primary page existed.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.mitara.clock.Alarm;
import com.mitara.clock.FocusCallback;
import com.mitara.clock.model.AlarmEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlarmViewPager extends ViewPager implements FocusCallback {

    private AlarmPagerAdapter adapter;

    /**
     * Starts as an empty list so size checks work before setAlarms is called.
     */
    List alarms = Collections.emptyList();
    /**
     * Static, so it is shared by every pager; this class sets it to true and never clears it.
     */
    public static boolean ready = false;

    private Runnable dimToListCallback;

    void log(String log) {
    }

    public AlarmViewPager(Context context) {
        this(context, null);
    }

    public AlarmViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        log("AlarmViewPager(Context context, AttributeSet attrs)");
        init();
    }

    private void init() {
        log("init()...");
        adapter = new AlarmPagerAdapter(this);
        setAdapter(adapter);
    }

    /**
     * Does nothing with no alarms. The primary page gets aniType; every other FocusCallback child
     * gets 2, and then every child, primary included, gets 1. The primary therefore sees aniType
     * followed by 1, which restarts its timer.
     */
    @Override
    public void onFocusGet(int aniType) {
        log("onFocusGet:"+aniType);
        if (alarms.size() > 0) {
            final AlarmClockViewGroup aci = (AlarmClockViewGroup) adapter.primaryItem;

            if (aci != null) {
                aci.onFocusGet(aniType);
            } else {
                ready = true;
            }

            final int count = getChildCount();
            for (int i = 0; i < count;i++) {
                final View child = getChildAt(i);
                if (child instanceof FocusCallback) {
                    final FocusCallback callback = (FocusCallback) child;
                    if (callback != aci) {
                        callback.onFocusGet(2);
                    }
                    callback.onFocusGet(1);
                }
            }
        }
    }

    /**
     * Keeps the given list itself and tells the adapter to rebuild its pages.
     */
    public void setAlarms(List alarms) {
        this.alarms = alarms;
        adapter.notifyDataSetChanged();
    }

    public boolean transformIn(Map source, AlarmEvent event) {
        if (adapter.primaryItem instanceof AlarmClockViewGroup) {
            ((AlarmClockViewGroup)adapter.primaryItem).transformIn(source, event);
        }
        return true;
    }

    /**
     * Before passing on the loss, the pager jumps without animation back to the page holding the
     * primary's alarm. Every FocusCallback child, primary included, then gets 1, which stops its
     * timer.
     */
    @Override
    public void onFocusLost(int aniType) {
        log("onFocusLost:"+aniType);
        if (alarms.size() > 0) {
            final AlarmClockViewGroup aci = (AlarmClockViewGroup) adapter.primaryItem;
            if (aci != null) {
                setCurByAlarmId(aci.getAlarm().id);
                aci.onFocusLost(aniType);
            }
            final int count = getChildCount();
            for (int i = 0 ;i < count;i++) {
                final View child = getChildAt(i);
                if (child instanceof FocusCallback) {
                    ((FocusCallback) child).onFocusLost(1);
                }
            }
        }
    }
    
    public void transformOut(Map source, AlarmEvent event) {
        if (adapter.primaryItem instanceof AlarmClockViewGroup) {
            ((AlarmClockViewGroup)adapter.primaryItem).transformOut(source, event);
        }
    }

    public void dimToList() {
        log("dimToList()...");
        if (dimToListCallback != null) {
            dimToListCallback.run();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public int getCount() {
        return alarms == null ? 0 : alarms.size();
    }

    /**
     * Returns -1 when there are no alarms, no adapter, or no AlarmClockViewGroup as the primary
     * page.
     */
    public int getCurAlarmId() {
        if (alarms == null || alarms.size() <= 0 || adapter == null || !(adapter.primaryItem instanceof AlarmClockViewGroup)) {
            return -1; 
        }
        final AlarmClockViewGroup aci = (AlarmClockViewGroup) adapter.primaryItem;
        return aci.getAlarm().id;
    }

    public Map getTransformSource() {
        return null;
    }

    public void resetChildren() {
        if (adapter.primaryItem instanceof AlarmClockViewGroup) {
            ((AlarmClockViewGroup)adapter.primaryItem).resetViews();
        }
    }

    /**
     * Linear search: the first alarm with a matching id is selected without a scroll animation,
     * and an unknown id leaves the page unchanged.
     */
    public void setCurByAlarmId(int id) {
        log("setCurByAlarmId()...");
        final int alarmsCount = alarms.size();
        for (int i = 0; i < alarmsCount; i++) {
            final Alarm alarm = (Alarm) alarms.get(i);
            if (id == alarm.id) {
                setCurrentItem(i, false);
                break;
            }
        }
    }

    public void setDimToListCallback(Runnable dimToListCallback) {
        this.dimToListCallback = dimToListCallback;
    }
}
