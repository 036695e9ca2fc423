/*
 * Inflates the world clock layout without a parent, binds the given clock to it, and returns the
 * bound view group. It returns null when the clock is null.
 */
package com.mitara.clock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.WorldClock;

public class WorldClockViewFactory {
    private static int getLayoutId() {
        return R.layout.layout_for_world_clock;
    }
    
    public static WorldClockViewGroup create(Context context, WorldClock worldClock) {
        if (worldClock != null) {
            View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
            // The layout's root must be a WorldClockViewGroup, or the cast throws. The result of
            // bind is what the caller receives.
            return ((WorldClockViewGroup) view).bind(worldClock);
        }
        
        return null;
    }
}
