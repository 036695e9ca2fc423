/*
 * Begins the world clock return from pager to list. It focuses the list on the given position,
 * sets the source's compensation from the focus result, and animates the pager toward that source
 * through WorldFadeOutListener.
 */
package com.mitara.clock.alarm;

import android.view.View;

import java.util.Map;

import com.mitara.clock.ViewAnimUtils;
import com.mitara.clock.model.AnimationBounds;

class WorldFadeOutRunnable implements Runnable {
    final WorldClockFragment fragment;
    final int position;

    WorldFadeOutRunnable(WorldClockFragment worldClockFragment, int i) {
        this.fragment = worldClockFragment;
        this.position = i;
    }

    public void run() {
        this.fragment.viewPager.setBackgroundDrawable(null);
        // The boolean result is forwarded as the compensate setting when the source is an
        // AnimationBounds.
        boolean trackVisible = this.fragment.listView.focusPosition(this.position);
        Map transformSource = this.fragment.listView.getTransformSource();
        if (transformSource instanceof AnimationBounds) {
            ((AnimationBounds) transformSource).setNeedCompensate(trackVisible);
        }
        // With a non-null source, the animation and its listener finish the switch.
        if (transformSource != null) {
            this.fragment.viewPager.dispatchMapReset(transformSource, new WorldFadeOutListener(this));
            return;
        }
        // No source to animate to: switch views without the transform
        ViewAnimUtils.hide(this.fragment.viewPager, View.INVISIBLE);
        ViewAnimUtils.show(this.fragment.listView);
        ViewAnimUtils.show(this.fragment.editButton);
        // The fallback path does not run WorldFadeOutListener, so dataLoaded and isWorldInList are
        // left as they were.
        ViewAnimUtils.hide(this.fragment.aboutButton, View.INVISIBLE);
    }
}
