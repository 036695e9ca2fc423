/*
 * Callbacks for the pager-to-list transform started by AlarmFadeOutRunnable. At the start the list
 * is shown with its selected items hidden and the fragment is marked busy. At the end the pager is
 * hidden and reset, the selected items reappear, and the edit button returns.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ClockUtils;
import com.mitara.clock.ViewAnimUtils;
import com.mitara.clock.model.AlarmEvent;

class AlarmFadeOutListener implements AlarmEvent {
    final AlarmFadeOutRunnable runnable;

    AlarmFadeOutListener(AlarmFadeOutRunnable alarmFadeOutRunnable) {
        this.runnable = alarmFadeOutRunnable;
    }

    @Override
    public void onStart() {
        ViewAnimUtils.hide(this.runnable.fragment.indicateView, View.INVISIBLE);
        ViewAnimUtils.hide(this.runnable.fragment.aboutButton, View.INVISIBLE);
        this.runnable.fragment.alarmListView.setVisibility(View.VISIBLE);
        this.runnable.fragment.alarmListView.hideSelectedItems(null, null);
        // pendingUpdate makes AlarmTouchBlocker consume touches until onEnd clears it.
        this.runnable.fragment.pendingUpdate = true;
    }

    @Override
    public void onEnd(boolean wasCanceled) {
        this.runnable.fragment.alarmListView.showSelectedItems(null, null);
        this.runnable.fragment.pendingUpdate = false;
        this.runnable.fragment.alarmViewPager.setVisibility(View.INVISIBLE);
        this.runnable.fragment.alarmViewPager.resetChildren();
        // Shared flag recording that the alarm screen now shows the list.
        ClockUtils.isAlarmInList = true;
        ViewAnimUtils.show(this.runnable.fragment.editButton);
    }
}
