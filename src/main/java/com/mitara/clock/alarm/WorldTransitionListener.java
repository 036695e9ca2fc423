/*
 * Callbacks for the world clock screen's list-to-pager transform. The start shows the pager and
 * transforms the list with dataLoaded set. The end restores and hides the list, shows the
 * indicator and about button, and restores the pager background.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.draberen.clock.R;
import com.mitara.clock.ClockUtils;
import com.mitara.clock.ViewAnimUtils;
import com.mitara.clock.model.AlarmEvent;

class WorldTransitionListener implements AlarmEvent {
    final WorldTransitionStarter starter;

    WorldTransitionListener(WorldTransitionStarter worldTransitionStarter) {
        this.starter = worldTransitionStarter;
    }

    @Override
    public void onStart() {
        this.starter.fragment.dataLoaded = true;
        ViewAnimUtils.hide(this.starter.fragment.editButton, View.INVISIBLE);
        this.starter.fragment.viewPager.setVisibility(View.VISIBLE);
        this.starter.fragment.listView.transform(null, null);
    }

    @Override
    public void onEnd(boolean wasCanceled) {
        this.starter.fragment.listView.restoreTransform(null, null);
        this.starter.fragment.listView.setVisibility(View.INVISIBLE);
        // Records that the world clock screen now shows the pager.
        ClockUtils.isWorldInList = false;
        ViewAnimUtils.show(this.starter.fragment.indicateView);
        ViewAnimUtils.show(this.starter.fragment.aboutButton);
        this.starter.fragment.viewPager.setBackgroundResource(R.drawable.background);
        // Cleared last, so touches stay blocked until the view swap is complete.
        this.starter.fragment.dataLoaded = false;
    }
}
