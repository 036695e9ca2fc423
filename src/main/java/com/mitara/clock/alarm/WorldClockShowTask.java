/*
 * Posted by refreshViews onto the placeholder when there are no world clocks. It shows the
 * placeholder and about button, then hides the list, pager, edit button and indicator, faded when
 * animated and at once otherwise. When the static WorldClockViewPager.pendingLoad is still false,
 * it sets the flag and hides the placeholder's hands.
 */
package com.mitara.clock.alarm;

import android.view.View;

import com.mitara.clock.ViewAnimUtils;
import com.mitara.clock.view.WorldClockViewPager;

class WorldClockShowTask implements Runnable {

    final WorldClockFragment alarmHome;
    final boolean firstShow;
    final boolean animated;

    WorldClockShowTask(WorldClockFragment worldClockFragment, boolean first, boolean needAnim) {
        alarmHome = worldClockFragment;
        firstShow = first;
        animated = needAnim;
    }

    @Override
    public void run() {
        alarmHome.nullClockView.setVisibility(View.VISIBLE);
        alarmHome.aboutButton.setVisibility(View.VISIBLE);
        // The placeholder gets onFocusGet(0) only when refreshViews inflated it in this refresh
        // and a list or pager had already been inflated.
        if (firstShow && (alarmHome.viewPager != null || alarmHome.listView != null)) {
            alarmHome.nullClockView.onFocusGet(0);
        }
        if (animated) {

            if (alarmHome.listView != null) ViewAnimUtils.hide(alarmHome.listView, View.INVISIBLE);
            if (alarmHome.viewPager != null) ViewAnimUtils.hide(alarmHome.viewPager, View.INVISIBLE);
            ViewAnimUtils.hide(alarmHome.editButton, View.INVISIBLE);
            ViewAnimUtils.hide(alarmHome.indicateView, View.INVISIBLE);
        } else {
            if (alarmHome.listView != null) alarmHome.listView.setVisibility(View.INVISIBLE);
            if (alarmHome.viewPager != null) alarmHome.viewPager.setVisibility(View.INVISIBLE);
            alarmHome.editButton.setVisibility(View.INVISIBLE);
            alarmHome.indicateView.setVisibility(View.INVISIBLE);
        }
        // pendingLoad is static, so once it is true, later tasks from any fragment leave the hands
        // alone until some other code resets it.
        if (!WorldClockViewPager.pendingLoad) {
            WorldClockViewPager.pendingLoad = true;
            if (alarmHome.nullClockView != null) alarmHome.nullClockView.hideHands();
        }
    }
}
