/*
 * Consumes every touch while the fragment's pendingUpdate flag is set during a pager/list
 * transform, and lets touches through otherwise.
 */
package com.mitara.clock.alarm;

import android.view.MotionEvent;
import android.view.View;

class AlarmTouchBlocker implements View.OnTouchListener {
    final AlarmFragment fragment;

    AlarmTouchBlocker(AlarmFragment alarmFragment) {
        this.fragment = alarmFragment;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.fragment.pendingUpdate;
    }
}
