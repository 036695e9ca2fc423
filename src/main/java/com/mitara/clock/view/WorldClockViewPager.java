/*
 * Pages through the world clocks, one WorldClockViewGroup per page supplied by
 * WorldClockPagerAdapter. Focus changes, map animations, resets and dialog dismissal go to the
 * adapter's current primary page. Focus changes also reach every other page child, so their
 * per-second redraw starts and stops with the pager. When focus arrives before any primary page
 * exists, the static pendingLoad flag is raised instead.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.mitara.clock.FocusCallback;
import com.mitara.clock.WorldClock;
import com.mitara.clock.model.AlarmEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WorldClockViewPager extends ViewPager implements FocusCallback {
    /**
     * Starts as an empty list, so size checks work before setWorldClocks is called.
     */
    List<WorldClock> worldClocks = Collections.emptyList();
    private WorldClockPagerAdapter adapter;
    public static boolean pendingLoad = false;
    static void log(String info) {
    }

    public WorldClockViewPager(final Context context) {
        this(context, null);
    }

    public WorldClockViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        log("AlarmViewPager(Context context, AttributeSet attrs)");
        init();
    }

    private void init() {
        log("init()...");
        // The adapter is built in the constructor, so the forwarding methods can read
        // adapter.primaryItem from then on.
        adapter = new WorldClockPagerAdapter(this);
        setAdapter(adapter);
    }

    @Override
    public void onFocusGet(int i) {
        // The primary page gets the caller's step. Every other child that takes focus callbacks
        // gets step 2 and then step 1, and the primary also gets step 1 in the loop if it is a
        // child. With step 0 the current page fades in while its neighbours show at once, and all
        // of them start redrawing.
        if (worldClocks != null && worldClocks.size() > 0) {
            WorldClockViewGroup cur = (WorldClockViewGroup) this.adapter.primaryItem;
            if (null != cur) {
                cur.onFocusGet(i);
            } else {
                pendingLoad = true;
            }
            int cc = getChildCount();
            for (int c = 0; c < cc; c++) {
                View child = getChildAt(c);
                if (child instanceof FocusCallback) {
                    FocusCallback fc = (FocusCallback) child;
                    if (cur != child) {
                        fc.onFocusGet(2);
                    }
                    fc.onFocusGet(1);
                }
            }
        }
    }

    public void setWorldClocks(List clocks) {
        // The list is stored as given and the adapter is told to rebuild its pages.
        this.worldClocks = clocks;
        adapter.notifyDataSetChanged();
    }

    public boolean dispatchMapUpdate(Map transformTargets, AlarmEvent event) {
        WorldClockViewGroup cur = (WorldClockViewGroup) this.adapter.primaryItem;
        boolean r = false;
        if (null != cur) {
            // True means a primary page took the call, not that an animation started.
            cur.postMapUpdate(transformTargets, event);
            r = true;
        }
        return r;
    }

    public void dispatchMapReset(Map mapResetAnimationBounds, AlarmEvent event) {
        WorldClockViewGroup cur = (WorldClockViewGroup) this.adapter.primaryItem;
        if (null != cur) {
            cur.postMapReset(mapResetAnimationBounds, event);
        }
    }

    @Override
    public void onFocusLost(int step) {
        if (worldClocks != null && worldClocks.size() > 0) {
            WorldClockViewGroup cur = (WorldClockViewGroup) this.adapter.primaryItem;
            if (null != cur) {
                int curPos = cur.getWorldClock().getId();
                setCurById(curPos);
                cur.onFocusLost(step);
            }
            int cc = getChildCount();
            for (int i = 0; i < cc; i++) {
                View child = getChildAt(i);
                if (child instanceof FocusCallback) {
                    FocusCallback fc = (FocusCallback) child;
                    fc.onFocusLost(1);
                }
            }
        }
    }

    private Runnable dimToListTask;

    public void dimToList() {
        log("dimToList()...");
        // Nothing happens until setDimToListCallback has supplied a task. The primary page gets
        // flag 3, which only disables its buttons, and the task is posted to run later on the UI
        // thread.
        if (dimToListTask != null) {
            WorldClockViewGroup cur = (WorldClockViewGroup) this.adapter.primaryItem;
            if (null != cur) {
                cur.onFocusLost(3);
            }
            post(dimToListTask);
        }
    }

    public int getCount() {
        return worldClocks == null ? 0 : worldClocks.size();
    }

    public int getCurId() {
        // Returns -1 when the list is empty or no primary page exists yet.
        return worldClocks != null && worldClocks.size() > 0 && null != adapter && null != adapter.primaryItem ? ((WorldClockViewGroup) adapter.primaryItem).getWorldClock().getId() : -1;
    }

    public Map getTransformSource() {
        return null;
    }

    public void resetCurrent() {
        WorldClockViewGroup cur = (WorldClockViewGroup) this.adapter.primaryItem;
        if (null != cur) {
            cur.resetViews();
        }
    }

    public void dismissCurrent() {
        WorldClockViewGroup cur = (WorldClockViewGroup) this.adapter.primaryItem;
        if (null != cur) {
            cur.dismissDialog();
        }
    }

    public void setCurById(int id) {
        // Linear search for the first clock with this id; if none matches, the current page stays
        // unchanged.
        int cc = worldClocks.size();
        for (int x = 0; x < cc; x++) {
            WorldClock wc = worldClocks.get(x);
            if (id == wc.getId()) {
                setCurrentItem(x, false);
                break;
            }
        }
    }

    public void setDimToListCallback(Runnable runnable) {
        dimToListTask = runnable;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
