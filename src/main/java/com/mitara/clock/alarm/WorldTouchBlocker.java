/*
 * Swallows touches while the fragment's dataLoaded flag is set, which the transition listeners
 * hold during pager/list animations.
 */
package com.mitara.clock.alarm;

import android.view.MotionEvent;
import android.view.View;

class WorldTouchBlocker implements View.OnTouchListener {
    final WorldClockFragment fragment;

    WorldTouchBlocker(WorldClockFragment worldClockFragment) {
        this.fragment = worldClockFragment;
    }

    public boolean onTouch(View view, MotionEvent arg1) {
        return this.fragment.dataLoaded;
    }
}
