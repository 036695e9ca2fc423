/*
 * Switches a four-tab bar between tabs by index, pairing 0 with the world clock, 1 with the alarm,
 * 2 with the stopwatch and 3 with the timer ids and drawables. setSelect validates the index, then
 * resets all buttons, labels and tab bars before marking the chosen one. The other public methods
 * push a clickable flag, an enabled flag or a click listener to the same four tab bars. They find
 * the bars by id among the children, so the layout must be inflated first.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.Logger;

public class TabViewGroup extends RelativeLayout {

    /**
     * Only its length is read, which sets every loop in setSelect to four entries.
     */
    private static final int[] indices = new int[]{0, 1, 2, 3};
    /**
     * Read by tab index, so its order must match the keys of the tables below.
     */
    private static final int[] textViewIds = new int[]{R.id.text_worldclock, R.id.text_alarm, R.id.text_stopwatch, R.id.text_timer};
    /**
     * Also serves as setSelect's validity table: an index without a key returns the default -1.
     */
    private static final SparseIntArray buttonIds = new SparseIntArray();
    private static final SparseIntArray tabBarIds;

    private static final SparseIntArray offDrawables;
    private static final SparseIntArray onDrawables;

    static {
        buttonIds.put(1, R.id.button_alarm);
        buttonIds.put(0, R.id.button_worldclock);
        buttonIds.put(2, R.id.button_stopwatch);
        buttonIds.put(3, R.id.button_timer);

        offDrawables = new SparseIntArray();
        offDrawables.put(1, R.drawable.alarm_off);
        offDrawables.put(0, R.drawable.worldclock_off);
        offDrawables.put(2, R.drawable.stopwatch_off);
        offDrawables.put(3, R.drawable.timer_off);
        
        onDrawables = new SparseIntArray();
        onDrawables.put(1, R.drawable.alarm_on);
        onDrawables.put(0, R.drawable.worldclock_on);
        onDrawables.put(2, R.drawable.stopwatch_on);
        onDrawables.put(3, R.drawable.timer_on);
        
        tabBarIds = new SparseIntArray();
        tabBarIds.put(1, R.id.tab_bar_alarm);
        tabBarIds.put(0, R.id.tab_bar_world_clock);
        tabBarIds.put(2, R.id.tab_bar_stopwatch);
        tabBarIds.put(3, R.id.tab_bar_timer);
    }

    public TabViewGroup(Context context) {
        this(context, null);
    }

    public TabViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void logDebug(String log) {
        Logger.log("TabViewGroup", log);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
    }

    /**
     * Sets the flag on each tab bar rather than on this group.
     */
    @Override
    public void setClickable(boolean clickable) {
        logDebug("setClickable:" + clickable);
        findViewById(R.id.tab_bar_alarm).setClickable(clickable);
        findViewById(R.id.tab_bar_world_clock).setClickable(clickable);
        findViewById(R.id.tab_bar_stopwatch).setClickable(clickable);
        findViewById(R.id.tab_bar_timer).setClickable(clickable);
    }
    
    /**
     * A disabled tab bar stops calling its click listener even while it is clickable.
     */
    public void setResponseable(boolean enable) {
        logDebug("setResponseable:" + enable);
        findViewById(R.id.tab_bar_alarm).setEnabled(enable);
        findViewById(R.id.tab_bar_world_clock).setEnabled(enable);
        findViewById(R.id.tab_bar_stopwatch).setEnabled(enable);
        findViewById(R.id.tab_bar_timer).setEnabled(enable);
    }

    /**
     * Example: 4 or -1 has no key, so an error is logged and nothing changes.
     */
    public void setSelect(int select) {
        if (buttonIds.get(select, -1) == -1) {
            Log.e("TabViewGroup", "setSelect(" + select + ")...not contains this index, invalid!!");
            return;
        }

        // Every button is set off before the chosen one goes on, so the previous selection never
        // keeps its on background.
        for (int index = 0; index < indices.length; index++) {
            findViewById(buttonIds.get(index)).setBackgroundResource(offDrawables.get(index));
        }
        findViewById(buttonIds.get(select)).setBackgroundResource(onDrawables.get(select));
        
        for (int j = 0; j < indices.length; j++) {
            if (j != select) {
                styleUnselected((TextView) findViewById(textViewIds[j]));
            } else {
                styleSelected((TextView) findViewById(textViewIds[j]));
            }
        }

        // Clearing the others first leaves exactly one tab bar selected.
        for (int i = 0; i < indices.length; i++) {
            if (i != select) {
                findViewById(tabBarIds.get(i)).setSelected(false);
            }
        }
        findViewById(tabBarIds.get(select)).setSelected(true);

    }    
  

    /**
     * The unselected shadow sits 2 px above the text and the selected one 2 px below, with the
     * same radius and colour.
     */
    private void styleUnselected(TextView textView) {
        textView.setTextColor(Color.parseColor("#82868d"));
        textView.setShadowLayer(2, 0, -2, Color.parseColor("#23000000"));
    }
    private void styleSelected(TextView textView) {
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(2, 0, 2, Color.parseColor("#23000000"));
    }

    /**
     * One listener serves all four bars, so it has to tell them apart by the clicked view.
     */
    public void setTabViewListener(View.OnClickListener listener) {
        findViewById(R.id.tab_bar_alarm).setOnClickListener(listener);
        findViewById(R.id.tab_bar_world_clock).setOnClickListener(listener);
        findViewById(R.id.tab_bar_stopwatch).setOnClickListener(listener);
        findViewById(R.id.tab_bar_timer).setOnClickListener(listener);
    }

}
