/*
 * Tab bar with four tabs (indices 0–3) whose look is switched by setSelectedTab. Each tab button
 * gets an off or on background, each tab label gets a color and a shadow, and the HoverView found
 * at inflation is moved to the chosen index. The static tables map a tab index to its button view
 * id and its two background drawables, and map each array position to its label id. Clicks are
 * wired separately through setOnTabClickListener, which attaches to the tab bar views rather than
 * to the buttons whose backgrounds change.
 */
package com.draberen.clock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.clock.R;

import java.util.HashMap;
import java.util.Map;

public class TabViewGroup extends RelativeLayout {
    /**
     * Maps a tab index to its on-state background; setSelectedTab applies it to the chosen tab
     * only.
     */
    private static final Map tabOnIcons;
    /**
     * Only the length of this array is read, as the tab count bounding both loops in
     * setSelectedTab.
     */
    private static final int[] tabIndices;
    /**
     * Label view ids indexed by tab index, so position j must match key j in the maps.
     */
    private static final int[] tabTextIds;
    private static final Map tabButtonIds;
    private static final Map tabOffIcons;
    private HoverView hoverView;

    static {
        tabIndices = new int[] {
                0, 1, 2, 3
        };
        tabTextIds = new int[] {
                R.id.text_worldclock, R.id.text_alarm, R.id.text_stopwatch, R.id.text_timer
        };
        tabButtonIds = new HashMap();
        tabButtonIds.put(Integer.valueOf(1), Integer.valueOf(R.id.button_alarm));
        tabButtonIds.put(Integer.valueOf(0), Integer.valueOf(R.id.button_worldclock));
        tabButtonIds.put(Integer.valueOf(2), Integer.valueOf(R.id.button_stopwatch));
        tabButtonIds.put(Integer.valueOf(3), Integer.valueOf(R.id.button_timer));
        tabOffIcons = new HashMap();
        tabOffIcons.put(Integer.valueOf(1), Integer.valueOf(R.drawable.alarm_off));
        tabOffIcons.put(Integer.valueOf(0), Integer.valueOf(R.drawable.worldclock_off));
        tabOffIcons.put(Integer.valueOf(2), Integer.valueOf(R.drawable.stopwatch_off));
        tabOffIcons.put(Integer.valueOf(3), Integer.valueOf(R.drawable.timer_off));
        tabOnIcons = new HashMap();
        tabOnIcons.put(Integer.valueOf(1), Integer.valueOf(R.drawable.alarm_on));
        tabOnIcons.put(Integer.valueOf(0), Integer.valueOf(R.drawable.worldclock_on));
        tabOnIcons.put(Integer.valueOf(2), Integer.valueOf(R.drawable.stopwatch_on));
        tabOnIcons.put(Integer.valueOf(3), Integer.valueOf(R.drawable.timer_on));
    }

    public TabViewGroup(Context context) {
        this(context, null);
    }

    public TabViewGroup(Context context, AttributeSet attrset) {
        this(context, attrset, 0);
    }

    public TabViewGroup(Context context, AttributeSet attrset, int defStyle) {
        super(context, attrset, defStyle);
    }

    /**
     * Selects tab index 0–3. Every button is first reset to its off background, then only the
     * chosen one gets its on background, so a previously selected tab can't stay lit. For example,
     * setSelectedTab(2) turns all four off, sets button_stopwatch to stopwatch_on, makes
     * text_stopwatch white with a shadow below, and gives the other three labels #82868d with a
     * shadow above. It relies on onFinishInflate having run, since hoverView is only set there.
     */
    public final void setSelectedTab(int index) {
        if (tabButtonIds.containsKey(Integer.valueOf(index))) {
            int j = 0;
            do {
                // Reached once j has passed every tab, after all buttons are off; the selected
                // tab's styling runs here and break leaves the loop.
                if (j >= tabIndices.length) {
                    findViewById(((Integer) tabButtonIds.get(Integer.valueOf(index))).intValue())
                            .setBackgroundResource(((Integer) tabOnIcons.get(Integer.valueOf(index))).intValue());
                    for (j = 0; j < tabIndices.length; j++) {
                        // Unselected labels get a shadow offset upward (dy -2). The selected one
                        // gets white (-1 as an ARGB int) and a shadow offset downward (dy 2). Both
                        // shadows use the same translucent black.
                        if (j != index) {
                            ((TextView) findViewById(tabTextIds[j])).setTextColor(Color.parseColor("#82868d"));
                            ((TextView) findViewById(tabTextIds[j])).setShadowLayer(2F, 0.0F, -2F, Color.parseColor("#23000000"));
                        } else {
                            ((TextView) findViewById(tabTextIds[j])).setTextColor(-1);
                            ((TextView) findViewById(tabTextIds[j])).setShadowLayer(2F, 0.0F, 2F, Color.parseColor("#23000000"));
                        }
                    }

                    hoverView.setSelection(index);
                    break;
                }
                // Loop body: turns button j off; it runs for j = 0..3 before the branch above
                // fires.
                findViewById(((Integer) tabButtonIds.get(Integer.valueOf(j))).intValue())
                        .setBackgroundResource(((Integer) tabOffIcons.get(Integer.valueOf(j))).intValue());
                j++;
            } while (true);
        } else {
            // An unknown index only logs; no view changes.
            Log.e("TabViewGroup", "setSelect(" + index + ")...not contains this index, invalid!!");
        }
    }

    /**
     * One listener is attached to all four tab bar views; onClick receives the clicked view, which
     * is how the listener tells the tabs apart.
     */
    public final void setOnTabClickListener(android.view.View.OnClickListener onclicklistener) {
        findViewById(R.id.tab_bar_alarm).setOnClickListener(onclicklistener);
        findViewById(R.id.tab_bar_world_clock).setOnClickListener(onclicklistener);
        findViewById(R.id.tab_bar_stopwatch).setOnClickListener(onclicklistener);
        findViewById(R.id.tab_bar_timer).setOnClickListener(onclicklistener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here because children exist only once inflation has finished; setSelectedTab
        // relies on this field.
        hoverView = (HoverView) findViewById(R.id.hover);
    }
}
