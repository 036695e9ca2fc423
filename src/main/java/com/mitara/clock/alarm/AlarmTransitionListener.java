/*
 * Callbacks for the list-to-pager transform started by AlarmTransitionStarter, working as the
 * mirror image of AlarmFadeOutListener. At the start the pager is shown over the list and the
 * fragment is marked busy. At the end the list is hidden, the pager gets its background back and
 * touches are allowed again.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.ViewAnimUtils;
import com.mitara.clock.model.AlarmEvent;

class AlarmTransitionListener implements AlarmEvent {
    final AlarmTransitionStarter starter;

    AlarmTransitionListener(AlarmTransitionStarter alarmTransitionStarter) {
        this.starter = alarmTransitionStarter;
    }

    @Override
    public void onStart() {
        // Set first, so AlarmTouchBlocker swallows touches for the whole transform.
        this.starter.fragment.pendingUpdate = true;
        ViewAnimUtils.hide(this.starter.fragment.editButton, View.INVISIBLE);
        this.starter.fragment.alarmViewPager.setVisibility(View.VISIBLE);
        this.starter.fragment.alarmListView.hideSelectedItems(null, null);
    }

    @Override
    public void onEnd(boolean wasCanceled) {
        this.starter.fragment.alarmListView.showSelectedItems(null, null);
        this.starter.fragment.alarmListView.setVisibility(View.INVISIBLE);
        // Records that the alarm screen now shows the pager, not the list.
        ClockUtils.isAlarmInList = false;
        ViewAnimUtils.show(this.starter.fragment.indicateView);
        ViewAnimUtils.show(this.starter.fragment.aboutButton);
        // Restores the background that AlarmTransitionStarter cleared before the animation.
        this.starter.fragment.alarmViewPager.setBackgroundResource(R.drawable.background);
        this.starter.fragment.pendingUpdate = false;
    }
}
