/*
 * Start and end callbacks for the world clock screen's pager-to-list transform. dataLoaded is held
 * true between them so WorldTouchBlocker swallows touches. The list is shown and transformed at
 * the start; at the end the pager is hidden and reset and the edit button returns.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ClockUtils;
import com.mitara.clock.ViewAnimUtils;
import com.mitara.clock.model.AlarmEvent;

class WorldFadeOutListener implements AlarmEvent {
    final WorldFadeOutRunnable runnable;

    WorldFadeOutListener(WorldFadeOutRunnable worldFadeOutRunnable) {
        this.runnable = worldFadeOutRunnable;
    }

    @Override
    public void onStart() {
        this.runnable.fragment.dataLoaded = true;
        ViewAnimUtils.hide(this.runnable.fragment.indicateView, View.INVISIBLE);
        this.runnable.fragment.listView.setVisibility(View.VISIBLE);
        ViewAnimUtils.hide(this.runnable.fragment.aboutButton, View.INVISIBLE);
        this.runnable.fragment.listView.transform(null, null);
    }

    @Override
    public void onEnd(boolean wasCanceled) {
        this.runnable.fragment.listView.restoreTransform(null, null);
        this.runnable.fragment.viewPager.setVisibility(View.INVISIBLE);
        this.runnable.fragment.viewPager.resetCurrent();
        // Shared flag recording that the world clock screen now shows the list.
        ClockUtils.isWorldInList = true;
        ViewAnimUtils.show(this.runnable.fragment.editButton);
        this.runnable.fragment.dataLoaded = false;
    }
}
