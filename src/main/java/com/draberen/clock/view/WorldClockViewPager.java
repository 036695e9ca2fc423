/*
 * A ViewPager that pages through world clocks, one per row of a cursor loaded through
 * ClockCursorLoader. Most work is passed to the adapter's current WorldClockViewGroup, and most
 * calls do nothing when that group is absent. Page selection and scrolling notify that group and
 * pass focus calls on to child views that implement FocusListener. Visibility changes reuse the
 * same two calls. reloadCursor swaps in a fresh cursor and resets the adapter.
 */
package com.draberen.clock.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.draberen.clock.ClockCursorLoader;
import com.draberen.clock.FocusListener;
import com.draberen.clock.anim.AnimCallback;

import java.util.Map;

public class WorldClockViewPager extends ViewPager implements FocusListener
{
    private Runnable callback;
    /**
     * Static, so it is shared by every instance. It is set when a page is selected before the
     * adapter has a clock group.
     */
    public static boolean pendingSelect = false;

    private ClockAdapter  adapter;
    Cursor cursor;

    public WorldClockViewPager(Context context) {
        this(context, null);
    }

    public WorldClockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cursor is assigned before the adapter is built, so it is already set when the
        // adapter receives this pager.
        cursor = ClockCursorLoader.query(getContext().getContentResolver());
        this.adapter = new ClockAdapter(this);

        setAdapter(adapter);
    }

    public final void pauseClock(){
        WorldClockViewGroup clockGroup = (WorldClockViewGroup) adapter.clockGroup;
        if (clockGroup != null) {
            clockGroup.resetViews();
        }
    }

    public final void setCallback(Runnable callback) {
        this.callback = callback;
    }

    /**
     * Returns false when no clock group exists yet, telling the caller that no animation was
     * started.
     */
    public final boolean bindData(Map map, AnimCallback callback) {
        WorldClockViewGroup clockGroup = (WorldClockViewGroup) adapter.clockGroup;
        if (clockGroup == null) {
            return false;
        }

        clockGroup.animateFrom(map,callback);
        return true;
    }

    /**
     * Does nothing unless setCallback supplied a runnable. Otherwise it notifies the group and
     * runs the callback 400 ms later on this view's handler.
     */
    public final void postCallbackDelayed() {
        final Runnable r = callback;
        if (r != null) {
            final WorldClockViewGroup clockViewGroup = (WorldClockViewGroup) adapter.clockGroup;
            if (clockViewGroup != null) {
                clockViewGroup.onFocusLost2(3);
            }
            postDelayed(r, 400L);
        }
    }

    /**
     * Walks the cursor from its first row, keeping index equal to the row position. For example,
     * with ids 5, 9, 12, an id of 9 selects page 1 without animation. With no match the page stays
     * the same and the cursor ends after its last row.
     */
    public final void selectById(int id){
        cursor.moveToFirst();
        for (int index = 0; !cursor.isAfterLast(); index++) {
            // column 0 holds the city id
            if(id == cursor.getInt(0)){
                setCurrentItem(index,false);
                break;
            }
            cursor.moveToNext();
        }
    }

    public final int getCurrentCityId(){
        // Returns -1 when there are no rows or no clock group.
        if(cursor != null && cursor.getCount() > 0 && adapter != null && adapter.clockGroup != null){
            return ((WorldClockViewGroup)adapter.clockGroup).getClock().getId();
        }else{
            return -1;
        }
    }

    public final void refreshData(Map map, AnimCallback callback) {
        WorldClockViewGroup clockViewGroup = (WorldClockViewGroup) adapter.clockGroup;
        if(clockViewGroup != null){
            clockViewGroup.animateTo(map, callback);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (cursor.getCount() > 0) {
            WorldClockViewGroup clockViewGroup = (WorldClockViewGroup) adapter.clockGroup;
            if (clockViewGroup != null) {
                clockViewGroup.onFocusGet2(position);
            } else {
                pendingSelect = true;
            }

            // Children other than the current group get 2 and then 1; the group itself gets only
            // 1. If there is no group, every listener child gets both.
            for (int index = 0, size = getChildCount(); index < size; index++){
                View child = getChildAt(index);
                if(child instanceof FocusListener){
                    FocusListener fl = (FocusListener)child;
                    if(clockViewGroup != child){
                        fl.onPageSelected(2);
                    }
                    fl.onPageSelected(1);
                }
            }
        }
    }

    @Override
    public final void onPageScrolled(int position) {
        if (this.cursor.getCount() > 0) {
            WorldClockViewGroup clockViewGroup = (WorldClockViewGroup) adapter.clockGroup;
            if (clockViewGroup != null) {
                // Re-aligns the current page with the group's clock id before telling the group it
                // lost focus.
                selectById(clockViewGroup.getClock().getId());
                clockViewGroup.onFocusLost2(position);
            }
            for (int index = 0, size = getChildCount(); index < size; index++){
                View child = getChildAt(index);
                if(child instanceof FocusListener){
                    FocusListener fl = ((FocusListener)child);
                    fl.onPageScrolled(1);
                }
            }
        }
    }

    public final int getCityCount(){
        return cursor == null ? 0 : cursor.getCount();
    }

    public final void reloadCursor(){
        // Closes the old cursor only if it is still open, then the adapter is reset to use the new
        // one.
        if(cursor != null && !cursor.isClosed()){
            cursor.close();
        }
        cursor = ClockCursorLoader.query(getContext().getContentResolver());
        adapter.reset();
    }

    @Override
    public void setVisibility(int visibility) {
        // Notifies only on an actual change: becoming VISIBLE acts like a selection, anything else
        // like a scroll. The super call always runs.
        if(this.getVisibility() != visibility){
            if(visibility == View.VISIBLE){
                onPageSelected(2);
            }else{
                onPageScrolled(1);
            }
        }
        super.setVisibility(visibility);
    }

}
